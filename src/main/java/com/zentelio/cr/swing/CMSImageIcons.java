/*
 * Hands out the tools' shared icons from one lazily created instance. The first request for a name
 * creates an empty, fully transparent ARGB image of the asked size and caches it, so later calls
 * return the same ImageIcon object. Every icon is 16 by 16 pixels except blank20, which is 20.
 */
package com.zentelio.cr.swing;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/** The shared icons of the tools; the images are not shipped, so each is a blank placeholder. */
public class CMSImageIcons {
  private static CMSImageIcons instance;
  /**
   * Keyed by name only, so the size of the first request for a name decides the image; a later
   * request with another size gets the cached icon.
   */
  private final Map icons = new HashMap();

  private CMSImageIcons() {
  }

  /**
   * Synchronized so two first calls from different threads cannot create two instances, each with
   * its own cache.
   */
  public static synchronized CMSImageIcons getInstance() {
    if (instance == null) {
      instance = new CMSImageIcons();
    }
    return instance;
  }

  /**
   * Synchronized on the instance so concurrent first requests for one name still create a single
   * icon; the name also becomes the icon's description.
   */
  private synchronized ImageIcon icon(String name, int size) {
    ImageIcon icon = (ImageIcon) icons.get(name);
    if (icon == null) {
      // A new TYPE_INT_ARGB image starts with all pixels transparent.
      icon = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), name);
      icons.put(name, icon);
    }
    return icon;
  }

  private ImageIcon icon(String name) {
    return icon(name, 16);
  }

  /**
   * Each getter returns the cached icon for its fixed lower-case name.
   */
  public ImageIcon getAbout() { return icon("about"); }
  public ImageIcon getAddGroup() { return icon("addgroup"); }
  public ImageIcon getAddReport() { return icon("addreport"); }
  public ImageIcon getAppletWizard() { return icon("appletwizard"); }
  public ImageIcon getBegin() { return icon("begin"); }
  public ImageIcon getBinocular() { return icon("binocular"); }
  /**
   * The only getter with a size other than 16.
   */
  public ImageIcon getBlank20() { return icon("blank20", 20); }
  public ImageIcon getBook() { return icon("book"); }
  public ImageIcon getBusinessObject() { return icon("businessobject"); }
  public ImageIcon getCheck() { return icon("check"); }
  public ImageIcon getClose() { return icon("close"); }
  public ImageIcon getCMSObject() { return icon("cmsobject"); }
  public ImageIcon getCoreObject() { return icon("coreobject"); }
  public ImageIcon getDelete() { return icon("delete"); }
  public ImageIcon getDeleteGroup() { return icon("deletegroup"); }
  public ImageIcon getDocDiagram() { return icon("docdiagram"); }
  public ImageIcon getDocDraw() { return icon("docdraw"); }
  public ImageIcon getDocErase() { return icon("docerase"); }
  public ImageIcon getDown() { return icon("down"); }
  public ImageIcon getDuke() { return icon("duke"); }
  public ImageIcon getEnd() { return icon("end"); }
  public ImageIcon getExec() { return icon("exec"); }
  public ImageIcon getExit() { return icon("exit"); }
  public ImageIcon getGenApplet() { return icon("genapplet"); }
  public ImageIcon getGenComponent() { return icon("gencomponent"); }
  public ImageIcon getGreenGear() { return icon("greengear"); }
  public ImageIcon getHammer() { return icon("hammer"); }
  public ImageIcon getLaunchMerch() { return icon("launchmerch"); }
  public ImageIcon getLaunchReceipt() { return icon("launchreceipt"); }
  public ImageIcon getLeft() { return icon("left"); }
  public ImageIcon getLookAndFeel() { return icon("lookandfeel"); }
  public ImageIcon getMenuOpts() { return icon("menuopts"); }
  public ImageIcon getNew() { return icon("new"); }
  public ImageIcon getNewMenu() { return icon("newmenu"); }
  public ImageIcon getNewMenuOpt() { return icon("newmenuopt"); }
  public ImageIcon getOpen() { return icon("open"); }
  public ImageIcon getPrint() { return icon("print"); }
  public ImageIcon getProperties() { return icon("properties"); }
  public ImageIcon getQuestion() { return icon("question"); }
  public ImageIcon getRedGear() { return icon("redgear"); }
  public ImageIcon getResourceWizard() { return icon("resourcewizard"); }
  public ImageIcon getRight() { return icon("right"); }
  public ImageIcon getRuleWizard() { return icon("rulewizard"); }
  public ImageIcon getSave() { return icon("save"); }
  public ImageIcon getTitlebar() { return icon("titlebar"); }
  public ImageIcon getUp() { return icon("up"); }
  public ImageIcon getWorld() { return icon("world"); }
}
