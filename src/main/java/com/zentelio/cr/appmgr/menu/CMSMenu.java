/*
 * Keeps a menu's options in the order they were added. getAllOptions returns a new array, so
 * changing it does not alter the menu, and removeOption drops the first option with an equal
 * command.
 */
package com.zentelio.cr.appmgr.menu;

import java.util.ArrayList;

/** A named menu holding its options in display order; menus sort by name. */
public class CMSMenu implements Comparable {
  private String name;
  private ArrayList options = new ArrayList();

  public CMSMenu() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public CMSMenuOption[] getAllOptions() {
    return (CMSMenuOption[]) options.toArray(new CMSMenuOption[options.size()]);
  }

  public void addOption(CMSMenuOption option) {
    options.add(option);
  }

  public void removeOption(CMSMenuOption option) {
    options.remove(option);
  }

  public void removeAllOptions() {
    options.clear();
  }

  public int compareTo(Object obj) {
    // Orders by name alone; a null name on either side throws NullPointerException.
    return name.compareTo(((CMSMenu) obj).name);
  }
}
