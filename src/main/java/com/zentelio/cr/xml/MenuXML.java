/*
 * Converts CMSMenu objects to and from MENU elements named by a name attribute. Each menu's
 * options are written and read through one MenuOptionXML as MENU_OPTION children, so the option
 * format lives in one place and the option order comes back the same.
 */
package com.zentelio.cr.xml;

import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Stores CMSMenus (menu.xml): one MENU element per menu, its options nested in order as MENU_OPTION elements. */
public class MenuXML extends XMLStore {
  static final String menuTag = "MENU";
  static final String nameAttribute = "name";

  private MenuOptionXML optionXML = new MenuOptionXML();

  public MenuXML() {
  }

  protected String getThisTagName() {
    return menuTag;
  }

  protected void addObject(Document doc, Element parent, Object obj) throws Exception {
    CMSMenu menu = (CMSMenu) obj;
    Element element = doc.createElement(menuTag);
    element.setAttribute(nameAttribute, menu.getName());
    // The options are nested in the order getAllOptions returns them; reading adds them back in
    // that order.
    CMSMenuOption[] options = menu.getAllOptions();
    for (int i = 0; i < options.length; i++)
      optionXML.addObject(doc, element, options[i]);
    parent.appendChild(element);
  }

  /** An element without a name yields null. */
  protected Object getObject(Element element) throws Exception {
    String name = element.getAttribute(nameAttribute);
    if (name.length() == 0)
      return null;
    CMSMenu menu = new CMSMenu();
    menu.setName(name);
    // Only direct MENU_OPTION children are read; option elements deeper down are ignored.
    List options = XMLUtil.getChildren(element, MenuOptionXML.optionTag);
    for (int i = 0; i < options.size(); i++) {
      CMSMenuOption option = (CMSMenuOption) optionXML.getObject((Element) options.get(i));
      // An option element without a command comes back null and is left out, while the rest of the
      // menu is kept.
      if (option != null)
        menu.addOption(option);
    }
    return menu;
  }
}
