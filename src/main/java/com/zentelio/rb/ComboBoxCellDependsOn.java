package com.zentelio.rb;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**

    • CallBackObject - If this property is not null, it will call the
    	object found in this property when it is interacted with.  This
    	allows this ComboBoxCellDependsOn to interact with other fields
    	in the panel, for it to notify them of changes, or to move a
    	CallBackObject to a ComboBoxCellDependsOn, or to be notified by
		another ComboBoxCellDependsOn that a change has been made to
		a ReceiptElement.

 */
public class ComboBoxCellDependsOn extends ComboBoxCell {

	/**
	 * Set while the item list is rebuilt so the selection events this triggers do not reach the
	 * callback object.
	 */
	boolean ignoreChange;

	public ComboBoxCellDependsOn(String theAttributeName, JComboBox myValue) {

		super(theAttributeName,myValue);

		ignoreChange = false;

		// Replaces the parent renderer, which casts the selected item to String and would fail on
		// ReceiptElement items.
		tableCellRenderer = new ReceiptElementRenderer ();

	}

	//Overridden to filter
	public void setCallBackObject(CallBackObject callBackObject) {

		//Ignore the changes being made while trying to refresh the contents of the myValue

		ignoreChange = true;

		// callBackObject must be a ReceiptElementJTextField whose grandparent is a LineGroupPanel,
		// otherwise the casts below throw ClassCastException.
		myValue.removeAllItems();

		//Get the provided callBackObject, find the ReceiptElement it is referring to,
		//and then set the value of the myValue Combo Box field to that.
		//This method was designed to be called when callBackObject is a ReceiptElementJTextField
		//but it can be overridden to work in other situations.

		ReceiptElement thisReceiptElement = ((ReceiptElementJTextField)callBackObject).getReceiptElement();

		//Get the parent of my parent as a LineGroupPanel so we can get the ReceiptElement list.
		//I am assuming that the first parent is a DefaultParentPanel, because I want that,
		//and the parent of the DefaultParentPanel is a LineGroupPanel.

		LineGroupPanel lineGroupPanel = (LineGroupPanel)((JComponent)callBackObject).getParent().getParent();

		//Get the ReceiptElement list associated with this LineGroupPanel.
		ReceiptElement [] receiptElements = lineGroupPanel.getReceiptLine().getReceiptElements();

		//First add the NULL ReceiptElement to the combo Box
		ReceiptMethodElementNull receiptElement = new ReceiptMethodElementNull();
		// The null element always comes first, so the list is never empty; e.g. a line of five
		// elements, two of them ReceiptMethodElement classes other than the field's own element,
		// yields three items.
		myValue.addItem(receiptElement);

		//Now add all ReceiptElements whose class name ends with "ReceiptMethodElement",
		//except thisReceiptElement and the callBackObject.
		for (int i=0; i<receiptElements.length; i++) {

			//Don't allow thisReceiptElement to be chosen as a Method ReceiptElement
			if (	receiptElements[i] == thisReceiptElement ) continue;

			//Check to see if there is a match to run the selected Method against.
			if (	receiptElements[i].getClass().getName().endsWith("ReceiptMethodElement") &&
					receiptElements[i] != callBackObject
			) {

				//This ReceiptElement is a ReceiptMethodElement,
				//so add it to the myValue combo box.
				myValue.addItem(receiptElements[i]);

			}

		}

		// Cleared before super.setCallBackObject, so only selection changes after the rebuild are
		// passed on.
		ignoreChange = false;

		super.setCallBackObject(callBackObject);

	}

	public void callBackMethod() {

		//Ignore the changes being made while trying to refresh the contents of the myValue

		if (ignoreChange) return;

		if (callBackObject != null) {

			callBackObject.callBackMethod(this);

		}

	}

	class ReceiptElementRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object theValue, boolean isSelected, boolean cellHasFocus, int row, int col) {

			// Items here are ReceiptElements, so the label shows getArchitectString; an empty
			// selection shows "".
			ReceiptElement receiptElement = (ReceiptElement)((ComboBoxCell)theValue).myValue.getSelectedItem();

			if ( receiptElement != null ) {

				setText( receiptElement.getArchitectString() );

			} else {

				setText( "" );

			}

			return this;

		}

	}//eof class ReceiptElementRenderer extends JLabel implements TableCellRenderer	

}//eof class ComboBoxCellDependsOn
