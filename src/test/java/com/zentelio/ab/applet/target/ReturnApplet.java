/*
 * Target applet that names its menu by the literal "SALE_MENU" instead of a MenuConst constant,
 * and sets no state objects.
 */
package com.zentelio.ab.applet.target;

import com.zentelio.ab.applet.base.PosApplet;

public class ReturnApplet extends PosApplet {
  public void init() {
    super.init();
    showMenu("SALE_MENU", this);
  }

  public String getScreenName() {
    return "Return";
  }

  public String getVersion() {
    return "$Revision: 1 $";
  }
}
