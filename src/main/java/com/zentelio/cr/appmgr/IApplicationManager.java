package com.zentelio.cr.appmgr;

import java.awt.Color;
import java.awt.Frame;

/** What an applet (and its _State class) gets from the application that runs it. */
public interface IApplicationManager {
  Theme getTheme();

  void setTransitionColor(Color color);

  String getVersion();

  Color getBackgroundColor();

  Color getEditAreaColor();

  Frame getParentFrame();
}
