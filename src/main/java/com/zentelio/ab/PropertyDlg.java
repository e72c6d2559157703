/*
 * A preferences dialog that copies settings from JVM system properties into five tabs (Company,
 * Default, Classpath, Rules, Applets) and lets the user edit them with text fields, lists, file
 * choosers and class pickers. On OK, saveProperty writes the values into the INI file named by
 * CONFIG_FILE, copies every key back into system properties and reloads dependent engines.
 * Construction order matters: jbInit builds the widgets, loadValues fills them, and only then are
 * the list data listeners attached. ListModelListener sets the two change flags, and
 * fireUpdateProperties reads them after a successful save to decide what to refresh.
 */
package com.zentelio.ab;

import com.zentelio.ab.applet.AppletDlg;
import com.zentelio.ab.rule.RulePnl;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.util.INIFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Description: The preferences class for the application.
 */
public class PropertyDlg extends JDialog implements ListSelectionListener, ChangeListener {
  /**
   * The three list models back the applet, classpath and rule package lists. saveProperty joins
   * rule and applet packages with commas and classpath entries with File.pathSeparator.
   */
  DefaultListModel modelApplet = new DefaultListModel();
  DefaultListModel modelClasspath = new DefaultListModel();
  DefaultListModel modelRule = new DefaultListModel();
  JButton btnAddClasspath = new JButton();
  JButton btnRemoveClassPath = new JButton();
  JList lstApplet = new JList(modelApplet);
  JList lstClasspath = new JList(modelClasspath);
  JList lstRulePkg = new JList(modelRule);
  JTabbedPane tabMain = new JTabbedPane();
  JTextField edtApplet = new JTextField();
  JTextField edtClass = new JTextField();
  JTextField edtClasspath = new JTextField();
  JTextField edtClientMaster = new JTextField();
  JTextField edtCompanyName = new JTextField();
  JTextField edtCompanyPackage = new JTextField();
  JTextField edtHome = new JTextField();
  JTextField edtPrefix = new JTextField();
  JTextField edtRulePkg = new JTextField();
  JTextField edtSource = new JTextField();
  JTextField edtXML = new JTextField();
  /**
   * One listener instance serves every "..." browse button and tells them apart by the action
   * command strings assigned in jbInit.
   */
  private FileActionListener fileListener = new FileActionListener();
  /**
   * Attached only to modelApplet and modelClasspath, so edits to modelRule never set a change
   * flag.
   */
  private ListModelListener modelListener = new ListModelListener();
  /**
   * Owner of the class and applet picker dialogs, and the route by which fireUpdateProperties
   * reaches pnlApplet.
   */
  private MainFrame theFrame;
  /**
   * Starting directory for the file choosers. It is computed on the first browse from default.src
   * and then kept for the dialog's lifetime, so it does not follow later selections.
   */
  private String dir;
  /**
   * These flags become true on any add, remove or change in the matching model. They stay true
   * even if the list is later edited back to its original contents.
   */
  private boolean appletschanged = false;
  private boolean classpathchanged = false;
  /**
   * Any exception thrown while building or loading is only printed, so the dialog can still be
   * shown partly filled.
   */
  public PropertyDlg(MainFrame theFrame, String title, boolean modal) {
    super(theFrame, title, modal);
    this.theFrame = theFrame;
    try {
      jbInit();
      pack();
      // Because setSize runs after pack, the fixed 500x350 size replaces the packed preferred
      // size.
      this.setSize(500, 350);
      loadValues();
      // The listeners are attached after loadValues so that its removeAllElements and addElement
      // calls do not mark the lists as changed.
      modelApplet.addListDataListener(modelListener);
      modelClasspath.addListDataListener(modelListener);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Shows/hides the dialog allowing editing properties.
   */
  public void setVisible(boolean visible) {
    // The dialog is re-centred on every show using its current size. For example, a 500x350 dialog
    // on a 1920x1080 screen is placed at (710, 365).
    if (visible) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension d = toolkit.getScreenSize();
      this.setLocation( (d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
    }
    super.setVisible(visible);
  }
  /**
   * fire system property changed event.
   */
  public void fireUpdateProperties() {
    // This is called only after saveProperty succeeds. saveProperty may already have run
    // ClassDlg.init when the joined classpath text differed from the stored value.
    if (classpathchanged)
      ClassDlg.init();
    if (appletschanged) {
      // The applet model is rebuilt only if the applet list was touched; this includes re-sorting,
      // which counts as a change.
      theFrame.pnlApplet.updateAppletModel();
    }
  }
  /**
   * Listens to the tab change event and sets the appropriate focus.
   */
  public void stateChanged(ChangeEvent e) {
    // The indices follow the order in which jbInit adds the tabs: Company, Default, Classpath,
    // Rules, Applets. Reordering the tabs means updating these cases.
    int tab = tabMain.getSelectedIndex();
    switch (tab) {
      case 0 :
        edtCompanyName.requestFocus();
        break;
      case 1 :
        edtSource.requestFocus();
        break;
      case 2 :
        edtClasspath.requestFocus();
        break;
      case 3 :
        lstRulePkg.requestFocus();
        break;
      case 4 :
        lstApplet.requestFocus();
        break;
    }
  }
  /**
   * List Seection valueChange event hadnling.
   * @param e  The list selection event.
   */
  public void valueChanged(ListSelectionEvent e) {
    // Copies the selected entry into the matching edit field. getSelectedValue returns null when
    // the selection is cleared, for example after the selected row is deleted, and setText(null)
    // then empties the field.
    Object src = e.getSource();
    if (src.equals(lstApplet)) {
      edtApplet.setText((String) lstApplet.getSelectedValue());
    } else if (src.equals(lstRulePkg)) {
      edtRulePkg.setText((String) lstRulePkg.getSelectedValue());
    }
  }
  /**
   * Shares the add-and-sort logic used when Enter is pressed in edtApplet; the event argument is
   * not used there.
   */
  void btnAddAppPkg_actionPerformed(ActionEvent e) {
    edtApplet_actionPerformed(null);
  }

  /**
   * Empty text is ignored. Duplicates are accepted, and entries stay in insertion order, unlike
   * applet packages, which are re-sorted.
   */
  void btnAddClasspath_actionPerformed(ActionEvent e) {
    if (edtClasspath.getText().length() > 0) {
      modelClasspath.addElement(edtClasspath.getText());
      edtClasspath.setText("");
    }
  }

  /**
   * Empty text is ignored and duplicates are accepted. The name usually arrives through the RULE
   * picker, because edtRulePkg is disabled for typing.
   */
  void btnAddRulePkg_actionPerformed(ActionEvent e) {
    if (edtRulePkg.getText().length() > 0) {
      modelRule.addElement(edtRulePkg.getText());
      edtRulePkg.setText("");
    }
  }

  /**
   * Nothing is written, so field and list edits are discarded and system properties keep their
   * loaded values.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * With no selection the index is -1, which is treated as nothing to delete. Removing a row fires
   * intervalRemoved, which sets appletschanged.
   */
  void btnDeleteAppPkg_actionPerformed(ActionEvent e) {
    int row = lstApplet.getSelectedIndex();
    if (row < 0)
      return;
    modelApplet.removeElementAt(row);
  }

  /**
   * The name is cleared from edtRulePkg after deletion so that a stale name is not re-added by
   * mistake.
   */
  void btnDeleteRulePkg_actionPerformed(ActionEvent e) {
    int row = lstRulePkg.getSelectedIndex();
    if (row < 0)
      return;
    modelRule.removeElementAt(row);
    lstRulePkg.repaint();
    edtRulePkg.setText("");
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // A failed save keeps the dialog open.
    if (!saveProperty())
      return;
    // Listeners are notified only after the INI file and system properties hold the new values.
    fireUpdateProperties();
    dispose();
  }

  /**
   * Removing a classpath row sets classpathchanged through the model listener. Whether classes are
   * actually reloaded still depends on the saved string differing.
   */
  void btnRemoveClassPath_actionPerformed(ActionEvent e) {
    int row = lstClasspath.getSelectedIndex();
    if (row < 0)
      return;
    modelClasspath.removeElementAt(row);
    lstClasspath.repaint();
    edtClasspath.setText("");
  }

  /**
   * The new entry is appended, then the whole list is re-sorted by copying it to an array, sorting
   * in natural String order, clearing the model and re-adding each entry. For example, adding
   * "b.x" to ["a.y","c.z"] yields ["a.y","b.x","c.z"]. Duplicates are kept.
   */
  void edtApplet_actionPerformed(ActionEvent e) {
    if (edtApplet.getText().length() > 0) {
      modelApplet.addElement(edtApplet.getText());
      Object array[] = modelApplet.toArray();
      Arrays.sort(array);
      modelApplet.clear();
      for (int i = 0; i < array.length; i++) {
        modelApplet.addElement(array[i]);
      }
      edtApplet.setText("");
    }
  }

  void edtRulePkg_actionPerformed(ActionEvent e) {
    edtRulePkg_actionPerformed(null);
  }
  /**
   * Builds the component tree. Local panels, labels and browse buttons need no fields because the
   * handlers read only the field members. The action commands set here (SRC, CLS, XML, CFG, CPATH,
   * RULE, APPLET, HOME) are the keys FileActionListener switches on.
   */
  private void jbInit() throws Exception {
    JPanel pnlMain = new JPanel();
    JPanel pnlSouth = new JPanel();
    JPanel pnlDefault = new JPanel();
    JLabel lblSourcePath = new JLabel();
    JLabel lblClassPath = new JLabel();
    JPanel pnlRule = new JPanel();
    JPanel pnlClasspath = new JPanel();
    JPanel pnlRuleToolbar = new JPanel();
    JPanel pnlRulePackage = new JPanel();
    JPanel pnlRuleList = new JPanel();
    JLabel jlblRulePackage = new JLabel();
    JPanel pnlCompany = new JPanel();
    JLabel lblCoName = new JLabel();
    JLabel lblCoPrefix = new JLabel();
    JLabel lblCoPackage = new JLabel();
    JPanel pnlApplets = new JPanel();
    JPanel pnlAppletsSouth = new JPanel();
    JPanel pnlAppletsCenter = new JPanel();
    JPanel pnlApplet = new JPanel();
    JLabel lblAppletPackage = new JLabel();
    JLabel lblClientMaster = new JLabel();
    JScrollPane paneApplet = new JScrollPane(lstApplet);
    JButton btnFindRulePackage = new JButton();
    JButton btnFindXML = new JButton();
    JLabel lblXML = new JLabel();
    JButton btnFindConfig = new JButton();
    JButton btnFindHome = new JButton();
    JLabel lblHomeApplet = new JLabel();
    JButton btnFindAppletPackage = new JButton();
    JButton btnFindClassPath = new JButton();
    JButton btnCancel = new JButton();
    JButton btnOK = new JButton();
    JButton btnFindSrc = new JButton();
    JButton btnFindCls = new JButton();
    JButton btnAddRulePkg = new JButton();
    JButton btnDeleteRulePkg = new JButton();
    JScrollPane paneRule = new JScrollPane(lstRulePkg);
    JButton btnDeleteAppPkg = new JButton();
    JButton btnAddAppPkg = new JButton();
    JScrollPane paneClasspath = new JScrollPane();
    JPanel pnlClassToolbar = new JPanel();
    JPanel pnlClassNorth = new JPanel();
    JPanel pnlClassCenter = new JPanel();
    JLabel lblClasspath = new JLabel();

    pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    pnlMain.setPreferredSize(new Dimension(500, 300));
    pnlMain.setLayout(new BorderLayout());
    pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnOK.setMnemonic('O');
    btnOK.setText("OK");
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    pnlDefault.setLayout(new FlowLayout(FlowLayout.LEFT));
    lblSourcePath.setPreferredSize(new Dimension(400, 25));
    lblSourcePath.setDisplayedMnemonic('S');
    lblSourcePath.setLabelFor(edtSource);
    lblSourcePath.setText("Source Output Path:");
    lblSourcePath.setVerticalAlignment(SwingConstants.BOTTOM);
    edtSource.setPreferredSize(new Dimension(420, 25));
    btnFindSrc.setPreferredSize(new Dimension(35, 25));
    btnFindSrc.setToolTipText("Find source path");
    btnFindSrc.setActionCommand("SRC");
    btnFindSrc.setText("...");
    btnFindSrc.addActionListener(fileListener);
    lblClassPath.setPreferredSize(new Dimension(400, 25));
    lblClassPath.setDisplayedMnemonic('C');
    lblClassPath.setLabelFor(edtClass);
    lblClassPath.setText("Class Output Path:");
    lblClassPath.setVerticalAlignment(SwingConstants.BOTTOM);
    edtClass.setPreferredSize(new Dimension(420, 25));
    btnFindCls.setPreferredSize(new Dimension(35, 25));
    btnFindCls.setToolTipText("Find class path");
    btnFindCls.setActionCommand("CLS");
    btnFindCls.setText("...");
    btnFindCls.addActionListener(fileListener);
    pnlRule.setLayout(new BorderLayout());
    jlblRulePackage.setPreferredSize(new Dimension(70, 25));
    jlblRulePackage.setDisplayedMnemonic('P');
    jlblRulePackage.setLabelFor(edtRulePkg);
    jlblRulePackage.setText("Package:");
    pnlRuleList.setLayout(new BorderLayout());
    btnAddRulePkg.setActionCommand("ADD_RULE");
    btnAddRulePkg.setMnemonic('A');
    btnAddRulePkg.setText("Add Package");
    btnAddRulePkg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddRulePkg_actionPerformed(e);
      }
    });
    btnDeleteRulePkg.setActionCommand("DEL_RULE");
    btnDeleteRulePkg.setMnemonic('D');
    btnDeleteRulePkg.setText("Delete Package");
    btnDeleteRulePkg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDeleteRulePkg_actionPerformed(e);
      }
    });
    // Disabling typing means a rule package name can come only from the RULE picker or from
    // selecting a list entry. The black disabled-text colour keeps the value readable.
    edtRulePkg.setEnabled(false);
    edtRulePkg.setPreferredSize(new Dimension(340, 25));
    edtRulePkg.setDisabledTextColor(Color.black);
    edtRulePkg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edtRulePkg_actionPerformed(e);
      }
    });
    // Registers stateChanged so that each tab switch moves focus to that tab's first editor.
    tabMain.addChangeListener(this);
    pnlClasspath.setLayout(new BorderLayout());
    pnlApplet.setLayout(new BorderLayout());
    lblAppletPackage.setDisplayedMnemonic('P');
    lblAppletPackage.setLabelFor(edtApplet);
    lblAppletPackage.setText("Package:");
    btnDeleteAppPkg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDeleteAppPkg_actionPerformed(e);
      }
    });
    btnDeleteAppPkg.setActionCommand("DEL_APPLET");
    btnDeleteAppPkg.setMnemonic('D');
    btnDeleteAppPkg.setText("Delete Package");
    pnlApplets.setLayout(new BorderLayout());
    // Like edtRulePkg, this field is filled only by the APPLET picker or by selecting a list row.
    edtApplet.setEnabled(false);
    edtApplet.setMinimumSize(new Dimension(10, 25));
    edtApplet.setPreferredSize(new Dimension(500, 25));
    edtApplet.setDisabledTextColor(Color.black);
    edtApplet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edtApplet_actionPerformed(e);
      }
    });
    btnAddAppPkg.setActionCommand("ADD_APPLET");
    btnAddAppPkg.setMnemonic('A');
    btnAddAppPkg.setText("Add Package");
    btnAddAppPkg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddAppPkg_actionPerformed(e);
      }
    });
    pnlAppletsSouth.setLayout(new GridBagLayout());
    pnlAppletsCenter.setLayout(new BorderLayout());
    pnlCompany.setLayout(new FlowLayout(FlowLayout.LEFT));
    lblCoName.setPreferredSize(new Dimension(75, 17));
    lblCoName.setDisplayedMnemonic('N');
    lblCoName.setLabelFor(edtCompanyName);
    lblCoName.setText("Name");
    edtCompanyName.setPreferredSize(new Dimension(340, 25));
    edtCompanyName.setToolTipText("");
    lblCoPrefix.setPreferredSize(new Dimension(75, 17));
    lblCoPrefix.setDisplayedMnemonic('X');
    lblCoPrefix.setLabelFor(edtPrefix);
    lblCoPrefix.setText("Prefix");
    edtPrefix.setPreferredSize(new Dimension(100, 25));
    lblCoPackage.setPreferredSize(new Dimension(75, 17));
    lblCoPackage.setDisplayedMnemonic('P');
    lblCoPackage.setLabelFor(edtCompanyPackage);
    lblCoPackage.setText("Package");
    edtCompanyPackage.setPreferredSize(new Dimension(340, 25));
    btnFindRulePackage.addActionListener(fileListener);
    btnFindRulePackage.setText("...");
    btnFindRulePackage.setToolTipText("Find rule package");
    btnFindRulePackage.setActionCommand("RULE");
    btnFindRulePackage.setPreferredSize(new Dimension(35, 25));
    pnlRulePackage.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlRuleList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnlAppletsCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    btnFindXML.addActionListener(fileListener);
    btnFindXML.setText("...");
    btnFindXML.setToolTipText("Find XML directory");
    btnFindXML.setActionCommand("XML");
    btnFindXML.setPreferredSize(new Dimension(35, 25));
    lblXML.setPreferredSize(new Dimension(460, 25));
    lblXML.setDisplayedMnemonic('X');
    lblXML.setText("XML Directory:");
    lblXML.setVerticalAlignment(SwingConstants.BOTTOM);
    edtXML.setPreferredSize(new Dimension(420, 25));
    edtClientMaster.setPreferredSize(new Dimension(420, 25));
    btnFindConfig.setPreferredSize(new Dimension(35, 25));
    btnFindConfig.setToolTipText("Find client master configuration file");
    btnFindConfig.setActionCommand("CFG");
    btnFindConfig.setText("...");
    btnFindConfig.addActionListener(fileListener);
    lblClientMaster.setText("Client Master Config:");
    lblClientMaster.setVerticalAlignment(SwingConstants.BOTTOM);
    lblClientMaster.setDisplayedMnemonic('M');
    lblClientMaster.setPreferredSize(new Dimension(460, 25));
    // The home applet class name can be set only through the HOME button, which stores the picked
    // applet's class name.
    edtHome.setEnabled(false);
    edtHome.setMinimumSize(new Dimension(10, 25));
    edtHome.setPreferredSize(new Dimension(500, 25));
    edtHome.setDisabledTextColor(Color.black);
    btnFindHome.setPreferredSize(new Dimension(35, 25));
    btnFindHome.setToolTipText("Find applet home");
    btnFindHome.setActionCommand("HOME");
    btnFindHome.setText("...");
    btnFindHome.addActionListener(fileListener);
    lblHomeApplet.setVerticalAlignment(SwingConstants.BOTTOM);
    lblHomeApplet.setText("Home Applet:");
    lblHomeApplet.setDisplayedMnemonic('H');
    lblHomeApplet.setPreferredSize(new Dimension(460, 25));
    btnFindAppletPackage.setText("...");
    btnFindAppletPackage.setToolTipText("Select package");
    btnFindAppletPackage.setActionCommand("APPLET");
    btnFindAppletPackage.setPreferredSize(new Dimension(35, 25));
    btnFindAppletPackage.addActionListener(fileListener);
    lblClasspath.setText("Classpath:");
    btnFindClassPath.setToolTipText("Find classpath...");
    btnFindClassPath.setText("...");
    btnFindClassPath.setActionCommand("CPATH");
    btnFindClassPath.addActionListener(fileListener);
    btnRemoveClassPath.setMnemonic('R');
    btnRemoveClassPath.setText("Remove Classpath");
    btnRemoveClassPath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRemoveClassPath_actionPerformed(e);
      }
    });
    btnAddClasspath.setMnemonic('A');
    btnAddClasspath.setText("Add Classpath");
    btnAddClasspath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddClasspath_actionPerformed(e);
      }
    });
    pnlClassCenter.setLayout(new BorderLayout());
    pnlClassNorth.setLayout(new GridBagLayout());
    // The order of the tabMain.add calls below fixes the tab indices that stateChanged relies on.
    this.getContentPane().add(pnlMain);
    pnlMain.add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.add(btnOK, null);
    pnlSouth.add(btnCancel, null);
    pnlMain.add(tabMain, BorderLayout.CENTER);
    tabMain.add(pnlCompany, "Company");
    tabMain.add(pnlDefault, "Default");
    pnlDefault.add(lblSourcePath, null);
    pnlDefault.add(edtSource, null);
    pnlDefault.add(btnFindSrc, null);
    pnlDefault.add(lblClassPath, null);
    pnlDefault.add(edtClass, null);
    pnlDefault.add(btnFindCls, null);
    pnlDefault.add(lblXML, null);
    pnlDefault.add(edtXML, null);
    pnlDefault.add(btnFindXML, null);
    pnlDefault.add(lblClientMaster, null);
    pnlDefault.add(edtClientMaster, null);
    pnlDefault.add(btnFindConfig, null);
    tabMain.add(pnlClasspath, "Classpath");
    pnlClasspath.add(pnlClassNorth, BorderLayout.NORTH);
    tabMain.add(pnlRule, "Rules");
    pnlRule.add(pnlRulePackage, BorderLayout.NORTH);
    pnlRulePackage.add(jlblRulePackage, null);
    pnlRulePackage.add(edtRulePkg, null);
    pnlRulePackage.add(btnFindRulePackage, null);
    pnlRule.add(pnlRuleList, BorderLayout.CENTER);
    pnlRuleList.add(paneRule, BorderLayout.CENTER);
    pnlRuleList.add(pnlRuleToolbar, BorderLayout.SOUTH);
    pnlRuleToolbar.add(btnAddRulePkg, null);
    pnlRuleToolbar.add(btnDeleteRulePkg, null);
    tabMain.add(pnlApplet, "Applets");
    pnlApplet.add(pnlApplets, BorderLayout.CENTER);
    pnlApplets.add(pnlAppletsSouth, BorderLayout.SOUTH);
    // The applet grid uses row 0 for the home label, field and button, row 1 for the package
    // label, field and button, and row 2 for Add in column 1 and Delete in column 2. The fields
    // span columns 1 and 2.
    pnlAppletsSouth.add(btnDeleteAppPkg, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    pnlAppletsSouth.add(btnAddAppPkg, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    pnlAppletsSouth.add(edtApplet, new GridBagConstraints(1, 1, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    pnlAppletsSouth.add(edtHome, new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    pnlAppletsSouth.add(btnFindHome, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    pnlAppletsSouth.add(lblAppletPackage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    pnlAppletsSouth.add(lblHomeApplet, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
    pnlAppletsSouth.add(btnFindAppletPackage, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    pnlApplets.add(pnlAppletsCenter, BorderLayout.CENTER);
    pnlAppletsCenter.add(paneApplet, BorderLayout.CENTER);
    pnlCompany.add(lblCoName, null);
    pnlCompany.add(edtCompanyName, null);
    pnlCompany.add(lblCoPackage, null);
    pnlCompany.add(edtCompanyPackage, null);
    pnlCompany.add(lblCoPrefix, null);
    pnlCompany.add(edtPrefix, null);
    pnlClasspath.add(pnlClassCenter, BorderLayout.CENTER);
    pnlClassNorth.add(lblClasspath, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    pnlClassNorth.add(edtClasspath, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 3));
    // The negative internal padding makes the browse button 17 pixels narrower and 4 pixels
    // shorter than its preferred size.
    pnlClassNorth.add(btnFindClassPath, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), -17, -4));
    pnlClassCenter.add(paneClasspath, BorderLayout.CENTER);
    pnlClassCenter.add(pnlClassToolbar, BorderLayout.SOUTH);
    pnlClassToolbar.add(btnAddClasspath, null);
    pnlClassToolbar.add(btnRemoveClassPath, null);
    // The classpath list is placed into the viewport here, whereas the other two lists are passed
    // to their JScrollPane constructors.
    paneClasspath.getViewport().add(lstClasspath, null);
    // Single selection ensures getSelectedIndex and getSelectedValue refer to one row for the
    // delete and copy-to-field handlers.
    lstApplet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstApplet.addListSelectionListener(this);
    lstRulePkg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstRulePkg.addListSelectionListener(this);
  }
  /**
   * Rule and applet packages are split on commas and the classpath on File.pathSeparator. For
   * example, "a.b,c.d" gives two rows, and "a,,b" also gives two because StringTokenizer skips
   * empty tokens. rule.package, user.classpath and applet.package must all be set: a null string
   * makes the StringTokenizer constructor throw, which aborts the rest of loading and the listener
   * registration in the constructor.
   */
  private void loadValues() {
    edtClass.setText(System.getProperty("default.cls"));
    edtSource.setText(System.getProperty("default.src"));
    edtXML.setText(System.getProperty("default.xml"));
    edtClientMaster.setText(System.getProperty("default.cfg"));
    String rulePackage = System.getProperty("rule.package");
    modelRule.removeAllElements();
    StringTokenizer tok = new StringTokenizer(rulePackage, ",");
    while (tok.hasMoreElements()) {
      modelRule.addElement( (String) tok.nextElement());
    }
    modelClasspath.removeAllElements();
    String cpList = System.getProperty("user.classpath");
    StringTokenizer tokCP = new StringTokenizer(cpList, File.pathSeparator);
    while (tokCP.hasMoreTokens()) {
      modelClasspath.addElement(tokCP.nextToken());
    }
    modelApplet.removeAllElements();
    String appletPackage = System.getProperty("applet.package");
    tok = new StringTokenizer(appletPackage, ",");
    while (tok.hasMoreElements()) {
      modelApplet.addElement(tok.nextToken());
    }
    // A failure to read the home class name is ignored, which leaves edtHome empty.
    try {
      String homeClassName = ModelEngine.getHome();
      edtHome.setText(homeClassName);
    } catch (Exception ex) {}
    edtCompanyName.setText(System.getProperty("company.name"));
    edtPrefix.setText(System.getProperty("company.prefix"));
    edtCompanyPackage.setText(System.getProperty("company.package"));
  }
  /**
   * Loads the INI file named by the CONFIG_FILE property, overwrites its entries from the dialog,
   * saves it, and then publishes every key as a system property. It returns false and shows a
   * message if any of these steps throws, so the dialog stays open.
   */
  private boolean saveProperty() {
    try {
      String configFile = System.getProperty("CONFIG_FILE");
      INIFile file = new INIFile(configFile, true);
      Properties abProps = file.getProperties();
      abProps.setProperty("default.src", edtSource.getText());
      abProps.setProperty("default.cls", edtClass.getText());
      abProps.setProperty("default.cfg", edtClientMaster.getText());
      String xml = edtXML.getText();
      // Dependent file locations are reset only when the XML directory is new or changed. For
      // example, "/data/xml" on Unix gives "/data/xml/rules.xml", "/data/xml/model.xml",
      // "/data/xml/menu.xml" and "/data/xml/menuoption.xml", and the menu theme is set to null.
      if (abProps.getProperty("default.xml") == null || !abProps.getProperty("default.xml").equals(xml)) {
        RuleEngine.setRepositoryFileName(xml + File.separator + "rules.xml");
        ModelEngine.setMasterModelFileName(xml + File.separator + "model.xml");
        MenuManager.setMenuFileName(xml + File.separator + "menu.xml");
        MenuManager.setMenuOptionFileName(xml + File.separator + "menuoption.xml");
        MenuManager.setTheme(null);
        abProps.setProperty("default.xml", xml);
      }
      // Separators go only between elements. For example, ["a","b","c"] gives "a,b,c", and an
      // empty model gives "".
      StringBuffer buf = new StringBuffer("");
      for (int x = 0; x < modelRule.getSize(); x++) {
        buf.append( (String) modelRule.elementAt(x));
        if (x < modelRule.getSize() - 1) {
          buf.append(",");
        }
      }
      abProps.setProperty("rule.package", buf.toString());
      buf = new StringBuffer("");
      for (int x = 0; x < modelClasspath.getSize(); x++) {
        buf.append( (String) modelClasspath.elementAt(x));
        if (x < modelClasspath.getSize() - 1) {
          buf.append(File.pathSeparator);
        }
      }
      // The comparison must run before the property is overwritten. A missing property compares as
      // unequal, so a first-time save always counts as changed, and so does reordering the same
      // entries.
      boolean shouldUpdateUserClasses = !buf.toString().equals(abProps.getProperty("user.classpath"));
      abProps.setProperty("user.classpath", buf.toString());
      buf = new StringBuffer("");
      for (int x = 0; x < modelApplet.getSize(); x++) {
        buf.append( (String) modelApplet.elementAt(x));
        if (x < modelApplet.getSize() - 1) {
          buf.append(",");
        }
      }
      abProps.setProperty("applet.package", buf.toString());
      abProps.setProperty("company.name", edtCompanyName.getText());
      abProps.setProperty("company.prefix", edtPrefix.getText());
      abProps.setProperty("company.package", edtCompanyPackage.getText());
      // The file is saved before system properties are updated. If the save throws, system
      // properties are left unchanged and the method returns false.
      file.saveProperties();
      // Every key in the INI properties is copied, not only the ones set above, and each value is
      // cast to String.
      Enumeration enm = abProps.keys();
      while (enm.hasMoreElements()) {
        String key = (String) enm.nextElement();
        System.setProperty(key, (String) abProps.get(key));
      }
      // The class lists and business objects are reloaded only when the joined classpath text
      // changed.
      if (shouldUpdateUserClasses) {
        ClassDlg.init();
        RulePnl.loadBusinessObjects();
      }
      // A failure to set the home is reported in its own message but does not fail the save. The
      // method still returns true and the dialog closes.
      try {
        ModelEngine.setHome(edtHome.getText());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage());
      }
      return true;
    } catch (Exception ex) {
      System.out.println("Exception saveProperty()->" + ex);
      JOptionPane.showMessageDialog(this, "Unable to save the properties: " + ex);
      return false;
    }
  }
  /**
   * Each file-chooser branch updates its field only on APPROVE_OPTION, so cancelling leaves the
   * field unchanged. The CPATH, APPLET and RULE branches only fill the edit field; the entry
   * reaches its list when the user presses Add.
   */
  private class FileActionListener implements ActionListener {
    /**
     * Handles the Select path/package event.
     * @param e  The button event.
     */
    public void actionPerformed(ActionEvent e) {
      String command = ( (JButton) e.getSource()).getActionCommand();
      // For example, default.src "/work/src" on Unix gives a start directory of "/work/src/..",
      // the parent of the source folder.
      if (dir == null) {
        dir = System.getProperty("default.src") + File.separatorChar + "..";
      }
      if (command.equals("SRC")) {
        JFileChooser dirChooser = new JFileChooser(dir);
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirChooser.setApproveButtonToolTipText("Confirm Directory");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          edtSource.setText(dirChooser.getSelectedFile().getPath());
        }
      } else if (command.equals("CLS")) {
        JFileChooser dirChooser = new JFileChooser(dir);
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirChooser.setApproveButtonToolTipText("Confirm Directory");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          edtClass.setText(dirChooser.getSelectedFile().getPath());
        }
      } else if (command.equals("CPATH")) {
        JFileChooser dirChooser = new JFileChooser(dir);
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dirChooser.setApproveButtonToolTipText("Select Classpath");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          edtClasspath.setText(dirChooser.getSelectedFile().getPath());
        }
      } else if (command.equals("XML")) {
        JFileChooser dirChooser = new JFileChooser(dir);
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dirChooser.setApproveButtonToolTipText("Confirm Directory");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          edtXML.setText(dirChooser.getSelectedFile().getPath());
        }
      } else if (command.equals("APPLET")) {
        // A null selection means the picker closed without a choice, so edtApplet keeps its text.
        ClassDlg dlg = new ClassDlg(theFrame, "Select Applet Package", 1);
        dlg.setVisible(true);
        if (dlg.getSelection() != null) {
          edtApplet.setText(dlg.getSelection());
        }
      } else if (command.equals("RULE")) {
        ClassDlg dlg = new ClassDlg(theFrame, "Select Rule Package", 1);
        dlg.setVisible(true);
        if (dlg.getSelection() != null) {
          edtRulePkg.setText(dlg.getSelection());
        }
      } else if (command.equals("HOME")) {
        // The picker returns an applet object, and only its class name is stored, which
        // ModelEngine.setHome later receives on save.
        AppletDlg dlg = new AppletDlg(theFrame, "Choose Home Applet", true);
        dlg.setVisible(true);
        if (dlg.getCMSApplet() != null) {
          edtHome.setText(dlg.getCMSApplet().getClass().getName());
        }
      } else if (command.equals("CFG")) {
        JFileChooser dirChooser = new JFileChooser(dir);
        dirChooser.setDialogTitle( ( (JButton) e.getSource()).getToolTipText());
        dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dirChooser.setApproveButtonToolTipText("Choose Client Master Config");
        int result = dirChooser.showDialog(PropertyDlg.this, "OK");
        if (result == JFileChooser.APPROVE_OPTION) {
          // Unlike the other branches, which store getPath, this one stores the absolute path, so
          // a relative choice is resolved against the working directory.
          edtClientMaster.setText(dirChooser.getSelectedFile().getAbsolutePath());
        }
      }
    }
  }
  /**
   * Listens to the list model changes
   */
  private class ListModelListener implements ListDataListener {
    /**
     * Listens to any changes to the data model.
     * @param e  The data chnage event.
     */
    public void contentsChanged(ListDataEvent e) {
      Object src = e.getSource();
      if (src.equals(modelApplet)) {
        appletschanged = true;
      } else if (src.equals(modelClasspath)) {
        classpathchanged = true;
      }
    }
    public void intervalAdded(ListDataEvent e) {
      contentsChanged(e);
    }
    public void intervalRemoved(ListDataEvent e) {
      contentsChanged(e);
    }
  }
}
