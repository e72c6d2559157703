package com.zentelio.ab.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.resource.sample.Screen;
import com.zentelio.ab.wizard.ResourceWizard;
import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** A15: the Resource Wizard from the AppBuilder's Wizards menu, on a package with recursion and on a single class. */
public class ResourceWizardTest {

  static final String PKG = "com.zentelio.ab.resource.sample";

  @Test
  public void resourcesChosenStringsIntoEveryTabOfTheBundle() throws Exception {
    String classes = new File(Screen.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    write("wz/src/com/acme/res/Texts.java", bundle("Texts", "{\"OK\", \"OK\"},"));
    write("wz/src/com/acme/res/Texts_fr.java", bundle("Texts_fr", "{\"OK\", \"D'accord\"},"));
    write("wz/src/com/zentelio/ab/resource/sample/Screen.java", "package " + PKG + ";\n\npublic class Screen {\n"
        + "  String title() {\n    return \"Hello World\" + \"Skipped\";\n  }\n}\n");
    write("wz/src/com/zentelio/ab/resource/sample/sub/Other.java", "package " + PKG + ".sub;\n\npublic class Other {\n"
        + "  String name = \"Other Name\";\n}\n");
    new File("wz/classes").mkdirs();
    new File("wz/xml").mkdirs();
    write("wz/client_master.cfg", "MESSAGE_BUNDLE=com.acme.res.Texts\n");
    write("all.policy", "grant { permission java.security.AllPermission; };\n");
    write("appbuilder.properties", "default.src=wz/src\ndefault.cls=wz/classes\ndefault.xml=wz/xml\n"
        + "default.cfg=wz/client_master.cfg\nuser.classpath=" + classes + "\n");
    System.setProperty("java.security.policy", "=all.policy");
    AppBuilder.main(new String[0]);
    MainFrame frame = mainFrame();

    // package with recursion: step 2 lists both classes by dotted name (relative default.src)
    WizardDlg dlg = start(frame, PKG);
    onEdt(() -> button(dlg, "Next >").doClick());
    JTable files = (JTable)find(dlg, JTable.class);
    assertEquals(2, files.getRowCount());
    assertEquals(PKG + ".Screen", files.getValueAt(0, 1));
    assertEquals(PKG + ".sub.Other", files.getValueAt(1, 1));
    onEdt(() -> button(dlg, "Next >").doClick());
    chooseBundleAndNext(dlg);
    // step 4 on Screen: resource the first literal only, then skip Other
    JTable strings = (JTable)find(dlg, JTable.class);
    assertEquals("\"Hello World\"", strings.getValueAt(0, 1));
    onEdt(() -> {
      strings.setValueAt(Boolean.TRUE, 0, 0);
      button(dlg, "Resource!").doClick();
    });
    assertEquals("\"Other Name\"", strings.getValueAt(0, 1));
    onEdt(() -> button(dlg, "Skip").doClick());
    assertTrue(button(dlg, "Finish").isEnabled());
    onEdt(() -> button(dlg, "Finish").doClick());

    String screen = read("wz/src/com/zentelio/ab/resource/sample/Screen.java");
    assertTrue(screen, screen.contains("return res.getString(\"Hello World\") + \"Skipped\";"));
    assertTrue(screen, screen.contains("static java.util.ResourceBundle res = com.zentelio.cr.util.ResourceManager.getResourceBundle();"));
    assertTrue(read("wz/src/com/zentelio/ab/resource/sample/sub/Other.java").contains("= \"Other Name\";"));
    for (String name : new String[] {"Texts", "Texts_fr"}) {
      assertTrue(name, read("wz/src/com/acme/res/" + name + ".java").contains("{\"Hello World\", \"Hello World\"},"));
      assertTrue(name, new File("wz/classes/com/acme/res/" + name + ".class").exists());
    }

    // a single class: step 2 hands over to step 3 at once; a second run adds no second res field
    WizardDlg dlg2 = start(frame, PKG + ".Screen");
    onEdt(() -> button(dlg2, "Next >").doClick());
    chooseBundleAndNext(dlg2);
    JTable strings2 = (JTable)find(dlg2, JTable.class);
    assertEquals(1, strings2.getRowCount());
    onEdt(() -> {
      button(dlg2, "Select All").doClick();
      button(dlg2, "Resource!").doClick();
      button(dlg2, "Finish").doClick();
    });
    screen = read("wz/src/com/zentelio/ab/resource/sample/Screen.java");
    assertTrue(screen, screen.contains("return res.getString(\"Hello World\") + res.getString(\"Skipped\");"));
    assertEquals(screen.indexOf("ResourceBundle res"), screen.lastIndexOf("ResourceBundle res"));
    assertTrue(read("wz/src/com/acme/res/Texts_fr.java").contains("{\"Skipped\", \"Skipped\"},"));
  }

  static String bundle(String name, String rows) {
    return "package com.acme.res;\n\nimport java.util.ListResourceBundle;\n\npublic class " + name
        + " extends ListResourceBundle {\n  static final Object[][] contents = {\n    " + rows
        + "\n  };\n\n  public Object[][] getContents() {\n    return contents;\n  }\n}\n";
  }

  /** Opens Wizards > Resource Wizard... and picks the package or class in step 1's class dialog. */
  static WizardDlg start(MainFrame frame, String name) throws Exception {
    SwingUtilities.invokeLater(() -> ResourceWizard.launchResourceWizard(frame));
    WizardDlg dlg = (WizardDlg)waitWindow(WizardDlg.class, null);
    SwingUtilities.invokeLater(() -> button(dlg, "...").doClick());
    Window classDlg = waitWindow(com.zentelio.cr.swing.dlg.ClassDlg.class, null);
    onEdt(() -> {
      JTree tree = (JTree)find(classDlg, JTree.class);
      TreeModel model = tree.getModel();
      Object node = model.getRoot();
      TreePath path = new TreePath(node);
      for (String part : name.split("\\.")) {
        Object next = null;
        for (int i = 0; i < model.getChildCount(node); i++)
          if (model.getChild(node, i).toString().equals(part)) next = model.getChild(node, i);
        node = next;
        path = path.pathByAddingChild(node);
      }
      tree.setSelectionPath(path);
      button(classDlg, "OK").doClick();
    });
    onEdt(() -> { });
    return dlg;
  }

  static void chooseBundleAndNext(WizardDlg dlg) throws Exception {
    onEdt(() -> {
      JList list = (JList)find(dlg, JList.class);
      list.setSelectedIndex(0);
      button(dlg, "Next >").doClick();
    });
  }

  static void write(String name, String text) throws Exception {
    File file = new File(name).getAbsoluteFile();
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(name).toPath()));
  }

  interface Step { void run() throws Exception; }

  static void onEdt(Step step) throws Exception {
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { step.run(); } catch (Exception e) { failure[0] = e; }
    });
    if (failure[0] != null) throw failure[0];
  }

  static MainFrame mainFrame() throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing()) return (MainFrame)f;
      Thread.sleep(100);
    }
    throw new AssertionError("no main window");
  }

  static Window waitWindow(Class type, Window not) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && w != not) return w;
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName());
  }

  /** The first showing component of that type. */
  static Component find(Container c, Class type) {
    for (Component child : all(c))
      if (type.isInstance(child) && child.isShowing()) return child;
    throw new AssertionError("no " + type.getName());
  }

  static java.util.List<Component> all(Container c) {
    java.util.List<Component> list = new java.util.ArrayList<>();
    for (Component child : c.getComponents()) {
      list.add(child);
      if (child instanceof Container) list.addAll(all((Container)child));
    }
    return list;
  }

  static AbstractButton button(Container c, String text) {
    for (Component child : all(c))
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()) && child.isShowing()) return (AbstractButton)child;
    throw new AssertionError("no button " + text);
  }
}
