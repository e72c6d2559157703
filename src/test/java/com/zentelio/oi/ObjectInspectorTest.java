/*
 * Writes a Sample to sample.ser in the working folder, names it in object_file and builds the
 * ObjectInspector, then drives its MainFrame and panel directly. The test checks the member tree,
 * method calls with arguments entered in the argument dialog, saving the changed object to
 * saved.ser, and on window close the start folder written to objectinspector.properties. A
 * security manager turns the exit into a SecurityException so the JVM keeps running.
 */
package com.zentelio.oi;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.findWindow;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.util.ObjectStore;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.security.Permission;
import java.util.Date;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** Open, invoke, save and exit of the Object Inspector, on an object of its own. */
public class ObjectInspectorTest {

  /**
   * describe records its arguments in last, so the saved object shows which call ran; getCounts
   * returns a longer array on each call; secret is private.
   */
  public static class Sample implements Serializable {
    public String label = "sample";
    public String last = "";
    public String describe(String s, int n, boolean b, Date d) {
      // getYear counts from 1900, so adding 1900 turns the 03/04/2005 date into 2005 in either
      // day-month order.
      last = s + "/" + n + "/" + b + "/" + (d.getYear() + 1900);
      return last;
    }
    public int calls = 1;
    public int[] getCounts() {
      // calls starts at 1, so the first invoke returns 2 elements and the second 3.
      return new int[++calls];
    }
    private String secret() {
      return "hidden";
    }
  }

  @Test
  public void opensInvokesSavesAndExits() throws Exception {
    File file = new File("sample.ser");
    new ObjectStore(file.getPath()).write(new Sample());
    System.setProperty("object_file", file.getPath());
    final ObjectInspector[] inspector = new ObjectInspector[1];
    SwingUtilities.invokeAndWait(() -> inspector[0] = new ObjectInspector());
    final MainFrame frame = (MainFrame)findWindow("Object Inspector - " + file.getPath());
    final ObjectInspectorPnl pnl = frame.pnlObjectInspector;

    // O1: fields and methods of the object's class
    assertEquals(Sample.class.getName(), label(pnl.rootNode));
    assertTrue(hasChild(pnl.rootNode, "class java.lang.String label"));
    DefaultMutableTreeNode describe = child(pnl.rootNode, "describe");
    DefaultMutableTreeNode counts = child(pnl.rootNode, "getCounts");

    // O2: the four kinds of arguments through the argument dialog; a box left unticked passes false
    invokeDescribe(pnl, describe, false);
    // The untagged checkbox passes false; the text fields take their values by argument index.
    waitFor(() -> describe.getChildCount() == 1 && label((DefaultMutableTreeNode)describe.getChildAt(0)).equals("abc/12/false/2005"));
    invokeDescribe(pnl, describe, true);
    waitFor(() -> describe.getChildCount() == 1 && label((DefaultMutableTreeNode)describe.getChildAt(0)).equals("abc/12/true/2005"));
    // The second call replaced the first result instead of adding a node.
    assertEquals(1, describe.getChildCount());

    // an array result gives a node per element, and a second invoke refreshes the branch
    click(pnl, counts);
    waitFor(() -> counts.getChildCount() == 2);
    // The branch is expanded before the second invoke, and the third element's row is then checked
    // to be visible.
    onEdt(() -> pnl.objectTree.expandPath(new TreePath(counts.getPath())));
    click(pnl, counts);
    waitFor(() -> counts.getChildCount() == 3);
    onEdt(() -> assertTrue(pnl.objectTree.getRowForPath(new TreePath(((DefaultMutableTreeNode)counts.getChildAt(2)).getPath())) >= 0));
    // a listed private method runs too
    DefaultMutableTreeNode secret = child(pnl.rootNode, "secret");
    click(pnl, secret);
    waitFor(() -> secret.getChildCount() == 1 && label((DefaultMutableTreeNode)secret.getChildAt(0)).equals("hidden"));

    // O3: Save writes the changed object back
    File saved = new File("saved.ser");
    // saveFile opens a modal chooser, so it is posted and the chooser window is found by its
    // title.
    SwingUtilities.invokeLater(() -> frame.saveFile());
    Window chooserDlg = findWindow("Save");
    onEdt(() -> {
      JFileChooser chooser = (JFileChooser)all(chooserDlg).stream().filter(c -> c instanceof JFileChooser).findFirst().get();
      chooser.setSelectedFile(saved.getAbsoluteFile());
      chooser.approveSelection();
    });
    // The read waits for the first bytes and then half a second more before the object is read
    // back.
    waitFor(() -> saved.length() > 0);
    Thread.sleep(500);
    // last holds the second describe call's result, so the saved object is the one the inspector
    // invoked.
    assertEquals("abc/12/true/2005", ((Sample)new ObjectStore(saved.getPath()).read()).last);

    // Exit writes the start folder back
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit"); }
    });
    System.setProperty("default.startbrowser", "some/folder");
    try {
      onEdt(() -> frame.processWindowEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    } catch (SecurityException expected) {
    } finally {
      // The manager is removed whatever happens, so later code in the JVM can exit normally.
      System.setSecurityManager(null);
    }
    Properties props = new Properties();
    props.load(new FileInputStream("objectinspector.properties"));
    assertEquals("some/folder", props.getProperty("default.startbrowser"));
  }

  static String label(DefaultMutableTreeNode node) {
    // Node labels are the sId of each node's NodeObject.
    return ((NodeObject)node.getUserObject()).sId;
  }

  static boolean hasChild(DefaultMutableTreeNode node, String text) {
    for (int i = 0; i < node.getChildCount(); i++)
      if (label((DefaultMutableTreeNode)node.getChildAt(i)).equals(text)) return true;
    return false;
  }

  static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String name) {
    for (int i = 0; i < node.getChildCount(); i++)
      if (label((DefaultMutableTreeNode)node.getChildAt(i)).startsWith(name + "(")) return (DefaultMutableTreeNode)node.getChildAt(i);
    throw new AssertionError("no node " + name);
  }

  /**
   * Clicking the method opens the argument dialog; each text field is a TaggedTextField whose
   * argIx picks its value, and postActionEvent hands the text to the field's action listeners.
   */
  static void invokeDescribe(ObjectInspectorPnl pnl, DefaultMutableTreeNode describe, boolean tick) throws Exception {
    click(pnl, describe);
    Dialog args = (Dialog)findWindow("Get Method Arguments");
    onEdt(() -> {
      for (Component c : all(args)) {
        if (c instanceof JCheckBox) {
          if (tick) ((JCheckBox)c).doClick();
        } else if (c instanceof JTextField) {
          JTextField f = (JTextField)c;
          int i = ((ObjectInspectorPnl.TaggedTextField)f).argIx;
          f.setText(new String[] {"abc", "12", "", "03/04/2005"}[i]);
          f.postActionEvent();
        }
      }
    });
    // OK opens a modal confirm, so it is posted and the confirm's OK is clicked on the event
    // dispatch thread.
    SwingUtilities.invokeLater(() -> button(args, "OK").doClick());
    onEdt(() -> button(findWindow("Are you sure?"), "OK").doClick());
  }

  static void click(ObjectInspectorPnl pnl, DefaultMutableTreeNode node) throws Exception {
    // The empty invokeAndWait lets events already queued run first, so the tree shows the latest
    // nodes before their bounds are read.
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeLater(() -> {
      Rectangle r = pnl.objectTree.getPathBounds(new TreePath(node.getPath()));
      // A synthetic single click 2 pixels inside the node's bounds is handed straight to the
      // tree's click handler, posted because it may open a modal dialog.
      pnl.objectTree_mouseClicked(new MouseEvent(pnl.objectTree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
    });
  }
}
