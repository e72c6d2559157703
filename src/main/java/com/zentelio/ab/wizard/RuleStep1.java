/*
 * Shows the first step of the rule wizard: a single-selection list of rule packages taken from the
 * comma-separated rule.package system property. start refills the list each time the step is
 * shown. Each selection change fires a WizardDataEvent under the key RULE_PACKAGE carrying the
 * selected package, or null when the selection is cleared. Next is enabled only while a package is
 * selected, and Previous never is. The panel takes its preferred size from RuleWizard.PANEL_SIZE.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RuleStep1 extends WizardStepPnl implements IWizardConstants
{
	
	/**
	 * Backing model for lstPackage. start clears and refills it, so it holds the property's
	 * contents as of the last time the step was started.
	 */
	DefaultListModel model = new DefaultListModel();
	JList lstPackage = new JList(model);
	
	public RuleStep1()
	{
		try
		{
			// Any exception while building the layout is swallowed, so the panel can come up
			// partly built without any error being reported.
			jbInit();
		}catch(Exception ex)
		{
		}
	}



    private void jbInit()
	{
	    this.setLayout(new BorderLayout());
	    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    JLabel lblPackages = new JLabel();
	    JScrollPane panePackage = new JScrollPane();
	    JTextArea lblInstruct = new JTextArea();
	    JPanel pnlCenter = new JPanel();
	    JPanel pnlNorth = new JPanel(new BorderLayout());
	    JPanel pnlBufferLeft = new JPanel();
	    JPanel pnlBufferRight = new JPanel();
	    // The text given here is replaced by setText below; only the border and icon set on this
	    // label take effect.
	    JLabel lblHeader = new JLabel("Choose Desired Action:");

	    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	    lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
	    lblHeader.setText("Create a new Business Rule:");
	    lblInstruct.setText("This wizard will walk you through creating and assigning a new rule.  " +
			"Rules that make decisions about similar aspects of business are grouped into packages.  " +
			 "First select which package this rule should be put into."
		);
	    lblInstruct.setLineWrap(true);
	    lblInstruct.setWrapStyleWord(true);
	    // A disabled, non-editable, transparent JTextArea acts as a word-wrapping label, and
	    // copying the header's colour as the disabled text colour keeps it from looking greyed
	    // out.
	    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
	    lblInstruct.setEditable(false);
	    lblInstruct.setOpaque(false);
	    lblInstruct.setEnabled(false);
	    pnlCenter.setBorder(
			BorderFactory.createCompoundBorder(
		       new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Select Rule Package"),
		       BorderFactory.createEmptyBorder(20, 20, 20, 20)
			)
		);
	    pnlCenter.setLayout(new BorderLayout());
	    pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
	    pnlBufferRight.setPreferredSize(new Dimension(30, 10));
	    lblPackages.setText("Rule Packages:");
	    lstPackage.setToolTipText("All known packages containing rules");
	    this.add(pnlCenter, BorderLayout.CENTER);
	    pnlCenter.add(lblPackages, BorderLayout.NORTH);
	    pnlCenter.add(panePackage, BorderLayout.CENTER);
	    panePackage.getViewport().add(lstPackage, null);
	    this.add(pnlNorth, BorderLayout.NORTH);
	    pnlNorth.add(lblHeader, BorderLayout.NORTH);
	    pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
	    pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
	    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
	    lstPackage.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    
		lstPackage.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Fires on every selection change, including adjusting events while the mouse
				// drags, so the same package can be sent more than once; a cleared selection sends
				// null.
				fireWizardDataUpdate(new WizardDataEvent(RuleStep1.this, 0, "RULE_PACKAGE", lstPackage.getSelectedValue()));
			}
		});
	    }



	
	public int getStep()
	{
		return 1;
	}
	
	public boolean isNextAllowed()
	{
		// getSelectedIndex is -1 when nothing is selected, which includes the moment right after
		// start empties the model.
		return lstPackage.getSelectedIndex() > -1;
	}
	
	public boolean isPreviousAllowed()
	{
		// getStep is 1 and this always returns false, so this step never allows going back.
		return false;
	}
	
	@Override
	public java.awt.Dimension getPreferredSize()
	{
		return RuleWizard.PANEL_SIZE;
	}
	
	public void start(WizardData data)
	{
		String rulePackage = System.getProperty("rule.package");
		StringTokenizer tok;

		model.removeAllElements();
		// Splits on commas only, with no trimming: "a.rules,b.rules" gives two entries, while
		// "a.rules, b.rules" gives a second entry with a leading space.
		tok = new StringTokenizer(rulePackage, ",");

		while(tok.hasMoreElements()){
			model.addElement((String)tok.nextElement());
		}
	}
}
