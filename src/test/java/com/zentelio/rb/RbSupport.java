package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.onEdt;

import com.zentelio.oi.MethodPathTransferable;
import com.zentelio.oi.NodeObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Starts the Receipt Architect as a user does and drives its windows (rb tests only). */
class RbSupport {

	/** Writes receiptarchitect.properties into the working directory, naming fresh folders, and starts the program. */
	static MainFrame start() throws Exception {
		File dir = Files.createTempDirectory(new File(".").toPath(), "rb").toFile().getAbsoluteFile();
		for (String f : new String[] {"bpt", "rdo", "ftr"}) new File(dir, f).mkdirs();
		FileWriter w = new FileWriter("receiptarchitect.properties");
		w.write("default.bpt_folder=" + new File(dir, "bpt") + "\ndefault.rdo_folder=" + new File(dir, "rdo") + "\ndefault.ftr_folder=" + new File(dir, "ftr") + "\n");
		w.close();
		List<Window> before = java.util.Arrays.asList(Window.getWindows());
		new ReceiptArchitect();
		for (Window win : Window.getWindows()) if (win instanceof MainFrame && win.isShowing() && !before.contains(win)) return (MainFrame)win;
		throw new AssertionError("no main window");
	}

	static Window findWindow(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
				if (w.isShowing() && t != null && t.startsWith(title)) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<>();
		for (Component child : c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) list.addAll(all((Container)child));
		}
		return list;
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component child : all(c)) if (type.isInstance(child)) list.add(type.cast(child));
		return list;
	}

	static AbstractButton button(Container c, String text) {
		for (Component child : all(c))
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
		throw new AssertionError("no button " + text);
	}

	/** Picks a menu item the way a user does (it runs on the event thread; dialogs it opens do not block the test). */
	static void menu(MainFrame frame, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		for (JMenuItem m : all(frame.getJMenuBar(), JMenuItem.class)) {
			if (item.equals(m.getText())) {
				SwingUtilities.invokeLater(() -> m.doClick());
				SwingUtilities.invokeAndWait(() -> { });
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Approves FILE in the open or save file chooser that is showing. */
	static void choose(String title, File file) throws Exception {
		Window dlg = findWindow(title);
		onEdt(() -> {
			JFileChooser chooser = all(dlg, JFileChooser.class).get(0);
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Edits a value in an attributes table as a user does: through its cell editor. */
	static void edit(AttributesPanel panel, String name, String text) throws Exception {
		onEdt(() -> {
			AttributesTable table = panel.attributesTable;
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!name.equals(table.getValueAt(row, 0).toString())) continue;
				table.editCellAt(row, 1);
				Component editor = table.getEditorComponent();
				if (editor instanceof JCheckBox) ((JCheckBox)editor).doClick();
				else ((JTextField)editor).setText(text);
				if (table.isEditing()) table.getCellEditor().stopCellEditing();
				return;
			}
			throw new AssertionError("no attribute " + name);
		});
	}

	/** The tree of the inspector pane. */
	static JTree tree(MainFrame frame) {
		return all(frame.pnlInspector, JTree.class).get(0);
	}

	static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String label) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
			if (((NodeObject)child.getUserObject()).sId.startsWith(label)) return child;
		}
		throw new AssertionError("no node " + label);
	}

	/** Clicks a tree node (a method node runs its method and shows the result under it). */
	static void click(JTree tree, DefaultMutableTreeNode node) throws Exception {
		onEdt(() -> {
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path.getParentPath());
			java.awt.Rectangle r = tree.getPathBounds(path);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
		});
	}

	/** What the inspector tree hands on when a method node is dragged from it. */
	static Transferable dragged(DefaultMutableTreeNode node) {
		Object[] nodes = node.getPath();
		NodeObject[] nodeObjects = new NodeObject[nodes.length];
		for (int i = 0; i < nodes.length; i++) nodeObjects[i] = (NodeObject)((DefaultMutableTreeNode)nodes[i]).getUserObject();
		MethodPath methodPath = new MethodPath();
		methodPath.setNodeObjects(nodeObjects);
		return new MethodPathTransferable(methodPath);
	}

	/** Drags DATA over TARGET at x (a field's right half takes it to its right) and drops it there. */
	static void drop(Component target, Transferable data, int x) throws Exception {
		onEdt(() -> {
			DropTarget dt = target.getDropTarget();
			Point p = new Point(x, 3);
			dt.dragEnter(new DropTargetDragEvent(dt.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE));
			dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
				public Transferable getTransferable() {
					return data;
				}
			});
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The line group panels of the report shown. */
	static List<LineGroupPanel> lineGroups(MainFrame frame) {
		return all(frame.isFooterMode() ? frame.pnlFooterLines : (Container)frame.vLinesPanels.get(frame.tabReports.getSelectedIndex()), LineGroupPanel.class);
	}

	static List<ReceiptElementJTextField> fields(LineGroupPanel lineGroup) {
		return all(lineGroup, ReceiptElementJTextField.class);
	}

	static String texts(LineGroupPanel lineGroup) {
		StringBuilder s = new StringBuilder();
		for (ReceiptElementJTextField f : fields(lineGroup)) s.append(f.getText());
		return s.toString();
	}
}
