/*
 * Builds a small target project in a temporary folder: three applet sources, menu.xml and
 * menuoption.xml. It points the system properties and engines at that project the way
 * AppBuilder.main would, and seeds ModelEngine with Login as home and Sale and Return below it.
 * One MainFrame, opened on the model panel, serves every test. The tests drive it with
 * event-thread calls, simulated right-click popups and file choosers, and read private fields by
 * reflection. ModelEngine state is shared across tests, so a test that changes a connection puts
 * it back at its end.
 */
package com.zentelio.ab.applet;

import static com.zentelio.SwingTestSupport.findWindow;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitForOnEdt;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.*;

import com.zentelio.ab.ABSecurityManager;
import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.swing.dlg.SplashScreen;
import com.zentelio.ab.applet.target.LoginApplet;
import com.zentelio.ab.applet.target.ReturnApplet;
import com.zentelio.ab.applet.target.SaleApplet;
import com.zentelio.ab.xml.AppletModelXML;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.appmgr.state.ConnectHolder;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.rules.RuleEngine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet model view, the model canvas and the state classes through the AppBuilder's
 * main window on a small target project: three CMSApplets in com.zentelio.ab.applet.target.
 */
public class AppletModelJobsTest {
  /**
   * PKG is both the package of the generated sources and the value of applet.package and
   * rule.package, so the scanner finds exactly these three applets.
   */
  static final String PKG = "com.zentelio.ab.applet.target";
  static final String LOGIN = LoginApplet.class.getName(), SALE = SaleApplet.class.getName(),
      RETURN = ReturnApplet.class.getName();
  /**
   * Set once in start and shared by all tests.
   */
  static File dir, src, xml;
  static MainFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    dir = Files.createTempDirectory("applet").toFile();
    src = new File(dir, "src");
    xml = new File(dir, "xml");
    new File(dir, "classes").mkdirs();
    new File(dir, "model").mkdirs();
    xml.mkdirs();
    File pkg = new File(src, PKG.replace('.', '/'));
    pkg.mkdirs();
    // the scanner reads the applets' sources under default.src
    source(pkg, "LoginApplet", "showMenu(MenuConst.MAIN, this);\n    addStateObject(\"OPERATOR\", this);");
    source(pkg, "SaleApplet", "showMenu(MenuConst.SALE, this);\n    addStateObject(\"ITEM\", this);");
    source(pkg, "ReturnApplet", "showMenu(\"SALE_MENU\", this);");
    // MAIN_MENU holds SALE and RETURN, the two options the Buttons view must show; SALE_MENU holds
    // TOTAL.
    write(new File(xml, "menu.xml"), "<?xml version=\"1.0\"?><MENU_LIST>"
        + "<MENU name=\"MAIN_MENU\">" + option("SALE") + option("RETURN") + "</MENU>"
        + "<MENU name=\"SALE_MENU\">" + option("TOTAL") + "</MENU></MENU_LIST>");
    write(new File(xml, "menuoption.xml"), "<?xml version=\"1.0\"?><MENU_OPTION_LIST>"
        + option("SALE") + option("RETURN") + option("TOTAL") + "</MENU_OPTION_LIST>");
    File props = new File(dir, "appbuilder.properties");
    // With ONLY_MODEL_APPLETS false, the applet list comes from the package scan, which gives
    // three applets.
    write(props, "PREFERENCES.ONLY_MODEL_APPLETS=false\n");
    // as AppBuilder.main sets them up
    System.setSecurityManager(new ABSecurityManager());
    System.setProperty("CONFIG_FILE", props.getPath());
    System.setProperty("default.src", src.getPath());
    System.setProperty("default.cls", new File(dir, "classes").getPath());
    System.setProperty("default.xml", xml.getPath());
    System.setProperty("model.pth", new File(dir, "model").getPath());
    System.setProperty("mnuconst.cls", PKG + ".MenuConst");
    System.setProperty("applet.package", PKG);
    System.setProperty("rule.package", PKG);
    File cfg = new File(dir, "config/client_master.cfg");
    write(cfg, "");
    System.setProperty("default.cfg", cfg.getPath());
    System.setProperty("USER_CONFIG", cfg.getName());
    System.setProperty("resource.menu_bundle", "");
    // user.classpath is the folder or jar the compiled LoginApplet came from, so the target
    // applets can be loaded from it.
    System.setProperty("user.classpath", new File(LoginApplet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
    RuleEngine.setRepositoryFileName(new File(xml, "rules.xml").getPath());
    ModelEngine.setMasterModelFileName(new File(xml, "model.xml").getPath());
    MenuManager.setMenuFileName(new File(xml, "menu.xml").getPath());
    MenuManager.setMenuOptionFileName(new File(xml, "menuoption.xml").getPath());
    MenuManager.setTheme(null);
    // the target project's navigation: Login is home, with Sale and Return below it
    ModelEngine.setHome(LOGIN);
    ModelEngine.addConnect(LOGIN, SALE);
    ModelEngine.addConnect(LOGIN, RETURN);
    onEdt(() -> {
      AppBuilder.ss = new SplashScreen(new java.awt.Frame());
      frame = new MainFrame();
      frame.pack();
      frame.setVisible(true);
      frame.showModelPanel();
    });
  }

  @Test
  public void appletModelViewNewGenerateSaveReopen() throws Exception {
    // pnlApplet is a private field of MainFrame, read by reflection.
    AppletModelPnl pnl = (AppletModelPnl) field(frame, MainFrame.class, "pnlApplet");
    // the package scan lists the three applets
    waitForOnEdt(() -> ((AppletModel) field(null, AppletModelPnl.class, "model")).getSize() == 3);
    // New Applet Model: the canvas holds the home applet only
    SwingUtilities.invokeLater(() -> pnl.createNewAppletModel());
    Window dlg = findWindow("New Model");
    onEdt(() -> {
      ((JTextField) all(dlg).stream().filter(c -> c instanceof JTextField).findFirst().get()).setText("flow");
      button(dlg, "OK").doClick();
    });
    waitForOnEdt(() -> pnl.getCurrentModel() != null);
    assertEquals("flow", pnl.getCurrentModel().getName());
    // A new model shows only the home applet.
    assertEquals(1, pnl.pnlLayout.pnlApplet.getAppletPanels().length);
    // File > Details... follows the model: on after New, off after Close, on after Generate
    javax.swing.Action details = (javax.swing.Action) field(frame, MainFrame.class, "mAppDet");
    assertTrue(details.isEnabled());
    onEdt(() -> { pnl.closeFile(); frame.updateMenus(); });
    assertFalse(details.isEnabled());
    // Generate Applet Model: home and its two children, from model.xml
    onEdt(() -> pnl.generateMasterModel());
    assertTrue(details.isEnabled());
    // Three panels means Login plus the two children from model.xml.
    waitForOnEdt(() -> pnl.pnlLayout.pnlApplet.getAppletPanels().length == 3);
    // Save (asks for a file), then Open: the same tree at the same places
    SwingUtilities.invokeLater(() -> pnl.saveAppletModel());
    // The chooser is given flow without an extension, and the file written is model/flow.xml.
    choose("Save Model", new File(dir, "model/flow"));
    File saved = new File(dir, "model/flow.xml");
    waitForOnEdt(() -> saved.exists());
    // Parses the saved file back: Login as home with two children.
    Model model = (Model) new AppletModelXML().toObjects(saved.getPath()).get(0);
    assertEquals(LOGIN, model.getHome());
    ModelAppletHolder[] kids = model.getChildren(LOGIN);
    assertEquals(2, kids.length);
    AppletPnl sale = pnl.pnlLayout.pnlApplet.getAppletPanel(SALE);
    // Moves Sale by 40 and 30 pixels, then saves, clears and reopens. The reopened Sale must sit
    // at the moved point. This second save runs with onEdt and so must not ask for a file again.
    onEdt(() -> sale.setLocation(sale.getX() + 40, sale.getY() + 30));
    java.awt.Point moved = sale.getLocation();
    onEdt(() -> pnl.saveAppletModel());
    onEdt(() -> pnl.pnlLayout.clear());
    SwingUtilities.invokeLater(() -> pnl.openExistingAppletModel());
    choose("Open", saved);
    waitForOnEdt(() -> pnl.pnlLayout.pnlApplet.getAppletPanels().length == 3
        && pnl.pnlLayout.pnlApplet.getAppletPanel(SALE) != null
        && moved.equals(pnl.pnlLayout.pnlApplet.getAppletPanel(SALE).getLocation()));
    assertTrue(frame.getTitle().contains("flow.xml"));
    // Details: OK saves the model again with its new description
    SwingUtilities.invokeLater(() -> pnl.viewModelInformation());
    Window info = findWindow("Current Information");
    onEdt(() -> {
      ((JTextArea) all(info).stream().filter(c -> c instanceof JTextArea).findFirst().get()).setText("checkout");
      button(info, "OK").doClick();
    });
    // OK in Details rewrites flow.xml with the new description checkout.
    waitForOnEdt(() -> new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("checkout"));
    // Open on a document with no model keeps the current file: Save writes flow.xml, not that one
    File empty = new File(dir, "model/empty.xml");
    Files.write(empty.toPath(), "<models/>".getBytes("UTF-8"));
    SwingUtilities.invokeLater(() -> pnl.openExistingAppletModel());
    choose("Open", empty);
    onEdt(() -> pnl.saveAppletModel());
    assertEquals("<models/>", new String(Files.readAllBytes(empty.toPath()), "UTF-8"));
    // Show Map, Always on Top
    onEdt(() -> { frame.chkShowMap.doClick(); frame.chkMapOnTop.doClick(); });
    assertTrue(pnl.pnlLayout.mapDlg.isShowing() && pnl.pnlLayout.mapDlg.isAlwaysOnTop());
    onEdt(() -> frame.chkShowMap.doClick());
    // Only Model.ser Applets: the list comes from ModelEngine
    ModelEngine.deleteConnect(LOGIN, RETURN);
    onEdt(() -> frame.chkOnlySerApplets.doClick());
    waitForOnEdt(() -> ((AppletModel) field(null, AppletModelPnl.class, "model")).getSize() == 2);
    onEdt(() -> frame.chkOnlySerApplets.doClick());
    waitForOnEdt(() -> ((AppletModel) field(null, AppletModelPnl.class, "model")).getSize() == 3);
    ModelEngine.setConnectionAt(LOGIN, RETURN, 1);
  }

  @Test
  public void modelCanvasAddChildAssignUnassignDeleteView() throws Exception {
    AppletModelPnl pnl = (AppletModelPnl) field(frame, MainFrame.class, "pnlApplet");
    // Each test generates the master model again, since they share one frame and may run in any
    // order.
    onEdt(() -> pnl.generateMasterModel());
    waitForOnEdt(() -> pnl.pnlLayout.pnlApplet.getAppletPanel(SALE) != null);
    AppletPnl sale = pnl.pnlLayout.pnlApplet.getAppletPanel(SALE);
    // Add Child Applet: Return below Sale; its connector is not yet in model.xml
    popup(sale, "Add Child Applet");
    Window dlg = findWindow("Add Child Applet");
    onEdt(() -> {
      JTree tree = (JTree) all(dlg).stream().filter(c -> c instanceof JTree).findFirst().get();
      // getRowCount is read on every pass, so rows revealed by expanding are expanded too.
      for (int r = 0; r < tree.getRowCount(); r++) tree.expandRow(r);
      for (int r = 0; r < tree.getRowCount(); r++)
        if (tree.getPathForRow(r).getLastPathComponent().toString().contains("Return")) tree.setSelectionRow(r);
      button(dlg, "OK").doClick();
    });
    waitForOnEdt(() -> connector(pnl, SALE, RETURN) != null);
    JConnector con = connector(pnl, SALE, RETURN);
    // -1 means the new connector exists only on the canvas, not yet in model.xml.
    assertEquals(-1, ModelEngine.getConnectIndex(SALE, RETURN));
    // Assign > New: the connection lands in model.xml
    popup(con, "Assign");
    Window assign = findWindow("Assign Connection");
    onEdt(() -> button(assign, "New").doClick());
    // Assign > New gives the connection index 0, shown as the connector's text.
    waitForOnEdt(() -> "0".equals(con.getText()));
    // Unassign on Login -> Sale: the slot is kept as deleted, indexes stay
    JConnector loginSale = connector(pnl, LOGIN, SALE);
    popup(loginSale, "Unassign");
    // After Unassign the index is -1, but the holder stays, flagged as deleted, as checked below.
    waitForOnEdt(() -> ModelEngine.getConnectIndex(LOGIN, SALE) == -1);
    // Delete on Sale -> Return: removed from the canvas and the model
    popup(con, "Delete");
    onEdt(() -> button(findWindow("Delete"), "Yes").doClick());
    waitForOnEdt(() -> connector(pnl, SALE, RETURN) == null);
    // model.xml survives a restart of the engine
    ModelEngine.setMasterModelFileName(new File(xml, "model.xml").getPath());
    assertEquals(-1, ModelEngine.getConnectIndex(SALE, RETURN));
    assertTrue(ModelEngine.getConnectHolders(SALE)[0].isConnectDeleted());
    assertTrue(ModelEngine.getConnectHolders(LOGIN)[0].isConnectDeleted());
    // Login to Return keeps index 1, because Login's deleted slot 0 is kept.
    assertEquals(1, ModelEngine.getConnectIndex(LOGIN, RETURN));
    // List View > State Objects, from the applet's source
    AppletPnl login = pnl.pnlLayout.pnlApplet.getAppletPanel(LOGIN);
    popup(login, "State Objects");
    // OPERATOR comes from the addStateObject call in LoginApplet's source.
    waitForOnEdt(() -> login.lstState.getModel() == login.stateModel && login.stateModel.getSize() > 0
        && "OPERATOR".equals(login.stateModel.getState(0).value));
    // View Applet runs the applet in its own frame
    popup(sale, "View Applet...");
    waitForOnEdt(() -> java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof CMSAppletFrame && w.isShowing()));
    // Delete Applet: Sale leaves the canvas
    popup(sale, "Delete Applet");
    // The confirmation dialog is titled with the applet's short name.
    onEdt(() -> button(findWindow("Sale"), "Yes").doClick());
    waitForOnEdt(() -> pnl.pnlLayout.pnlApplet.getAppletPanel(SALE) == null);
    // Restores Login to Sale at index 0 for the other tests.
    ModelEngine.setConnectionAt(LOGIN, SALE, 0);
  }

  @Test
  public void generateViewSaveCompileState() throws Exception {
    AppletModelPnl pnl = (AppletModelPnl) field(frame, MainFrame.class, "pnlApplet");
    onEdt(() -> pnl.generateMasterModel());
    waitForOnEdt(() -> pnl.pnlLayout.pnlApplet.getAppletPanel(LOGIN) != null);
    AppletPnl login = pnl.pnlLayout.pnlApplet.getAppletPanel(LOGIN);
    // Buttons view: the options of MAIN_MENU, read from the source and menu.xml
    popup(login, "Buttons");
    // Two options: SALE and RETURN from MAIN_MENU.
    waitForOnEdt(() -> login.optModel.getSize() == 2);
    popup(login, "Generate State");
    File state = new File(src, PKG.replace('.', '/') + "/LoginApplet_State.java");
    // Generate State writes LoginApplet_State.java next to the source and shows it in the state
    // pane.
    waitForOnEdt(() -> state.exists() && pnl.pnlState.txtSource.getText().contains("public int SALE "));
    String text = new String(Files.readAllBytes(state.toPath()), "UTF-8");
    assertTrue(text, text.contains("1. " + RETURN) && text.contains("public int RETURN ") && text.contains("public int OK "));
    // Compile from the pane
    onEdt(() -> button(pnl.pnlState, "Compile").doClick());
    // Compile writes the class under the classes folder, which is default.cls.
    File cls = new File(dir, "classes/" + PKG.replace('.', '/') + "/LoginApplet_State.class");
    assertTrue(cls.exists());
    // an edit with an error: Save writes it, Compile shows the error
    onEdt(() -> {
      // This edit is the one the test uses to make the source fail to compile.
      pnl.pnlState.txtSource.setText(pnl.pnlState.txtSource.getText().replace("// put state logic here", "return 0; }"));
      button(pnl.pnlState, "Save").doClick();
    });
    assertTrue(new String(Files.readAllBytes(state.toPath()), "UTF-8").contains("return 0; }"));
    // Uses invokeLater so this thread is free to find the Error dialog that Compile shows.
    SwingUtilities.invokeLater(() -> button(pnl.pnlState, "Compile").doClick());
    Window err = findWindow("Error");
    assertTrue(all(err).stream().anyMatch(c -> c instanceof JTextArea && ((JTextArea) c).getText().contains("LoginApplet_State")));
    onEdt(() -> err.dispose());
    // Generate State again merges: the edited body stays, the comment block is renewed
    popup(login, "Generate State");
    // After the merge, the edited body with return 0; } is still in the pane.
    waitForOnEdt(() -> pnl.pnlState.txtSource.getText().contains("return 0; }"));
  }

  /**
   * Returns null when the canvas has no connector from parent to child.
   */
  static JConnector connector(AppletModelPnl pnl, String parent, String child) {
    for (JConnector c : pnl.pnlLayout.pnlConnect.getJConnectors())
      if (c.getParentClassName().equals(parent) && c.getChildClassName().equals(child)) return c;
    return null;
  }

  /**
   * Reads a possibly private field declared on cls; pass a null obj for a static field.
   */
  static Object field(Object obj, Class<?> cls, String name) throws Exception {
    java.lang.reflect.Field f = cls.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(obj);
  }

  /**
   * Writes a minimal PosApplet subclass whose init holds the given statements.
   */
  static void source(File pkg, String name, String init) throws Exception {
    write(new File(pkg, name + ".java"), "package " + PKG + ";\n\npublic class " + name
        + " extends com.zentelio.ab.applet.base.PosApplet {\n  public void init() {\n    " + init + "\n  }\n}\n");
  }

  /**
   * One MENU_OPTION element whose command and label are both cmd.
   */
  static String option(String cmd) {
    return "<MENU_OPTION command=\"" + cmd + "\"><label>" + cmd + "</label><offLine>false</offLine>"
        + "<assignedRoles>0</assignedRoles></MENU_OPTION>";
  }

  /** Picks the file in the file chooser dialog of that title. */
  static void choose(String title, File file) throws Exception {
    // Selecting the file and calling approveSelection acts like pressing the chooser's approve
    // button.
    Window dlg = findWindow(title);
    onEdt(() -> {
      JFileChooser fc = (JFileChooser) all(dlg).stream().filter(c -> c instanceof JFileChooser).findFirst().get();
      fc.setSelectedFile(file);
      fc.approveSelection();
    });
  }

  /** Right-clicks the component, then clicks the item of the popup it shows. */
  static void popup(Component c, String item) throws Exception {
    // Calls the mouse listeners directly with a button-3 click at (5, 5) instead of posting an
    // event.
    onEdt(() -> {
      for (java.awt.event.MouseListener l : c.getMouseListeners())
        l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
    });
    JMenuItem mi = null;
    // Polls up to 5 seconds, checking showing menu items in all windows and the items of popups
    // invoked on c; a later match replaces an earlier one.
    for (int i = 0; i < 50 && mi == null; i++) {
      for (Window w : Window.getWindows())
        for (Component x : all(w))
          if (x instanceof JMenuItem && x.isShowing() && item.equals(((JMenuItem) x).getText())) mi = (JMenuItem) x;
      for (Component x : popups(c))
        if (x instanceof JMenuItem && item.equals(((JMenuItem) x).getText())) mi = (JMenuItem) x;
      if (mi == null) Thread.sleep(100);
    }
    assertNotNull("no popup item " + item, mi);
    final JMenuItem m = mi;
    // Uses invokeLater because the item's action may open a dialog that the caller still has to
    // find.
    SwingUtilities.invokeLater(() -> { m.doClick(); });
  }

  /**
   * Collects the contents of every popup menu, in any window, whose invoker is c.
   */
  static List<Component> popups(Component c) {
    List<Component> list = new ArrayList<>();
    for (Window w : Window.getWindows())
      for (Component x : all(w))
        if (x instanceof JPopupMenu && ((JPopupMenu) x).getInvoker() == c) list.addAll(all((JPopupMenu) x));
    return list;
  }

  /**
   * Unlike SwingTestSupport.all, this also descends into a JMenu's popup menu, whose items are not
   * among the JMenu's own components.
   */
  static List<Component> all(Container c) {
    List<Component> list = new ArrayList<>();
    for (Component child : c.getComponents()) {
      list.add(child);
      if (child instanceof Container) list.addAll(all((Container) child));
    }
    if (c instanceof javax.swing.JMenu) list.addAll(all(((javax.swing.JMenu) c).getPopupMenu()));
    return list;
  }

  /**
   * Uses this file's all, so buttons inside menus are found too.
   */
  static AbstractButton button(Container c, String text) {
    for (Component child : all(c))
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
    throw new AssertionError("no button " + text);
  }
}
