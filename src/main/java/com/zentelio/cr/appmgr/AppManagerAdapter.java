package com.zentelio.cr.appmgr;

import java.awt.Color;

/** Base for application managers: the colours come from the theme that getTheme returns. */
public abstract class AppManagerAdapter implements IApplicationManager {

  public Color getBackgroundColor() {
    return getTheme().getBackground();
  }

  public Color getEditAreaColor() {
    return getTheme().getEditArea();
  }
}
