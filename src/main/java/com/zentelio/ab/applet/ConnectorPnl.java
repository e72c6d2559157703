/*
 * A transparent overlay with no layout manager that holds one JConnector per parent/child applet
 * link and paints the arrows between them. connectAppplets creates a connector and labels it with
 * ModelEngine's connect index when that index is 0 or more. removeConnect drops the first
 * connector that matches a parent/child pair. Painting fills the background, draws each
 * connector's line, dot and arrowhead, and then paints the children on top. The casts in
 * removeConnect and paintLines, and the array copy in getJConnectors, rely on every child being a
 * JConnector.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.MainFrame;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.appmgr.state.ModelException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

public class ConnectorPnl extends JPanel {

    public ConnectorPnl() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        setOpaque(false);
        this.setLayout(null);
    }

    public void clear() {
        removeAll();
    }

    public void removeConnect(String parent, String child) {
        int ncomps = getComponentCount();
        for (int i = 0; i < ncomps; i++) {
            JConnector con = (JConnector)getComponent(i);
            // Only the first match is removed. The break is also needed because ncomps is stale
            // after remove, and further getComponent calls could run past the end.
            if (con.getParentClassName().equals(parent) &&  con.getChildClassName().equals(child)) {
                remove(con);
                repaint();
                break;
            }
        }
    }

    public JConnector[] getJConnectors() {
        Component[] comps = getComponents();
        JConnector[] array = new JConnector[comps.length];
        System.arraycopy(comps, 0, array, 0, comps.length);
        return array;
    }

    protected void connectAppplets(AppletPnl parent, AppletPnl child) throws ModelException {
        JConnector jcon = new JConnector(parent, child);
        int index = ModelEngine.getConnectIndex(parent.getAppletClassName(), child.getAppletClassName());
        // A negative index leaves the connector without a label.
        if (index >= 0)
            jcon.setText(index + "");
        this.add(jcon);
        // Invalidates, validates and repaints so the new connector appears without waiting for
        // another layout or paint pass.
        jcon.invalidate();
        this.validate();
        this.repaint();
    }

    public void paintComponent(Graphics g) {
        g.setColor(MainFrame.bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        this.paintLines(g);
        // Children are painted after the lines, so the connectors sit on top of the arrows.
        super.paintChildren(g);
    }

    protected void paintLines(Graphics g) {
        g.setColor(Color.black);
        int ncomps = getComponentCount();
        for (int i = 0; i < ncomps; i++) {
            JConnector con = (JConnector)getComponent(i);
            Point p1 = con.getStart();
            Point p2 = con.getEnd();
            int xp = 0;
            int yp = 0;
            int[] xpts = null;
            int[] ypts = null;
            // These hold the x and y differences from start to end, not slopes.
            double slopeX = (double)(p2.x - p1.x);
            double slopeY = (double)(p2.y - p1.y);
            double m;
            double b;
            // A vertical line has no finite slope, so the dot and triangle are placed straight
            // above or below. For example, start (100,300) and end (100,100) give a line from
            // (95,220) to (100,170) and a triangle (100,170),(96,185),(104,185).
            if (slopeX == 0) {
                if (slopeY < 0) {
                    xp = p1.x - 5;
                    yp = p1.y - 80;
                    xpts = new int[]{p2.x, p2.x - 4, p2.x + 4};
                    ypts = new int[]{p2.y + 70, p2.y + 85, p2.y + 85};
                }
                else {
                    xp = p1.x - 5;
                    yp = p1.y + 70;
                    xpts = new int[]{p1.x, p1.x - 4, p1.x + 4};
                    ypts = new int[]{p2.y - 70, p2.y - 85, p2.y - 85};
                };
            }
            else {
                // This is the line y = m*x + b through the start point. For example, start (0,0)
                // and end (200,100) give m=0.5 and b=0.
                m = slopeY/slopeX;
                b = p1.y - m *p1.x;
                  // When |m| <= 1 the points are stepped along x. Otherwise they are stepped along
                  // y, with x solved as (y-b)/m, so offsets stay close to the line on steep
                  // slopes. In the example, the dot starts at x=70, y=35 and the triangle is
                  // (130,65),(115,61),(115,53).
                  if (m >= -1 && m <= 1) {
                      if (slopeX < 0) {
                          xp = p1.x - 80;
                          yp = (int)(m * (p1.x - 80) + b);
                          // The y coordinate is shifted by 5 so the 10-pixel dot is centred
                          // vertically on the line.
                          g.fillOval(xp, yp - 5, 10, 10);
                          xpts = new int[]{p2.x + 70, p2.x + 85, p2.x + 85};
                          ypts = new int[]{(int)(m * (p2.x + 70) + b), (int)(m * (p2.x + 85) + b + 4), (int)(m * (p2.x + 85) + b - 4)};
                      }
                      else if (slopeX > 0) {
                          xp = p1.x + 70;
                          yp = (int)(m * (p1.x + 70) + b);
                          g.fillOval(xp, yp - 5, 10, 10);
                          xpts = new int[]{p2.x - 70, p2.x - 85, p2.x - 85};
                          ypts = new int[]{(int)(m * (p2.x - 70) + b), (int)(m * (p2.x - 85) + b + 4), (int)(m * (p2.x - 85) + b - 4)};
                      }
                  }
                  else  {
                      if (slopeY < 0) {
                          xp = (int)((p1.y - 80 - b)/m);
                          yp = p1.y - 80;
                          // On steep lines the dot is centred horizontally instead, by shifting x
                          // by 5.
                          g.fillOval(xp - 5, yp, 10, 10);
                          xpts = new int[]{(int)((p2.y + 70 - b)/m), (int)((p2.y + 85 - b)/m - 4), (int)((p2.y + 85 - b)/m + 4)};
                          ypts = new int[]{p2.y + 70, p2.y + 85, p2.y + 85};
                      }
                      else {
                          xp = (int)((p1.y + 70 - b)/m);
                          yp = p1.y + 70;
                          g.fillOval(xp - 5, yp, 10, 10);
                          xpts = new int[]{(int)((p2.y - 70 - b)/m), (int)((p2.y - 85 - b)/m - 4), (int)((p2.y - 85 - b)/m + 4)};
                          ypts = new int[]{p2.y - 70, p2.y - 85, p2.y - 85};
                      }
                }
            }
            // The line runs from the dot to the triangle's tip, which is always the first triangle
            // point.
            g.drawLine(xp, yp, xpts[0], ypts[0]);
            g.fillPolygon(xpts, ypts, 3);
       }
    }
}
