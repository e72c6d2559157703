/*
 * Serves as a read-only two-column Swing table model of tab and package name pairs, with each row
 * stored as a String array in a Vector. addRow, removeRow and clear fire the matching row events.
 * sort reorders rows by tab name but fires no event, so update() is what tells listeners that all
 * rows may have changed.
 */
package com.zentelio.ab;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Class: PackageModel</p>
 * <p>Description: Table model of tab and package pairs</p>
 *
 */
public class PackageModel extends AbstractTableModel {

    /**
     * Each element is a String[] whose index 0 is the tab and index 1 is the package, matching the
     * column order.
     */
    private Vector vRows = new Vector();
    private String[] columns = {"Tab", "Package"};

    public PackageModel() {
    }

    public String getColumnName(int col) {
        return columns[col];
    }

    public void addRow(String[] entry) {
        vRows.addElement(entry);
        // The new row is always the last element, so the insert event covers the single index
        // size-1.
        fireTableRowsInserted(vRows.size() - 1, vRows.size() - 1);
    }

    public void removeRow(int row) {
        vRows.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear() {
        // The size is captured before removal, so the delete event can report the old range 0 to
        // size-1. An empty model fires nothing.
        int size = vRows.size();
        vRows.removeAllElements();
        if (size > 0) {
            fireTableRowsDeleted(0, size - 1);
        }
    }

    public void update() {
        if (vRows.size() > 0) {
            fireTableRowsUpdated(0, vRows.size() - 1);
        }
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
        String[] workArray = (String[])vRows.elementAt(row);
        // Assumes every stored array has at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException for column 1.
        return workArray[col];
    }

    /**
     * Bubble sort on the tab column using case-sensitive String.compareTo. Rows [B,x],[A,y] swap
     * on the first pass, and the second pass makes no swap, which stops the loop.
     */
    public void sort() {
        boolean sorting;

        do {
            sorting = false;

            for (int lcv = 0; lcv < vRows.size() - 1; ++lcv) {
                String[] thisRow = (String[]) vRows.elementAt(lcv);
                String[] nextRow = (String[]) vRows.elementAt(lcv + 1);

                if (thisRow[0].compareTo(nextRow[0]) > 0) {
                    sorting = true;
                    String[] spare = (String[]) vRows.elementAt(lcv);
                    vRows.setElementAt(vRows.elementAt(lcv + 1), lcv);
                    vRows.setElementAt(spare, lcv + 1);
                }
            }
        } while (sorting);
    }
}
