package com.zentelio.cr.swing;

import java.awt.Component;
import java.awt.Window;

/** Small Swing helpers shared by the tools. */
public class CMSSwingUtilities {

  private CMSSwingUtilities() {
  }

  /** The window that holds the component, or null when it is not in one. */
  public static Window getWindowAncestor(Component c) {
    for (Component p = c.getParent(); p != null; p = p.getParent()) {
      if (p instanceof Window) {
        return (Window) p;
      }
    }
    return null;
  }
}
