/*
 * JTable that acts as both drag source and drop target for moving menu options between tables on a
 * MenuPnl. Drag and drop is wired up only when setMenuPanel is called. A table built with
 * receivesData true drags an empty string, and any other table drags the class name of the
 * selected option. On a drop, a non-empty string makes the receiving table call parent.addOption
 * and an empty one calls parent.removeOption, so the payload only signals the direction and
 * MenuPnl moves the options itself.
 */
package com.zentelio.ab.menu;

import com.zentelio.ab.AppHelper;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTable;

public class MenuOptionDndTable extends JTable  implements DragGestureListener,
                                             DragSourceListener, DropTargetListener {
    private DropTarget dropTarget;
    private DragSource dragSource;
    private MenuPnl parent;
    /**
     * Chooses the drag payload: an empty string when true, the option's class name when false.
     */
    private boolean receivesData;

    public MenuOptionDndTable() {
    }

    public MenuOptionDndTable(boolean receivesData) {
        this.receivesData=receivesData;
    }

    public void setMenuPanel(MenuPnl parent) {
        // A null panel fails here at once instead of during a later drag or drop.
        if(parent==null) throw new NullPointerException();
        this.parent=parent;
        dropTarget = new DropTarget(this,this);
        dragSource = new DragSource();
        // Only move gestures are recognized; the recognizer calls dragGestureRecognized on this
        // table.
        dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_MOVE,this);
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragEnter(DropTargetDragEvent e) {
         // Any drag is accepted while it hovers; the data flavor is checked only in drop.
         e.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dragOver(DropTargetDragEvent e) {
    }

    public void drop(DropTargetDropEvent e) {
        try {
            Transferable tr = e.getTransferable();
            if(tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_MOVE);
                String s = (String) tr.getTransferData(DataFlavor.stringFlavor);
                // An empty string comes from a receivesData table, so it means the option is being
                // taken back out of that table.
                if(s.length()>0) parent.addOption();
                else parent.removeOption();
                e.getDropTargetContext().dropComplete(true);
            } else {
                e.rejectDrop();
            }
        } catch(Exception ex) {
            // The status is set through the frame that AppHelper.getMainFrame finds from the
            // panel, and the drop is then rejected.
            AppHelper.getMainFrame(parent).setStatus("Dnd Exception occured.");
            ex.printStackTrace();
            e.rejectDrop();
        }
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }

    public void dragGestureRecognized(DragGestureEvent e) {
        // parent is set before the gesture recognizer exists, so it is never null here.
        parent.theParent.setStatus("Drag gesture recognized...");
        // Nothing is dragged when no row is selected.
        if(this.getSelectedRow()>-1){
            // The table's model must be a MenuOptionModel, or this cast throws.
            Object obj=((MenuOptionModel)getModel()).getCMSMenuOption(getSelectedRow());
            if(obj!=null) {
                if(receivesData) dragSource.startDrag(e,DragSource.DefaultMoveDrop,new StringSelection(""),this);
                else {
                    StringSelection text=new StringSelection(obj.getClass().getName());
                    dragSource.startDrag(e,DragSource.DefaultMoveDrop,text,this);
                }
            }
        }
    }

    public void dragDropEnd(DragSourceDropEvent e) {
        if (e.getDropSuccess());
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }
}
