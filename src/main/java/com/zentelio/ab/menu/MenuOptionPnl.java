/*
 * Swing split pane for editing menu options: the left table shows the options read from
 * menuoption.xml into the shared static MenuOptionModel, and the right side edits the selected
 * option's command, label, off-line flag, assigned security roles and business rules. Selecting a
 * row calls populateScreen, which fills the form from the option, asks RuleEngine for the rules of
 * its two methods, and filters all roles by the option's role bitmask. Rule changes go straight to
 * RuleEngine, while role, label and flag changes only alter the in-memory option until saveOption
 * or deleteOption rewrites the whole XML file from the model. A static listener on the shared
 * model keeps the I18n bundle named by the system property resource.menu_bundle in step, writing a
 * key on insert or on custom event 102 and compiling on event 101.
 */
package com.zentelio.ab.menu;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.resource.I18nPnl;
import com.zentelio.ab.resource.ResourcePnl;
import com.zentelio.ab.resource.ResourcesDlg;
import com.zentelio.ab.rule.RulesDlg;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.rules.Rule;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.dlg.JCMSFontChooser;
import com.zentelio.cr.user.UserAccessRole;
import com.zentelio.cr.util.HTML;
import com.zentelio.cr.util.ResourceManager;
import com.zentelio.cr.util.Trace;
import com.zentelio.cr.xml.MenuOptionXML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel class for Menu Options within Application Builder
 */
public class MenuOptionPnl extends JSplitPane implements IMainFramePanel {

  /**
   * Owning frame; used as the parent of every dialog and for status-bar messages.
   */
  private MainFrame theParent;
  /**
   * Style 1 is Font.BOLD; this is the starting font of the label editor.
   */
  private Font defaultFont = new java.awt.Font("Helvetica", 1, 12);
  /**
   * Text color picked in the font chooser; only the View preview and the chooser itself read it.
   */
  private Color fontColor = Color.white;
  /**
   * True from newOption until a save or a row selection; it makes saveOption add a new row and
   * check for a duplicate command.
   */
  private boolean isNew = false;
  /**
   * Static, so every panel instance shares one option model; loadOptions clears it before
   * refilling.
   */
  public static MenuOptionModel modelOption = new MenuOptionModel();
  /**
   * Every role from employee.cfg; populateScreen copies into modelRoles those whose bits are set
   * in the option's role mask.
   */
  public static DefaultListModel modelAllRoles = new DefaultListModel();
  /**
   * Held statically so a newly built panel can detach the previous panel's listener from the
   * shared model before adding its own, keeping each bundle event from being handled twice.
   */
  private static TableModelListener bundleListener;
  JTable tblOption = new JTable(modelOption);
  /**
   * The root gets exactly two children in jbInit, index 0 for isShowable and index 1 for
   * testIsActionAllowed; removeAllRuleElements and populateScreen reach them by those indexes.
   */
  DefaultTreeModel modelRules = new DefaultTreeModel(new DefaultMutableTreeNode("methods", true));
  JRuleTree treeRules = new JRuleTree(modelRules);
  /**
   * Roles assigned to the option currently shown; its contents are summed into the option's role
   * mask when roles are added or removed.
   */
  DefaultListModel modelRoles = new DefaultListModel();
  JList lstRoles = new JList(modelRoles);
  JTextArea edtLabel = new JTextArea();
  JButton btnView = new JButton();
  JButton btnFont = new JButton();
  JCheckBox chkOffLine = new JCheckBox();
  JTextField edtCommand = new JTextField();
  JButton btnAddRole = new JButton();
  JButton btnRemoveRole = new JButton();
  JButton btnMoveUp = new JButton();
  JButton btnMoveDown = new JButton();
  JButton btnAddRule = new JButton();
  JButton btnRemoveRule = new JButton();
  /**
   * When checked, the bundle named in fldResource gets a key for each saved or inserted option.
   */
  JCheckBox chkResource = new JCheckBox();
  JTextField fldResource = new JTextField();
  JButton btnResources = new JButton();

  /**
   * Constructor for MenuOptionPnl
   */
  public MenuOptionPnl(MainFrame theParent) {
    // jbInit must run first, since it adds the two method nodes to the rule tree and registers the
    // listeners the later steps rely on.
    try {
      this.theParent = theParent;
      AppBuilder.ss.setStatus("Generating Menu Option Panel...");
      jbInit();
      AppBuilder.ss.setStatus("Loading Menu Options...");
      loadOptions();
      AppBuilder.ss.setStatus("Loading Roles...");
      loadRoles();
      // A missing property leaves the field empty, so the box starts unchecked and the bundle
      // button disabled.
      fldResource.setText(System.getProperty("resource.menu_bundle"));
      chkResource.setSelected(!fldResource.getText().equals(""));
      btnResources.setEnabled(chkResource.isSelected());
    } catch (Exception ex) {
      // Any failure is only printed, which can leave the panel partly built or with empty lists.
      ex.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see com.zentelio.ab.IMainFramePanel#closeFile()
   */
  public boolean closeFile() {
    // Always reports success; the command field stays disabled until newOption enables it.
    clear();
    this.edtCommand.setEnabled(false);
    return true;
  }

  /* (non-Javadoc)
   * @see com.zentelio.ab.IMainFramePanel#getSubTitle()
   */
  public String getSubTitle() {
    return "Menu Options";
  }

  /**
   * Load all menu options into the model.
   */
  private void loadOptions() {
    try {
      MenuManager.setTheme(null);
      // The shared model is cleared first so a reload does not append a second copy of every
      // option.
      modelOption.clear();
      String fileName = AppHelper.getAbsoluteXMLFile("menuoption.xml");
      // Rows are added in file order; an element that is not a CMSMenuOption throws and stops the
      // load, leaving the rows added so far.
      AbstractList list = (new MenuOptionXML()).toObjects(fileName);
      for (int i = 0; i < list.size(); i++) {
        modelOption.addRow((CMSMenuOption) list.get(i));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Exception loadOptions()->" + ex);
    }
  }

  /**
   * Load all security roles into the allRoles list.
   */
  private void loadRoles() {
    try {
      // Cleared before reading so a missing ROLE_LIST still leaves an empty list rather than stale
      // roles.
      modelAllRoles.clear();
      ConfigMgr mgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("employee.cfg"), false, true);
      // ROLE_LIST is a comma-separated list of keys; for a key such as CLERK the role id comes
      // from CLERK.LEVEL and its label from the bundle key employee.cfg.CLERK.LABEL.
      String roles = mgr.getString("ROLE_LIST");
      if (roles == null) return;
      ResourceBundle res = ResourceManager.getResourceBundle();
      int id;
      StringTokenizer tok = new StringTokenizer(roles, ",");
      while (tok.hasMoreTokens()) {
        String key = tok.nextToken();
        id = mgr.getInt(key + ".LEVEL");
        // Falls back to the raw key when there is no bundle or the label key is missing.
        String desc = key;
        if (res != null) {
          try {
            desc = res.getString("employee.cfg." + key + ".LABEL");
          } catch (MissingResourceException mre) {
            mre.printStackTrace();
          }
        }
        modelAllRoles.addElement(new UserAccessRole(id, desc));
      }
    } catch (Exception ex) {
      System.out.println("Exception loadRoles()->" + ex);
    }
  }

  /**
   * Create a new menu option.
   */
  public void newOption() {
    // clear runs first so the form is empty before the command field becomes editable for typing
    // the new command.
    clear();
    this.edtCommand.setEnabled(true);
    this.edtCommand.requestFocus();
    isNew = true;
  }

  /**
   * Clear the panel, deseleting the selected menu option.
   */
  private void clear() {
    edtLabel.setText("");
    edtCommand.setText("");
    chkOffLine.setSelected(false);
    removeAllRuleElements();
    modelRoles.removeAllElements();
    // When a row was selected, clearing it fires the table selection listener, which calls
    // populateScreen(null) and disables the rule and role buttons.
    tblOption.clearSelection();
  }

  /**
   * Empties both method nodes but keeps them, so the tree always keeps its two branches.
   */
  private void removeAllRuleElements() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) modelRules.getRoot();
    ((DefaultMutableTreeNode) root.getChildAt(0)).removeAllChildren();
    ((DefaultMutableTreeNode) root.getChildAt(1)).removeAllChildren();
    modelRules.nodeStructureChanged(root);
  }

  /**
   * Save the current menu option.
   */
  public void saveOption() {
    try {
      CMSMenuOption option = null;
      // A selected row is edited in place; with no selection a fresh option object is built.
      int row = tblOption.getSelectedRow();
      if (row >= 0)
        option = modelOption.getCMSMenuOption(row);
      else
        option = new CMSMenuOption();

      // Commands are stored upper-case and trimmed; the field's filter already limits typing to
      // letters and underscore.
      String command = edtCommand.getText().toUpperCase().trim();
      String label = edtLabel.getText().trim();

      if (command.length() == 0 || label.length() == 0) {
        JOptionPane.showMessageDialog(theParent, "A menu option must have a command and a label.");
        return;
      } // end if()

      Trace.out("MenuOptionPnl.saveOption() command = " + command);
      // The command is set before the duplicate check so the check tests the option with the typed
      // command.
      option.setCommand(command);
      if (isNew && modelOption.contains(option)) {
        JOptionPane.showMessageDialog(theParent, "A menu option with this command already exists.");
        return;
      }

      option.setLabel(label);
      Trace.out("MenuOptionPnl.saveOption() label = " + label);
      option.setOffLine(chkOffLine.isSelected());

      File file = new File(AppHelper.getAbsoluteXMLFile("menuoption.xml"));
      // A missing file passes this check, because FileWriter creates it below.
      if (file.exists() & !file.canWrite()) {
        JOptionPane.showMessageDialog(theParent, "The menu option file is read-only.  Unable to save.");
        return;
      }

      Trace.out("MenuOptionPnl.saveOption() isNew = " + isNew);
      // After sorting, the new option's row index is looked up again, because sorting can move it
      // away from the end.
      if (isNew) {
        modelOption.addRow(option);
        modelOption.sort();
        row = modelOption.findCMSMenuOption(option);
      } // end if()

      // event type 102 asks the listeners to update the resource bundle entry for this row
      modelOption.fireUpdateResourceRequest(new TableModelEvent(modelOption, row, row, 0, 102));
      // Started on a new thread, so this method goes on writing the file without waiting for the
      // recompile request.
      new Thread(new Runnable() { public void run() { modelOption.fireRecompileRequest(); }}).start();
      isNew = false;
      // The whole model is serialized and overwrites the file, so every in-memory change to any
      // option, such as role edits, is written here too.
      String xml = (new MenuOptionXML()).toXML(modelOption.getAllOptions());
      FileWriter fileWriter = new FileWriter(file);
      fileWriter.write(xml);
      fileWriter.close();
      theParent.setStatus("Saved Menu Option: " + option.getCommand());
      // Resets the form and sets isNew again, ready for the next option.
      newOption();
    } catch (Exception ex) {
      // Any exception, including a write failure, is reported in a dialog and traced.
      JOptionPane.showMessageDialog(theParent, "Unable to save menu option: " + ex);
      Trace.ex(ex);
    }
  }

  /**
   * Runs on every selection change; a selected row marks the form as editing an existing option,
   * while no selection blanks the form.
   */
  void tblOption_valueChanged(ListSelectionEvent e) {
    int row = tblOption.getSelectedRow();
    if (row > -1) {
      populateScreen(modelOption.getCMSMenuOption(row));
      isNew = false;
    } else
      populateScreen(null);
  }

  /**
   * Populate the fields with a menu option.
   */
  private void populateScreen(CMSMenuOption option) {
    // if user selects a row, then enable the buttons
    boolean b = (option != null);
    if (b) {
      try {
        edtLabel.setText(option.getLabel());
        // The command is locked for an existing option because RuleEngine keys its rules by the
        // command.
        edtCommand.setEnabled(false);
        edtCommand.setText(option.getCommand());
        chkOffLine.setSelected(option.isOffLine());

        removeAllRuleElements();
        MutableTreeNode root = (MutableTreeNode) modelRules.getRoot();
        // RuleEngine returns rule class names in order; each is created through its no-argument
        // constructor and inserted at its own index, so the tree keeps the engine's order.
        String rules[] = RuleEngine.getRules(option.getCommand(), "isShowable");
        if (rules != null) {
          DefaultMutableTreeNode nodeShowable = (DefaultMutableTreeNode) root.getChildAt(0);
          for (int x = 0; x < rules.length; x++) {
            Class cls = Class.forName(rules[x]);
            Rule aRule = (Rule) cls.newInstance();
            nodeShowable.insert(new DefaultMutableTreeNode(aRule, false), x);
          }
        }
        rules = RuleEngine.getRules(option.getCommand(), "testIsActionAllowed");
        if (rules != null) {
          DefaultMutableTreeNode nodeTest = (DefaultMutableTreeNode) root.getChildAt(1);
          for (int x = 0; x < rules.length; x++) {
            Class cls = Class.forName(rules[x]);
            Rule aRule = (Rule) cls.newInstance();
            nodeTest.insert(new DefaultMutableTreeNode(aRule, false), x);
          }
        }
        // One structure event refreshes the tree after both branches are rebuilt, and then both
        // branches are expanded.
        modelRules.nodeStructureChanged(root);
        treeRules.expandPath(new TreePath(new Object[]{root, root.getChildAt(0)}));
        treeRules.expandPath(new TreePath(new Object[]{root, root.getChildAt(1)}));

        // Roles form a bitmask: a role is listed when all its id bits are set. Example: mask 5
        // lists ids 1 and 4 (5&1=1, 5&4=4) but not 2 (5&2=0).
        long roles = option.getAssignedRoles();
        modelRoles.clear();
        long id;
        java.util.Enumeration enm = modelAllRoles.elements();
        while (enm.hasMoreElements()) {
          UserAccessRole role = (UserAccessRole) enm.nextElement();
          id = role.getRoleId();
          // assign corresponding (long) value of assigned roles
          if ((id & roles) == id) {
            modelRoles.addElement(role);
          }
        }
      } catch (Exception ex) {
        // A failure, such as an unknown rule class, stops filling the rest of the form, yet the
        // buttons below are still enabled.
        System.out.print("Exception populateScreen()->");
        ex.printStackTrace();
      }
    }
    // Rule and role buttons are usable only while an option is shown; the move buttons are left to
    // the tree and list listeners.
    btnAddRule.setEnabled(b);
    btnRemoveRule.setEnabled(b);
    btnAddRole.setEnabled(b);
    btnRemoveRole.setEnabled(b);
  }

  /**
   * Deletes the menu option from the file.
   */
  public void deleteOption() {
    try {
      int row = tblOption.getSelectedRow();
      // Does nothing when no row is selected.
      if (row < 0) return;
      CMSMenuOption option = modelOption.getCMSMenuOption(row);

      int rc = JOptionPane.showConfirmDialog(theParent,
          "Are you sure you want to delete the " + modelOption.getValueAt(row, 0) + " menu option?",
          "Delete Menu Option", JOptionPane.OK_CANCEL_OPTION);
      if (rc != JOptionPane.OK_OPTION) return;

      File file = new File(AppHelper.getAbsoluteXMLFile("menuoption.xml"));
      // canWrite is also false when the file does not exist, so a missing file gets the read-only
      // message.
      if (file.canWrite()) {
        // The row leaves the model before the file is rewritten from the remaining options.
        modelOption.removeRow(row);
        String xml = (new MenuOptionXML()).toXML(modelOption.getAllOptions());
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.write(xml);
        fileWriter.close();
        theParent.setStatus("Deleted Menu: " + option.getCommand());
        clear();
      } else
        JOptionPane.showMessageDialog(theParent, "The menu option file is read-only.  Unable to delete.");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Works only when the selected node holds a Rule under one of the two method nodes; the engine
   * key is command plus method, such as PRINT.isShowable.
   */
  public void unassignRule() {
    TreePath path = treeRules.getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (ruleNode.getUserObject() instanceof Rule) {
        DefaultMutableTreeNode methodNode = (DefaultMutableTreeNode) ruleNode.getParent();
        String methodName = getButtonRuleMethodName(methodNode);
        if (methodName != null) {
          Rule rule = (Rule) ruleNode.getUserObject();
          try {
            // The engine entry is deleted first; the tree node is removed only if that succeeds,
            // so the tree never shows fewer rules than the engine holds.
            RuleEngine.deleteRule(this.edtCommand.getText() + "." + methodName, rule.getClass().getName());
            modelRules.removeNodeFromParent(ruleNode);
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(theParent, ex, "Unassign Rule", JOptionPane.ERROR_MESSAGE);
          }
          return;
        }
      }
    }
    JOptionPane.showMessageDialog(theParent, "No rule is selected.", "Unassign Rule", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Returns white when there is no COLOR= attribute. Example: <font color="#ff0000"> is
   * upper-cased, the text between the opening quote at beg+6 and the next quote is cut out,
   * letters and digits are kept to give FF0000, and decoding #FF0000 gives red. A quoted hex value
   * is expected.
   */
  public Color getHTMLColor(String html) {
    html = html.toUpperCase();
    int beg = html.indexOf("COLOR=");
    if (beg == -1) return Color.white;
    StringBuffer buff = new StringBuffer();
    int end = html.indexOf("\"", beg + 8);
    char[] chars = html.substring(beg + 6, end).toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (Character.isLetterOrDigit(chars[i])) {
        buff.append(chars[i]);
      }
    }
    return Color.decode("#" + buff.toString());
  }

  /**
   * Maps the method node labels set in jbInit to engine method names; the labels must match
   * exactly, and any other node, such as the root or a rule leaf, yields null.
   */
  public String getButtonRuleMethodName(DefaultMutableTreeNode methodNode) {
    if (methodNode.getUserObject().equals("isShowable(Store, Employee)")) {
      return "isShowable";
    } else if (methodNode.getUserObject().equals("testIsActionAllowed()")) {
      return "testIsActionAllowed";
    } else
      return null;
  }

  /**
   * Builds the layout: options table on the left, and on the right the option form above the roles
   * list, move buttons and rule tree.
   */
  void jbInit() throws Exception {
    JPanel pnlCenter = new JPanel();
    JPanel pnlEast = new JPanel();
    JPanel pnlTop = new JPanel();
    JPanel pnlBottom = new JPanel();
    JLabel lblLabel = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel lblCommand = new JLabel();
    JLabel lblRoles = new JLabel();
    JLabel lblRules = new JLabel();
    JScrollPane paneOption = new JScrollPane(tblOption);
    JScrollPane paneRoles = new JScrollPane(lstRoles);
    JScrollPane paneRules = new JScrollPane(treeRules);

    pnlCenter.setLayout(new BorderLayout());
    jLabel5.setPreferredSize(new Dimension(10, 25));
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnlBottom.setLayout(new GridBagLayout());
    lblRoles.setAlignmentX((float) 1.0);
    lblRoles.setAlignmentY((float) 0.0);
    lblRules.setPreferredSize(new Dimension(10, 25));
    lblRules.setHorizontalAlignment(SwingConstants.CENTER);
    lblLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
    paneOption.getViewport().setBackground(Color.white);
    pnlEast.setLayout(new BorderLayout());
    pnlTop.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(new Color(
        153, 153, 153), 1), "Define Menu Option"), BorderFactory.createEmptyBorder(5, 5, 10, 5)));
    pnlTop.setLayout(new GridBagLayout());

    edtLabel.setPreferredSize(new Dimension(150, 35));
    edtLabel.setDisabledTextColor(Color.black);
    edtLabel.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
    edtLabel.setFont(defaultFont);
    pnlBottom.setBorder(new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 2),
        "Assign Business Logic"));
    lblLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    lblLabel.setLabelFor(edtLabel);
    lblLabel.setText("Label:");
    lblLabel.setVerticalAlignment(SwingConstants.TOP);
    jLabel5.setText("Available Menu Options");
    // One shared listener serves the buttons and the command field, telling them apart by event
    // source.
    MenuOptionActionListener actionListener = new MenuOptionActionListener();

    btnView.setToolTipText("View text on default button");
    btnView.setMnemonic('V');
    btnView.setText("View");
    btnView.addActionListener(actionListener);
    btnFont.setToolTipText("Define the font for this menu option");
    btnFont.setMnemonic('F');
    btnFont.setText("Font");
    btnFont.addActionListener(actionListener);
    chkOffLine.setHorizontalTextPosition(SwingConstants.RIGHT);
    chkOffLine.setMnemonic('O');
    chkOffLine.setText("Available Off-Line");
    edtCommand.addActionListener(actionListener);
    lblCommand.setLabelFor(edtCommand);
    lblCommand.setText("Command:");
    lblRoles.setText("Assigned Security Roles");
    lblRules.setText("Assigned Business Rules");
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) modelRules.getRoot();
    // Adding order fixes child index 0 as isShowable and index 1 as testIsActionAllowed, which the
    // rest of the class relies on.
    rootNode.add(new DefaultMutableTreeNode("isShowable(Store, Employee)", true));
    rootNode.add(new DefaultMutableTreeNode("testIsActionAllowed()", true));
    treeRules.expandRow(0); // expands the root
    treeRules.expandRow(1); // expands isShowable branch
    lstRoles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.edtCommand.setEnabled(false);
    this.edtCommand.setPreferredSize(new Dimension(10, 25));
    this.edtCommand.setDisabledTextColor(Color.black);
    // The filter document is given the ASCII letters plus underscore as its character list.
    this.edtCommand.setDocument(new TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
    btnMoveUp.addActionListener(actionListener);
    // Both move buttons start disabled; the tree selection listener enables them.
    btnMoveUp.setEnabled(false);
    btnMoveUp.setIcon(CMSImageIcons.getInstance().getUp());
    btnMoveDown.addActionListener(actionListener);
    btnMoveDown.setEnabled(false);
    btnMoveDown.setIcon(CMSImageIcons.getInstance().getDown());
    btnAddRole.setEnabled(false);
    btnAddRole.setText("Add Role");
    btnAddRole.addActionListener(actionListener);
    btnRemoveRole.setEnabled(false);
    btnRemoveRole.setText("Remove Role");
    btnRemoveRole.addActionListener(actionListener);
    btnAddRule.setEnabled(false);
    btnAddRule.setText("Add Rule");
    btnAddRule.addActionListener(actionListener);
    btnRemoveRule.setEnabled(false);
    btnRemoveRule.setText("Remove Rule");
    btnRemoveRule.addActionListener(actionListener);

    this.setLeftComponent(pnlCenter);
    paneRoles.setPreferredSize(new Dimension(260, 472));
    paneRules.setPreferredSize(new Dimension(260, 472));

    chkResource.setText("Always update this resource bundle:");
    // Unchecking clears both the field and the property; checking stores the field's current text,
    // which stays empty until a bundle is picked with the button.
    chkResource.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnResources.setEnabled(chkResource.isSelected());
        if (!chkResource.isSelected()) fldResource.setText("");
        System.setProperty("resource.menu_bundle", (chkResource.isSelected() ? fldResource.getText() : ""));
      }
    });
    btnResources.setToolTipText("Show all resource choices...");
    btnResources.setText("...");
    btnResources.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ResourcesDlg dlg = new ResourcesDlg(theParent);
        dlg.setVisible(true);
        // The selection is read right after setVisible returns; a null selection, such as from
        // cancelling, clears the field and the property.
        fldResource.setText((dlg.getSelection() != null ? dlg.getSelection() : ""));
        System.setProperty("resource.menu_bundle", fldResource.getText());
      }
    });
    // The field only shows the chosen bundle; it is filled by the resources dialog, never typed
    // into.
    fldResource.setEnabled(false);
    fldResource.setDisabledTextColor(Color.black);

    pnlCenter.add(jLabel5, BorderLayout.NORTH);
    pnlCenter.add(paneOption, BorderLayout.CENTER);
    this.setRightComponent(pnlEast);
    pnlEast.add(pnlTop, BorderLayout.NORTH);
    pnlTop.add(edtLabel, new GridBagConstraints(4, 0, 1, 2, 1.0, 1.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlTop.add(chkOffLine, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    pnlTop.add(btnFont, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    pnlTop.add(lblLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pnlTop.add(lblCommand, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlTop.add(edtCommand, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlTop.add(btnView, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
    pnlTop.add(chkResource, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    pnlTop.add(fldResource, new GridBagConstraints(4, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
    pnlTop.add(btnResources, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), -17, -4));
    pnlEast.add(pnlBottom, BorderLayout.CENTER);
    pnlBottom.add(lblRules, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlBottom.add(lblRoles, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlBottom.add(paneRules, new GridBagConstraints(3, 1, 2, 2, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
    pnlBottom.add(paneRoles, new GridBagConstraints(0, 1, 2, 2, 1.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    pnlBottom.add(btnRemoveRole, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 3, 1));
    pnlBottom.add(btnAddRole, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 5), 0, 0));
    pnlBottom.add(btnMoveUp, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlBottom.add(btnMoveDown, new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    pnlBottom.add(btnAddRule, new GridBagConstraints(3, 3, 1, 1, 0.5, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
    pnlBottom.add(btnRemoveRule, new GridBagConstraints(4, 3, 1, 1, 0.5, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 5, 20, 0), 1, 0));
    lstRoles.setCellRenderer(new RoleRenderer());
    treeRules.addTreeSelectionListener(new MenuOptionTreeListener());
    lstRoles.addListSelectionListener(new MenuOptionListListener());
    tblOption.setShowGrid(false);
    tblOption.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblOption.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tblOption_valueChanged(e);
      }
    });
    // Left pane, the option table, starts 400 pixels wide.
    this.setDividerLocation(400);

    // Detaches the listener left by an earlier panel instance from the shared static model.
    if (bundleListener != null) modelOption.removeTableModelListener(bundleListener);
    bundleListener = new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // The property is read on every event, so checkbox and dialog changes apply to the next
        // save without re-registering.
        String rb = System.getProperty("resource.menu_bundle");
        if (rb != null && rb.length() > 0) {
          I18nPnl[] pnls = ResourcePnl.getI18nPnls(rb);
          for (int i = 0; i < pnls.length; i++) {
            switch (e.getType()) {
              case TableModelEvent.INSERT:
              case 102:
                // When column 0 holds a Boolean the key comes from column 1 with quotes turned to
                // spaces and trimmed, so a cell "Print" with quotes gives the key Print; the key
                // is also used as its own value.
                int col = (modelOption.getValueAt(e.getFirstRow(), 0) instanceof Boolean ? 1 : 0);
                String key = modelOption.getValueAt(e.getFirstRow(), col).toString();
                if (col == 1) key = key.replace('"', ' ').trim();
                pnls[i].replaceKeyValuePairAndSave(key, key);
                break;
              // Event type 101 compiles each I18n panel of the bundle.
              case 101:
                pnls[i].compile();
                break;
            }
          }
        }
      }
    };
    modelOption.addTableModelListener(bundleListener);
  }

  private class JRuleTree extends JTree {
    public JRuleTree(TreeModel model) {
      super(model);
    }

    /**
     * Rule leaves show the rule's name; the root and the two method nodes show their label
     * strings.
     */
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      if (value != null) {
        if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Rule)
          return ((Rule) ((DefaultMutableTreeNode) value).getUserObject()).getName();
        return value.toString();
      }
      return "";
    }
  }

  private class MenuOptionListListener implements ListSelectionListener {
    /**
     * The tree selection is cleared before the move buttons are disabled, so the final state stays
     * disabled even if the tree listener reacts to the clear.
     */
    public void valueChanged(ListSelectionEvent e) {
      treeRules.clearSelection();
      enableButtons(false);
    }

    private void enableButtons(boolean b) {
      btnMoveUp.setEnabled(b);
      btnMoveDown.setEnabled(b);
    }
  }

  private class MenuOptionTreeListener implements TreeSelectionListener {
    /**
     * Any tree selection change clears the role selection and enables the move buttons; the move
     * handlers check the node type themselves.
     */
    public void valueChanged(TreeSelectionEvent e) {
      lstRoles.clearSelection();
      enableButtons(true);
    }

    private void enableButtons(boolean b) {
      btnMoveUp.setEnabled(b);
      btnMoveDown.setEnabled(b);
    }
  }

  private class MenuOptionActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Every action, including Enter in the command field, View and Font, needs a selected row,
      // so none of them do anything while a new option is being typed.
      int i = tblOption.getSelectedRow();
      if (i < 0) return;
      CMSMenuOption option = modelOption.getCMSMenuOption(i);
      Object source = e.getSource();
      // Adding a rule needs a method node selected; a selected rule leaf or the root gives no
      // method name and falls through to the error message.
      if (source.equals(btnAddRule)) {
        TreePath path = treeRules.getSelectionPath();
        if (path != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
          String methodName = getButtonRuleMethodName(node);
          if (methodName != null) {
            RulesDlg dlg = new RulesDlg(theParent, "Select Rule For Menu Option", null);
            dlg.setVisible(true);
            Rule aRule = dlg.getRule();
            if (aRule != null) {
              for (Enumeration enm = node.children(); enm.hasMoreElements();) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) enm.nextElement();
                // A rule already under the method, by equals, is refused before the engine is
                // touched.
                if (child.getUserObject().equals(aRule)) {
                  JOptionPane.showMessageDialog(MenuOptionPnl.this, "This rule has already been added.");
                  return;
                }
              }
              try {
                // The engine is updated first; the new leaf is appended at the end of the branch
                // only if that succeeds.
                RuleEngine.addRule(option.getCommand() + "." + methodName, aRule.getClass().getName());
                int index = node.getChildCount();
                modelRules.insertNodeInto(new DefaultMutableTreeNode(aRule, false), node, index);
                treeRules.expandPath(path);
              } catch (Exception ex) {
                JOptionPane.showMessageDialog(theParent, "Exception occured: " + ex, "Assign Rule", JOptionPane.ERROR_MESSAGE);
              }
            }
            return;
          }
        }
        JOptionPane.showMessageDialog(theParent, "You must select a method to assign to.", "Assign Rule", JOptionPane.ERROR_MESSAGE);
      } else if (source.equals(btnRemoveRule)) {
        unassignRule();
      } else if (source.equals(edtCommand)) {
        edtLabel.requestFocus();
      } else if (source.equals(btnView)) {
        // The preview is built from the label text, the label's current font and fontColor.
        ViewButtonDlg dlg = new ViewButtonDlg(theParent, HTML.formatLabeltoHTML(edtLabel.getText(), edtLabel.getFont(), fontColor));
        dlg.setVisible(true);
      } else if (source.equals(btnFont)) {
        JCMSFontChooser fc = new JCMSFontChooser(theParent, edtLabel.getFont(), fontColor);
        if (edtLabel.getText().length() > 0) fc.setSampleText(edtLabel.getText(), edtLabel.getForeground());
        fc.setVisible(true);
        // Font and color are read back after the chooser closes and apply only to the label editor
        // and the preview.
        edtLabel.setFont(fc.getFont());
        fontColor = fc.getColor();
      } else if (source.equals(btnAddRole)) {
        RolesDlg dlg = new RolesDlg(theParent);
        dlg.setVisible(true);
        UserAccessRole role = dlg.getRole();
        if (role != null) {
          // Rejecting duplicates keeps the sum below equal to a bitwise OR of distinct role bits.
          if (modelRoles.contains(role)) {
            JOptionPane.showMessageDialog(theParent, "This button already has this role assigned.");
            return;
          }
          // The mask is the sum of all listed role ids, such as 1 plus 4 giving 5; it is set on
          // the option in memory and written to the file on the next save.
          long allroles = 0L;
          modelRoles.addElement(role);
          java.util.Enumeration enm = modelRoles.elements();
          while (enm.hasMoreElements()) {
            allroles += ((UserAccessRole) (enm.nextElement())).getRoleId();
          }
          option.setAssignedRoles(allroles);
        }
      } else if (source.equals(btnRemoveRole)) {
        // Removal needs a role selected in the list.
        if (lstRoles.getSelectedIndex() < 0) {
          JOptionPane.showMessageDialog(theParent, "No role is selected.", "Remove Role", JOptionPane.ERROR_MESSAGE);
          return;
        }
        long allroles = 0L;
        modelRoles.remove(lstRoles.getSelectedIndex());
        java.util.Enumeration enm = modelRoles.elements();
        while (enm.hasMoreElements()) {
          allroles += ((UserAccessRole) (enm.nextElement())).getRoleId();
        }
        option.setAssignedRoles(allroles);
      } else if (source.equals(btnMoveUp)) {
        TreePath path = treeRules.getSelectionPath();
        if (path != null) {
          DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode) path.getLastPathComponent();
          if (ruleNode.getUserObject() instanceof Rule) {
            DefaultMutableTreeNode methodNode = (DefaultMutableTreeNode) ruleNode.getParent();
            String methodName = getButtonRuleMethodName(methodNode);
            if (methodName != null) {
              Rule rule = (Rule) ruleNode.getUserObject();
              try {
                // A rule at index 0 cannot move up; otherwise, for example index 2, the engine
                // gets priority 1 and the node is reinserted at index 1.
                int row = methodNode.getIndex(ruleNode);
                if (row > 0) {
                  RuleEngine.assignPriority(option.getCommand() + "." + methodName, rule.getClass().getName(), row - 1);
                  modelRules.removeNodeFromParent(ruleNode);
                  modelRules.insertNodeInto(ruleNode, methodNode, row - 1);
                  // Reselects the moved node, since removing it from the tree dropped the
                  // selection and disabled nothing else.
                  treeRules.setSelectionPath(path);
                }
              } catch (Exception ex) {
                JOptionPane.showMessageDialog(theParent, "Exception occured: " + ex, "Move Rule Up", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }
      } else if (source.equals(btnMoveDown)) {
        TreePath path = treeRules.getSelectionPath();
        if (path != null) {
          DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode) path.getLastPathComponent();
          if (ruleNode.getUserObject() instanceof Rule) {
            DefaultMutableTreeNode methodNode = (DefaultMutableTreeNode) ruleNode.getParent();
            String methodName = getButtonRuleMethodName(methodNode);
            if (methodName != null) {
              Rule rule = (Rule) ruleNode.getUserObject();
              try {
                int row = methodNode.getIndex(ruleNode);
                // The last rule in a branch cannot move down; otherwise the engine priority and
                // the tree index both grow by one.
                if (row < methodNode.getChildCount() - 1) {
                  RuleEngine.assignPriority(option.getCommand() + "." + methodName, rule.getClass().getName(), row + 1);
                  modelRules.removeNodeFromParent(ruleNode);
                  modelRules.insertNodeInto(ruleNode, methodNode, row + 1);
                  treeRules.setSelectionPath(path);
                }
              } catch (Exception ex) {
                JOptionPane.showMessageDialog(theParent, "Exception occured: " + ex, "Move Rule Down", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        }
      }
    }
  }
}
