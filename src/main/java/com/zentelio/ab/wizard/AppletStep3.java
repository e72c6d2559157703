/*
 * Third wizard page: lists the connections of the parent applet chosen in step two and lets the
 * user pick the child applet to delete from it. Each time the page is shown, start reloads the
 * table from ModelEngine using the PARENT_DELETE_APPLET value. Selecting a row publishes that
 * holder's applet class name under CHILD_DELETE_APPLET. The check box publishes, under
 * DELETE_BUTTON, whether the child's button should also be removed from the menu. Next is allowed
 * only while a row is selected.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.applet.ConnectModel;
import com.zentelio.cr.appmgr.state.ConnectHolder;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppletStep3 extends WizardStepPnl implements IWizardConstants
{
  JCheckBox chkButton = new JCheckBox();
  JPanel pnlCenter = new JPanel(new BorderLayout(0, 5));
  JPanel pnlScreen = new JPanel(new BorderLayout());
  JPanel pnlList = new JPanel(new BorderLayout());
  JPanel pnlNorth = new JPanel(new BorderLayout());
  /**
   * Table model shared by the JTable and the selection listener; populateConnects adds
   * ConnectHolder rows and start clears them.
   */
  ConnectModel model = new ConnectModel();
  JTable tblList = new JTable(model);
  JScrollPane paneList = new JScrollPane(tblList);
  JLabel lblParent = new JLabel();

  /** Construct the panel */
  public AppletStep3() {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
    }
  }

  private void jbInit()
  {
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setLayout(new BorderLayout());

    JTextArea lblInstruct = new JTextArea();
    JPanel pnlWest = new JPanel();
    JPanel pnlEast = new JPanel();
    JLabel lblHeader = new JLabel();
    
    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    lblHeader.setText("Select Applet to Delete:");
    lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());

    lblInstruct.setLineWrap(true);
    lblInstruct.setWrapStyleWord(true);
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
    lblInstruct.setEnabled(false);
    lblInstruct.setText("Pick from the list of screen names which applet you want to "
                        + "delete from the parent applet.  This applet will still exist, but will no longer "
                                        + "be accessible from the parent.");
    pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createLineBorder(java.awt.Color.gray, 1),
        "Pick Applet"), BorderFactory.createEmptyBorder(0, 20, 0, 20)));
    pnlWest.setPreferredSize(new java.awt.Dimension(30, 60));
    pnlEast.setPreferredSize(new java.awt.Dimension(30, 60));
    // The box starts unchecked and only clicks publish DELETE_BUTTON; nothing sends the initial
    // false.
    chkButton.setSelected(false);
    chkButton.setText("Should Remove Button from Menu");
    chkButton.setForeground(lblHeader.getForeground());
    chkButton.addActionListener(new ActionListener()
                                {
      public void actionPerformed(ActionEvent e)
      {
        // The value is the state after the click, so checking the box sends true and unchecking it
        // sends false.
        fireWizardDataUpdate(new WizardDataEvent(AppletStep3.this,
                0,
                "DELETE_BUTTON", new Boolean(chkButton.isSelected()))  );
      }
    });
    
    lblParent.setToolTipText("Class name of the parent");
    lblParent.setText("Parent:");
    paneList.setToolTipText("");
    tblList.setToolTipText("List of child applets found for the parent");
    this.add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(pnlList, BorderLayout.CENTER);
    pnlList.add(paneList, BorderLayout.CENTER);
    pnlCenter.add(pnlScreen, BorderLayout.SOUTH);
    pnlCenter.add(lblParent, BorderLayout.NORTH);
    this.add(pnlNorth, BorderLayout.NORTH);
    pnlNorth.add(lblHeader, BorderLayout.NORTH);
    pnlNorth.add(pnlWest, BorderLayout.WEST);
    pnlNorth.add(pnlEast, BorderLayout.EAST);
    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    // Limits the first column to 50 pixels. Single selection means at most one child is published
    // at a time.
    tblList.getColumnModel().getColumn(0).setMaxWidth(50);
    tblList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged (ListSelectionEvent e)
      {
        // getSelectedRow returns a view index, which is used directly as a model index; no sorter
        // is installed, so the two match. With no selection the row is -1 and null is published,
        // so the published child follows the selection back to none.
        int row = tblList.getSelectedRow();
        ConnectHolder ch = row > -1 ? model.getConnectHolder(row) : null;
        String childApplet = ch != null ? ch.getCMSAppletClassName() : null;
        fireWizardDataUpdate(new WizardDataEvent(AppletStep3.this,
                0,
                "CHILD_DELETE_APPLET",
                childApplet));
      }

    });
  }

  public void start(WizardData data)
  {
    // Clearing before loading keeps rows from a parent shown on an earlier visit from mixing with
    // the new parent's rows. If a row was selected, clearing the selection also sends a null child
    // through the listener.
    model.clear();
    tblList.clearSelection();

    // Without a parent name the table stays empty, so Next stays disabled.
    if(data.containsKey("PARENT_DELETE_APPLET"))
        populateConnects( (String) data.get("PARENT_DELETE_APPLET"));
  }

  private void populateConnects(String parentClassName)
  {
    try
    {
      lblParent.setText("Parent:  " + parentClassName);
      // A null array leaves the table empty; otherwise each holder becomes one row, in the order
      // returned.
      ConnectHolder[] holders = ModelEngine.getConnectHolders(parentClassName);
      if (holders != null)
      {
        for (int x = 0; x < holders.length; x++)
        {
          model.addRow(holders[x]);
        }
      }
    }
    catch (Exception ex)
    {
      // On failure the message is shown and the stack trace printed. Rows already added stay in
      // the table, and the parent label still names the class that failed.
      JOptionPane.showMessageDialog(this, ex.getMessage());
      ex.printStackTrace();
    }
  }

  public int getStep()
  {
    return 3;
  }

  public boolean isNextAllowed()
  {
    // A row selection is the only requirement, so an empty table keeps Next disabled.
    return tblList.getSelectedRow() > -1;
  }

  public Dimension getPreferredSize()
  {
    return AppletWizard.PANEL_SIZE;
  }
  
}
