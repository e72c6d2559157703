/*
 * Converts CMSMenuOption objects to and from MENU_OPTION elements: the command is an attribute,
 * and label, offLine and assignedRoles are child items. XMLStore calls addObject for each object
 * it writes and getObject for each element it reads; MenuXML reuses the same two methods for the
 * options nested in a menu.
 */
package com.zentelio.cr.xml;

import com.zentelio.cr.appmgr.menu.CMSMenuOption;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Stores CMSMenuOptions (menuoption.xml): one MENU_OPTION element per option, keyed by command. */
public class MenuOptionXML extends XMLStore {
  static final String optionTag = "MENU_OPTION";
  static final String commandAttribute = "command";
  static final String labelTag = "label";
  static final String offLineTag = "offLine";
  static final String rolesTag = "assignedRoles";

  public MenuOptionXML() {
  }

  protected String getThisTagName() {
    return optionTag;
  }

  protected void addObject(Document doc, Element parent, Object obj) throws Exception {
    CMSMenuOption option = (CMSMenuOption) obj;
    Element element = doc.createElement(optionTag);
    element.setAttribute(commandAttribute, option.getCommand());
    XMLUtil.addItem(doc, element, labelTag, option.getLabel());
    XMLUtil.addItem(doc, element, offLineTag, String.valueOf(option.isOffLine()));
    // The role mask is written as the decimal text of the long.
    XMLUtil.addItem(doc, element, rolesTag, String.valueOf(option.getAssignedRoles()));
    parent.appendChild(element);
  }

  /** An element without a command yields null. */
  protected Object getObject(Element element) throws Exception {
    String command = element.getAttribute(commandAttribute);
    if (command.length() == 0)
      return null;
    CMSMenuOption option = new CMSMenuOption(command);
    // A missing label item gives a null label.
    option.setLabel(XMLUtil.getValueAsString(element, labelTag));
    // Boolean.valueOf gives true only for "true" in any case, so a missing or different offLine
    // value reads as false.
    option.setOffLine(Boolean.valueOf(XMLUtil.getValueAsString(element, offLineTag)).booleanValue());
    // A missing or non-numeric assignedRoles item throws here, and the exception ends the whole
    // read.
    option.setAssignedRoles(Long.parseLong(XMLUtil.getValueAsString(element, rolesTag).trim()));
    return option;
  }
}
