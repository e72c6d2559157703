/*
 * Lets the user pick a source package or file through a ClassDlg and toggle subdirectory
 * recursion, publishing both as wizard data under the keys SOURCE_DIR and RECURSE_DIR. The package
 * field is read-only, so Next is allowed only after a non-empty selection from the dialog fills
 * it. The recursion box starts selected; its listener fires an update on each change, and start
 * also writes the current value straight into the data.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 1st step in Resource Wizard; selects the source code package or file
 * and whether to recurse into subdirectories.
 */
public class ResourceStep1 extends WizardStepPnl implements IWizardConstants {
    /**
     * Disabled and filled only from the finder dialog; its text alone decides whether Next is
     * allowed.
     */
    JTextField fldPackage = new JTextField();
    JCheckBox chkRecurse = new JCheckBox();
    JButton btnFind = new JButton();

    public ResourceStep1() {
        try {
            jbInit();
        } catch (Exception ex) {
        }
    }
    public int getStep() {return 1; }
    /**
     * Next stays disallowed until the finder dialog has put a non-empty selection in the field.
     */
    public boolean isNextAllowed() { return fldPackage.getText().length() > 0; }
    /**
     * Previous is disallowed because this is the wizard's first step.
     */
    public boolean isPreviousAllowed() { return false; }
    public Dimension getPreferredSize() {return new Dimension(500, 300); }

    public void start(WizardData data) {
        btnFind.requestFocus();
        // The value is written directly, so RECURSE_DIR is present in the data even if the box is
        // never toggled.
        data.put("RECURSE_DIR", new Boolean(chkRecurse.isSelected()));
    }

    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel lblPackage = new JLabel();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
        lblHeader.setText("Resource Source Code from Package:");
        lblInstruct.setText("This wizard will walk you through resource hard-coded strings that are found in Java source code.  Usually this is only performed on GUI's.  First choose which package to start in and whether to recurse through its child packages.");
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);

        // A titled gray line border with 20 pixels of inner padding around the selection controls.
        pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Select Source Code Package or Single File"), BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        pnlCenter.setLayout(new GridBagLayout());
        pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));

        lblPackage.setText("Source Code:");
        chkRecurse.setText("Should Recurse Subdirectories");
        // Fires on both selection and deselection, always sending the box's current state under
        // RECURSE_DIR.
        chkRecurse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                fireWizardDataUpdate(new WizardDataEvent(ResourceStep1.this, 0, "RECURSE_DIR",
                                                        new Boolean(chkRecurse.isSelected())));
            }
        });
        // Selecting the box after the listener is attached fires that listener once during
        // construction.
        chkRecurse.setSelected(true);
        // Disabled so only the finder dialog can change the text; the disabled text color is set
        // to black to keep the path readable.
        fldPackage.setEnabled(false);
        fldPackage.setDisabledTextColor(Color.black);
        btnFind.setText("...");
        btnFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog's owner is this panel's ancestor window cast to JDialog, so the panel
                // is expected to sit inside a dialog.
                ClassDlg dlg = new ClassDlg((JDialog)CMSSwingUtilities.getWindowAncestor(ResourceStep1.this));
                dlg.setVisible(true);
                String pkg = dlg.getSelection();
                // A null or empty selection leaves both the field and the wizard data unchanged.
                if (pkg != null && pkg.length() > 0) {
                    fldPackage.setText(pkg);
                    // SOURCE_DIR is published only for an actual selection, never on construction
                    // or in start.
                    fireWizardDataUpdate(new WizardDataEvent(ResourceStep1.this, 0, "SOURCE_DIR", pkg));
                }
            }
        });

        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblPackage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        // An internal horizontal padding of 370 pixels gives the field most of the row's width,
        // while the button's weightx of 1.0 takes any extra space.
        pnlCenter.add(fldPackage, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 370, 5));
        pnlCenter.add(btnFind, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The checkbox spans both columns of the third row and is right-aligned.
        pnlCenter.add(chkRecurse, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Same north layout as the applet wizard's final step: the header above the instruction
        // text, with 30-pixel-wide spacers on each side.
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

}
