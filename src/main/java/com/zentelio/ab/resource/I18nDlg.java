package com.zentelio.ab.resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to get information from the user to create a resource bundle
 */
public class I18nDlg extends JDialog {

    /**
     * Stays false unless OK is pressed; closing the window with its frame control also leaves it
     * false.
     */
    JButton btnCancel = new JButton();
    JButton btnOK = new JButton();
    JLabel lblClass = new JLabel();
    JTextField edtClass = new JTextField();
    JTextField edtLang = new JTextField();
    JTextField edtCountry = new JTextField();
    private boolean isOK = false;
    JCheckBox chkPrepend = new JCheckBox();

    /**
     * The only constructor.
     * @param frame The Frame calling this dialog.
     * @param className The name of the class to create for a resource, or <code>null</code> to let the user enter it.
     * If it is specified, this will automatically be inserted into the Class Name
     * text box and the focus will be set to the lang edit box.
     */
    public I18nDlg(Frame frame, String className) {
        // Modal, so the caller's setVisible(true) blocks until OK or Cancel disposes the dialog.
        super(frame, "Create New Resource Class", true);
        try {
            jbInit();
            pack();
            setResizable(false);
            if (className != null) {
                edtClass.setText(className);
            } else {
                // This runs after jbInit, which sets the caption "Copy Keys From:"; when a class
                // name is given, that caption stays.
                lblClass.setText("Enter Class Name:");
            }
            // A fixed size is applied after pack, so it replaces the packed size; setVisible
            // centres the dialog using this size.
            setSize(400, 250);
        } catch (Exception ex) {
            // A layout failure is only printed; the dialog is still returned, possibly incomplete.
            ex.printStackTrace();
        }
    }

    /**
     * Layout the Swing GUI components.
     * @throws java.lang.Exception
     */
    void jbInit() throws Exception {

        final JPanel pnlSouth = new JPanel(),
                     pnlLine = new JPanel(),
                     pnlToolbar = new JPanel(),
                     pnlCenter = new JPanel();

        final JLabel jLabel2 = new JLabel(),
                     jLabel3 = new JLabel();

        // Cancel button.
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        // OK button.
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.isDefaultButton();
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });

        // Grid bag layout for the center of the dialog.
        pnlCenter.setLayout(new GridBagLayout());

        // Class name.
        lblClass.setDisplayedMnemonic('D');
        // setLabelFor makes the label's mnemonic move focus to the paired text field.
        lblClass.setLabelFor(edtClass);
        lblClass.setText("Copy Keys From:");

        // Language label.
        jLabel2.setPreferredSize(new Dimension(210, 45));
        jLabel2.setDisplayedMnemonic('L');
        jLabel2.setLabelFor(edtLang);
        jLabel2.setText("Enter 2 Character Language Code:");

        // Country label
        jLabel3.setDisplayedMnemonic('O');
        jLabel3.setLabelFor(edtCountry);
        jLabel3.setText("Enter 2 Character Country Code:");

        // Separator line.
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        // A 2 pixel high panel with an etched border draws the separator line above the buttons.
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));

        chkPrepend.setToolTipText("Selecting this will add the locale string to the front of the value");
        chkPrepend.setMnemonic('P');
        chkPrepend.setText("Prepend Locale Id to Value");

        edtLang.setPreferredSize(new Dimension(50, 21));
        edtCountry.setPreferredSize(new Dimension(50, 21));

        // put all the components together.
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblClass, new GridBagConstraints(0,
                                                       0, // x, y
                                                       1, 1, // width, height
                                                       0.0, 0.0, // weightx, weighty
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 0, 0),
                                                       0, 0));
        // The class field spans three columns and stretches horizontally, while the code fields
        // keep their 50 pixel preferred width (fill NONE).
        pnlCenter.add(edtClass, new GridBagConstraints(0,
                                                       1, // x, y
                                                       3, 1, // width, height
                                                       1.0, 0.0, // weightx, weighty
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 5, 0, 5),
                                                       0, 3));
        pnlCenter.add(jLabel2, new GridBagConstraints(0,
                                                      2, // x, y
                                                      1, 1, // width, height
                                                      0.0, 0.0, // weightx, weighty
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 5, 0, 0),
                                                      0, 0));
        pnlCenter.add(edtLang, new GridBagConstraints(1,
                                                      2, // x, y
                                                      1, 1, // width, height
                                                      1.0, 0.0, // weightx, weighty
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 5, 0, 5),
                                                      0, 0));
        pnlCenter.add(jLabel3, new GridBagConstraints(0,
                                                      3, // x, y
                                                      1, 1, // width, height
                                                      0.0, 0.0, // weightx, weighty
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 5, 0, 0),
                                                      0, 0));
        pnlCenter.add(edtCountry, new GridBagConstraints(1,
                                                         3, // x, y
                                                         1, 1, // width, height
                                                         1.0, 0.0, // weightx, weighty
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(10, 5, 0, 5),
                                                         0, 0));
        pnlCenter.add(chkPrepend, new GridBagConstraints(0,
                                                         4, // x, y
                                                         1, 1, // width, height
                                                         0.0, 0.0, // weightx, weighty
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(10, 5, 10, 5),
                                                         0, 0));
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(btnOK);

        // We don't know which of these needs to be focused until we get the windowOpened event.
        this.addWindowListener(new WindowAdapter() {
            // This runs when the window first opens, after the constructor has filled edtClass, so
            // a given class name sends focus to the language field.
            public void windowOpened(WindowEvent we) {
                if (edtClass.getText().length() == 0) {
                    edtClass.requestFocus();
                } else {
                    edtLang.requestFocus();
                }
            }
        });
    }

    /**
     * Override the setVisible. If we're showing the dialog, center it.
     * @param visible Show or hide dialog.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            // Centres the dialog on the whole screen using its current size, which must already be
            // set; a dialog larger than the screen gets negative coordinates.
            setLocation((d.width - getSize().width) / 2,
                        (d.height - getSize().height) / 2);
        }
        super.setVisible(visible);
    }

    /**
     * Which button did the user select.
     * @return If the user clicked the OK button, this will return <code>true</code>. If <code>false</code> is
     * returned, the Cancel button was selected.
     */
    public boolean isOK() {
        return this.isOK;
    }

    /**
     * Was a language code specified.
     * @return If a language code exists in the text box, this will return <code>true</code>.
     */
    public boolean isLanguageCodeSpecified() {
        // Any non-empty text counts; it is neither trimmed nor checked for a length of 2.
        return (edtLang.getText().length() > 0);
    }

    /**
     * Was the check box to Prepend Local Id on the values checked?
     * @return Returns <code>true</code> if it was checked.
     */
    public boolean isPrependSelected() {
        return chkPrepend.isSelected();
    }

    /**
     * isOK is set in this same handler, right after dispose, before the caller's modal setVisible
     * returns and it reads isOK().
     */
    void btnOK_actionPerformed(ActionEvent e) {
        dispose();
        this.isOK = true;
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        dispose();
        this.isOK = false;
    }

    /**
     * Return the combined class name.
     * @return Returns the full class name as entered by the user on this dialog.
     */
    public String getClassName() {
        // Example: class "Foo", language "fr" and country "CA" give "Foo_fr_CA". A country without
        // a language is dropped, giving "Foo". Text is used exactly as typed, with no trimming or
        // case change.
        String lang = edtLang.getText().length() == 0 ? "" : "_" + edtLang.getText();
        String country = (lang.length() > 0 && edtCountry.getText().length() > 0) ? "_" + edtCountry.getText() : "";
        return edtClass.getText() + lang + country;
    }

}
