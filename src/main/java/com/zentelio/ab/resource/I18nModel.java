package com.zentelio.ab.resource;

import com.zentelio.cr.swing.ISortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for use with I18nPnl.
 */
public class I18nModel extends AbstractTableModel implements ISortableTableModel {

    public static final int KEY = 0;
    public static final int VALUE = 1;
    public static final int UNSORTED = 2;
    private Vector vData = new Vector();
    /**
     * Holds the column index for ascending order, or -column-1 for descending: column 0 descending
     * is -1, column 1 descending is -2. It starts as KEY, so the first sort by "Key" name is
     * descending.
     */
    private int sortedBy = KEY;
    protected static final String[] columnNames = {"Key", "Value"};

    /**
     * The row arrays are stored by reference, so setValueAt also changes the caller's arrays.
     */
    public I18nModel(Object[][] data) {
        for (int i = 0; i < data.length; i++) {
            vData.add(data[i]);
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        Object[] sRow = (Object[]) vData.get(row);
        return sRow[col];
    }

    public void setValueAt(Object value, int row, int col) {
        Object[] sRow = (Object[]) vData.get(row);
        sRow[col] = value;
    }

    public int getRowCount() {
        return vData.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Returns the live vector; changes made through it fire no table events.
     */
    public Vector getDataVector() {
        return vData;
    }

    /**
     * Insert an empty key/value row.
     * @param index Row at which to insert the new row.
     */
    public void addRow(int index) {
        addRow(new String[]{"", ""}, index);
    }

    public void addRow(String[] row, int index) {
        vData.insertElementAt(row, index);
        fireTableRowsInserted(index, index);
    }

    public void deleteRow(int index) {
        vData.removeElementAt(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * @param newRow Row to replace.<br>
     * The key value in the row is found in the table using a binary search, and that row is replaced. If it is not
     * found, then the row is inserted at the index where the binary search failed.
     * @see <CODE>addRow</CODE>
     */
    public void replaceRow(String[] newRow) {
        // findKeyIndex is a binary search, so this is only reliable while rows are in ascending
        // key order; a missing key is inserted where that order puts it.
        int index = findKeyIndex((String) newRow[0]);
        if (index > -1) {
            vData.setElementAt(newRow, index);
            fireTableRowsUpdated(index, index);
        } else {
            // -index-1 turns a negative search result back into an insertion point, e.g. -2
            // becomes 1.
            addRow(newRow, -index - 1);
        }
    }

    /**
     * Finds the row index of the given key using a binary search on the key column.
     * @param key The key of the item index to find.
     * @return Returns the index of the given key. If the key is not in the table<br>
     * it will return the correct index to insert the key into the list.<br>
     * If the index is negative, use <emp>(-returnValue - 1)</emp> to get the index where the row should be inserted into
     * the table.
     */
    public int findKeyIndex(String key) {
        // Valid only while rows are sorted by KEY ascending. Example: with keys "a","c", searching
        // for "b" ends with low 1 and returns -2. An empty table returns -1.
        int low = 0,
                high = vData.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2,
                    cmp;
            Object midVal = getValueAt(mid, 0);
            cmp = ((Comparable) midVal).compareTo(key);
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        return -(low + 1); // key not found
    }

    /**
     * Sort the array by column name.<br>
     * For example, when the table header is selected, if the column name is clicked, its ordinal position will be determined
     * and be sorted based on that column.
     * @param columnName The name of the column to sort on.
     */
    public void sort(String columnName) {
        // Sorting by a column that is already ascending reverses it; in any other state the column
        // is sorted ascending. An unknown name does nothing.
        for (int i = columnNames.length - 1; i >= 0; i--) {
            if (columnName.equals(columnNames[i])) {
                sort(i, sortedBy != i);
                break;
            }
        }
    }

    /**
     * @param column Column to sort on.
     * @param ascending If true, sort in ascending order, other wise in descending order.
     */
    public void sort(int column, boolean ascending) {
        if ((column < 0) || (column > columnNames.length - 1)) {
            throw new IndexOutOfBoundsException();
        }
        // sortedBy must be set before sorting, because the comparator reads it.
        sortedBy = ascending ? column : -column - 1;
        Collections.sort(vData, new KeyValuePairComparator(column));
        fireTableDataChanged();
    }

    public int getSortedBy() {
        return sortedBy;
    }

    private class KeyValuePairComparator implements Comparator {

        private int performSortOnThisColumn;
        private String caseSensitive;

        /**
         * Constructor.
         * @param performSortOnThisColumn int - column to be sorted
         */
        public KeyValuePairComparator(int performSortOnThisColumn) {
            this.performSortOnThisColumn = performSortOnThisColumn;
            caseSensitive = System.getProperty("gui.sortbycase_sensitive");
        }

        /**
         * Called by sort on each iteration.
         * @param o1 Object to compare.
         * @param o2 Object to compare.
         * @return Negative, zero or positive, following the current sort direction.
         */
        public int compare(Object o1, Object o2) {
            Object[] a1 = (Object[]) o1,
                    a2 = (Object[]) o2;
            // The direction comes from the model's sortedBy at compare time, not from the
            // comparator's own state.
            if (sortedBy >= 0) {
                return a1[performSortOnThisColumn].toString().compareTo((String) a2[performSortOnThisColumn]);
            }
            return a2[performSortOnThisColumn].toString().compareTo((String) a1[performSortOnThisColumn]);
        }
    }

}
