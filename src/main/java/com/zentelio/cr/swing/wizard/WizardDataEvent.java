package com.zentelio.cr.swing.wizard;

import java.util.EventObject;

/** Event a wizard step fires: put a value, go to a step (type > 0), go back, or re-check buttons. */
public class WizardDataEvent extends EventObject {
  /** Put key / value into the wizard data. */
  public static final int DATA = 0;
  /** The step cannot continue: go back to the previous step. */
  public static final int BACK = -1;
  /** Nothing changed in the data: only re-check the buttons. */
  public static final int REFRESH = -2;

  private int type;
  private String key;
  private Object value;

  public WizardDataEvent(Object source, int type, String key, Object value) {
    super(source);
    this.type = type;
    this.key = key;
    this.value = value;
  }

  public WizardDataEvent(Object source, int type) {
    this(source, type, null, null);
  }

  /** DATA, BACK, REFRESH, or the number of the step to go to. */
  public int getType() {
    return type;
  }

  public String getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }
}
