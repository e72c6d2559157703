/*
 * Provides a Swing split-pane editor for the discount entries held by a ConfigMgr opened on
 * discount.cfg. The left side has two lists of discount keys, displayed and not displayed, with
 * buttons that move a key between them or reorder the displayed list. Each such change rewrites
 * DISCOUNT_TYPES and NOTUSED_DISCOUNTS as comma-joined strings. Selecting a key in either list
 * clears the other list's selection and loads that key's KEY.PROPERTY values into the right-hand
 * fields. A field or checkbox that fires an action writes its value to the selected key plus "."
 * plus the component's name, so component names must match the property suffixes read in
 * setDiscount.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.ValueException;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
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

/**
 * This class is an editor panel for the discount.cfg file.  It lets
 * the user add or remove any number of discounts.
 */
public class DiscountsPnl extends JSplitPane implements IConfigPnl {

    /*
     * This is the ConfigMgr that will handle this editor panel.
     */
    private ConfigMgr disMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("discount.cfg"), false, true);

    /*
     * The discount currently being edited.
     */
    private String discount;

    /*
     * The ActionLisnstener for any events on this panel.
     */
    DiscountsActionListener actionListener = new DiscountsActionListener();

    /*
     * The field for the name of the class that will create this instance
     * of a discount.
     */
    JTextField fldClass = new JTextField();

    /*
     * The button to find the classes.
     */
    JButton btnFindClass = new JButton();

    /*
     * The field for the on-screen label/description for this discount.
     */
    JTextField fldDesc = new JTextField();

    /*
     * The list of discounts not being displayed on this store
     */
    DefaultListModel modelNot = new DefaultListModel();
    /**
     * Backed by modelNot. Its selection listener, added in jbInit, loads the chosen key into the
     * editor. New keys from addItemSelected are added to the end of this list.
     */
    JList lstNotUsed = new JList(modelNot);

    /*
     * The list of dicounts displayed on this store
     */
    DefaultListModel modelUsed = new DefaultListModel();
    /**
     * Backed by modelUsed. The order of this list is the order written to DISCOUNT_TYPES, and the
     * up and down buttons reorder only this list.
     */
    JList lstUsed = new JList(modelUsed);

    /*
     * The field for the discount if it is only a percentage.
     */
    JTextField fldPct = new JTextField();

    /*
     * The checkbox showing if this discount is always in addition to any markdown.
     */
    JCheckBox chkInAdd = new JCheckBox();

    /*
     * The button to find the builder class.
     */
    JButton btnFindBldr = new JButton();

    /*
     * The field for the name of the class that will create the discount.
     */
    JTextField fldBuilder = new JTextField();

    /*
     * The checkbox showing if this is just a percentage amount.
     */
    JCheckBox chkPct = new JCheckBox();

    /*
     * The checkbox showing if this is converted to a markdown.
     */
    JCheckBox chkConvert = new JCheckBox();

    /*
     * The checkbox showing if the signature is requied on this discount.
     */
    JCheckBox chkSig = new JCheckBox();

    /*
     * Buttons for adding, removing and re-ordering.
     */
    JButton btnAdd = new JButton();
    /**
     * Moves the selected displayed key to the end of the not-displayed list.
     */
    JButton btnRemove = new JButton();
    /**
     * Moves the selected displayed key one place earlier; it does nothing for the first entry.
     */
    JButton btnUp = new JButton();
    /**
     * Moves the selected displayed key one place later; it does nothing for the last entry.
     */
    JButton btnDown = new JButton();

    /**
     * The amount if any that is being discounted.
     */
    JLabel lblAmt = new JLabel();
    /**
     * Holds the DISCOUNT_AMT value. jbInit gives it a TextFilter built from the digits only,
     * unlike the percentage field, whose filter also includes a period.
     */
    JTextField fldAmt = new JTextField();

    /**
     * Constructor for this panel.
     */
    public DiscountsPnl() {
        super();
        // Any exception from building the layout or loading the lists is printed, and construction
        // still completes, which can leave the panel partly built or with empty lists.
        try {
            jbInit();
            loadDiscounts();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and wires every component. No config values are read here; loadDiscounts fills the
     * lists afterwards.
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
        JLabel lblPct = new JLabel();
        JPanel pnlBuilder = new JPanel();
        JLabel lblBuilder = new JLabel();
        JPanel pnlNotUsed = new JPanel();
        JLabel lblNotUsed = new JLabel();
        JPanel pnlUsed = new JPanel();
        JLabel lblUsed = new JLabel();

        // These names serve as config property suffixes: DiscountsActionListener appends getName()
        // to the selected key. Renaming a component changes which property it writes, and
        // setDiscount would no longer read it back.
        fldBuilder.setName("BUILDER");
        fldBuilder.setToolTipText("Class of Builder object that will create this discount");
        fldClass.setName("CLASS");
        fldClass.setToolTipText("Discount class name");
        fldDesc.setName("LABEL");
        fldPct.setName("DISCOUNT_PCT");
        fldAmt.setName("DISCOUNT_AMT");
        chkSig.setName("SIGNATURE_REQUIRED");
        chkPct.setName("DISCOUNT_IS_PERCENT");
        chkInAdd.setName("IN_ADDITION_TO_MARKDOWN");
        chkConvert.setName("CONVERT_TO_MARKDOWN");

        // Only these nine components write to the config. A text field fires on Enter and a
        // checkbox on click, so text typed without pressing Enter is not stored.
        fldBuilder.addActionListener(actionListener);
        fldClass.addActionListener(actionListener);
        fldDesc.addActionListener(actionListener);
        fldPct.addActionListener(actionListener);
        fldAmt.addActionListener(actionListener);
        chkSig.addActionListener(actionListener);
        chkPct.addActionListener(actionListener);
        chkInAdd.addActionListener(actionListener);
        chkConvert.addActionListener(actionListener);

        // The left panel lays out the not-displayed list, the button column and the displayed list
        // side by side, with the button column held at 65 pixels wide.
        pnlButtons.setLayout(new VerticalFlowLayout(0));
        pnlLeft.setLayout(new BoxLayout(pnlLeft, 0));
        pnlButtons.setMaximumSize(new Dimension(65, 500));
        pnlButtons.setMinimumSize(new Dimension(65, 200));
        pnlButtons.setPreferredSize(new Dimension(65, 500));
        pnlRight.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Discount Information"));
        pnlRight.setMinimumSize(new Dimension(300, 10));
        pnlRight.setPreferredSize(new Dimension(300, 10));
        pnlRight.setLayout(new VerticalFlowLayout());

        lblClass.setDisplayedMnemonic('C');
        lblClass.setLabelFor(btnFindClass);
        lblClass.setText("Discount Class:");

        // One listener serves both "..." buttons and picks the target field by comparing the event
        // source.
        FindActionListener findListener = new FindActionListener();
        btnFindClass.setPreferredSize(new Dimension(35, 25));
        btnFindClass.setToolTipText("Locate class...");
        btnFindClass.setText("...");
        btnFindClass.addActionListener(findListener);

        btnFindBldr.setPreferredSize(new Dimension(35, 25));
        btnFindBldr.setToolTipText("Locate class...");
        btnFindBldr.setText("...");
        btnFindBldr.addActionListener(findListener);

        pnlClass.setLayout(new BorderLayout());
        lblDesc.setDisplayedMnemonic('D');
        lblDesc.setLabelFor(fldDesc);
        lblDesc.setText("Description:");
        lblPct.setDisplayedMnemonic('G');
        lblPct.setLabelFor(fldPct);
        lblPct.setText("Discount Percentage:");
        chkInAdd.setToolTipText("Sets whether this discount will be added in addition to any markdown");
        chkInAdd.setMnemonic('T');
        chkInAdd.setText("In Addition to Markdown");
        pnlBuilder.setLayout(new BorderLayout());
        lblBuilder.setDisplayedMnemonic('B');
        lblBuilder.setLabelFor(btnFindBldr);
        lblBuilder.setText("Discount Builder:");

        // One listener serves all four list buttons and dispatches on the identity of the button.
        ModifyPaymentSequenceListener modListener = new ModifyPaymentSequenceListener();

        btnRemove.setToolTipText("Remove from list of available discounts");
        btnRemove.setIcon(CMSImageIcons.getInstance().getLeft());
        btnRemove.addActionListener(modListener);
        btnAdd.setToolTipText("Add to list of available discounts");
        btnAdd.setIcon(CMSImageIcons.getInstance().getRight());
        btnAdd.addActionListener(modListener);
        btnUp.setToolTipText("Move discount up in display sequence");
        btnUp.setIcon(CMSImageIcons.getInstance().getUp());
        btnUp.addActionListener(modListener);
        btnDown.setToolTipText("Move paymnet down in display sequence");
        btnDown.setIcon(CMSImageIcons.getInstance().getDown());
        btnDown.addActionListener(modListener);
        chkPct.setToolTipText("Sets whether this discount will be applied as a percentage");
        chkPct.setMnemonic('E');
        chkPct.setText("Discount is Percent");
        chkConvert.setToolTipText("Sets whether this discount will be converted to a markdown");
        chkConvert.setMnemonic('R');
        chkConvert.setText("Convert to Markdown");
        chkSig.setToolTipText("Sets whether this discount will require a customer's signature");
        chkSig.setMnemonic('I');
        chkSig.setText("Is Signature Required");
        fldDesc.setPreferredSize(new Dimension(10, 25));
        fldDesc.setToolTipText("Discount on-screen description");
        fldPct.setPreferredSize(new Dimension(10, 25));
        // The percentage field gets a TextFilter built from the digits and a period, while the
        // amount field's filter omits the period.
        fldPct.setDocument(new TextFilter("0123456789."));
        fldPct.setToolTipText("Amount in a percentage that this discount will apply");
        lblNotUsed.setPreferredSize(new Dimension(10, 25));
        lblNotUsed.setDisplayedMnemonic('N');
        lblNotUsed.setHorizontalAlignment(SwingConstants.CENTER);
        lblNotUsed.setLabelFor(lstNotUsed);
        lblNotUsed.setText("Discounts Not Displayed");
        lblUsed.setPreferredSize(new Dimension(10, 25));
        lblUsed.setDisplayedMnemonic('Y');
        lblUsed.setHorizontalAlignment(SwingConstants.CENTER);
        lblUsed.setLabelFor(lstUsed);
        lblUsed.setText("Discounts Displayed");
        pnlUsed.setLayout(new BorderLayout());
        pnlNotUsed.setLayout(new BorderLayout());
        lblAmt.setDisplayedMnemonic('M');
        lblAmt.setLabelFor(fldAmt);
        lblAmt.setText("Discount Amount:");
        fldAmt.setPreferredSize(new Dimension(10, 25));
        fldAmt.setDocument(new TextFilter("0123456789"));
        fldAmt.setToolTipText("Amount in currency that this discount will apply");
        pnlUsed.setPreferredSize(new Dimension(215, 10));
        pnlNotUsed.setPreferredSize(new Dimension(215, 10));
        lstNotUsed.setToolTipText("All discounts not currently being used by the system");
        lstUsed.setToolTipText("All discounts currently being used by the system");

        // Components appear top to bottom in the right panel in the order they are added.
        pnlRight.add(pnlClass, null);
        pnlClass.add(fldClass, BorderLayout.CENTER);
        pnlClass.add(btnFindClass, BorderLayout.EAST);
        pnlClass.add(lblClass, BorderLayout.NORTH);
        pnlRight.add(lblDesc, null);
        pnlRight.add(fldDesc, null);
        pnlRight.add(pnlBuilder, null);
        pnlBuilder.add(fldBuilder, BorderLayout.CENTER);
        pnlBuilder.add(btnFindBldr, BorderLayout.EAST);
        pnlBuilder.add(lblBuilder, BorderLayout.NORTH);
        pnlRight.add(lblPct, null);
        pnlRight.add(fldPct, null);
        pnlRight.add(lblAmt, null);
        pnlRight.add(fldAmt, null);
        pnlRight.add(chkSig, null);
        pnlRight.add(chkPct, null);
        pnlRight.add(chkInAdd, null);
        pnlRight.add(chkConvert, null);
        // The split pane puts the two lists and their buttons on the left and the property editor
        // on the right.
        this.setLeftComponent(pnlLeft);
        this.setRightComponent(pnlRight);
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

        // The two selection listeners each clear the other list. That clearing fires the other
        // listener with no selection, and the index guard keeps it from reloading. As a result
        // only one list holds a selection, which getSelectedKey and deleteItemSelected rely on.
        lstUsed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstUsed.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (lstUsed.getSelectedIndex() > -1) {
                    lstNotUsed.clearSelection();
                    setDiscount((String) lstUsed.getSelectedValue());
                }
            }
        });
        lstNotUsed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstNotUsed.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (lstNotUsed.getSelectedIndex() > -1) {
                    lstUsed.clearSelection();
                    setDiscount((String) lstNotUsed.getSelectedValue());
                }
            }
        });
    }

    private void loadDiscounts() {
        // the discounts that are being used
        String discounts = disMgr.getString("DISCOUNT_TYPES");
        // If DISCOUNT_TYPES is absent, the used list stays empty and NOTUSED_DISCOUNTS is still
        // read.
        // StringTokenizer skips empty tokens, so the trailing comma left by updateDiscounts adds
        // no blank entry; "PCT,EMP," loads as PCT and EMP.
        StringTokenizer tok = new StringTokenizer(discounts == null ? "" : discounts, ",");
        // Keys are added in stored order, so the displayed list keeps the sequence saved by
        // updateDiscounts.
        while (tok.hasMoreTokens()) {
            modelUsed.addElement(tok.nextToken());
        }

        // the discounts that are not being used
        discounts = disMgr.getString("NOTUSED_DISCOUNTS");
        // A missing NOTUSED_DISCOUNTS leaves the not-displayed list empty.
        if (discounts == null) return;
        tok = new StringTokenizer(discounts, ",");
        while (tok.hasMoreTokens()) {
            modelNot.addElement(tok.nextToken());
        }
    }

    /**
     * Actually displays the properties of this discount for editing.
     * @param key The key of the discount to display.
     */
    private void setDiscount(String key) {
        // Missing properties come back as null, and setText(null) empties a text field.
        discount = key;
        fldBuilder.setText(disMgr.getString(key + ".BUILDER"));
        fldClass.setText(disMgr.getString(key + ".CLASS"));
        fldDesc.setText(disMgr.getString(key + ".LABEL"));
        fldPct.setText(disMgr.getString(key + ".DISCOUNT_PCT"));
        fldAmt.setText(disMgr.getString(key + ".DISCOUNT_AMT"));

        // Only a value equal to "true", ignoring case, checks a box. A missing or other value
        // unchecks it. setSelected fires no ActionEvent, so loading does not write back to the
        // config.
        chkSig.setSelected("true".equalsIgnoreCase(disMgr.getString(key + ".SIGNATURE_REQUIRED")));
        chkPct.setSelected("true".equalsIgnoreCase(disMgr.getString(key + ".DISCOUNT_IS_PERCENT")));
        chkInAdd.setSelected("true".equalsIgnoreCase(disMgr.getString(key + ".IN_ADDITION_TO_MARKDOWN")));
        chkConvert.setSelected("true".equalsIgnoreCase(disMgr.getString(key + ".CONVERT_TO_MARKDOWN")));
        fldClass.requestFocus();
    }

    /**
     * Writes both lists. Each key is followed by a comma, so [PCT, EMP] is stored as "PCT,EMP,"
     * and an empty list as "". loadDiscounts tolerates the trailing comma.
     */
    private void updateDiscounts() throws ValueException {
        StringBuffer buf = new StringBuffer();

        // update the list of used discounts
        Enumeration enm = modelUsed.elements();
        while (enm.hasMoreElements()) {
            buf.append(enm.nextElement());
            buf.append(",");
        }
        disMgr.setString("DISCOUNT_TYPES", buf.toString());

        // update the list of unused discounts
        buf.setLength(0);
        Enumeration enm1 = modelNot.elements();
        while (enm1.hasMoreElements()) {
            buf.append(enm1.nextElement());
            buf.append(",");
        }
        disMgr.setString("NOTUSED_DISCOUNTS", buf.toString());
    }

    /**
     * Adds a new discount to this config file.
     */
    public void addItemSelected() {
        // A cancelled dialog returns null and an empty entry has length 0. Both fall through
        // without any change.
        String key = JOptionPane.showInputDialog(this, "Enter a key for a new type of discount.", "Discounts", JOptionPane.PLAIN_MESSAGE);
        if (key != null && key.length() > 0) {
            // The key is uppercased before the duplicate check, so "pct" collides with an existing
            // "PCT".
            key = key.toUpperCase();
            if (modelUsed.contains(key) || modelNot.contains(key)) {
                JOptionPane.showMessageDialog(this, "A discount with this key already exists.", "Discounts", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The new key is selected in the not-used list below, so edits go to it.
            discount = key;
            // clearFields only resets the widgets. The seeding below writes the matching empty and
            // "false" values to the config.
            clearFields();
            try {
                // All nine properties are seeded, with the flags as "false", so setDiscount finds
                // a value for each one.
                disMgr.setString(key + ".BUILDER", "");
                disMgr.setString(key + ".CLASS", "");
                disMgr.setString(key + ".LABEL", "");
                disMgr.setString(key + ".DISCOUNT_PCT", "");
                disMgr.setString(key + ".DISCOUNT_AMT", "");
                disMgr.setString(key + ".SIGNATURE_REQUIRED", "false");
                disMgr.setString(key + ".DISCOUNT_IS_PERCENT", "false");
                disMgr.setString(key + ".IN_ADDITION_TO_MARKDOWN", "false");
                disMgr.setString(key + ".CONVERT_TO_MARKDOWN", "false");
                // A new key always starts in the not-displayed list. It has to be moved with the
                // add button to reach DISCOUNT_TYPES.
                modelNot.addElement(key);
                updateDiscounts();
            }
            catch (ValueException ve) {
                // If a setString throws, the remaining seeds, the list insert and the list rewrite
                // are skipped. The selection below then finds no matching entry.
                ve.printStackTrace();
            }
            // Selecting the key fires the not-displayed list's listener, which calls setDiscount
            // and reloads the seeded values.
            lstNotUsed.setSelectedValue(key, true);
            btnFindClass.requestFocus();
        }
    }

    /**
     * Deletes this discount.
     */
    public void deleteItemSelected() {
        // With nothing selected, the method returns before asking for confirmation.
        if (lstUsed.getSelectedIndex() < 0 && lstNotUsed.getSelectedIndex() < 0) return;

        int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this discount?  AppBuilder\n" + "will not be able to remove all the keys from the config file.", "Discounts", JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
            String key = null;
            //discounts that are being used
            int index = lstUsed.getSelectedIndex();
            // The displayed list is checked first. Because only one list holds a selection, at
            // most one key is removed.
            if (index > -1) {
                key = (String) modelUsed.remove(index);
            }
            else {
                // check if the discount is not used
                index = lstNotUsed.getSelectedIndex();
                if (index > -1) {
                    key = (String) modelNot.remove(index);
                }
            }
            // The editor is cleared so it no longer shows the deleted key's values.
            discount = null;
            clearFields();

            try {
                // The key's properties are overwritten with empty strings rather than removed, as
                // the confirmation message warns. updateDiscounts then drops the key from both
                // list properties.
                disMgr.setString(key + ".BUILDER", "");
                disMgr.setString(key + ".CLASS", "");
                disMgr.setString(key + ".LABEL", "");
                disMgr.setString(key + ".DISCOUNT_PCT", "");
                disMgr.setString(key + ".DISCOUNT_AMT", "");
                disMgr.setString(key + ".SIGNATURE_REQUIRED", "");
                disMgr.setString(key + ".DISCOUNT_IS_PERCENT", "");
                disMgr.setString(key + ".IN_ADDITION_TO_MARKDOWN", "");
                disMgr.setString(key + ".CONVERT_TO_MARKDOWN", "");
                updateDiscounts();
            }
            catch (ValueException ve) {
                ve.printStackTrace();
            }
            fldClass.requestFocus();
        }
    }

    /**
     * Resets only the editor widgets. setText and setSelected fire no ActionEvent here, so the
     * config is not changed.
     */
    private void clearFields() {
        fldBuilder.setText("");
        fldClass.setText("");
        fldDesc.setText("");
        fldPct.setText("");
        fldAmt.setText("");
        chkSig.setSelected(false);
        chkPct.setSelected(false);
        chkInAdd.setSelected(false);
        chkConvert.setSelected(false);
    }

    /**
     * Returns the key of the currently selected discount.
     * @return The key of the selected discount.
     */
    private String getSelectedKey() {
        // The displayed list is checked before the not-displayed list. It returns null when
        // neither has a selection, and edits are then ignored.
        if (lstUsed.getSelectedIndex() > -1) {
            return lstUsed.getSelectedValue().toString();
        }
        else if (lstNotUsed.getSelectedIndex() > -1) {
            return lstNotUsed.getSelectedValue().toString();
        }
        return null;
    }

    /*
     * This listener listens to all the fields in the editor pane.
     */
    private class DiscountsActionListener implements ActionListener {
        /**
         * The key comes from the current list selection, not from the discount field. A checkbox
         * stores "true" or "false" from isSelected(), and a text field stores its text as typed.
         */
        public void actionPerformed(ActionEvent e) {
            String key = getSelectedKey();
            if (disMgr != null && key != null) {
                JComponent src = (JComponent) e.getSource();
                try {
                    if (src instanceof AbstractButton) {
                        disMgr.setString(key + "." + src.getName(), ((AbstractButton) src).isSelected() + "");
                    }
                    else if (src instanceof JTextField) {
                        disMgr.setString(key + "." + src.getName(), ((JTextField) src).getText());
                    }
                    // Focus moves to the next component only after a successful write. A failed
                    // write is printed and focus stays put.
                    src.transferFocus();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Every branch that changes a list calls updateDiscounts, so both list properties always match
     * the models after a change.
     */
    private class ModifyPaymentSequenceListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                Object btn = e.getSource();
                if (btn == btnAdd) {
                    // The key is appended to the end of the displayed list. removeElement then
                    // drops its first equal entry from the not-displayed list.
                    String key = (String) lstNotUsed.getSelectedValue();
                    if (key != null) {
                        modelUsed.addElement(key);
                        modelNot.removeElement(key);
                        updateDiscounts();
                    }
                }
                else if (btn == btnRemove) {
                    String key = (String) lstUsed.getSelectedValue();
                    if (key != null) {
                        modelNot.addElement(key);
                        modelUsed.removeElement(key);
                        updateDiscounts();
                    }
                }
                else if (btn == btnUp) {
                    // For example, with [A, B, C] and B selected at index 1, B is removed and
                    // inserted at 0, giving [B, A, C]. The selection follows it to 0, which
                    // reloads B in the editor.
                    int index = lstUsed.getSelectedIndex();
                    if (index > 0) {
                        Object obj = modelUsed.get(index);
                        modelUsed.removeElementAt(index);
                        modelUsed.insertElementAt(obj, index - 1);
                        lstUsed.setSelectionInterval(index - 1, index - 1);
                        updateDiscounts();
                    }
                }
                else if (btn == btnDown) {
                    int index = lstUsed.getSelectedIndex();
                    // The last index is excluded. With three entries, index 2 is not moved, and -1
                    // means nothing is selected.
                    if (index > -1 && index < modelUsed.getSize() - 1) {
                        Object obj = modelUsed.get(index);
                        modelUsed.removeElementAt(index);
                        modelUsed.insertElementAt(obj, index + 1);
                        lstUsed.setSelectionInterval(index + 1, index + 1);
                        updateDiscounts();
                    }
                }
            }
            catch (ValueException ve) {
                ve.printStackTrace();
            }
        }
    }

    private class FindActionListener implements ActionListener {

        /**
         * The find button has been pressed, find the class
         * requested and return it.
         */
        public void actionPerformed(ActionEvent e) {
            // The source decides which field receives the chosen class: the class button fills the
            // CLASS field and the builder button fills the BUILDER field.
            Object btn = e.getSource();
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(DiscountsPnl.this.getParent()), "Select Class", 0);
            dlg.setVisible(true);
            String ans = dlg.getSelection();
            // A null selection leaves both the field and the config untouched.
            if (ans != null) {
                JTextField src = null;
                if (btn == btnFindClass) {
                    src = fldClass;
                }
                else if (btn == btnFindBldr) {
                    src = fldBuilder;
                }
                src.setText(ans);
                // A synthetic event passes the chosen name through DiscountsActionListener. The
                // value is then stored under CLASS or BUILDER for the selected key just as if
                // Enter had been pressed, and focus moves on.
                actionListener.actionPerformed(new ActionEvent(src, 0, ""));
            }
        }
    }
}
