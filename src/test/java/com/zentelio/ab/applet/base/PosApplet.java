package com.zentelio.ab.applet.base;

import com.zentelio.cr.swing.CMSApplet;

/** Base of the test's target applets: the calls the AppBuilder's source scanner looks for. */
public abstract class PosApplet extends CMSApplet {
  protected void showMenu(String name, Object owner) {
  }

  protected void addStateObject(String name, Object value) {
  }

  protected void removeStateObject(String name) {
  }
}
