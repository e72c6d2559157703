/*
 * A tree of NodeObject nodes that starts a copy drag when a METHOD node is dragged. The tree
 * registers itself as the listener of its own drag gesture recognizer; on a gesture it collects
 * the NodeObjects from the root down to the pressed node and hands that chain over as a MethodPath
 * transferable.
 */
package com.zentelio.rb;

import com.zentelio.oi.MethodPathTransferable;
import com.zentelio.oi.NodeObject;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree that is a drag source: dragging a METHOD node hands on the path to it as a MethodPath.
 */
public class JTreeDragabble extends JTree implements DragGestureListener {

	public JTreeDragabble(TreeModel model) {
		super(model);
		// Only copy drags are recognised, and this tree is told of each gesture.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
	}

	public void dragGestureRecognized(DragGestureEvent e) {
		TreePath path = getPathForLocation(e.getDragOrigin().x, e.getDragOrigin().y);
		// A press outside every row starts no drag.
		if(path == null)
			return;
		Object[] nodes = path.getPath();
		NodeObject[] nodeObjects = new NodeObject[nodes.length];
		for(int i = 0; i < nodes.length; i++)
			nodeObjects[i] = (NodeObject)((DefaultMutableTreeNode)nodes[i]).getUserObject();
		// Only a path ending in a METHOD node is dragged; the whole chain from the root is sent,
		// not just the method.
		if(!nodeObjects[nodes.length - 1].sLevel.equals("METHOD"))
			return;
		MethodPath methodPath = new MethodPath();
		methodPath.setNodeObjects(nodeObjects);
		e.startDrag(DragSource.DefaultCopyDrop, new MethodPathTransferable(methodPath));
	}
}
