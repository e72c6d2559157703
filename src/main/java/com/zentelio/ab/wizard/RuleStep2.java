package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.rule.RulePnl;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.business.BusinessObject;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the second rule wizard step: a tree from RulePnl.getBusinessObjectsTreeModel in which the
 * user picks the object a rule belongs to. Each selection joins the path below the hidden root
 * into a dotted class name and loads it by reflection. It then fires OBJECT_PACKAGE and
 * RULE_OBJECT, the same keys RuleStep3.start and RuleStep4.start read from their WizardData.
 * isNextAllowed reports the flag set while handling the latest selection, and start does nothing,
 * so the tree keeps its state across visits.
 */
public class RuleStep2 extends WizardStepPnl implements IWizardConstants
{
	
	JTree treeObject = new JTree();
	/**
	 * Written only by the tree listener and read by isNextAllowed; false until a loadable
	 * BusinessObject class is selected.
	 */
	boolean nextIsAllowed;
	
	public RuleStep2()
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
	    JPanel pnlObjects = new JPanel();
	    JLabel lblObject = new JLabel();
	    JScrollPane paneObject = new JScrollPane();
	    JTextArea lblInstruct = new JTextArea();
	    JPanel pnlCenter = new JPanel();
	    JPanel pnlNorth = new JPanel(new BorderLayout());
	    JPanel pnlBufferLeft = new JPanel();
	    JPanel pnlBufferRight = new JPanel();
	    JLabel lblHeader = new JLabel("Choose Desired Action:");
	    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	    lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
	    lblHeader.setText("Choose Rule Owner:");
	    lblInstruct.setText("A rule is assigned to a business object.  " +
			"The object will check its rules before performing functions.  " +
			"Choose an object to assign a rule to from within a list of available packages containing business objects."
		);
	    lblInstruct.setLineWrap(true);
	    lblInstruct.setWrapStyleWord(true);
	    lblInstruct.setToolTipText("");
	    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
	    lblInstruct.setEditable(false);
	    lblInstruct.setOpaque(false);
	    lblInstruct.setEnabled(false);
	    pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Select Business Object"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	    pnlCenter.setLayout(new BorderLayout());
	    pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
	    pnlBufferRight.setPreferredSize(new Dimension(30, 10));
	    lblObject.setText("Objects:");
	    pnlObjects.setLayout(new BorderLayout());
	    this.add(pnlCenter, BorderLayout.CENTER);
	    pnlCenter.add(pnlObjects, BorderLayout.CENTER);
	    pnlObjects.add(lblObject, BorderLayout.NORTH);
	    pnlObjects.add(paneObject, BorderLayout.CENTER);
	    paneObject.getViewport().add(treeObject, null);
	    this.add(pnlNorth, BorderLayout.NORTH);
	    pnlNorth.add(lblHeader, BorderLayout.NORTH);
	    pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
	    pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
	    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
	    // The tree model is set once, here in the constructor; start leaves it alone.
	    treeObject.setModel(RulePnl.getBusinessObjectsTreeModel());
	    // Rows are expanded while the root is still visible, so row 0 is the root and row 1 its
	    // first child; hiding the root afterwards keeps those nodes open.
	    treeObject.expandRow(0);
	    treeObject.expandRow(1);
	    treeObject.setRootVisible(false);
	    treeObject.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    
		treeObject.addTreeSelectionListener(new TreeSelectionListener()
		{
			
			public void valueChanged(TreeSelectionEvent e)
			{
				if (treeObject.getSelectionCount() > 0){
					String packageName;
					String className;
					TreePath tp = treeObject.getSelectionPath();

					if (tp != null)
					{
						Object[] array = tp.getPath();

						if (array.length > 0)
						{
							// Index 0 is the hidden root and is left out; e.g. a path root > com >
							// shop > Customer gives com.shop.Customer.
							StringBuffer buf = new StringBuffer(array[1].toString());
						
							for (int i = 2; i < array.length; i++)
							{
								buf.append("." + array[i]);
							}

							packageName = "";
							className = "";
								
							try
							{
								// className is assigned before the class is loaded, so if loading
								// fails, as for a package node, the finally block still sends the
								// dotted path as RULE_OBJECT with an empty package.
								className = buf.toString();
								Class cls = Class.forName(className);
								// Only BusinessObject or its subtypes enable Next; any other class
								// that loads leaves the flag false.
								nextIsAllowed = BusinessObject.class.isAssignableFrom(cls);

								// For CMSMenuOption a warning is shown, packageName stays empty
								// and className keeps the full dotted name, while the flag set
								// just above is left as it is.
								if (CMSMenuOption.class == cls){
									JOptionPane.showMessageDialog(RuleStep2.this, "Please use the Business Rules view to generate rules for CMSMenuOption.", "CMSMenuOption Not Allowed", JOptionPane.WARNING_MESSAGE);
								}
								else{
									packageName = cls.getPackage().getName();
									// The package comes from the loaded class and the name from
									// AppHelper.getClassName applied to the dotted path; RuleStep3
									// later joins these two with a dot to load the class again.
									className = AppHelper.getClassName(className);
								}
							}
							catch (Exception ex)
							{
								nextIsAllowed = false;
							}
							finally
							{
								// Because this runs in finally, both keys are sent for each
								// selection that reaches this block, loaded or not, replacing the
								// object sent for the previous selection.
								fireWizardDataUpdate(new WizardDataEvent(RuleStep2.this, 0, "OBJECT_PACKAGE", packageName));
								fireWizardDataUpdate(new WizardDataEvent(RuleStep2.this, 0, "RULE_OBJECT", className));
							}
						}
					}
				}
			}
		});
	}



	
	public int getStep()
	{
		return 2;
	}
	
	public boolean isNextAllowed()
	{
		return nextIsAllowed;
	}
	
	@Override
	public java.awt.Dimension getPreferredSize()
	{
		return RuleWizard.PANEL_SIZE;
	}
	
	public void start(WizardData data)
	{
	}
}
