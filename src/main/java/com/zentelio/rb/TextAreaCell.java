/*
 * Provides a read-only table cell whose value is held in a JTextArea that is also its renderer. It
 * replaces the renderer and editor built by the parent constructor. Its own myValue field hides
 * the parent's text field, so the overridden getters and setters work on the text area.
 */
package com.zentelio.rb;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

public class TextAreaCell extends TableReadyComponent
{
        /**
         * Hides the parent's JTextField field of the same name, while the parent's inner classes
         * still use the text field.
         */
        JTextArea myValue;  // The renderer itself, which also holds the value

        public TextAreaCell(String attributeName)
        {
             this.attributeName = attributeName;
             tableCellRenderer = new TextAreaCellRenderer();
             // This editor works on the parent's text field, not the text area, because
             // StringCellEditor is an inner class of TableReadyComponent.
             tableCellEditor = new StringCellEditor();

            this.myValue = (JTextArea)tableCellRenderer;


        }

        public JComponent getMyJComponent()
        {
            return myValue;
        }

        public String getMyStringValue()
        {
            return myValue.getText();
        }

        public void setMyValue(String newValue)
        {
            myValue.setText(newValue);
        }

        public void setMyObjectValue(Object newObjectValue)
        {
            System.out.println("setting new object value?" + newObjectValue);
            myValue.setText((String)newObjectValue);
        }


        /**
         * No callback is made, so edits on this path reach no CallBackObject.
         */
        public void setMyValue(Object editedComponent)
        {
         //Does nothing in this case
        }

        public Object getMyObjectValue()
        {
           return myValue.getText();
        }


        /**
         * Always read-only, ignoring both the uneditable-type list and the flag.
         */
        public boolean isEditable()
        {
            return false;
        }


        public String toString()
        {
            return this.myValue.getText();
        }


        class TextAreaCellRenderer extends JTextArea implements TableCellRenderer
        {
            public TextAreaCellRenderer()
            {
                super();
                // Long lines are not wrapped.
                setLineWrap(false);
                setOpaque(true);

            }


            public  Component getTableCellRendererComponent(
                                                           JTable table, Object theValue,
                                                           boolean isSelected,
                                                           boolean cellHasFocus,
                                                           int row, int col)
            {
                // Unlike the parent renderer, it shows the value passed by the table, using empty
                // text for null; because this renderer is also the value holder, rendering
                // replaces the stored text.
                setText((theValue == null) ? "" : theValue.toString());

                   return this;
            }

        }

}
