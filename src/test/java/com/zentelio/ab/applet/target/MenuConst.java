package com.zentelio.ab.applet.target;

/** The target project's menu names (mnuconst.cls). */
public interface MenuConst {
  String MAIN = "MAIN_MENU";
  String SALE = "SALE_MENU";
}
