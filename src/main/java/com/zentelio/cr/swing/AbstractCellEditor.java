/*
 * Gives table cell editors a shared value field and listener list: a subclass sets value, the
 * table reads it with getCellEditorValue, and stopCellEditing or cancelCellEditing notifies every
 * registered CellEditorListener. Any event may start editing and select the cell.
 */
package com.zentelio.cr.swing;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/** Base of the table cell editors: holds the edited value and tells the listeners when editing ends. */
public abstract class AbstractCellEditor implements CellEditor {
  protected Object value;
  protected EventListenerList listenerList = new EventListenerList();

  public Object getCellEditorValue() {
    return value;
  }

  public boolean isCellEditable(EventObject e) {
    return true;
  }

  public boolean shouldSelectCell(EventObject e) {
    return true;
  }

  /**
   * Editing is never refused here, since true is returned after the listeners are told.
   */
  public boolean stopCellEditing() {
    fireEditingStopped();
    return true;
  }

  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(CellEditorListener.class, l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(CellEditorListener.class, l);
  }

  protected void fireEditingStopped() {
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    // getListenerList holds pairs of listener class and listener, so listeners sit at odd indexes;
    // walking from the end notifies the last added first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((CellEditorListener) listeners[i + 1]).editingStopped(e);
    }
  }

  protected void fireEditingCanceled() {
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((CellEditorListener) listeners[i + 1]).editingCanceled(e);
    }
  }
}
