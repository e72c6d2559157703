/*
 * Shows the third rule wizard step: a list of the chosen business object's methods to which a rule
 * can be attached. start rebuilds the class name from the OBJECT_PACKAGE and RULE_OBJECT wizard
 * data and loads it by reflection. It then lists each public method other than executeRule whose
 * first declared exception is com.zentelio.cr.rules.BusinessRuleException, sorted with
 * AppHelper.MethodComparator and drawn by AppHelper.MethodListRenderer. Selecting a method fires
 * its parameter types under RULE_METHOD_PARAMS and then the Method itself under RULE_METHOD. Next
 * is allowed only while a method is selected.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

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

public class RuleStep3 extends WizardStepPnl implements IWizardConstants
{
	
	/**
	 * Shows the owning object's name; start rewrites it on every visit.
	 */
	JLabel lblParent = new JLabel();
	DefaultListModel model = new DefaultListModel();
	/**
	 * The model holds java.lang.reflect.Method objects rather than strings, which is why the
	 * listener casts and a method renderer is installed.
	 */
	JList lstMethods = new JList(model);
	
	public RuleStep3()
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
	    JScrollPane paneMethod = new JScrollPane();
	    JLabel lblMethod = new JLabel();
	    JPanel pnlHeader = new JPanel();
	    JTextArea lblInstruct = new JTextArea();
	    JPanel pnlCenter = new JPanel();
	    JPanel pnlNorth = new JPanel(new BorderLayout());
	    JPanel pnlBufferLeft = new JPanel();
	    JPanel pnlBufferRight = new JPanel();
	    JLabel lblHeader = new JLabel("Choose Desired Action:");
	    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	    lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
	    lblHeader.setText("Choose a Method:");
	    lblInstruct.setText("A rule determines whether an action should be allowed " +
			"to be performed.  Business Objects perform actions by invoking an appropriate method within itself.  " +
			"Choose which method  to assign this rule to.");
	    lblInstruct.setLineWrap(true);
	    lblInstruct.setWrapStyleWord(true);
	    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
	    lblInstruct.setEditable(false);
	    lblInstruct.setOpaque(false);
	    lblInstruct.setEnabled(false);
	    pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Select Method"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
	    pnlCenter.setLayout(new BorderLayout());
	    pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
	    pnlBufferRight.setPreferredSize(new Dimension(30, 10));
	    lblMethod.setText("Methods:");
	    lblMethod.setLabelFor(lstMethods);
	    lblParent.setPreferredSize(new Dimension(10, 25));
	    lblParent.setToolTipText("Business object class name");
	    lblParent.setText("Parent:");
	    pnlHeader.setLayout(new BorderLayout());
	    lstMethods.setToolTipText("All methods that can have rules assigned to it");
	    this.add(pnlCenter, BorderLayout.CENTER);
	    pnlCenter.add(paneMethod, BorderLayout.CENTER);
	    paneMethod.getViewport().add(lstMethods, null);
	    pnlCenter.add(pnlHeader, BorderLayout.NORTH);
	    pnlHeader.add(lblMethod, BorderLayout.CENTER);
	    pnlHeader.add(lblParent, BorderLayout.NORTH);
	    this.add(pnlNorth, BorderLayout.NORTH);
	    pnlNorth.add(lblHeader, BorderLayout.NORTH);
	    pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
	    pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
	    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
	    lstMethods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    lstMethods.setCellRenderer(new AppHelper.MethodListRenderer());
	    
		lstMethods.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// getSelectedValue is null when the selection is cleared, as start does before
				// rebuilding the model, and then no event is fired.
				Method method = (Method)lstMethods.getSelectedValue();

				if (method != null){
					// Parameter types go out first, so by the time RULE_METHOD is sent the
					// matching RULE_METHOD_PARAMS has already been sent.
					fireWizardDataUpdate(new WizardDataEvent(RuleStep3.this, 0, "RULE_METHOD_PARAMS", method.getParameterTypes()));
					fireWizardDataUpdate(new WizardDataEvent(RuleStep3.this, 0, "RULE_METHOD", method));
				}
			}
		});
	}



	
	public int getStep()
	{
		return 3;
	}

	public boolean isNextAllowed()
	{
		return lstMethods.getSelectedIndex() > -1;
	}

	@Override
	public java.awt.Dimension getPreferredSize()
	{
		return RuleWizard.PANEL_SIZE;
	}

	public void start(WizardData data)
	{
		String packageName = (String)data.get("OBJECT_PACKAGE");
		String ruleObject = (String)data.get("RULE_OBJECT");
		lblParent.setText("Parent:  " + ruleObject);
		// Clearing first stops a method from an earlier visit staying selected, and because the
		// listener skips null, this reset sends no event.
		lstMethods.clearSelection();
	
		try
		{
			model.removeAllElements();
		
			// e.g. OBJECT_PACKAGE "com.shop" and RULE_OBJECT "Customer" load com.shop.Customer; an
			// empty package gives ".Customer", which fails to load and leaves the list empty.
			Class cls = Class.forName(packageName + "." + ruleObject);
			// getMethods returns public methods only, inherited ones included, so a public method
			// declared in a superclass can also be listed.
			Method[] methods = cls.getMethods();
			Class[] exp;
			//
			// Only find methods whose first declared exception is a BusinessRuleException...
			//
			ArrayList aList = new ArrayList();
		
			for (int x = 0; x < methods.length; x++)
			{
				// executeRule is left out even when it declares the exception.
				if (!methods[x].getName().equals("executeRule"))
				{
					exp = methods[x].getExceptionTypes();
                  // y is always 0, so only the first entry of the throws clause is checked: a
                  // method declaring IOException before BusinessRuleException is not listed, and
                  // one declaring no exceptions fails the length check.
                  int y = 0;
                  if(y < exp.length && exp[y].getName().equals("com.zentelio.cr.rules.BusinessRuleException"))
                  {
                    aList.add(methods[x]);
                  }
				} 
            
			}
         
         // Sorting happens on the collected list before anything enters the model, so the list
         // appears in MethodComparator order.
         Collections.sort(aList, new AppHelper.MethodComparator());

         for(int i = 0; i < aList.size(); i++)
         {
           model.addElement(aList.get(i));
         }

		}catch(Exception ex)
		{
			// Any failure, such as a class that will not load, is only printed; the model was
			// already emptied, so the step shows no methods and Next stays disabled.
			System.out.println("Exception RuleStep3.start()->" + ex);
		}
	}
}
