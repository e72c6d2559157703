package com.zentelio.cr.swing.bean;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** A tool bar of icon buttons whose tooltip is the action's name. */
public class JCMSToolBar extends JToolBar {

  /** An action that names itself for the tool bar's tooltip. */
  public interface NamedAction {
    String getActionName();
  }

  public JCMSToolBar() {
    setFloatable(false);
  }

  public JButton add(Action a) {
    JButton btn = super.add(a);
    btn.setFocusable(false);
    if (a instanceof NamedAction) {
      btn.setToolTipText(((NamedAction) a).getActionName());
    }
    return btn;
  }
}
