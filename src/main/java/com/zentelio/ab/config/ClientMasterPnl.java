/*
 * Provides a Swing editor for the client master INI file, whose path comes from the "default.cfg"
 * system property, with one tab per settings section. jbInit gives each editable control a
 * component name equal to its INI key. After that, loadDefaults copies the file's values into the
 * controls. From then on the shared action and item listeners write a control's value under that
 * name as soon as Enter, a click or a combo selection fires, so there is no separate save step.
 * The list tabs mirror comma-separated list entries, and native commands use the delimiter field
 * instead. addItemSelected and deleteItemSelected act on whichever tab is showing and rewrite the
 * whole list entry at once.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.INIFileException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * As an IConfigPnl, the enclosing tool calls addItemSelected and deleteItemSelected, and each one
 * works on the list in the currently selected tab.
 */
public class ClientMasterPnl extends JPanel implements IConfigPnl {

    /**
     * Assigned only in the constructor, after jbInit has run; it stays null if jbInit or the
     * INIFile constructor throws, and the two listener classes check for that case.
     */
    private INIFile file;
    /**
     * Created as field initializers so both listeners exist before jbInit registers them on the
     * controls.
     */
    ClientMasterActionListener actionListener = new ClientMasterActionListener();
    ClientMasterItemListener itemListener = new ClientMasterItemListener();

    /**
     * Which tab is selected decides, by object identity, which list addItemSelected and
     * deleteItemSelected change.
     */
    JTabbedPane tabMain = new JTabbedPane();
    /**
     * Compared by identity in addItemSelected and deleteItemSelected, so these fields must be the
     * same objects added to tabMain.
     */
    JPanel pnlBootstraps = new JPanel();
    JPanel pnlClient = new JPanel();
    JPanel pnlDaemons = new JPanel();
    JPanel pnlPeers = new JPanel();

    // Start Up Variables
    DefaultListModel modelStrap = new DefaultListModel();
    /**
     * Mirrors the comma-separated BOOT_STRAP entry, one class name per element; it is kept apart
     * from the single STARTUP_BOOT_STRAP value in fldBoot.
     */
    JList lstBootstraps = new JList(modelStrap);
    /**
     * Named STARTUP_BOOT_STRAP, so pressing Enter writes just this one class name, independent of
     * the bootstrap list.
     */
    JTextField fldBoot = new JTextField();
    /**
     * Opens a class picker through FindActionListener and writes the chosen class into fldBoot.
     */
    JButton btnFindBoot = new JButton();

    // Daemon Variables
    DefaultListModel modelDaemon = new DefaultListModel();
    /**
     * Mirrors the comma-separated DAEMON entry; it has no detail fields, so entries can only be
     * added or deleted.
     */
    JList lstDaemons = new JList(modelDaemon);

    // Client Service Variables
    DefaultListModel modelSrvc = new DefaultListModel();
    /**
     * Holds the keys from SERVICES_LIST; each key also has its own entry holding the service class
     * and a KEY.PINGER entry holding the pinger class.
     */
    JList lstServices = new JList(modelSrvc);
    /**
     * Fills fldClientSrvc through FindActionListener, which then writes it under that field's
     * current name.
     */
    JButton btnFindCS = new JButton();
    /**
     * Has no fixed name: the lstServices selection listener renames it to the selected key, so
     * Enter writes the class under that service's key and not under a constant.
     */
    JTextField fldClientSrvc = new JTextField();
    /**
     * Fills fldPinger through FindActionListener.
     */
    JButton btnFindCP = new JButton();
    /**
     * Renamed to the selected service key plus ".PINGER" each time the selection changes.
     */
    JTextField fldPinger = new JTextField();

    // Native Delimeter Variables
    JTextField fldDelim = new JTextField();

    // Logging Info Variables
    JButton btnFindLog = new JButton();
    /**
     * Named LOGGING_IMPL; btnFindLog can also fill it from a class picker.
     */
    JTextField fldLogSrvc = new JTextField();
    /**
     * Named LOGGING_PAUSE and written as typed when Enter is pressed.
     */
    JTextField fldLogPause = new JTextField();
    /**
     * Stored as a level from 1 to 4: the file value is the selected index plus one, so the order
     * of the items added in jbInit fixes the stored numbers.
     */
    JComboBox cboLevel = new JComboBox();
    /**
     * Written as "true" or "false" from isSelected whenever it is clicked.
     */
    JCheckBox chkLogOut = new JCheckBox();
    JCheckBox chkLogErr = new JCheckBox();

    /**
     * Named ITEM_DOWNLOAD_WAIT; this field and the next two hold minute counts and get a
     * digits-only TextFilter in jbInit.
     */
    JTextField fldItemWait = new JTextField();
    JTextField fldCodeWait = new JTextField();
    JTextField fldMerchWait = new JTextField();

    // Display Manager Info
    JTextField fldDisAddress = new JTextField();
    /**
     * Named DISPLAY_PORT and given a digits-only TextFilter.
     */
    JTextField fldDisPort = new JTextField();
    /**
     * Named UPDATE_RATE, the number of minutes between update checks, shown on the download tab.
     */
    JTextField fldUpdateWait = new JTextField();

    /**
     * Named TIMEOUT_WAIT, the seconds before the management menu logs out, shown on the additional
     * information tab.
     */
    JTextField fldMgrDelay = new JTextField();

    // Multicast Info
    JTextField fldMultiAddress = new JTextField();
    /**
     * Multicast port and rate are both digit-filtered and both sit in the titled multicast box on
     * the peer tab.
     */
    JTextField fldMultiPort = new JTextField();
    JTextField fldMultiRate = new JTextField();
    /**
     * Stored as the selected index itself (0 to 2), unlike cboLevel and cboSecurity, which store
     * index plus one.
     */
    JComboBox cboSignOn = new JComboBox();
    /**
     * Stored as the selected index plus one, so "1: High" is written as 1 and "3: Low" as 3.
     */
    JComboBox cboSecurity = new JComboBox();
    /**
     * Written as "true" or "false" under CASHIER_SESSION when clicked.
     */
    JCheckBox chkCashier = new JCheckBox();

    // Peer Variables
    DefaultListModel modelPeer = new DefaultListModel();
    /**
     * Holds the keys from PEER_KEY; the peer class for each key lives in its own entry named
     * "PEER." plus the key.
     */
    JList lstPeers = new JList(modelPeer);
    JButton btnFindPeer = new JButton();
    /**
     * Renamed to "PEER." plus the selected key by the lstPeers selection listener, so Enter writes
     * the class for that peer.
     */
    JTextField fldPeer = new JTextField();
    /**
     * Label for fldLogFile; it is a field because jbInit places it in pnlLogFile together with the
     * field.
     */
    JLabel lblFile = new JLabel();
    JTextField fldLogFile = new JTextField();
    JPanel pnlLogFile = new JPanel();
    /**
     * Compared by identity in addItemSelected and deleteItemSelected to route edits to lstNative.
     */
    JPanel pnlNative = new JPanel();

    // Native Command Variables
    DefaultListModel modelNative = new DefaultListModel();
    /**
     * Mirrors NATIVE.COMMAND, which is split and joined on the text of fldDelim and not on commas.
     */
    JList lstNative = new JList(modelNative);
    /**
     * Named EMAIL_EXE and written as typed when Enter is pressed; fldEloExe works the same way
     * under ELO_EXE.
     */
    JTextField fldEmailExe = new JTextField();
    JTextField fldEloExe = new JTextField();
    /**
     * Named GUI_APP_MODEL_FACTORY_CLASS_NAME; btnFindFactory can also fill it.
     */
    JTextField fldAppModel = new JTextField();
    /**
     * Named MESSAGE_BUNDLE; btnFindBundle can also fill it.
     */
    JTextField fldResource = new JTextField();
    JButton btnFindBundle = new JButton();
    JButton btnFindFactory = new JButton();
    /**
     * Named USER_PREFERENCES.ANCHOR; the dotted name is written as given, just like
     * NATIVE.DELIMITER.
     */
    JTextField fldAnchor = new JTextField();
    /**
     * Named BUTTON_DELAY and shown with fldAnchor at the bottom of the display tab.
     */
    JTextField fldButtonDelay = new JTextField();

    /**
     * The order matters: controls must exist and be named before loadDefaults fills them. Any
     * exception is only printed, so the panel is still returned, possibly with empty controls and
     * a null file.
     */
    public ClientMasterPnl() {
        try {
            jbInit();
            // The second constructor argument is passed as false; the path is whatever the
            // "default.cfg" system property holds at construction time.
            file = new INIFile(System.getProperty("default.cfg"), false);
            loadDefaults();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds, names and lays out every control and registers the listeners; it does not read the
     * file, which is still null while it runs.
     */
    private void jbInit() throws Exception {
        JScrollPane paneBoot = new JScrollPane();
        JLabel lblBoot = new JLabel();
        JPanel pnlStartup = new JPanel();
        JScrollPane paneDaemon = new JScrollPane();
        JScrollPane paneServices = new JScrollPane();
        JPanel pnlClientSrvcInfo = new JPanel();
        JLabel lblClSrvc = new JLabel();
        JPanel pnlPinger = new JPanel();
        JLabel lblPinger = new JLabel();
        JLabel lblNative = new JLabel();
        JPanel pnlLogSrvc = new JPanel();
        JLabel lblLogsrvc = new JLabel();
        JPanel pnlLogging = new JPanel();
        JLabel lblLogLevel = new JLabel();
        JLabel lblLogPause = new JLabel();
        JLabel lblItemWait = new JLabel();
        JLabel lblCodeWait = new JLabel();
        JLabel lblMerchwait = new JLabel();
        JPanel pnlDL = new JPanel();
        JPanel pnlDisplay = new JPanel();
        JLabel lblDisAddress = new JLabel();
        JLabel lblDisPort = new JLabel();
        JLabel lblDLDelay = new JLabel();
        JLabel lblMgrDelay = new JLabel();
        JLabel lblMultiadd = new JLabel();
        JLabel lblMultiPort = new JLabel();
        JLabel lblRate = new JLabel();
        JPanel pnlSignOn = new JPanel();
        JLabel lblSignOn = new JLabel();
        JLabel lblstrict = new JLabel();
        JLabel lblAnchor = new JLabel();
        JLabel lblButtonDelay = new JLabel();
        JScrollPane panePeer = new JScrollPane();
        JPanel pnlPeerInfo = new JPanel();
        JLabel lblPeer = new JLabel();
        JPanel pnlAdditional = new JPanel();
        JSplitPane splitSrvc = new JSplitPane();
        JPanel pnlRightSrvc = new JPanel();
        JSplitPane splitBoot = new JSplitPane();
        JPanel pnlRightBoot = new JPanel();
        JSplitPane splitPeer = new JSplitPane();
        JPanel pnlPeerRight = new JPanel();
        JLabel lblCashSession = new JLabel();
        JSplitPane splitNative = new JSplitPane();
        JScrollPane paneNative = new JScrollPane();
        JPanel pnlNativeRight = new JPanel();
        JLabel lblEloExe = new JLabel();
        JLabel lblEmailExe = new JLabel();
        JPanel pnlMuticast = new JPanel();
        JPanel pnlPeerBuffer = new JPanel();
        JLabel lblAppModel = new JLabel();
        JLabel lblResource = new JLabel();
        JLabel lblDaemons = new JLabel();
        setLayout(new BorderLayout());
        // Each setName here is the INI key that ClientMasterActionListener and
        // ClientMasterItemListener write under, so renaming a component changes which entry it
        // edits.
        fldDelim.setName("NATIVE.DELIMITER");
        fldBoot.setName("STARTUP_BOOT_STRAP");
        fldLogSrvc.setName("LOGGING_IMPL");
        fldLogFile.setName("LOGGING_FILE_NAME");
        fldLogPause.setName("LOGGING_PAUSE");
        cboLevel.setName("LOGGING_LEVEL");
        chkLogOut.setName("LOGGING_SYSTEM_OUT");
        chkLogErr.setName("LOGGING_SYSTEM_ERR");
        fldItemWait.setName("ITEM_DOWNLOAD_WAIT");
        fldCodeWait.setName("UPDATE_DOWNLOAD_WAIT");
        fldMerchWait.setName("MERCHANDISE_DOWNLOAD_WAIT");
        fldUpdateWait.setName("UPDATE_RATE");
        fldDisAddress.setName("DISPLAY_ADDRESS");
        fldDisPort.setName("DISPLAY_PORT");
        fldMgrDelay.setName("TIMEOUT_WAIT");
        fldMultiAddress.setName("MULTICAST_ADDRESS");
        fldMultiPort.setName("MULTICAST_PORT");
        fldMultiRate.setName("MULTICAST_RATE");
        cboSignOn.setName("SIGN_ON_METHOD");
        cboSecurity.setName("FP_STRICT");
        chkCashier.setName("CASHIER_SESSION");
        fldResource.setName("MESSAGE_BUNDLE");
        fldAppModel.setName("GUI_APP_MODEL_FACTORY_CLASS_NAME");
        fldAnchor.setName("USER_PREFERENCES.ANCHOR");
        fldAnchor.setToolTipText("Corner in which application will anchor");
        fldButtonDelay.setName("BUTTON_DELAY");
        fldButtonDelay.setToolTipText("Delay in millis that buttons wait till active");
        // Enter in a text field and a click on a checkbox both fire ActionEvents, so each of these
        // registrations makes that control write through to the file.
        fldBoot.addActionListener(actionListener);
        fldDelim.addActionListener(actionListener);
        fldLogSrvc.addActionListener(actionListener);
        fldLogFile.addActionListener(actionListener);
        fldLogPause.addActionListener(actionListener);
        chkLogOut.addActionListener(actionListener);
        chkLogErr.addActionListener(actionListener);
        fldItemWait.addActionListener(actionListener);
        fldCodeWait.addActionListener(actionListener);
        fldMerchWait.addActionListener(actionListener);
        // Named here, after the first block of names, but before loadDefaults runs, which is all
        // the listeners need.
        fldEmailExe.setName("EMAIL_EXE");
        fldEloExe.setName("ELO_EXE");
        fldEmailExe.addActionListener(actionListener);
        fldEloExe.addActionListener(actionListener);
        fldClientSrvc.addActionListener(actionListener);
        fldPinger.addActionListener(actionListener);
        fldPeer.addActionListener(actionListener);
        fldUpdateWait.addActionListener(actionListener);
        fldDisAddress.addActionListener(actionListener);
        fldDisPort.addActionListener(actionListener);
        fldMgrDelay.addActionListener(actionListener);
        fldMultiAddress.addActionListener(actionListener);
        fldMultiPort.addActionListener(actionListener);
        fldMultiRate.addActionListener(actionListener);
        chkCashier.addActionListener(actionListener);
        fldResource.addActionListener(actionListener);
        fldAppModel.addActionListener(actionListener);
        fldAnchor.addActionListener(actionListener);
        fldButtonDelay.addActionListener(actionListener);

        fldBoot.setToolTipText("Initial bootstrap class that loads and runs all others");
        fldLogSrvc.setToolTipText("Client loging service implementation class name");
        cboLevel.setToolTipText("Client logging information level");
        cboSignOn.setToolTipText("Operator sign on method");
        cboSecurity.setToolTipText("Security level desired during fingerprint sign on");

        lblNative.setDisplayedMnemonic('N');
        lblNative.setLabelFor(fldDelim);
        lblNative.setText("Native Command Delimiter:");
        lblBoot.setDisplayedMnemonic('S');
        lblBoot.setLabelFor(btnFindBoot);
        lblBoot.setText("Start-Up BootStrap:");

        // One instance serves every "..." button; it tells them apart by the event source.
        FindActionListener findListener = new FindActionListener();

        btnFindBoot.setPreferredSize(new Dimension(35, 25));
        btnFindBoot.setToolTipText("Locate Class");
        btnFindBoot.setText("...");
        btnFindBoot.addActionListener(findListener);
        pnlStartup.setLayout(new BorderLayout());
        btnFindCS.setText("...");
        btnFindCS.setToolTipText("Locate Class");
        btnFindCS.setPreferredSize(new Dimension(35, 25));
        btnFindCS.addActionListener(findListener);
        pnlClientSrvcInfo.setLayout(new BorderLayout());
        lblClSrvc.setDisplayedMnemonic('S');
        lblClSrvc.setLabelFor(btnFindCS);
        lblClSrvc.setText("Client Service:");
        btnFindCP.setText("...");
        btnFindCP.setToolTipText("Locate Class");
        btnFindCP.setPreferredSize(new Dimension(35, 25));
        btnFindCP.addActionListener(findListener);
        pnlPinger.setLayout(new BorderLayout());
        lblPinger.setDisplayedMnemonic('P');
        lblPinger.setLabelFor(btnFindCP);
        lblPinger.setText("Client Service Pinger:");
        btnFindLog.setText("...");
        btnFindLog.setToolTipText("Locate Class");
        btnFindLog.setPreferredSize(new Dimension(35, 25));
        btnFindLog.addActionListener(findListener);
        pnlLogSrvc.setLayout(new BorderLayout());
        lblLogsrvc.setDisplayedMnemonic('S');
        lblLogsrvc.setLabelFor(btnFindLog);
        lblLogsrvc.setText("Logging Service:");
        pnlLogging.setLayout(new VerticalFlowLayout());
        // A TextFilter built from the digit characters is installed as the field's document before
        // loadDefaults sets any text.
        fldLogPause.setDocument(new TextFilter("0123456789"));
        fldLogPause.setPreferredSize(new Dimension(10, 25));
        fldLogPause.setToolTipText("Client logging file dump pause");
        lblLogLevel.setDisplayedMnemonic('G');
        lblLogLevel.setLabelFor(cboLevel);
        lblLogLevel.setText("Logging Level:");
        // The item order is the level mapping: index i is written as i + 1, so "3: Minor Error" is
        // stored as 3.
        cboLevel.addItem("1: Fatal Exception");
        cboLevel.addItem("2: Major Error");
        cboLevel.addItem("3: Minor Error");
        cboLevel.addItem("4: Informational");
        lblLogPause.setDisplayedMnemonic('P');
        lblLogPause.setLabelFor(fldLogPause);
        lblLogPause.setText("Logging Pause:");
        chkLogOut.setToolTipText("Client logging includes System.out statements");
        chkLogOut.setMnemonic('U');
        chkLogOut.setText("Log System Out");
        chkLogErr.setToolTipText("Client logging includes System.err statements");
        chkLogErr.setMnemonic('R');
        chkLogErr.setText("Log System Error");
        lblItemWait.setToolTipText("");
        lblItemWait.setDisplayedMnemonic('M');
        lblItemWait.setLabelFor(fldItemWait);
        lblItemWait.setText("Maximum Wait After End Session to Download Item File:");
        fldItemWait.setPreferredSize(new Dimension(10, 25));
        fldItemWait.setDocument(new TextFilter("0123456789"));
        fldItemWait.setToolTipText("Maximum amount of time in minutes after End-of-Session that the item file download should occur");
        fldCodeWait.setPreferredSize(new Dimension(10, 25));
        fldCodeWait.setDocument(new TextFilter("0123456789"));
        fldCodeWait.setToolTipText("Maximum amount of time in minutes after End-of-Session that the code update download should occur");
        lblCodeWait.setDisplayedMnemonic('A');
        lblCodeWait.setLabelFor(fldCodeWait);
        lblCodeWait.setText("Maximum Wait After End Session to Download Code Updates:");
        fldMerchWait.setPreferredSize(new Dimension(10, 25));
        fldMerchWait.setDocument(new TextFilter("0123456789"));
        fldMerchWait.setToolTipText("Maximum amount of time in minutes after End-of-Session that the merchandising information download should occur");
        lblMerchwait.setDisplayedMnemonic('X');
        lblMerchwait.setLabelFor(fldMerchWait);
        lblMerchwait.setText("Maximum Wait After End Session to Download Merchandising:");
        lblDisAddress.setDisplayedMnemonic('M');
        lblDisAddress.setLabelFor(fldDisAddress);
        lblDisAddress.setText("Display Manager Address:");
        fldDisAddress.setPreferredSize(new Dimension(10, 25));
        fldDisAddress.setToolTipText("Display Manager address");
        // The address filter is given the digits and the dot, unlike the port filter, which is
        // given digits only.
        fldDisAddress.setDocument(new TextFilter("0123456789."));
        lblDisPort.setDisplayedMnemonic('D');
        lblDisPort.setLabelFor(fldDisPort);
        lblDisPort.setText("Display Manager Port Number:");
        fldDisPort.setPreferredSize(new Dimension(10, 25));
        fldDisPort.setToolTipText("Display Manager port number");
        fldDisPort.setDocument(new TextFilter("0123456789"));
        lblDLDelay.setDisplayedMnemonic('N');
        lblDLDelay.setLabelFor(fldUpdateWait);
        lblDLDelay.setText("Number of Minutes Between Each Update Check:");
        fldUpdateWait.setPreferredSize(new Dimension(10, 25));
        fldUpdateWait.setDocument(new TextFilter("0123456789"));
        fldUpdateWait.setToolTipText("Number of minutes that the systems pauses between update checks");
        lblMgrDelay.setDisplayedMnemonic('M');
        lblMgrDelay.setLabelFor(fldMgrDelay);
        lblMgrDelay.setText("Manager Timeout Thread Delay:");
        lblMultiadd.setDisplayedMnemonic('A');
        lblMultiadd.setLabelFor(fldMultiAddress);
        lblMultiadd.setText("Address:");
        fldMultiAddress.setDocument(new TextFilter("0123456789."));
        fldMultiAddress.setPreferredSize(new Dimension(10, 25));
        fldMultiAddress.setToolTipText("Multicast address setting for peers");
        lblMultiPort.setDisplayedMnemonic('N');
        lblMultiPort.setLabelFor(fldMultiPort);
        lblMultiPort.setText("Port Number:");
        fldMultiPort.setDocument(new TextFilter("0123456789"));
        fldMultiPort.setPreferredSize(new Dimension(10, 25));
        fldMultiPort.setToolTipText("Multicast port number setting for peers");
        lblRate.setDisplayedMnemonic('R');
        lblRate.setLabelFor(fldMultiRate);
        lblRate.setText("Rate:");
        fldMultiRate.setDocument(new TextFilter("0123456789"));
        fldMultiRate.setPreferredSize(new Dimension(10, 25));
        fldMultiRate.setToolTipText("Multicast rate setting for peers");
        lblSignOn.setDisplayedMnemonic('M');
        lblSignOn.setLabelFor(cboSignOn);
        lblSignOn.setText("Sign On Method:");
        // The item order is the stored value: index 0 is written as 0, so "2: Scan Bar Code" is
        // stored as 2.
        cboSignOn.addItem("0: Fingerprint");
        cboSignOn.addItem("1: Employee Id");
        cboSignOn.addItem("2: Scan Bar Code");

        lblstrict.setToolTipText("");
        lblstrict.setDisplayedMnemonic('S');
        lblstrict.setLabelFor(cboSecurity);
        lblstrict.setText("Security Strictness:");
        // Index i is written as i + 1, so reordering these items would change what the file means.
        cboSecurity.addItem("1: High");
        cboSecurity.addItem("2: Medium");
        cboSecurity.addItem("3: Low");
        chkCashier.setToolTipText("Sets whether client terminal will start up in 'Cashier Session' mode");
        chkCashier.setText("Cashier Session On");
        btnFindPeer.setPreferredSize(new Dimension(35, 25));
        btnFindPeer.setToolTipText("Locate Class");
        btnFindPeer.setText("...");
        btnFindPeer.addActionListener(findListener);
        lblPeer.setDisplayedMnemonic('P');
        lblPeer.setLabelFor(btnFindPeer);
        lblPeer.setText("Peer Implementation:");
        pnlPeerInfo.setLayout(new BorderLayout());
        tabMain.setTabPlacement(JTabbedPane.BOTTOM);
        tabMain.setToolTipText("Client settings sections");
        pnlClient.setLayout(new BorderLayout());
        pnlRightSrvc.setLayout(new VerticalFlowLayout());
        pnlRightBoot.setLayout(new VerticalFlowLayout());
        pnlBootstraps.setLayout(new BorderLayout());
        pnlPeerRight.setLayout(new VerticalFlowLayout());
        pnlPeers.setLayout(new BorderLayout());
        pnlDaemons.setLayout(new VerticalFlowLayout(false, true));
        pnlDL.setLayout(new GridBagLayout());
        pnlDisplay.setLayout(new GridBagLayout());
        fldDelim.setPreferredSize(new Dimension(10, 25));
        fldDelim.setToolTipText("Delimeter that will seperate list of native commands");
        pnlAdditional.setLayout(new GridBagLayout());
        lblCashSession.setDisplayedMnemonic('C');
        lblCashSession.setLabelFor(chkCashier);
        lblCashSession.setText("Set POS to Cashier Session Mode:");
        fldMgrDelay.setPreferredSize(new Dimension(10, 25));
        fldMgrDelay.setDocument(new TextFilter("0123456789"));
        fldMgrDelay.setToolTipText("Amount of time in seconds before system will log out when left in the management menu");
        lstServices.setToolTipText("Client Services loaded by bootstrap at runtime");
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, which matches the single index that
        // deleteItemSelected reads from each list.
        lstServices.setSelectionMode(0);
        lstBootstraps.setToolTipText("Bootstrap classes that are run at startup");
        lstBootstraps.setSelectionMode(0);
        lstPeers.setToolTipText("Keys to peer classes that local clients run");
        lstPeers.setSelectionMode(0);
        lstDaemons.setToolTipText("Daemon thread classes that are run after bootstraps");
        lstDaemons.setSelectionMode(0);
        lblFile.setDisplayedMnemonic('F');
        lblFile.setLabelFor(fldLogFile);
        lblFile.setText("Log File Name:");
        fldLogFile.addActionListener(actionListener);
        fldLogFile.setPreferredSize(new Dimension(10, 25));
        fldLogFile.setToolTipText("Client logging output file name");
        pnlLogFile.setLayout(new BorderLayout());
        pnlSignOn.setLayout(new GridBagLayout());
        lblEmailExe.setDisplayedMnemonic('E');
        lblEmailExe.setLabelFor(fldEmailExe);
        lblEmailExe.setText("Email Executable:");
        pnlNative.setLayout(new BorderLayout());
        // lstNative keeps the default selection mode, but deleteItemSelected still removes only
        // the entry at getSelectedIndex.
        lstNative.setToolTipText("Delimited list of native commands to run in Stats Dialog:");
        lblEloExe.setDisplayedMnemonic('L');
        lblEloExe.setLabelFor(fldEloExe);
        lblEloExe.setText("Elo Executable:");
        pnlNativeRight.setLayout(new GridBagLayout());
        fldEmailExe.setPreferredSize(new Dimension(10, 25));
        fldEmailExe.setToolTipText("Command that is launched when email button is pressed on main screen");
        fldEloExe.setPreferredSize(new Dimension(10, 25));
        fldEloExe.setToolTipText("Command that is launched when ELO configuration tool is selected");
        this.setToolTipText("Point of sale client terminal settings");
        pnlClient.setToolTipText("Client Services settings");
        fldClientSrvc.setToolTipText("Client Service implementation class name");
        fldPinger.setToolTipText("Client Service pinger class name");
        fldPeer.setToolTipText("Peer class name for specified key");
        pnlMuticast.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Multicast Settings"));
        pnlMuticast.setLayout(new VerticalFlowLayout());
        pnlPeerBuffer.setPreferredSize(new Dimension(10, 20));
        lblAppModel.setDisplayedMnemonic('A');
        lblAppModel.setLabelFor(btnFindFactory);
        lblAppModel.setText("Application Model Factory:");
        lblResource.setDisplayedMnemonic('R');
        lblResource.setLabelFor(btnFindBundle);
        lblResource.setText("Default Resource Bundle:");
        fldAppModel.setPreferredSize(new Dimension(10, 25));
        fldResource.setPreferredSize(new Dimension(10, 25));
        fldResource.setToolTipText("Class name of the base resource bundle");
        btnFindBundle.setPreferredSize(new Dimension(35, 25));
        btnFindBundle.setToolTipText("Locate resource bundle class");
        btnFindBundle.setText("...");
        btnFindBundle.addActionListener(findListener);
        btnFindFactory.setPreferredSize(new Dimension(35, 25));
        btnFindFactory.setToolTipText("Locate app model factory class");
        btnFindFactory.setText("...");
        btnFindFactory.addActionListener(findListener);
        lblDaemons.setDisplayedMnemonic('D');
        lblDaemons.setText("Daemon Threads");
        lblAnchor.setText("Anchor Position:");
        lblButtonDelay.setText("Button Triger Delay:");
        // The tab order set by these adds is only visual; add and delete dispatch on panel
        // identity, not on tab index.
        this.add(tabMain, BorderLayout.CENTER);
        tabMain.add(pnlClient, "Client Services");
        pnlClient.add(splitSrvc, BorderLayout.CENTER);
        splitSrvc.add(paneServices, JSplitPane.LEFT);
        splitSrvc.add(pnlRightSrvc, JSplitPane.RIGHT);
        pnlRightSrvc.add(pnlClientSrvcInfo, null);
        pnlClientSrvcInfo.add(lblClSrvc, BorderLayout.NORTH);
        pnlClientSrvcInfo.add(fldClientSrvc, BorderLayout.CENTER);
        pnlClientSrvcInfo.add(btnFindCS, BorderLayout.EAST);
        pnlRightSrvc.add(pnlPinger, null);
        pnlPinger.add(lblPinger, BorderLayout.NORTH);
        pnlPinger.add(fldPinger, BorderLayout.CENTER);
        pnlPinger.add(btnFindCP, BorderLayout.EAST);
        // A list added to the scroll pane's viewport is what the scroll pane shows and scrolls.
        paneServices.getViewport().add(lstServices, null);
        tabMain.add(pnlBootstraps, "Bootstraps");
        pnlBootstraps.add(splitBoot, BorderLayout.CENTER);
        splitBoot.add(paneBoot, JSplitPane.LEFT);
        splitBoot.add(pnlRightBoot, JSplitPane.RIGHT);
        pnlRightBoot.add(pnlStartup, null);
        pnlStartup.add(lblBoot, BorderLayout.NORTH);
        pnlStartup.add(fldBoot, BorderLayout.CENTER);
        pnlStartup.add(btnFindBoot, BorderLayout.EAST);
        paneBoot.getViewport().add(lstBootstraps, null);
        tabMain.add(pnlPeers, "Peer Settings");
        pnlPeers.add(splitPeer, BorderLayout.CENTER);
        splitPeer.add(panePeer, JSplitPane.LEFT);
        splitPeer.add(pnlPeerRight, JSplitPane.RIGHT);
        pnlPeerRight.add(pnlPeerInfo, null);
        pnlPeerInfo.add(lblPeer, BorderLayout.NORTH);
        pnlPeerInfo.add(fldPeer, BorderLayout.CENTER);
        pnlPeerInfo.add(btnFindPeer, BorderLayout.EAST);
        pnlPeerRight.add(pnlPeerBuffer, null);
        panePeer.getViewport().add(lstPeers, null);
        pnlPeerRight.add(pnlMuticast, null);
        pnlMuticast.add(lblMultiadd, null);
        pnlMuticast.add(fldMultiAddress, null);
        pnlMuticast.add(lblMultiPort, null);
        pnlMuticast.add(fldMultiPort, null);
        pnlMuticast.add(lblRate, null);
        pnlMuticast.add(fldMultiRate, null);
        tabMain.add(pnlDaemons, "Daemon Threads");
        pnlDaemons.add(lblDaemons, null);
        pnlDaemons.add(paneDaemon, null);
        tabMain.add(pnlLogging, "Logging Information");
        pnlLogging.add(pnlLogSrvc, null);
        pnlLogSrvc.add(lblLogsrvc, BorderLayout.NORTH);
        pnlLogSrvc.add(fldLogSrvc, BorderLayout.CENTER);
        pnlLogSrvc.add(btnFindLog, BorderLayout.EAST);
        pnlLogging.add(pnlLogFile, null);
        pnlLogFile.add(lblFile, BorderLayout.WEST);
        // The label sits WEST and the field SOUTH in a BorderLayout, so the field spans the
        // panel's full width below the label.
        pnlLogFile.add(fldLogFile, BorderLayout.SOUTH);
        pnlLogging.add(lblLogLevel, null);
        pnlLogging.add(cboLevel, null);
        pnlLogging.add(lblLogPause, null);
        pnlLogging.add(fldLogPause, null);
        pnlLogging.add(chkLogOut, null);
        pnlLogging.add(chkLogErr, null);
        tabMain.add(pnlDL, "Download Settings");
        // In the download grid, column 0 holds labels anchored WEST and column 1 holds fields that
        // take all extra width (weightx 1.0), one row per setting.
        pnlDL.add(lblItemWait, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        pnlDL.add(lblCodeWait, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        pnlDL.add(lblMerchwait, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        pnlDL.add(lblDLDelay, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        pnlDL.add(fldItemWait, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        pnlDL.add(fldCodeWait, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        pnlDL.add(fldMerchWait, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        pnlDL.add(fldUpdateWait, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        tabMain.add(pnlDisplay, "GUI / Display Manager");
        // The display manager rows start at gridy 2 because rows 0 and 1 hold the resource bundle
        // and app model factory added below; GridBagLayout places by gridy, not by add order.
        pnlDisplay.add(lblDisAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0, 0));
        pnlDisplay.add(fldDisAddress, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 5), 0, 0));
        pnlDisplay.add(lblDisPort, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
        pnlDisplay.add(fldDisPort, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlDisplay.add(lblAppModel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlDisplay.add(fldAppModel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlDisplay.add(lblResource, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlDisplay.add(fldResource, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        // Find buttons sit in column 2, beside the field on the same row.
        pnlDisplay.add(btnFindBundle, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        pnlDisplay.add(btnFindFactory, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        pnlDisplay.add(lblAnchor, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 5, 0, 5), 0, 0));
        pnlDisplay.add(lblButtonDelay, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // The last constraint argument (ipady 5) adds five pixels to the minimum height of the
        // anchor and button delay fields.
        pnlDisplay.add(fldAnchor, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 5));
        pnlDisplay.add(fldButtonDelay, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 5));
        tabMain.add(pnlNative, "Native Commands");
        pnlNative.add(splitNative, BorderLayout.CENTER);
        splitNative.add(paneNative, JSplitPane.LEFT);
        splitNative.add(pnlNativeRight, JSplitPane.RIGHT);
        pnlNativeRight.add(lblNative, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlNativeRight.add(fldDelim, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlNativeRight.add(lblEmailExe, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlNativeRight.add(fldEmailExe, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlNativeRight.add(lblEloExe, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlNativeRight.add(fldEloExe, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        paneNative.getViewport().add(lstNative, null);
        // This tab is created inline and kept in no field, so add and delete reach it only through
        // the IConfigPnl branch, and only if it implements that interface.
        tabMain.add(new DbLoginPnl(), "EJB / Database Login");
        tabMain.add(pnlSignOn, "Sign On Method");
        pnlSignOn.add(lblSignOn, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlSignOn.add(cboSignOn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 50, 0));
        pnlSignOn.add(lblstrict, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        pnlSignOn.add(cboSecurity, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 50, 0));
        tabMain.add(pnlAdditional, "Additional Information");
        pnlAdditional.add(lblMgrDelay, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 50, 5, 5), 0, 0));
        pnlAdditional.add(fldMgrDelay, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 50), 0, 0));
        pnlAdditional.add(chkCashier, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 50), 0, 0));
        pnlAdditional.add(lblCashSession, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 50, 0, 5), 0, 0));
        paneDaemon.getViewport().add(lstDaemons, null);
        // Each selection points the two detail fields at the chosen key: it renames them to KEY
        // and KEY.PINGER and loads their current values from the file, so a later Enter writes
        // back to the same entries.
        lstServices.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                String key = (String) lstServices.getSelectedValue();
                if (key != null) {
                    fldClientSrvc.setName(key);
                    // For a selected key "PRINTER" the pinger field becomes "PRINTER.PINGER" and
                    // shows that entry's value.
                    fldPinger.setName(key + ".PINGER");
                    try {
                        fldClientSrvc.setText(file.getValue(key));
                        fldPinger.setText(file.getValue(key + ".PINGER"));
                    } catch (INIFileException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null selection, such as after the selected entry is removed, only clears
                    // the text; the names keep the last key.
                    fldClientSrvc.setText("");
                    fldPinger.setText("");
                }
            }
        });
        // Same pattern for peers: the field is renamed to "PEER." plus the key before its value is
        // loaded, so Enter on fldPeer writes the class for that peer.
        lstPeers.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                String key = (String) lstPeers.getSelectedValue();
                if (key != null) {
                    fldPeer.setName("PEER." + key);
                    try {
                        fldPeer.setText(file.getValue("PEER." + key));
                    } catch (INIFileException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    fldPeer.setText("");
                }
            }
        });

        // The initial selections are made before the item listener is attached, so building the
        // panel writes nothing through it.
        cboSignOn.setSelectedIndex(0);
        cboSignOn.addItemListener(itemListener);
        cboLevel.setSelectedIndex(0);
        cboLevel.addItemListener(itemListener);
        cboSecurity.setSelectedIndex(0);
        cboSecurity.addItemListener(itemListener);
        // The boot, peer and native splits put their divider at 400 pixels; splitSrvc keeps its
        // default position.
        splitBoot.setDividerLocation(400);
        splitPeer.setDividerLocation(400);
        splitNative.setDividerLocation(400);
        fldAppModel.setToolTipText("Class name of the Application Model Factory");
    }

    /**
     * loads all settings from the client master file into the gui
     */
    private void loadDefaults() throws INIFileException {
        if (file != null) {
            // A read-only file still has all its values loaded; ClientMasterActionListener then
            // skips every write because isFileWritable is false.
            if (!file.isFileWritable()) {
                JOptionPane.showMessageDialog(this, "The client master config file is read-only.  No values will be able to be changed.");
            }
            StringTokenizer tok = null;
            // Lists are split on commas with StringTokenizer, which skips empty tokens, so "A,,B,"
            // gives two entries, A and B. An entry can never contain a comma, and every token is
            // appended, so calling this twice would duplicate entries.
            String list = file.getValue("BOOT_STRAP");
            if (list != null) {
                tok = new StringTokenizer(list, ",");
                while (tok.hasMoreTokens()) {
                    modelStrap.addElement(tok.nextToken());
                }
            }

            fldBoot.setText(file.getValue("STARTUP_BOOT_STRAP"));
            list = file.getValue("DAEMON");
            if (list != null) {
                tok = new StringTokenizer(list, ",");
                while (tok.hasMoreTokens()) {
                    modelDaemon.addElement(tok.nextToken());
                }
            }
            list = file.getValue("SERVICES_LIST");
            if (list != null) {
                tok = new StringTokenizer(list, ",");
                while (tok.hasMoreTokens()) {
                    modelSrvc.addElement(tok.nextToken());
                }
            }
            // The delimiter is loaded before NATIVE.COMMAND because the tokenizer below uses this
            // field's text.
            fldDelim.setText(file.getValue("NATIVE.DELIMITER"));
            fldEmailExe.setText(file.getValue("EMAIL_EXE"));
            fldEloExe.setText(file.getValue("ELO_EXE"));
            list = file.getValue("NATIVE.COMMAND");
            if (list != null) {
                // StringTokenizer treats every character of the delimiter as a separator, so with
                // "||" any single '|' splits. With ";" the value "a;b;" gives a and b, and the
                // trailing delimiter written by saveNativeCommands adds no empty entry.
                tok = new StringTokenizer(list, fldDelim.getText());
                while (tok.hasMoreTokens()) {
                    modelNative.addElement(tok.nextToken());
                }
            }
            fldLogSrvc.setText(file.getValue("LOGGING_IMPL"));
            fldLogFile.setText(file.getValue("LOGGING_FILE_NAME"));
            fldLogPause.setText(file.getValue("LOGGING_PAUSE"));
            String sInt = file.getValue("LOGGING_LEVEL");
            // A missing level selects "1: Fatal Exception", and a value outside 1..4 or one that
            // is not a number leaves the current selection.
            int level;
            try {
                level = (sInt == null ? 1 : Integer.parseInt(sInt.trim()));
            } catch (NumberFormatException ex) {
                level = 0;
            }
            if (level >= 1 && level <= 4) {
                // If this changes the selection away from index 0, the item listener fires and
                // writes the level back, so " 3 " is rewritten as "3".
                cboLevel.setSelectedIndex(level - 1);
            }
            String flag = file.getValue("LOGGING_SYSTEM_OUT");
            if (flag != null) {
                // Only "true" in any case checks the box; any other value clears it; a missing
                // entry leaves it as built, which is unchecked.
                chkLogOut.setSelected(flag.equalsIgnoreCase("true"));
            }
            flag = file.getValue("LOGGING_SYSTEM_ERR");
            if (flag != null) {
                chkLogErr.setSelected(flag.equalsIgnoreCase("true"));
            }
            fldItemWait.setText(file.getValue("ITEM_DOWNLOAD_WAIT"));
            fldCodeWait.setText(file.getValue("UPDATE_DOWNLOAD_WAIT"));
            fldMerchWait.setText(file.getValue("MERCHANDISE_DOWNLOAD_WAIT"));
            fldUpdateWait.setText(file.getValue("UPDATE_RATE"));
            fldDisAddress.setText(file.getValue("DISPLAY_ADDRESS"));
            fldDisPort.setText(file.getValue("DISPLAY_PORT"));
            fldResource.setText(file.getValue("MESSAGE_BUNDLE"));
            fldAppModel.setText(file.getValue("GUI_APP_MODEL_FACTORY_CLASS_NAME"));
            fldAnchor.setText(file.getValue("USER_PREFERENCES.ANCHOR"));
            fldButtonDelay.setText(file.getValue("BUTTON_DELAY"));
            fldMgrDelay.setText(file.getValue("TIMEOUT_WAIT"));
            fldMultiAddress.setText(file.getValue("MULTICAST_ADDRESS"));
            fldMultiPort.setText(file.getValue("MULTICAST_PORT"));
            fldMultiRate.setText(file.getValue("MULTICAST_RATE"));

            sInt = file.getValue("SIGN_ON_METHOD");
            // A missing entry counts as 0, "0: Fingerprint"; a value of 2 selects "2: Scan Bar
            // Code"; numbers outside 0 to 2 leave the current selection. A change also writes the
            // value back through the item listener.
            int signon = (sInt == null ? 0 : Integer.parseInt(sInt));
            if (signon >= 0 && signon <= 2) {
                cboSignOn.setSelectedIndex(signon);
            }

            sInt = file.getValue("FP_STRICT");
            // A missing entry counts as 0, which fails the 1 to 3 check and leaves "1: High"
            // selected; a value of 3 selects index 2, "3: Low".
            int security = (sInt == null ? 0 : Integer.parseInt(sInt));
            if (security >= 1 && security <= 3) {
                cboSecurity.setSelectedIndex(security - 1);
            }

            flag = file.getValue("CASHIER_SESSION");
            if (flag != null) {
                chkCashier.setSelected(flag.equalsIgnoreCase("true"));
            }
            // Peer keys are split on commas just like the other lists; each key's class is read
            // later by the selection listener and is not loaded here.
            list = file.getValue("PEER_KEY");
            if (list != null) {
                tok = new StringTokenizer(list, ",");
                while (tok.hasMoreTokens()) {
                    modelPeer.addElement(tok.nextToken());
                }
            }

        } else {
            // With no file, the controls stay as jbInit left them and all lists are empty.
            System.out.println("Client Master config is not accessible...");
        }
    }

    /**
     * used to add an element to the active list in the tab selected
     */
    public void addItemSelected() {
        // Each branch below writes its change to the file right away, so the file and the list
        // models move together.
        Component c = tabMain.getSelectedComponent();
        if (c == pnlClient) {
            String ans = JOptionPane.showInputDialog(this, "Enter a key for a new type of Client Service.", "Client Service", JOptionPane.PLAIN_MESSAGE);
            // The key is uppercased before the duplicate check, so "printer" is refused when
            // "PRINTER" already exists; a cancelled or empty answer adds nothing.
            if (ans != null && ans.length() > 0 && !modelSrvc.contains(ans.toUpperCase())) {
                ans = ans.toUpperCase();
                modelSrvc.addElement(ans);
                fldClientSrvc.setText("");
                fldPinger.setText("");
                try {
                    // Both entries of the new service are created empty before the list is
                    // rewritten.
                    file.writeEntry(ans, "");
                    file.writeEntry(ans + ".PINGER", "");
                    // The list is rebuilt from the model: [A, B] becomes "A,B," and the trailing
                    // comma is then removed; the model already holds the new key, so the buffer is
                    // never empty here.
                    StringBuffer buf = new StringBuffer();
                    Object[] array = modelSrvc.toArray();
                    for (int i = 0; i < array.length; ++i) {
                        buf.append(array[i] + ",");
                    }
                    buf.deleteCharAt(buf.length() - 1);
                    file.writeEntry("SERVICES_LIST", buf.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Selecting the new key runs the selection listener, which renames the detail
                // fields to the new entries so the next Enter fills them.
                lstServices.setSelectedValue(ans, true);
                fldClientSrvc.requestFocus();
            }
        } else if (c == pnlPeers) {
            String ans = JOptionPane.showInputDialog(this, "Enter a key for a new type of peer.", "Peers", JOptionPane.PLAIN_MESSAGE);
            // Peer keys keep their case, so the duplicate check is case-sensitive, unlike the
            // service branch.
            if (ans != null && ans.length() > 0 && !modelPeer.contains(ans)) {
                modelPeer.addElement(ans);
                fldPeer.setText("");
                try {
                    // Creates the empty PEER.KEY entry before PEER_KEY is rewritten from the
                    // model.
                    file.writeEntry("PEER." + ans, "");
                    StringBuffer buf = new StringBuffer();
                    Object[] array = modelPeer.toArray();
                    for (int i = 0; i < array.length; ++i) {
                        buf.append(array[i] + ",");
                    }
                    buf.deleteCharAt(buf.length() - 1);
                    file.writeEntry("PEER_KEY", buf.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lstPeers.setSelectedValue(ans, true);
            }
        } else if (c == pnlBootstraps) {
            // The selection is read after setVisible returns; a null selection adds nothing.
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(this.getParent()));
            dlg.setVisible(true);
            String aStrap = dlg.getSelection();
            if (aStrap != null) {
                try {
                    // Appends to the file's current string instead of rebuilding from the model:
                    // "A" plus B gives "A,B", and a missing or empty entry gives just "B". There
                    // is no duplicate check.
                    String cur = file.getValue("BOOT_STRAP");
                    StringBuffer buf = new StringBuffer(cur == null ? "" : cur);
                    if (buf.length() > 0) {
                        buf.append(',');
                    }
                    buf.append(aStrap);
                    file.writeEntry("BOOT_STRAP", buf.toString());
                    // The model is updated only after the write succeeds, so a failed write leaves
                    // the list unchanged.
                    modelStrap.addElement(aStrap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (c == pnlDaemons) {
            // The daemon picker uses the titled constructor, and then the same append-to-file
            // pattern as bootstraps under DAEMON.
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(this.getParent()), "Locate Daemon Thread", 0);
            dlg.setVisible(true);
            String aDemon = dlg.getSelection();
            if (aDemon != null) {
                try {
                    String cur = file.getValue("DAEMON");
                    StringBuffer buf = new StringBuffer(cur == null ? "" : cur);
                    if (buf.length() > 0) {
                        buf.append(',');
                    }
                    buf.append(aDemon);
                    file.writeEntry("DAEMON", buf.toString());
                    modelDaemon.addElement(aDemon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (c == pnlNative) {
            String ans = JOptionPane.showInputDialog(this, "Enter a new native command to add.", "Native Command", JOptionPane.PLAIN_MESSAGE);
            // Native commands have no duplicate check and no case change; saveNativeCommands
            // rewrites the whole entry.
            if (ans != null && ans.length() > 0) {
                modelNative.addElement(ans);
                saveNativeCommands();
            }
        } else if (c instanceof IConfigPnl) {
            ((IConfigPnl) c).addItemSelected();
        } else {
            // Reached when the selected tab has no list, such as the logging or download tabs.
            JOptionPane.showMessageDialog(this, "There is no list to modify.");
        }
    }

    /**
     * used to delete an element to the active list in the tab selected
     */
    public void deleteItemSelected() {
        // Each branch asks for confirmation, removes the selected entry from its model, and
        // rewrites the matching list entry from what remains.
        Component c = tabMain.getSelectedComponent();
        if (c == pnlClient) {
            int index = lstServices.getSelectedIndex();
            if (index > -1) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this Client Service?", "Delete Client Service", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    // The removed service's KEY and KEY.PINGER entries are written empty rather
                    // than removed from the file.
                    String key = (String) modelSrvc.remove(index);
                    fldClientSrvc.setText("");
                    fldPinger.setText("");
                    try {
                        file.writeEntry(key, "");
                        file.writeEntry(key + ".PINGER", "");
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelSrvc.toArray();
                        for (int i = 0; i < array.length; ++i) {
                            buf.append(array[i] + ",");
                        }
                        // This guard is needed when the last entry goes: the empty buffer is
                        // written as "", and deleting a character from it would throw.
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        file.writeEntry("SERVICES_LIST", buf.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (c == pnlPeers) {
            int index = lstPeers.getSelectedIndex();
            if (index > -1) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this Peer?", "Delete Peer", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    // Blanks the removed peer's PEER.KEY entry, then rewrites PEER_KEY from the
                    // remaining keys.
                    String key = (String) modelPeer.remove(index);
                    fldPeer.setText("");
                    try {
                        file.writeEntry("PEER." + key, "");
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelPeer.toArray();
                        for (int i = 0; i < array.length; ++i) {
                            buf.append(array[i] + ",");
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        file.writeEntry("PEER_KEY", buf.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (c == pnlBootstraps) {
            int index = lstBootstraps.getSelectedIndex();
            if (index > -1) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this Boot Strap?", "Delete Boot Strap", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    // Bootstraps and daemons have no per-entry values, so only the list entry is
                    // rewritten.
                    String deleted = (String) modelStrap.remove(index);
                    try {
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelStrap.toArray();
                        for (int i = 0; i < array.length; ++i) {
                            buf.append(array[i] + ",");
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        file.writeEntry("BOOT_STRAP", buf.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (c == pnlDaemons) {
            int index = lstDaemons.getSelectedIndex();
            if (index > -1) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this Daemon Thread?", "Delete Daemon Thread", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    String deleted = (String) modelDaemon.remove(index);
                    try {
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelDaemon.toArray();
                        for (int i = 0; i < array.length; ++i) {
                            buf.append(array[i] + ",");
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        file.writeEntry("DAEMON", buf.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (c == pnlNative) {
            // Removes the command at the selected index and rewrites NATIVE.COMMAND from the
            // remaining commands.
            int index = lstNative.getSelectedIndex();
            if (index > -1) {
                int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this native command?", "Delete Native Command", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    String key = (String) modelNative.remove(index);
                    saveNativeCommands();
                }
            }
        } else if (c instanceof IConfigPnl) {
            ((IConfigPnl) c).deleteItemSelected();
        } else {
            // Shown when the selected tab has no list and is not an IConfigPnl.
            JOptionPane.showMessageDialog(this, "There is no list to modify.");
        }
    }

    /**
     * saves the native commands to the client master file
     */
    private void saveNativeCommands() {
        // Writes a delimiter after every command, including the last: [a, b] with ";" becomes
        // "a;b;". It uses the delimiter text at call time, so a changed delimiter applies to the
        // whole list on the next add or delete, and an empty model writes "".
        StringBuffer buf = new StringBuffer();
        Enumeration enm = modelNative.elements();
        while (enm.hasMoreElements()) {
            buf.append(enm.nextElement());
            buf.append(fldDelim.getText());
        }
        try {
            file.writeEntry("NATIVE.COMMAND", buf.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class FindActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object btn = e.getSource();
            ClassDlg dlg = null;
            // The bootstrap, peer and logging buttons open the titled picker; every other button
            // opens the default one.
            if (btn == btnFindBoot || btn == btnFindPeer || btn == btnFindLog) {
                dlg = new ClassDlg(AppHelper.getMainFrame(ClientMasterPnl.this.getParent()), "Select Bootstrap", 0);
            } else {
                dlg = new ClassDlg(AppHelper.getMainFrame(ClientMasterPnl.this.getParent()));
            }
            dlg.setVisible(true);
            String ans = dlg.getSelection();
            // On a null selection nothing is changed or written.
            if (ans != null) {
                JTextField src = null;
                // Maps each button to the field it fills; the order of the checks does not matter
                // because each source matches only one button.
                if (btn == btnFindBoot) {
                    src = fldBoot;
                } else if (btn == btnFindCS) {
                    src = fldClientSrvc;
                } else if (btn == btnFindCP) {
                    src = fldPinger;
                } else if (btn == btnFindLog) {
                    src = fldLogSrvc;
                } else if (btn == btnFindPeer) {
                    src = fldPeer;
                } else if (btn == btnFindBundle) {
                    src = fldResource;
                } else if (btn == btnFindFactory) {
                    src = fldAppModel;
                }
                // The field receives the chosen class name before the write below reads it back
                // from the field.
                src.setText(ans);
                // This fires a synthesized event so a class picked in the dialog is written
                // exactly as if Enter had been pressed in the field, under the name the list
                // selection listener last gave it.
                actionListener.actionPerformed(new ActionEvent(src, 0, ""));
            }
        }
    }

    /**
     * Writes the source control's value under its component name, which is the INI key set in
     * jbInit or by a selection listener.
     */
    private class ClientMasterActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Nothing is written when the file is missing or read-only; only a console message is
            // printed.
            if (file != null && file.isFileWritable()) {
                JComponent src = (JComponent) e.getSource();
                try {
                    // Checkboxes are AbstractButtons and are written as "true" or "false"; text
                    // fields write their text as it stands.
                    if (src instanceof AbstractButton) {
                        file.writeEntry(src.getName(), ((AbstractButton) src).isSelected() + "");
                    } else if (src instanceof JTextField) {
                        file.writeEntry(src.getName(), ((JTextField) src).getText());
                    }
                    // Focus moves to the next component only after the write, and it is skipped
                    // when the write throws.
                    src.transferFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                System.out.println("cannot perform action, client master is null");
            }
        }
    }

    /**
     * Writes the combo's selection under its name; sign-on is stored as the index itself, while
     * level and security are stored as index plus one.
     */
    private class ClientMasterItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // Only a missing file stops the write here; read-only status is not checked.
            if (file != null) {
                try {
                    JComboBox src = (JComboBox) e.getSource();
                    // Selecting "3: Minor Error" (index 2) writes "3" under LOGGING_LEVEL, and "2:
                    // Medium" (index 1) writes "2" under FP_STRICT.
                    if (src == cboLevel || src == cboSecurity) {
                        file.writeEntry(src.getName(), src.getSelectedIndex() + 1 + "");
                    }
                    if (src == cboSignOn) {
                        file.writeEntry(src.getName(), src.getSelectedIndex() + "");
                    }
                    // A selection change delivers both a deselect and a select event, and each one
                    // writes the combo's current index, so the same value is written twice.
                    src.transferFocus();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                System.out.println("cannot change item selection, client master is null");
            }
        }
    }
}
