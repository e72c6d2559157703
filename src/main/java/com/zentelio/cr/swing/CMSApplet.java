package com.zentelio.cr.swing;

import com.zentelio.cr.appmgr.IApplicationManager;

import java.util.ResourceBundle;

import javax.swing.JPanel;

/** Base of the point-of-sale screens: a panel run by the application manager. */
public abstract class CMSApplet extends JPanel {
  public static ResourceBundle res;
  protected static IApplicationManager theAppMgr;

  public static void setAppManager(IApplicationManager appMgr) {
    theAppMgr = appMgr;
  }

  /** Prepares the screen before it is shown; subclasses build on it. */
  public void init() {
    setBackground(theAppMgr.getBackgroundColor());
  }

  /** The name shown for this screen. */
  public abstract String getScreenName();

  /** The screen's version string. */
  public abstract String getVersion();
}
