/*
 * Target applet whose init shows the main menu by a MenuConst constant and adds the OPERATOR state
 * object.
 */
package com.zentelio.ab.applet.target;

import com.zentelio.ab.applet.base.PosApplet;

public class LoginApplet extends PosApplet {
  public void init() {
    super.init();
    showMenu(MenuConst.MAIN, this);
    addStateObject("OPERATOR", this);
  }

  public String getScreenName() {
    return "Login";
  }

  public String getVersion() {
    return "$Revision: 1 $";
  }
}
