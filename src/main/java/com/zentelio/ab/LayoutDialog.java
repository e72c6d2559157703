/*
 * A non-modal Swing dialog edits the direction and gap settings of a HierarchyLayout and
 * re-lays-out a given container with them. The constructor builds the widgets, centres the window
 * on the screen, then copies the layout's current values into the controls. Clicking a direction
 * button or editing either gap field enables Apply. Apply writes the controls back into the
 * layout, lays out and repaints the container, then disables itself again. OK runs Apply and then
 * disposes the dialog, while Cancel only disposes it.
 */
package com.zentelio.ab;

import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.layout.HierarchyLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LayoutDialog extends JDialog{
	/**
	 * The layout object passed in by the caller; Apply calls its setters directly, so the new
	 * settings stay on it after the dialog closes.
	 */
	private HierarchyLayout hl;
	/**
	 * The component that Apply lays out with hl and then repaints.
	 */
	private JComponent container;
	JRadioButton rdoTopBottom = new JRadioButton();
	JRadioButton rdoBottomTop = new JRadioButton();
	JRadioButton rdoLeftRight = new JRadioButton();
	JRadioButton rdoRightLeft = new JRadioButton();
	JButton btnApply = new JButton();
	JTextField fldHGap = new JTextField();
	JTextField fldVGap = new JTextField();

	/**
	 * Any exception thrown while building or sizing the dialog is printed and swallowed, so the
	 * constructor still returns normally.
	 */
	public LayoutDialog(Frame frame, HierarchyLayout hl, JComponent container) {
		super(frame, "Adjust Layout Settings", false);
		try {
			this.hl = hl;
			this.container = container;
			jbInit();
			pack();
			// setSize replaces the packed size with a fixed 300 by 300, and the centring below
			// uses that final size. On a 1920 by 1080 screen the corner lands at (810, 390).
			this.setSize(300, 300);
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			this.setLocation((d.width - getSize().width)/2, (d.height - getSize().height)/2);
			// This runs after jbInit, so the gap document listeners already exist. Setting the
			// field text fires them and enables Apply, which loadDefaults then disables again.
			loadDefaults();
		}	catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception {
		JPanel pnlGap = new JPanel();
		JLabel lblVGap = new JLabel();
		JLabel lblHGap = new JLabel();
		JPanel pnlCenter = new JPanel();
		JPanel pnlSouth = new JPanel();
		JPanel pnlLine = new JPanel();
		JPanel pnlButtons = new JPanel();
		JPanel pnlDirection = new JPanel();
		JPanel pnlAlignment = new JPanel();
		ButtonGroup grp = new ButtonGroup();
		JRadioButton rdoCenter = new JRadioButton();
		JRadioButton rdoCorner = new JRadioButton();
		JButton btnOK = new JButton();
		JButton btnCancel = new JButton();
		pnlLine.setBorder(BorderFactory.createEtchedBorder());
		pnlLine.setMinimumSize(new Dimension(2, 2));
		pnlLine.setPreferredSize(new Dimension(2, 2));
		pnlSouth.setLayout(new BorderLayout());
		btnOK.setMnemonic('O');
		btnOK.setText("OK");
		// OK applies first and then disposes, so the chosen settings take effect before the window
		// closes.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnApply_actionPerformed(e);
				btnCancel_actionPerformed(e);
			}
		});
		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnApply.setMnemonic('A');
		btnApply.setText("Apply");
		// Apply starts disabled and is enabled only by a direction click or a gap edit.
		btnApply.setEnabled(false);
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnApply_actionPerformed(e);
			}
		});
		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlDirection.setBorder(BorderFactory.createCompoundBorder(
			new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1),
				"Direction"), BorderFactory.createEmptyBorder(0,
					5,0,5)));
		pnlDirection.setLayout(new GridLayout(4, 1));
		// One listener serves all four direction buttons, and any click enables Apply, even
		// re-selecting the direction that is already chosen.
		RadioSelectionListener rdoListener = new RadioSelectionListener();
		rdoTopBottom.setMnemonic('T');
		rdoTopBottom.setText("Top to Bottom");
		rdoTopBottom.addActionListener(rdoListener);
		rdoBottomTop.addActionListener(rdoListener);
		rdoLeftRight.addActionListener(rdoListener);
		rdoRightLeft.addActionListener(rdoListener);
		
		// Grouping the four buttons makes the direction choices mutually exclusive.
		grp.add(rdoTopBottom);
		rdoBottomTop.setMnemonic('B');
		rdoBottomTop.setText("Bottom to Top");
		grp.add(rdoBottomTop);
		rdoLeftRight.setMnemonic('L');
		rdoLeftRight.setText("Left to Right");
		grp.add(rdoLeftRight);
		rdoRightLeft.setMnemonic('R');
		rdoRightLeft.setText("Right to Left");
		grp.add(rdoRightLeft);
		// The alignment panel and both of its buttons are disabled, so the user cannot choose
		// them.
		pnlAlignment.setEnabled(false);
		pnlAlignment.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,
			1), "Alignment"));
		pnlAlignment.setToolTipText("Alignment setting will be made " + "available in future release");
		rdoCenter.setEnabled(false);
		rdoCenter.setMnemonic('N');
		rdoCenter.setText("Center in Panel");
		rdoCorner.setEnabled(false);
		rdoCorner.setMnemonic('P');
		rdoCorner.setText("Pull to Corner");
		pnlGap.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1),
			"Gap"));
		pnlGap.setLayout(new GridBagLayout());
		pnlCenter.setLayout(new BorderLayout());
		lblVGap.setDisplayedMnemonic('V');
		lblVGap.setText("Vertical Gap:");
		lblHGap.setToolTipText("");
		lblHGap.setDisplayedMnemonic('H');
		lblHGap.setText("Horizontal Gap:");
		fldHGap.setPreferredSize(new Dimension(10, 25));
		fldHGap.setToolTipText("Set horizontal gap between components");
		// Installing the filtered document replaces the field's original document, which is why
		// the gap listeners are attached only after both calls.
		fldHGap.setDocument(new TextFilter("0123456789", 2));
		fldVGap.setPreferredSize(new Dimension(10, 25));
		fldVGap.setToolTipText("Set vertical gap between components");
		fldVGap.setDocument(new TextFilter("0123456789", 2));
		
		// listeners go on the filtered documents installed above
		GapFieldListener gapFieldListener = new GapFieldListener();
		fldHGap.getDocument().addDocumentListener(gapFieldListener);
		fldVGap.getDocument().addDocumentListener(gapFieldListener);
		
		getContentPane().add(pnlCenter);
		pnlCenter.add(pnlDirection, BorderLayout.WEST);
		pnlDirection.add(rdoTopBottom, null);
		pnlDirection.add(rdoBottomTop, null);
		pnlDirection.add(rdoLeftRight, null);
		pnlDirection.add(rdoRightLeft, null);
		pnlCenter.add(pnlAlignment, BorderLayout.SOUTH);
		pnlAlignment.add(rdoCenter, null);
		pnlAlignment.add(rdoCorner, null);
		pnlCenter.add(pnlGap, BorderLayout.CENTER);
		// The rows run horizontal label (0), horizontal field (1), vertical label (2) and vertical
		// field (3). The fields get weightx 1.0 and HORIZONTAL fill, so they stretch with the
		// panel width.
		pnlGap.add(lblVGap, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 5, 10), 0, 0));
		pnlGap.add(lblHGap, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 10, 5, 0), 0, 0));
		pnlGap.add(fldVGap, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 10, 10), 0, 0));
		pnlGap.add(fldHGap, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 10, 10), 0, 0));
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(pnlLine, BorderLayout.NORTH);
		pnlSouth.add(pnlButtons, BorderLayout.CENTER);
		pnlButtons.add(btnOK, null);
		pnlButtons.add(btnCancel, null);
		pnlButtons.add(btnApply, null);
	}
	/**
	 * The selected button is mapped to a direction constant, and LEFT_TO_RIGHT is the fallback
	 * when no other button is selected.
	 */
	void btnApply_actionPerformed(ActionEvent e) {
		if(rdoBottomTop.isSelected()) hl.setLayoutDirection(HierarchyLayout.BOTTOM_TO_TOP);
		else if(rdoTopBottom.isSelected()) hl.setLayoutDirection(HierarchyLayout.TOP_TO_BOTTOM);
		else if(rdoRightLeft.isSelected()) hl.setLayoutDirection(HierarchyLayout.RIGHT_TO_LEFT);
		else hl.setLayoutDirection(HierarchyLayout.LEFT_TO_RIGHT);
		
		// Each gap is parsed on its own. Empty text makes parseInt throw, so an empty field
		// skips only its own gap.
		try{
			int vgap = Integer.parseInt(fldVGap.getText());
			hl.setVGap(vgap);
		}catch( NumberFormatException ex ){
			//ignore
		}
		try{
			int hgap = Integer.parseInt(fldHGap.getText());
			hl.setHGap(hgap);
		}catch( NumberFormatException ex ){
			//ignore
		}
		// Laying out the container explicitly and repainting it shows the new settings now.
		hl.layoutContainer(container);
		container.repaint();
		// Disabling Apply marks the current control values as already applied.
		btnApply.setEnabled(false);
	}
	/**
	 * Settings already written by Apply are not rolled back when the dialog closes.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}
	
	private void loadDefaults(){
		fldHGap.setText( hl.getHGap() + "");
		fldVGap.setText( hl.getVGap() + "");
		// Any direction other than the three named cases selects Left to Right. This matches the
		// fallback in Apply, so opening the dialog and applying it at once leaves the direction
		// unchanged.
		switch(hl.getLayoutDirection()){
			case HierarchyLayout.BOTTOM_TO_TOP:
				rdoBottomTop.setSelected(true);
				break;
			case HierarchyLayout.TOP_TO_BOTTOM:
				rdoTopBottom.setSelected(true);
				break;
			case HierarchyLayout.RIGHT_TO_LEFT:
				rdoRightLeft.setSelected(true);
				break;
			default:
				rdoLeftRight.setSelected(true);
		}
		// loading the defaults is not a change to apply
		btnApply.setEnabled(false);
	}
	
	/**
	 * Enables Apply whenever a direction button fires an action.
	 */
	private class RadioSelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			btnApply.setEnabled(true);
		}
	}
	
	/**
	 * Typing into or deleting from either gap field enables Apply.
	 */
	private class GapFieldListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e){
			btnApply.setEnabled(true);
		}
		public void removeUpdate(DocumentEvent e){
			btnApply.setEnabled(true);
		}	

		/**
		 * changedUpdate reports attribute changes rather than text edits, so it leaves Apply as it
		 * is.
		 */
		public void changedUpdate(DocumentEvent e){
		}
	}
}
