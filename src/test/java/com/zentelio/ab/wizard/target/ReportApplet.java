/*
 * Target applet showing HOME_MENU in init, with the screen name Report.
 */
package com.zentelio.ab.wizard.target;

import com.zentelio.ab.wizard.base.WizApplet;

public class ReportApplet extends WizApplet {
  public void init() {
    super.init();
    showMenu(MenuConst.HOME, this);
  }

  public String getScreenName() {
    return "Report";
  }
}
