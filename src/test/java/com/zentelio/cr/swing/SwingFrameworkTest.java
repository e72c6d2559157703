/*
 * Exercises three Swing pieces. WizardDlg navigation is checked with steps that can jump through a
 * data event, go back to where the jump came from, and close only when finish agrees;
 * HierarchyLayout placement is checked against box sizes and gaps; ClassDlg is checked to build
 * its class tree from the files under user.classpath and to return a dotted name on OK and null on
 * Cancel.
 */
package com.zentelio.cr.swing;

import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.onEdtRethrowingErrors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.HierarchyConstraints;
import com.zentelio.cr.swing.layout.HierarchyLayout;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardDlg;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** The wizard protocol, the hierarchy layout and the class picker. */
public class SwingFrameworkTest {

  /**
   * A step whose stop fires a data event to step jumpTo and refuses to leave when jumpTo is set,
   * so the dialog moves to that step instead of the next one.
   */
  static class Step extends WizardStepPnl {
    int number;
    int jumpTo;
    int finishes;
    Step(int number) { this.number = number; }
    public int getStep() { return number; }
    /**
     * Only step 3 allows Finish, which is why the button is off on step 2.
     */
    public boolean isFinishAllowed() { return number == 3; }
    public boolean stop(WizardData data) {
      if (jumpTo == 0) return true;
      fireWizardDataUpdate(new WizardDataEvent(this, jumpTo));
      return false;
    }
    /**
     * The first finish returns false and keeps the dialog open; from the second call on it returns
     * true.
     */
    public boolean finish(WizardData data) { return ++finishes > 1; }
  }

  @Test
  public void wizardJumpsGoesBackAndFinishesOnlyWhenTheStepAgrees() throws Exception {
    final Step one = new Step(1), two = new Step(2), three = new Step(3);
    one.jumpTo = 3;
    final WizardDlg[] dlg = new WizardDlg[1];
    // Runs on the event dispatch thread with errors rethrown, so a failed assertion fails the
    // test.
    onEdtRethrowingErrors(() -> {
      dlg[0] = new WizardDlg(new Frame(), "Wizard", false);
      for (Step s : new Step[] {one, two, three}) {
        // The dialog listens to each step's data events; that is how a jump request reaches it.
        s.addWizardDataListener(dlg[0]);
        dlg[0].addStep(s);
      }
      dlg[0].setVisible(true);
      assertTrue(one.isVisible());
      // With one.jumpTo at 3, Next goes from step 1 straight to step 3, skipping 2.
      button(dlg[0], "Next >").doClick();
      assertTrue(three.isVisible());
      // Previous returns to step 1, where the jump came from, not to step 2.
      button(dlg[0], "< Previous").doClick();
      assertTrue(one.isVisible());
      one.jumpTo = 0;
      button(dlg[0], "Next >").doClick();
      assertTrue(two.isVisible());
      assertFalse(button(dlg[0], "Finish").isEnabled());
      button(dlg[0], "Next >").doClick();
      assertTrue(button(dlg[0], "Finish").isEnabled());
      // First Finish: finish returns false and the dialog stays displayable; the second returns
      // true and the dialog is disposed.
      button(dlg[0], "Finish").doClick();
      assertTrue(dlg[0].isDisplayable());
      button(dlg[0], "Finish").doClick();
      assertFalse(dlg[0].isDisplayable());
    });
  }

  @Test
  public void hierarchyPlacesEachChildALevelBelowItsParent() throws Exception {
    JPanel pnl = new JPanel(new HierarchyLayout(10, 20));
    JPanel a = box(), b = box(), c = box(), d = box();
    // Each constraint names the parent component and the level; a is the root at level 0.
    pnl.add(a, new HierarchyConstraints(null, 0));
    pnl.add(b, new HierarchyConstraints(a, 1));
    pnl.add(c, new HierarchyConstraints(a, 1));
    pnl.add(d, new HierarchyConstraints(b, 2));
    pnl.setSize(pnl.getPreferredSize());
    pnl.doLayout();
    // Boxes are 30 high and the levels 20 apart, so each level starts 50 below the one above.
    assertEquals(a.getY() + 30 + 20, b.getY());
    assertEquals(b.getY(), c.getY());
    assertEquals(b.getY() + 30 + 20, d.getY());
    // Siblings b and c sit side by side with at least the 10 gap between them.
    assertTrue(b.getX() + b.getWidth() + 10 <= c.getX());
    // The parent a lies strictly between its two children horizontally.
    assertTrue(a.getX() > b.getX() && a.getX() < c.getX());
    assertEquals(b.getX(), d.getX());
    pnl.remove(c);
    pnl.doLayout();
    // With c removed, a has one child left and lines up with b.
    assertEquals(b.getX(), a.getX());
  }

  @Test
  public void classPickerBuildsItsTreeFromTheUserClasspath() throws Exception {
    // Empty files are enough: the tree is built from folder and file names.
    File dir = Files.createTempDirectory("classes").toFile();
    new File(dir, "a/b").mkdirs();
    new File(dir, "a/b/C.class").createNewFile();
    new File(dir, "a/D.class").createNewFile();
    // The inner class file is not listed, which is why a ends up with two children, b and D.
    new File(dir, "a/D$Inner.class").createNewFile();
    System.setProperty("user.classpath", dir.getPath());
    // init reads the user.classpath just set and fills the static modelClasses tree.
    ClassDlg.init();
    TreeNode a = ((TreeNode)ClassDlg.modelClasses.getRoot()).getChildAt(0);
    assertEquals("a", a.toString());
    assertEquals(2, a.getChildCount());
    assertEquals("b", a.getChildAt(0).toString());
    assertEquals("D", a.getChildAt(1).toString());

    final ClassDlg dlg = new ClassDlg(new Frame(), "Pick", ClassDlg.CLASS);
    // The dialog is modal, so it is shown with invokeLater and the test thread polls until it is
    // showing.
    SwingUtilities.invokeLater(() -> dlg.setVisible(true));
    while (!dlg.isShowing()) Thread.sleep(50);
    onEdtRethrowingErrors(() -> {
      // Selecting the leaf C under a and b makes OK return the dotted name a.b.C.
      tree(dlg).setSelectionPath(new TreePath(((DefaultMutableTreeNode)a.getChildAt(0).getChildAt(0)).getPath()));
      button(dlg, "OK").doClick();
    });
    assertEquals("a.b.C", dlg.getSelection());
    final ClassDlg cancelled = new ClassDlg(new Frame(), "Pick", ClassDlg.CLASS);
    SwingUtilities.invokeLater(() -> cancelled.setVisible(true));
    while (!cancelled.isShowing()) Thread.sleep(50);
    onEdtRethrowingErrors(() -> button(cancelled, "Cancel").doClick());
    assertNull(cancelled.getSelection());
  }

  static javax.swing.JTree tree(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof javax.swing.JTree) return (javax.swing.JTree)child;
      // Depth-first search of the component tree; a nested match is found by calling tree again on
      // that child.
      if (child instanceof Container && tree((Container)child) != null) return tree((Container)child);
    }
    return null;
  }

  static JPanel box() {
    JPanel p = new JPanel();
    // A fixed preferred size of 40 by 30; the 30 enters the vertical arithmetic of the layout
    // test.
    p.setPreferredSize(new Dimension(40, 30));
    return p;
  }
}
