/*
 * Exercises the rule view and the rule wizard on a target project set up once for the class: one
 * application start, one rule panel and one rules.xml that the tests share. Setup writes a rule
 * source stub, a message bundle, an empty rules.xml and a properties file, then polls for the main
 * frame and opens the rule panel. The tests drive the panel through its fields and methods, wait
 * for dialogs opened from posted tasks, and check both the panel and the assignments RuleEngine
 * holds. Engine state and generated files outlive each test, so cleanUp deletes the generated
 * class files before and after the class.
 */
package com.zentelio.ab.rule;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.find;
import static com.zentelio.SwingTestSupport.findDialog;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.read;
import static com.zentelio.SwingTestSupport.showingButton;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.SwingTestSupport.waitWindow;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.rule.target.Order;
import com.zentelio.ab.rule.target.SpecialOrder;
import com.zentelio.ab.rule.target.rules.NoteRequired;
import com.zentelio.ab.rule.target.rules.NoteShort;
import com.zentelio.ab.wizard.RuleWizard;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Business Rules view and the Rule Wizard, from the AppBuilder's start, on a target project of their own. */
public class RuleJobsTest {

  /**
   * The business objects' package; the rules, the bundle and the wizard's sub-package all sit
   * under it.
   */
  static final String TARGET = "com.zentelio.ab.rule.target";
  static final String RULES = TARGET + ".rules";
  static final String BUNDLE = TARGET + ".res.RuleTexts";
  /**
   * The compiled test classes folder, shared by setup, cleanUp and the file checks; generated
   * rules and the bundle are compiled into it.
   */
  static String classes;
  static MainFrame frame;
  static RulePnl pnl;

  @BeforeClass
  public static void start() throws Exception {
    classes = new File(Order.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Removes class files a previous run may have left, so the existence checks prove this run's
    // compilation.
    cleanUp();
    // This stub text is what the source pane is later expected to show for NoteRequired.
    write("rl/src/" + RULES.replace('.', '/') + "/NoteRequired.java", "// source of NoteRequired\n");
    write("rl/src/" + BUNDLE.replace('.', '/') + ".java", "package " + TARGET + ".res;\n\nimport java.util.ListResourceBundle;\n\n"
        + "public class RuleTexts extends ListResourceBundle {\n  static final Object[][] contents = {\n    {\"OK\", \"OK\"},\n  };\n\n"
        + "  public Object[][] getContents() {\n    return contents;\n  }\n}\n");
    // An empty rules element, so the engine starts with no assignments.
    write("rl/xml/rules.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rules/>\n");
    write("rl/client_master.cfg", "MESSAGE_BUNDLE=" + BUNDLE + "\n");
    // generated rules compile into the test classes, which are on the JVM classpath, so that they load
    write("appbuilder.properties", "default.src=rl/src\ndefault.cls=" + classes + "\ndefault.xml=rl/xml\n"
        + "default.cfg=rl/client_master.cfg\nuser.classpath=" + classes + "\nrule.package=" + RULES + "\n");
    AppBuilder.main(new String[0]);
    // Polls up to 100 times, 100 ms apart (about ten seconds), for a showing main frame.
    for (int i = 0; i < 100 && frame == null; i++) {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing()) frame = (MainFrame)f;
      Thread.sleep(100);
    }
    onEdt(() -> frame.showRulesPanel());
    // The panel is looked up once and reused by every test.
    pnl = (RulePnl)find(frame, RulePnl.class);
  }

  @AfterClass
  public static void cleanUp() {
    // Deletes the class files of both generated rules and of the bundle the wizard recompiles;
    // File.delete just returns false for a missing file.
    for (String name : new String[] {RULES + ".GenRule", RULES + ".wiz.WizRule", BUNDLE})
      new File(classes, name.replace('.', '/') + ".class").delete();
  }

  @Test
  public void businessObjectAssignMoveUnassignAndAssignments() throws Exception {
    // "..." opens ClassDlg on the business objects and picks SpecialOrder
    SwingUtilities.invokeLater(() -> pnl.btnClass.doClick());
    // The class button's dialog is awaited after a posted click, then SpecialOrder is picked by
    // its dotted name.
    pick((ClassDlg)waitWindow(ClassDlg.class), TARGET + ".SpecialOrder");
    assertEquals("SpecialOrder", pnl.fldClass.getText());
    // SpecialOrder lists addNote and setCustomer from Order besides its own approve, and three
    // icons are shown.
    assertEquals("[addNote, approve, setCustomer]", methods());
    assertEquals(3, ((Container)pnl.pnlIcons).getComponentCount());

    // double-click on the Order icon switches to Order; assign two rules to addNote
    RuleIcon orderIcon = icon(Order.class);
    // A MOUSE_CLICKED event with click count 2 at (5, 5) is the double-click that switches the
    // panel to Order.
    onEdt(() -> orderIcon.dispatchEvent(new MouseEvent(orderIcon, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    assertEquals("Order", pnl.fldClass.getText());
    assertEquals("[addNote, setCustomer]", methods());
    onEdt(() -> pnl.lstMethods.setSelectedIndex(0));
    // Rules keep the order they are assigned in, so NoteShort comes first and NoteRequired second.
    assign(NoteShort.class);
    assign(NoteRequired.class);
    String key = Order.class.getName() + ".addNote";
    assertEquals(Arrays.asList(NoteShort.class.getName(), NoteRequired.class.getName()), Arrays.asList(RuleEngine.getRules(Order.class.getName(), "addNote")));
    // The icon counts the rules on its class's methods: two on addNote.
    assertEquals(2, orderIcon.getAssignedCount());
    // the Assignments tab follows the rule just assigned
    assertEquals(1, pnl.tblAssignments.getRowCount());
    // The table lists the single assignment of the rule assigned last, NoteRequired on addNote.
    assertEquals("addNote", pnl.tblAssignments.getValueAt(0, 1));

    // selecting a rule shows its source and its assignments; Move Up / Down change rules.xml
    onEdt(() -> pnl.lstAssigned.setSelectedIndex(1));
    // Index 1 is NoteRequired; selecting it loads its class name and the stub source written in
    // setup.
    assertEquals(NoteRequired.class.getName(), pnl.pnlSource.fldClass.getText());
    assertTrue(pnl.pnlSource.txtSource.getText().contains("source of NoteRequired"));
    assertEquals(Order.class.getName(), pnl.tblAssignments.getValueAt(0, 0));
    assertEquals("addNote", pnl.tblAssignments.getValueAt(0, 1));
    // The move is written to rules.xml at once, which the position of the two class names in the
    // file shows.
    onEdt(() -> pnl.moveRuleUp());
    assertTrue(read("rl/xml/rules.xml").indexOf(NoteRequired.class.getName()) < read("rl/xml/rules.xml").indexOf(NoteShort.class.getName()));
    // After the move index 1 holds NoteShort, so unassigning it empties its assignment table and
    // leaves the icon at one rule.
    onEdt(() -> pnl.lstAssigned.setSelectedIndex(1));
    onEdt(() -> pnl.unassignRule());
    assertEquals(0, pnl.tblAssignments.getRowCount());
    assertEquals(1, orderIcon.getAssignedCount());

    // rules.xml survives a restart of the engine
    RuleEngine.setRepositoryFileName("rl/xml/rules.xml");
    // Reloading the repository from disk shows the move and the removal were stored.
    assertEquals(Arrays.asList(NoteRequired.class.getName()), Arrays.asList(RuleEngine.getRules(Order.class.getName(), "addNote")));

    // on SpecialOrder, a click on the rule in the All Rules tree lists its assignment; a double-click jumps to it
    RuleIcon specialIcon = icon(SpecialOrder.class);
    onEdt(() -> specialIcon.dispatchEvent(new MouseEvent(specialIcon, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    assertEquals("SpecialOrder", pnl.fldClass.getText());
    // A plain click on NoteRequired in the All Rules tree fills the table with its one assignment,
    // on Order.addNote.
    clickRule(NoteRequired.class.getName(), 0);
    assertEquals(1, pnl.tblAssignments.getRowCount());
    onEdt(() -> {
      pnl.tblAssignments.setRowSelectionInterval(0, 0);
      // A double-click on the selected assignment row switches the panel to Order with addNote
      // selected.
      pnl.tblAssignments.dispatchEvent(new MouseEvent(pnl.tblAssignments, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    assertEquals("Order", pnl.fldClass.getText());
    assertEquals("addNote", ((Method)method(pnl.lstMethods.getSelectedValue())).getName());
    assertEquals(key, RuleEngine.getClassMethodForRule(NoteRequired.class.getName())[0]);
  }

  @Test
  public void newRuleEditCompileAndDelete() throws Exception {
    onEdt(() -> {
      // Starts on Order with setCustomer, index 1, so the new rule is assigned to that method.
      pnl.setBusinessObject(Order.class);
      pnl.lstMethods.setSelectedIndex(1);
    });
    assertEquals("setCustomer", ((Method)method(pnl.lstMethods.getSelectedValue())).getName());

    // File > New Rule...: GenDlg, RuleGen, saved, compiled, loaded and assigned
    SwingUtilities.invokeLater(() -> pnl.generateRule());
    Dialog gen = (Dialog)findDialog("Generate Rule");
    onEdt(() -> {
      GenDlg dlg = (GenDlg)gen;
      dlg.edtClassName.setText("GenRule");
      dlg.edtRuleName.setText("Generated Rule");
      // quotes in the description must still give a rule that compiles
      dlg.txtDesc.setText("A rule made by the \"New Rule\" dialog");
      showingButton(dlg, "OK").doClick();
    });
    File source = new File("rl/src/" + RULES.replace('.', '/') + "/GenRule.java");
    File cls = new File(classes, RULES.replace('.', '/') + "/GenRule.class");
    // Generation, compiling and assignment end after the dialog closes, so the test waits until
    // setCustomer has its one rule.
    waitFor(() -> RuleEngine.getRules(Order.class.getName(), "setCustomer").length == 1);
    assertEquals(RULES + ".GenRule", RuleEngine.getRules(Order.class.getName(), "setCustomer")[0]);
    // The generated source holds an execute method taking the Order and a Date.
    assertTrue(read(source.getPath()).contains("private RulesInfo execute(Order order, Date date1)"));
    assertTrue(cls.exists());

    // the source pane: a compile error shows in TextAreaDlg; Save writes the edited text
    onEdt(() -> pnl.pnlSource.txtSource.setText(pnl.pnlSource.txtSource.getText() + "broken"));
    // Compiling after a stray word was appended must fail.
    SwingUtilities.invokeLater(() -> pnl.pnlSource.btnCompile.doClick());
    // The compile error appears in a dialog titled Error whose text area names the source file.
    Dialog error = (Dialog)findDialog("Error");
    assertTrue(((JTextArea)find(error, JTextArea.class)).getText().contains("GenRule.java"));
    onEdt(() -> showingButton(error, "OK").doClick());
    onEdt(() -> {
      String text = pnl.pnlSource.txtSource.getText();
      // Cuts the text back at the last occurrence of the stray word, restoring the compilable
      // source before saving.
      pnl.pnlSource.txtSource.setText(text.substring(0, text.lastIndexOf("broken")));
      pnl.pnlSource.btnSave.doClick();
      // The class file is deleted so that its reappearance proves the next compile ran.
      cls.delete();
    });
    assertFalse(read(source.getPath()).contains("broken"));
    SwingUtilities.invokeLater(() -> pnl.pnlSource.btnCompile.doClick());
    waitFor(() -> cls.exists());

    // File > Close with an edit: closing the save prompt by its window control keeps the source open
    onEdt(() -> pnl.pnlSource.txtSource.setText(pnl.pnlSource.txtSource.getText() + " "));
    // Starts true, so waiting for false only succeeds once closeFile has returned false, that is,
    // the close was abandoned.
    final boolean[] closed = {true};
    SwingUtilities.invokeLater(() -> closed[0] = pnl.closeFile());
    // The save prompt's title is the rule class name shown in the source pane.
    Dialog prompt = (Dialog)findDialog(pnl.pnlSource.fldClass.getText());
    // The prompt is closed by its window control rather than by one of its buttons.
    onEdt(() -> prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING)));
    waitFor(() -> !closed[0]);
    // Saving clears the pending edit before the rule is deleted.
    onEdt(() -> pnl.pnlSource.btnSave.doClick());

    // Delete Rule (All Rules popup, on the node right-clicked while none is selected) removes .java and .class
    onEdt(() -> {
      // The rule is unassigned first, since Delete Rule refuses a rule that still has assignments,
      // as the last test shows.
      pnl.lstAssigned.setSelectedIndex(0);
      pnl.unassignRule();
    });
    onEdt(() -> pnl.treeRules.clearSelection());
    // META_MASK makes clickRule send a right-click popup trigger without selecting the node.
    clickRule(RULES + ".GenRule", InputEvent.META_MASK);
    // The menu item is looked for across all windows and clicked from a posted task, leaving this
    // thread free to wait for the confirmation.
    SwingUtilities.invokeLater(() -> {
      for (Window w : Window.getWindows())
        for (Component c : all(w))
          if (c instanceof JMenuItem && c.isShowing() && "Delete Rule".equals(((JMenuItem)c).getText())) ((JMenuItem)c).doClick();
    });
    Dialog confirm = (Dialog)findDialog("Delete Rule");
    assertTrue(((javax.swing.JOptionPane)find(confirm, javax.swing.JOptionPane.class)).getMessage().toString().contains("GenRule"));
    onEdt(() -> showingButton(confirm, "OK").doClick());
    // Deletion removes both the source and the class file; waitFor polls until neither exists.
    waitFor(() -> !source.exists() && !cls.exists());
  }

  @Test
  public void ruleWizardGeneratesAssignsAndResourcesTheReason() throws Exception {
    // the chosen rule package has no folder under default.src yet
    System.setProperty("rule.package", RULES + ".wiz");
    SwingUtilities.invokeLater(() -> RuleWizard.launchRuleWizard(frame));
    WizardDlg dlg = (WizardDlg)waitWindow(WizardDlg.class);
    // The first step takes index 0 of its list.
    onEdt(() -> {
      ((JList)find(dlg, JList.class)).setSelectedIndex(0);
      showingButton(dlg, "Next >").doClick();
      System.setProperty("rule.package", RULES);
    });
    onEdt(() -> {
      JTree tree = (JTree)find(dlg, JTree.class);
      // The business object is picked in the tree by the dotted parts of SpecialOrder's name.
      tree.setSelectionPath(path(tree.getModel(), (TARGET + ".SpecialOrder").split("\\.")));
      showingButton(dlg, "Next >").doClick();
    });
    onEdt(() -> {
      JList list = (JList)find(dlg, JList.class);
      // Selects the approve entry by its Method name.
      for (int i = 0; i < list.getModel().getSize(); i++)
        if (((Method)list.getModel().getElementAt(i)).getName().equals("approve")) list.setSelectedIndex(i);
      showingButton(dlg, "Next >").doClick();
    });
    onEdt(() -> {
      ((JTextField)find(dlg, JTextField.class)).setText("WizRule");
      showingButton(dlg, "Next >").doClick();
    });
    // The rule's description goes in the first text area and its display name in the text field.
    onEdt(() -> {
      ((JTextArea)find(dlg, JTextArea.class, 0)).setText("The approver must be named");
      ((JTextField)find(dlg, JTextField.class)).setText("Approver Named");
      showingButton(dlg, "Next >").doClick();
    });
    // The rule code, the reason text and the bundle that receives the reason as a key.
    onEdt(() -> {
      ((JTextArea)find(dlg, JTextArea.class, 0)).setText("if (string1 == null) return new RulesInfo();");
      ((JTextField)find(dlg, JTextField.class, 0)).setText("Approver missing");
      ((JTextField)find(dlg, JTextField.class, 1)).setText(BUNDLE);
      showingButton(dlg, "Next >").doClick();
    });
    assertTrue(showingButton(dlg, "Finish").isEnabled());
    // Finish is posted rather than run inline, and the test then waits until the dialog has
    // closed.
    SwingUtilities.invokeLater(() -> showingButton(dlg, "Finish").doClick());
    waitFor(() -> !dlg.isShowing());

    String source = read("rl/src/" + RULES.replace('.', '/') + "/wiz/WizRule.java");
    assertTrue(source, source.contains("if (string1 == null) return new RulesInfo();"));
    // The reason text becomes the argument of the RulesInfo the generated code returns.
    assertTrue(source, source.contains("return new RulesInfo(\"Approver missing\");"));
    assertTrue(new File(classes, RULES.replace('.', '/') + "/wiz/WizRule.class").exists());
    assertEquals(Arrays.asList(RULES + ".wiz.WizRule"), Arrays.asList(RuleEngine.getRules(SpecialOrder.class.getName(), "approve")));
    assertTrue(read("rl/xml/rules.xml").contains(RULES + ".wiz.WizRule"));
    // The reason is added to the bundle as a key with itself as value, and the bundle is
    // recompiled into the class folder.
    assertTrue(read("rl/src/" + BUNDLE.replace('.', '/') + ".java").contains("{\"Approver missing\", \"Approver missing\"},"));
    assertTrue(new File(classes, BUNDLE.replace('.', '/') + ".class").exists());
  }

  @Test
  public void inheritedAndStillAssignedRulesAreRefused() throws Exception {
    String order = Order.class.getName();
    String special = SpecialOrder.class.getName();
    // Assigned straight through the engine: NoteRequired on Order's setCustomer and NoteShort on
    // SpecialOrder's own key for it.
    RuleEngine.addRule(order, "setCustomer", NoteRequired.class.getName());
    RuleEngine.addRule(special, "setCustomer", NoteShort.class.getName());
    try {
      onEdt(() -> {
        pnl.setBusinessObject(SpecialOrder.class);
        // Picks setCustomer by its Method name, since its list index depends on the inherited
        // methods.
        for (int i = 0; i < pnl.modelMethods.size(); i++)
          if (((Method)method(pnl.modelMethods.get(i))).getName().equals("setCustomer")) pnl.lstMethods.setSelectedIndex(i);
      });
      // own rules first, then the inherited one
      assertEquals(2, pnl.modelAssignRule.size());
      // Index 0 is SpecialOrder's own NoteShort, which cannot go below the inherited rule.
      onEdt(() -> pnl.lstAssigned.setSelectedIndex(0));
      assertTrue(refused(() -> pnl.moveRuleDown(), "Move Down").contains("cannot be any lower"));
      // Index 1 is NoteRequired, inherited from Order: it can be neither moved up nor unassigned
      // here.
      onEdt(() -> pnl.lstAssigned.setSelectedIndex(1));
      assertTrue(refused(() -> pnl.moveRuleUp(), "Move Up").contains("inherited"));
      assertTrue(refused(() -> pnl.unassignRule(), "Unssign").contains("parent"));
      // The refusals changed nothing: SpecialOrder still has only NoteShort.
      assertEquals(Arrays.asList(NoteShort.class.getName()), Arrays.asList(RuleEngine.getRules(special, "setCustomer")));
      // Delete Rule refuses a rule that is still assigned somewhere
      onEdt(() -> pnl.treeRules.setSelectionPath(path(pnl.treeRules.getModel(), NoteShort.class.getName().split("\\."))));
      assertTrue(refused(() -> pnl.deleteRule(), "Delete Rule").contains("still has method assignments"));
      // The refused deletion leaves the rule's class file in place.
      assertTrue(new File(classes, NoteShort.class.getName().replace('.', '/') + ".class").exists());
    } finally {
      // Removes both assignments whatever happened, so later tests find setCustomer without these
      // rules.
      RuleEngine.deleteRule(special, "setCustomer", NoteShort.class.getName());
      RuleEngine.deleteRule(order, "setCustomer", NoteRequired.class.getName());
    }
  }

  /** Runs the action, expects its message dialog and returns the message after pressing OK. */
  static String refused(Runnable action, String title) throws Exception {
    // Posted so this thread can wait for the message dialog by its title.
    SwingUtilities.invokeLater(action);
    Dialog dlg = (Dialog)findDialog(title);
    // String.valueOf turns any message object, even null, into text.
    String message = String.valueOf(((javax.swing.JOptionPane)find(dlg, javax.swing.JOptionPane.class)).getMessage());
    onEdt(() -> showingButton(dlg, "OK").doClick());
    // Lets work queued after the OK click finish before the message is returned.
    onEdt(() -> { });
    return message;
  }

  // --- helpers ---

  static String methods() {
    // Joins the method names with commas inside brackets, the shape List.toString gives, for
    // example [addNote, setCustomer].
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < pnl.modelMethods.size(); i++)
      b.append(b.length() == 0 ? "" : ", ").append(((Method)method(pnl.modelMethods.get(i))).getName());
    return "[" + b + "]";
  }

  /** The Method of a methods-list entry (RulePnl's private AssignedMethod). */
  static Object method(Object assignedMethod) {
    try {
      // The entry keeps its Method in a private field, read through reflection; any failure
      // becomes an AssertionError.
      java.lang.reflect.Field f = assignedMethod.getClass().getDeclaredField("aMethod");
      f.setAccessible(true);
      return f.get(assignedMethod);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static RuleIcon icon(Class cls) {
    // Each icon carries the full class name as its component name.
    for (Component c : ((Container)pnl.pnlIcons).getComponents())
      if (cls.getName().equals(c.getName())) return (RuleIcon)c;
    throw new AssertionError("no icon " + cls.getName());
  }

  /** Edit > Assign Rule: RulesDlg, pick the rule, OK. */
  static void assign(Class rule) throws Exception {
    SwingUtilities.invokeLater(() -> pnl.assignRule());
    // assignRule is posted and its dialog awaited, so this thread can pick the rule while the
    // action is still running.
    Window dlg = waitWindow(RulesDlg.class);
    onEdt(() -> {
      JTree tree = (JTree)find(dlg, JTree.class);
      // The rule is found by its package parts, with its simple name matching the leaf.
      tree.setSelectionPath(path(tree.getModel(), rule.getName().split("\\.")));
      showingButton(dlg, "OK").doClick();
    });
    onEdt(() -> { });
  }

  /** A click (modifiers 0) or right-click (META_MASK) on a rule of the All Rules tree. */
  static void clickRule(String ruleClass, int modifiers) throws Exception {
    onEdt(() -> {
      TreePath path = path(pnl.treeRules.getModel(), ruleClass.split("\\."));
      // The parent is expanded and the path scrolled into view so getPathBounds returns the node's
      // rectangle instead of null.
      pnl.treeRules.expandPath(path.getParentPath());
      pnl.treeRules.scrollPathToVisible(path);
      // Only the plain click selects the node; the right-click leaves the selection as it is.
      if (modifiers == 0) pnl.treeRules.setSelectionPath(path);
      Rectangle r = pnl.treeRules.getPathBounds(path);
      // Click count 1, two pixels inside the node's bounds; a non-zero modifier also sets the
      // popup trigger and button 3.
      pnl.treeRules.dispatchEvent(new MouseEvent(pnl.treeRules, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 2, r.y + 2, 1,
          modifiers != 0, modifiers != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    });
  }

  /** The tree path by node names; a rule leaf matches its class's simple name. */
  static TreePath path(TreeModel model, String[] parts) {
    // Walks from the root matching each part against the children; a rule leaf holds an
    // AssignedRule and is compared by its rule's simple class name, so the last part NoteShort
    // matches that leaf.
    Object node = model.getRoot();
    TreePath path = new TreePath(node);
    for (String part : parts) {
      Object next = null;
      for (int i = 0; i < model.getChildCount(node); i++) {
        Object child = model.getChild(node, i);
        Object user = ((DefaultMutableTreeNode)child).getUserObject();
        String name = user instanceof RulePnl.RuleAssignedTreeRenderer.AssignedRule
            ? ((RulePnl.RuleAssignedTreeRenderer.AssignedRule)user).aRule.getClass().getSimpleName() : String.valueOf(user);
        if (name.equals(part)) next = child;
      }
      // A missing part fails the test at once, naming that part.
      if (next == null) throw new AssertionError("no node " + part);
      node = next;
      path = path.pathByAddingChild(node);
    }
    return path;
  }

  static void pick(ClassDlg dlg, String name) throws Exception {
    onEdt(() -> {
      JTree tree = (JTree)find(dlg, JTree.class);
      // Selects the class in the dialog's tree by its dotted name and confirms with OK.
      tree.setSelectionPath(path(tree.getModel(), name.split("\\.")));
      showingButton(dlg, "OK").doClick();
    });
    onEdt(() -> { });
  }

  /** The index-th showing component of that type. */
}
