/*
 * Builds an editing panel for one reflected method: a read-only method name, a return type that a
 * check box lets the user override, a free-text method description and a table with one row per
 * parameter. The constructor lays out the widgets in jbInit and only then fills them in loadPanel,
 * which reads saved values from a per-class properties file and falls back to reflection when a
 * key is absent or the file cannot be opened. Parameter rows are ParmHolder objects kept in a
 * ParmModel, so table edits land directly in them. Callers read the results through isPanelOK,
 * getMethodDesc and getParmHolders, and stopCellEditing pushes text still in an active cell editor
 * into the model first.
 */
package com.zentelio.ab.service;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.util.INIFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class MethodPnl extends JPanel {
  private Class interfaceClass;
  private Method method;
  private String packageName;
  /**
   * Static, so every panel shares it and each getINIFile call overwrites it; loadPanel works from
   * its own local variable instead.
   */
  private static INIFile ini;
  JTextField edtMethodName = new JTextField(); //method name
  JTextField edtReturnType = new JTextField(); //return type
  JTextArea edtReturnDesc = new JTextArea(); //holds return type description
  JTextArea txtDesc = new JTextArea(); // holds method description
  /**
   * When selected, edtReturnType becomes editable and its text is kept as a user override; when
   * cleared, the reflected type is restored.
   */
  JCheckBox chkOverrideReturn = new JCheckBox();
  ParmModel model = new ParmModel();
  /**
   * The widths set in jbInit address columns 1 to 4 by position, so they depend on ParmModel's
   * five-column layout.
   */
  JTable tblList = new JTable(model);
  JLabel lblMethodDescription = new JLabel();

  /**
   * jbInit must run before loadPanel because loadPanel writes into widgets that jbInit configures;
   * any exception is only printed, leaving a partly built panel.
   */
  public MethodPnl(Method method, Class interfaceClass, String packageName) {
    try {
      this.method = method;
      this.interfaceClass = interfaceClass;
      this.packageName = packageName;
      jbInit();
      loadPanel();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setFocus() {
    txtDesc.requestFocus();
  }

  /**
   * Committing the editor fires JTable's editingStopped handling, which writes the edited value
   * through ParmModel.setValueAt before the editor is removed.
   */
  public void stopCellEditing() {
    // If a cell is in edit mode then we need to stop that edit mode ....
    int row = tblList.getSelectedRow();
    int col = tblList.getSelectedColumn();
    if (row > -1 && col > -1) {
      CellEditor ce = tblList.getCellEditor(row, col);
      // stopCellEditing returns false when the editor rejects its value, in which case the cancel
      // is skipped and editing stays active.
      if (ce.stopCellEditing()) {
        ce.cancelCellEditing();
      }
    }
  }

  /**
   * The north grid holds the labels in row 0, the name field, return field and check box in row 1,
   * the description label in row 2 and the description area from row 3 down; the parameter table
   * fills the center.
   */
  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    JPanel pnlNorth = new JPanel();
    JPanel pnlCenter = new JPanel();
    JLabel lblMethod = new JLabel();
    JScrollPane paneDesc = new JScrollPane(txtDesc);
    JScrollPane paneTbl = new JScrollPane(tblList);
    JLabel lblReturn = new JLabel();
    edtMethodName.setEditable(false);
    lblMethod.setFont(new Font("Dialog", 1, 12));
    lblMethod.setHorizontalAlignment(SwingConstants.LEFT);
    lblMethod.setText(" Method Name:");
    pnlCenter.setLayout(new BorderLayout());
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    // Selecting all on focus lets typing replace the placeholder text in one step.
    txtDesc.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txtDesc_focusGained(e);
      }
    });
    edtReturnDesc.addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        edtReturnDesc_focusGained(e);
      }
    });
    lblReturn.setFont(new Font("Dialog", 1, 12));
    lblReturn.setText("Return Type:");
    edtReturnDesc.setLineWrap(true);
    edtReturnDesc.setWrapStyleWord(true);
    edtReturnDesc.setFont(new java.awt.Font("SansSerif", 0, 12));
    edtReturnType.setEditable(false);
    txtDesc.setLineWrap(true);
    txtDesc.setWrapStyleWord(true);
    txtDesc.setText("Type Method and Return Documentation Here");
    txtDesc.setFont(new java.awt.Font("SansSerif", 0, 12));
    paneDesc.setBorder(BorderFactory.createLoweredBevelBorder());
    paneDesc.setPreferredSize(new Dimension(10, 60));
    pnlNorth.setLayout(new GridBagLayout());
    chkOverrideReturn.setText("Subclass Return Type");
    chkOverrideReturn.setActionCommand("s");
    chkOverrideReturn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkOverrideReturn_actionPerformed(e);
      }
    });
    this.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
    pnlCenter.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    lblMethodDescription.setText("Method Description:");
    this.add(pnlNorth, BorderLayout.NORTH);
    pnlNorth.add(lblMethod,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 5), 0, 0));
    // Spanning two grid columns puts the label over both the return type field and the check box.
    pnlNorth.add(lblReturn,
        new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
    pnlNorth.add(edtMethodName,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    pnlNorth.add(edtReturnType,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    pnlNorth.add(chkOverrideReturn,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 15), 0, 0));
    pnlNorth.add(lblMethodDescription,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 0, 0, 5), 0, 0));
    // Spans all three grid columns and fills both directions, so the description area is as wide
    // as the row above it.
    pnlNorth.add(paneDesc,
        new GridBagConstraints(0, 3, 3, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    this.add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(paneTbl, java.awt.BorderLayout.CENTER);
    tblList.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    tblList.setRowHeight(25);
    tblList.setRowSelectionAllowed(false);
    tblList.setCellSelectionEnabled(true);
    // With reordering and resizing off, view column positions stay equal to the model positions
    // that the width settings below assume.
    tblList.getTableHeader().setReorderingAllowed(false);
    tblList.getTableHeader().setResizingAllowed(false);
    tblList.getTableHeader().setFont(new java.awt.Font("Helvetica", 1, 12));
    // Column 0 keeps its default width; the rest get 50, 100, 150 and 500, and
    // AUTO_RESIZE_SUBSEQUENT_COLUMNS spreads any difference over the columns to the right of a
    // change.
    TableColumn column = tblList.getColumnModel().getColumn(1);
    column.setPreferredWidth(50);
    column = tblList.getColumnModel().getColumn(2);
    column.setPreferredWidth(100);
    column = tblList.getColumnModel().getColumn(3);
    column.setPreferredWidth(150);
    column = tblList.getColumnModel().getColumn(4);
    column.setPreferredWidth(500);
  }

  /**
   * Every lookup uses the section named by AppHelper.getMethodNameWithParameters, with the keys
   * meth.return, meth.desc, ParameterN and ParameterN.override, where N counts from 1.
   */
  private void loadPanel() {
    edtMethodName.setText(method.getName());
    INIFile ini = getINIFile(packageName, interfaceClass);
    String sMethName = "";
    sMethName = AppHelper.getMethodNameWithParameters(method);
    // setup return type and determine if there is an override
    String returnType = ini != null ? ini.getValue(sMethName, "meth.return", "") : "";
    // A non-empty saved meth.return means the user overrode the return type earlier, so it is
    // shown editable with the check box ticked.
    if (returnType.length() != 0) {
      edtReturnType.setText(returnType);
      edtReturnType.setEditable(true);
      chkOverrideReturn.setSelected(true);
    } else {
      edtReturnType.setText(ServiceGen.getReturnClassName(method, null));
      edtReturnType.setEditable(false);
      chkOverrideReturn.setSelected(false);
    }
    if (ini != null) {
      String sParmDesc = "";
      // When the file exists but has no meth.desc key the text becomes "default-list"; without a
      // file the placeholder from jbInit stays.
      sParmDesc = ini.getValue(sMethName, "meth.desc", "default-list");
      txtDesc.setText(sParmDesc);
    }
    Class[] classes = method.getParameterTypes();
    for (int x = 0; x < classes.length; x++) {
      String name = classes[x].getName();
      String sParmName = "";
      String nextDesc = "";
      if (ini != null) {
        // The value is expected to hold at least one comma: the text before the first comma is the
        // name and the text after the last is the description, e.g. "orderId,long,The order key"
        // gives "orderId" and "The order key".
        String sParm = ini.getValue(sMethName, "Parameter" + (x + 1), "");
        if (sParm.length() != 0) {
          sParmName = sParm.substring(0, sParm.indexOf(","));
          nextDesc = sParm.substring(sParm.lastIndexOf(",") + 1, sParm.length());
        }
      }
      int rowCount = x + 1;
      // Drops the package, e.g. "java.lang.String" becomes "String"; a primitive such as "int" has
      // no dot, so lastIndexOf gives -1 and the whole name is kept.
      name = name.substring(name.lastIndexOf(".") + 1);
      // An array's name is encoded, e.g. "[Ljava.lang.String;", so its simple name "String[]" is
      // shown.
      if (classes[x].isArray())
        name = classes[x].getSimpleName();
      String override = ini != null ? ini.getValue(sMethName, "Parameter" + (x + 1) + ".override", "") : "";
      // Defaulting to the actual type makes ParmHolder see equal strings and mark the row as not
      // overridden.
      if (override.length() == 0)
        override = name;
      // rowCount matches the N of the ParameterN keys read above, so the row label and the saved
      // key agree.
      ParmHolder parm = new ParmHolder(rowCount, name, override, sParmName, nextDesc);
      model.addRow(parm);
    }
  }

  public boolean isPanelOK() {
    // The description is measured untrimmed and needs at least two characters; the parameter rows
    // must also pass ParmModel.isParmsComplete.
    if (txtDesc.getText().length() < 2)
      return false;
    if (!model.isParmsComplete())
      return false;
    return true;
  }

  public String getMethodDesc() {
    return txtDesc.getText().trim();
  }

  public String getReturnDesc() {
    return edtReturnDesc.getText();
  }

  public Method getMethod() {
    return method;
  }

  /**
   * The array holds the model's own ParmHolder objects in table order, not copies.
   */
  public ParmHolder[] getParmHolders() {
    ParmHolder[] holders = new ParmHolder[model.getRowCount()];
    for (int x = 0; x < model.getRowCount(); x++)
      holders[x] = (ParmHolder) model.getParmHolder(x);
    return holders;
  }

  void this_componentShown(ComponentEvent e) {
    txtDesc.requestFocus();
  }

  void txtDesc_focusGained(ComponentEvent e) {
    txtDesc.selectAll();
  }

  void edtReturnDesc_focusGained(ComponentEvent e) {
    edtReturnDesc.selectAll();
  }

  /**
   * Builds a path from the "default.src" system property, the package with platform separators and
   * the lower-cased simple class name, e.g. "com.x.svc" and "com.x.svc.OrderService" give
   * "<default.src>/com/x/svc/orderservice.properties". Also stores the result in the static field
   * shared by all panels. Returns null when the file cannot be opened, and callers then show
   * reflected values only.
   */
  private static INIFile getINIFile(String packName, Class absClass) {
    String sPackage = packName.replace('.', File.separatorChar);
    String fileName = "";
    fileName = System.getProperty("default.src") + File.separator + sPackage + File.separator
        + absClass.getName().toLowerCase().substring(absClass.getName().lastIndexOf(".") + 1) + ".properties";
    try {
      ini = new INIFile(fileName, true);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("File Name" + fileName);
      System.out.println("INI File does not exist");
      return null;
    }
    return ini;
  }

  /**
   * Clearing the box discards any typed return type and restores the reflected one from
   * ServiceGen.getReturnClassName.
   */
  void chkOverrideReturn_actionPerformed(ActionEvent e) {
    if (chkOverrideReturn.isSelected()) {
      edtReturnType.setEditable(true);
      edtReturnType.requestFocus();
      edtReturnType.setCaretPosition(0);
    } else {
      edtReturnType.setEditable(false);
      edtReturnType.setText(ServiceGen.getReturnClassName(method, null));
    }
  }
}
