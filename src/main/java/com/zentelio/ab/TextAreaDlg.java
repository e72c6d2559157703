/*
 * Shows text in a modal dialog with a wrapped, read-only text area and a single OK button that
 * hides the dialog. The constructor builds the layout, replaces the placeholder text, and fixes
 * the size at 550x250. setVisible centers the dialog on the screen each time it is shown.
 */
package com.zentelio.ab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaDlg extends JDialog {

	JPanel pnlSouth = new JPanel();
	JPanel pnlCenter = new JPanel();
	JButton btnOK = new JButton();
	JTextArea txtMessage = new JTextArea();
	JScrollPane paneMessage = new JScrollPane(txtMessage);

	/**
	 * Construct the dialog
	 */
	public TextAreaDlg(Frame frame, String title, String text) {
		// The third argument makes the dialog modal.
		super(frame, title, true);
		try {
			// jbInit sets the placeholder text "error message", so the caller's text must be set
			// afterwards to replace it.
			jbInit();
			txtMessage.setText(text);
			this.pack();
			// Overrides the packed size with a fixed 550 by 250.
			this.setSize(550, 250);
		} catch (Exception ex) {
			// Any failure during layout is printed, and the dialog is still returned, possibly
			// only partly built.
			ex.printStackTrace();
		}
	}

	/**
	 * Construct the dialog
	 */
	public TextAreaDlg() {
		this(null, "", "");
	}

	/**
	 * Component initialization
	 */
	void jbInit() throws Exception {
		JPanel pnlToolbar = new JPanel();
		JPanel pnlLine = new JPanel();
		btnOK.setMnemonic('O');
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		pnlCenter.setLayout(new BorderLayout());
		txtMessage.setLineWrap(true);
		txtMessage.setWrapStyleWord(true);
		// The text area is disabled, so it cannot be focused or edited; the black disabled text
		// color keeps the text readable.
		txtMessage.setDisabledTextColor(Color.black);
		txtMessage.setEnabled(false);
		txtMessage.setText("error message");
		txtMessage.setEditable(false);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlLine.setBorder(BorderFactory.createEtchedBorder());
		// A 2 by 2 panel with an etched border draws the separator line above the button row.
		pnlLine.setPreferredSize(new Dimension(2, 2));
		pnlSouth.setLayout(new BorderLayout());
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(pnlLine, BorderLayout.NORTH);
		pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
		pnlToolbar.add(btnOK, null);
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		// Making OK the default button lets Enter close the dialog.
		this.getRootPane().setDefaultButton(btnOK);
		pnlCenter.add(paneMessage, BorderLayout.CENTER);
	}

	/**
	 * OK button event handler
	 */
	void btnOK_actionPerformed(ActionEvent e) {
		// Hides the dialog without disposing it, so the same instance can be shown again after
		// setMessage.
		setVisible(false);
	}

	public void setMessage(final String text) {
		txtMessage.setText(text);
	}

	public void setVisible(boolean value) {
		if (value) {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the dialog on the screen. For example, on a 1920x1080 screen with a 550x250
			// dialog, the location is (685, 415).
			setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
		}
		super.setVisible(value);
	}
}
