/*
 * A split-pane Swing editor for service configuration files: the left list holds one ConfigHolder
 * per source file found under the directory named by default.src whose name ends in
 * ClientServices.java, plus two fixed logging and park entries. Selecting an entry loads its
 * ConfigMgr into the right-hand controls. Each standard control carries a key from keys as its
 * component name, and the listeners write that control's value to the current manager under that
 * name. The shared aMgr field gates every write: it is null while controls are being loaded or
 * when nothing is selected, so events fired then write nothing. Keys outside keys get generated
 * text fields under Other Information.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class that manages the "Services" configuration panel.
 *
 */
public class ServicesPnl extends JSplitPane implements IMainFramePanel, IConfigPnl {
    // known client service keys; kept in sorted order for binary search
    public static final String[] keys = new String[] {
        "CLIENT_DOWNTIME",
        "CLIENT_IMPL",
        "LOGGING_FILE_NAME",
        "LOGGING_IMPL",
        "LOGGING_LEVEL",
        "LOGGING_PAUSE",
        "LOGGING_SYSTEM_ERR",
        "LOGGING_SYSTEM_OUT",
        "REMOTE_NAME",
        "SERVER_IMPL"
    };
    /**
     * Manager of the selected list entry; null when nothing is selected and while setConfigMgr
     * fills the controls, and every listener checks it before writing.
     */
    private ConfigMgr aMgr;
    // listener for components that modify the configuration file
    ServicesActionListener actionListener = new ServicesActionListener();
    /**
     * Holds only ConfigHolder objects: the sorted source-file entries first, then the logging and
     * park entries appended after sorting.
     */
    DefaultListModel modelServices = new DefaultListModel();
    JList lstServices = new JList(modelServices);
    JPanel pnlImpl = new JPanel();
    JPanel pnlLogging = new JPanel();
    JPanel pnlOther = new JPanel();
    JPanel pnlSvcCfg = new JPanel();
    JTextField fldClient = new JTextField();
    JTextField fldDown = new JTextField();
    JTextField fldServer = new JTextField();
    JTextField fldRMI = new JTextField();
    JTextField fldLogImpl = new JTextField();
    JCheckBox chkLogOut = new JCheckBox();
    JCheckBox chkLogErr = new JCheckBox();
    JTextField fldFile = new JTextField();
    JTextField fldPause = new JTextField();
    JComboBox cboLevel = new JComboBox();
    JButton btnFindCS = new JButton();
    JButton btnFindDown = new JButton();
    JButton btnFindSvr = new JButton();
    JButton btnFindLog = new JButton();

    /**
     * Constructor initializes the GUI components and populates the source file list.
     */
    public ServicesPnl() {
        super();
        // Any exception from building or populating the panel is printed and swallowed, so
        // construction still succeeds, possibly with a partly built panel.
        try {
            this.jbInit();
            this.populateList();
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Initializes the GUI components.
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setOpaque(false);
        JPanel pnlLogImpl = new JPanel();
        JLabel lblLogImpl = new JLabel();
        JPanel pnlFile = new JPanel();
        JPanel pnlLevel = new JPanel();
        JPanel pnlPause = new JPanel();
        JLabel lblFile = new JLabel();
        JLabel lblPause = new JLabel();
        JLabel lblLevel = new JLabel();
        JScrollPane paneList = new JScrollPane(lstServices);
        JScrollPane paneSvcCfg = new JScrollPane(pnlSvcCfg);
        JLabel lblClient = new JLabel();
        JLabel lblDown = new JLabel();
        JLabel lblServer = new JLabel();
        JPanel pnlClient = new JPanel();
        JPanel pnlDown = new JPanel();
        JPanel pnlServer = new JPanel();
        JPanel pnlRMI = new JPanel();
        JLabel lblRMI = new JLabel();
        FindActionListener findListener = new FindActionListener();
        pnlSvcCfg.setLayout(new VerticalFlowLayout()); //this is the panel that gets scrolled
        pnlImpl.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Implementation Information"));
        pnlImpl.setLayout(new VerticalFlowLayout());
        pnlLogging.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Logging Information"));
        pnlLogging.setLayout(new VerticalFlowLayout());
        pnlOther.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Other Information"));
        pnlOther.setLayout(new VerticalFlowLayout());
        paneSvcCfg.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lblClient.setDisplayedMnemonic('C');
        // The mnemonics for the three implementation labels point at their '...' buttons, so
        // Alt+C, Alt+D and Alt+S focus the find button rather than the text field.
        lblClient.setLabelFor(btnFindCS);
        lblClient.setText("Client Implementation:");
        lblDown.setDisplayedMnemonic('D');
        lblDown.setLabelFor(btnFindDown);
        lblDown.setText("Downtime Implementation:");
        lblServer.setDisplayedMnemonic('S');
        lblServer.setLabelFor(btnFindSvr);
        lblServer.setText("Server Implementation:");
        pnlClient.setLayout(new BorderLayout());
        pnlDown.setLayout(new BorderLayout());
        pnlServer.setLayout(new BorderLayout());
        // The 30-pixel preferred height with bottom alignment keeps the label text just above the
        // RMI field.
        lblRMI.setPreferredSize(new Dimension(10,30));
        lblRMI.setDisplayedMnemonic('M');
        lblRMI.setLabelFor(fldRMI);
        lblRMI.setText("RMI Server Address:");
        lblRMI.setVerticalAlignment(SwingConstants.BOTTOM);
        pnlRMI.setLayout(new BorderLayout());
        lblLogImpl.setDisplayedMnemonic('L');
        lblLogImpl.setLabelFor(btnFindLog);
        lblLogImpl.setText("Logging Implementation:");
        pnlLogImpl.setLayout(new BorderLayout());
        lblFile.setDisplayedMnemonic('F');
        lblFile.setLabelFor(fldFile);
        lblFile.setText("Log File Name:");
        pnlFile.setLayout(new BorderLayout());
        lblPause.setDisplayedMnemonic('P');
        lblPause.setLabelFor(fldPause);
        lblPause.setText("Logging Pause:");
        pnlPause.setLayout(new BorderLayout());
        lblLevel.setDisplayedMnemonic('G');
        lblLevel.setLabelFor(cboLevel);
        lblLevel.setText("Logging Level:");
        pnlLevel.setLayout(new BorderLayout());
        // Initialize the GUI components that update the configuration properties
        // Note that the name property is used by the action listener to determine which 
        // property to modify based on the modifying component's query of the key.
        fldDown.setName(keys[0]);
        fldClient.setName(keys[1]);
        fldFile.setName(keys[2]);
        fldLogImpl.setName(keys[3]);
        fldLogImpl.setToolTipText("Service logging implementation class name");
        cboLevel.setName(keys[4]);
        cboLevel.setToolTipText("Service logging information level");
        fldPause.setName(keys[5]);
        chkLogErr.setName(keys[6]);
        chkLogOut.setName(keys[7]);
        fldRMI.setName(keys[8]);
        fldRMI.setPreferredSize(new Dimension(10,25));
        fldRMI.setToolTipText("Service remote lookup name");
        fldServer.setName(keys[9]);
        // set the action listeners and tab order for the fields.
        fldClient.addActionListener(actionListener);
        fldClient.setNextFocusableComponent(fldDown);
        fldClient.setToolTipText("Service client implementation class name");
        fldDown.addActionListener(actionListener);
        fldDown.setNextFocusableComponent(fldServer);
        fldDown.setToolTipText("Service off-line implementation class name");
        fldServer.addActionListener(actionListener);
        fldServer.setNextFocusableComponent(fldRMI);
        fldServer.setToolTipText("Server service implementation class name");
        fldRMI.addActionListener(actionListener);
        fldLogImpl.addActionListener(actionListener);
        fldFile.addActionListener(actionListener);
        fldFile.setPreferredSize(new Dimension(10,25));
        fldFile.setToolTipText("Service logging output file name");
        fldPause.addActionListener(actionListener);
        fldPause.setPreferredSize(new Dimension(10,25));
        fldPause.setToolTipText("Service logging file dump interval in milliseconds");
        // Entries are added in level order, so level n sits at index n-1; setConfigMgr and
        // LevelListener both rely on that offset.
        cboLevel.addItem("1: Fatal Exception");
            cboLevel.addItem("2: Major Error");
            cboLevel.addItem("3: Minor Error");
            cboLevel.addItem("4: Informational");
            // The initial selection is made before LevelListener is attached, so it fires no
            // write.
            cboLevel.setSelectedIndex(0);
            cboLevel.addItemListener(new LevelListener());
        // For check boxes the action event fires on every click, so each toggle is saved at once.
        chkLogOut.addActionListener(actionListener);
        chkLogOut.setToolTipText("Service logging should include System.out statements");
        chkLogOut.setMnemonic('U');
        chkLogOut.setText("Log System Out");
        chkLogErr.addActionListener(actionListener);
        chkLogErr.setToolTipText("Service logging should include System.err statements");
        chkLogErr.setMnemonic('R');
        chkLogErr.setText("Log System Err");
        // All four find buttons share one FindActionListener, which tells them apart by object
        // identity.
        btnFindCS.setPreferredSize(new Dimension(35,25));
        btnFindCS.setToolTipText("Locate a service object");
        btnFindCS.setText("...");
        btnFindCS.addActionListener(findListener);
        btnFindDown.setText("...");
        btnFindDown.setPreferredSize(new Dimension(35,25));
        btnFindDown.setToolTipText("Locate a service object");
        btnFindDown.addActionListener(findListener);
        btnFindSvr.setText("...");
        btnFindSvr.setPreferredSize(new Dimension(35,25));
        btnFindSvr.setToolTipText("Locate a service object");
        btnFindSvr.addActionListener(findListener);
        btnFindLog.setText("...");
        btnFindLog.setPreferredSize(new Dimension(35,25));
        btnFindLog.setToolTipText("Locate a service object");
        btnFindLog.addActionListener(findListener);
        this.setLeftComponent(paneList);
        this.setRightComponent(paneSvcCfg);
        lstServices.setToolTipText("List of all configurable services");
        pnlSvcCfg.add(pnlImpl, null);
        pnlImpl.add(pnlClient, null);
        pnlClient.add(lblClient, BorderLayout.NORTH);
        pnlClient.add(fldClient, BorderLayout.CENTER);
        pnlClient.add(btnFindCS, BorderLayout.EAST);
        pnlImpl.add(pnlDown, null);
        pnlDown.add(lblDown, BorderLayout.NORTH);
        pnlDown.add(fldDown, BorderLayout.CENTER);
        pnlDown.add(btnFindDown, BorderLayout.EAST);
        pnlImpl.add(pnlServer, null);
        pnlServer.add(lblServer, BorderLayout.NORTH);
        pnlServer.add(fldServer, BorderLayout.CENTER);
        pnlServer.add(btnFindSvr, BorderLayout.EAST);
        pnlImpl.add(pnlRMI, null);
        pnlRMI.add(lblRMI, BorderLayout.NORTH);
        pnlRMI.add(fldRMI, BorderLayout.CENTER);
        pnlSvcCfg.add(pnlLogging, null);
        pnlLogging.add(pnlLogImpl, null);
        pnlLogImpl.add(lblLogImpl, BorderLayout.NORTH);
        pnlLogImpl.add(fldLogImpl, BorderLayout.CENTER);
        pnlLogImpl.add(btnFindLog, BorderLayout.EAST);
        pnlLogging.add(pnlFile, null);
        pnlFile.add(lblFile, BorderLayout.WEST);
        pnlFile.add(fldFile, BorderLayout.SOUTH);
        pnlLogging.add(pnlLevel, null);
        pnlLevel.add(lblLevel, BorderLayout.WEST);
        pnlLevel.add(cboLevel, BorderLayout.SOUTH);
        pnlLogging.add(pnlPause, null);
        pnlPause.add(lblPause, BorderLayout.WEST);
        pnlPause.add(fldPause, BorderLayout.SOUTH);
        pnlLogging.add(chkLogOut, null);
        pnlLogging.add(chkLogErr, null);
        pnlSvcCfg.add(pnlOther, null);
        paneList.getViewport().add(lstServices, null);
        // Shows each entry by a short name instead of its full path.
        lstServices.setCellRenderer(new ConfigHolderRenderer());
        //listener for when a new item is selected from the file list
        lstServices.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // The model only ever holds ConfigHolder objects. Null means the selection was
                // cleared; the manager is dropped first so clearing the fields writes nothing.
                ConfigHolder ch = (ConfigHolder)lstServices.getSelectedValue();
                if (ch != null)
                    ServicesPnl.this.setConfigMgr(ch.getConfigMgr());
                else
                    ServicesPnl.this.setConfigMgr(null);
            }
        });
    }

    /**
     * Searches for all source files that implement 'ClientServices' and adds them
     * to the source file list.  Also contains the non-client file names for logging and parking.
     */
    private void populateList()
    {
        // If default.src is not set, no source directory is searched and only the logging and
        // park entries are listed.
        String srcDir = System.getProperty("default.src");
        if (srcDir != null)
            searchDirectory(new File(srcDir));
        //sort the list entries so they are in alpha order
        Object[] array = this.modelServices.toArray();
        AppHelper.ConfigHolderComparator comp = new AppHelper.ConfigHolderComparator();
        Arrays.sort(array, comp);
        //replace the existing list entries with the sorted ones
        for (int i=array.length - 1; i>=0; i--)
        {
            this.modelServices.setElementAt(array[i], i);
            //start a thread for each service source file
            ClientServiceSourceThread thread = new ClientServiceSourceThread((ConfigHolder)array[i]);
            thread.start();
        }
        //add the servers to the list last
        ConfigHolder lholder = new ConfigHolder("LoggingServices", "logging.cfg");
        this.modelServices.addElement(lholder);
        ConfigHolder pholder = new ConfigHolder("ParkServices", "park.cfg");
        this.modelServices.addElement(pholder);
    }

    /**
     * Method that searches a root directory for 'ClientServices' files.  If it
     * finds a file it adds it to the source file list.  If it finds a directory
     * it calls itself with that child directory.
     * @param aDir - root directory to start search
     */
    private void searchDirectory(File aDir)
    {
        // File.list returns null when aDir is not a readable directory, so a default.src that
        // names a missing directory yields no entries.
        String[] files = aDir.list();
        if (files != null)
        {
            // The scan order does not matter, because populateList sorts the entries afterwards.
            for (int i=files.length-1; i>=0; i--)
            {
                // The absolute path is stored as the service name; the list renderer later trims
                // it back to the part between the last separator and ".java".
                String file = aDir.getAbsoluteFile() + File.separator + files[i];
                // A matching file is listed and not looked into further; anything else is recursed
                // into only if it is a directory.
                if (files[i].endsWith("ClientServices.java"))
                {
                    ConfigHolder holder = new ConfigHolder(file, "");
                    this.modelServices.addElement(holder);
                } else
                {
                    File anotherDir = new File(file);
                    if (anotherDir.isDirectory())
                        searchDirectory(anotherDir);
                }
            }
        }
    }

    /**
     * Method that sets the configuration manager used to read/write values.  If 'null'
     * this method clears the panel.
     * @param mgr - configuration manager used to read/write to configuration file
     */
    private void setConfigMgr(ConfigMgr mgr)
    {
        // aMgr is cleared while the controls are loaded, so the level combo's setSelectedIndex
        // does not make LevelListener write the loaded level back to the manager.
        this.aMgr = null;
        if (mgr != null)
        {
            this.fldDown.setText(mgr.getString(keys[0]));
            this.fldClient.setText(mgr.getString(keys[1]));
            String logfile = mgr.getString(keys[2]);
            // When the log file key has no value the field is disabled, so that key cannot be
            // created from this panel.
            if (logfile != null)
            {
                this.fldFile.setEnabled(true);
                // Backslashes are shown as forward slashes; the manager's stored value changes
                // only if the user presses Enter in this field.
                this.fldFile.setText(logfile.replace('\\', '/'));
            } else
            {
                this.fldFile.setEnabled(false);
                this.fldFile.setText("");
            }
            this.fldLogImpl.setText(mgr.getString(keys[3]));
            // A stored 3 selects index 2, "3: Minor Error"; a value outside 1 to 4 leaves the
            // combo showing whatever the previous entry selected.
            int level = mgr.getInt(keys[4]);
            if (level >= 1 && level <= 4)
                this.cboLevel.setSelectedIndex(level-1);
            this.fldPause.setText(mgr.getString(keys[5]));
            String b = mgr.getString(keys[6]);
            // Same rule as the log file: a missing value disables the box. Any text other than
            // "true", ignoring case, shows unchecked, so "yes" appears unchecked.
            if (b != null)
            {
                this.chkLogErr.setEnabled(true);
                this.chkLogErr.setSelected(b.equalsIgnoreCase("true"));
            } else
            {
                this.chkLogErr.setEnabled(false);
                this.chkLogErr.setSelected(false);
            }
            b = mgr.getString(keys[7]);
            if (b != null)
            {
                this.chkLogOut.setEnabled(true);
                this.chkLogOut.setSelected(b.equalsIgnoreCase("true"));
            } else
            {
                this.chkLogOut.setEnabled(false);
                this.chkLogOut.setSelected(false);
            }
            this.fldRMI.setText(mgr.getString(keys[8]));
            this.fldServer.setText(mgr.getString(keys[9]));
            // Set only after every standard control is filled so those updates write nothing, and
            // before loadOtherValues, which reads through aMgr.
            this.aMgr = mgr;
            this.loadOtherValues();
        } else
        {
            // Runs with aMgr still null, so the events raised by clearing write nothing.
            this.clearFields();
        }
    }

    /**
     * Method that clears all the fields on the panel.  This is called if there is no configuration
     * manager.
     */
    private void clearFields()
    {
        this.fldClient.setText("");
        this.fldDown.setText("");
        this.fldFile.setText("");
        // Index -1 shows no selection; the resulting item event is ignored by LevelListener
        // because aMgr is null.
        this.cboLevel.setSelectedIndex(-1);
        this.fldLogImpl.setText("");
        this.fldPause.setText("");
        this.fldRMI.setText("");
        this.fldServer.setText("");
        this.chkLogOut.setSelected(false);
        this.chkLogErr.setSelected(false);
    }

    /**
     * Method that adds the remaining keys to the 'Other Information' pane.
     */
    private void loadOtherValues()
    {
        // Rebuilt from scratch on each selection so rows from the previous manager do not remain.
        this.pnlOther.removeAll();
        int count = 0;
        for (Enumeration enm=this.aMgr.getKeys(); enm.hasMoreElements(); )
        {
            String key = enm.nextElement().toString();
            // Binary search needs keys in sorted order; a negative result means the key is not a
            // standard one. For example LOGGING_LEVEL returns 4 and is skipped, while an unlisted
            // key gets its own row.
            int i = Arrays.binarySearch(keys, key);
            if (i < 0)
            {
                // Add a description once
                if (count < 1)
                {
                    JLabel disclaimer = new JLabel("ATTENTION:  Any values entered into 'Other Information' will not be verified and may cause errors to occur if they are not valid.");
                    disclaimer.setHorizontalAlignment(SwingConstants.CENTER);
                    this.pnlOther.add(disclaimer);
                }
                JLabel label = new JLabel(key);
                JTextField field = new JTextField(this.aMgr.getString(key));
                // Naming the field after the key lets ServicesActionListener write it back under
                // the same key; the listener keeps no state, so a fresh instance works the same as
                // the shared one.
                field.setName(key);
                field.setPreferredSize(new Dimension(10,25));
                field.addActionListener(new ServicesActionListener());
                JPanel pnl = new JPanel(new BorderLayout());
                pnl.add(label, BorderLayout.CENTER);
                pnl.add(field, BorderLayout.SOUTH);
                pnl.invalidate();
                this.pnlOther.add(pnl);
                count++;
            }
        }
        // Re-lays out the whole split pane, since rows were added to or removed from the scrolled
        // panel.
        this.revalidate();
        this.pnlImpl.repaint();
    }

    /**
     * Subtitle text for the main frame; it does not change with the selected service.
     */
    public String getSubTitle()
    {
        return "Configuration Manager";
    }

    /**
     * Edits go straight to the manager, so closing always succeeds with nothing to save here.
     */
    public boolean closeFile()
    {
        //no other source file changes need to be made
        return true;
    }

    public void addItemSelected()
    {
        // Adding entries is refused; the list is built only from the directory scan and the two
        // fixed entries.
        JOptionPane.showMessageDialog(this, "Can not add a Client Service.  Try 'Generate>Generate Service' instead.");
    }

    public void deleteItemSelected()
    {
        // Deleting entries is likewise refused with a message and the list is left unchanged.
        JOptionPane.showMessageDialog(this, "Can not delete a Client Service.");
    }

    /**
     * Private class that listens for text field and check box actions from the components on the panel.
     * This updates the configuration manager.
     */
    private class ServicesActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (ServicesPnl.this.aMgr != null)
            {
                JComponent src = (JComponent)e.getSource();
                try {
                    // Check boxes are AbstractButtons; isSelected() + "" writes "true" or "false",
                    // which setConfigMgr reads back with equalsIgnoreCase.
                    if (src instanceof AbstractButton) {
                        ServicesPnl.this.aMgr.setString(src.getName(), ((AbstractButton)src).isSelected() + "");
                    } else if (src instanceof JTextField) {
                        ServicesPnl.this.aMgr.setString(src.getName(), ((JTextField)src).getText());
                    }
                    // Moves focus to the next component once the value is stored, as a sign that
                    // Enter committed it.
                    src.transferFocus();
                } catch(Exception ex) {
                    // A failed write is printed and the control keeps the value the user entered.
                    ex.printStackTrace();
                }
            }
        }
    }

    private class FindActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object btn = e.getSource();
            // The selection is read as soon as setVisible returns; a null answer means no class
            // was chosen and the field is left unchanged.
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(ServicesPnl.this.getParent()));
            dlg.setVisible(true);
            String ans = dlg.getSelection();
            if (ans != null)
            {
                JTextField src = null;
                // Maps the pressed button to the text field beside it; each of the four buttons
                // has a match.
                if (btn == ServicesPnl.this.btnFindCS)
                    src = ServicesPnl.this.fldClient;
                else if (btn == ServicesPnl.this.btnFindDown)
                    src = ServicesPnl.this.fldDown;
                else if (btn == ServicesPnl.this.btnFindSvr)
                    src = ServicesPnl.this.fldServer;
                else if (btn == ServicesPnl.this.btnFindLog)
                    src = ServicesPnl.this.fldLogImpl;
                src.setText(ans);
                // A synthetic event from the field goes through the shared listener, which writes
                // the new class name if a manager is loaded and then moves focus on.
                ServicesPnl.this.actionListener.actionPerformed(new ActionEvent(src, 0, ""));
            }
        }
    }

    /**
     * Private class that listens for logging level changes.
     */
    private class LevelListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (ServicesPnl.this.aMgr != null)
            {
                try {
                    JComboBox src = (JComboBox)e.getSource();
                    if (src.getName() != null)
                        ServicesPnl.this.aMgr.setString(src.getName(), (src.getSelectedIndex()+1) + "");
                    src.transferFocus();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private class ConfigHolderRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The superclass call applies the selection colours and focus border; only the text is
            // replaced afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // For a source entry such as a path ending in FooClientServices.java, the text between
            // the last separator and ".java" is shown, here "FooClientServices". Names without a
            // separator or without ".java", such as LoggingServices, are shown unchanged.
            String text = ((ConfigHolder)value).getServiceName();
            int i = text.lastIndexOf(File.separatorChar);
            int j = text.indexOf(".java", i + 1);
            if (i > -1 && j > i) {
                text = text.substring(i+1, j);
            }
            setText(text);
            return this;
        }
    }
}
