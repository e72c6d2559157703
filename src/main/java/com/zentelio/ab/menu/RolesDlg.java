/*
 * Shows a modal dialog for picking one security role from the shared MenuOptionPnl.modelAllRoles
 * list. The caller shows it, which blocks until OK or Cancel disposes it, then reads the choice
 * with getRole: OK stores the selected role, Cancel stores null. Double-clicking a role or
 * pressing Enter takes the OK path.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.user.UserAccessRole;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 *
 * <p>Title: RolesDlg</p>
 *
 * <p>Description: This dialog prompts for Access Roles</p>
 *
 */
public class RolesDlg extends JDialog {
	/**
	 * Starts null; OK with no selection leaves it unchanged, so a fresh dialog then still returns
	 * null.
	 */
	private UserAccessRole role;
	JButton btnCancel = new JButton();
	JButton btnOK = new JButton();
	/**
	 * Reads the same static model that btnOK_actionPerformed indexes, so list rows and model
	 * indices line up.
	 */
	JList lstRoles = new JList(MenuOptionPnl.modelAllRoles);

	public RolesDlg(Frame owner) {
		super(owner, "Choose Security Role", true);
		try {
			jbInit();
			this.pack();
			// The fixed size set after pack replaces the packed size, and setVisible centres using
			// it.
			this.setSize(250, 300);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		JScrollPane paneApplet = new JScrollPane(lstRoles);
		JPanel pnlToolBar = new JPanel();
		JPanel pnlCenter = new JPanel();
		JPanel pnlSouth = new JPanel();
		JPanel pnlLine = new JPanel();
		pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnOK.setMnemonic('O');
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlSouth.setLayout(new BorderLayout());
		pnlLine.setBorder(BorderFactory.createEtchedBorder());
		pnlLine.setPreferredSize(new Dimension(2, 2));
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(paneApplet, BorderLayout.CENTER);
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		pnlSouth.add(pnlLine, BorderLayout.NORTH);
		pnlSouth.add(pnlToolBar, BorderLayout.CENTER);
		pnlToolBar.add(btnOK, null);
		pnlToolBar.add(btnCancel, null);
		lstRoles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstRoles.setCellRenderer(new RoleRenderer());
		lstRoles.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Double-click goes through doClick so it follows exactly the OK button's path.
				if (e.getClickCount() == 2) {
					RolesDlg.this.btnOK.doClick();
				}
			}
		});
		this.getRootPane().setDefaultButton(btnOK);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			// Centres on the whole screen: a 250 by 300 dialog on a 1920 by 1080 screen is placed
			// at 835, 390.
			setLocation((d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
		}
		super.setVisible(visible);
	}

	public UserAccessRole getRole() {
		return role;
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		role = null;
		this.dispose();
	}

	void btnOK_actionPerformed(ActionEvent e) {
		int row = lstRoles.getSelectedIndex();
		if (row >= 0) {
			// The list index maps straight to the shared model because the list shows that model.
			role = (UserAccessRole) MenuOptionPnl.modelAllRoles.get(row);
		}
		this.dispose();
	}
}
