/*
 * Edits two configuration files, network.cfg for RMI login settings and ejb.cfg for EJB naming
 * settings, each through its own ConfigMgr. The constructor builds the form, then loadDefaults
 * copies the stored values into it. Each component's name is the key its value is stored under,
 * and one shared action listener writes a value back as soon as Enter is pressed in a field or the
 * check box is toggled. The package list is changed only through addItemSelected and
 * deleteItemSelected, which rewrite the whole colon-separated list each time.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.ValueException;
import com.zentelio.cr.swing.TextFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DbLoginPnl
  extends JPanel
  implements IConfigPnl
{
  /**
   * Both managers are opened when the panel is created, with paths resolved by AppHelper; every
   * read and write in this class goes through one of them.
   */
  private ConfigMgr dbLoginMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("network.cfg"), false, true);
  private ConfigMgr ejbMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("ejb.cfg"), false, true);
  JTextField fldMasterNode = new JTextField();
  JTextField fldRNSPort = new JTextField();
  JTextField fldAppNode = new JTextField();
  JTextField fldMonitorPort = new JTextField();
  JTextField fldMax = new JTextField();
  JCheckBox chkRules = new JCheckBox();
  JTextField fldMaxEjb = new JTextField();
  JTextField fldURL = new JTextField();
  JTextField fldFactory = new JTextField();
  /**
   * Backs lstPackages; its order is the order in which the packages are saved.
   */
  DefaultListModel model = new DefaultListModel();
  JList lstPackages = new JList(model);

  public DbLoginPnl() {
    try {
      // jbInit installs new documents on the fields, which would discard any text loaded before
      // it, so loadDefaults must run second.
      jbInit();
      loadDefaults();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    JLabel lblFactory = new JLabel();
    JLabel lblMaxEjb = new JLabel();
    JLabel lblPackages = new JLabel();
    JLabel lblURL = new JLabel();
    JPanel pnlRMI = new JPanel();
    JPanel pnlEjb = new JPanel();
    JScrollPane panePackages = new JScrollPane();
    JLabel lblMasterNode = new JLabel();
    JLabel lblRNSPort = new JLabel();
    JLabel lblAppNode = new JLabel();
    JLabel lblMonitorPort = new JLabel();
    JLabel lblRules = new JLabel();
    JLabel lblMax = new JLabel();

    // These names double as config keys: the listener passes getName() straight to setString, so
    // renaming a component changes the key written. fldMax and fldMaxEjb share
    // MAX_CONNECT_ATTEMPTS and are told apart only by which manager the listener picks.
    fldMasterNode.setName("MASTER_NODE");
    fldRNSPort.setName("RNS_PORT");
    fldAppNode.setName("APPLICATION_NODE");
    fldMonitorPort.setName("MONITOR_PORT");
    fldMax.setName("MAX_CONNECT_ATTEMPTS");
    chkRules.setName("SHOULD_RUN_RULES");
 
    fldMaxEjb.setName("MAX_CONNECT_ATTEMPTS");
    fldURL.setName("NAMING_SERVER_URL");
    fldFactory.setName("INITIAL_CONTEXT_FACTORY");
    lstPackages.setName("OBJECT_FACTORY_PACKAGES");

    lblMasterNode.setDisplayedMnemonic('M');
    lblMasterNode.setLabelFor(fldMasterNode);
    lblMasterNode.setText("Master Node:");
    pnlRMI.setLayout(new GridBagLayout());
    // One listener serves every field; lstPackages gets none because its changes are saved by the
    // add and delete methods.
    dbLoginActionListener listener = new dbLoginActionListener();
    fldMasterNode.addActionListener(listener);
    fldRNSPort.addActionListener(listener);
    fldAppNode.addActionListener(listener);
    fldMonitorPort.addActionListener(listener);
    fldMax.addActionListener(listener);
    chkRules.addActionListener(listener);
    fldMaxEjb.addActionListener(listener);
    fldURL.addActionListener(listener);
    fldFactory.addActionListener(listener);
    fldMasterNode.setPreferredSize(new Dimension(10, 25));
    fldMasterNode.setToolTipText("Address of the master node to log into");
    // The address fields get a TextFilter built from digits and a dot, the port and count fields
    // one built from digits only; the URL and factory fields keep a plain document.
    fldMasterNode.setDocument(new TextFilter("0123456789."));
    lblRNSPort.setDisplayedMnemonic('R');
    lblRNSPort.setLabelFor(fldRNSPort);
    lblRNSPort.setText("RNS Port:");
    lblAppNode.setDisplayedMnemonic('A');
    lblAppNode.setLabelFor(fldAppNode);
    lblAppNode.setText("Application Node:");
    fldAppNode.setDocument(new TextFilter("0123456789."));
    fldAppNode.setPreferredSize(new Dimension(10, 25));
    fldAppNode.setToolTipText("Address of the application server node");
    lblMonitorPort.setDisplayedMnemonic('P');
    lblMonitorPort.setLabelFor(fldMonitorPort);
    lblMonitorPort.setText("Monitor Port:");
    lblRules.setDisplayedMnemonic('S');
    lblRules.setLabelFor(chkRules);
    lblRules.setText("Should Run Rules:");
    chkRules.setToolTipText("Sets whether the client should run business rules during runtime");
    chkRules.setText("Run Rules");
    fldRNSPort.setPreferredSize(new Dimension(10, 25));
    fldRNSPort.setDocument(new TextFilter("0123456789"));
    fldRNSPort.setToolTipText("Port address of the remote naming service");
    fldMonitorPort.setPreferredSize(new Dimension(10, 25));
    fldMonitorPort.setDocument(new TextFilter("0123456789"));
    fldMonitorPort.setToolTipText("Port address of the application monitor");
    lblMax.setDisplayedMnemonic('C');
    lblMax.setLabelFor(fldMax);
    lblMax.setText("Max Connection Attempts:");
    fldMax.setPreferredSize(new Dimension(10, 25));
    fldMax.setDocument(new TextFilter("0123456789"));
    fldMax.setToolTipText("Max number of attempts the client should make to the back end");
    fldMaxEjb.setToolTipText("The maximum number of times to try to connect to the EJB server");
    fldMaxEjb.setPreferredSize(new Dimension(10, 25));
    fldMaxEjb.setDocument(new TextFilter("0123456789"));
    lblMaxEjb.setText("Max Connection Attempts:");
    lblMaxEjb.setLabelFor(fldMaxEjb);
    lblMaxEjb.setDisplayedMnemonic('X');
    lblPackages.setText("Object Factory Packages:");
    lblPackages.setDisplayedMnemonic('O');
    lblPackages.setLabelFor(lstPackages);
    fldURL.setToolTipText("The URL for the naming server the EJBs are registered with");
    fldURL.setPreferredSize(new Dimension(10, 25));
    lblURL.setText("Naming Server URL:");
    lblURL.setLabelFor(fldURL);
    lblURL.setDisplayedMnemonic('N');
    fldFactory.setToolTipText("Initial naming context factory class name");
    fldFactory.setPreferredSize(new Dimension(10, 25));
    lblFactory.setText("Initial Context Factory:");
    lblFactory.setLabelFor(fldFactory);
    lblFactory.setDisplayedMnemonic('I');

    // GridLayout fills its two rows in add order, so pnlEjb, added first, is the top row and
    // pnlRMI the bottom; the GridBagConstraints passed with pnlRMI do not position it.
    this.setLayout(new GridLayout(2, 1));
    pnlRMI.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "RMI Settings"));
    pnlEjb.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "EJB Settings"));
    pnlEjb.setLayout(new GridBagLayout());
    lstPackages.setToolTipText("List of packages containing object factories");

    // In these constraints anchor 13 is GridBagConstraints.EAST and 10 is CENTER, fill 0 is NONE
    // and 2 is HORIZONTAL, so each label sits right-aligned beside a field that stretches across
    // its column; the 50-pixel side insets keep the RMI form away from the border.
    pnlRMI.add(lblMasterNode, new GridBagConstraints(0, 8, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    // This field spans rows 7 and 8 while its label sits only in row 8.
    pnlRMI.add(fldMasterNode, new GridBagConstraints(2, 7, 1, 2, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 5, 50), 0, 0));
    pnlRMI.add(lblRNSPort, new GridBagConstraints(0, 9, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    pnlRMI.add(fldRNSPort, new GridBagConstraints(2, 9, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 5, 50), 0, 0));
    pnlRMI.add(lblAppNode, new GridBagConstraints(0, 10, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    pnlRMI.add(fldAppNode, new GridBagConstraints(2, 10, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 5, 50), 0, 0));
    pnlRMI.add(lblMonitorPort, new GridBagConstraints(0, 11, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    pnlRMI.add(fldMonitorPort, new GridBagConstraints(2, 11, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 5, 50), 0, 0));
    // The check box is placed in row 13 and the max attempts pair in row 12, so Max Connection
    // Attempts shows above Should Run Rules although it is added later.
    pnlRMI.add(lblRules, new GridBagConstraints(0, 13, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    pnlRMI.add(chkRules, new GridBagConstraints(2, 13, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 50), 0, 0));
    pnlRMI.add(lblMax, new GridBagConstraints(0, 12, 2, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 50, 5, 5), 0, 0));
    pnlRMI.add(fldMax, new GridBagConstraints(2, 12, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 5, 50), 0, 0));

    this.add(pnlEjb, null);
    // The package list spans rows 1 to 3 of column 3 and takes all spare space (weights 1.0, fill
    // 1 is BOTH) beside the three EJB fields.
    pnlEjb.add(panePackages, new GridBagConstraints(3, 1, 1, 3, 1.0D, 1.0D, 10, 1, new Insets(0, 10, 10, 10), 0, 0));
    pnlEjb.add(lblPackages, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    pnlEjb.add(lblMaxEjb, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 12, 0, new Insets(15, 5, 0, 5), 0, 0));
    pnlEjb.add(lblURL, new GridBagConstraints(0, 2, 1, 1, 0.1D, 0.0D, 13, 0, new Insets(15, 5, 0, 0), 0, 0));
    pnlEjb.add(lblFactory, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(15, 5, 0, 5), 0, 0));
    pnlEjb.add(fldFactory, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 0, 0, 0), 0, 0));
    pnlEjb.add(fldURL, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 0, 0, 0), 0, 0));
    pnlEjb.add(fldMaxEjb, new GridBagConstraints(2, 3, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(15, 0, 0, 0), 0, 0));
    panePackages.getViewport().add(lstPackages, null);
    this.add(pnlRMI, new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void loadDefaults()
  {
    fldMasterNode.setText(dbLoginMgr.getString("MASTER_NODE"));
    fldRNSPort.setText(dbLoginMgr.getString("RNS_PORT"));
    fldAppNode.setText(dbLoginMgr.getString("APPLICATION_NODE"));
    fldMonitorPort.setText(dbLoginMgr.getString("MONITOR_PORT"));
    fldMax.setText(dbLoginMgr.getString("MAX_CONNECT_ATTEMPTS"));
    // With no stored flag the check box keeps its default unselected state; any value other than
    // "true", in any case, leaves it unchecked.
    String flag = dbLoginMgr.getString("SHOULD_RUN_RULES");
    if(flag != null)
      chkRules.setSelected(flag.equalsIgnoreCase("true"));
    fldFactory.setText(ejbMgr.getString("INITIAL_CONTEXT_FACTORY"));
    fldURL.setText(ejbMgr.getString("NAMING_SERVER_URL"));
    fldMaxEjb.setText(ejbMgr.getString("MAX_CONNECT_ATTEMPTS"));
    // Without a stored list the model stays empty. StringTokenizer skips empty tokens, so the
    // trailing colon written by saveFactoryPackages adds no blank entry: "a.b:c.d:" loads as a.b
    // and c.d.
    String packages = ejbMgr.getString("OBJECT_FACTORY_PACKAGES");
    if(packages == null)
      return;
    // Packages are stored as a colon-separated list
    for(StringTokenizer tok = new StringTokenizer(packages, ":"); tok.hasMoreTokens(); model.addElement(tok.nextToken()));
  }

  /**
   * Rebuilds the whole value from the model with a colon after every entry, so [a.b, c.d] is
   * stored as "a.b:c.d:" and an empty list as an empty string. A ValueException from the manager
   * is printed and the model is left as it is.
   */
  private void saveFactoryPackages()
  {
    StringBuffer buf = new StringBuffer();
    for(Enumeration enm = model.elements(); enm.hasMoreElements();)
    {
      buf.append(enm.nextElement());
      buf.append(':');
    }

    try
    {
      ejbMgr.setString("OBJECT_FACTORY_PACKAGES", buf.toString());
    }
    catch(ValueException ex)
    {
      ex.printStackTrace();
    }
  }

  public void addItemSelected()
  {
    // showInputDialog returns null on cancel; a null or empty answer adds nothing, but the list is
    // saved either way.
    String ans = JOptionPane.showInputDialog(this, "Enter the name of a package containing factories");
    if(ans != null && ans.length() > 0)
      model.addElement(ans);
    saveFactoryPackages();
  }

  public void deleteItemSelected()
  {
    // getSelectedIndex gives -1 when nothing is selected, so nothing is removed, and the lowest
    // index when several are selected, so only that entry goes.
    int i = lstPackages.getSelectedIndex();
    if(i > -1)
      model.remove(i);
    saveFactoryPackages();
  }

  private class dbLoginActionListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if(dbLoginMgr != null)
      {
        // The cast holds because the listener is only registered on the text fields and the check
        // box in jbInit.
        JComponent src = (JComponent)e.getSource();

        try
        {
          // The check box is tested first and stored as the text "true" or "false", which
          // loadDefaults reads back case-insensitively; a text field goes to ejbMgr when it is one
          // of the three EJB fields, compared by identity, and to dbLoginMgr otherwise.
          if(src instanceof AbstractButton)
          {
            dbLoginMgr.setString(src.getName(), ((AbstractButton)src).isSelected() + "");
          } else
          if(src instanceof JTextField)
            if(src == fldFactory || src == fldURL || src == fldMaxEjb)
              ejbMgr.setString(src.getName(), ((JTextField)src).getText());
            else
              dbLoginMgr.setString(src.getName(), ((JTextField)src).getText());
          // Focus moves on only after the value is stored; if setString throws, the exception is
          // printed and focus stays in the field.
          src.transferFocus();
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
  }

}
