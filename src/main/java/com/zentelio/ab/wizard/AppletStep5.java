/*
 * Lets the user name the parent applet that a child applet will be added under, either by typing a
 * fully qualified class name or by picking one in an AppletDlg chooser. Every text edit and every
 * chooser pick sends the field's text to the wizard under the key "PARENT_ADD_APPLET", so the
 * wizard data follows the field. Next is enabled as soon as the field holds any text. When the
 * step is left, stop loads the named class and keeps the user here unless it is a CMSApplet
 * subclass.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.applet.AppletDlg;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppletStep5
    extends WizardStepPnl
    implements IWizardConstants {
    /**
     * Its text is the value sent as PARENT_ADD_APPLET, and isNextAllowed checks only its length.
     */
    JTextField fldClass = new JTextField();
    /**
     * Filled only by the chooser with the picked applet's screen name; typing in fldClass leaves
     * it unchanged.
     */
    JLabel lblScreen2 = new JLabel();

    public AppletStep5()
    {
        try {
            jbInit();
        }
        catch(Exception ex) {}

    }
    private void jbInit()
    {
        // outer container
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.setLayout(new BorderLayout());
        // holder of inner components
        JLabel lblClass = new JLabel("Enter Class Name:");
        JButton btnClass = new JButton();
        JLabel lblScreen = new JLabel("Screen Name:");
        // Two rows with zero columns: GridLayout derives the column count from the two panels
        // added below, giving one column of two equal-height rows.
        JPanel pnlCenter = new JPanel(new GridLayout(2, 0));
        JPanel pnlScreen = new JPanel(new BorderLayout());
        JPanel pnlClass = new JPanel(new BorderLayout());
        JPanel pnlNorth = new JPanel(new BorderLayout());
        // The 5 pixel horizontal gap separates the text field from the "..." chooser button.
        JPanel pnl1 = new JPanel(new BorderLayout(5, 0));
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        JTextArea lblInstruct = new JTextArea();
        JLabel lblHeader = new JLabel("Select Desired Applet:");
        // header
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());
        // instructions
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // Disabling the text area would grey its text; using the header's colour keeps the wrapped
        // instructions readable like a label.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        lblInstruct.setText(
            "Locate the applet that you wish to add a child applet to.  This is the applet that takes you to the applet that you will add.");
        // main panel
        pnlCenter.setBorder(
            BorderFactory.createCompoundBorder(
                new TitledBorder(
                    BorderFactory.createLineBorder(Color.gray, 1),
                    "Locate Applet"),
                BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        pnlWest.setPreferredSize(new Dimension(30, 80));
        pnlEast.setPreferredSize(new Dimension(30, 80));
        btnClass.setToolTipText("Choose Applet");
        btnClass.setText("...");
        btnClass.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    btnClass_actionPerformed(e);
                }
        });
        // Insert and remove events each send the whole current text, so every typed or deleted
        // character updates the wizard data. changedUpdate reports only attribute changes, which a
        // plain text field does not use.
        fldClass.getDocument().addDocumentListener(
            new DocumentListener() {
            public void insertUpdate(DocumentEvent e)
            {
                fireWizardDataUpdate(
                    new WizardDataEvent(
                        AppletStep5.this,
                        0,
                        "PARENT_ADD_APPLET",
                        fldClass.getText()));
            }
            public void removeUpdate(DocumentEvent e)
            {
                fireWizardDataUpdate(
                    new WizardDataEvent(
                        AppletStep5.this,
                        0,
                        "PARENT_ADD_APPLET",
                        fldClass.getText()));
            }
            public void changedUpdate(DocumentEvent e) {}
        });
        // Borrowing the field's border makes the read-only label look like an input box. In the
        // SOUTH slot BorderLayout stretches it to the full width, so only the 25 pixel height
        // takes effect.
        lblScreen2.setBorder(fldClass.getBorder());
        lblScreen2.setPreferredSize(new Dimension(10, 25));
        lblScreen2.setToolTipText(
            "The screen presentation name of the selected applet");
        lblScreen2.setText(" ");
        pnl1.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        pnlScreen.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        fldClass.setToolTipText("Enter the fully qualified class name of the applet");
        // place components
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(pnlClass, null);
        pnlClass.add(lblClass, BorderLayout.CENTER);
        pnlClass.add(pnl1, BorderLayout.SOUTH);
        pnl1.add(fldClass, BorderLayout.CENTER);
        pnl1.add(btnClass, BorderLayout.EAST);
        pnlCenter.add(pnlScreen, null);
        pnlScreen.add(lblScreen, BorderLayout.CENTER);
        pnlScreen.add(lblScreen2, BorderLayout.SOUTH);
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

    private void btnClass_actionPerformed(ActionEvent e)
    {
        // The dialog is modal, so setVisible blocks until it closes. A null result from
        // getCMSApplet is treated as a cancel and leaves the field and label as they were.
        AppletDlg dlg = new AppletDlg(null, "Select Applet", true);
        dlg.setVisible(true);
        CMSApplet applet = dlg.getCMSApplet();
        if(applet != null) {
            // Uses the runtime class of the returned instance, so stop later loads this same fully
            // qualified name. setText also fires the document listener, and the event below sends
            // the same value again.
            fldClass.setText(applet.getClass().getName());
            lblScreen2.setText(applet.getScreenName());
            this.fireWizardDataUpdate(
                new WizardDataEvent(
                    this,
                    0,
                    "PARENT_ADD_APPLET",
                    fldClass.getText()));
        }
    }

    // ====================================================================
    // Overridden Methods
    // ====================================================================
    /**
     * The number of this step
     *
     * @return step number
     */
    public int getStep()
    {
        return 5;
    }
    /**
     * Override this function if it is conditionally ready to proceed to
     * the next step.
     *
     * @return true if this step is ready to proceed to next step
     */
    public boolean isNextAllowed()
    {
        // Any text enables Next, even spaces; whether the class is valid is checked only in stop.
        return fldClass.getText().length() > 0;
    }
    /**
     * This is called when the wizard step becomes visible
     *
     * @param data contains all initial input parameters
     */
    public void start(WizardData data)
    {
        // The incoming data is not read; this step only puts focus on the class field.
        fldClass.requestFocus();
    }
    /**
     * This is called when the wizard leaves this step
     *
     * @param data contains all accumulated input parameters
     * @return true if ready for next wizard step; otherwise return false
     */
    public boolean stop(WizardData data)
    {
        // do some checking of the entered parent class
        if(data.containsKey("PARENT_ADD_APPLET") == true) {
            // If no key was ever sent, this check is skipped and the step passes. Class.forName
            // loads and initialises the named class. An unknown name throws
            // ClassNotFoundException. A class that loads but is not a CMSApplet, for example
            // java.lang.String, throws IllegalArgumentException. Both end in the same error
            // dialog.
            try {
                String className = (String) data.get("PARENT_ADD_APPLET");
                Class test = Class.forName(className);
                if(CMSApplet.class.isAssignableFrom(test) == false) {
                    throw new IllegalArgumentException();
                }
            }
            catch(Exception ex) {
                // the entered class cannot be loaded or is not an applet
                fldClass.requestFocus();
                JOptionPane.showMessageDialog(
                    this,
                    "The applet entered does not exist.",
                    "Invalid Applet",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                // Returning false keeps the wizard on this step, with focus back on the field.
                return false;
            }
        }
        return true;
    }

    /**
     * Overridden so we can exert control over what the size is.
     *
     * @return Dimension
     */
    public Dimension getPreferredSize()
    {
        // Every call returns the shared AppletWizard.PANEL_SIZE, whatever the components would ask
        // for.
        return AppletWizard.PANEL_SIZE;
    }
}
