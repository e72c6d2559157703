/*
 * Stacks a container's visible children in one column, each at its preferred height with vgap
 * between them and around them, and hgap on both sides. layoutSize reports the size of that column
 * using either preferred or minimum sizes. layoutContainer totals the preferred heights, shifts
 * the column's start by align unless vfill is set, and sets each child's bounds. With hfill each
 * child gets the full inner width. With vfill the last visible child is stretched down to the
 * bottom gap. No per-component state is kept; children are read anew on every call.
 */
package com.zentelio.cr.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/** Stacks the visible components top to bottom, optionally stretched to the width (hfill) and the last one to the height (vfill). */
public class VerticalFlowLayout implements LayoutManager {
  /**
   * MIDDLE equals SwingConstants.CENTER. Any align other than MIDDLE or BOTTOM behaves as TOP.
   */
  public static final int TOP = SwingConstants.TOP;
  public static final int MIDDLE = SwingConstants.CENTER;
  public static final int BOTTOM = SwingConstants.BOTTOM;

  private int align;
  private int hgap = 5;
  private int vgap = 5;
  private boolean hfill;
  private boolean vfill;

  public VerticalFlowLayout() {
    // The default is top-aligned, stretched to the width, and not stretched down.
    this(TOP, true, false);
  }

  /** align is TOP, MIDDLE (SwingConstants.CENTER) or BOTTOM: where the column sits when it is shorter than the container. */
  public VerticalFlowLayout(int align) {
    this(align, true, false);
  }

  public VerticalFlowLayout(boolean hfill, boolean vfill) {
    this(TOP, hfill, vfill);
  }

  /**
   * Through the public constructors, align can only be set with hfill on and vfill off. This
   * matters little, since align is ignored when vfill is on.
   */
  private VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
    this.align = align;
    this.hfill = hfill;
    this.vfill = vfill;
  }

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void addLayoutComponent(String name, Component comp) {
    // no per-component state
  }

  public void removeLayoutComponent(Component comp) {
    // no per-component state
  }

  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = 0;
      int count = 0;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        width = Math.max(width, d.width);
        height += d.height;
        count++;
      }
      Insets in = parent.getInsets();
      // For example, two visible children of 50x20 and 80x30 with 5-pixel gaps and no insets give
      // 80 + 10 = 90 wide and 50 + 3 * 5 = 65 high.
      return new Dimension(width + 2 * hgap + in.left + in.right,
          height + (count + 1) * vgap + in.top + in.bottom);
    }
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      // These are the inner width and height once the insets and the outer gaps on both sides are
      // taken off.
      int width = parent.getWidth() - in.left - in.right - 2 * hgap;
      int height = parent.getHeight() - in.top - in.bottom - 2 * vgap;
      int total = 0;
      // This holds the index of the last visible child, or -1 when none is visible, in which case
      // the placing loop below does nothing.
      int last = -1;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        // Gaps are counted only between children here; the leading gap is already in y.
        if (last > -1)
          total += vgap;
        total += c.getPreferredSize().height;
        last = i;
      }
      int y = in.top + vgap;
      if (!vfill) {
        if (align == MIDDLE)
          y += (height - total) / 2;
        else if (align == BOTTOM)
          y += height - total;
      }
      for (int i = 0; i <= last; i++) {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = c.getPreferredSize();
        int h = d.height;
        // The value in.top + vgap + height is the lower edge of the usable area. With a parent 200
        // high, vgap 5 and no insets, a last child starting at y = 100 becomes at least 95 high. A
        // taller preferred height is kept.
        if (vfill && i == last)
          h = Math.max(h, in.top + vgap + height - y);
        // Every child starts at the same x, so without hfill the children are left-aligned at
        // their preferred widths.
        c.setBounds(in.left + hgap, y, hfill ? width : d.width, h);
        y += h + vgap;
      }
    }
  }
}
