/*
 * Holds a look that is fixed at construction, with no setters: the background and edit-area
 * colours plus the button icons for the up and down states. AppManagerAdapter takes its colours
 * from here.
 */
package com.zentelio.cr.appmgr;

import java.awt.Color;

import javax.swing.Icon;

/** A look for the point-of-sale screens: background and edit-area colours, button images. */
public class Theme {
  private Color background;
  private Color editArea;
  private Icon buttonUp;
  private Icon buttonDown;

  public Theme(Color background, Color editArea, Icon buttonUp, Icon buttonDown) {
    this.background = background;
    this.editArea = editArea;
    this.buttonUp = buttonUp;
    this.buttonDown = buttonDown;
  }

  public Color getBackground() {
    return background;
  }

  public Color getEditArea() {
    return editArea;
  }

  public Icon getButtonUp() {
    return buttonUp;
  }

  public Icon getButtonDown() {
    return buttonDown;
  }
}
