/*
 * Runs the resource wizard twice against a scratch source tree: first on a package taken with its
 * sub-package, then on one class of it. Each run opens the wizard, picks the package or class in
 * the class dialog, chooses the first bundle and then marks string literals per file to be
 * replaced by bundle lookups. The second run starts from the source the first one rewrote, so it
 * sees only the literal skipped before and must not add a second bundle field. start,
 * chooseBundleAndNext and bundle hold the dialog handling and the bundle source template.
 */
package com.zentelio.ab.resource;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.find;
import static com.zentelio.SwingTestSupport.mainFrame;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.read;
import static com.zentelio.SwingTestSupport.showingButton;
import static com.zentelio.SwingTestSupport.waitWindow;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.resource.sample.Screen;
import com.zentelio.ab.wizard.ResourceWizard;
import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Window;
import java.io.File;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** The Resource Wizard from the AppBuilder's Wizards menu, on a package with recursion and on a single class. */
public class ResourceWizardTest {

  /**
   * The package of the sample classes; its dotted parts are also the path walked in the class
   * dialog's tree.
   */
  static final String PKG = "com.zentelio.ab.resource.sample";

  @Test
  public void resourcesChosenStringsIntoEveryTabOfTheBundle() throws Exception {
    // The folder of the compiled sample classes, put on the user classpath so the class dialog can
    // list Screen and Other.
    String classes = new File(Screen.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    write("wz/src/com/acme/res/Texts.java", bundle("Texts", "{\"OK\", \"OK\"},"));
    write("wz/src/com/acme/res/Texts_fr.java", bundle("Texts_fr", "{\"OK\", \"D'accord\"},"));
    // Screen joins two literals in one expression, so a run can resource the first and leave the
    // second.
    write("wz/src/com/zentelio/ab/resource/sample/Screen.java", "package " + PKG + ";\n\npublic class Screen {\n"
        + "  String title() {\n    return \"Hello World\" + \"Skipped\";\n  }\n}\n");
    // Other sits in a sub-package, so it is only listed when the package is taken with its
    // sub-packages.
    write("wz/src/com/zentelio/ab/resource/sample/sub/Other.java", "package " + PKG + ".sub;\n\npublic class Other {\n"
        + "  String name = \"Other Name\";\n}\n");
    new File("wz/classes").mkdirs();
    new File("wz/xml").mkdirs();
    write("wz/client_master.cfg", "MESSAGE_BUNDLE=com.acme.res.Texts\n");
    write("appbuilder.properties", "default.src=wz/src\ndefault.cls=wz/classes\ndefault.xml=wz/xml\n"
        + "default.cfg=wz/client_master.cfg\nuser.classpath=" + classes + "\n");
    AppBuilder.main(new String[0]);
    MainFrame frame = mainFrame();

    // package with recursion: step 2 lists both classes by dotted name (relative default.src)
    WizardDlg dlg = start(frame, PKG);
    onEdt(() -> showingButton(dlg, "Next >").doClick());
    JTable files = (JTable)find(dlg, JTable.class);
    // Two rows, Screen before sub.Other, with column 1 holding the dotted class name derived from
    // the path under default.src.
    assertEquals(2, files.getRowCount());
    assertEquals(PKG + ".Screen", files.getValueAt(0, 1));
    assertEquals(PKG + ".sub.Other", files.getValueAt(1, 1));
    onEdt(() -> showingButton(dlg, "Next >").doClick());
    chooseBundleAndNext(dlg);
    // step 4 on Screen: resource the first literal only, then skip Other
    JTable strings = (JTable)find(dlg, JTable.class);
    // Column 1 shows the literal with its quotes; column 0 is the box that marks it for
    // replacement.
    assertEquals("\"Hello World\"", strings.getValueAt(0, 1));
    onEdt(() -> {
      strings.setValueAt(Boolean.TRUE, 0, 0);
      // Only row 0 is checked, so Hello World is replaced and Skipped stays; the table then moves
      // on to Other's literal.
      showingButton(dlg, "Resource!").doClick();
    });
    assertEquals("\"Other Name\"", strings.getValueAt(0, 1));
    onEdt(() -> showingButton(dlg, "Skip").doClick());
    assertTrue(showingButton(dlg, "Finish").isEnabled());
    onEdt(() -> showingButton(dlg, "Finish").doClick());

    String screen = read("wz/src/com/zentelio/ab/resource/sample/Screen.java");
    // The literal becomes a lookup keyed by its own text, and a static res field is added to fetch
    // the bundle.
    assertTrue(screen, screen.contains("return res.getString(\"Hello World\") + \"Skipped\";"));
    assertTrue(screen, screen.contains("static java.util.ResourceBundle res = com.zentelio.cr.util.ResourceManager.getResourceBundle();"));
    assertTrue(read("wz/src/com/zentelio/ab/resource/sample/sub/Other.java").contains("= \"Other Name\";"));
    // Both locales get the new key with its text as value, and both are compiled into wz/classes.
    for (String name : new String[] {"Texts", "Texts_fr"}) {
      assertTrue(name, read("wz/src/com/acme/res/" + name + ".java").contains("{\"Hello World\", \"Hello World\"},"));
      assertTrue(name, new File("wz/classes/com/acme/res/" + name + ".class").exists());
    }

    // a single class: step 2 hands over to step 3 at once; a second run adds no second res field
    WizardDlg dlg2 = start(frame, PKG + ".Screen");
    onEdt(() -> showingButton(dlg2, "Next >").doClick());
    chooseBundleAndNext(dlg2);
    JTable strings2 = (JTable)find(dlg2, JTable.class);
    // Hello World is already a lookup, so this single-class run finds just one literal, Skipped.
    assertEquals(1, strings2.getRowCount());
    onEdt(() -> {
      showingButton(dlg2, "Select All").doClick();
      showingButton(dlg2, "Resource!").doClick();
      showingButton(dlg2, "Finish").doClick();
    });
    screen = read("wz/src/com/zentelio/ab/resource/sample/Screen.java");
    assertTrue(screen, screen.contains("return res.getString(\"Hello World\") + res.getString(\"Skipped\");"));
    // indexOf equals lastIndexOf only when the field declaration occurs once.
    assertEquals(screen.indexOf("ResourceBundle res"), screen.lastIndexOf("ResourceBundle res"));
    assertTrue(read("wz/src/com/acme/res/Texts_fr.java").contains("{\"Skipped\", \"Skipped\"},"));
  }

  /**
   * Builds a ListResourceBundle subclass in the bundle package with the rows pasted into its
   * contents array.
   */
  static String bundle(String name, String rows) {
    return "package com.acme.res;\n\nimport java.util.ListResourceBundle;\n\npublic class " + name
        + " extends ListResourceBundle {\n  static final Object[][] contents = {\n    " + rows
        + "\n  };\n\n  public Object[][] getContents() {\n    return contents;\n  }\n}\n";
  }

  /** Opens Wizards > Resource Wizard... and picks the package or class in step 1's class dialog. */
  static WizardDlg start(MainFrame frame, String name) throws Exception {
    // Posted, so this thread can wait for the wizard window while the launch is still running.
    SwingUtilities.invokeLater(() -> ResourceWizard.launchResourceWizard(frame));
    WizardDlg dlg = (WizardDlg)waitWindow(WizardDlg.class, null);
    SwingUtilities.invokeLater(() -> showingButton(dlg, "...").doClick());
    Window classDlg = waitWindow(com.zentelio.cr.swing.dlg.ClassDlg.class, null);
    onEdt(() -> {
      JTree tree = (JTree)find(classDlg, JTree.class);
      TreeModel model = tree.getModel();
      Object node = model.getRoot();
      TreePath path = new TreePath(node);
      // Walks the tree one dotted part at a time, matching children by toString, so PKG + .Screen
      // ends on the Screen node.
      for (String part : name.split("\\.")) {
        Object next = null;
        for (int i = 0; i < model.getChildCount(node); i++)
          if (model.getChild(node, i).toString().equals(part)) next = model.getChild(node, i);
        node = next;
        path = path.pathByAddingChild(node);
      }
      tree.setSelectionPath(path);
      showingButton(classDlg, "OK").doClick();
    });
    // Lets the work queued by the OK click run before the wizard is handed back.
    onEdt(() -> { });
    return dlg;
  }

  /**
   * Selects the first bundle in the bundle step's list and moves on to the string step.
   */
  static void chooseBundleAndNext(WizardDlg dlg) throws Exception {
    onEdt(() -> {
      JList list = (JList)find(dlg, JList.class);
      list.setSelectedIndex(0);
      showingButton(dlg, "Next >").doClick();
    });
  }

  /** The first showing component of that type. */
}
