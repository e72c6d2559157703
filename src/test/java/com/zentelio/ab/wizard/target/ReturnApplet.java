/*
 * Target applet showing SALE_MENU in init, with the screen name Return.
 */
package com.zentelio.ab.wizard.target;

import com.zentelio.ab.wizard.base.WizApplet;

public class ReturnApplet extends WizApplet {
  public void init() {
    super.init();
    showMenu(MenuConst.SALE, this);
  }

  public String getScreenName() {
    return "Return";
  }
}
