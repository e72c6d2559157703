/*
 * A boolean attribute cell in which a single JCheckBox acts as the renderer, the editor component
 * and the value, so the drawn and edited states always match. Its value is read and written as the
 * strings "true" and "false". A click first notifies any callback object and then fires an
 * EU_CREATED event on the enclosing table's model.
 */
package com.zentelio.rb;

import com.zentelio.cr.swing.AbstractCellEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCell extends TableReadyComponent {
	JCheckBox myValue;
	public CheckBoxCell(String theAttributeName) {
		attributeName = theAttributeName;
		tableCellRenderer = new CheckBoxCellRenderer ();
		// The renderer is a JCheckBox subclass, so myValue and tableCellRenderer are the same
		// object.
		myValue = (JCheckBox)tableCellRenderer;
		tableCellEditor = new CheckBoxCellEditor();
		myValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The callback object is notified before the table model event is fired.
				callBackMethod();
				fireTableModelEvent();
			}
		});
	}

	public void callBackMethod() {
		if (callBackObject != null) {
			callBackObject.callBackMethod(this);
		}
	}

	/**
	 * Non-string values leave the checkbox unchanged.
	 */
	public void setMyValue(Object editedComponent) {
	}
	public void setMyValue(String newValue) {
		// Only the exact string "true" selects the box; "TRUE" or "" clears it.
		myValue.setSelected(newValue.equals("true"));
	}

	public JComponent getMyJComponent() {
		return myValue;
	}

	public String getMyStringValue() {
		return myValue.isSelected() ? "true" : "false";
	}

	//Notifies the enclosing table's model that the value was changed
	private void fireTableModelEvent()
	{

		//Get a reference to the parent table
		Container comp = myValue.getParent();
		// Walks up the ancestors because the checkbox may sit inside intermediate containers; if
		// no JTable is found, no event fires.
		while ((comp != null) && !(comp instanceof JTable))
		{
			comp = comp.getParent();
		}
		if (comp instanceof JTable)
		{
			AttributesTableModel model = (AttributesTableModel)((JTable)comp).getModel();
			// The event covers the header row and all columns and uses the EU_CREATED type that
			// AttributesPanel watches for.
			model.fireTableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW, TableModelEvent.ALL_COLUMNS, AttributesTableModel.EU_CREATED));
		}
	}

	class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
	
		public CheckBoxCellRenderer() {
			setBackground(UIManager.getColor("Table.background"));
		}

		public Component getTableCellRendererComponent(JTable table, Object theValue, boolean isSelected, boolean cellHasFocus, int row, int col) {

			// The given value is ignored, and the checkbox shows its own selection state.
			return this;

		}
	}

	class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

		public CheckBoxCellEditor () {
			this.value = tableCellRenderer;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			return myValue;

		}

	}
}//eof class CheckBoxCell
