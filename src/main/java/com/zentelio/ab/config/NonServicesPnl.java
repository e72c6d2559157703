/*
 * Builds the configuration screen for non-service settings: a list of six categories on the left
 * and an editor for the chosen category on the right. Paidout and paidin types are read from and
 * written to two separate config files, and the base currency and exchange rate class come from a
 * third. Each edit is written to its file as soon as the user presses Enter in a field, or picks a
 * class through the "..." buttons. Add and delete requests from outside are handled here for the
 * paidout and paidin lists, refused for currency, and passed on to whichever other sub-panel is
 * shown.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.ValueException;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
 * Split pane whose left side lists the categories and whose right side is swapped by
 * NonServicesSelectionListener; the add and delete methods decide what to do by checking which
 * component is currently on the right.
 */
public class NonServicesPnl extends JSplitPane implements IConfigPnl {
    /**
     * Each manager is bound to one file, built when the field is initialised and kept for the
     * panel's life; every read and write for that file goes through it.
     */
    private ConfigMgr paidMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("paidouts.cfg"),
            false, true);
    private ConfigMgr collMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("collections.cfg"),
            false, true);
    private ConfigMgr currMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("currency.cfg"),
            false, true);

    /**
     * Shared listeners: FindActionListener calls these same instances directly, so a class picked
     * in the dialog is saved by the same code as typed text.
     */
    CurrencyActionListener currListener     = new CurrencyActionListener();
    PaidoutsActionListener paidListener     = new PaidoutsActionListener();
    /**
     * Right-side panel for the "Paidouts / Paidins" category, holding the paidout and paidin
     * editors stacked in a 2x1 grid; addItemSelected and deleteItemSelected compare against this
     * exact instance.
     */
    JPanel pnlP_C = new JPanel();
    PaymentsPnl pnlPayments = new PaymentsPnl();
    DiscountsPnl pnlDiscounts = new DiscountsPnl();
    DealsPnl pnlDeals = new DealsPnl();
    EditMaskPnl pnlEdit = new EditMaskPnl();
    DefaultListModel modelPaid = new DefaultListModel();
    JList lstPaid = new JList(modelPaid);
    DefaultListModel modelColl = new DefaultListModel();
    JList lstCollect = new JList(modelColl);
    JButton btnFindPnlPdt = new JButton();
    JButton btnFindPnlColl = new JButton();
    JTextField fldPanelClass = new JTextField();
    JTextField fldDisplayDesc = new JTextField();
    JTextField fldPanelClass1 = new JTextField();
    JTextField fldDisplayDesc1 = new JTextField();
    /**
     * Right-side panel for the "Currency" category; the add and delete methods compare against
     * this instance to refuse list edits.
     */
    JPanel pnlCurrency = new JPanel();
    JTextField fldBase = new JTextField();
    JTextField fldExch = new JTextField();
    JButton btnFindExch = new JButton();

    /**
     * Left-hand category list; the order of its entries is set in jbInit and index 0 ("Payments")
     * matches the right component placed there at startup.
     */
    JScrollPane paneNonServices = new JScrollPane();
    DefaultListModel model = new DefaultListModel();
    JList lstNonServices = new JList(model);

    /**
     * Builds the layout before loading values so the list models and fields exist when filled; any
     * exception is only printed, leaving the panel built as far as it got.
     */
    public NonServicesPnl() {
        try {
            jbInit();
            loadPaidouts();
            loadCurrency();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and wires every component; the labels and sub-panels are local because only the
     * fields, lists and buttons are used after construction.
     */
    private void jbInit() throws Exception {
        JSplitPane splitPaid = new JSplitPane();
        JSplitPane splitCollect = new JSplitPane();
        JScrollPane panePaid = new JScrollPane();
        JScrollPane paneCollect = new JScrollPane();
        JPanel pnlPaidInfo = new JPanel();
        JPanel pnlPanelClass = new JPanel();
        JLabel lblPanelClass = new JLabel();
        JLabel lblDisplayDesc = new JLabel();
        JPanel pnlDisDesc = new JPanel();
        JPanel pnlPanelClass1 = new JPanel();
        JLabel lblDisplayDesc1 = new JLabel();
        JPanel pnlCollectInfo = new JPanel();
        JPanel pnlDisDesc1 = new JPanel();
        JLabel lblPanelClass1 = new JLabel();
        JPanel pnlCurrInfo = new JPanel();
        JLabel lblBase = new JLabel();
        JPanel pnlExch = new JPanel();
        JLabel lblExch = new JLabel();

        // set name of each textfield
        fldPanelClass.setName("PANEL_CLASS");
        fldDisplayDesc.setName("DISPLAY");
        fldPanelClass1.setName("PANEL_CLASS");
        fldDisplayDesc1.setName("DISPLAY");
        fldExch.setName("EXCHANGE_RATE_SERVICES_IMPL");
        fldBase.setName("BASE_CURRENCY_TYPE");

        // A JTextField fires an ActionEvent when Enter is pressed, so this is the moment each
        // value gets saved; leaving a field without Enter saves nothing.
        fldPanelClass.addActionListener(paidListener);
        fldDisplayDesc.addActionListener(paidListener);
        fldPanelClass1.addActionListener(paidListener);
        fldDisplayDesc1.addActionListener(paidListener);
        fldExch.addActionListener(currListener);
        fldBase.addActionListener(currListener);
        fldPanelClass.setToolTipText(
                "Class name of gui panel that will be displayed when creating this type of paidout");
        fldPanelClass1.setToolTipText(
                "Class name of gui panel that will be displayed when creating this type of paidin");
        fldExch.setToolTipText(
                "Currency exchange rate implementation class name");

        // One listener serves all three buttons and works out which field to fill by comparing the
        // event source.
        FindActionListener findListener = new FindActionListener();
        btnFindPnlPdt.setPreferredSize(new Dimension(35, 25));
        btnFindPnlPdt.setToolTipText("Locate class...");
        btnFindPnlPdt.setText("...");
        btnFindPnlPdt.addActionListener(findListener);

        btnFindPnlColl.setPreferredSize(new Dimension(35, 25));
        btnFindPnlColl.setToolTipText("Locate class...");
        btnFindPnlColl.setText("...");
        btnFindPnlColl.addActionListener(findListener);

        btnFindExch.setPreferredSize(new Dimension(35, 25));
        btnFindExch.setToolTipText("Locate class...");
        btnFindExch.setText("...");
        btnFindExch.addActionListener(findListener);

        pnlPaidInfo.setBorder(new TitledBorder(
                BorderFactory.createLineBorder(
                Color.gray, 1), "Paidouts"));
        pnlCollectInfo.setBorder(new TitledBorder(
                BorderFactory.createLineBorder(
                Color.gray, 1), "Paidins"));
        // Two rows: the paidout split pane goes on top and the paidin split pane below, in the
        // order they are added further down.
        pnlP_C.setLayout(new GridLayout(2, 1));
        pnlPaidInfo.setLayout(new VerticalFlowLayout());

        lblPanelClass.setDisplayedMnemonic('P');
        // The mnemonic moves focus to the find button, not to the text field beside it.
        lblPanelClass.setLabelFor(btnFindPnlPdt);
        lblPanelClass.setText("Panel Class:");
        pnlPanelClass.setLayout(new BorderLayout());
        lblDisplayDesc.setDisplayedMnemonic('D');
        lblDisplayDesc.setLabelFor(fldDisplayDesc);
        lblDisplayDesc.setText("Display Description:");
        pnlDisDesc.setLayout(new BorderLayout());
        fldDisplayDesc.setPreferredSize(new Dimension(10, 25));
        fldDisplayDesc.setToolTipText("Paidout type description that will be displayed");
        pnlPanelClass1.setLayout(new BorderLayout());
        lblDisplayDesc1.setDisplayedMnemonic('D');
        lblDisplayDesc1.setLabelFor(fldDisplayDesc1);
        lblDisplayDesc1.setText("Display Description:");
        pnlCollectInfo.setLayout(new VerticalFlowLayout());
        pnlDisDesc1.setLayout(new BorderLayout());
        fldDisplayDesc1.setPreferredSize(new Dimension(10, 25));
        fldDisplayDesc1.setToolTipText("Currency type description that will be displayed");
        lblPanelClass1.setDisplayedMnemonic('P');
        lblPanelClass1.setLabelFor(btnFindPnlColl);
        lblPanelClass1.setText("Panel Class:");
        // These strings must stay identical to the literals tested in
        // NonServicesSelectionListener, because that listener compares them by reference.
        model.addElement("Payments");
        model.addElement("Discounts");
        model.addElement("Paidouts / Paidins");
        model.addElement("Currency");
        model.addElement("Deals");
        model.addElement("Edit Masks");
        lstCollect.setToolTipText("All paidin types");
        lstCollect.setSelectionMode(
            javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Selecting a paidin clears the paidout selection, so getSelectedPaidoutKey and the add
        // and delete methods normally see at most one list selected.
        lstCollect.addListSelectionListener(
           new ListSelectionListener() {
              public void valueChanged(ListSelectionEvent e) {
                 // The guard skips the event raised when the other list's listener clears this
                 // selection, which reports index -1.
                 if (lstCollect.getSelectedIndex() > -1) {
                     lstPaid.clearSelection();
                     setCollection((String)lstCollect.
                        getSelectedValue());
                 }
              }
           }
        );
        lstPaid.setToolTipText("All paidout types");
        lstPaid.setSelectionMode(
            javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Mirror of the paidin listener: selecting a paidout clears the paidin list and loads that
        // type's two values into the upper fields.
        lstPaid.addListSelectionListener(
           new ListSelectionListener() {
              public void valueChanged(ListSelectionEvent e) {
                 if (lstPaid.getSelectedIndex() > -1) {
                     lstCollect.clearSelection();
                     setPaidout((String)lstPaid.getSelectedValue());
                 }
              }
           }
        );
        // The currency panel keeps its fixed preferred sizes (500 and 400 pixels wide) because
        // FlowLayout does not stretch its child.
        pnlCurrency.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlCurrInfo.setBorder(new TitledBorder(
            BorderFactory.createLineBorder(
            Color.gray, 1), "Currency Information"));
        pnlCurrInfo.setLayout(new VerticalFlowLayout());
        lblBase.setPreferredSize(new Dimension(500, 25));
        lblBase.setDisplayedMnemonic('B');
        lblBase.setLabelFor(fldBase);
        lblBase.setText("Base ArmCurrency Type:");
        lblBase.setVerticalAlignment(SwingConstants.BOTTOM);
        fldBase.setPreferredSize(new Dimension(400, 25));
        fldBase.setToolTipText("Default currency type");
        lblExch.setDisplayedMnemonic('E');
        lblExch.setLabelFor(btnFindExch);
        lblExch.setText("Exchange Rate Service:");
        pnlExch.setLayout(new BorderLayout());
        lstNonServices.setToolTipText("List of all configurable non-services");

        // The components are assembled only here; the add order inside each VerticalFlowLayout
        // panel puts the description above the panel class.
        pnlP_C.add(splitPaid, null);
        splitPaid.setLeftComponent(panePaid);
        splitPaid.setRightComponent(pnlPaidInfo);
        pnlPaidInfo.add(pnlDisDesc, null);
        pnlDisDesc.add(fldDisplayDesc, BorderLayout.CENTER);
        pnlDisDesc.add(lblDisplayDesc, BorderLayout.NORTH);
        pnlPaidInfo.add(pnlPanelClass, null);
        pnlPanelClass.add(btnFindPnlPdt, BorderLayout.EAST);
        pnlPanelClass.add(fldPanelClass, BorderLayout.CENTER);
        pnlPanelClass.add(lblPanelClass, BorderLayout.NORTH);
        panePaid.getViewport().add(lstPaid, null);
        pnlP_C.add(splitCollect, null);
        pnlCurrency.add(pnlCurrInfo, null);
        pnlCurrInfo.add(lblBase, null);
        pnlCurrInfo.add(fldBase, null);
        pnlCurrInfo.add(pnlExch, null);
        pnlExch.add(lblExch, BorderLayout.NORTH);
        pnlExch.add(fldExch, BorderLayout.CENTER);
        pnlExch.add(btnFindExch, BorderLayout.EAST);
        splitCollect.setLeftComponent(paneCollect);
        splitCollect.setRightComponent(pnlCollectInfo);
        pnlCollectInfo.add(pnlDisDesc1, null);
        pnlDisDesc1.add(fldDisplayDesc1, BorderLayout.CENTER);
        pnlDisDesc1.add(lblDisplayDesc1, BorderLayout.NORTH);
        pnlCollectInfo.add(pnlPanelClass1, null);
        pnlPanelClass1.add(btnFindPnlColl, BorderLayout.EAST);
        pnlPanelClass1.add(fldPanelClass1, BorderLayout.CENTER);
        pnlPanelClass1.add(lblPanelClass1, BorderLayout.NORTH);
        paneCollect.getViewport().add(lstCollect, null);
        // Payments is shown first, matching the selection of index 0 made below.
        add(paneNonServices, JSplitPane.LEFT);
        add(pnlPayments, JSplitPane.RIGHT);
        paneNonServices.getViewport().add(lstNonServices, null);

        // Selecting before the listener is attached means no selection event reaches it at
        // startup; the right side already holds pnlPayments from the add above.
        lstNonServices.setSelectedIndex(0);
        lstNonServices.addListSelectionListener(
                         new NonServicesSelectionListener());

        // Divider positions, in pixels from the left, are set after the children are attached.
        splitPaid.setDividerLocation(250);
        splitCollect.setDividerLocation(250);
        pnlDeals.setDividerLocation(350);
        pnlPayments.setDividerLocation(350);
        pnlDiscounts.setDividerLocation(350);
    }

    /**
     * Loads the paidout and paidin type list models.
     *
     */
    private void loadPaidouts() {
       String list = this.paidMgr.getString("PAIDOUT_TYPES");
       // A missing PAIDOUT_TYPES entry leaves the paidout list empty; COLLECTION_TYPES is still
       // read.
       // Splits on commas only, with no trimming: "A, B" yields "A" and " B", and the second key
       // then carries the leading space.
       StringTokenizer tok;
       if (list != null) {
          tok = new StringTokenizer(list, ",");
          while (tok.hasMoreTokens()) {
             modelPaid.addElement(tok.nextToken());
          }
       }
       // Paidin types come from the separate collections file and use the same comma format.
       list = this.collMgr.getString("COLLECTION_TYPES");
       // A missing COLLECTION_TYPES entry leaves the paidin list empty.
       if (list == null) return;
       tok = new StringTokenizer(list, ",");
       while (tok.hasMoreTokens()) {
          modelColl.addElement(tok.nextToken());
       }
    }

    /**
     * Load Currency info.
     */
    private void loadCurrency() {
        // Keys match the field names set in jbInit, so CurrencyActionListener writes back to the
        // same entries read here.
        fldExch.setText(this.currMgr.getString("EXCHANGE_RATE_SERVICES_IMPL"));
        fldBase.setText(this.currMgr.getString("BASE_CURRENCY_TYPE"));
    }

    /**
     * Sets the paidout description and panel class name text fields to the values associated to
     * the current key passed in.
     *
     * @param key String
     */
    private void setPaidout(String key) {
       // Reads "<key>.PANEL_CLASS" and "<key>.DISPLAY", for example "CASH.PANEL_CLASS" for key
       // CASH; a missing entry gives null, which setText shows as an empty field.
       fldPanelClass.setText(this.paidMgr.getString(key +".PANEL_CLASS"));
       fldDisplayDesc.setText(this.paidMgr.getString(key + ".DISPLAY"));
    }

    /**
     * Sets the paidin description and panel class name text fields to the values associated to
     * the current key passed in.
     *
     * @param key String
     */
    private void setCollection(String key) {
       // Same lookup as setPaidout but against the collections file and the lower pair of fields.
       fldPanelClass1.setText(this.collMgr.getString(key +".PANEL_CLASS"));
       fldDisplayDesc1.setText(this.collMgr.getString(key + ".DISPLAY"));
    }

    /**
     * Adds a paidout or paidin item to a list.
     */
    public void addItemSelected() {
       // The right component picks the action: the paidout/paidin panel edits a list here,
       // currency refuses, and any other panel must implement IConfigPnl, because the final branch
       // casts it and forwards the call.
       Component c = getRightComponent();
       if (c == this.pnlP_C) {
          int index = this.lstPaid.getSelectedIndex();
          // A paidout row must already be selected; this choice of list decides which file gets
          // the new key.
          if (index > -1) {
              // add here
              String ans = JOptionPane.showInputDialog(this,
                  "Enter a key for a new type of paid out.",
                  "Paid Outs", JOptionPane.PLAIN_MESSAGE);
              if (ans != null && ans.length() > 0) {
                 // Keys are stored upper-cased, so "cash" becomes "CASH"; the model is not checked
                 // for duplicates, so an existing key is appended a second time.
                 ans = ans.toUpperCase();
                 // The element is added to the model before the list string is rebuilt from that
                 // model, so the new key ends up last in PAIDOUT_TYPES.
                 this.modelPaid.addElement(ans);
                 this.fldPanelClass.setText("");
                 this.fldDisplayDesc.setText("");
                 try {
                    // Placeholder empty entries are written so the new type has both keys before
                    // anything is typed.
                    this.paidMgr.setString(ans + ".PANEL_CLASS", "");
                    this.paidMgr.setString(ans + ".DISPLAY", "");
                    StringBuffer buf = new StringBuffer();
                    // Rebuilds the whole comma list from the model: entries A, B, NEW give
                    // "A,B,NEW,", then the trailing comma is removed.
                    Object[] array = modelPaid.toArray();
                    for (int i = 0; i < array.length; i++) {
                       buf.append(array[i] + ",");
                    }
                    // The model has just gained an element, so the buffer is never empty here.
                    buf.deleteCharAt(buf.length() - 1);
                    this.paidMgr.setString("PAIDOUT_TYPES", buf.toString());
                 }
                 catch(ValueException ve) {
                     ve.printStackTrace();
                 }
                 // Selecting the new key runs the list listener, which clears the paidin selection
                 // and reloads the fields from the empty entries just written.
                 this.lstPaid.setSelectedValue(ans, true);
              }
          }
          else {
              // Only reached when no paidout is selected; the paidin branch repeats the same steps
              // against the collections file and the COLLECTION_TYPES key.
              index = this.lstCollect.getSelectedIndex();
              if (index > -1) {
                  // add here
                  String ans = JOptionPane.showInputDialog(this,
                      "Enter a key for a new type of paidin.",
                      "Paidins", JOptionPane.PLAIN_MESSAGE);
                  if (ans != null && ans.length() > 0) {
                     ans = ans.toUpperCase();
                     this.modelColl.addElement(ans);
                     this.fldPanelClass1.setText("");
                     this.fldDisplayDesc1.setText("");
                     try {
                        this.collMgr.setString(ans + ".PANEL_CLASS", "");
                        this.collMgr.setString(ans + ".DISPLAY", "");
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelColl.toArray();
                        for (int i = 0; i < array.length; i++) {
                           buf.append(array[i] + ",");
                        }
                        buf.deleteCharAt(buf.length() - 1);
                        this.collMgr.setString("COLLECTION_TYPES", buf.toString());
                     }
                     catch(ValueException ve) {
                         ve.printStackTrace();
                     }
                     this.lstCollect.setSelectedValue(ans, true);
                  }
              }
              else
                  JOptionPane.showMessageDialog(this,
                      "Neither list is selected.");
          }
       }
       else if (c == this.pnlCurrency) {
          // The currency panel edits two fixed keys and has no list to grow or shrink.
          JOptionPane.showMessageDialog(this,
               "There is no list to modify.");
       }
       else {
          // right is the right side panel. So,
          // send add request down there.
          ((IConfigPnl)c).addItemSelected();
       }
    }

    /**
     * Deletes a paidout or paidin item from a list.
     */
    public void deleteItemSelected() {
      // Same dispatch as addItemSelected, except that with neither list selected nothing happens
      // and no message is shown.
      Component c = getRightComponent();
      if (c == this.pnlP_C) {
          int index = this.lstPaid.getSelectedIndex();
          if (index > -1) {
              // remove here
              int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to " +
                                                      "delete this paid out?", "Paid Outs",
                                                      JOptionPane.YES_NO_OPTION);
              if (ans == JOptionPane.YES_OPTION) {
                 // The removed model entry gives the key whose settings are blanked; nothing is
                 // selected afterwards, so the fields stay empty.
                 String key = (String)this.modelPaid.remove(index);
                 this.fldPanelClass.setText("");
                 this.fldDisplayDesc.setText("");
                 try {
                    // The type's entries are set to empty strings, not removed, so they stay in
                    // the file.
                    this.paidMgr.setString(key + ".PANEL_CLASS", "");
                    this.paidMgr.setString(key + ".DISPLAY", "");
                    // update list of paidouts
                    StringBuffer buf = new StringBuffer();
                    Object[] array = modelPaid.toArray();
                    for (int i = 0; i < array.length; i++) {
                       buf.append(array[i] + ",");
                    }
                    // Unlike the add path, this guard is needed: removing the only entry leaves an
                    // empty buffer, and "" is then written as the list.
                    if (buf.length() > 0) {
                       buf.deleteCharAt(buf.length() - 1);
                    }
                    // The rewritten list leaves out the removed key, so loadPaidouts will not show
                    // it next time.
                    this.paidMgr.setString("PAIDOUT_TYPES", buf.toString());
                 }
                 catch(ValueException ve) {
                     ve.printStackTrace();
                 }
              }
          }
          else {
              // Paidin deletion mirrors the paidout steps against the collections file and the
              // COLLECTION_TYPES key.
              index = this.lstCollect.getSelectedIndex();
              if (index > -1) {
                  // remove here
                  int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to " +
                                                          "delete this paidin?", "Paidins",
                                                          JOptionPane.YES_NO_OPTION);
                  if (ans == JOptionPane.YES_OPTION) {
                     String key = (String)this.modelColl.remove(index);
                     this.fldPanelClass1.setText("");
                     this.fldDisplayDesc1.setText("");
                     try {
                        this.collMgr.setString(key + ".PANEL_CLASS", "");
                        this.collMgr.setString(key + ".DISPLAY", "");
                        // update list of paidins
                        StringBuffer buf = new StringBuffer();
                        Object[] array = modelColl.toArray();
                        for (int i = 0; i < array.length; i++) {
                           buf.append(array[i] + ",");
                        }
                        if (buf.length() > 0) {
                           buf.deleteCharAt(buf.length() - 1);
                        }
                        this.collMgr.setString("COLLECTION_TYPES", buf.toString());
                     }
                     catch(ValueException ve) {
                         ve.printStackTrace();
                     }
                  }
              }
          }
       }
       else if (c == this.pnlCurrency) {
           // The currency panel has no list to delete from.
           JOptionPane.showMessageDialog(this,
             "There is no list to modify.");
       }
       else {
           // right is the right side panel. So,
           // send deletes request down there.
           ((IConfigPnl)c).deleteItemSelected();
       }
    }

    /**
     * Utility method to get the key of the paidout/paidin in the selected list
     * @return String
     */
    private String getSelectedPaidoutKey() {
      // The paidout list is checked first; because each list's listener clears the other, usually
      // only one can match. Returns null when neither list is selected.
      if (this.lstPaid.getSelectedIndex() > -1)
          return this.lstPaid.getSelectedValue().toString();
      if (this.lstCollect.getSelectedIndex() > -1)
          return this.lstCollect.getSelectedValue().toString();
      return null;
    }

   /**
    * Action listener for paidouts, and paidins text field.
    */
   private class PaidoutsActionListener implements ActionListener {
      /**
       * Only a field's Enter press, or FindActionListener's synthetic event, reaches this method;
       * the source field decides which file and key are written.
       */
      public void actionPerformed(ActionEvent e) {
         // The key from the selected list is used only in the paidout branch; the paidin branch
         // reads lstCollect directly.
         String key = getSelectedPaidoutKey();
         if (paidMgr != null) {
             // if disp. desc. or panel class changed, update configfile immediately.
             JComponent src = (JComponent)e.getSource();
             try {
                // For example, with CASH selected and Enter pressed in fldDisplayDesc (name
                // "DISPLAY"), the value is saved as "CASH.DISPLAY". With no paidout selected
                // nothing is written, but focus still moves on.
                if (src == fldDisplayDesc || src == fldPanelClass) {
                  if (lstPaid.getSelectedIndex() > -1)
                    paidMgr.setString(key + "." + src.getName(),
                          ((JTextField)src).getText());
                }
                else if (src == fldDisplayDesc1 || src == fldPanelClass1) {
                  // The upper and lower fields share names, so a paidin value is saved under
                  // "<paidin key>.PANEL_CLASS" or "<paidin key>.DISPLAY" in the collections file.
                  if (lstCollect.getSelectedIndex() > -1)
                    collMgr.setString(lstCollect.getSelectedValue() + "." + src.getName(),
                          ((JTextField)src).getText());
                }
                // Focus moves to the next component only after the write; if setString throws, the
                // catch block skips this and focus stays in the field.
                src.transferFocus();
             }
            catch(Exception ex) {
                ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Action listener for currency and exchange rate service.
    */
   private class CurrencyActionListener implements ActionListener {
      /**
       * The whole key is the field name, so fldBase saves BASE_CURRENCY_TYPE and fldExch saves
       * EXCHANGE_RATE_SERVICES_IMPL, the same keys loadCurrency reads.
       */
      public void actionPerformed(ActionEvent e) {
         if (currMgr != null) {
             // if a currency field changed, update configfile immediately.
             JComponent src = (JComponent)e.getSource();
             try {
                // No list selection is involved; the typed value overwrites the entry as it is.
                currMgr.setString(src.getName(),
                                 ((JTextField)src).getText());
               src.transferFocus();
             }
             catch(Exception ex) {
               ex.printStackTrace();
             }
         }
      }
   }

   /**
    * Displays the class dialog through which a class gets selected.
    */
   private class FindActionListener implements ActionListener {
      /**
       * Opens the class chooser, puts the chosen name into the field that belongs to the clicked
       * button, and saves it.
       */
      public void actionPerformed(ActionEvent e) {
         Object btn = e.getSource();
         // The dialog is parented to the frame found from this panel's parent, and its title is
         // "Select Class".
         ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(getParent()),
                                      "Select Class", 0);
         // getSelection is read right after setVisible returns, and that value decides whether
         // anything changes.
         dlg.setVisible(true);
         String ans = dlg.getSelection();
         // A null selection leaves the field and the config unchanged.
         if (ans != null) {
            JTextField src = null;
            if (btn == btnFindPnlPdt) {
               src = fldPanelClass;
               src.setText(ans);
               // A synthetic event with this field as its source sends the value through the same
               // save path as pressing Enter; the listener uses only the source, so the id 0 and
               // the empty command do not matter.
               paidListener.actionPerformed(new ActionEvent(src,
                                                0, ""));
            }
            else if (btn == btnFindPnlColl) {
               src = fldPanelClass1;
               src.setText(ans);
               paidListener.actionPerformed(new ActionEvent(src,
                                                0, ""));
            }
            else if (btn == btnFindExch) {
               src = fldExch;
               src.setText(ans);
               currListener.actionPerformed(new ActionEvent(src,
                                                0, ""));
            }
         }
      }
   }

   /**
    * Swaps the right side of the split pane to the sub-panel that belongs to the selected
    * category.
    */
   private class NonServicesSelectionListener
           implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent e) {
          // The value is one of the six literals added to the model in jbInit.
          String str = lstNonServices.getSelectedValue().toString();
          // The == tests match because the model holds the same interned literals used here; an
          // entry whose text matches none of them leaves the right side unchanged.
          if (str == "Payments")
            NonServicesPnl.this.setRightComponent(pnlPayments);
          else if (str == "Discounts")
            NonServicesPnl.this.setRightComponent(pnlDiscounts);
          else if (str == "Paidouts / Paidins")
            NonServicesPnl.this.setRightComponent(pnlP_C);
          else if (str == "Currency")
            NonServicesPnl.this.setRightComponent(pnlCurrency);
          else if (str == "Deals")
            NonServicesPnl.this.setRightComponent(pnlDeals);
          else if (str == "Edit Masks")
            NonServicesPnl.this.setRightComponent(pnlEdit);
      }
   }

}
