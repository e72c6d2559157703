/*
 * Keeps a static, in-memory map from "package.Class.method" keys to ordered lists of rule class
 * names, loaded from and written back to an XML file. setRepositoryFileName must run first,
 * because it loads the map and sets the file that every later change is saved to. Each change
 * (add, delete, reorder) edits the list under the class lock and rewrites the whole file. Then,
 * outside the lock, it builds an instance of the rule class and sends a RulesChangedEvent to the
 * registered listeners.
 */
package com.zentelio.cr.rules;

import com.zentelio.cr.swing.event.RuleAssignmentListener;
import com.zentelio.cr.swing.event.RulesChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The rules repository: "fq.Class.method" -> ordered rule classes, kept in rules.xml as <rules><method name><rule class/>. */
public class RuleEngine {
  /**
   * Insertion order is kept, so save writes methods in the order they were loaded or first
   * assigned; no list in it is empty, since loading skips empty methods and deleteRule drops
   * emptied keys.
   */
  private static Map repository = new LinkedHashMap();
  private static String fileName;
  private static List listeners = new ArrayList();

  /** Points the engine at a rules.xml and loads it; a missing file is an empty repository. */
  public static synchronized void setRepositoryFileName(String name) throws Exception {
    // The new map is built aside and swapped in only at the end, so a parse failure leaves the old
    // repository and file name in place.
    Map map = new LinkedHashMap();
    File file = new File(name);
    if (file.exists()) {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      // This searches all descendants in document order; a later method element with the same name
      // replaces the earlier one in the map.
      NodeList methods = doc.getDocumentElement().getElementsByTagName("method");
      for (int i = 0; i < methods.getLength(); i++) {
        Element method = (Element) methods.item(i);
        List rules = new ArrayList();
        NodeList ruleNodes = method.getElementsByTagName("rule");
        for (int j = 0; j < ruleNodes.getLength(); j++)
          rules.add(((Element) ruleNodes.item(j)).getAttribute("class"));
        if (!rules.isEmpty())
          map.put(method.getAttribute("name"), rules);
      }
    }
    fileName = name;
    repository = map;
  }

  public static void addRule(String cls, String method, String ruleClass) throws Exception {
    // The two-part overloads only join class and method with a dot, e.g. "a.Sale" and "total"
    // become "a.Sale.total".
    addRule(cls + "." + method, ruleClass);
  }

  /** Appends the rule to the key's list, saves, and fires a RULE_ASSIGNED event. */
  public static void addRule(String key, String ruleClass) throws Exception {
    synchronized (RuleEngine.class) {
      List rules = (List) repository.get(key);
      if (rules == null) {
        rules = new ArrayList();
        repository.put(key, rules);
      }
      if (rules.contains(ruleClass))
        throw new IllegalArgumentException(ruleClass + " is already assigned to " + key);
      rules.add(ruleClass);
      // save runs while still locked, so concurrent changes cannot interleave in the file; if it
      // throws, the list keeps the new rule but no event is sent.
      save();
    }
    // The event is fired outside the lock, after the change is saved; createRule needs an
    // accessible no-argument constructor on the rule class.
    fireRulesChangedEvent(new RulesChangedEvent(key, createRule(ruleClass), RulesChangedEvent.RULE_ASSIGNED));
  }

  public static void deleteRule(String cls, String method, String ruleClass) throws Exception {
    deleteRule(cls + "." + method, ruleClass);
  }

  /** Removes the rule from the key's list, saves, and fires a RULE_UNASSIGNED event. */
  public static void deleteRule(String key, String ruleClass) throws Exception {
    synchronized (RuleEngine.class) {
      List rules = (List) repository.get(key);
      if (rules == null || !rules.remove(ruleClass))
        throw new IllegalArgumentException(ruleClass + " is not assigned to " + key);
      // Removing the key when its list empties keeps save and getClassMethodForRule free of empty
      // entries.
      if (rules.isEmpty())
        repository.remove(key);
      save();
    }
    fireRulesChangedEvent(new RulesChangedEvent(key, createRule(ruleClass), RulesChangedEvent.RULE_UNASSIGNED));
  }

  public static void assignPriority(String cls, String method, String ruleClass, int newIndex) throws Exception {
    assignPriority(cls + "." + method, ruleClass, newIndex);
  }

  /** Moves the rule to position newIndex (0 = first) of the key's list, saves, and fires a RULE_PRIORITY event. */
  public static void assignPriority(String key, String ruleClass, int newIndex) throws Exception {
    synchronized (RuleEngine.class) {
      List rules = (List) repository.get(key);
      if (rules == null || !rules.contains(ruleClass))
        throw new IllegalArgumentException(ruleClass + " is not assigned to " + key);
      // The bound is the size before removal, which equals the size after re-adding; e.g. [A, B,
      // C] with C to 0 gives [A, B] then [C, A, B], and A to 2 gives [B, C] then [B, C, A].
      if (newIndex < 0 || newIndex >= rules.size())
        throw new IndexOutOfBoundsException("Priority " + newIndex + " is outside 0.." + (rules.size() - 1));
      rules.remove(ruleClass);
      rules.add(newIndex, ruleClass);
      save();
    }
    fireRulesChangedEvent(new RulesChangedEvent(key, createRule(ruleClass), RulesChangedEvent.RULE_PRIORITY));
  }

  /** The rule classes assigned to cls.method itself, in priority order. */
  public static synchronized String[] getRules(String cls, String method) {
    List rules = (List) repository.get(cls + "." + method);
    // A new array is returned, so callers cannot change the stored list through it; a method with
    // no rules gives an empty array.
    return rules == null ? new String[0] : (String[]) rules.toArray(new String[rules.size()]);
  }

  /** Every "fq.Class.method" key that holds the rule class. */
  public static synchronized String[] getClassMethodForRule(String ruleClass) {
    List keys = new ArrayList();
    Iterator it = repository.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      if (((List) e.getValue()).contains(ruleClass))
        keys.add(e.getKey());
    }
    return (String[]) keys.toArray(new String[keys.size()]);
  }

  /** The number of rule assignments over all methods of the class. */
  public static synchronized int getAssignedRuleCount(String cls) {
    int count = 0;
    Iterator it = repository.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      String key = (String) e.getKey();
      // Only keys whose part before the last dot equals cls exactly count: for "a.Sale",
      // "a.Sale.total" counts but "a.Sale.Line.total" does not; keys with no dot are skipped.
      if (key.lastIndexOf('.') > -1 && key.substring(0, key.lastIndexOf('.')).equals(cls))
        count += ((List) e.getValue()).size();
    }
    return count;
  }

  public static synchronized void addRuleAssignmentListener(RuleAssignmentListener l) {
    listeners.add(l);
  }

  public static synchronized void removeRuleAssignmentListener(RuleAssignmentListener l) {
    listeners.remove(l);
  }

  /** Calls ruleUnassigned for a RULE_UNASSIGNED event and ruleAssigned for any other. */
  public static void fireRulesChangedEvent(RulesChangedEvent e) {
    RuleAssignmentListener[] targets;
    synchronized (RuleEngine.class) {
      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners while being notified; RULE_PRIORITY events reach ruleAssigned.
      targets = (RuleAssignmentListener[]) listeners.toArray(new RuleAssignmentListener[listeners.size()]);
    }
    for (int i = 0; i < targets.length; i++) {
      if (e.getType() == RulesChangedEvent.RULE_UNASSIGNED)
        targets[i].ruleUnassigned(e);
      else
        targets[i].ruleAssigned(e);
    }
  }

  private static Rule createRule(String ruleClass) throws Exception {
    return (Rule) Class.forName(ruleClass).getDeclaredConstructor().newInstance();
  }

  private static void save() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("rules");
    doc.appendChild(root);
    Iterator it = repository.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      Element method = doc.createElement("method");
      method.setAttribute("name", (String) e.getKey());
      List rules = (List) e.getValue();
      for (int i = 0; i < rules.size(); i++) {
        Element rule = doc.createElement("rule");
        rule.setAttribute("class", (String) rules.get(i));
        method.appendChild(rule);
      }
      root.appendChild(method);
    }
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    // Makes Xalan-based transformers, such as the JDK's, indent nested elements by two spaces.
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    // fileName is null until setRepositoryFileName has run, so a change made before it fails here.
    t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
  }
}
