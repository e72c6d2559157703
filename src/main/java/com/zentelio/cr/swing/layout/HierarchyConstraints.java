package com.zentelio.cr.swing.layout;

import java.awt.Component;

/** A node's place for HierarchyLayout: its parent component (null for a root) and its level (0 for a root). */
public class HierarchyConstraints {
  private Component parentNode;
  private int level;

  public HierarchyConstraints() {
    this(null, 0);
  }

  public HierarchyConstraints(Component parentNode, int level) {
    this.parentNode = parentNode;
    this.level = level;
  }

  public Component getParentNode() {
    return parentNode;
  }

  public int getLevel() {
    return level;
  }
}
