/*
 * Moves the panel with left-button drags, keeping the grabbed spot under the pointer and stopping
 * it at the parent's left and top edges.
 */
package com.zentelio.cr.swing.bean;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A panel the user drags with the left mouse button inside a parent that has no layout. */
public class JCMSMoveablePanel extends JPanel {
  private Point pressPoint;

  public JCMSMoveablePanel() {
    MouseAdapter mover = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        pressPoint = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
      }

      public void mouseReleased(MouseEvent e) {
        pressPoint = null;
      }

      public void mouseDragged(MouseEvent e) {
        if (pressPoint != null) {
          // e.getX() is relative to the panel, so with the panel at x 100, grabbed at 10 and the
          // pointer now at 30, the new x is 100 + 30 - 10 = 120.
          int x = Math.max(0, getX() + e.getX() - pressPoint.x);
          int y = Math.max(0, getY() + e.getY() - pressPoint.y);
          setLocation(x, y);
        }
      }
    };
    addMouseListener(mover);
    addMouseMotionListener(mover);
  }
}
