/*
 * Holds AppletPnl components as a tree whose positions come from a HierarchyLayout that the panel
 * drives itself. The container's layout is null, and add(Component,Object) also registers each
 * child with hierarchyLayout, so tree layout runs only when this code calls layoutContainer.
 * addAppletPnl attaches a child one level below its parent, or as a root, and then either lays out
 * the whole tree or places the child at a given point. While the generating flag is set, automatic
 * layout is skipped, and validateModel performs the pending layout and clears the flag. The
 * lookups cast every component to AppletPnl.
 */
package com.zentelio.ab.applet;

import com.zentelio.cr.swing.layout.HierarchyConstraints;
import com.zentelio.cr.swing.layout.HierarchyLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JPanel;

public class HierarchyAppletPnl extends JPanel {

    private HierarchyLayout hierarchyLayout = new HierarchyLayout(30, 30);
    private boolean isGeneratingModel;

    public HierarchyAppletPnl() {
      try {
        jbInit();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
    }

    void jbInit() throws Exception {
        this.setLayout(null);
        this.setOpaque(false);
    }

    protected void addAppletPnl(AppletPnl parent, AppletPnl child, Point pt) {
        if (parent == null) {
            // Roots get default constraints, with no parent node.
            add(child, new HierarchyConstraints());
        }
        else {
            HierarchyConstraints parent_constraint = hierarchyLayout.getConstraints(parent);
            int level = parent_constraint.getLevel();
            // The child sits one level below its parent. For example, a parent at level 2 gives a
            // child at level 3.
            add(child, new HierarchyConstraints(parent, level + 1));
        }
        if (pt == null) {
            // During batch generation the layout is deferred to validateModel, so the tree is not
            // recomputed on every add.
            if (!isGeneratingModel()){
                hierarchyLayout.layoutContainer(this);
                this.validate();
                this.repaint();
            }
        }
        else {
            Dimension d = child.getPreferredSize();
            // With an explicit point, the child is placed there at its preferred size and the tree
            // layout is not run.
            child.setBounds(pt.x, pt.y, d.width, d.height);
            this.validate();
            this.repaint();
        }
    }

    public void clear() {
        Component[] comps = getComponents();
        for (int i = comps.length - 1; i >= 0 ; i--) {
            comps[i].setVisible(false);
        }
        this.removeAll();
    }

    public AppletPnl[] getAppletPanels() {
        Component[] comps = getComponents();
        AppletPnl[] array = new AppletPnl[comps.length];
        System.arraycopy(comps, 0, array, 0 , comps.length);
        return array;
    }

    public AppletPnl getSelectedAppletPnl() {
        Component[] pnls = this.getComponents();
        for (int i = pnls.length - 1; i >= 0; i--) {
            // Searches from the end, so the most recently added focused panel is returned. Null is
            // returned when none has focus.
            if (((AppletPnl)pnls[i]).isFocus())
                return (AppletPnl)pnls[i];
        }
        return null;
    }

    public AppletPnl getRootAppletPnl() {
        Component[] pnls = this.getComponents();
        for (int i = pnls.length - 1; i >= 0; i--) {
            if (((AppletPnl)pnls[i]).isHome())
                return (AppletPnl)pnls[i];
        }
        return null;
    }

    public AppletPnl getAppletPanel(String appletClassName) {
        AppletPnl[] pnls = getAppletPanels();
        // iterating in reverse so, if there are more than one, it gets the last one
        for (int i = pnls.length - 1; i >= 0; i--) {
            if (pnls[i].getAppletClassName().equals(appletClassName) && !pnls[i].isBack())
                return pnls[i];
        }
        return null;
    }

    public void add(Component comp, Object constraints) {
        super.add(comp, constraints);
        // Keeps hierarchyLayout's constraints in step with the container's children, because
        // getConstraints, getChildren and getParent read the parent and level from there.
        hierarchyLayout.addLayoutComponent(comp, constraints);
    }

    public boolean isBackApplet(AppletPnl parent, String child) {
        HierarchyConstraints cons = hierarchyLayout.getConstraints(parent);
        // The grandparent is the parent's own parent node. For a root parent it is null, and the
        // result is false.
        AppletPnl grandfather = (AppletPnl)cons.getParentNode();
        if (grandfather != null) {
            // True when the child names the class of the parent's own parent. For example, with A
            // above B, isBackApplet(B, "A") returns true.
            if (grandfather.getAppletClassName().equals(child))
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean isGeneratingModel() {
       return isGeneratingModel;
    }

    public void setGeneratingModel(boolean generating) {
        this.isGeneratingModel = generating;
    }

    public void validateModel(boolean layout) {
        if (layout)
            hierarchyLayout.layoutContainer(this);
        this.validate();
        this.repaint();
        // Ends a batch started with setGeneratingModel(true), so later adds lay out immediately
        // again.
        isGeneratingModel = false;
    }

    public AppletPnl[] getChildren(AppletPnl parent) {
        ArrayList result = new ArrayList();
        int ncomps = getComponentCount();
        for (int i = 0; i < ncomps; i++) {
            HierarchyConstraints cons = hierarchyLayout.getConstraints(getComponent(i));
            // Parents are compared by identity, so only children attached to this exact panel
            // instance are returned.
            if (cons.getParentNode() == parent)
                result.add(getComponent(i));
        }
        return (AppletPnl[])(AppletPnl[])result.toArray(new AppletPnl[result.size()]);
    }

    public AppletPnl getParent(AppletPnl child) {
        return (AppletPnl)hierarchyLayout.getConstraints(child).getParentNode();
    }

    public Dimension getPreferredSize() {
        // The preferred size comes from the layout's computed tree extent, because the container
        // has no layout manager to supply it.
        return hierarchyLayout.preferredLayoutSize(this);
    }
}
