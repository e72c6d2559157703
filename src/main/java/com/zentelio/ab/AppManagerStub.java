/*
 * Supplies a minimal application manager. The default theme from a new ThemeManager provides the
 * background and edit-area colors, transition colors are painted onto the optional panel passed
 * in, and the parent frame is a fresh 1024x768 JFrame.
 */
package com.zentelio.ab;

import com.zentelio.cr.appmgr.AppManagerAdapter;
import com.zentelio.cr.appmgr.Theme;
import com.zentelio.cr.appmgr.ThemeManager;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AppManagerStub extends AppManagerAdapter {

  public JPanel pnl;
  private Theme theme;

  public AppManagerStub() {
    this(null);
  }

  public AppManagerStub(JPanel panel) {
    pnl = panel;
        ThemeManager themeMgr = new ThemeManager();
        theme = themeMgr.getDefaultTheme();
  }
  
  public Theme getTheme() {
    return theme;
  }

  public void setTransitionColor(Color theColor) {
    // Does nothing when the no-argument constructor was used, because pnl is then null.
    if (pnl != null) {
      pnl.setBackground(theColor);
    }
  }

  public String getVersion() {
    return "2.5.0.0";
  }
  public Color getBackgroundColor() {
    return theme.getBackground();
  }

  public Color getEditAreaColor() {
    return theme.getEditArea();
  }

  /**
   * Each call builds a new frame that is not made visible here, so no two calls return the same
   * parent.
   */
  public Frame getParentFrame() {
    JFrame frame = new JFrame();
    frame.setSize(1024, 768);
    return frame;
  }
}
