/*
 * Shows the fourth rule wizard step, where the user names the new rule class. start puts the
 * owning object from RULE_OBJECT and the chosen method from RULE_METHOD into read-only labels and
 * moves focus to the name field. If no method was passed, it shows an error and fires a
 * WizardDataEvent carrying -1 instead. Each insertion or removal in the name field fires the
 * field's full current text under RULE_CLASSNAME. Next is allowed once the name begins with a
 * character that can start a Java identifier.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleStep4 extends WizardStepPnl implements IWizardConstants
{
	
	JLabel fldMethod = new JLabel();
	JLabel fldParent = new JLabel();
	JTextField fldClass = new JTextField();
	
	public RuleStep4()
	{
		try
		{
			jbInit();
		}catch(Exception ex)
		{
		}
	}



    private void jbInit()
	{
	    this.setLayout(new BorderLayout());
	    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    JLabel lblParent = new JLabel();
	    JLabel lblMethod = new JLabel();
	    JLabel lblClass = new JLabel();
	    JTextArea lblInstruct = new JTextArea();
	    JPanel pnlCenter = new JPanel();
	    JPanel pnlNorth = new JPanel(new BorderLayout());
	    JPanel pnlBufferLeft = new JPanel();
	    JPanel pnlBufferRight = new JPanel();
	    JLabel lblHeader = new JLabel("Choose Desired Action:");
	    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	    lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
	    lblHeader.setText("Enter a Name:");
	    lblInstruct.setText("A rule will know about any information within the object it is assigned to and will make some decision about it.  " +
			"Enter a class name that reflects that decision.\ne.g. LayawayCustomerHasValidPhoneNumber.");
	    lblInstruct.setLineWrap(true);
	    lblInstruct.setWrapStyleWord(true);
	    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
	    lblInstruct.setEditable(false);
	    lblInstruct.setOpaque(false);
	    lblInstruct.setEnabled(false);
	    pnlCenter.setLayout(new GridBagLayout());
	    pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Select Rule Package"), BorderFactory.createEmptyBorder(- 5, 20, 5, 20)));
	    pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
	    pnlBufferRight.setPreferredSize(new Dimension(30, 10));
	    lblParent.setText("Parent:");
	    lblMethod.setText("Method:");
	    fldMethod.setEnabled(false);
	    // fldMethod and fldParent are disabled JLabels given the text field's border, so they look
	    // like fields the user cannot edit.
	    fldMethod.setBorder(fldClass.getBorder());
	    fldMethod.setToolTipText("Method selected to have rule assigned to it");
	    // A single space rather than empty text gives the label one line of height before start
	    // fills it.
	    fldMethod.setText(" ");
	    fldParent.setEnabled(false);
	    fldParent.setBorder(fldClass.getBorder());
	    fldParent.setToolTipText("Business object that contains above method");
	    fldParent.setText(" ");
	    lblClass.setDisplayedMnemonic('S');
	    lblClass.setLabelFor(fldClass);
	    lblClass.setText("Class Name:");
	    fldClass.setToolTipText("Enter a non-qualified class name (class name minus package)");
	    this.add(pnlCenter, BorderLayout.CENTER);
	    pnlCenter.add(lblMethod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	    pnlCenter.add(fldMethod, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
	    pnlCenter.add(lblParent, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	    pnlCenter.add(fldParent, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
	    pnlCenter.add(lblClass, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	    pnlCenter.add(fldClass, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 3));
	    this.add(pnlNorth, BorderLayout.NORTH);
	    pnlNorth.add(lblHeader, BorderLayout.NORTH);
	    pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
	    pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
	    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
	    // The document is a TextFilter built from the ASCII letters, digits and underscore. It is
	    // set before the listener below is added, because a listener added earlier would stay on
	    // the replaced document.
	    fldClass.setDocument(new TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_"));
	    
		fldClass.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				// insertUpdate and removeUpdate both send the whole text, not the change, so the
				// latest event carries what the field holds; typing "Rule" fires four events, the
				// last with "Rule".
				fireWizardDataUpdate(new WizardDataEvent(RuleStep4.this, 0, "RULE_CLASSNAME", fldClass.getText()));
			}
			public void removeUpdate(DocumentEvent e)
			{
				fireWizardDataUpdate(new WizardDataEvent(RuleStep4.this, 0, "RULE_CLASSNAME", fldClass.getText()));
			}
			// Attribute changes do not alter the text, so nothing is sent.
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}



	
	public int getStep()
	{
		return 4;
	}
	
	public boolean isNextAllowed()
	{
		// A non-empty name whose first character can start a Java identifier enables Next.
		String text = fldClass.getText();
		// e.g. "HasPhone" passes and "9Rule" fails on its leading digit; an empty field fails the
		// length check before charAt is reached.
		return text.length() > 0 && Character.isJavaIdentifierStart(text.charAt(0));
	}
	
	@Override
	public java.awt.Dimension getPreferredSize()
	{
		return RuleWizard.PANEL_SIZE;
	}
	
	public void start(WizardData data)
	{
		// Shows whatever RULE_OBJECT holds, which after a class that failed to load in RuleStep2
		// is the dotted tree path.
		fldParent.setText((String)data.get("RULE_OBJECT"));
		Method method = (Method)data.get("RULE_METHOD");
		
		if (method != null){
			fldMethod.setText(method.getName());
			// Selecting the existing text before focusing lets a returning user type over a name
			// entered on an earlier visit.
			fldClass.selectAll();
			fldClass.requestFocus();
		}
		else{
			JOptionPane.showMessageDialog(RuleStep4.this, "The method to assign was not found!", "Missing Method", JOptionPane.ERROR_MESSAGE);
			// This event carries only the code -1, with no key or value, and the labels filled
			// above keep their text.
			fireWizardDataUpdate(new WizardDataEvent(RuleStep4.this, -1));
		}
	}
}
