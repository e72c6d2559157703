/*
 * Draws a small bordered white label at the midpoint between two applet panels and records the
 * class names of the parent and child it links. Each endpoint follows its panel: a move listener
 * sets start or end to the panel location plus (75,75) and re-centres the label. A right click
 * opens one static popup that all connectors share. Its static handlers find the clicked connector
 * through the popup invoker. Delete and Unassign remove the link from ModelEngine by the two class
 * names, and Assign opens a dialog. setText and clearLabel turn the shared Unassign item on and
 * off.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.appmgr.state.ModelEngine;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class JConnector extends JLabel {
	/**
	 * Both names stay empty until the set methods read them from the panels, and they are the key
	 * for the ModelEngine calls.
	 */
	private String parentClassName = "";
	private String childClassName = "";
	/**
	 * Endpoint points are the panel location offset by (75,75); they are recomputed on every move
	 * of the panel.
	 */
	private Point start;
	private Point end;
	/**
	 * Built once by the static initializer and shared by every connector, so which connector an
	 * action affects is decided only by the popup's invoker at click time.
	 */
	private static final JPopupMenu popup = new JPopupMenu();
	private static final JMenuItem mAssign = new JMenuItem();
	private static final JMenuItem mUnassign = new JMenuItem();
	private static final JMenuItem mDelete = new JMenuItem();

	static {
		createPopup();
	}

	/**
	 * Parent and child must be set first because resetLabelLocation averages start and end; any
	 * exception is printed and the half-built label is still returned.
	 */
	public JConnector(AppletPnl parent, AppletPnl child) {
		setParentAppletPnl(parent);
		setChildAppletPnl(child);
		try {
			resetLabelLocation();
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getParentClassName() {
		return parentClassName;
	}

	public String getChildClassName() {
		return childClassName;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}

	/**
	 * Each call adds another move listener to the panel. For example, a panel at (100,40) gives
	 * start (175,115).
	 */
	public void setParentAppletPnl(final AppletPnl parent) {
		parent.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				start = parent.getLocation();
				start.translate(75, 75);
				resetLabelLocation();
				repaint();
			}
		});
		parentClassName = parent.getAppletClassName();
		start = parent.getLocation();
		start.translate(75, 75);
		this.repaint();
	}

	/**
	 * Mirrors setParentAppletPnl for the end point.
	 */
	public void setChildAppletPnl(final AppletPnl child) {
		child.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				end = child.getLocation();
				end.translate(75, 75);
				resetLabelLocation();
				repaint();
			}
		});
		childClassName = child.getAppletClassName();
		end = child.getLocation();
		end.translate(75, 75);
		this.repaint();
	}

	/**
	 * Null and empty labels are ignored, which is why clearLabel passes a single space. Labels
	 * longer than one character grow the box from 15x20 to 20x20, and any accepted label enables
	 * the shared Unassign item.
	 */
	public void setText(String label) {
		if (label != null && label.length() > 0) {
			super.setText(label);
			if (label.length() > 1) {
				setBounds(this.getX(), this.getY(), 20, 20);
			}
			mUnassign.setEnabled(true);
			this.invalidate();
			this.validate();
			this.repaint();
		}
	}

	private int getStringWidth(Graphics g, String aString) {
		FontMetrics fm = g.getFontMetrics();
		return fm.stringWidth(aString) + 5;
	}

	private int getStringHeight(Graphics g, String aString) {
		FontMetrics fm = g.getFontMetrics();
		return fm.getHeight() + 5;
	}

	/**
	 * Centres the box on the midpoint: start (175,115), end (375,315) and size 15x20 give x = 275
	 * - 7 = 268 and y = 215 - 10 = 205.
	 */
	private void resetLabelLocation() {
		if (this.start != null && start != null) {
			int x = (start.x + end.x) / 2 - getWidth() / 2;
			int y = (start.y + end.y) / 2 - getHeight() / 2;
			this.setLocation(x, y);
		}
	}

	private void jbInit() throws Exception {
		// These bounds replace the location set earlier in the constructor, so the midpoint is
		// recomputed here for the 15x20 size and again whenever an endpoint panel moves.
		this.setBounds(2007, 2010, 15, 20);
		resetLabelLocation();
		this.setOpaque(true);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.setBackground(Color.white);
		// Any mouse click goes to this_mouseClicked, which decides whether the popup is shown.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		});
	}

	/**
	 * Menu order is Assign, Unassign, a separator, then Delete.
	 */
	private static void createPopup() {
		mAssign.setText("Assign");
		mAssign.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mAssign_actionPerformed(e);
			}
		});
		mUnassign.setText("Unassign");
		mUnassign.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mUnassign_actionPerformed(e);
			}
		});
		mDelete.setText("Delete");
		mDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mDelete_actionPerformed(e);
			}
		});
		popup.add(mAssign);
		popup.add(mUnassign);
		popup.addSeparator();
		popup.add(mDelete);
	}

	/**
	 * setText enables Unassign, so disabling it has to come after that call; the size returns to
	 * the 15x20 default.
	 */
	public void clearLabel() {
		setText(" ");
		setBounds(this.getX(), this.getY(), 15, 20);
		this.repaint();
		mUnassign.setEnabled(false);
	}

	void this_mouseClicked(MouseEvent e) {
		// show the popup menu only on a plain right click
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			// Unassign depends on the text compared with empty text and the placeholder that clearLabel sets.
			mUnassign.setEnabled(getText() != null && getText().length() > 0 && !" ".equals(getText()));
			popup.show(this, e.getX(), e.getY());
		}
		else {
			// Other buttons, or a right click with modifier keys held, only log a message.
			System.out.println("not going to show the popup");
		}
	}

	/**
	 * The model link is deleted before the label is removed from its container. If deleteConnect
	 * throws, the connector stays on screen and an error dialog shows the exception message.
	 */
	static void mDelete_actionPerformed(ActionEvent e) {
		JConnector jc = getInvoker(e);
		try {
			int ans = JOptionPane.showConfirmDialog(jc, "Are you sure you want to delete this connector?", "Delete", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (ans == JOptionPane.YES_OPTION) {
				ModelEngine.deleteConnect(jc.parentClassName, jc.childClassName);
				java.awt.Container container = jc.getParent();
				container.remove(jc);
				container.repaint();
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(jc, "Exception occured: " + ex.getMessage(), "Delete Connection", JOptionPane.ERROR_MESSAGE);
		}
	}

	static void mAssign_actionPerformed(ActionEvent e) {
		JConnector jc = getInvoker(e);
		// The dialog receives the connector itself; the container is repainted once setVisible
		// returns.
		AssignConnectDlg dlg = new AssignConnectDlg(AppHelper.getMainFrame(jc), jc, "Assign Connection");
		dlg.setVisible(true);
		jc.getParent().repaint();
	}

	/**
	 * clearLabel runs only after deleteConnect succeeds, so a failure leaves the label text in
	 * place.
	 */
	static void mUnassign_actionPerformed(ActionEvent e) {
		JConnector jc = getInvoker(e);
		try {
			ModelEngine.deleteConnect(jc.parentClassName, jc.childClassName);
			jc.clearLabel();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(jc, "Exception occured: " + ex.getMessage(), "Unassign Connection", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Goes from the menu item to its parent popup and then to the component passed to popup.show,
	 * so the item must sit directly in the popup.
	 */
	private static JConnector getInvoker(ActionEvent e) {
		AbstractButton src = (AbstractButton) e.getSource();
		JPopupMenu popup = (JPopupMenu) src.getParent();
		return (JConnector) popup.getInvoker();
	}

}
