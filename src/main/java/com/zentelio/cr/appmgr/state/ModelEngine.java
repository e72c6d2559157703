package com.zentelio.cr.appmgr.state;

import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The master navigation model in model.xml: the home applet, and for each parent applet its
 * connections to child applets by index. A deleted connection keeps its slot, so the other
 * indexes never move. Every change is written to the file at once.
 */
public class ModelEngine {
  private static final String modelTag = "MODEL";
  private static final String homeTag = "home";
  private static final String appletTag = "APPLET";
  private static final String appletIdAttribute = "id";
  private static final String connectTag = "CONNECT";
  private static final String deletedAttribute = "deleted";

  private static String fileName;
  private static String home;
  private static LinkedHashMap connects;
  private static HashMap applets = new HashMap();

  public static synchronized void setMasterModelFileName(String name) {
    fileName = name;
    connects = null;
  }

  /** The home applet's class name, or null when none is set. */
  public static synchronized String getHome() throws ModelException {
    load();
    return home;
  }

  /** Sets the home applet; an empty name clears it, any other must be a CMSApplet class. */
  public static synchronized void setHome(String className) throws ModelException {
    load();
    if (className == null || className.length() == 0)
      home = null;
    else {
      try {
        Class cls = Class.forName(className, false, ModelEngine.class.getClassLoader());
        if (!CMSApplet.class.isAssignableFrom(cls))
          throw new ModelException(className + " is not a CMSApplet.");
      }
      catch (ClassNotFoundException ex) {
        throw new ModelException("The home applet " + className + " was not found.", ex);
      }
      home = className;
    }
    save();
  }

  /** The parent's connections in index order, deleted ones included; null if it has none. */
  public static synchronized ConnectHolder[] getConnectHolders(String parent) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    return list == null ? null : (ConnectHolder[]) list.toArray(new ConnectHolder[list.size()]);
  }

  /** The children the parent is connected to, each once, in index order; null if it has none. */
  public static synchronized String[] getChildApplets(String parent) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    if (list == null)
      return null;
    ArrayList children = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      ConnectHolder holder = (ConnectHolder) list.get(i);
      if (!holder.isConnectDeleted() && !children.contains(holder.getCMSAppletClassName()))
        children.add(holder.getCMSAppletClassName());
    }
    return (String[]) children.toArray(new String[children.size()]);
  }

  /** Every applet the model names: the home, the parents and their connected children. */
  public static synchronized String[] getAllApplets() throws ModelException {
    load();
    ArrayList all = new ArrayList();
    if (home != null)
      all.add(home);
    for (Iterator it = connects.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      if (!all.contains(entry.getKey()))
        all.add(entry.getKey());
      List list = (List) entry.getValue();
      for (int i = 0; i < list.size(); i++) {
        ConnectHolder holder = (ConnectHolder) list.get(i);
        if (!holder.isConnectDeleted() && !all.contains(holder.getCMSAppletClassName()))
          all.add(holder.getCMSAppletClassName());
      }
    }
    return (String[]) all.toArray(new String[all.size()]);
  }

  /**
   * Removes the applet from the model: its own connections, every connection to it (their slots
   * are kept as deleted) and the home if it was the home. Returns whether anything changed.
   */
  public static synchronized boolean deleteApplet(String className) throws ModelException {
    load();
    boolean changed = connects.remove(className) != null;
    if (className.equals(home)) {
      home = null;
      changed = true;
    }
    for (Iterator it = connects.values().iterator(); it.hasNext(); )
      changed |= markDeleted((List) it.next(), className);
    applets.remove(className);
    if (changed)
      save();
    return changed;
  }

  /** The index of the parent's connection to the child, or -1 if there is none. */
  public static synchronized int getConnectIndex(String parent, String child) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        ConnectHolder holder = (ConnectHolder) list.get(i);
        if (!holder.isConnectDeleted() && holder.getCMSAppletClassName().equals(child))
          return i;
      }
    }
    return -1;
  }

  /** Adds a connection from parent to child in a new slot and returns its index. */
  public static synchronized int addConnect(String parent, String child) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    if (list == null) {
      list = new ArrayList();
      connects.put(parent, list);
    }
    list.add(new ConnectHolder(list.size(), child, false));
    save();
    return list.size() - 1;
  }

  /** Points the parent's slot at index to the child. */
  public static synchronized void setConnectionAt(String parent, String child, int index) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    if (list == null || index < 0 || index >= list.size())
      throw new ModelException(parent + " has no connection " + index + ".");
    list.set(index, new ConnectHolder(index, child, false));
    save();
  }

  /** Marks the parent's connections to the child deleted; their slots stay. */
  public static synchronized void deleteConnect(String parent, String child) throws ModelException {
    load();
    List list = (List) connects.get(parent);
    if (list != null && markDeleted(list, child))
      save();
  }

  /** The applet instance of that class, made once; null if the class is not a loadable CMSApplet. */
  static synchronized CMSApplet getApplet(String className) {
    CMSApplet applet = (CMSApplet) applets.get(className);
    if (applet == null) {
      try {
        applet = (CMSApplet) Class.forName(className).newInstance();
        applets.put(className, applet);
      }
      catch (Exception ex) {
        System.out.println("ModelEngine.getApplet()->" + className + ": " + ex);
      }
    }
    return applet;
  }

  private static boolean markDeleted(List list, String child) {
    boolean changed = false;
    for (int i = 0; i < list.size(); i++) {
      ConnectHolder holder = (ConnectHolder) list.get(i);
      if (!holder.isConnectDeleted() && holder.getCMSAppletClassName().equals(child)) {
        list.set(i, new ConnectHolder(i, child, true));
        changed = true;
      }
    }
    return changed;
  }

  /** Reads the file once after its name is set; a file not yet written is an empty model. */
  private static void load() throws ModelException {
    if (connects != null)
      return;
    home = null;
    LinkedHashMap map = new LinkedHashMap();
    if (new File(fileName).exists()) {
      try {
        Element root = XMLUtil.parse(fileName).getDocumentElement();
        String value = XMLUtil.getValueAsString(root, homeTag);
        if (value != null && value.length() > 0)
          home = value;
        List parents = XMLUtil.getChildren(root, appletTag);
        for (int i = 0; i < parents.size(); i++) {
          Element appletElement = (Element) parents.get(i);
          List slots = XMLUtil.getChildren(appletElement, connectTag);
          ArrayList list = new ArrayList();
          for (int j = 0; j < slots.size(); j++) {
            Element slot = (Element) slots.get(j);
            list.add(new ConnectHolder(j, slot.getTextContent(),
                                       Boolean.valueOf(slot.getAttribute(deletedAttribute)).booleanValue()));
          }
          map.put(appletElement.getAttribute(appletIdAttribute), list);
        }
      }
      catch (Exception ex) {
        throw new ModelException("Unable to read " + fileName + ": " + ex.getMessage(), ex);
      }
    }
    connects = map;
  }

  private static void save() throws ModelException {
    try {
      Document doc = XMLUtil.newDocument();
      Element root = doc.createElement(modelTag);
      doc.appendChild(root);
      XMLUtil.addItem(doc, root, homeTag, home);
      for (Iterator it = connects.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        Element appletElement = doc.createElement(appletTag);
        appletElement.setAttribute(appletIdAttribute, (String) entry.getKey());
        List list = (List) entry.getValue();
        for (int i = 0; i < list.size(); i++) {
          ConnectHolder holder = (ConnectHolder) list.get(i);
          Element slot = doc.createElement(connectTag);
          slot.setAttribute(deletedAttribute, String.valueOf(holder.isConnectDeleted()));
          slot.appendChild(doc.createTextNode(holder.getCMSAppletClassName()));
          appletElement.appendChild(slot);
        }
        root.appendChild(appletElement);
      }
      Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
      try {
        writer.write(XMLUtil.toText(doc));
      }
      finally {
        writer.close();
      }
    }
    catch (Exception ex) {
      throw new ModelException("Unable to write " + fileName + ": " + ex.getMessage(), ex);
    }
  }
}
