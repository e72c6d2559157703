package com.zentelio.rb;

import com.zentelio.cr.swing.AbstractCellEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a caller-supplied JComboBox that is both editor component and value; a separate label
 * renders the selected item.
 */
public class ComboBoxCell extends TableReadyComponent {

	protected JComboBox myValue;

	public ComboBoxCell(String theAttributeName, JComboBox myValue) {

		attributeName = theAttributeName;
		this.myValue = myValue;
		// Every item change, including selections made by setMyValue and setMyObjectValue, runs
		// the callback and fires EU_CREATED.
		myValue.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				callBackMethod();
				fireTableModelEvent();
			}
		});
		tableCellRenderer = new ComboBoxCellRenderer ();
		tableCellEditor = new ComboBoxCellEditor();
	}

	public void callBackMethod () {
		if (callBackObject != null) {
			callBackObject.callBackMethod(this);
		}
	}

	//Notifies the enclosing table's model that the value was changed
	private void fireTableModelEvent()
	{
		//Get a reference to the parent table
		Container comp = myValue.getParent();
		while ((comp != null) && !(comp instanceof JTable))
		{
			comp = comp.getParent();
		}
		if (comp instanceof JTable)
		{
			AttributesTableModel model = (AttributesTableModel)((JTable)comp).getModel();
			model.fireTableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW, TableModelEvent.HEADER_ROW, TableModelEvent.ALL_COLUMNS, AttributesTableModel.EU_CREATED));
		}
	}

	public void setMyValue(Object editedComponent) {
	}

	public void setMyValue(String newValue) {

		// newValue must not be null; only String items can equal it, so other item types never
		// match here.
		for ( int i=0; i<myValue.getItemCount(); i++ ) {

			if (	newValue.equals(myValue.getItemAt(i)) ) {

				myValue.setSelectedIndex(i);
				return;

			}

		}

		//If we get here, the newValue doesn't correspond to a value in the ComboBox, so just set it as the selected value.
		myValue.setSelectedItem(newValue);

	}

	public void setMyObjectValue(Object newObjectValue) {
	
		//null means unselect selected value.
		if (newObjectValue == null) {
			
			// Index -1 clears the selection.
			myValue.setSelectedIndex(-1);
			
		} else {

			//See if there is a match in the items in myValue, and select it.  OW, do nothing.

			for ( int i=0; i<myValue.getItemCount(); i++ ) {
	
				// With no equal item the current selection is left unchanged.
				if ( newObjectValue.equals(myValue.getItemAt(i)) ) {
	
					myValue.setSelectedIndex(i);
					return;
	
				}
	
			}
	
		}		

	}
	public String getMyStringValue() {
		if ( myValue.getSelectedItem() != null ) {
			return myValue.getSelectedItem().toString();
		} else {
			// An empty selection reads as "".
			return "";
		}
	}

	//For classes that override this, they will probably want to return SOMETHING of an Object type.
	//They may want to return a string or any other type of object.  However, this class will only
	//return the selectedItem in the ComboBox

	public Object getMyObjectValue() {
	
		return myValue.getSelectedItem();

	}	
	
	public JComponent getMyJComponent() {
		return myValue;
	}

	class ComboBoxCellRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object theValue, boolean isSelected, boolean cellHasFocus, int row, int col) {

			// The cell value must be a ComboBoxCell; its selected item is shown as text.
			setText(((ComboBoxCell)theValue).getMyStringValue());

			return this;
		}
	}//eof class ComboBoxCellRenderer extends JLabel implements TableCellRenderer	

	class ComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
	
		public ComboBoxCellEditor () {
			// The editor's value is the combo box itself.
			this.value = myValue;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			return myValue;

		}
	}//eof class ComboBoxCellEditor implements TableCellEditor
}//eof class ComboBoxCell
