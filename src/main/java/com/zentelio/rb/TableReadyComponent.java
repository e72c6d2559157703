/*
 * Serves as a table-cell value for an attribute table: the value lives in a JTextField that is
 * also the editing component, while a JLabel renderer shows that field's text. The cell editor
 * hands the same field to the table, so typing changes the stored value directly. When an edit
 * ends through setMyValue(Object), the registered CallBackObject is called with this component and
 * reads the new text back. A list of object types, checked against the callback's getObjectType,
 * can make the cell read-only.
 */
package com.zentelio.rb;

import com.zentelio.cr.swing.AbstractCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableReadyComponent extends JComponent implements EditorFittedComponent, RendererFittedComponent
{
    TableCellRenderer tableCellRenderer;
    TableCellEditor tableCellEditor;
    JTextField myValue;  // Holds the value and serves as the editor component
    CallBackObject callBackObject;
    boolean isEditable = true;
    String attributeName;
    ArrayList unEditableObjectTypes = new ArrayList();
    private boolean isBackwardsCompatible = true;

    // Default Constructor
    public TableReadyComponent()
    {
        // Empty attribute name and empty starting text.
        this("", "");
    }

    public TableReadyComponent(String attributeName, String initialValue)
    {
        this.attributeName = attributeName;
        // The cast holds because StringCellRenderer is a JLabel.
        this.tableCellRenderer = new StringCellRenderer();
        ((JLabel)tableCellRenderer).setText(initialValue);
        this.myValue = new JTextField(initialValue);
        tableCellEditor = new StringCellEditor();
    }

    public void addUneditableObjectType(String uneditableObjectType)
    {
       unEditableObjectTypes.add(uneditableObjectType);
    }


    public String toString()
    {
        return this.myValue.getText();
    }

    public String getMyStringValue()
    {
       return this.myValue.getText();
    }
    public Object getMyObjectValue()
    {
       return this.myValue.getText();
    }

    /**
     * The argument is not stored: the text field already holds the edited text, and the callback
     * reads it through getMyStringValue. Without a callback the edit is kept, but no one is told
     * of it.
     */
    public void setMyValue(Object editedComponent)
    {
       if (callBackObject != null)
       {
           callBackObject.callBackMethod(this);
       }

    }

    public void setMyValue(String newValue)
    {
        this.myValue.setText(newValue);
    }

    public void setMyObjectValue(Object newObjectValue)
    {

    }


    public JComponent getMyJComponent()
    {
        return this.myValue;
    }

    public TableCellRenderer getTableCellRenderer()
    {
        return tableCellRenderer;
    }


    public TableCellEditor getTableCellEditor()
    {
        return tableCellEditor;
    }


    /**
     * Returns false when the callback's object type equals any listed uneditable type, otherwise
     * the flag; with a non-empty list a callback must be set, since its getObjectType is called.
     */
    public boolean isEditable()
    {
       Iterator iterator = unEditableObjectTypes.iterator();

       while(iterator.hasNext())
       {
          if (callBackObject.getObjectType().equals(iterator.next()))
             return false;
       }


        return isEditable;
    }


    public void isEditable(boolean isEditable)
    {
        this.isEditable = isEditable;
    }


    public void setCallBackObject(CallBackObject callBackObject)
    {
       this.callBackObject = callBackObject;
    }


    public CallBackObject getCallBackObject()
    {
       return callBackObject;
    }


    public String getAttributeName()
    {

        return attributeName;
    }

    class StringCellRenderer extends JLabel implements TableCellRenderer
    {

        public StringCellRenderer()
        {
            setBackground(Color.white);

        }


        public Component getTableCellRendererComponent(JTable table,
                Object theValue, boolean isSelected,

                boolean cellHasFocus, int row,
                int col)
        {
            // Ignores the value and flags passed by the table and shows the text field's current
            // text, so the label always matches the stored value.
            setText(myValue.getText());
            return this;

        }

    }

    class StringCellEditor extends AbstractCellEditor implements TableCellEditor
    {

        public StringCellEditor()
        {
            // The inherited value field is set to the same text field that holds the value.
            value = myValue;
        }


        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected,
                int row, int column)
        {
            // Deferred so it runs after the table has placed the editor; the caret moves to the
            // end and then all text is selected, so typing replaces the old value.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {

                   myValue.setCaretPosition(myValue.getText().length());
                   myValue.selectAll();
               }
            });

            return myValue;
        }

    }

	/**
	 * @return Returns the isBackwardsCompatible.
	 */
	public boolean isBackwardsCompatible()
	{
		return isBackwardsCompatible;
	}
	
	/**
	 * @param isBackwardsCompatible The isBackwardsCompatible to set.
	 */
	public void isBackwardsCompatible(boolean isBackwardsCompatible)
	{
		this.isBackwardsCompatible = isBackwardsCompatible;
	}
}
