/*
 * Turns a JList into both a drag source and a drop target for moving applets between panels,
 * reporting progress in the main frame's status bar. setSourceApplet must be called before any
 * drag activity, because it records the applet the list belongs to and registers the drop target
 * and the move gesture recognizer. A drag carries the source applet's fully qualified class name
 * as plain text, and a drop reads that text back and looks up the enclosing AppletPnl and its
 * ModelLayoutPnl parent. While dragging, the status text names the target applet; it is reset to a
 * single space on exit, on action changes and after a successful drop.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.swing.CMSApplet;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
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

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class AppletDndList extends JList implements DragGestureListener, DragSourceListener, DropTargetListener
{
	private DropTarget dropTarget;
	private DragSource dragSource;
	/**
	 * The applet this list belongs to; the listener methods dereference it, so it must be set
	 * through setSourceApplet first.
	 */
	private CMSApplet applet;

	public AppletDndList(DefaultListModel model)
	{
		super(model);
	}

	public void setSourceApplet(CMSApplet applet)
	{
		this.applet = applet;
		dropTarget = new DropTarget(this,this);
		dragSource  = new DragSource();
		// Only move gestures are recognized, and each one is handed to dragGestureRecognized
		// below.
		dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_MOVE, this);
	}

	public CMSApplet getSourceApplet()
	{
		return(applet);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// DragSourceListener / DropTargetListener Implementation
	///////////////////////////////////////////////////////////////////////////////////////
	public void dragEnter(DragSourceDragEvent event)
	{
	}

	public void dragEnter(DropTargetDragEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus("Drag Target: " + applet.getScreenName());
		// Accepting as a move matches the only action the drag source offers.
		event.acceptDrag(DnDConstants.ACTION_MOVE);
	}

	public void dragOver(DragSourceDragEvent event)
	{
	}

	public void dragOver(DropTargetDragEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus("Drag Target: " + applet.getScreenName());
	}

	public void drop(DropTargetDropEvent event)
	{
		try
		{
			// Get the data being dropped
			Transferable transferable = event.getTransferable();
			
			// Flavor would not be accepted => source is not desired.
			if(transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
				// The drop is accepted only after the flavor check, so non-text drags fall through
				// to the reject branch.
				event.acceptDrop(DnDConstants.ACTION_MOVE);
				
				// Get the className of the Applet
				String appletClassName = (String)transferable.getTransferData(DataFlavor.stringFlavor);

				// Get the instance of this applet
				AppletPnl pnlApplet = getAppletPnl(this);
				// The list must sit inside an AppletPnl whose parent is a ModelLayoutPnl;
				// otherwise this cast or a null panel throws, and the catch branch shows an error
				// dialog and rejects the drop.
				ModelLayoutPnl pnlLayout = (ModelLayoutPnl)pnlApplet.getParent();

				// Notify the drag source that the drop completed successfully
				event.getDropTargetContext().dropComplete(true);
			}
			else
			{
				// Let the source know we didn't like his data
				event.rejectDrop();
			}
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this,ex.getMessage(),applet.getScreenName(),JOptionPane.ERROR_MESSAGE);
			System.err.print("DndList.drop() " + applet.getScreenName() + "->");
			ex.printStackTrace();
			// Let the source know we didn't like his data
			event.rejectDrop();
		}
	}

	public void dropActionChanged(DragSourceDragEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus(" ");
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus(" ");
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// DragGestureListener Implementation
	///////////////////////////////////////////////////////////////////////////////////////
	public void dragGestureRecognized(DragGestureEvent event)
	{
		// The selected value must be a SourceHolder; with nothing selected only a status message
		// is posted.
		SourceHolder selected = (SourceHolder)this.getSelectedValue();

		if(selected != null)	
		{
			AppletPnl initiator = getAppletPnl(this);
			
			// Prevent drags (there are no copies) from the 'Back' applet
			if(initiator.isBack())
				return;

			// Create a Transferable String containing the class name of the
			// 'Applet' that we operating on
			StringSelection text = new StringSelection(applet.getClass().getName());
			// The transferable text is always this list's own applet class name, not the selected
			// entry; DefaultMoveDrop is the move cursor shown during the drag.
			dragSource.startDrag(event, DragSource.DefaultMoveDrop, text, this);
		}
		else
		{
			AppHelper.getMainFrame(this.getParent()).setStatus(applet.getScreenName() + "-> Nothing to drag was selected");
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// DragSourceListener / DropTargetListener Implementation
	///////////////////////////////////////////////////////////////////////////////////////
	public void dragDropEnd(DragSourceDropEvent event)
	{
		// After a failed drop the last status text stays in place.
		if(event.getDropSuccess())
			AppHelper.getMainFrame(this.getParent()).setStatus(" ");
	}

	public void dragExit(DropTargetEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus(" ");
	}
	
	public void dragExit(DragSourceEvent event)
	{
		AppHelper.getMainFrame(this.getParent()).setStatus(" ");
	}

	public void autoscroll(Point p)
	{
		// Scrolls a 5 by 5 pixel box at the given point into view.
		scrollRectToVisible(new Rectangle(p.x,p.y,5,5));
	}

	public Insets getAutoscrollInsets()
	{
		// Fixed 10-pixel margin on each side.
		return(new Insets(10,10,10,10));
	}

	private AppletPnl getAppletPnl(Container c)
	{
		// The search starts at the parent, so c itself is never returned; null comes back when no
		// ancestor is an AppletPnl.
		Container parent = c.getParent();
		
		while((parent != null) && !(parent instanceof AppletPnl))
			parent = parent.getParent();
			
		return((AppletPnl)parent);
	}
}
