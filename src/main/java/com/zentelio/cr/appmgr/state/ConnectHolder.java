package com.zentelio.cr.appmgr.state;

import com.zentelio.cr.swing.CMSApplet;

/** One indexed connection from a parent applet to a child applet; a deleted one keeps its slot. */
public class ConnectHolder {
  private int index;
  private String className;
  private boolean deleted;

  public ConnectHolder(int index, String className, boolean deleted) {
    this.index = index;
    this.className = className;
    this.deleted = deleted;
  }

  public int getIndex() {
    return index;
  }

  public String getCMSAppletClassName() {
    return className;
  }

  public boolean isConnectDeleted() {
    return deleted;
  }

  /** The child applet; null for a deleted connection, or if its class cannot be made into one. */
  public CMSApplet getCMSApplet() {
    return deleted ? null : ModelEngine.getApplet(className);
  }
}
