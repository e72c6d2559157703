/*
 * List model over a Vector of CMSMenu objects that shows each menu by its name and tracks whether
 * the vector is currently sorted. Adding or replacing an element clears the sorted flag, each
 * mutator fires the matching list event, and findCMSMenu sorts on demand before a binary search
 * that uses CMSMenu.compareTo.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.appmgr.menu.CMSMenu;

import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class MenuModel extends AbstractListModel  {
    /**
     * False after any add or replace. True after sort or clear. Removal leaves it unchanged
     * because removing an element keeps the others in order.
     */
    private boolean isSorted;
    Vector menus = new Vector();

    public Object getElementAt(int index) {
        CMSMenu option = (CMSMenu) menus.get(index);
        return(option.getName());
    }

    public CMSMenu getCMSMenu(int index) {
        return((CMSMenu) menus.get(index));
    }

    public int findCMSMenu(CMSMenu aMenu) {
       // A binary search needs sorted data, so this call may reorder the list and fire a
       // contents-changed event.
       if(!isSorted) sort();
       int low = 0, high = menus.size() - 1;
       while(low <= high) {
          int mid = (low + high) / 2;
          CMSMenu midVal = (CMSMenu)menus.get(mid);
          int cmp = midVal.compareTo(aMenu);
          if(cmp < 0) low = mid + 1;
          else if(cmp > 0) high = mid - 1;
          else return(mid);
       }
       // When the menu is not found, the result is -(insertion point + 1). For example, a menu
       // that belongs at index 2 returns -3, so every miss is negative.
       return(-(low + 1));
    }

    public void clear() {
        int oldSize = menus.size();
        menus.clear();
        // An empty list counts as sorted.
        isSorted=true;
        // The size check avoids firing a removal over the empty range 0..-1.
        if(oldSize > 0) super.fireIntervalRemoved(this,0,oldSize-1);
    }

    public void addElement(Object obj) {
        menus.add(obj);
        isSorted = false;
        super.fireIntervalAdded(this,menus.size()-1,menus.size()-1);
    }

    public void setElementAt(Object obj,int row) {
        menus.setElementAt(obj,row);
        isSorted = false;
        super.fireContentsChanged(this,row,row);
    }

    public Object[] toArray() {
        return(menus.toArray(new CMSMenu[menus.size()]));
    }

    public void removeElementAt(int index) {
        menus.removeElementAt(index);
        super.fireIntervalRemoved(this,index,index);
    }

    public void sort() {
        Collections.sort(menus);
        isSorted = true;
        // The whole range is reported as changed because any row may have moved.
        super.fireContentsChanged(this,0,menus.size()-1);
    }

    public boolean isSorted() { return(isSorted); }

    public int getSize() {
        return(menus.size());
    }
}
