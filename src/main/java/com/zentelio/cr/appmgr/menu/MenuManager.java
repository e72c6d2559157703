package com.zentelio.cr.appmgr.menu;

import com.zentelio.cr.appmgr.Theme;
import com.zentelio.cr.xml.MenuOptionXML;
import com.zentelio.cr.xml.MenuXML;

import java.util.AbstractList;
import java.util.HashMap;

/** Holds the menus of menu.xml, their options brought up to date from menuoption.xml. */
public class MenuManager {
  private static String menuFileName;
  private static String menuOptionFileName;
  private static Theme theme;
  private static HashMap menus;

  public static void setMenuFileName(String fileName) {
    menuFileName = fileName;
    menus = null;
  }

  public static void setMenuOptionFileName(String fileName) {
    menuOptionFileName = fileName;
    menus = null;
  }

  /** Keeps the theme that menu buttons are drawn with (callers pass null). */
  public static void setTheme(Theme aTheme) {
    theme = aTheme;
  }

  /**
   * Re-reads both files. A menu's option is replaced by the option of the same command in
   * menuoption.xml, so labels and flags edited there show in the menus.
   */
  public static synchronized void init() {
    HashMap newMenus = new HashMap();
    try {
      HashMap options = new HashMap();
      AbstractList list = new MenuOptionXML().toObjects(menuOptionFileName);
      for (int i = 0; i < list.size(); i++) {
        CMSMenuOption option = (CMSMenuOption) list.get(i);
        options.put(option.getCommand(), option);
      }
      list = new MenuXML().toObjects(menuFileName);
      for (int i = 0; i < list.size(); i++) {
        CMSMenu menu = (CMSMenu) list.get(i);
        CMSMenuOption[] menuOptions = menu.getAllOptions();
        menu.removeAllOptions();
        for (int j = 0; j < menuOptions.length; j++) {
          CMSMenuOption option = (CMSMenuOption) options.get(menuOptions[j].getCommand());
          menu.addOption(option != null ? option : menuOptions[j]);
        }
        newMenus.put(menu.getName(), menu);
      }
    }
    catch (Exception ex) {
      System.out.println("MenuManager.init()->" + ex);
    }
    menus = newMenus;
  }

  /** The menu of that name, or null if there is none. The files are read on first use. */
  public static synchronized CMSMenu getCMSMenu(String menuName) {
    if (menus == null)
      init();
    return (CMSMenu) menus.get(menuName);
  }
}
