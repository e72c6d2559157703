/*
 * Read-only Swing table model that stores each row as a String array, indexed by column, under the
 * two headers Class Name and Method. Every method that changes the rows fires the matching table
 * event, so any attached table repaints only the affected range.
 */
package com.zentelio.ab.rule;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AssignmentModel extends AbstractTableModel {
    private Vector vRows = new Vector();
    private String[] columns = {"Class Name","Method"};

    public AssignmentModel() { }

    public String getColumnName(int column) {
        return columns[column];
    }

    public void addRow(String[] key) {
        vRows.addElement(key);
        fireTableRowsInserted(vRows.size() - 1, vRows.size() - 1);
    }

    public void removeRow(int row) {
        vRows.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear() {
        int currSize = vRows.size();
        vRows.removeAllElements();
        // Row count is taken before clearing, because the deleted range must be reported in old
        // indices. An already empty model fires nothing, since the range 0 to -1 would be invalid.
        if (currSize > 0) fireTableRowsDeleted(0, currSize - 1);
    }

    public void update() {
        if (vRows.size() > 0) fireTableRowsUpdated(0, vRows.size() - 1);
    }

    public int getColumnCount() {
        return columns.length;
    }

    public int getRowCount() {
        return vRows.size();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col) {
        // Row arrays must hold at least two elements, or column 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] keys = (String[]) (String[])vRows.elementAt(row);
        return keys[col];
    }
}
