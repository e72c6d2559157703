/*
 * Adapts a list of ParmHolder rows to a JTable with five fixed columns: a read-only label, an
 * override check box, the type, the name and the description. Reads and writes go straight to the
 * holder of the row, and the Type column is editable only while that row's override flag is set.
 * isParmsComplete checks every row before the panel's contents are accepted.
 */
package com.zentelio.ab.service;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ParmModel extends AbstractTableModel {
  private Vector vRows = new Vector();
  private String[] columns = {
    "Parameter",
    "Override",
    "Type",
    "Name (no spaces)",
    "Parameter Description"
  };

  public ParmModel() {
  }

  /**
   * The argument is a column index into the header array.
   */
  public String getColumnName(int row) {
    return columns[row];
  }

  public void addRow(ParmHolder parm) {
    vRows.addElement(parm);
    // The new row's index is size minus one, e.g. the third row fires an insert for rows 2 to 2.
    fireTableRowsInserted(vRows.size() - 1, vRows.size() - 1);
  }

  public void removeRow(int row) {
    vRows.removeElementAt(row);
    fireTableRowsDeleted(row, row);
  }

  public ParmHolder getParmHolder(int row) {
    return (ParmHolder) vRows.elementAt(row);
  }

  public void clear() {
    int size = vRows.size();
    vRows.removeAllElements();
    // Fires only when rows existed, since an empty table would give the range 0 to -1.
    if (size > 0)
      this.fireTableRowsDeleted(0, size - 1);
  }

  public void update() {
    if (vRows.size() > 0)
      fireTableRowsUpdated(0, vRows.size() - 1);
  }

  public int getColumnCount() {
    return columns.length;
  }

  public int getRowCount() {
    return vRows.size();
  }

  public Class getColumnClass(int columnIndex) {
    // Reporting Boolean for column 1 makes JTable draw and edit that column as a check box; every
    // other column uses the inherited class.
    if (columnIndex == 1)
      return Boolean.class;
    return super.getColumnClass(columnIndex);
  }

  public boolean isCellEditable(int row, int column) {
    switch (column) {
      case (0):
        return false;
      case (1):
        return true;
      case (2):
        // Reads the row's current flag, so ticking Override in column 1 unlocks the Type cell of
        // that row.
        ParmHolder parm = (ParmHolder) vRows.elementAt(row);
        if (parm.isOverride())
          return true;
        return false;
      case (3):
        return true;
      case (4):
        return true;
    }
    return false;
  }

  /**
   * Each row needs a label, a type, a name with no spaces and a description; "order id" fails for
   * its space, and an empty model passes.
   */
  public boolean isParmsComplete() {
    Enumeration enm = vRows.elements();
    while (enm.hasMoreElements()) {
      ParmHolder parm = (ParmHolder) enm.nextElement();
      if (parm.getParmNumber().length() < 1)
        return false;
      if (parm.getOverrideParmType().length() < 1)
        return false;
      if ((parm.getParmName().length() < 1) || (parm.getParmName().indexOf(" ") != -1))
        return false;
      if (parm.getParmDesc().length() < 1)
        return false;
    }
    return true;
  }

  /**
   * The casts follow getColumnClass: the check box editor supplies a Boolean for column 1 and the
   * text editors supply Strings; column 0 is read-only and ignored.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    ParmHolder parm = (ParmHolder) vRows.elementAt(rowIndex);
    switch (columnIndex) {
      case (1):
        parm.setOverride((Boolean) aValue);
        break;
      case (2):
        parm.setOverrideParmType((String) aValue);
        break;
      case (3):
        parm.setParmName((String) aValue);
        break;
      case (4):
        parm.setParmDesc((String) aValue);
        break;
      default:
        break;
    }
  }

  public Object getValueAt(int row, int column) {
    ParmHolder parm = (ParmHolder) vRows.elementAt(row);
    switch (column) {
      case (0):
        return parm.getParmNumber();
      case (1):
        return parm.isOverride();
      case (2):
        return parm.getOverrideParmType();
      case (3):
        return parm.getParmName();
      case (4):
        return parm.getParmDesc();
      default:
        return "";
    }
  }
}
