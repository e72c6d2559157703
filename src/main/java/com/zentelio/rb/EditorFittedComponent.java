package com.zentelio.rb;

import javax.swing.table.TableCellEditor;

/**
 * The EditorFittedComponent interface is used for JComponent's that are used in
 * a JTable as the element editor.
 */
public interface EditorFittedComponent {

  /**
   * Gets the table cell editor.
   * @return TableCellEditor
   */
  public TableCellEditor getTableCellEditor();

}
