/*
 * Lets the user pick one rule from the shared tree model RulePnl.modelAllRules in a modal dialog.
 * The constructor builds the layout through jbInit, sizes and centers the window, and keeps the
 * parameter types that RuleTreeRenderer uses. The renderer paints blue each rule whose class
 * declares an execute method with exactly those types. OK or a double-click stores the selected
 * node's rule in theRule, Cancel clears it, and both dispose the dialog. Callers read the choice
 * afterwards through getRule, which stays null if no rule node was chosen.
 */
package com.zentelio.ab.rule;

import com.zentelio.cr.rules.Rule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RulesDlg extends JDialog {

  /**
   * Result of the dialog: set by OK when the selected node holds an AssignedRule, cleared by
   * Cancel, otherwise left as it was.
   */
  private Rule theRule;
  /**
   * Exact parameter types handed to getDeclaredMethod when the renderer decides which rules to
   * paint blue.
   */
  private Class[] ruleMethodParameters;

  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();

  JTree treeRules = new JTree();

  public RulesDlg(Frame theFrame, String title, Class[] methodParams) {
    super(theFrame, title, true);
    ruleMethodParameters = methodParams;
    try {
      jbInit();
      pack();
      // Calling setSize after pack replaces the packed size with a fixed 300 by 500.
      setSize(300, 500);

      // The root is hidden, so row 0 is its first child; expanding it first inserts its children,
      // so row 1 then names that node's first child.
      treeRules.expandRow(0);
      treeRules.expandRow(1);

      Toolkit nTool = Toolkit.getDefaultToolkit();
      Dimension nd = nTool.getScreenSize();
      // Centers the window on screen: on a 1920 by 1080 screen the 300 by 500 window lands at
      // (810, 290).
      setLocation((nd.width - getSize().width) / 2, (nd.height - getSize().height) / 2);
    }catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public Rule  getRule()
  {
    return theRule;
  }

  void jbInit() throws Exception {
    JPanel pnlToolBar = new JPanel();
    JPanel pnlCenter = new JPanel();
    JPanel pnlSouth = new JPanel();
    JPanel pnlLine = new JPanel();
    JLabel lblBlue = new JLabel();
    JScrollPane paneRule = new JScrollPane(treeRules);

    pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       theRule = null;
       // get out!
       dispose();
      }
    });
    btnOK.setMnemonic('O');
    btnOK.setText("OK");
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Null when no node is selected; the dialog then closes and leaves theRule as it was.
        TreePath tp = treeRules.getSelectionPath();
        if (tp != null) {
          Object[] pathArray = tp.getPath();
          int len = pathArray.length;
          if (len > 0) {
            // The last path element is the selected node itself; only AssignedRule user objects
            // yield a rule, so choosing any other node is the same as choosing nothing.
            Object o = ((DefaultMutableTreeNode)pathArray[pathArray.length - 1]).getUserObject();
            if (o instanceof RulePnl.RuleAssignedTreeRenderer.AssignedRule) {
              theRule = ((RulePnl.RuleAssignedTreeRenderer.AssignedRule)o).aRule;
            }
          }
        }

        dispose();
      }
    });


    pnlCenter.setLayout(new BorderLayout());
    pnlCenter.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    pnlSouth.setLayout(new BorderLayout());
    pnlLine.setBorder(BorderFactory.createEtchedBorder());
    pnlLine.setPreferredSize(new Dimension(2, 2));
    lblBlue.setText("Rules in blue are assignable to chosen method:");

    getContentPane().add(pnlCenter, BorderLayout.CENTER);

    pnlCenter.add(paneRule, BorderLayout.CENTER);
    pnlCenter.add(lblBlue, BorderLayout.NORTH);

    getContentPane().add(pnlSouth, BorderLayout.SOUTH);

    pnlSouth.add(pnlLine, BorderLayout.NORTH);
    pnlSouth.add(pnlToolBar, BorderLayout.CENTER);
    pnlToolBar.add(btnOK, null);
    pnlToolBar.add(btnCancel, null);

    treeRules.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The tree shows the model object held statically in RulePnl rather than a copy of it.
    treeRules.setModel(RulePnl.modelAllRules);
    treeRules.setRootVisible(false);
    treeRules.setCellRenderer(new RuleTreeRenderer());
    treeRules.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    treeRules.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          int row = treeRules.getRowForLocation(e.getX(), e.getY());
          // -1 means the click hit no row. Row 0, the first visible row, is ignored as well. Other
          // rows holding an assigned rule act as OK on the current selection.
          if (row > 0 && ((DefaultMutableTreeNode)treeRules.getPathForRow(row).getLastPathComponent())
              .getUserObject() instanceof RulePnl.RuleAssignedTreeRenderer.AssignedRule) {
            btnOK.doClick();
          }
        }
      }
    });

    getRootPane().setDefaultButton(btnOK);

  }

  protected class RuleTreeRenderer extends DefaultTreeCellRenderer
  {
    public RuleTreeRenderer() {}

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
      Object o = ((DefaultMutableTreeNode)value).getUserObject();
      // One renderer component paints every cell, so the color is reset to black on each call;
      // this also overrides the selection-dependent color the super call chose.
      setForeground(Color.black);

      if (o instanceof RulePnl.RuleAssignedTreeRenderer.AssignedRule) {
        Rule r = ((RulePnl.RuleAssignedTreeRenderer.AssignedRule)o).aRule;
        setText(r.getName());
        try {
          // getDeclaredMethod looks only at methods declared on the rule's own class and needs an
          // exact parameter-type match; otherwise it throws NoSuchMethodException and the row
          // stays black.
          r.getClass().getDeclaredMethod("execute",ruleMethodParameters);
          // assignable parameters
          setForeground(Color.blue);
        } catch(NoSuchMethodException nsm) {}
      }
      return this;
    }
  }
}
