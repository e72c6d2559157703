/*
 * Builds a small target project in a temporary folder (applet sources, a state class, a message
 * bundle, menu XML files, a config file and system properties), opens the AppBuilder main window
 * once per class, and drives the Applet Wizard dialog through its ADD and REMOVE flows. After each
 * flow it reads back model.xml, menu.xml, the generated state sources and the compiled classes.
 * The static folders, names and frame are shared with AppletWizardMoveTest, which calls start()
 * and reuses the helpers, so start must run before any launch. Clicks that open a modal dialog are
 * posted with invokeLater so the test thread stays free to find that dialog, and waits poll on the
 * event dispatch thread until the wizard reacts.
 */
package com.zentelio.ab.wizard;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.findDialog;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitForOnEdt;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.*;

import com.zentelio.ab.ABSecurityManager;
import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.wizard.target.HomeApplet;
import com.zentelio.ab.wizard.target.ReportApplet;
import com.zentelio.ab.wizard.target.ReturnApplet;
import com.zentelio.ab.wizard.target.SaleApplet;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.dlg.SplashScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wizards > Applet Wizard..., its ADD and REMOVE flows (MOVE: AppletWizardMoveTest),
 * driven through the dialog that AppletWizard.launchAppletWizard builds over the AppBuilder's main
 * window, on a small target project (the applets of com.zentelio.ab.wizard.target, their sources,
 * menus and a bundle).
 */
public class AppletWizardTest {
  /**
   * Package of the target applets; turned into a path, it also names the package folders under src
   * and classes.
   */
  static final String PKG = "com.zentelio.ab.wizard.target";
  /**
   * Fully qualified class names, typed into the wizard's text fields and used as keys of
   * ModelEngine's connections.
   */
  static final String HOME = HomeApplet.class.getName(), SALE = SaleApplet.class.getName(),
      RETURN = ReturnApplet.class.getName(), REPORT = ReportApplet.class.getName();
  /**
   * Named both as the config file's MESSAGE_BUNDLE and as resource.menu_bundle; its source is
   * written in start so the add flow's new label can be checked in it.
   */
  static final String BUNDLE = PKG + ".WizBundle";
  /**
   * Set once in start; the move test reads xml, pkgSrc and pkgCls through its static import.
   */
  static File dir, src, cls, xml, pkgSrc, pkgCls;
  static MainFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    // A fresh folder per run, so the XML and sources hold only what start writes before the flows
    // change them.
    dir = Files.createTempDirectory("appletwiz").toFile();
    src = new File(dir, "src");
    cls = new File(dir, "classes");
    xml = new File(dir, "xml");
    pkgSrc = new File(src, PKG.replace('.', '/'));
    pkgCls = new File(cls, PKG.replace('.', '/'));
    pkgSrc.mkdirs();
    cls.mkdirs();
    xml.mkdirs();
    // the target project's sources, as the source scanner reads them
    source("HomeApplet", "HOME");
    source("SaleApplet", "SALE");
    // Return and Sale both call showMenu with SALE_MENU, and Report with HOME_MENU; the scanner
    // finds a parent's buttons through these calls.
    source("ReturnApplet", "SALE");
    source("ReportApplet", "HOME");
    // Home's state: its SALE button leads to connection 0 (Sale)
    write(new File(pkgSrc, "HomeApplet_State.java"), "package " + PKG + ";\n\n"
        + "import  com.zentelio.cr.appmgr.*;\nimport  com.zentelio.cr.appmgr.state.*;\n\n"
        + "public class HomeApplet_State {\n"
        + "   public int SALE (IApplicationManager theAppMgr) throws StateException {\n"
        + "      return 0;\n   }\n}\n");
    // The bundle starts with the single key Sale; the add flow must append a Report entry and
    // compile it.
    write(new File(pkgSrc, "WizBundle.java"), "package " + PKG + ";\n\n"
        + "import java.util.ListResourceBundle;\n\n"
        + "public class WizBundle extends ListResourceBundle {\n"
        + "  static final Object[][] contents = {\n    {\"Sale\", \"Sale\"},\n  };\n\n"
        + "  public Object[][] getContents() {\n    return contents;\n  }\n}\n");
    // HOME_MENU holds SALE then RETURN and SALE_MENU holds TOTAL then VOID; the add test checks
    // REPORT lands between HOME_MENU's entries, the remove test that SALE leaves it.
    write(new File(xml, "menu.xml"), "<?xml version=\"1.0\"?><MENU_LIST>"
        + "<MENU name=\"HOME_MENU\">" + option("SALE") + option("RETURN") + "</MENU>"
        + "<MENU name=\"SALE_MENU\">" + option("TOTAL") + option("VOID") + "</MENU></MENU_LIST>");
    // Every command, including REPORT that no menu uses yet, so the Select Menu Option dialog can
    // offer it.
    write(new File(xml, "menuoption.xml"), "<?xml version=\"1.0\"?><MENU_OPTION_LIST>" + option("SALE")
        + option("RETURN") + option("TOTAL") + option("VOID") + option("REPORT") + "</MENU_OPTION_LIST>");
    File cfg = new File(dir, "config/client_master.cfg");
    write(cfg, "MESSAGE_BUNDLE=" + BUNDLE + "\n");
    File props = new File(dir, "appbuilder.properties");
    write(props, "PREFERENCES.ONLY_MODEL_APPLETS=false\n");
    // as AppBuilder.main sets them up
    System.setSecurityManager(new ABSecurityManager());
    System.setProperty("CONFIG_FILE", props.getPath());
    System.setProperty("default.src", src.getPath());
    System.setProperty("default.cls", cls.getPath());
    System.setProperty("default.xml", xml.getPath());
    System.setProperty("default.cfg", cfg.getPath());
    System.setProperty("USER_CONFIG", cfg.getName());
    System.setProperty("model.pth", new File(dir, "model").getPath());
    System.setProperty("mnuconst.cls", PKG + ".MenuConst");
    System.setProperty("applet.package", PKG);
    System.setProperty("rule.package", PKG);
    System.setProperty("resource.menu_bundle", BUNDLE);
    // The folder or jar the test classes were loaded from, so the wizard can load the target
    // applet classes from it.
    System.setProperty("user.classpath", new File(HomeApplet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
    // The engines are pointed at this project's files before the connections below are added, so
    // the model they build is the one later read from model.xml.
    RuleEngine.setRepositoryFileName(new File(xml, "rules.xml").getPath());
    ModelEngine.setMasterModelFileName(new File(xml, "model.xml").getPath());
    MenuManager.setMenuFileName(new File(xml, "menu.xml").getPath());
    MenuManager.setMenuOptionFileName(new File(xml, "menuoption.xml").getPath());
    MenuManager.setTheme(null);
    // the navigation: Home is home, Home -> Sale (0), Sale -> Return (0)
    ModelEngine.setHome(HOME);
    // Home's first connection gets index 0, the value HomeApplet_State's SALE method returns.
    ModelEngine.addConnect(HOME, SALE);
    ModelEngine.addConnect(SALE, RETURN);
    // Swing components are created on the event dispatch thread; the frame stays open for every
    // test of the class.
    onEdt(() -> {
      AppBuilder.ss = new SplashScreen(new java.awt.Frame());
      frame = new MainFrame();
      frame.pack();
      frame.setVisible(true);
    });
  }

  @Test
  public void addAppletOnNewButton() throws Exception {
    // The ADD choice plus Next lands on step 5, the new applet's class name.
    Window wiz = launch("Add a new Applet.");
    // step 5: a class that is no applet is refused and the step stays
    type(wiz, "java.lang.String");
    // The refusal opens a modal message, which would block an onEdt call until closed, so the
    // click is posted and the dialog is looked up from the test thread.
    SwingUtilities.invokeLater(() -> button(wiz, "Next >").doClick());
    Window err = findDialog("Invalid Applet");
    onEdt(() -> button(err, "OK").doClick());
    // Previous goes back to step 1 and Next comes to step 5 again
    onEdt(() -> button(wiz, "< Previous").doClick());
    waitForOnEdt(() -> visibleText(wiz).contains("Choose Desired Action:"));
    next(wiz);
    type(wiz, HOME);
    next(wiz);
    // step 6: the parent's menu, found in its source; a new button is added from the options
    JTable options = waitForRows(wiz, "RETURN");
    int rows = options.getRowCount();
    // Posted for the same reason as the invalid-class click: Add Button opens a modal option
    // picker.
    SwingUtilities.invokeLater(() -> button(wiz, "Add Button").doClick());
    Window opt = findDialog("Select Menu Option");
    onEdt(() -> {
      JTable all = table(opt);
      all.setRowSelectionInterval(row(all, "REPORT"), row(all, "REPORT"));
      button(opt, "OK").doClick();
    });
    waitForOnEdt(() -> options.getRowCount() == rows + 1);
    // select it and move it up: it stays in the menu, one place higher
    onEdt(() -> {
      // The appended row sits at index rows; with HOME_MENU's two rows, REPORT goes from row 2 to
      // row 1, above RETURN, and the selection follows it.
      options.setRowSelectionInterval(rows, rows);
      button(wiz, "Move Up").doClick();
    });
    assertEquals("REPORT", options.getValueAt(rows - 1, 1));
    assertEquals(rows - 1, options.getSelectedRow());
    next(wiz);
    type(wiz, REPORT);
    next(wiz);
    finish(wiz);

    // Above 0 because Sale's connection from start already holds index 0.
    int index = ModelEngine.getConnectIndex(HOME, REPORT);
    assertTrue(index > 0);
    assertTrue(read(new File(xml, "model.xml")).contains(REPORT));
    String menu = read(new File(xml, "menu.xml"));
    // The slice runs from HOME_MENU to SALE_MENU, so it relies on menu.xml writing HOME_MENU
    // first.
    String home = menu.substring(menu.indexOf("HOME_MENU"), menu.indexOf("SALE_MENU"));
    assertTrue(home.indexOf("\"REPORT\"") > 0 && home.indexOf("\"REPORT\"") < home.indexOf("\"RETURN\""));
    assertTrue(read(new File(xml, "menuoption.xml")).contains("\"REPORT\""));
    String state = read(new File(pkgSrc, "HomeApplet_State.java"));
    // The expected return must come before the first closing brace after the method header, that
    // is, inside the REPORT method's own body.
    String report = state.substring(state.indexOf("public int REPORT "));
    assertTrue(report.indexOf("return " + index + ";") < report.indexOf("}"));
    assertTrue(new File(pkgCls, "HomeApplet_State.class").exists());
    assertTrue(new File(pkgCls, "ReportApplet_State.class").exists());
    // the button's label is a key of the menu bundle, which was compiled
    assertTrue(read(new File(pkgSrc, "WizBundle.java")).contains("{\"Report\", \"Report\"}"));
    assertTrue(new File(pkgCls, "WizBundle.class").exists());
  }

  @Test
  public void removeAppletWithAutoFind() throws Exception {
    Window wiz = launch("Remove Applet from location.");
    type(wiz, HOME);
    next(wiz);
    // step 3: Home's connections; pick Sale
    onEdt(() -> {
      // Column 1 of step 3 shows screen names; the last row reading Sale is selected.
      JTable children = table(wiz);
      for (int r = 0; r < children.getRowCount(); r++)
        if ("Sale".equals(children.getValueAt(r, 1))) children.setRowSelectionInterval(r, r);
    });
    next(wiz);
    // step 4: Auto Find reads Home's state for "return 0" and picks its SALE button
    JTable buttons = waitForRows(wiz, "SALE");
    onEdt(() -> button(wiz, "Auto Find").doClick());
    // Auto Find must have moved the selection to the row whose column 1 reads SALE.
    assertEquals("SALE", buttons.getValueAt(buttons.getSelectedRow(), 1));
    next(wiz);
    finish(wiz);

    assertEquals(-1, ModelEngine.getConnectIndex(HOME, SALE));
    assertTrue(read(new File(xml, "model.xml")).contains("deleted=\"true\">" + SALE));
    String menu = read(new File(xml, "menu.xml"));
    assertFalse(menu.substring(menu.indexOf("HOME_MENU"), menu.indexOf("SALE_MENU")).contains("\"SALE\""));
    // the state's SALE branch no longer leads anywhere, and connection 0 is listed as removed
    String state = read(new File(pkgSrc, "HomeApplet_State.java")).replace('\r', '\n');
    String sale = state.substring(state.indexOf("public int SALE "));
    // As in the add test, the first closing brace bounds the SALE method, so -1 must be its
    // returned value.
    assertTrue(sale.indexOf("return -1;") < sale.indexOf("}"));
    assertTrue(state.contains(" * 0. <code>null</code>"));
    assertTrue(new File(pkgCls, "HomeApplet_State.class").exists());
  }

  // --- driving the wizard

  /** Wizards > Applet Wizard..., then the flow's choice on step 1 and Next. */
  static Window launch(String choice) throws Exception {
    // The wizard dialog is modal, so opening it is posted and findDialog waits for it by title.
    SwingUtilities.invokeLater(() -> AppletWizard.launchAppletWizard(frame));
    Window wiz = findDialog("Applet Wizard");
    onEdt(() -> button(wiz, choice).doClick());
    next(wiz);
    return wiz;
  }

  static void next(Window wiz) throws Exception {
    // Next can be disabled while a step is still loading, for example while the scanner reads
    // sources, so the click waits until it is enabled.
    waitForOnEdt(() -> button(wiz, "Next >").isEnabled());
    onEdt(() -> button(wiz, "Next >").doClick());
  }

  /** Finish; the wizard closes when all went well. */
  static void finish(Window wiz) throws Exception {
    // Finish is posted because it may open dialogs; the wait ends only once the wizard is no
    // longer showing, which the tests take as success.
    SwingUtilities.invokeLater(() -> button(wiz, "Finish").doClick());
    waitForOnEdt(() -> !wiz.isShowing());
  }

  static void type(Window wiz, String text) throws Exception {
    onEdt(() -> {
      // Every showing text field gets the text; the steps these tests type into show one.
      for (Component c : all(wiz))
        if (c instanceof JTextField && c.isShowing()) ((JTextField) c).setText(text);
    });
  }

  /** The shown step's table, once the source scanner has filled it up to the button cmd. */
  static JTable waitForRows(Window wiz, String cmd) throws Exception {
    // The table is looked up again on each poll, since the showing step and its table change; -1
    // means the command is not listed yet.
    waitForOnEdt(() -> row(table(wiz), cmd) > -1);
    return table(wiz);
  }

  static void select(Window wiz, String cmd) throws Exception {
    JTable t = waitForRows(wiz, cmd);
    onEdt(() -> t.setRowSelectionInterval(row(t, cmd), row(t, cmd)));
  }

  /**
   * Returns the first row whose column 1 equals cmd, or -1 when none does.
   */
  static int row(JTable t, String cmd) {
    for (int r = 0; r < t.getRowCount(); r++)
      if (cmd.equals(t.getValueAt(r, 1))) return r;
    return -1;
  }

  /**
   * Takes the first showing table in all(c)'s order and fails the test when none is showing.
   */
  static JTable table(Container c) {
    for (Component child : all(c))
      if (child instanceof JTable && child.isShowing()) return (JTable) child;
    throw new AssertionError("no table");
  }

  /**
   * Joins the showing labels' texts without separators; a contains check on it tells which step is
   * shown.
   */
  static String visibleText(Container c) {
    StringBuilder b = new StringBuilder();
    for (Component child : all(c))
      if (child instanceof javax.swing.JLabel && child.isShowing()) b.append(((javax.swing.JLabel) child).getText());
    return b.toString();
  }

  // --- the target project

  static void source(String name, String menu) throws Exception {
    // Each source extends WizApplet and calls showMenu with a MenuConst constant in init, the
    // pattern the scanner reads to find an applet's menu.
    write(new File(pkgSrc, name + ".java"), "package " + PKG + ";\n\nimport com.zentelio.ab.wizard.base.WizApplet;\n\npublic class " + name
        + " extends WizApplet {\n  public void init() {\n    super.init();\n    showMenu(MenuConst." + menu
        + ", this);\n  }\n}\n");
  }

  static String option(String cmd) {
    // For example REPORT gives Report; the label matches the bundle key the add test looks for.
    String label = cmd.charAt(0) + cmd.substring(1).toLowerCase();
    return "<MENU_OPTION command=\"" + cmd + "\"><label>" + label + "</label><offLine>false</offLine>"
        + "<assignedRoles>0</assignedRoles></MENU_OPTION>";
  }

  static String read(File f) throws Exception {
    // Bytes are decoded as UTF-8 before the substring checks.
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  // --- Swing helpers
}
