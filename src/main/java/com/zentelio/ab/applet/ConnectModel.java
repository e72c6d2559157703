/*
 * A read-only table model with the columns "Index" and "Child" over a Vector of ConnectHolder
 * rows. Each mutator fires the matching row event so an attached JTable redraws. For each holder,
 * column 0 shows its index and column 1 shows the child's screen name or "<deleted>". Any
 * exception while reading a holder shows "!INVALID VALUE!" in that cell.
 */
package com.zentelio.ab.applet;

import com.zentelio.cr.appmgr.state.ConnectHolder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ConnectModel extends AbstractTableModel {
    private Vector vRows = new Vector();
    private String[] columns = new String[] {"Index", "Child"};

    public ConnectModel() {
    }

    @Override
    public String getColumnName(int row) {
        // Indexes the columns array, so the argument is a column number despite its name.
        return columns[row];
    }

    public void addRow(ConnectHolder holder) {
        vRows.addElement(holder);
        // The event covers only the new last row. For example, the third add fires rows 2 to 2.
        fireTableRowsInserted(vRows.size() - 1, vRows.size() - 1);
    }

    public void removeRow(int row) {
        vRows.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear() {
        int size = vRows.size();
        vRows.removeAllElements();
        // The guard stops an event with the range 0 to -1 when the table is already empty.
        if (size > 0)
            fireTableRowsDeleted(0, size - 1);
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

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public ConnectHolder getConnectHolder(int row) {
        return (ConnectHolder)vRows.get(row);
    }

    @Override
    public Object getValueAt(int row, int column) {
        ConnectHolder holder = (ConnectHolder)(vRows.elementAt(row));
        try {
            switch(column) {
              // An index of 3, for example, is shown as the string "3".
              case 0 : return holder.getIndex() + "";
              case 1 : return getChildDesc(holder);
              default: return "";
            }
        }
        catch(Exception ex) {
            System.out.println("AB.ConnectModel");
            return "!INVALID VALUE!";
        }
    }

    private String getChildDesc(ConnectHolder holder) {
        if (holder.isConnectDeleted())
            return "<deleted>";
        else
            return holder.getCMSApplet().getScreenName();
    }
}
