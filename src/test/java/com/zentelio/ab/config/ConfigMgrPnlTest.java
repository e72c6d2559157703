/*
 * Drives the configuration panel end to end against real .cfg files in a per-test temporary
 * folder. setUp writes a full set of cfg files and points the JVM-wide default.cfg and default.src
 * properties at them before any panel exists. Each test builds a fresh ConfigMgrPnl in a JFrame
 * through open(), commits field edits with enter() (setText plus an action event), answers the
 * panel's modal add and delete dialogs through add() and delete(), then reads the written files
 * back with load(). Restart checks dispose the frame and call open() again on the same files, and
 * tearDown disposes whichever frame is current.
 */
package com.zentelio.ab.config;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.findDialog;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.config.ConfigMgr;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Configuration Manager as MainFrame.showConfigMgrPanel builds it (a new ConfigMgrPnl) and as
 * Edit > Add List Entry / Delete List Entry reach it (ConfigMgrPnl.addItemSelected and
 * deleteItemSelected), on a client cfg folder of its own; every check reads the .cfg file on disk.
 */
public class ConfigMgrPnlTest {

  /**
   * Gives each test its own root, deleted afterwards, so no test sees another's cfg edits.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Folder that every write() and load() resolves file names against.
   */
  File cfg;
  /**
   * Window of the panel under test; open() reassigns it on each call, so tearDown only disposes
   * the last one opened.
   */
  JFrame frame;

  @Before
  public void setUp() throws Exception {
    cfg = tmp.newFolder("config");
    // The list keys SERVICES_LIST, PEER_KEY and NATIVE.COMMAND start empty so each list holds only
    // what a test adds; the expected NATIVE.COMMAND value "ipconfig;" ends in the ";" given here
    // as NATIVE.DELIMITER.
    write("client_master.cfg", "# client", "SERVICES_LIST=", "PEER_KEY=", "NATIVE.DELIMITER=;", "NATIVE.COMMAND=",
        "EMAIL_EXE=", "ELO_EXE=", "LOGGING_FILE_NAME=log/client.log", "LOGGING_LEVEL=2", "SIGN_ON_METHOD=0",
        "FP_STRICT=1", "CASHIER_SESSION=false", "MULTICAST_PORT=4446");
    // MAX_CONNECT_ATTEMPTS=3 is repeated in ejb.cfg, so the EJB test can prove that writing 7
    // changes ejb.cfg while network.cfg keeps its 3.
    write("network.cfg", "MASTER_NODE=127.0.0.1", "RNS_PORT=1099", "MAX_CONNECT_ATTEMPTS=3", "SHOULD_RUN_RULES=true");
    write("ejb.cfg", "INITIAL_CONTEXT_FACTORY=", "NAMING_SERVER_URL=", "MAX_CONNECT_ATTEMPTS=3", "OBJECT_FACTORY_PACKAGES=");
    // CASH is the only used payment and has a description, so index 0 of the used list is CASH and
    // its "Cash" must survive edits meant for a new payment.
    write("payment.cfg", "PAYMENTS=CASH", "NOTUSED_PAYMENTS=", "CREDITDESC=", "EOD_PAYMENTS=CASH", "RPT_PAYMENTS=CASH",
        "CASH.DESC=Cash", "CASH.HIDE_AMOUNT=false");
    write("discount.cfg", "DISCOUNT_TYPES=", "NOTUSED_DISCOUNTS=");
    // Paid outs and collections each start with MISC, so an added type is appended after it, as in
    // "MISC,PETTY".
    write("paidouts.cfg", "PAIDOUT_TYPES=MISC", "MISC.PANEL_CLASS=", "MISC.DISPLAY=Misc");
    write("collections.cfg", "COLLECTION_TYPES=MISC", "MISC.PANEL_CLASS=", "MISC.DISPLAY=Misc");
    write("currency.cfg", "BASE_CURRENCY_TYPE=USD", "EXCHANGE_RATE_SERVICES_IMPL=");
    write("deal.cfg", "DEALS=", "ROUND_ON_FIRST=false");
    // ZIP is the only edit mask, so index 0 of the mask list selects it.
    write("editmask.cfg", "ZIP=com.acme.ZipMask");
    // LOGGING_LEVEL=3 is checked unchanged after the services test clears its selection;
    // MAX_ORDERS is a key with no dedicated field, shown among the panel's other keys.
    write("order.cfg", "CLIENT_IMPL=com.acme.OrderImpl", "REMOTE_NAME=orderServices", "LOGGING_LEVEL=3", "LOGGING_SYSTEM_OUT=false", "MAX_ORDERS=5");
    write("logging.cfg", "LOGGING_LEVEL=2");
    write("park.cfg", "LOGGING_LEVEL=2");
    // The properties are set only after every file exists and before the panel opens; they are
    // JVM-wide and so stay set after the test.
    System.setProperty("default.cfg", new File(cfg, "client_master.cfg").getPath());
    // The src folder under the temporary root exists only when a test creates it, as
    // servicesEditTheirOwnCfg does.
    System.setProperty("default.src", new File(tmp.getRoot(), "src").getPath());
  }

  @After
  public void tearDown() throws Exception {
    // frame is still null when a test fails before its first open().
    if (frame != null) onEdt(() -> frame.dispose());
  }

  @Test
  public void clientSettingsWriteAndReadBack() throws Exception {
    ConfigMgrPnl pnl = open();
    // tab() both selects the tab and returns its component; the cast must match the class that tab
    // holds.
    ClientMasterPnl client = (ClientMasterPnl)tab(pnl.tabMain, "Client Settings");
    // Client Services: Add, then the service and its pinger on Enter
    add(pnl, "Client Service", "order");
    // enter() fires the field's action listeners, which is what commits the value; the key was
    // entered as "order" and is stored upper-cased as ORDER.
    onEdt(() -> enter(client.fldClientSrvc, "com.acme.OrderImpl"));
    onEdt(() -> enter(client.fldPinger, "com.acme.OrderPinger"));
    // adding a key that is already listed leaves its entries alone
    add(pnl, "Client Service", "order");
    // Peers: Add, then the peer class
    onEdt(() -> tab(client.tabMain, "Peer Settings"));
    // Peer keys keep their case: "printer" is stored as is, unlike the service key.
    add(pnl, "Peers", "printer");
    onEdt(() -> enter(client.fldPeer, "com.acme.PrinterPeer"));
    onEdt(() -> {
      enter(client.fldMultiPort, "4447");
      enter(client.fldLogFile, "log/pos.log");
      enter(client.fldEmailExe, "mail.sh");
      enter(client.fldEloExe, "elo.sh");
      // Index 3 is written as LOGGING_LEVEL "4", one above the index, while sign-on index 2 is
      // written as "2" unchanged.
      client.cboLevel.setSelectedIndex(3);
      client.cboSignOn.setSelectedIndex(2);
      // doClick toggles CASHIER_SESSION from the seeded false to true.
      client.chkCashier.doClick();
      // The add dialog's title follows the selected tab, so Native Commands must be selected
      // before add() asks for "Native Command".
      tab(client.tabMain, "Native Commands");
    });
    add(pnl, "Native Command", "ipconfig");
    Properties p = load("client_master.cfg");
    // Two adds of "order" left a single entry, so the list is exactly "ORDER".
    assertEquals("ORDER", p.getProperty("SERVICES_LIST"));
    assertEquals("com.acme.OrderImpl", p.getProperty("ORDER"));
    assertEquals("com.acme.OrderPinger", p.getProperty("ORDER.PINGER"));
    assertEquals("printer", p.getProperty("PEER_KEY"));
    assertEquals("com.acme.PrinterPeer", p.getProperty("PEER.printer"));
    assertEquals("4447", p.getProperty("MULTICAST_PORT"));
    assertEquals("log/pos.log", p.getProperty("LOGGING_FILE_NAME"));
    assertEquals("mail.sh", p.getProperty("EMAIL_EXE"));
    assertEquals("elo.sh", p.getProperty("ELO_EXE"));
    assertEquals("4", p.getProperty("LOGGING_LEVEL"));
    assertEquals("2", p.getProperty("SIGN_ON_METHOD"));
    assertEquals("true", p.getProperty("CASHIER_SESSION"));
    // Each native command is stored followed by the delimiter, so one command gives "ipconfig;".
    assertEquals("ipconfig;", p.getProperty("NATIVE.COMMAND"));

    // a restart reads every change back
    onEdt(() -> frame.dispose());
    // A second panel reads the same files and is the only source of the values checked below.
    ConfigMgrPnl pnl2 = open();
    ClientMasterPnl again = (ClientMasterPnl)tab(pnl2.tabMain, "Client Settings");
    // The pinger and peer fields show their values only once a list entry is selected.
    onEdt(() -> again.lstServices.setSelectedIndex(0));
    assertEquals("com.acme.OrderPinger", again.fldPinger.getText());
    onEdt(() -> again.lstPeers.setSelectedIndex(0));
    assertEquals("com.acme.PrinterPeer", again.fldPeer.getText());
    assertEquals("log/pos.log", again.fldLogFile.getText());
    assertEquals("elo.sh", again.fldEloExe.getText());
    // The stored "4" reads back as index 3, the inverse of the plus-one mapping on write.
    assertEquals(3, again.cboLevel.getSelectedIndex());
    assertEquals("ipconfig", again.modelNative.get(0));

    // Delete List Entry on Client Services and Peers rewrites the same list keys
    onEdt(() -> tab(again.tabMain, "Client Services"));
    // No service is selected explicitly before this delete; the dialog title "Delete Client
    // Service" must match what the panel shows on the Client Services tab.
    delete(pnl2, "Delete Client Service");
    // The peer must be selected before deleteItemSelected runs, or there is nothing to delete.
    onEdt(() -> { tab(again.tabMain, "Peer Settings"); again.lstPeers.setSelectedIndex(0); });
    delete(pnl2, "Delete Peer");
    p = load("client_master.cfg");
    // Deleted list entries leave their keys present with empty values: each getProperty returns
    // "", not null.
    assertEquals("", p.getProperty("SERVICES_LIST"));
    assertEquals("", p.getProperty("PEER_KEY"));
    assertEquals("", p.getProperty("PEER.printer"));
  }

  @Test
  public void ejbAndDatabaseLoginWriteBothFiles() throws Exception {
    ConfigMgrPnl pnl = open();
    ClientMasterPnl client = (ClientMasterPnl)tab(pnl.tabMain, "Client Settings");
    // The database login panel is a tab nested inside Client Settings, so both tab levels must be
    // selected.
    DbLoginPnl db = (DbLoginPnl)tab(client.tabMain, "EJB / Database Login");
    onEdt(() -> {
      enter(db.fldFactory, "com.acme.CtxFactory");
      enter(db.fldURL, "iiop://host:900");
      // This value goes to ejb.cfg only; network.cfg's MAX_CONNECT_ATTEMPTS stays 3.
      enter(db.fldMaxEjb, "7");
      enter(db.fldMasterNode, "10.0.0.5");
      // Toggles SHOULD_RUN_RULES from the seeded true to false in network.cfg.
      db.chkRules.doClick();
    });
    // With the database login tab selected, the add dialog is titled "Input" and adds an object
    // factory package.
    add(pnl, "Input", "com.acme.factories");
    add(pnl, "Input", "com.acme.more");
    Properties ejb = load("ejb.cfg");
    Properties net = load("network.cfg");
    assertEquals("com.acme.CtxFactory", ejb.getProperty("INITIAL_CONTEXT_FACTORY"));
    assertEquals("iiop://host:900", ejb.getProperty("NAMING_SERVER_URL"));
    assertEquals("7", ejb.getProperty("MAX_CONNECT_ATTEMPTS"));
    // Packages are joined in order of addition, each followed by ":", giving
    // "com.acme.factories:com.acme.more:" for two adds.
    assertEquals("com.acme.factories:com.acme.more:", ejb.getProperty("OBJECT_FACTORY_PACKAGES"));
    assertEquals("10.0.0.5", net.getProperty("MASTER_NODE"));
    assertEquals("3", net.getProperty("MAX_CONNECT_ATTEMPTS"));
    assertEquals("false", net.getProperty("SHOULD_RUN_RULES"));
    // Delete List Entry reaches the package list through the Client Settings tab
    onEdt(() -> db.lstPackages.setSelectedIndex(0));
    // Called straight on the event thread with no dialog answered, so this delete path asks for no
    // confirmation; dropping index 0 leaves "com.acme.more:".
    onEdt(() -> pnl.deleteItemSelected());
    assertEquals("com.acme.more:", load("ejb.cfg").getProperty("OBJECT_FACTORY_PACKAGES"));
  }

  @Test
  public void nonServicesWriteAndReadBack() throws Exception {
    // no DISCOUNT_TYPES entry: the not-used discounts are still listed and kept
    write("discount.cfg", "NOTUSED_DISCOUNTS=PCT");
    ConfigMgrPnl pnl = open();
    NonServicesPnl non = (NonServicesPnl)tab(pnl.tabMain, "Non-Services");
    PaymentsPnl pay = non.pnlPayments;
    // a payment is selected, then a new one is added: the edits go to the new one
    onEdt(() -> pay.lstUsed.setSelectedIndex(0));
    // A new payment lands in the not-used list, so NOTUSED_PAYMENTS becomes "CHECK" while PAYMENTS
    // stays "CASH".
    add(pnl, "Payments", "check");
    onEdt(() -> {
      enter(pay.fldDesc, "PAY_CHECK");
      // Marking CHECK as credit appends to the empty CREDITDESC with a leading comma, giving
      // ",CHECK".
      pay.chkCredit.doClick();
    });
    // Selecting the Discounts entry switches the shown panel, so the next add dialog is titled
    // "Discounts".
    onEdt(() -> non.lstNonServices.setSelectedValue("Discounts", false));
    // The new type is appended to the kept "PCT", each entry followed by a comma: "PCT,EMP,".
    add(pnl, "Discounts", "emp");
    onEdt(() -> enter(non.pnlDiscounts.fldDesc, "Employee"));
    // MISC at index 0 is selected first, so the "petty" description must reach the new entry and
    // not MISC.
    onEdt(() -> { non.lstNonServices.setSelectedValue("Paidouts / Paidins", false); non.lstPaid.setSelectedIndex(0); });
    add(pnl, "Paid Outs", "petty");
    onEdt(() -> enter(non.fldDisplayDesc, "Petty cash"));
    onEdt(() -> non.lstCollect.setSelectedIndex(0));
    // Paidins are written to collections.cfg, not paidouts.cfg.
    add(pnl, "Paidins", "tips");
    onEdt(() -> enter(non.fldDisplayDesc1, "Tips"));
    onEdt(() -> enter(non.fldBase, "EUR"));
    onEdt(() -> {
      non.lstNonServices.setSelectedValue("Edit Masks", false);
      non.pnlEdit.lstEdit.setSelectedIndex(0);
      // The mask's class is changed in place under the existing ZIP key.
      enter(non.pnlEdit.fldClass, "com.acme.Zip5Mask");
    });
    Properties p = load("payment.cfg");
    assertEquals("CASH", p.getProperty("PAYMENTS"));
    assertEquals("CHECK", p.getProperty("NOTUSED_PAYMENTS"));
    assertEquals("PAY_CHECK", p.getProperty("CHECK.DESC"));
    assertEquals("Cash", p.getProperty("CASH.DESC"));
    assertEquals(",CHECK", p.getProperty("CREDITDESC"));
    assertEquals("Employee", load("discount.cfg").getProperty("EMP.LABEL"));
    assertEquals("PCT,EMP,", load("discount.cfg").getProperty("NOTUSED_DISCOUNTS"));
    // Paid out types are comma-joined with no trailing comma, unlike the discount list.
    assertEquals("MISC,PETTY", load("paidouts.cfg").getProperty("PAIDOUT_TYPES"));
    assertEquals("Petty cash", load("paidouts.cfg").getProperty("PETTY.DISPLAY"));
    assertEquals("MISC,TIPS", load("collections.cfg").getProperty("COLLECTION_TYPES"));
    assertEquals("Tips", load("collections.cfg").getProperty("TIPS.DISPLAY"));
    assertEquals("EUR", load("currency.cfg").getProperty("BASE_CURRENCY_TYPE"));
    assertEquals("com.acme.Zip5Mask", load("editmask.cfg").getProperty("ZIP"));

    // a restart shows the new entries with their values
    onEdt(() -> frame.dispose());
    // open() reassigns frame, so tearDown disposes this second window.
    NonServicesPnl again = (NonServicesPnl)tab(open().tabMain, "Non-Services");
    // The new payment is looked up in the not-used list, where it was added; selecting it fills
    // the description and credit fields.
    onEdt(() -> again.pnlPayments.lstNotUsed.setSelectedValue("CHECK", false));
    assertEquals("PAY_CHECK", again.pnlPayments.fldDesc.getText());
    assertTrue(again.pnlPayments.chkCredit.isSelected());
    onEdt(() -> again.lstPaid.setSelectedValue("PETTY", false));
    assertEquals("Petty cash", again.fldDisplayDesc.getText());
  }

  @Test
  public void servicesEditTheirOwnCfg() throws Exception {
    // Lies under default.src, where the panel finds the source below.
    File src = new File(tmp.getRoot(), "src/com/acme");
    src.mkdirs();
    // Source whose ConfigMgr constructor names order.cfg, which the panel uses to tie the order
    // service to that file.
    Files.write(new File(src, "OrderClientServices.java").toPath(),
        "class OrderClientServices {\n  ConfigMgr mgr = new ConfigMgr(\"order.cfg\");\n}\n".getBytes());
    ConfigMgrPnl pnl = open();
    ServicesPnl svc = (ServicesPnl)tab(pnl.tabMain, "Services");
    // Three services are listed, with the order service at index 0 and LoggingServices at index 1.
    assertEquals(3, svc.modelServices.size());
    assertEquals("LoggingServices", ((ConfigHolder)svc.modelServices.get(1)).getServiceName());
    ConfigHolder order = (ConfigHolder)svc.modelServices.get(0);
    // The config name is filled in later, so the test polls until it ends in order.cfg before
    // selecting the service.
    waitFor(() -> order.getConfigName() != null && order.getConfigName().endsWith("order.cfg"));
    onEdt(() -> svc.lstServices.setSelectedIndex(0));
    assertEquals("com.acme.OrderImpl", svc.fldClient.getText());
    // REMOTE_NAME holds the service's remote lookup name
    assertEquals("orderServices", svc.fldRMI.getText());
    onEdt(() -> {
      enter(svc.fldRMI, "storeServices");
      enter(svc.fldFile, "log/order.log");
      // Toggles LOGGING_SYSTEM_OUT from the seeded false to true.
      svc.chkLogOut.doClick();
      // Keys without a dedicated field appear as text fields named by their key, so MAX_ORDERS is
      // found by component name.
      for (Component c : all(svc.pnlOther))
        if (c instanceof JTextField && "MAX_ORDERS".equals(c.getName())) enter((JTextField)c, "9");
      // clearing the selection (Ctrl+click) must not touch the service's level
      svc.lstServices.clearSelection();
    });
    Properties p = load("order.cfg");
    assertEquals("storeServices", p.getProperty("REMOTE_NAME"));
    assertEquals("log/order.log", p.getProperty("LOGGING_FILE_NAME"));
    assertEquals("true", p.getProperty("LOGGING_SYSTEM_OUT"));
    assertEquals("9", p.getProperty("MAX_ORDERS"));
    // The seeded level 3 is unchanged after the selection was cleared.
    assertEquals("3", p.getProperty("LOGGING_LEVEL"));
  }

  @Test
  public void configMgrReadsAndWritesThrough() throws Exception {
    // A comment, a blank line and a spaced "B = two" check how ConfigMgr keeps a file's layout on
    // write.
    write("x.cfg", "# keep me", "A=1", "", "B = two");
    ConfigMgr mgr = new ConfigMgr(new File(cfg, "x.cfg").getPath(), false, true);
    assertEquals("two", mgr.getString("B"));
    assertNull(mgr.getString("C"));
    assertEquals(1, mgr.getInt("A"));
    // A non-numeric value gives -1 from getInt, as "two" does here.
    assertEquals(-1, mgr.getInt("B"));
    mgr.setString("A", "3");
    mgr.setString("C.D", "x");
    // Each setString writes through at once: the comment and blank line survive, "B = two" is
    // rewritten as "B=two", and the new key C.D is appended last; "\r" is stripped so the check
    // holds on any line separator.
    assertEquals("# keep me\nA=3\n\nB=two\nC.D=x\n",
        new String(Files.readAllBytes(new File(cfg, "x.cfg").toPath())).replace("\r", ""));
    // A file that does not exist yields no keys, and setString creates it, as the fresh ConfigMgr
    // reading "v" shows.
    ConfigMgr missing = new ConfigMgr(new File(cfg, "new.cfg").getPath(), false, true);
    assertTrue(!missing.getKeys().hasMoreElements());
    missing.setString("K", "v");
    assertEquals("v", new ConfigMgr(new File(cfg, "new.cfg").getPath(), false, true).getString("K"));
  }

  // ---- helpers

  ConfigMgrPnl open() throws Exception {
    // One-element array so the lambda run on the event thread can hand the panel back.
    final ConfigMgrPnl[] pnl = new ConfigMgrPnl[1];
    onEdt(() -> {
      frame = new JFrame("config test");
      pnl[0] = new ConfigMgrPnl();
      frame.getContentPane().add(pnl[0]);
      frame.setSize(1000, 700);
      frame.setVisible(true);
    });
    // Read only after onEdt returns, once the lambda has stored the panel.
    return pnl[0];
  }

  /** Selects the tab of that title and returns its component. */
  static Component tab(JTabbedPane tabs, String title) {
    // An unknown title gives -1, and getComponentAt(-1) then throws, so a misspelt title fails the
    // test at once.
    int i = tabs.indexOfTab(title);
    tabs.setSelectedIndex(i);
    return tabs.getComponentAt(i);
  }

  static void enter(JTextField field, String text) {
    field.setText(text);
    // setText alone fires no ActionEvent; posting one is what the panels' commit listeners react
    // to.
    field.postActionEvent();
  }

  /** Edit > Add List Entry..., answering the input dialog of that title. */
  static void add(ConfigMgrPnl pnl, String title, String answer) throws Exception {
    // invokeLater because addItemSelected opens a modal input dialog that only returns once
    // answered; running it through onEdt would stall the test thread.
    SwingUtilities.invokeLater(() -> pnl.addItemSelected());
    Window dlg = findDialog(title);
    onEdt(() -> {
      // Every text field in the dialog gets the answer.
      for (Component c : all(dlg))
        if (c instanceof JTextField) ((JTextField)c).setText(answer);
      button(dlg, "OK").doClick();
    });
    // Running an empty task on the event thread lets the work queued by OK finish before the
    // caller reads files.
    onEdt(() -> { });
  }

  /** Edit > Delete List Entry, confirming with Yes. */
  static void delete(ConfigMgrPnl pnl, String title) throws Exception {
    // Queued like add() so the confirmation dialog can be found and answered from the test thread.
    SwingUtilities.invokeLater(() -> pnl.deleteItemSelected());
    Window dlg = findDialog(title);
    onEdt(() -> button(dlg, "Yes").doClick());
    onEdt(() -> { });
  }

  void write(String name, String... lines) throws Exception {
    // FileWriter without append replaces any existing file, which lets a test overwrite a seeded
    // cfg.
    FileWriter w = new FileWriter(new File(cfg, name));
    for (String line : lines) w.write(line + "\n");
    w.close();
  }

  Properties load(String name) throws Exception {
    // Parsed as java.util.Properties, so "B = two" style spacing and escapes follow that format's
    // rules.
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(new File(cfg, name));
    p.load(in);
    in.close();
    return p;
  }
}
