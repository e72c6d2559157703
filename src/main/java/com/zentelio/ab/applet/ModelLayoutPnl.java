/*
 * Shows the model layout as two stacked layers: a hierarchy panel that holds the applet panels and
 * a connector panel that draws the links between them, both in one coordinate space. Adding an
 * applet wraps it in an AppletPnl, places it in the hierarchy, connects it to its parent, scrolls
 * to it unless a model is being generated, and grows the preferred size. Removal handles children
 * before their parent, so each connector goes together with its panel. The inner print adapter
 * prints the map dialog as page 0 and then tiles the whole layout over the following pages.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.MainFrame;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.appmgr.state.ModelException;
import com.zentelio.cr.swing.CMSApplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class ModelLayoutPnl extends JPanel {
  private CMSApplet pendingDestApplet;
  /**
   * Serves the printer job both as the Pageable that counts pages and as the Printable that draws
   * each page.
   */
  LayoutPrintAdapter printMgr = new LayoutPrintAdapter();

  private boolean mapOnTop = false;
  private AppletPnl pendingSrcPnl = null;
  private AppletPnl dragInitiator = null;
  private int pendingType;
  private int appletID = 0;
  MapDlg mapDlg;
  MainFrame theFrame;
  ConnectorPnl pnlConnect = new ConnectorPnl();
  HierarchyAppletPnl pnlApplet;

  public ModelLayoutPnl(MainFrame theFrame) {
    this(theFrame, true);
  }

  public ModelLayoutPnl(MainFrame theFrame, boolean allowPopup) {
    this.theFrame = theFrame;
    pnlApplet = new HierarchyAppletPnl();
    // The map dialog gets this panel so it can print and show the same layout.
    mapDlg = new MapDlg(theFrame, this);
    try {
      // A failure while building the UI is only printed, and the panel is still constructed.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // OverlayLayout stacks both layers over the same area, so connector coordinates and applet
    // panel coordinates match.
    setLayout(new OverlayLayout(this));
    // 1150 x 1360 is the minimum layout size, which clear restores and validateModel enforces.
    setPreferredSize(new Dimension(1150, 1360));
    add(pnlApplet);
    add(pnlConnect);
  }

  public void printModel() {
    final PrinterJob printJob = PrinterJob.getPrinterJob();
    printJob.setPageable(printMgr);
    // When the dialog is cancelled nothing is printed; on confirm, printing runs on its own thread
    // and any failure is shown in a message dialog.
    if (printJob.printDialog()) {
      Thread print = new Thread(new Runnable() {
        public void run() {
          try {
            printJob.print();
          }
          catch (Exception ex) {
            JOptionPane.showMessageDialog(theFrame, ex.getMessage(), "Print Exception",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      print.start();
    }
  }

  public void setMapAlwaysOnTop(boolean always) {
    mapOnTop = always;
    mapDlg.setAlwaysOnTop(mapOnTop);
  }

  public void setGeneratingModel(boolean b) {
    pnlApplet.setGeneratingModel(b);
  }

  public boolean isBackApplet(AppletPnl parent, String child) {
    return pnlApplet.isBackApplet(parent, child);
  }
  public String getRootAppletClassName() {
    // Gives the runtime class name of the applet in the root panel.
    return (pnlApplet.getRootAppletPnl().getApplet()).getClass().getName();
  }
  // Get model children from this applet
  public ModelAppletHolder[] getChildren(AppletPnl parent){
    // Holders are built in the same order as the child panels, each one copying class name,
    // location and type; no children gives an empty array.
    AppletPnl[] pnls = pnlApplet.getChildren(parent);
    ModelAppletHolder[] array = new ModelAppletHolder[pnls.length];
    for(int i=array.length-1; i>=0; i--){
      array[i] = new ModelAppletHolder(pnls[i].getAppletClassName(), pnls[i].getLocation(), pnls[i].getType());
    }
    return array;
  }
  public int getChildType(AppletPnl parent, CMSApplet child) {
  //returns 2 (back) if the child is the home applet, the grandparent applet,
  //or an applet already present in the hierarchy; otherwise 0 (child)
    try {
      if (child.getClass().getName().equals(ModelEngine.getHome())) {
        return 2;
      }
    }
    catch (ModelException e) {
    // no home applet available, continue with the hierarchy checks
    }
    // This is the parent's parent; if the parent is the root there is none, so the child counts as
    // a plain child (0).
    AppletPnl g_father = pnlApplet.getParent(parent);
    if(g_father == null){
      return 0;
    }
    if (g_father.getAppletClassName().equals(child.getClass().getName())) {
      return 2;
    }
    else {
      // Looks for the class anywhere in the hierarchy; if it is already shown, the new link is a
      // back link (2).
      if (pnlApplet.getAppletPanel(child.getClass().getName()) != null){
         return 2;
      }
      else {
        return 0;
      }
    }
  }

  public void validateModel(boolean layout) {
    pnlApplet.validateModel(layout);
    // Generation is switched off after validation so that later single additions scroll into view
    // again.
    setGeneratingModel(false);
    if (layout) {
      // The layout only grows past the minimum; for example a hierarchy preferring 900 x 2000
      // gives 1150 x 2000.
      Dimension d = pnlApplet.getPreferredSize();
      if (d.width < 1150)
        d.width = 1150;
      if (d.height < 1360)
        d.height = 1360;
      setPreferredSize(d);
    }
    validate();
  }

  public void showMap(boolean show) {
    mapDlg.setVisible(show);
  }

  public void clear() {
    if (mapDlg != null) {
      mapDlg.setVisible(false);
    }
    pnlApplet.clear();
    pnlConnect.clear();
    // The frame's show-map checkbox is unticked to match the map dialog hidden above.
    theFrame.chkShowMap.setSelected(false);
    setPreferredSize(new Dimension(1150, 1360));
    // Revalidates the enclosing container so any surrounding scroll area picks up the reset size.
    getParent().validate();
    repaint();
  }

  //The passed applet panel keeps its focus,
  //all other panels lose it
  public void focusGained(AppletPnl aPnl) {
    AppletPnl[] pnls = pnlApplet.getAppletPanels();
    // Clears focus on every panel except the given one, which keeps whatever focus state it
    // already has.
    for (int i = pnls.length - 1; i >= 0; --i) {
      if (!pnls[i].equals(aPnl)) {
        pnls[i].setFocus(false);
      }
    }
  }

  public AppletPnl addChildApplet(AppletPnl parent, CMSApplet child) throws ModelException {

    return addApplet(0, parent, child, null);
  }

  public AppletPnl addHomeApplet(CMSApplet home) throws ModelException {

    return addApplet(1, null, home, null);
  }

  public AppletPnl addHomeApplet(CMSApplet home, Point pt) throws ModelException {

    return addApplet(1, null, home, pt);
  }

  public AppletPnl addBackApplet(AppletPnl parent, CMSApplet back) throws ModelException {

    return addApplet(2, parent, back, null);
  }

  /**
   * Removes the applet panel, recursively all its child panels, and its connector.
   * @param appletPnl
   */
  public void removeApplet(AppletPnl appletPnl) {
    // Depth-first: every descendant's connector and panel are removed before this panel's own.
    AppletPnl[] children = pnlApplet.getChildren(appletPnl);
    for (int i = children.length - 1; i >= 0; --i) {
      removeApplet(children[i]);
    }
    // Connectors are keyed by the class names of the parent and child.
    String parent = pnlApplet.getParent(appletPnl).getAppletClassName();
    pnlConnect.removeConnect(parent, appletPnl.getAppletClassName());
    pnlApplet.remove(appletPnl);
    repaint();
  }

  /**
   * Type codes: 0 is a child, 1 is home and 2 is a back link; print uses the same codes to pick
   * colours.
   */
  protected AppletPnl addApplet(int type, AppletPnl parent, CMSApplet child,  Point pt) throws ModelException {
// Determine the type when none was given
    if(type == -1)
      type = getChildType(parent, child);
    AppletPnl newPnl = new AppletPnl(this, type, child);
    doAddApplet(parent, newPnl, pt);
    if (parent != null) {
      // A home applet has no parent, so it gets no connector.
      pnlConnect.connectAppplets(parent, newPnl);
    }
    return newPnl;
  }

  private void doAddApplet(AppletPnl parentPnl, AppletPnl childPnl, Point pt) {
    // With a null point the hierarchy panel chooses the position, which is then read back for
    // scrolling and resizing.
    pnlApplet.addAppletPnl(parentPnl, childPnl, pt);
    if (pt == null) {
      pt = childPnl.getLocation();
    }
    // Scrolling is skipped during bulk generation, so the view does not jump for every added
    // panel.
    if (!pnlApplet.isGeneratingModel()) {
      scrollRectToVisible(new Rectangle(pt));
    }
    resize(pt);
  }

  /**
   * Only grows: when the point lies within 150 px of the right or bottom edge, that dimension
   * becomes point + 200; for example width 1150 and x 1050 (over 1000) gives width 1250.
   */
  protected void resize(Point p) {
    Dimension d = getPreferredSize();
    if (p.x > (d.width - 150)) {
      d.setSize(p.x + 200, d.height);
      invalidate();
    }
    if (p.y > (d.height - 150)) {
      d.setSize(d.width, p.y + 200);
      invalidate();
    }
    setPreferredSize(d);
  }

  protected class LayoutPrintAdapter
      implements Pageable, Printable {
    /**
     * Page 0 is the map; pages from 1 on are layout tiles in row order, so with 2 across, page 3
     * gives pageX (2 % 2) = 0 and pageY 2 / 2 = 1.
     */
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
      if (page >= getNumberOfPages()) {
        return NO_SUCH_PAGE;
      }
      if (page == 0) {
        mapDlg.print(g, pf, page);
        return PAGE_EXISTS;
      }
      Graphics2D g2d = (Graphics2D) g;
      //translate origin to center on returned page
      int pageX = (page - 1) % getNumberPagesAcross();
      int pageY = (page - 1) / getNumberPagesAcross();
      // Shifts the layout so that the selected tile lands at the page origin.
      g2d.translate( -pageX * pf.getImageableWidth(), -pageY * pf.getImageableHeight());
      //translate origin for margin
      g2d.translate(36, 108);
      //show page number with coordinate system
      g2d.drawString("Page: " + page, (int) (pageX * pf.getImageableWidth()),
                     (int) (pageY * pf.getImageableHeight()));
      //paint all connection lines
      pnlConnect.paintLines(g2d);
      //paint all connection points
      JConnector[] con = pnlConnect.getJConnectors();
      for (int i = 0; i < con.length; ++i) {
        // Moves to each connector's position and back again, because each connector paints in its
        // own local coordinates.
        g2d.translate(con[i].getX(), con[i].getY());
        con[i].paint(g2d);
        g2d.translate( -con[i].getX(), -con[i].getY());
      }
      //paint all applet panels as rectangles
      AppletPnl[] pnl = pnlApplet.getAppletPanels();
      for (int i = 0; i < pnl.length; ++i) {
        // Home panels are drawn blue, back panels red and all others black.
        switch (pnl[i].getType()) {
        case 1: // home
          g2d.setColor(Color.blue);
          break;
        case 2: // back
          g2d.setColor(Color.red);
          break;
        default:
          g2d.setColor(Color.black);
        }
        int x = pnl[i].getX();
        int y = pnl[i].getY();
        // Each panel prints as a fixed 150 x 150 box with its label centred across it and its
        // baseline at mid-height.
        g2d.drawRect(x, y, 150, 150);
        FontMetrics fm = g2d.getFontMetrics();
        Rectangle2D rect = fm.getStringBounds(pnl[i].getLabel(), g2d);
        g2d.drawString(pnl[i].getLabel(), x + (int) ( (150 - rect.getWidth()) / 2), y + 75);
      }
      g2d.dispose(); //save resources
      return PAGE_EXISTS;
    }

    public int getNumberPagesAcross() {
      double picW = ModelLayoutPnl.this.getWidth();
      // A tile is 8 inches, or 576 points, wide; the default width of 1150 gives ceil(1.997) = 2
      // pages across.
      return (int) Math.ceil(picW / (8.0 * 72.0)); //8 inches drawable area
    }

    public int getNumberPagesDown() {
      double picH = ModelLayoutPnl.this.getHeight();
      // A tile is 9.5 inches, or 684 points, tall; the default height of 1360 gives 2 pages down,
      // so 2 x 2 + 1 = 5 pages in all.
      return (int) Math.ceil(picH / (9.5 * 72.0)); //9.5 inches drawable area
    }

    public int getNumberOfPages() {
      return getNumberPagesAcross() * getNumberPagesDown() + 1; //+1 for map
    }

    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
      PageFormat pf = new PageFormat();
      Paper paper = new Paper();
      // Every page uses the same format: a left margin of 0.25 inch, a top margin of 1 inch, and
      // an 8 x 9.5 inch imageable area that matches the tile size used in the page counts.
      paper.setImageableArea(0.25 * 72, 1.0 * 72, 8 * 72, 9.5 * 72);
      pf.setPaper(paper);
      return pf;
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
      // Indexes outside 0 to getNumberOfPages() - 1 are rejected.
      if (pageIndex < 0 || pageIndex >= getNumberOfPages()) {
        throw new IndexOutOfBoundsException();
      }
      return this;
    }
  }
}
