package com.zentelio.cr.appmgr;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** Supplies the default theme. Its button images are missing, so they are blank placeholders. */
public class ThemeManager {
  private static final Color BACKGROUND = new Color(142, 158, 192);
  private static final Color EDIT_AREA = Color.white;
  private static final int BUTTON_WIDTH = 120;
  private static final int BUTTON_HEIGHT = 60;

  public ThemeManager() {
  }

  public Theme getDefaultTheme() {
    return new Theme(BACKGROUND, EDIT_AREA, blankIcon(), blankIcon());
  }

  private ImageIcon blankIcon() {
    return new ImageIcon(new BufferedImage(BUTTON_WIDTH, BUTTON_HEIGHT, BufferedImage.TYPE_INT_ARGB));
  }
}
