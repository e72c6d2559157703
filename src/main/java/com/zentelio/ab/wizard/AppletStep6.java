/*
 * Wizard step that lets the user pick which button of a parent applet's menu the new child applet
 * is attached to. start reads the parent class name from the wizard data and launches an
 * AppletSourceThread, which calls back into the ISourceListener methods here. Each menu it reports
 * is added to the list, and the first one is selected with its options shown in the table.
 * Selecting a menu publishes it as ADD_TO_MENU and selecting a row publishes it as
 * ASSIGN_CHILD_TO_BUTTON. stop then copies the table's row order back into that menu.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.applet.AppletSourceThread;
import com.zentelio.ab.applet.ISourceListener;
import com.zentelio.ab.menu.MenuModel;
import com.zentelio.ab.menu.MenuOptionDlg;
import com.zentelio.ab.menu.MenuOptionModel;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

public class AppletStep6 extends WizardStepPnl implements ISourceListener, IWizardConstants {

	JPanel pnlCenter = new JPanel(new BorderLayout());
	JTextArea lblInstruct = new JTextArea();
	JLabel lblHeader = new JLabel();
	JPanel pnlButtons = new JPanel();
	JPanel pnlList = new JPanel();
	JPanel pnlNorth = new JPanel(new BorderLayout());
	JButton btnAdd = new JButton();
	JButton btnDown = new JButton();
	JButton btnUp = new JButton();
	/**
	 * Holds the menus reported by the source thread; the selected one decides which options fill
	 * modelOpt.
	 */
	MenuModel modelMenu = new MenuModel();
	JList lstMenu = new JList(modelMenu);
	JScrollPane paneList = new JScrollPane(lstMenu);
	/**
	 * Options of the selected menu in display order; stop writes this order back into the menu, so
	 * the Up/Down buttons change it by moving rows here.
	 */
	MenuOptionModel modelOpt = new MenuOptionModel();
	JTable tblOpt = new JTable(modelOpt);
	JScrollPane paneTable = new JScrollPane(tblOpt);
	JLabel lblParent = new JLabel();

	public AppletStep6() {
		try {jbInit();}catch (Exception ex){ex.printStackTrace();}
	}

	private void jbInit() {
		this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		this.setLayout(new BorderLayout());
		JPanel pnlWest = new JPanel();
		JPanel pnlEast = new JPanel();

		lblHeader.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		lblHeader.setText("Select Button to Assign:");
		lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());

		lblInstruct.setLineWrap(true);
		lblInstruct.setWrapStyleWord(true);
		lblInstruct.setDisabledTextColor(lblHeader.getForeground());
		lblInstruct.setEditable(false);
		lblInstruct.setOpaque(false);
		lblInstruct.setBorder(null);
		lblInstruct.setEnabled(false);
		lblInstruct.setText("Pick which button the new applet "+
							"should be assigned  to.  If necessary "+
							"add a new button to the menu.");

		pnlCenter.setBorder(BorderFactory.createCompoundBorder( new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Pick Button"),
																BorderFactory.createEmptyBorder(0,10,0,10)));
		pnlWest.setPreferredSize(new Dimension(30, 50));
		pnlEast.setPreferredSize(new Dimension(30, 50));

		btnAdd.setEnabled(false);
    btnAdd.setToolTipText("Add an existing or new button to the menu");
    btnAdd.setMnemonic('A');
		btnAdd.setText("Add Button");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e);
			}
		});

		btnDown.setEnabled(false);
    btnDown.setToolTipText("Move the selected button down a position");
    btnDown.setMnemonic('D');
		btnDown.setText("Move Down");
		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = tblOpt.getSelectedRow();
				// The last row cannot move further down: with 3 rows, row 2 returns here, while
				// row 1 is removed and reinserted at index 2.
				if ( (row < 0) || (row >= modelOpt.getRowCount()-1))
					return;
				CMSMenuOption option = modelOpt.getCMSMenuOption(row);
				modelOpt.removeRow(row);
				modelOpt.insertRow(option,row+1);
				// Reselecting the moved row fires tblOpt_valueChanged again, so the moved option
				// is published as the assigned button once more.
				tblOpt.setRowSelectionInterval(row+1,row+1);
			}
		});

		btnUp.setEnabled(false);
		btnUp.setToolTipText("Move the selected button up a position");
		btnUp.setMnemonic('U');
		btnUp.setText("Move Up");
		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = tblOpt.getSelectedRow();
				// Row 0 is already on top and -1 means nothing is selected, so both are ignored.
				if (row <= 0 )
					return;
				CMSMenuOption option = modelOpt.getCMSMenuOption(row);
				modelOpt.removeRow(row);
				modelOpt.insertRow(option,row-1);
				// Reselecting at the new index republishes the moved option as the assigned
				// button.
				tblOpt.setRowSelectionInterval(row-1,row-1);
			}
		});

		lstMenu.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstMenu.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				lstMenu_valueChanged(e);
			}
		});

		tblOpt.setToolTipText("Buttons displayed by the selected menu");
		tblOpt.setTableHeader(null);
		tblOpt.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblOpt.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				tblOpt_valueChanged(e);
			}
		});

		pnlList.setLayout(new BorderLayout());

		lblParent.setToolTipText("Class name of the parent");
		lblParent.setText("Parent:");

		paneList.setPreferredSize(new Dimension(100, 250));
		lstMenu.setToolTipText("All menus found within parent");

		this.add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(pnlList, BorderLayout.CENTER);
		pnlList.add(paneList, BorderLayout.WEST);
		pnlList.add(paneTable, BorderLayout.CENTER);
		pnlCenter.add(pnlButtons,  BorderLayout.SOUTH);
		pnlButtons.add(btnUp, null);
		pnlButtons.add(btnDown, null);
		pnlButtons.add(btnAdd, BorderLayout.CENTER);
		pnlCenter.add(lblParent,  BorderLayout.NORTH);
		this.add(pnlNorth, BorderLayout.NORTH);
		pnlNorth.add(lblHeader, BorderLayout.NORTH);
		pnlNorth.add(pnlWest, BorderLayout.WEST);
		pnlNorth.add(pnlEast, BorderLayout.EAST);
		pnlNorth.add(lblInstruct, BorderLayout.CENTER);
	}

	// **********************************************************************
	// Implementation of IWizardStep
	// **********************************************************************

	public int getStep(){return 6;}
	/**
	 * Next is offered only once a button row is selected, because that row is what the child
	 * applet gets assigned to.
	 */
	public boolean isNextAllowed(){return tblOpt.getSelectedRow() > -1;}

	public void start(WizardData data) {
		// Without PARENT_ADD_APPLET nothing is loaded, and the list and table keep whatever they
		// last held.
		if (data.containsKey("PARENT_ADD_APPLET"))
			this.populateMenus((String)data.get("PARENT_ADD_APPLET"));
	}

	public boolean stop(WizardData data) {
		if (data.get("ADD_TO_MENU") != null){
			CMSMenu menu = (CMSMenu)data.get("ADD_TO_MENU");
			// The menu's options are replaced wholesale by the table rows, so added buttons and
			// reorderings land in table order; rows [B, A] leave the menu with B then A.
			menu.removeAllOptions();
			for (int x = 0; x < modelOpt.getRowCount();x++)
				menu.addOption(modelOpt.getCMSMenuOption(x));
		}
		// For any STEP1 value other than ADD_APPLET, an event with code 8 is fired and stop
		// returns false; only the ADD_APPLET flow gets true here.
		if (!data.get("STEP1").equals("ADD_APPLET")){
			this.fireWizardDataUpdate(new WizardDataEvent(this,8));
			return false;
		}
		else
			return true;
	}

	// **********************************************************************
	// Default methods
	// **********************************************************************

	private void populateMenus(String parentClassName) {

		try {
			// The wait cursor stays until updateShowMenu reports a menu or starting the thread
			// throws.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			lblParent.setText("Parent:  " + parentClassName);
			// The thread reports back through this panel's ISourceListener methods, so menus
			// arrive asynchronously after start returns.
			AppletSourceThread t =new AppletSourceThread(this,parentClassName);
			t.start();
		}
		catch(Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
			ex.printStackTrace();
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	// **********************************************************************
	// Implementation of ISourceListener
	// **********************************************************************

	public boolean isStillListening() {
		// The source thread's callbacks are wanted only while this panel is shown.
		return this.isVisible();
	}

	public void clearSource() {
		// Empties both models so menus and options from a previous parent do not remain.
		modelMenu.clear();
		modelOpt.clear();
	}

	public void updateAddStateObject(String state) {
		// ignore
	}

	public void updateRemoveStateObject(String state) {
		// ignore
	}

	public void updateShowMenu(String sMenu) {
		this.setCursor(Cursor.getDefaultCursor());
		// The menu object is looked up by the name the thread reports.
		CMSMenu aMenu = MenuManager.getCMSMenu(sMenu);
		modelMenu.addElement(aMenu);
		// Only the first reported menu is selected automatically. Its options are loaded here as
		// well because setSelectedIndex fires no selection event when index 0 is already selected.
		// Clearing first avoids duplicate rows when the listener did run and already loaded them.
		if (modelMenu.getSize() == 1){
			lstMenu.setSelectedIndex(0);
			modelOpt.clear();
			CMSMenuOption[] options = aMenu.getAllOptions();
			for (int i = 0; i < options.length; i++)
				modelOpt.addRow(options[i]);
		}
	}


	// *********************************************************************
	// Coded listeners
	// ********************************************************************

	private void tblOpt_valueChanged(ListSelectionEvent e) {
		int row = tblOpt.getSelectedRow();
		// Both move buttons are enabled for any selection; their handlers reject the rows that
		// cannot move.
		btnUp.setEnabled(row > -1);
		btnDown.setEnabled(row > -1);
		// A cleared selection (also the first half of Move Up/Down) only clears the button.
		if (row < 0) {
			this.fireWizardDataUpdate(new WizardDataEvent(this, 0, "ASSIGN_CHILD_TO_BUTTON", null));
			return;
		}
		// Publishes a TableModelEvent covering only the selected row and column 0.
		this.fireWizardDataUpdate(
			new WizardDataEvent(this,
							0,
							"MENU_OPTION_MODEL_EVENT",
							new TableModelEvent(modelOpt,row,row,0))
			);
		this.fireWizardDataUpdate(
			new WizardDataEvent(this,
							0,
							"ASSIGN_CHILD_TO_BUTTON",
							modelOpt.getCMSMenuOption(row))
		);
	}

	private void lstMenu_valueChanged(ListSelectionEvent e) {
		// Clearing first keeps the table from mixing the options of two menus, and leaves it empty
		// when the selection is cleared.
		modelOpt.clear();
		int row = lstMenu.getSelectedIndex();
		if (row < 0){
			btnAdd.setEnabled(false);
			return;
		}
		CMSMenu menu = modelMenu.getCMSMenu(row);
		// The selected menu is published as ADD_TO_MENU, which stop later reads to write the
		// table's rows back into it.
		this.fireWizardDataUpdate(new WizardDataEvent(this,
													  0,
													  "ADD_TO_MENU",
													   menu));
		btnAdd.setEnabled(true);
		CMSMenuOption[] options = menu.getAllOptions();
		for (int i = 0; i < options.length; i++)
			modelOpt.addRow(options[i]);
	}

	private void btnAdd_actionPerformed(ActionEvent e) {
		// The chosen option is read once setVisible returns. A null result adds nothing, and an
		// added row reaches the menu only when stop copies the table.
		MenuOptionDlg dlg = new MenuOptionDlg(null, "Select Menu Option", true);
		dlg.setVisible(true);
		CMSMenuOption option = dlg.getCMSmenuOption();
		if (option != null)
			modelOpt.addRow(option);
	}

	public Dimension getPreferredSize() {
		// Uses the wizard's shared panel size rather than the one the layout computes.
		return AppletWizard.PANEL_SIZE;
	}
}
