/*
 * Shows a dialog that lets the user pick one applet from a tree built out of the fully qualified
 * class names held by AppletModel. The constructor lays out the components, fixes the size and
 * then fills the tree. OK, Enter or a double click on an applet leaf stores the chosen applet and
 * disposes the dialog, while Cancel clears it, and callers read the result through getCMSApplet
 * once the dialog has closed. The Class Name check box switches the shared static AppletModel
 * view, which both re-sorts the model and changes how the renderer labels applet leaves.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.swing.CMSApplet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AppletDlg extends JDialog
{
	/**
	 * Applet confirmed by OK; stays null until an applet leaf is confirmed and is reset by Cancel.
	 */
	private CMSApplet theApplet;
	JButton btnCancel = new JButton();
	JButton btnOK = new JButton();
	private DefaultTreeModel model;
	JTree treeApplets = new JTree();
	JCheckBox chkClass = new JCheckBox();
	
	public AppletDlg(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		try
		{
			jbInit();
			pack();
			// Replaces the packed size with a fixed 300 by 500, which setVisible then uses to
			// center the dialog.
			setSize(300,500);

			// loadApplets drops the first segment of every class name, so this root node stands in
			// for that segment and all applets hang below it.
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("com",true);
			model = new DefaultTreeModel(rootNode);
			treeApplets.setModel(model);
			loadApplets(rootNode);
		}
		catch (Exception ex)
		{
			// A failure here is printed and the constructor returns normally, so the dialog may
			// show with a partly filled tree.
			ex.printStackTrace();
		}
	}
	
	void jbInit() throws Exception
	{
		JPanel pnlToolBar = new JPanel();
		JPanel pnlCenter = new JPanel();
		JPanel pnlSouth = new JPanel();
		JPanel pnlLine = new JPanel();
		JScrollPane paneApplet = new JScrollPane(treeApplets);
		
		pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT,5,2));

		// Create and configure buttons
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												btnCancel_actionPerformed(e);
											}
										});

		btnOK.setMnemonic(KeyEvent.VK_O);
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{
											btnOK_actionPerformed(e);
										}
									});

		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		pnlSouth.setLayout(new BorderLayout());
		// The 2-pixel etched panel placed above the buttons serves as a separator line.
		pnlLine.setBorder(BorderFactory.createEtchedBorder());
		pnlLine.setPreferredSize(new Dimension(2,2));

		chkClass.setMnemonic(KeyEvent.VK_N);
		chkClass.setText("Class Name");
		chkClass.addActionListener(new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												chkClass_actionPerformed(e);
											}
										});

		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(paneApplet,BorderLayout.CENTER);
		getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(pnlLine,BorderLayout.NORTH);
		pnlSouth.add(pnlToolBar,BorderLayout.CENTER);
		pnlToolBar.add(chkClass, null);
		pnlToolBar.add(btnOK, null);
		pnlToolBar.add(btnCancel, null);

		treeApplets.setCellRenderer(new AppletTreeRenderer());
		treeApplets.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeApplets.addMouseListener(new MouseAdapter()
										{
											// Row 0 is the root, so only rows above 0 qualify, and
											// only nodes whose user object is a CMSApplet (the
											// leaves set by loadApplets) count; doClick then runs
											// the same OK handler as the button.
											public void mouseClicked(MouseEvent e)
											{
												// When an applet is double clicked, quit!
												if(e.getClickCount() == 2 && treeApplets.getRowForLocation(e.getX(),e.getY()) > 0
													&& ((DefaultMutableTreeNode)treeApplets.getPathForLocation(e.getX(),e.getY()).getLastPathComponent()).getUserObject() instanceof CMSApplet)
													btnOK.doClick();
											}
										});

		// AppletModel's view is static, so the check box starts in whatever mode was last chosen
		// anywhere in the program.
		chkClass.setSelected(AppletModel.getView() == AppletModel.CLASS);
		
		// Makes Enter in the dialog trigger OK.
		getRootPane().setDefaultButton(btnOK);
	}
	
	//Overridden so the dialog is centered on the screen when shown.
	public void setVisible(boolean visible)
	{
		// Centers using the current size, e.g. a 300 by 500 dialog on a 1920 by 1080 screen is
		// placed at (810, 290).
		if (visible)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			setLocation((d.width-getSize().width)/2, (d.height-getSize().height)/2);
		}
		
		super.setVisible(visible);
	}
	
	public CMSApplet getCMSApplet()
	{
		return (theApplet);
	}

	void btnCancel_actionPerformed(ActionEvent e)
	{
		// Clearing here makes getCMSApplet return null after a cancel even if an earlier OK had
		// stored an applet.
		theApplet = null;
		dispose();
	}

	void btnOK_actionPerformed(ActionEvent e)
	{
		// With no selection, or with a package node selected, theApplet keeps its previous value
		// (null for a fresh dialog) and the dialog still closes.
		TreePath tp = treeApplets.getSelectionPath();
		
		if(tp != null)
		{
			Object[] array = tp.getPath();
			int length = array.length;

			if(length > 0)
			{
				Object value = ((DefaultMutableTreeNode)array[length-1]).getUserObject();
				
				if(value instanceof CMSApplet)
					theApplet = (CMSApplet)value;
			}
		}
		
		dispose();
	}

	void chkClass_actionPerformed(ActionEvent e)
	{
		if(chkClass.isSelected())
			AppletModel.setView(AppletModel.CLASS);
		else
			AppletModel.setView(AppletModel.SCREEN);

		// Every node is reported changed so the tree asks the renderer again for text and widths
		// in the new view; setView has already re-sorted AppletModel.
		Enumeration nodes = ((DefaultMutableTreeNode)model.getRoot()).breadthFirstEnumeration();
		while(nodes.hasMoreElements())
			model.nodeChanged((DefaultMutableTreeNode)nodes.nextElement());
		repaint();
	}

	private void loadApplets(DefaultMutableTreeNode rootNode)
	{
		// Applets arrive in fully qualified class-name order. Each name is split on dots and
		// walked down the tree, reusing a child whose user object equals the segment and creating
		// nodes for the rest; only the node for the last segment gets the applet itself as its
		// user object.
		CMSApplet[] applets = AppletModel.getAllApplets();
		
		for(int i = 0; i < applets.length; i++)
		{
			String className = applets[i].getClass().getName();
			StringTokenizer tok = new StringTokenizer(className,".");
			DefaultMutableTreeNode aChild;
			DefaultMutableTreeNode currentNode = rootNode;
			
			// The first segment is skipped because the root already represents it; for
			// com.x.y.Editor the path built is x, then y, then a leaf holding the applet.
			tok.nextToken();

			parseNodes:
			while(tok.hasMoreTokens())
			{
				String key = tok.nextToken();

				// Children are scanned from the end; on a match, continue parseNodes moves on to
				// the next segment without creating a node.
				for(int j = currentNode.getChildCount()-1; j >= 0; j--)
				{
					if(((DefaultMutableTreeNode)currentNode.getChildAt(j)).getUserObject().equals(key))
					{
						currentNode = (DefaultMutableTreeNode)currentNode.getChildAt(j);
						continue parseNodes;
					}
				}
			
				aChild = new DefaultMutableTreeNode(key);

				if(!tok.hasMoreTokens())
					aChild.setUserObject(applets[i]);

				currentNode.add(aChild);
				currentNode = aChild;
			}
		}
		
		// Each expansion inserts that node's children directly below it, so expanding rows 0 to 3
		// in turn opens the root and then follows its first child down three more levels.
		treeApplets.expandRow(0);
		treeApplets.expandRow(1);
		treeApplets.expandRow(2);
		treeApplets.expandRow(3);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// CLASS: AppletTreeRenderer
	//
	// DESCRIPTION: Tree cell renderer for applets.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	private class AppletTreeRenderer extends DefaultTreeCellRenderer
	{
		public AppletTreeRenderer()
		{
			super();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// Package nodes keep the segment text set by the default renderer; only applet leaves
			// are relabelled.
			Object node = ((DefaultMutableTreeNode)value).getUserObject();
			
			if(node instanceof CMSApplet)
			{
				// SCREEN shows the applet's screen name; CLASS and any other view value use
				// AppHelper.getClassName on the full class name.
				switch(AppletModel.getView())
				{
				case AppletModel.SCREEN:
					setText(((CMSApplet)node).getScreenName());
					break;
				
				default:
				case AppletModel.CLASS:
					setText(AppHelper.getClassName(node.getClass().getName()));
					break;
				}
			}
			
			return(this);
		}
	}
}
