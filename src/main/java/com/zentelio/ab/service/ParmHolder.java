/*
 * Holds the editable state of one method parameter as a table row: its label, its reflected type,
 * a possibly overridden type, a name and a description. The override flag is derived once in the
 * constructor by comparing the two types, and setOverride keeps the flag and the override type
 * consistent afterwards.
 */
package com.zentelio.ab.service;

public class ParmHolder {
  private String parmNbr;
  private String parmName;
  private String parmDesc;
  private String actualParmType;
  private String overrideParmType;
  private Boolean isOverride = null;

  /**
   * parm holder private variable parms:
   * @arg actualType -> the actual type of this parameter which
   * is determined by Method.getParameterTypes()
   * @arg overrideParmType -> the user defined override parameter type
   */
  public ParmHolder(int number, String actualtype, String overrideParmType, String parmName, String parmDesc) {
    actualParmType = actualtype;
    this.parmName = parmName;
    this.parmDesc = parmDesc;
    // Number 3 gives "Parameter3", the same text MethodPnl uses as the properties key.
    parmNbr = "Parameter" + number;
    this.overrideParmType = overrideParmType;
    // For example actual "int" with override "long" sets the flag; identical strings clear it.
    if (actualParmType.equals(overrideParmType))
      isOverride = new Boolean(false);
    else
      isOverride = new Boolean(true);
  }

  public void setOverrideParmType(String override) {
    overrideParmType = override;
  }

  public String getParmName() {
    return parmName;
  }

  public void setParmName(String name) {
    parmName = name;
  }

  public String getOverrideParmType() {
    return overrideParmType;
  }

  /**
   * Turning the flag off resets the override type to the actual type; turning it on keeps the
   * current text so it can be edited in the Type column.
   */
  public void setOverride(Boolean b) {
    if (!b.booleanValue())
      overrideParmType = actualParmType;
    isOverride = b;
  }

  public String getParmNumber() {
    return parmNbr;
  }

  public Boolean isOverride() {
    return isOverride;
  }

  public String getParmDesc() {
    return parmDesc;
  }

  public void setParmDesc(String desc) {
    parmDesc = desc;
  }
}
