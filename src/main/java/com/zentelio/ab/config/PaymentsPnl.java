/*
 * Provides a split-pane editor for payment types kept in the payment.cfg file. The left side holds
 * two ordered lists of payment keys, displayed and not displayed, which are loaded from and
 * rewritten to the PAYMENTS and NOTUSED_PAYMENTS comma lists. Selecting a key in either list fills
 * the right-hand fields from entries named KEY.SUFFIX. Each field and check box writes its value
 * back as soon as the user commits it, through a listener that uses the component's name as the
 * config key suffix or as a shared list name. The add, remove, up and down buttons move keys
 * between and within the lists and rewrite both lists on every change.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.ValueException;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PaymentsPnl extends JSplitPane implements IConfigPnl {
    /**
     * Every read and write in the panel goes through this one ConfigMgr, so the on-screen lists
     * and fields are only views of its entries.
     */
    private ConfigMgr payMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("payment.cfg"), false, true);


    //INIT

    public PaymentsPnl() {
        // Builds the components first so that loadPayments has list models to fill. Any failure is
        // only printed, which leaves the panel partly built.
        try {
            jbInit();
            loadPayments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared instance serves every field and check box. It tells them apart by source type and
     * component name.
     */
    PaymentsActionListener actionListener = new PaymentsActionListener();
    JTextField fldClass = new JTextField();
    JButton btnFindClass = new JButton();
    JTextField fldDesc = new JTextField();
    DefaultListModel modelNot = new DefaultListModel();
    JList lstNotUsed = new JList(modelNot);
    DefaultListModel modelUsed = new DefaultListModel();
    JList lstUsed = new JList(modelUsed);
    JTextField fldBuilder = new JTextField();
    JCheckBox chkEOD = new JCheckBox();
    JCheckBox chkHide = new JCheckBox();
    JButton btnFindBld = new JButton();
    JTextField fldGroup = new JTextField();
    /**
     * Key most recently shown or added. The check-box branch of the action listener uses it,
     * rather than the current selection, as the list entry to add or remove.
     */
    private String payment;
    JCheckBox chkReport = new JCheckBox();
    JTextField fldCallCenter = new JTextField();

    /**
     * Field initializers run before the constructor body whatever their position in the class, so
     * the buttons and the deposit field declared at the bottom already exist here.
     */
    private void jbInit() throws Exception {
        JPanel pnlRight = new JPanel();


        JPanel pnlLeft = new JPanel();

        JScrollPane paneNotUsed = new JScrollPane();

        JScrollPane paneUsed = new JScrollPane();


        JPanel pnlButtons = new JPanel();

        JLabel lblClass = new JLabel();
        JPanel pnlClass = new JPanel();

        JLabel lblDesc = new JLabel();


        JLabel lblCallCenter = new JLabel();

        JLabel lblGroup = new JLabel();

        JPanel pnlBuilder = new JPanel();

        JLabel lblBuilder = new JLabel();

        JPanel pnlNotUsed = new JPanel();

        JLabel lblNotUsed = new JLabel();

        JPanel pnlUsed = new JPanel();

        JLabel lblUsed = new JLabel();

        // Each name is also the config suffix or list name the action listener writes to, and it
        // must match the keys read in setPayment. For example, for key CASH, the "DESC" field is
        // stored as CASH.DESC.
        fldBuilder.setName("BUILDER");
        fldBuilder.setToolTipText("Class of Builder object that will create this payment");
        fldClass.setName("CLASS");
        fldClass.setToolTipText("Payment class name");
        fldDesc.setName("DESC");
        fldGroup.setName("EOD_GROUP");
        fldDeposit.setName("EOD_DEPOSIT_GROUP");
        fldCallCenter.setName("CALL_CENTER_DISPLAY");
        chkCredit.setName("CREDITDESC");
        chkEOD.setName("EOD_PAYMENTS");
        chkHide.setName("HIDE_AMOUNT");
        chkReport.setName("RPT_PAYMENTS");
        // A text field fires an action only when Enter is pressed, and a check box fires one on
        // each toggle, so those are the moments values are saved.
        fldBuilder.addActionListener(actionListener);
        fldClass.addActionListener(actionListener);
        fldDesc.addActionListener(actionListener);
        fldGroup.addActionListener(actionListener);
        fldDeposit.addActionListener(actionListener);
        fldCallCenter.addActionListener(actionListener);
        chkCredit.addActionListener(actionListener);
        chkEOD.addActionListener(actionListener);
        chkHide.addActionListener(actionListener);
        chkReport.addActionListener(actionListener);

        pnlButtons.setLayout(new VerticalFlowLayout(0));
        pnlButtons.setMaximumSize(new Dimension(65, 500));
        pnlButtons.setMinimumSize(new Dimension(65, 200));
        pnlButtons.setPreferredSize(new Dimension(65, 500));

        pnlRight.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Payment Information"));

        pnlRight.setMinimumSize(new Dimension(300, 10));
        pnlRight.setPreferredSize(new Dimension(300, 10));
        pnlRight.setLayout(new VerticalFlowLayout());
        lblClass.setDisplayedMnemonic('C');
        lblClass.setLabelFor(btnFindClass);
        lblClass.setText("Payment Class:");
        // One find listener serves both "..." buttons; it compares the event source to pick the
        // field to fill.
        FindActionListener findListener = new FindActionListener();
        btnFindClass.setPreferredSize(new Dimension(35, 25));
        btnFindClass.setToolTipText("Locate class...");
        btnFindClass.setText("...");
        btnFindClass.addActionListener(findListener);
        btnFindBld.setPreferredSize(new Dimension(35, 25));
        btnFindBld.setToolTipText("Locate class...");
        btnFindBld.setText("...");
        btnFindBld.addActionListener(findListener);
        pnlClass.setLayout(new BorderLayout());
        lblDesc.setDisplayedMnemonic('D');
        lblDesc.setLabelFor(fldDesc);
        lblDesc.setText("Description Key for Resource Bundle:");
        lblCallCenter.setDisplayedMnemonic('V');
        lblCallCenter.setLabelFor(fldCallCenter);
        lblCallCenter.setText("Call Center Display:");
        lblGroup.setDisplayedMnemonic('E');
        lblGroup.setLabelFor(fldGroup);
        lblGroup.setText("End of Session Group:");
        chkHide.setToolTipText("Sets whether this payment's daily total should be hidden");
        chkHide.setMnemonic('H');
        chkHide.setText("Hide Total During End of Session");
        pnlBuilder.setLayout(new BorderLayout());
        lblBuilder.setDisplayedMnemonic('B');
        lblBuilder.setLabelFor(btnFindBld);
        lblBuilder.setText("Payment Builder:");
        // One sequence listener serves all four list buttons, again dispatching on the event
        // source.
        ModifyPaymentSequenceListener modListener = new ModifyPaymentSequenceListener();
        btnRemove.setToolTipText("Remove from list of available payments");
        btnRemove.setIcon(CMSImageIcons.getInstance().getLeft());
        btnRemove.addActionListener(modListener);
        btnAdd.setToolTipText("Add to list of available payments");
        btnAdd.setIcon(CMSImageIcons.getInstance().getRight());
        btnAdd.addActionListener(modListener);
        btnUp.setToolTipText("Move payment up in display sequence");
        btnUp.setIcon(CMSImageIcons.getInstance().getUp());
        btnUp.addActionListener(modListener);
        btnDown.setToolTipText("Move paymnet down in display sequence");
        btnDown.setIcon(CMSImageIcons.getInstance().getDown());
        btnDown.addActionListener(modListener);
        chkEOD.setToolTipText("Sets whether this payment should be added as a drawer total");
        chkEOD.setMnemonic('T');
        chkEOD.setText("Include in Totals During End of Session");
        chkReport.setToolTipText("Sets whether this payment is included during reporting");
        chkReport.setMnemonic('R');
        chkReport.setText("Payment Used for Reporting");
        chkCredit.setMnemonic('I');
        chkCredit.setText("Is Credit Desciption");
        fldDesc.setPreferredSize(new Dimension(10, 25));
        fldDesc.setToolTipText("Payment on-screen description");
        fldGroup.setPreferredSize(new Dimension(10, 25));
        fldGroup.setToolTipText("Group this payment should be included with during End-of-Session");
        lblNotUsed.setPreferredSize(new Dimension(10, 25));
        lblNotUsed.setDisplayedMnemonic('N');
        lblNotUsed.setHorizontalAlignment(SwingConstants.CENTER);
        lblNotUsed.setLabelFor(lstNotUsed);
        lblNotUsed.setText("Payments Not Displayed");
        lblUsed.setPreferredSize(new Dimension(10, 25));
        lblUsed.setDisplayedMnemonic('Y');
        lblUsed.setHorizontalAlignment(SwingConstants.CENTER);
        lblUsed.setLabelFor(lstUsed);
        lblUsed.setText("Payments Displayed");
        pnlUsed.setPreferredSize(new Dimension(215, 10));
        pnlNotUsed.setPreferredSize(new Dimension(215, 10));
        pnlUsed.setLayout(new BorderLayout());
        pnlNotUsed.setLayout(new BorderLayout());

        lstNotUsed.setToolTipText("All payments not currently being used by the system");
        lstUsed.setToolTipText("All payments currently being used by the system");
        lblDeposit.setDisplayedMnemonic('0');
        lblDeposit.setLabelFor(fldDeposit);
        lblDeposit.setText("End of Day Deposit Group:");
        fldDeposit.setPreferredSize(new Dimension(280, 25));
        // The right panel stacks the inputs vertically in the same order that setPayment fills
        // them; class and builder each sit in a BorderLayout row with their "..." button on the
        // east.
        pnlRight.add(pnlClass, null);
        pnlClass.add(fldClass, BorderLayout.CENTER);
        pnlClass.add(btnFindClass, BorderLayout.EAST);
        pnlClass.add(lblClass, BorderLayout.NORTH);
        pnlRight.add(lblDesc, null);
        pnlRight.add(fldDesc, null);
        pnlRight.add(chkCredit, null);
        pnlRight.add(pnlBuilder, null);
        pnlBuilder.add(fldBuilder, BorderLayout.CENTER);
        pnlBuilder.add(btnFindBld, BorderLayout.EAST);
        pnlBuilder.add(lblBuilder, BorderLayout.NORTH);
        pnlRight.add(lblCallCenter, null);
        pnlRight.add(fldCallCenter, null);
        pnlRight.add(lblGroup, null);
        pnlRight.add(fldGroup, null);
        pnlRight.add(lblDeposit, null);
        pnlRight.add(fldDeposit, null);
        pnlRight.add(chkEOD, null);
        pnlRight.add(chkHide, null);
        pnlRight.add(chkReport, null);
        this.setLeftComponent(pnlLeft);
        this.setRightComponent(pnlRight);
        // Not-used list, button column and used list sit side by side, so the add (right arrow)
        // and remove (left arrow) icons point toward the list the key moves to.
        pnlLeft.setLayout(new BoxLayout(pnlLeft, BoxLayout.X_AXIS));
        pnlLeft.add(pnlNotUsed, null);
        pnlNotUsed.add(lblNotUsed, BorderLayout.NORTH);
        pnlNotUsed.add(paneNotUsed, BorderLayout.CENTER);
        paneNotUsed.getViewport().add(lstNotUsed, null);
        pnlLeft.add(pnlButtons, null);
        pnlButtons.add(btnAdd, null);
        pnlButtons.add(btnRemove, null);
        pnlButtons.add(btnUp, null);
        pnlButtons.add(btnDown, null);
        pnlLeft.add(pnlUsed, null);
        pnlUsed.add(lblUsed, BorderLayout.NORTH);
        pnlUsed.add(paneUsed, BorderLayout.CENTER);
        paneUsed.getViewport().add(lstUsed, null);
        // Single selection keeps getSelectedValue and getSelectedIndex pointing at one key.
        lstUsed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstUsed.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Clearing the other list fires its own listener with index -1, which this guard
                // ignores, so at most one list holds a selection at a time.
                if (lstUsed.getSelectedIndex() > -1) {
                    lstNotUsed.clearSelection();
                    setPayment((String) lstUsed.getSelectedValue());
                }
            }
        });
        lstNotUsed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstNotUsed.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (lstNotUsed.getSelectedIndex() > -1) {
                    lstUsed.clearSelection();
                    setPayment((String) lstNotUsed.getSelectedValue());
                }
            }
        });
    }

    //PRIVATE METHODS

    private void loadPayments() {
        StringTokenizer tok = null;
        // Keys keep their stored order, which becomes the display order. If PAYMENTS is absent,
        // the method returns before NOTUSED_PAYMENTS is read, and both lists stay empty.
        String payments = payMgr.getString("PAYMENTS");
        if (payments == null)
            return;
        // StringTokenizer skips empty tokens, so "CASH,,CHECK" or a trailing comma adds no blank
        // keys.
        tok = new StringTokenizer(payments, ",");
        while (tok.hasMoreTokens())
            modelUsed.addElement(tok.nextToken());
        payments = payMgr.getString("NOTUSED_PAYMENTS");
        if (payments == null)
            return;
        tok = new StringTokenizer(payments, ",");
        while (tok.hasMoreTokens())
            modelNot.addElement(tok.nextToken());
    }

    /**
     * Shows the stored entries of the given payment key. The credit, end-of-session and report
     * boxes are ticked when the key is an entry of the shared list of that name.
     */
    private void setPayment(String key) {
        // setText and setSelected here fire no action events for text fields or selection-only
        // changes, so loading a payment does not write anything back.
        payment = key;
        fldBuilder.setText(payMgr.getString(key + ".BUILDER"));
        fldClass.setText(payMgr.getString(key + ".CLASS"));
        fldDesc.setText(payMgr.getString(key + ".DESC"));
        fldGroup.setText(payMgr.getString(key + ".EOD_GROUP"));
        fldDeposit.setText(payMgr.getString(key + ".EOD_DEPOSIT_GROUP"));
        fldCallCenter.setText(payMgr.getString(key + ".CALL_CENTER_DISPLAY"));
        chkCredit.setSelected(isListed("CREDITDESC", key));
        chkEOD.setSelected(isListed("EOD_PAYMENTS", key));
        // A missing entry gives null, which equalsIgnoreCase treats as not equal, so the box is
        // cleared; "TRUE" or "true" both tick it.
        chkHide.setSelected("true".equalsIgnoreCase(payMgr.getString(key
                + ".HIDE_AMOUNT")));
        chkReport.setSelected(isListed("RPT_PAYMENTS", key));
        fldClass.requestFocus();
    }

    /**
     * Checks for an exact, case-sensitive match of key among the comma-separated entries of
     * listName. A missing list counts as not listed. For example, "CASH,CHECK" with key CHECK
     * returns true, and with key CHE returns false.
     */
    private boolean isListed(String listName, String key) {
        String list = payMgr.getString(listName);
        if (list == null)
            return false;
        StringTokenizer tok = new StringTokenizer(list, ",");
        while (tok.hasMoreTokens())
            if (tok.nextToken().equals(key))
                return true;
        return false;
    }

    /**
     * Rebuilds both lists from the models in their current order and drops the trailing comma. For
     * example, [CASH, CHECK] becomes "CASH,CHECK" and an empty model becomes "". If the first
     * write throws, NOTUSED_PAYMENTS is not written.
     */
    private void updatePayments() throws ValueException {
        StringBuffer buf = new StringBuffer();
        Object array[] = modelUsed.toArray();
        for (int i = 0; i < array.length; i++)
            buf.append(array[i] + ",");
        if (buf.length() > 0)
            buf.deleteCharAt(buf.length() - 1);
        payMgr.setString("PAYMENTS", buf.toString());
        buf.setLength(0);
        array = modelNot.toArray();
        for (int i = 0; i < array.length; i++)
            buf.append(array[i] + ",");
        if (buf.length() > 0)
            buf.deleteCharAt(buf.length() - 1);
        payMgr.setString("NOTUSED_PAYMENTS", buf.toString());
    }

    public void addItemSelected() {
        // A cancelled dialog returns null and an empty entry is ignored, so nothing changes in
        // either case.
        String key = JOptionPane.showInputDialog(this,
                "Enter a key for a new type of payment.", "Payments", JOptionPane.PLAIN_MESSAGE);
        if ((key != null) && (key.length() > 0)) {
            // Keys are upper-cased, so "cash" and "CASH" both become CASH. The model is not
            // checked for an existing copy.
            key = key.toUpperCase();
            payment = key;
            modelNot.addElement(key);
            clearFields();
            try {
                // Writes defaults for the new key and then saves both lists, so the key appears in
                // NOTUSED_PAYMENTS. VALID_FOR is set here but not shown by the panel.
                payMgr.setString(key + ".BUILDER", "");
                payMgr.setString(key + ".CLASS", "");
                payMgr.setString(key + ".DESC", "");
                payMgr.setString(key + ".EOD_GROUP", "");
                payMgr.setString(key + ".VALID_FOR", "BOTH");
                payMgr.setString(key + ".HIDE_AMOUNT", "false");
                updatePayments();
            } catch (ValueException ve) {
                ve.printStackTrace();
                JOptionPane.showMessageDialog(this,
                        "Unable to store the entries for this payment.", "Payments",
                        JOptionPane.ERROR_MESSAGE);
            }
            // Selecting the new key fires the not-used list listener, which reloads the
            // just-written defaults into the fields through setPayment.
            lstNotUsed.setSelectedValue(key, true);
            fldClass.requestFocus();
        }
    }

    public void deleteItemSelected() {
        // Does nothing unless one of the lists has a selection. The selection listeners allow only
        // one.
        if ((lstUsed.getSelectedIndex() < 0) && (lstNotUsed.getSelectedIndex()
                < 0))
            return;
        int ans = JOptionPane.showConfirmDialog(this,
                "Are you sure you want to delete this payment?  AppBuilder\n" +
                        "will not be able to remove all the keys from the config file.",
                "Payments", JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
            String key = null;
            // The displayed list is checked first, matching getSelectedKey.
            int index = lstUsed.getSelectedIndex();
            if (index > -1)
                key = (String) modelUsed.remove(index);
            else {
                index = lstNotUsed.getSelectedIndex();
                if (index > -1)
                    key = (String) modelNot.remove(index);
            }
            // Clears payment so the check-box branch of the action listener no longer refers to
            // the deleted key.
            payment = null;
            clearFields();
            try {
                // The entries are overwritten with empty strings rather than removed, as the
                // dialog text warns. The key is also not taken out of the shared CREDITDESC,
                // EOD_PAYMENTS or RPT_PAYMENTS lists.
                payMgr.setString(key + ".BUILDER", "");
                payMgr.setString(key + ".CLASS", "");
                payMgr.setString(key + ".DESC", "");
                payMgr.setString(key + ".EOD_GROUP", "");
                payMgr.setString(key + ".VALID_FOR", "");
                payMgr.setString(key + ".HIDE_AMOUNT", "");
                updatePayments();
            } catch (ValueException ve) {
                ve.printStackTrace();
            }
            fldClass.requestFocus();
        }
    }

    /**
     * Resets the editor to blank values without touching the config, so it is used only alongside
     * an explicit write or a new selection.
     */
    private void clearFields() {
        fldBuilder.setText("");
        fldClass.setText("");
        fldDesc.setText("");
        fldGroup.setText("");
        fldDeposit.setText("");
        fldCallCenter.setText("");
        chkCredit.setSelected(false);
        chkEOD.setSelected(false);
        chkHide.setSelected(false);
        chkReport.setSelected(false);
    }

    /**
     * Gives the displayed list priority, matching the order used in deleteItemSelected. It returns
     * null when nothing is selected, which makes the action listener skip the write.
     */
    private String getSelectedKey() {

        if (lstUsed.getSelectedIndex() > -1) {
            return lstUsed.getSelectedValue().toString();
        } else if (lstNotUsed.getSelectedIndex() > -1) {
            return lstNotUsed.getSelectedValue().toString();
        }
        return null;
    }

    //PRIVATE CLASS
    //Writes the edited field or check box value for the selected payment to the config file
    private class PaymentsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String key = getSelectedKey();
            // With no selection there is no key to store under, so edits made then are kept only
            // on screen.
            if ((payMgr == null) || (key == null)) {
                return;
            }
            JComponent src = (JComponent) e.getSource();
            try {
                // JCheckBox extends AbstractButton, so this branch handles every check box.
                // JTextField is not an AbstractButton, so text fields fall to the next branch.
                if (src instanceof AbstractButton) {
                    boolean flag = ((AbstractButton) src).isSelected();
                    // HIDE_AMOUNT is the only per-payment flag; it is stored as "true" or "false"
                    // under KEY.HIDE_AMOUNT. The other boxes name shared lists of payment keys.
                    if (src.getName().equals("HIDE_AMOUNT"))
                        payMgr.setString(key + "." + src.getName(), flag + "");
                    else {
                        // When ticked, the key is appended only if it is absent, so repeated
                        // toggles add no duplicates. For example, "CASH" with payment CHECK
                        // becomes "CASH,CHECK".
                        if (flag) {
                            String list = payMgr.getString(src.getName());
                            if (list == null)
                                list = "";
                            if (!isListed(src.getName(), payment))
                                payMgr.setString(src.getName(), list +
                                        "," + payment);
                        } else {
                            // When unticked, the list is rebuilt without the key and keeps a
                            // trailing comma. For example, "CASH,CHECK,GIFT" without CHECK becomes
                            // "CASH,GIFT,", which isListed still reads correctly because empty
                            // tokens are skipped.
                            StringTokenizer tok = new StringTokenizer(
                                    payMgr.getString(src.getName()), ",");
                            StringBuffer buf = new StringBuffer();
                            while (tok.hasMoreTokens()) {
                                String next = tok.nextToken();
                                if (!next.equals(payment))
                                    buf.append(next + ",");
                            }

                            payMgr.setString(src.getName(), buf.toString());
                        }
                    }
                } else if (src instanceof JTextField) {
                    // Stores the raw text under KEY.NAME. For example, the EOD_GROUP field for
                    // CASH writes CASH.EOD_GROUP, and an empty field stores "".
                    payMgr.setString(key + "." + src.getName(),
                            ((JTextField) src).getText());
                }

                // Moving focus on after a save gives Enter the feel of tabbing to the next input.
                src.transferFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //Lets the user pick a class and stores it in the class or builder field
    private class FindActionListener implements ActionListener {

        public FindActionListener() {
        }

        public void actionPerformed(ActionEvent e) {
            Object btn = e.getSource();
            // The selection is read only after setVisible returns, and a null result means the
            // user chose nothing, in which case the field is left unchanged.
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(getParent()), "Select Class",
                    0);
            dlg.setVisible(true);
            String ans = dlg.getSelection();
            if (ans != null) {
                JTextField src = null;
                // Only the two find buttons register this listener, so one of these branches
                // always sets src.
                if (btn == btnFindClass)
                    src = fldClass;
                else if (btn == btnFindBld)
                    src = fldBuilder;
                src.setText(ans);
                // setText does not fire an action event, so a synthetic one with the field as
                // source is sent through the shared listener to save the chosen class under CLASS
                // or BUILDER.
                actionListener.actionPerformed(new ActionEvent(src,
                        0, ""));
            }
        }
    }

    //Moves payments between the lists and changes their display order
    private class ModifyPaymentSequenceListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                Object btn = e.getSource();
                // A move between lists appends the key to the end of the target list and saves
                // both lists at once, so the config always matches the two models.
                if (btn == btnAdd) {
                    String key = (String) lstNotUsed.getSelectedValue();
                    if (key != null) {
                        modelUsed.addElement(key);
                        modelNot.removeElement(key);
                        updatePayments();
                    }
                } else if (btn == btnRemove) {
                    String key = (String) lstUsed.getSelectedValue();
                    if (key != null) {
                        modelNot.addElement(key);
                        modelUsed.removeElement(key);
                        updatePayments();
                    }
                } else if (btn == btnUp) {
                    // Index 0 cannot move up, and -1 (no selection) is excluded by the same check.
                    int index = lstUsed.getSelectedIndex();
                    if (index > 0) {
                        Object obj = modelUsed.get(index);
                        modelUsed.removeElementAt(index);
                        modelUsed.insertElementAt(obj, index - 1);
                        lstUsed.setSelectionInterval(index - 1, index - 1);
                        updatePayments();
                        // SEQUENCE values are one-based positions written only for the two swapped
                        // keys. For example, moving the item at index 2 up puts it at index 1 with
                        // SEQUENCE 2, and the displaced item at index 2 gets SEQUENCE 3.
                        payMgr.setString(modelUsed.get(index) +
                                ".SEQUENCE", (index + 1) + "");
                        payMgr.setString(modelUsed.get(index - 1) +
                                ".SEQUENCE", index + "");
                    }
                } else if (btn == btnDown) {
                    int index = lstUsed.getSelectedIndex();
                    // The last item cannot move down, and no selection gives -1, which is
                    // excluded.
                    if ((index > -1) &&
                            (index < (modelUsed.getSize() - 1))) {
                        Object obj = modelUsed.get(index);
                        modelUsed.removeElementAt(index);
                        modelUsed.insertElementAt(obj, index + 1);
                        lstUsed.setSelectionInterval(index + 1,
                                index + 1);
                        updatePayments();
                        // For example, moving the item at index 1 down puts the displaced item at
                        // index 1 with SEQUENCE 2 and the moved item at index 2 with SEQUENCE 3.
                        payMgr.setString(modelUsed.get(index) +
                                ".SEQUENCE", (index + 1) + "");
                        payMgr.setString(modelUsed.get(index +
                                1) + ".SEQUENCE", (index + 2) + "");
                    }
                }
            } catch (ValueException ve) {
                ve.printStackTrace();
            }
        }
    }

    /**
     * These components are created during field initialization, before the constructor body calls
     * jbInit, even though they are declared last.
     */
    JButton btnAdd = new JButton();
    JButton btnRemove = new JButton();
    JButton btnUp = new JButton();
    JButton btnDown = new JButton();
    JLabel lblGroup1 = new JLabel();
    JCheckBox chkCredit = new JCheckBox();
    JLabel lblDeposit = new JLabel();
    JTextField fldDeposit = new JTextField();
}
