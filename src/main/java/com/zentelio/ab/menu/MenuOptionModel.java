/*
 * Holds menu options as rows of a Swing table model, showing each option's label in column 0 and
 * its command in column 1, and lets rows be edited in place, moved, sorted by label and searched.
 * Each change to the row vector fires the matching table event so views stay in step. The isSorted
 * flag records whether rows are known to be in label order: appends, inserts and label edits clear
 * it, and findCMSMenuOption sorts on demand before searching. Custom event types above the
 * standard ones reach listeners through the two request methods.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.appmgr.menu.CMSMenuOption;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class MenuOptionModel extends AbstractTableModel {
    /**
     * Column indices used by getValueAt and setValueAt; getColumnCount reports two columns, so a
     * table shows only LABEL and COMMAND.
     */
    public static final int LABEL = 0;
    public static final int COMMAND = 1;
    public static final int MENU_OPT = 2;
    /**
     * Event type codes for custom requests; listeners read them from TableModelEvent.getType().
     */
    public static final int RECOMPILE = 101;
    public static final int UPDATE_RESOURCE = 102;
    private Vector allRows = new Vector();
    /**
     * False whenever rows may be out of label order; findCMSMenuOption reads it to decide whether
     * it must sort first.
     */
    private boolean isSorted;
    /**
     * Applies to every cell at once through isCellEditable, and starts false.
     */
    private boolean isEditable;

    public MenuOptionModel() {
    }

    public void addRow(CMSMenuOption option) {
        // Appending can break label order, so the flag is cleared; after the add the new row's
        // index is size - 1, which is the range sent in the insert event.
        allRows.add(option);
        isSorted = false;
        // Send table changed event.
        super.fireTableRowsInserted(allRows.size() - 1, allRows.size() - 1);
    }

    public int getRowCount() {
        return allRows.size();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a row outside 0 to size - 1; the cast holds
     * because the private vector only receives CMSMenuOption objects through addRow and insertRow.
     */
    public CMSMenuOption getCMSMenuOption(int row) {
        CMSMenuOption detail = (CMSMenuOption) allRows.get(row);
        return detail;
    }

    public void insertRow(CMSMenuOption option, int row) {
        // row may equal the row count to append; a larger index makes Vector throw before any
        // event is fired.
        allRows.insertElementAt(option, row);
        isSorted = false;
        // Send table changed event.
        super.fireTableRowsInserted(row, row);
    }

    /**
     * Removing a row keeps the remaining order, so isSorted is left as it was.
     */
    public void removeRow(int row) {
        allRows.removeElementAt(row);
        // Send table changed event.
        super.fireTableRowsDeleted(row, row);
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return " ";
    }

    /**
     * A delete event is fired only when rows existed, since an empty model would give the range 0
     * to -1; an empty model then counts as sorted.
     */
    public void clear() {
        int last = getRowCount() - 1;
        if(last > -1) {
            allRows.clear();
            this.fireTableRowsDeleted(0, last);
        }
        this.isSorted = true;
    }

    // Lookup
    public boolean contains(CMSMenuOption anOption) {
        return allRows.contains(anOption);
    }

    // Binary Search.
    public int findCMSMenuOption(CMSMenuOption anOption) {
        // Sorting here reorders rows and fires a data-changed event, so a search can change the
        // row indices a table is showing.
        if(!isSorted) sort();
        int low = 0;
        int high = getRowCount() - 1;
        while(low <= high) {
            // With labels A, C, E and key D: mid 1 gives C, low becomes 2; mid 2 gives E, high
            // becomes 1; the loop ends with low 2.
            int mid = (low + high) / 2;
            CMSMenuOption midVal = getCMSMenuOption(mid);
            // Only labels are compared, with String.compareTo, so among options with equal labels
            // the search returns whichever it lands on; a null label on either side throws.
            int cmp = (midVal.getLabel()).compareTo(anOption.getLabel());
            if(cmp < 0) {
                low = mid + 1;
            } else if(cmp > 0) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        // A miss returns minus the insertion point minus one, so it is always negative; the D
        // example above returns -3.
        return -(low + 1); // key not found.
    }

    public boolean isCellEditable(int row, int column) {
        return isEditable;
    }

    public boolean isSorted() {
        return isSorted;
    }

    public void setCellEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Columns other than LABEL and COMMAND leave the option unchanged, but the update event below
     * is still fired for that cell; only a label edit can break sort order.
     */
    public void setValueAt(Object value, int row, int column) {
        switch(column) {
        case LABEL:
            // value must be non-null, since toString is called on it.
            getCMSMenuOption(row).setLabel(value.toString());
            isSorted = false;
            break;
        case COMMAND:
            getCMSMenuOption(row).setCommand(value.toString());
            break;
        }
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    public Object getValueAt(int row, int column) {
        CMSMenuOption option = getCMSMenuOption(row);
        switch(column) {
        case LABEL:
            return option.getLabel();
        case COMMAND:
            return option.getCommand();
        default:
            // Any column index other than LABEL or COMMAND shows a question mark.
            return "?";
        }
    }

    // Simple bubble sort by label.
    public void sort() {
        boolean unsorted = false;
        do {
            unsorted = false;
            // Each pass swaps adjacent out-of-order pairs and passes repeat until one makes no
            // swap: labels B, A, C need one swapping pass and one clean pass; an empty or one-row
            // model makes no comparisons.
            for(int i = 0; i < allRows.size() - 1; i++) {
                CMSMenuOption thisOption = (CMSMenuOption) allRows.elementAt(i);
                CMSMenuOption nextOption = (CMSMenuOption) allRows.elementAt(i + 1);
                String thisOptionName = thisOption.getLabel();
                String nextOptionName = nextOption.getLabel();
                if(thisOptionName.compareTo(nextOptionName) > 0) {
                    CMSMenuOption spare = (CMSMenuOption) allRows.elementAt(i);
                    allRows.setElementAt(allRows.elementAt(i + 1), i);
                    allRows.setElementAt(spare, i + 1);
                    unsorted = true;
                }
            }
        } while(unsorted);
        this.isSorted = true;
        // Rows may have moved, so views reload them.
        fireTableDataChanged();
    }

    /**
     * Returns a new array in the current row order, holding the same option objects the model
     * holds.
     */
    public CMSMenuOption[] getAllOptions() {
        return (CMSMenuOption[]) (CMSMenuOption[]) allRows.toArray(new CMSMenuOption[allRows.size()]);
    }

    /**
     * fireRecompileRequest sends a table changed event of type RECOMPILE to all table model listeners.
     */
    public void fireRecompileRequest() {
        Object[] listeners = listenerList.getListenerList();
        // Walks the listener list from the end in type and listener pairs, the layout
        // EventListenerList uses, so listeners are called in the reverse of the order they were
        // added.
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if(listeners[i] == TableModelListener.class) {
                // RECOMPILE is not one of the standard INSERT, UPDATE or DELETE types, so
                // listeners must check getType(). The row is 0, not -1: a JTable takes row -1 as a
                // structure change and clears its selection.
                TableModelEvent e = new TableModelEvent(this, 0, 0, -1, MenuOptionModel.RECOMPILE);
                ((TableModelListener) listeners[i + 1]).tableChanged(e);
            }
        }
    }

    /**
     * Passes the caller's event unchanged to every TableModelListener, in the same reverse order
     * as fireRecompileRequest; the caller picks its type, such as UPDATE_RESOURCE.
     */
    public void fireUpdateResourceRequest(TableModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if(listeners[i] == TableModelListener.class) {
                ((TableModelListener) listeners[i + 1]).tableChanged(e);
            }
        }
    }
}
