/*
 * Wizard step where the user names the class of the applet to add as a child of the previously
 * chosen parent. The class name is typed into a text field or filled in from an applet chooser
 * dialog, and each text change is published as CHILD_ADD_APPLET. stop checks that the published
 * name loads as a class assignable to CMSApplet. When it does not, stop shows an error dialog and
 * keeps the user on the step.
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
import java.awt.event.ActionListener;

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

public class AppletStep7 extends WizardStepPnl implements IWizardConstants {
	/**
	 * Two rows: class name entry on top, screen name display below.
	 */
	JPanel pnlCenter = new JPanel(new GridLayout(2,0));
	JLabel lblHeader = new JLabel("Select Desired Applet:");
	JTextArea lblInstruct = new JTextArea();
	JTextField fldClass = new JTextField();
	JLabel lblScreen2 = new JLabel();

	public AppletStep7() {
		try {jbInit();}catch (Exception ex){}
	}

	private void jbInit() {
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		this.setLayout(new BorderLayout());

		JLabel lblClass = new JLabel("Enter Class Name:");
		JButton btnClass = new JButton();
		JLabel lblScreen = new JLabel("Screen Name:");

		JPanel pnlWest = new JPanel();
		JPanel pnlEast = new JPanel();
		JPanel pnlScreen = new JPanel(new BorderLayout());
		JPanel pnlClass = new JPanel(new BorderLayout());
		JPanel pnlNorth = new JPanel(new BorderLayout());
		JPanel pnl1 = new JPanel(new BorderLayout(5, 0));


		lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());

		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
		lblInstruct.setDisabledTextColor(lblHeader.getForeground());
		lblInstruct.setEditable(false);
		lblInstruct.setOpaque(false);
		lblInstruct.setBorder(null);
    lblInstruct.setEnabled(false);
		lblInstruct.setText("Locate the applet "+
							"that you wish to add.  This is the "+
							"applet that will be a child applet to the "+
							"previously selected applet.");

    pnlCenter.setBorder(BorderFactory.createCompoundBorder( new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Locate Applet"),
                                       BorderFactory.createEmptyBorder(20,20,20,20)));
		pnlWest.setPreferredSize(new Dimension(30, 80));
		pnlEast.setPreferredSize(new Dimension(30, 80));

		btnClass.setToolTipText("Choose Applet");
		btnClass.setText("...");
		btnClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClass_actionPerformed(e);
			}
		});

		// Each insert or removal republishes the whole field text, so CHILD_ADD_APPLET follows
		// what is typed, including an empty string after clearing.
		fldClass.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				AppletStep7.this.fireWizardDataUpdate(new WizardDataEvent(AppletStep7.this,0, "CHILD_ADD_APPLET", fldClass.getText()));
			}
			public void removeUpdate(DocumentEvent e) {
				AppletStep7.this.fireWizardDataUpdate(new WizardDataEvent(AppletStep7.this,0, "CHILD_ADD_APPLET", fldClass.getText()));
			}
			// changedUpdate reports attribute changes only, which do not alter the text.
			public void changedUpdate(DocumentEvent e) {}
		});

		// Borrowing the text field's border makes the read-only screen name look like an input
		// field.
		lblScreen2.setBorder(fldClass.getBorder());
		lblScreen2.setPreferredSize(new Dimension(10, 25));
		lblScreen2.setToolTipText("The screen presentation name of the selected applet");
		lblScreen2.setText(" ");


		pnl1.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));
		pnlScreen.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
    fldClass.setToolTipText("Enter the fully qualified class name of the applet");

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

	private void btnClass_actionPerformed(ActionEvent e) {
		AppletDlg dlg = new AppletDlg(null, "Select Applet", true);
		dlg.setVisible(true);
		CMSApplet applet = dlg.getCMSApplet();
		if (applet != null){
			// The field gets the chosen applet's runtime class name, which the document listener
			// also publishes. The screen name is filled in only for chooser picks, not for typed
			// names.
			fldClass.setText(applet.getClass().getName());
			lblScreen2.setText(applet.getScreenName());
			this.fireWizardDataUpdate(new WizardDataEvent(this,0, "CHILD_ADD_APPLET", fldClass.getText()));
		}
	}

	// **********************************************************************
	// Implementation of IWizardStep
	// **********************************************************************

	public int getStep(){return 7;}
	/**
	 * Any non-empty text enables Next; whether it names a real applet is checked only in stop.
	 */
	public boolean isNextAllowed() {return fldClass.getText().length() > 0;}

	public void start(WizardData data) {
		// Focus goes to the class field so the user can type right away.
		fldClass.requestFocus();
	}

	public boolean stop(WizardData data) {
		// If no name was ever published, the step passes without validation.
		if (data.containsKey("CHILD_ADD_APPLET")) {
			try {
				String className = (String)data.get("CHILD_ADD_APPLET");
				// Class.forName loads and initializes the named class; a missing class throws
				// ClassNotFoundException and lands in the catch below.
				Class test = Class.forName(className);
				// A class that loads but is not a CMSApplet, such as java.lang.String, is turned
				// into an exception so it gets the same error dialog.
				if (!CMSApplet.class.isAssignableFrom(test))
					throw new IllegalArgumentException();
			}
			catch(Exception ex) {
				fldClass.requestFocus();
				JOptionPane.showMessageDialog(this,
											  "The applet entered does not exist.",
											  "Invalid Applet",
											  JOptionPane.ERROR_MESSAGE);
				// Returning false, with focus back on the field, is how the step refuses the
				// entered name.
				return false;
			}
		}
		return true;
	}

	// **********************************************************************
	// Default methods
	// **********************************************************************

	public Dimension getPreferredSize() {
		// Sized through the shared PANEL_SIZE, as AppletStep6 is.
		return AppletWizard.PANEL_SIZE;
	}
}
