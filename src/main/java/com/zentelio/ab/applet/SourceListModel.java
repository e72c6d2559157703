/*
 * List model of SourceHolder items that refuses to add an item when an existing entry already
 * equals it, and can collect the values of every menu-flagged entry.
 */
package com.zentelio.ab.applet;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class SourceListModel
    extends DefaultListModel {
  public SourceListModel() {
  }

  public Object getElementAt(int index) {
    SourceHolder obj = (SourceHolder) super.getElementAt(index);
    return obj;
  }

  public Object elementAt(int index) {
    return getElementAt(index);
  }

  /**
   * Entries that are not SourceHolder fail the cast. The check calls existing.equals(new), so an
   * existing {x, menu} blocks a new {x}, but an existing {x} still lets a new {x, menu} be added.
   */
  public void addElement(Object obj) {
    SourceHolder addObj = (SourceHolder) obj;
    Enumeration enm = this.elements();
    while (enm.hasMoreElements()) {
      SourceHolder obj2 = (SourceHolder) enm.nextElement();
      if (obj2.equals(addObj)) {
        return;
      }
    }
    super.addElement(obj);
  }

  public String[] getMenus() {
    Vector vMenus = new Vector();
    Enumeration enm = this.elements();
    while (enm.hasMoreElements()) {
      SourceHolder obj = (SourceHolder) enm.nextElement();
      if (obj.isMenu) {
        vMenus.addElement(obj.value);
      }
    }
    // Menu values keep their list order.
    String[] result = new String[vMenus.size()];
    vMenus.copyInto(result);
    return result;
  }

  public Object firstElement() {
    SourceHolder obj = (SourceHolder) super.firstElement();
    return obj;
  }

  public Object lastElement() {
    SourceHolder obj = (SourceHolder) super.lastElement();
    return obj;
  }

  public SourceHolder getState(int index) {
    return (SourceHolder) super.getElementAt(index);
  }
}
