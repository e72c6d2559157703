/*
 * Target applet whose init shows the sale menu by constant, adds the ITEM state object and removes
 * OPERATOR, the key LoginApplet adds.
 */
package com.zentelio.ab.applet.target;

import com.zentelio.ab.applet.base.PosApplet;

public class SaleApplet extends PosApplet {
  public void init() {
    super.init();
    showMenu(MenuConst.SALE, this);
    addStateObject("ITEM", this);
    removeStateObject("OPERATOR");
  }

  public String getScreenName() {
    return "Sale";
  }

  public String getVersion() {
    return "$Revision: 1 $";
  }
}
