package com.zentelio.cr.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Lays a container's current children out as a tree: each child one level past its parent and spread under it. */
public class HierarchyLayout implements LayoutManager2 {
  public static final int TOP_TO_BOTTOM = 0;
  public static final int BOTTOM_TO_TOP = 1;
  public static final int LEFT_TO_RIGHT = 2;
  public static final int RIGHT_TO_LEFT = 4;

  private int hgap;
  private int vgap;
  private int direction = TOP_TO_BOTTOM;
  private Map constraints = new WeakHashMap();

  public HierarchyLayout(int hgap, int vgap) {
    this.hgap = hgap;
    this.vgap = vgap;
  }

  public int getHGap() {
    return hgap;
  }

  public void setHGap(int hgap) {
    this.hgap = hgap;
  }

  public int getVGap() {
    return vgap;
  }

  public void setVGap(int vgap) {
    this.vgap = vgap;
  }

  public int getLayoutDirection() {
    return direction;
  }

  /** TOP_TO_BOTTOM (0), BOTTOM_TO_TOP (1), LEFT_TO_RIGHT (2) or RIGHT_TO_LEFT (4): the side the roots are on. */
  public void setLayoutDirection(int direction) {
    this.direction = direction;
  }

  /** The constraints the component was added with (null if it never was). */
  public HierarchyConstraints getConstraints(Component comp) {
    return (HierarchyConstraints) constraints.get(comp);
  }

  /** Records the component's HierarchyConstraints; null makes it a root. */
  public void addLayoutComponent(Component comp, Object cons) {
    if (cons != null && !(cons instanceof HierarchyConstraints))
      throw new IllegalArgumentException("HierarchyConstraints expected, not " + cons);
    constraints.put(comp, cons == null ? new HierarchyConstraints() : (HierarchyConstraints) cons);
  }

  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, null);
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      return new Tree(parent).size;
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
    // nothing is cached between layouts
  }

  /** Gives every child of the container its preferred size and its place in the tree. */
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      new Tree(parent).place();
    }
  }

  private boolean isVertical() {
    return direction == TOP_TO_BOTTOM || direction == BOTTOM_TO_TOP;
  }

  /**
   * One measuring pass over the container's children. "Breadth" runs along a level (x when vertical),
   * "depth" runs from level to level (y when vertical).
   */
  private class Tree {
    Container parent;
    List roots = new ArrayList();
    Map children = new HashMap();
    Map extent = new HashMap();
    List levelDepth = new ArrayList();
    int gapB = isVertical() ? hgap : vgap;
    int gapD = isVertical() ? vgap : hgap;
    int totalB;
    int totalD;
    Dimension size;

    Tree(Container parent) {
      this.parent = parent;
      Component[] comps = parent.getComponents();
      for (int i = 0; i < comps.length; i++)
        children.put(comps[i], new ArrayList());
      for (int i = 0; i < comps.length; i++) {
        HierarchyConstraints cons = (HierarchyConstraints) constraints.get(comps[i]);
        Component p = cons == null ? null : cons.getParentNode();
        if (p != null && children.containsKey(p))
          ((List) children.get(p)).add(comps[i]);
        else
          roots.add(comps[i]);
      }
      totalB = gapB;
      for (int i = 0; i < roots.size(); i++)
        totalB += measure((Component) roots.get(i), 0) + gapB;
      totalD = gapD;
      for (int i = 0; i < levelDepth.size(); i++)
        totalD += ((Integer) levelDepth.get(i)).intValue() + gapD;
      Insets in = parent.getInsets();
      size = isVertical() ? new Dimension(totalB, totalD) : new Dimension(totalD, totalB);
      size.width += in.left + in.right;
      size.height += in.top + in.bottom;
    }

    int breadth(Component c) {
      Dimension d = c.getPreferredSize();
      return isVertical() ? d.width : d.height;
    }

    int depth(Component c) {
      Dimension d = c.getPreferredSize();
      return isVertical() ? d.height : d.width;
    }

    /** Breadth of the subtree under c, recording the depth of each level on the way. */
    int measure(Component c, int level) {
      if (levelDepth.size() <= level)
        levelDepth.add(0);
      levelDepth.set(level, Math.max(((Integer) levelDepth.get(level)).intValue(), depth(c)));
      int sum = 0;
      List kids = (List) children.get(c);
      for (int i = 0; i < kids.size(); i++)
        sum += (i > 0 ? gapB : 0) + measure((Component) kids.get(i), level + 1);
      int ext = Math.max(breadth(c), sum);
      extent.put(c, ext);
      return ext;
    }

    void place() {
      int start = gapB;
      for (int i = 0; i < roots.size(); i++) {
        Component root = (Component) roots.get(i);
        place(root, start, 0, gapD);
        start += ((Integer) extent.get(root)).intValue() + gapB;
      }
    }

    /** Puts c centred in [start, start + its extent] and its level's row starting at rowStart. */
    void place(Component c, int start, int level, int rowStart) {
      Dimension d = c.getPreferredSize();
      int ext = ((Integer) extent.get(c)).intValue();
      int b = start + (ext - breadth(c)) / 2;
      int row = ((Integer) levelDepth.get(level)).intValue();
      int dp = rowStart + (row - depth(c)) / 2;
      if (direction == BOTTOM_TO_TOP || direction == RIGHT_TO_LEFT)
        dp = totalD - dp - depth(c);
      Insets in = parent.getInsets();
      if (isVertical())
        c.setBounds(in.left + b, in.top + dp, d.width, d.height);
      else
        c.setBounds(in.left + dp, in.top + b, d.width, d.height);
      List kids = (List) children.get(c);
      int sum = 0;
      for (int i = 0; i < kids.size(); i++)
        sum += (i > 0 ? gapB : 0) + ((Integer) extent.get(kids.get(i))).intValue();
      int childStart = start + (ext - sum) / 2;
      for (int i = 0; i < kids.size(); i++) {
        Component kid = (Component) kids.get(i);
        place(kid, childStart, level + 1, rowStart + row + gapD);
        childStart += ((Integer) extent.get(kid)).intValue() + gapB;
      }
    }
  }
}
