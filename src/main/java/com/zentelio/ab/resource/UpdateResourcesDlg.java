/*
 * Modal dialog that lets the user pick one resource bundle file name from a supplied list, plus an
 * option to prepend the locale id. The caller constructs it with the names and shows it. After
 * setVisible returns, the caller reads getSelection and isPrependSelected. OK records the selected
 * name before hiding, while Cancel hides without touching the selection.
 */
package com.zentelio.ab.resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class UpdateResourcesDlg extends JDialog {
	
	/**
	 * Null until OK is pressed, and OK with no row selected also stores null.
	 */
	private String selection;
	
	/**
	 * The list model backs lstBundles and is filled by populateScreen.
	 */
	DefaultListModel model = new DefaultListModel();
	JList lstBundles = new JList(model);
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JCheckBox chkPrepend = new JCheckBox();
	
	/**
	 * Builds the controls and fills the list, then sets a fixed 425 by 325 size centred on the
	 * screen. Exceptions during setup are discarded silently.
	 */
	public UpdateResourcesDlg(Frame frame, String[] allResources) {
		super(frame, "Select Resource Bundle File", true);
		
		try {
			jbInit();
			populateScreen(allResources);
			
			setSize(425, 325);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
		}
		catch (Exception ex) {
		}
	}
	
	public String getSelection() {
		return selection;
	}
	
	public boolean isPrependSelected() {
		return chkPrepend.isSelected();
	}
	
	/**
	 * Appends to the existing model without clearing it, so a second call adds the names again
	 * after the first set.
	 */
	public void populateScreen(String[] allResources) {
		
		for (int i = 0; i < allResources.length; i++) {
			model.addElement(allResources[i]);
		}
		lstBundles.requestFocus();
	}
	
	private void jbInit() {
		JScrollPane panePackage = new JScrollPane(lstBundles);
		JLabel lblPackages = new JLabel();
		JTextArea lblInstruct = new JTextArea();
		JPanel pnlCenter = new JPanel();
		JPanel pnlNorth = new JPanel(new BorderLayout());
		JPanel pnlSouth = new JPanel();
		JPanel pnlLine = new JPanel();
		JPanel pnlToolbar = new JPanel();
		
		lblInstruct.setText(
				"Select which file contains key that will update this bundle.  "
				+ "Any keys found in the selected bundle file that do not exist in this bundle "
				+ "will be inserted into this bundle.");
		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
		// A disabled, non-editable, transparent text area serves as a word-wrapping label. Its
		// disabled text takes a label's foreground colour so the instructions do not look greyed
		// out.
		lblInstruct.setDisabledTextColor(lblPackages.getForeground());
		lblInstruct.setEditable(false);
		lblInstruct.setOpaque(false);
		lblInstruct.setEnabled(false);
		pnlCenter.setLayout(new BorderLayout());
		
		// Single selection means getSelectedValue yields the one chosen name.
		lstBundles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstBundles.setToolTipText("All known resource bundles");
		
		lblPackages.setText("Resource Bundle Files:");
		
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		
		pnlLine.setBorder(BorderFactory.createEtchedBorder());
		pnlLine.setPreferredSize(new Dimension(2, 2));
		
		pnlSouth.setLayout(new BorderLayout());
		
		pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		btnOK.setMnemonic('O');
		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The list is read before hiding, so the caller, released from the modal show,
				// finds the choice in getSelection.
				selection = (String) (UpdateResourcesDlg.this.lstBundles.getSelectedValue());
				UpdateResourcesDlg.this.setVisible(false);
			}
		});
		
		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				UpdateResourcesDlg.this.setVisible(false);
			}
		});
		
		pnlNorth.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		chkPrepend.setToolTipText("Selecting this will add the locale string to the front of the value");
		chkPrepend.setMnemonic('P');
		chkPrepend.setText("Prepend Locale Id to Value");
		
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(lblPackages, BorderLayout.NORTH);
		pnlCenter.add(panePackage, BorderLayout.CENTER);
		pnlCenter.add(chkPrepend, BorderLayout.SOUTH);
		
		getContentPane().add(pnlNorth, BorderLayout.NORTH);
		pnlNorth.add(lblInstruct, BorderLayout.CENTER);
		
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(pnlLine, BorderLayout.NORTH);
		pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
		
		pnlToolbar.add(btnOK, null);
		pnlToolbar.add(btnCancel, null);
	}
}
