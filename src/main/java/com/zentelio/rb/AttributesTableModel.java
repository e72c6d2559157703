package com.zentelio.rb;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Rows are {attribute name, TableReadyComponent}; the methods below cast column 1 to
 * TableReadyComponent without checking.
 */
public class AttributesTableModel extends DefaultTableModel implements AttributeConstants {

	/**
	 * Event type outside TableModelEvent's INSERT, UPDATE and DELETE values, so listeners can tell
	 * user edits apart.
	 */
	public static final int EU_CREATED = 100;
	Object [] columnIdentifiers = {"Attribute","Value"};

	public AttributesTableModel(Object [][] theAttributes) {

		super ();

		setDataVector(theAttributes,columnIdentifiers);

	}

	public void setAttributes(Object[][] theAttributes) {

		setDataVector(theAttributes,columnIdentifiers);

	}

	/**
		Return a boolean to indicate to the user if the cell
		at a specified X and Y (passed as col and row) is editable
	*/
	//get TableReadyComponent.isEditable
	public boolean isCellEditable(int row, int col) {

		//-Assumes that if we are column 0 (Attributes), we will return false.
		//-The attribute (i.e. "Linked to Price") will always not be editable, and only
		//the column 1 representation (i.e. See Price) will be editable
		//FIXME: Have this deferred to the TableReadyComponent so that
		//attributes can be un-editable by default.

		if (col == 1) {
			// Column 1 is editable only when the component allows editing and its attribute was
			// found by the last refreshAttributeValues.
			if (	((TableReadyComponent)getValueAt(row,col)).isEditable() &&
					((TableReadyComponent)getValueAt(row,col)).isBackwardsCompatible()
			) {
				return true;
			} else {
				return false;
			}

		} else {

			return false;

		}

	}


	/**
		Overridden so we can call fireTableChanged.
		The super just sets the value at a specified cell
	*/
	public void setValueAt(Object aValue, int row, int column) {

		// A null value changes no cell but still fires EU_CREATED, so the frame is still marked
		// modified.
		if (aValue == null) {
			fireTableChanged(new TableModelEvent(this, row,row,column,EU_CREATED));
			return;			
		}
	
		//super.setValueAt does not allow ComboBoxCellDependsOn to attach ReceiptElements,
		//so the value is handed to the TableReadyComponent instead.

		//Get Vector at the specified row.
		Vector rowVector = (Vector)dataVector.elementAt(row);

		//Hand the value to the TableReadyComponent, or otherwise replace the element at the specified column.
		if (rowVector.elementAt(column) instanceof TableReadyComponent) {
			//Set the ReceiptMethodElement on the TableReadyComponent
			((TableReadyComponent)(rowVector.elementAt(column))).setMyValue(aValue);
		} else {
			rowVector.setElementAt(aValue, column);
		}

		fireTableChanged(new TableModelEvent(this, row,row,column,EU_CREATED));

	}

	public void updateCallBackObjects(CallBackObject callBackObject) {

		Enumeration e = getDataVector().elements();

		while(e.hasMoreElements()) {

			Vector rowVector = (Vector)e.nextElement();

			//The TableReadyComponent is the second element, not the first
			TableReadyComponent tableCellData = (TableReadyComponent)rowVector.elementAt(1);

			// The first null value cell ends the loop, so rows after it keep their previous
			// callback object.
			if (tableCellData == null) {

				System.out.println("AttributesTableModel.updateCallBackObjects()->null");
				return;

			}

			tableCellData.setCallBackObject(callBackObject);

		}

	}

	public void refreshAttributeValues(Object[][] nameValuePairs) {

		Enumeration e = getDataVector().elements();

		while(e.hasMoreElements()) {

			Vector rowVector = (Vector)e.nextElement();

			//The TableReadyComponent is the second element, not the first
			TableReadyComponent tableCellData = (TableReadyComponent)rowVector.elementAt(1);

			//Try to find tableCellData in list of nameValuePairs
			String attributeName = null;
			Object object = null;

			// Linear search per row, n rows times m pairs; with duplicate names the first pair
			// wins.
			for (int i=0; i<nameValuePairs.length; i++) {

				if (((String)nameValuePairs[i][0]).equals(tableCellData.getAttributeName())) {

					//This attribute was found in nameValuePairs.

					attributeName = (String)nameValuePairs[i][0];
					object = nameValuePairs[i][1];
					break;

				}

			}

			//If the attributeName is not found, mark the cell as not backwards compatible
			if ( attributeName == null ) {

				//Set value to blank
				//FIXME: Handle blank fields

				tableCellData.setMyValue("");
				// Attributes absent from nameValuePairs are blanked and then become read-only
				// through isCellEditable.
				tableCellData.isBackwardsCompatible(false);

			} else {

				tableCellData.isBackwardsCompatible(true);

			}

			//Get the value from the nameValuePairs and set it to appropriate AttributesTable frame
			if (attributeName != null) {

				//if it was a mutable string, we have to set the text, not the value
				if (object instanceof MutableString) {

					// MutableString values go through the String setter; every other value through
					// setMyObjectValue.
					tableCellData.setMyValue(object.toString());

				} else {

					tableCellData.setMyObjectValue(object);

				}

			}

			// Ends any edit still open on this cell after its value was replaced.
			tableCellData.tableCellEditor.stopCellEditing();

		}

	}

	public int getRowHeight(int row) {

		Vector rowVector = (Vector)getDataVector().elementAt(row);

		//The TableReadyComponent is the second element, not the first
		TableReadyComponent tableCellData = (TableReadyComponent)rowVector.elementAt(1);

		JComponent component = tableCellData.getMyJComponent();

		// Row height equals the component's preferred height, e.g. a combo box preferring 24
		// pixels gets a 24-pixel row.
		return component.getPreferredSize().height;

	}

} //eof public class AttributesTableModel extends DefaultTableModel {
