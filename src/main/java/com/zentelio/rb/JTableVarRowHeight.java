package com.zentelio.rb;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A JTable whose per-row heights survive model events that make JTable forget them.
 */
public class JTableVarRowHeight extends JTable {

	private int[] rowHeights;

	public JTableVarRowHeight() {
		super();
	}

	public JTableVarRowHeight(TableModel tableModel) {
		super(tableModel);
	}

	public void setRowHeight(int row, int height) {
		if (rowHeights == null || row >= rowHeights.length) {
			int[] newRowHeights = new int[row + 1];
			if (rowHeights != null) System.arraycopy(rowHeights, 0, newRowHeights, 0, rowHeights.length);
			rowHeights = newRowHeights;
		}
		rowHeights[row] = height;
		super.setRowHeight(row, height);
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// A HEADER_ROW event drops JTable's row heights, so the kept ones are put back.
		if (rowHeights != null && e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			for (int i = 0; i < rowHeights.length && i < getRowCount(); i++) {
				if (rowHeights[i] > 0) super.setRowHeight(i, rowHeights[i]);
			}
		}
	}

}
