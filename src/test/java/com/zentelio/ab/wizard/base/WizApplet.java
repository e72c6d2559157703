package com.zentelio.ab.wizard.base;

import com.zentelio.cr.swing.CMSApplet;

/** Base of the Applet Wizard test's target applets: the calls the AppBuilder's source scanner reads. */
public abstract class WizApplet extends CMSApplet {
  protected void showMenu(String name, Object owner) {
  }

  public String getVersion() {
    return "$Revision: 1 $";
  }
}
