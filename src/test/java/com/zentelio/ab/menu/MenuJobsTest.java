/*
 * Runs the whole AppBuilder once against a menus/ folder under the working directory and drives
 * its menu panels. start() copies the two rule classes' compiled files into menus/classes, writes
 * the menu and option XML, an empty rules file, employee.cfg, a one-entry bundle source and
 * appbuilder.properties, then starts AppBuilder.main, opens the menu option panel and keeps the
 * three panels found in the frame. The tests share these static panels and the files, so each
 * works on its own commands and menus (VOID_SALE, Sales Menu, the generated class). Modal dialogs
 * are opened with invokeLater and answered through findDialog, and checks read MenuOptionXML,
 * MenuManager, RuleEngine or the raw files.
 */
package com.zentelio.ab.menu;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.findDialog;
import static com.zentelio.SwingTestSupport.mainFrame;
import static com.zentelio.SwingTestSupport.onEdtRethrowingErrors;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.rules.Rule;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.rules.RulesInfo;
import com.zentelio.cr.xml.MenuOptionXML;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View > Menu Options and its three tabs (Menu Options, Menus, Generate Menu Helper), from the
 * AppBuilder's start on settings of the test's own (folder menus/): roles in employee.cfg, a menu
 * bundle, two rules; every check reads the files on disk.
 */
public class MenuJobsTest {

  /**
   * A rule whose compiled class is copied under the rule package, so the rule dialog can offer it;
   * execute is never relied on.
   */
  public static class DrawerRule extends Rule {
    public RulesInfo execute(Object theParent, Object[] args) { return null; }
    public String getName() { return "Drawer"; }
    public String getDesc() { return "drawer"; }
  }

  /**
   * Second rule, needed to check ordering and removal among the rules of one method.
   */
  public static class ManagerRule extends Rule {
    public RulesInfo execute(Object theParent, Object[] args) { return null; }
    public String getName() { return "Manager"; }
    public String getDesc() { return "manager"; }
  }

  static MainFrame frame;
  static MenuOptionPnl pnlOption;
  static MenuPnl pnlMenu;
  static GenMenuPnl pnlGen;
  /**
   * Captured when the class loads, before the app starts, so a recompile that swaps System.err can
   * be checked for putting the same stream back.
   */
  static java.io.PrintStream err = System.err;

  @BeforeClass
  public static void start() throws Exception {
    new File("menus/xml").mkdirs();
    new File("menus/config").mkdirs();
    new File("menus/src/menutest").mkdirs();
    File rules = new File("menus/classes/com/zentelio/ab/menu");
    // Matches rule.package in appbuilder.properties below.
    rules.mkdirs();
    // the rule package on user.classpath holds the two rules only
    File tests = new File(MenuJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    for (String r : new String[] {"DrawerRule", "ManagerRule"}) {
      // Nested classes compile to Outer$Inner.class files.
      String name = "MenuJobsTest$" + r + ".class";
      Files.copy(new File(tests, "com/zentelio/ab/menu/" + name).toPath(), new File(rules, name).toPath(),
          java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
    // NO_SALE is online with role mask 0; PRICE_CHECK is offline with mask 4 and a label holding a
    // newline, which later shows as "Price\nCheck" in MenuManager and "Price Check" in the
    // generated helper.
    write("menus/xml/menuoption.xml", "<MENU_OPTION_LIST>"
        + "<MENU_OPTION command=\"NO_SALE\"><label>No Sale</label><offLine>false</offLine><assignedRoles>0</assignedRoles></MENU_OPTION>"
        + "<MENU_OPTION command=\"PRICE_CHECK\"><label>Price\nCheck</label><offLine>true</offLine><assignedRoles>4</assignedRoles></MENU_OPTION>"
        + "</MENU_OPTION_LIST>");
    // Main Menu carries PRICE_CHECK with the label "old", which MenuManager replaces by the
    // menuoption.xml label; the empty Old Menu is the one the menus test deletes.
    write("menus/xml/menu.xml", "<MENU_LIST><MENU name=\"Main Menu\">"
        + "<MENU_OPTION command=\"PRICE_CHECK\"><label>old</label><offLine>false</offLine><assignedRoles>0</assignedRoles></MENU_OPTION>"
        + "</MENU><MENU name=\"Old Menu\"/></MENU_LIST>");
    write("menus/xml/rules.xml", "<rules/>");
    write("menus/config/client_master.cfg", "MESSAGE_BUNDLE=menutest.MenuBundle\n");
    // Role levels 1 and 4 act as mask bits: both roles give 1 + 4 = 5, Manager alone gives 4.
    write("menus/config/employee.cfg", "ROLE_LIST=CASHIER,MANAGER\nCASHIER.LEVEL=1\nMANAGER.LEVEL=4\n");
    // Holds one entry only, so an option's saved label shows up as a new line in this source.
    write("menus/src/menutest/MenuBundle.java", "package menutest;\n\nimport java.util.ListResourceBundle;\n\n"
        + "public class MenuBundle extends ListResourceBundle {\n  static final Object[][] contents = {\n"
        + "    {\"employee.cfg.CASHIER.LABEL\", \"Cashier\"},\n  };\n\n"
        + "  public Object[][] getContents() {\n    return contents;\n  }\n}\n");
    // mnuconst.cls starts as menutest.Old, so the generator's rewrite to menutest.gen.PosMenus is
    // visible.
    write("appbuilder.properties", "default.src=menus/src\ndefault.cls=menus/classes\ndefault.xml=menus/xml\n"
        + "default.cfg=menus/config/client_master.cfg\nuser.classpath=menus/classes\n"
        + "rule.package=com.zentelio.ab.menu\nmnuconst.cls=menutest.Old\nresource.menu_bundle=menutest.MenuBundle\n");
    AppBuilder.main(new String[0]);
    frame = mainFrame();
    onEdtRethrowingErrors(() -> frame.showMenuOptionPanel());
    onEdtRethrowingErrors(() -> {
      // Walks every component and keeps the last one of each panel type.
      for (Component c : all(frame)) {
        if (c instanceof MenuOptionPnl) pnlOption = (MenuOptionPnl)c;
        if (c instanceof MenuPnl) pnlMenu = (MenuPnl)c;
        if (c instanceof GenMenuPnl) pnlGen = (GenMenuPnl)c;
      }
    });
  }

  /** Menu Options: new / save / delete options, roles, rules, bundle entry, previews. */
  @Test
  public void menuOptions() throws Exception {
    File bundleClass = new File("menus/classes/menutest/MenuBundle.class");
    // Removed so that waiting for it to reappear proves the bundle was recompiled.
    bundleClass.delete();
    onEdtRethrowingErrors(() -> {
      pnlOption.newOption();
      // Entered in lower case; the option is saved as VOID_SALE.
      pnlOption.edtCommand.setText("void_sale");
      pnlOption.edtLabel.setText("Void Sale");
      pnlOption.chkOffLine.setSelected(true);
      pnlOption.saveOption();
    });
    CMSMenuOption saved = option("VOID_SALE");
    assertEquals("Void Sale", saved.getLabel());
    assertTrue(saved.isOffLine());
    // the label went into the menu bundle, which is recompiled
    assertTrue(read("menus/src/menutest/MenuBundle.java").contains("{\"Void Sale\", \"Void Sale\"}"));
    waitFor(() -> bundleClass.exists());
    // saves in quick succession: their recompiles run one at a time and leave System.err as it was
    Thread[] recompiles = new Thread[3];
    for (int i = 0; i < recompiles.length; i++) {
      recompiles[i] = new Thread(() -> MenuOptionPnl.modelOption.fireRecompileRequest());
      recompiles[i].start();
    }
    // Each join is bounded, so a hung recompile delays the check but cannot block it forever.
    for (int i = 0; i < recompiles.length; i++) recompiles[i].join(60000);
    assertTrue(System.err == err);

    // Add Role twice (Cashier, Manager), Remove Role Cashier: the mask follows on Save
    select("VOID_SALE");
    addRole(0);
    addRole(1);
    onEdtRethrowingErrors(() -> pnlOption.saveOption());
    // Cashier (1) plus Manager (4) gives mask 5.
    assertEquals(5, option("VOID_SALE").getAssignedRoles());
    select("VOID_SALE");
    onEdtRethrowingErrors(() -> {
      assertEquals(2, pnlOption.modelRoles.size());
      pnlOption.lstRoles.setSelectedIndex(0);
      // Index 0 is Cashier, so removing it leaves mask 4, Manager only.
      pnlOption.btnRemoveRole.doClick();
      pnlOption.saveOption();
    });
    assertEquals(4, option("VOID_SALE").getAssignedRoles());

    // rules under isShowable: add two, move the second up, remove the first
    select("VOID_SALE");
    // Method index 0 is isShowable; index 1, used below, is testIsActionAllowed.
    addRule(0, DrawerRule.class);
    addRule(0, ManagerRule.class);
    // Rules are kept in the order added.
    assertEquals(Arrays.asList(DrawerRule.class.getName(), ManagerRule.class.getName()),
        Arrays.asList(RuleEngine.getRules("VOID_SALE", "isShowable")));
    onEdtRethrowingErrors(() -> {
      // Selects the second rule under isShowable, so Move Up puts Manager first.
      selectRule(0, 1);
      pnlOption.btnMoveUp.doClick();
    });
    assertEquals(ManagerRule.class.getName(), RuleEngine.getRules("VOID_SALE", "isShowable")[0]);
    assertTrue(read("menus/xml/rules.xml").contains("VOID_SALE.isShowable"));
    onEdtRethrowingErrors(() -> {
      // After the move Manager is at index 0, so removing it leaves Drawer alone.
      selectRule(0, 0);
      pnlOption.btnRemoveRule.doClick();
    });
    assertEquals(Arrays.asList(DrawerRule.class.getName()), Arrays.asList(RuleEngine.getRules("VOID_SALE", "isShowable")));
    addRule(1, ManagerRule.class);
    assertEquals(1, RuleEngine.getRules("VOID_SALE", "testIsActionAllowed").length);

    // View and Font previews open
    SwingUtilities.invokeLater(() -> pnlOption.btnView.doClick());
    ViewButtonDlg view = (ViewButtonDlg)findDialog("View Button");
    onEdtRethrowingErrors(() -> view.btnClick.doClick());
    SwingUtilities.invokeLater(() -> pnlOption.btnFont.doClick());
    click(findDialog("Choose Font"), "OK");

    // Delete asks first and rewrites the file
    SwingUtilities.invokeLater(() -> pnlOption.deleteOption());
    click(findDialog("Delete Menu Option"), "OK");
    // The rewrite follows the confirmation, so the file is polled; NO_SALE must remain while
    // VOID_SALE is gone.
    waitFor(() -> read("menus/xml/menuoption.xml").contains("NO_SALE") && !read("menus/xml/menuoption.xml").contains("VOID_SALE"));
  }

  /** Menus: new / save / delete menus, options assigned, removed and ordered. */
  @Test
  public void menus() throws Exception {
    onEdtRethrowingErrors(() -> {
      pnlMenu.newMenu();
      pnlMenu.edtName.setText("Sales Menu");
      // NO_SALE is added twice, giving NO_SALE, PRICE_CHECK, NO_SALE in the assigned table.
      for (String cmd : new String[] {"NO_SALE", "PRICE_CHECK", "NO_SALE"}) {
        pnlMenu.tblAvailOption.setRowSelectionInterval(row(cmd), row(cmd));
        pnlMenu.btnAddOpt.doClick();
      }
      // Row 2 drops the duplicate NO_SALE; then moving row 1 up gives PRICE_CHECK, NO_SALE.
      pnlMenu.tblAssignOption.setRowSelectionInterval(2, 2);
      pnlMenu.btnRemoveOpt.doClick();
      pnlMenu.tblAssignOption.setRowSelectionInterval(1, 1);
      pnlMenu.btnMoveUp.doClick();
      pnlMenu.saveMenu();
      // Reloading from disk before the checks proves the order was saved, not just shown.
      pnlMenu.loadMenus();
      pnlMenu.lstMenu.setSelectedIndex(menuIndex("Sales Menu"));
      assertEquals(2, pnlMenu.modelAssignOpt.getRowCount());
      assertEquals("PRICE_CHECK", pnlMenu.modelAssignOpt.getCMSMenuOption(0).getCommand());
      assertEquals("NO_SALE", pnlMenu.modelAssignOpt.getCMSMenuOption(1).getCommand());
    });
    // the menus as the program reads them (MenuManager): options in order, labels from menuoption.xml
    MenuManager.init();
    CMSMenuOption[] options = MenuManager.getCMSMenu("Sales Menu").getAllOptions();
    assertEquals("PRICE_CHECK", options[0].getCommand());
    assertEquals("NO_SALE", options[1].getCommand());
    // The label comes from menuoption.xml, not the "old" stored in menu.xml.
    assertEquals("Price\nCheck", MenuManager.getCMSMenu("Main Menu").getAllOptions()[0].getLabel());

    onEdtRethrowingErrors(() -> pnlMenu.lstMenu.setSelectedIndex(menuIndex("Old Menu")));
    SwingUtilities.invokeLater(() -> pnlMenu.deleteMenu());
    // The delete dialog uses the same "Delete Menu Option" title as deleting an option.
    click(findDialog("Delete Menu Option"), "OK");
    waitFor(() -> read("menus/xml/menu.xml").contains("Main Menu") && !read("menus/xml/menu.xml").contains("Old Menu"));
  }

  /** Generate Menu Helper: New Menu Const... generates from the two files, Save writes it, Compile compiles it. */
  @Test
  public void generateMenuHelper() throws Exception {
    // The generation dialog is modal, so the call is queued before findDialog.
    SwingUtilities.invokeLater(() -> pnlGen.generateMenuConst());
    GenMenuDlg dlg = (GenMenuDlg)findDialog("Generate Menu Helper Class");
    onEdtRethrowingErrors(() -> {
      dlg.edtClassName.setText("menutest.gen.PosMenus");
      dlg.edtSource.setText("menus/src");
      dlg.btnOK.doClick();
    });
    // Text arrives later, so the area is polled until it ends with the closing "}".
    waitFor(() -> pnlGen.txtArea.getText().endsWith("}"));
    String text = pnlGen.txtArea.getText();
    // The package is the class name's prefix, and the helper is generated as an interface.
    assertTrue(text, text.startsWith("package menutest.gen;\n\npublic interface PosMenus {"));
    assertTrue(text, text.contains("   Price Check -> PRICE_CHECK : OffLine\n"));
    assertTrue(text, text.contains("   No Sale -> NO_SALE\n"));
    assertTrue(text, text.contains("public final static String MAIN_MENU = \"Main Menu\";"));
    // Generating rewrites mnuconst.cls in appbuilder.properties to the new class name.
    assertEquals("menutest.gen.PosMenus", load().getProperty("mnuconst.cls"));

    onEdtRethrowingErrors(() -> pnlGen.saveMenuConst());
    // The file path follows the class name under the chosen source folder.
    assertEquals(text, read("menus/src/menutest/gen/PosMenus.java"));
    SwingUtilities.invokeLater(() -> pnlGen.compile());
    // Compilation runs on its own, so the test polls for the class file.
    waitFor(() -> new File("menus/classes/menutest/gen/PosMenus.class").exists());
    // after a close there is nothing to save: no empty .java at the root
    onEdtRethrowingErrors(() -> { pnlGen.closeFile(); pnlGen.saveMenuConst(); });
    // A save after closing must write nothing, in particular no ".java" at the file system root.
    assertFalse(new File(File.separator + ".java").exists());
  }

  /** The save rules of an option: command and label required, commands unique (upper-cased); roles from the mask. */
  @Test
  public void optionSaveRules() throws Exception {
    String before = read("menus/xml/menuoption.xml");
    // A label of one space counts as missing, like an empty command.
    saveRefused("", "Label", "A menu option must have a command and a label.");
    saveRefused("NEW_ONE", " ", "A menu option must have a command and a label.");
    // "no_sale" is upper-cased before the uniqueness check, so it collides with NO_SALE.
    saveRefused("no_sale", "Again", "A menu option with this command already exists.");
    // None of the refused saves changed the options file.
    assertEquals(before, read("menus/xml/menuoption.xml"));
    // a restart reads back the roles of a mask: 4 is Manager only; the bundle's recompile request
    // (sent after each Save) leaves the selected option selected
    select("PRICE_CHECK");
    onEdtRethrowingErrors(() -> {
      MenuOptionPnl.modelOption.fireRecompileRequest();
      // The recompile request must leave PRICE_CHECK selected and its roles shown.
      assertEquals(row("PRICE_CHECK"), pnlOption.tblOption.getSelectedRow());
      assertEquals(1, pnlOption.modelRoles.size());
      // Mask 4 maps to the one role whose id is 4.
      assertEquals(4, ((com.zentelio.cr.user.UserAccessRole)pnlOption.modelRoles.get(0)).getRoleId());
    });
    // An unknown menu name gives null, not an exception.
    assertNull(MenuManager.getCMSMenu("No Such Menu"));
  }

  /** The options table: a sort moves rows under a view, an insert or a label edit unsorts, and the search still finds. */
  @Test
  public void optionModelSortAndSearch() throws Exception {
    onEdtRethrowingErrors(() -> {
      // A standalone model with its own table, so the shared panel state is untouched.
      MenuOptionModel model = new MenuOptionModel();
      javax.swing.JTable table = new javax.swing.JTable(model);
      CMSMenuOption c = labelled("C"), a = labelled("A"), d = labelled("D");
      model.addRow(c);
      model.addRow(a);
      table.setRowSelectionInterval(0, 0);
      // After sorting to A, C the selection is either cleared or still on C, never on another
      // option.
      model.sort();
      assertTrue(table.getSelectedRow() < 0 || model.getCMSMenuOption(table.getSelectedRow()) == c);
      model.insertRow(d, 0);
      // findCMSMenuOption must still locate an option after an insert at the top.
      assertEquals(d, model.getCMSMenuOption(model.findCMSMenuOption(d)));
      model.setValueAt("Z", model.findCMSMenuOption(a), MenuOptionModel.LABEL);
      // Editing a label through setValueAt must not lose the option's position for the search.
      assertEquals(a, model.getCMSMenuOption(model.findCMSMenuOption(a)));
    });
  }

  static CMSMenuOption labelled(String label) {
    CMSMenuOption option = new CMSMenuOption(label);
    option.setLabel(label);
    return option;
  }

  /**
   * Fills a new option and saves it, expecting a "Message" dialog with exactly that text instead
   * of a save.
   */
  void saveRefused(String command, String label, String message) throws Exception {
    onEdtRethrowingErrors(() -> {
      pnlOption.newOption();
      pnlOption.edtCommand.setText(command);
      pnlOption.edtLabel.setText(label);
    });
    // Queued because the refusal message is a modal dialog.
    SwingUtilities.invokeLater(() -> pnlOption.saveOption());
    Window msg = findDialog("Message");
    onEdtRethrowingErrors(() -> {
      // The text is matched either as a JLabel in the dialog or as the JOptionPane's message.
      assertTrue(all(msg).stream().anyMatch(c -> c instanceof javax.swing.JLabel && message.equals(((javax.swing.JLabel)c).getText())
          || c instanceof javax.swing.JOptionPane && message.equals(((javax.swing.JOptionPane)c).getMessage())));
      button(msg, "OK").doClick();
    });
  }

  /**
   * -1 for an unknown command makes the following setRowSelectionInterval throw, failing the test.
   */
  static int row(String command) {
    for (int i = 0; i < MenuOptionPnl.modelOption.getRowCount(); i++)
      if (MenuOptionPnl.modelOption.getCMSMenuOption(i).getCommand().equals(command)) return i;
    return -1;
  }

  /**
   * Fails with the menu's name rather than returning -1.
   */
  static int menuIndex(String name) {
    for (int i = 0; i < MenuPnl.modelMenu.getSize(); i++)
      if (MenuPnl.modelMenu.getCMSMenu(i).getName().equals(name)) return i;
    throw new AssertionError("no menu " + name);
  }

  static void select(String command) throws Exception {
    onEdtRethrowingErrors(() -> pnlOption.tblOption.setRowSelectionInterval(row(command), row(command)));
  }

  static void addRole(int index) throws Exception {
    SwingUtilities.invokeLater(() -> pnlOption.btnAddRole.doClick());
    RolesDlg dlg = (RolesDlg)findDialog("Choose Security Role");
    onEdtRethrowingErrors(() -> {
      // The dialog list follows employee.cfg order: index 0 Cashier, index 1 Manager.
      dlg.lstRoles.setSelectedIndex(index);
      dlg.btnOK.doClick();
    });
  }

  /**
   * Selects the method node, opens the rule dialog and picks the node whose AssignedRule holds an
   * instance of the given class; if none matches, OK is pressed with no rule chosen.
   */
  static void addRule(int method, Class rule) throws Exception {
    onEdtRethrowingErrors(() -> {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)pnlOption.modelRules.getRoot();
      ((JTree)pnlOption.treeRules).setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(method)).getPath()));
    });
    SwingUtilities.invokeLater(() -> pnlOption.btnAddRule.doClick());
    Window dlg = findDialog("Select Rule For Menu Option");
    onEdtRethrowingErrors(() -> {
      JTree tree = (JTree)all(dlg).stream().filter(c -> c instanceof JTree).findFirst().get();
      Enumeration e = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
      while (e.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
        Object o = node.getUserObject();
        if (o.getClass().getSimpleName().equals("AssignedRule")) {
          // The private aRule field is read reflectively to learn which rule class a node holds.
          Field f = o.getClass().getDeclaredField("aRule");
          f.setAccessible(true);
          if (f.get(o).getClass() == rule) tree.setSelectionPath(new TreePath(node.getPath()));
        }
      }
      button(dlg, "OK").doClick();
    });
    // An empty event-thread task lets the work queued by OK finish before callers query
    // RuleEngine.
    onEdtRethrowingErrors(() -> { });
  }

  /**
   * Not wrapped in onEdt: callers already run it on the event thread.
   */
  static void selectRule(int method, int index) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)pnlOption.modelRules.getRoot();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(method).getChildAt(index);
    ((JTree)pnlOption.treeRules).setSelectionPath(new TreePath(node.getPath()));
  }

  static CMSMenuOption option(String command) throws Exception {
    // Parses the options file from disk, so checks see what was saved, not what the panel shows.
    List list = new MenuOptionXML().toObjects("menus/xml/menuoption.xml");
    for (Object o : list)
      if (((CMSMenuOption)o).getCommand().equals(command)) return (CMSMenuOption)o;
    throw new AssertionError("no option " + command);
  }

  /**
   * Gives "" on any read failure, so polling conditions can run before a file exists.
   */
  static String read(String name) {
    try {
      return new String(Files.readAllBytes(new File(name).toPath()));
    } catch (Exception ex) {
      return "";
    }
  }

  static Properties load() throws Exception {
    Properties props = new Properties();
    // try-with-resources closes the stream even when parsing fails.
    try (FileInputStream in = new FileInputStream("appbuilder.properties")) {
      props.load(in);
    }
    return props;
  }

  static void click(Window w, String text) throws Exception {
    // Runs on the event thread so the button press happens like a user's.
    onEdtRethrowingErrors(() -> button(w, text).doClick());
  }
}
