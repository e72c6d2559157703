/*
 * Shows a non-modal miniature of the model layout, with coordinates divided by r. Each time it is
 * shown it resizes to the layout size over r, moves near the screen's top-right corner and
 * rebuilds one 12x12 panel per applet panel. Clicking a mini panel selects that applet in the
 * enclosing AppletModelPnl's list. LinePanel draws the connector lines under the mini panels.
 * print draws one page at scale r = 4, with a header, the connector lines, endpoint squares and a
 * grid of numbered page outlines.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.Printable;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class MapDlg extends JDialog implements java.awt.print.Printable {
	private ModelLayoutPnl pnlLayout;
	// scale divisor from layout coordinates to map coordinates
	private int r = 8;
	/**
	 * One listener instance is shared by all mini panels.
	 */
	PanelTargetter mouseListener = new PanelTargetter();
	LinePanel pnlCenter = new LinePanel();
	JPanel pnlPanels = new JPanel();

	/**
	 * A 1600x1200 layout gives 1600/8+4 = 204 by 1200/8+22 = 172; jbInit then packs, so setVisible
	 * sets the size again.
	 */
	public MapDlg(MainFrame frame, ModelLayoutPnl pnlLayout) {
		super(frame, "Applet Map", false);
		this.pnlLayout = pnlLayout;
		try {
			this.setSize(pnlLayout.getSize().width/r+4, pnlLayout.getSize().height/r+22);
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() {
		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.setBackground(MainFrame.bgColor);
		pnlPanels.setOpaque(false);
		pnlPanels.setLayout(null);

		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		pnlCenter.add(pnlPanels, BorderLayout.CENTER);
		// Closing unchecks the frame's show-map box before disposing; losing focus unchecks
		// map-on-top.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				pnlLayout.theFrame.chkShowMap.setSelected(false);
				dispose();
			}

			public void windowDeactivated(WindowEvent e) {
				pnlLayout.theFrame.chkMapOnTop.setSelected(false);
			}
		});
		this.pack();
	}

	/**
	 * The size is recomputed on every show because the layout may have resized and pack changed
	 * the first size. On a 1280-wide screen a 204-wide dialog lands at x = 1036, y = 30.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			Dimension panel = pnlLayout.getSize();
			this.setSize(panel.width/r+4, panel.height/r+22);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((int) screen.getWidth()-getWidth()-40, 30);
			setPanels();
		}
		super.setVisible(visible);
	}

	/**
	 * Pages are numbered row by row: with 3 across, row 1 column 0 is page 1+0+3 = 4.
	 */
	private void paintPages(Graphics g) {
		int across = pnlLayout.printMgr.getNumberPagesAcross();
		int down = pnlLayout.printMgr.getNumberPagesDown();
		for (int i=0; i<down; i++) {
			for (int j=0; j<across; j++) {
				g.drawRect(j*144,i*171,144,171);
				g.drawString("Page "+(j+1+i*across)+"", j*144,i*171+171);
			}
		}
	}

	/**
	 * Only page 0 exists. r is set to 4 while drawing, which doubles the map scale, and is set
	 * back to 8 before returning. The header is the frame title cut at its last "-".
	 */
	public int print(Graphics g, java.awt.print.PageFormat pf, int page) throws java.awt.print.PrinterException {
		if (page>0)
			return Printable.NO_SUCH_PAGE;
		r = 4;
		g.translate(18,72);
		String header = pnlLayout.theFrame.getTitle();
		header = header.substring(0,header.lastIndexOf("-"));
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D rt = fm.getStringBounds(header,g);
		g.drawString(header, (int)(pf.getImageableWidth()-rt.getWidth())/2,10);
		String subheader = "Piece Instructions";
		rt = fm.getStringBounds(subheader,g);
		g.drawString(subheader, (int)(pf.getImageableWidth()-rt.getWidth())/2,10+(int)rt.getHeight());
		g.translate(0,40);
		// Lines are drawn first so that the endpoint squares cover their ends.
		pnlCenter.paintLines(g,18,0);
		pnlCenter.paintPanels(g,18,0);
		paintPages(g);
		r = 8;
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Mini panels are rebuilt from scratch, last applet first, and shifted by 3: an applet at
	 * (400,160) maps to (53,23). The tooltip holds the label that PanelTargetter uses as the
	 * selection key.
	 */
	private void setPanels() {
		AppletPnl[] pnls = pnlLayout.pnlApplet.getAppletPanels();
		pnlPanels.removeAll();
		for (int i = pnls.length-1; i>=0; i--) {
			JPanel pnl = new JPanel(null,false);
			AppletPnl ap = pnls[i];
			pnl.setBorder(ap.getBorder());
			pnl.setPreferredSize(new Dimension(12,12));
			pnl.setToolTipText(ap.getLabel());
			pnl.addMouseListener(mouseListener);
			Point p = ap.getLocation();
			pnl.setBounds(p.x/r+3, p.y/r+3, 12, 12);
			pnlPanels.add(pnl);
		}
	}

	private class PanelTargetter extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Climbs from the layout panel's parent until it reaches an AppletModelPnl or the top,
			// then selects the tooltip label and scrolls to it.
			String target = ((JPanel) e.getSource()).getToolTipText();
			Container p = pnlLayout.getParent();
			while (!(p instanceof AppletModelPnl) && p.getParent() != null) {
				p = p.getParent();
			}
			((AppletModelPnl) p).lstApplet.setSelectedValue(target, true);
		}
	}

	private class LinePanel extends JPanel {
		public LinePanel() {
			super();
		}

		/**
		 * Lines go on a copy of the graphics, offset by the insets, and then the children are
		 * painted again so the mini panels sit above the lines.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			Insets in = getInsets();
			Graphics lg = g.create();
			paintLines(lg, in.left, in.top);
			super.paintComponents(g);
			lg.dispose();
		}

		/**
		 * At r = 8, a start of (175,115) maps to (21,14) plus the insets.
		 */
		private void paintLines(Graphics g, int insetX, int insetY) {
			Point p1 = null;
			Point p2 = null;
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			JConnector[] conns = pnlLayout.pnlConnect.getJConnectors();
			for (int i = conns.length - 1; i >= 0; i--) {
				p1 = conns[i].getStart();
				x1 = p1.x / r + insetX;
				y1 = p1.y / r + insetY;
				p2 = conns[i].getEnd();
				x2 = p2.x / r + insetX;
				y2 = p2.y / r + insetY;
				g.setColor(Color.black);
				g.drawLine(x1, y1, x2, y2);
			}
		}

		/**
		 * The -3 offset puts a 7x7 light-gray square with a black outline around each scaled
		 * endpoint.
		 */
		private void paintPanels(Graphics g, int insetX, int insetY) {
			Point p1 = null;
			Point p2 = null;
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			JConnector[] conns = pnlLayout.pnlConnect.getJConnectors();
			for (int i = conns.length - 1; i >= 0; i--) {
				p1 = conns[i].getStart();
				x1 = p1.x / r + insetX - 3;
				y1 = p1.y / r + insetY - 3;
				p2 = conns[i].getEnd();
				x2 = p2.x / r + insetX - 3;
				y2 = p2.y / r + insetY - 3;
				g.setColor(Color.lightGray);
				g.fillRect(x1, y1, 7, 7);
				g.fillRect(x2, y2, 7, 7);
				g.setColor(Color.black);
				g.drawRect(x1, y1, 7, 7);
				g.drawRect(x2, y2, 7, 7);
			}
		}
	}
}
