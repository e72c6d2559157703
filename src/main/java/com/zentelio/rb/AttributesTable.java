package com.zentelio.rb;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Columns cannot be reordered because the model always reads column 1 as the value column.
 */
public class AttributesTable extends JTableVarRowHeight {
	public AttributesTable() {
	 	 getTableHeader().setReorderingAllowed(false);
	}

	public AttributesTable(TableModel theTableModel) {
	 	super(theTableModel);
	 	 getTableHeader().setReorderingAllowed(false);
	}

	/**
		Over-ridden so that if TableModelValue Implements RendererFittedComponent, we can
		get the TableCellRenderer from itself.
	*/
	public TableCellRenderer getCellRenderer(int row, int col ) {
		Object object = ((AttributesTableModel)getModel()).getValueAt(row,col);
		// A cell value that carries its own renderer is drawn by it; any other cell uses the
		// column default.
		if (object instanceof RendererFittedComponent ) {
			return ((RendererFittedComponent) object).getTableCellRenderer();
		} else {
			return super.getCellRenderer(0,col);
		}
	}

	/**
		Over-ridden so that if TableModelValue Implements EditorFittedComponent, we can
		get the TableCellEditor from itself.
	*/
	public TableCellEditor getCellEditor(int row, int col ) {
		Object object = ((AttributesTableModel)getModel()).getValueAt(row,col);
		// Same rule for editors: a value carrying its own editor edits itself.
		if (object instanceof EditorFittedComponent ) {
			return ((EditorFittedComponent) object).getTableCellEditor();
		} else {
			return super.getCellEditor(0,col);
		}
	}


} //eof public class AttributesTable extends JTableVarRowHeight {
