package com.zentelio.ab.wizard.target;

/** The target project's menu names (mnuconst.cls). */
public interface MenuConst {
  String HOME = "HOME_MENU";
  String SALE = "SALE_MENU";
}
