package com.zentelio.ab.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentelio.ab.rule.target.Order;
import com.zentelio.ab.rule.target.SpecialOrder;
import com.zentelio.ab.rule.target.rules.NoteRequired;
import com.zentelio.ab.rule.target.rules.NoteShort;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.event.RuleAssignmentListener;
import com.zentelio.cr.swing.event.RulesChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The rule-priority rules of rules.xml that the Business Rules view and the Rule Wizard rest on. */
public class RuleEngineTest {

  static final String ORDER = Order.class.getName();
  static final String REQUIRED = NoteRequired.class.getName();
  static final String SHORT = NoteShort.class.getName();

  @Test
  public void priorityOrderIsKeptSavedAndReloaded() throws Exception {
    File file = File.createTempFile("rules", ".xml");
    file.delete();
    RuleEngine.setRepositoryFileName(file.getPath());
    final List<String> events = new ArrayList<String>();
    RuleAssignmentListener l = new RuleAssignmentListener() {
      public void ruleAssigned(RulesChangedEvent e) { events.add("+" + e.getRuleKey() + ":" + e.getRule().getName()); }
      public void ruleUnassigned(RulesChangedEvent e) { events.add("-" + e.getRuleKey() + ":" + e.getRule().getName()); }
    };
    RuleEngine.addRuleAssignmentListener(l);

    // both call forms share one key; rules keep the order they were added in
    RuleEngine.addRule(ORDER, "addNote", SHORT);
    RuleEngine.addRule(ORDER + ".addNote", REQUIRED);
    RuleEngine.addRule(SpecialOrder.class.getName(), "approve", SHORT);
    assertEquals(Arrays.asList(SHORT, REQUIRED), Arrays.asList(RuleEngine.getRules(ORDER, "addNote")));
    // a new priority moves the rule to that index
    RuleEngine.assignPriority(ORDER, "addNote", REQUIRED, 0);
    assertEquals(Arrays.asList(REQUIRED, SHORT), Arrays.asList(RuleEngine.getRules(ORDER, "addNote")));
    // the class count covers only the class's own methods
    assertEquals(2, RuleEngine.getAssignedRuleCount(ORDER));
    assertEquals(Arrays.asList(ORDER + ".addNote", SpecialOrder.class.getName() + ".approve"), Arrays.asList(RuleEngine.getClassMethodForRule(SHORT)));

    // saved at once: a fresh load gives the same order
    RuleEngine.setRepositoryFileName(file.getPath());
    assertEquals(Arrays.asList(REQUIRED, SHORT), Arrays.asList(RuleEngine.getRules(ORDER, "addNote")));

    // every change is announced with the rule it concerns
    RuleEngine.deleteRule(ORDER + ".addNote", SHORT);
    assertEquals(Arrays.asList("+" + ORDER + ".addNote:NoteShort", "+" + ORDER + ".addNote:NoteRequired",
        "+" + SpecialOrder.class.getName() + ".approve:NoteShort", "+" + ORDER + ".addNote:NoteRequired",
        "-" + ORDER + ".addNote:NoteShort"), events);
    RuleEngine.removeRuleAssignmentListener(l);
    file.delete();
  }

  @Test
  public void wrongAssignmentsAndPrioritiesAreRefused() throws Exception {
    File file = File.createTempFile("rules", ".xml");
    file.delete();
    RuleEngine.setRepositoryFileName(file.getPath());
    // nothing assigned: empty arrays, never null
    assertEquals(0, RuleEngine.getRules(ORDER, "addNote").length);
    assertEquals(0, RuleEngine.getClassMethodForRule(SHORT).length);
    RuleEngine.addRule(ORDER, "addNote", SHORT);
    assertRefused(() -> RuleEngine.addRule(ORDER, "addNote", SHORT));
    assertRefused(() -> RuleEngine.assignPriority(ORDER, "addNote", SHORT, 1));
    assertRefused(() -> RuleEngine.assignPriority(ORDER, "addNote", REQUIRED, 0));
    assertRefused(() -> RuleEngine.deleteRule(ORDER, "addNote", REQUIRED));
    assertEquals(Arrays.asList(SHORT), Arrays.asList(RuleEngine.getRules(ORDER, "addNote")));
    // the last rule of a method leaves no empty entry behind
    RuleEngine.deleteRule(ORDER, "addNote", SHORT);
    RuleEngine.setRepositoryFileName(file.getPath());
    assertEquals(0, RuleEngine.getAssignedRuleCount(ORDER));
    assertTrue(!new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("addNote"));
    file.delete();
  }

  interface Call { void run() throws Exception; }

  static void assertRefused(Call call) {
    try {
      call.run();
      fail("accepted");
    } catch (Exception expected) {
    }
  }
}
