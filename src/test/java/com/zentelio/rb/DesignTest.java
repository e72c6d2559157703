package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.rb.RbSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.util.ObjectStore;

import java.io.File;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** A sample object in the inspector pane, getters dropped on lines, elements moved and deleted, attributes edited. */
public class DesignTest {

	@org.junit.Test
	public void designsReceiptFromSampleObject() throws Exception {
		MainFrame frame = start();
		File rdo = new File(System.getProperty("default.rdo_folder"), "sale.rdo");
		new ObjectStore(rdo.getPath()).write(new SampleSale());
		menu(frame, "Open Sample Object...");
		choose("Open", rdo);
		JTree tree = tree(frame);
		waitFor(() -> ((DefaultMutableTreeNode)tree.getModel().getRoot()).getChildCount() == 1);
		DefaultMutableTreeNode sale = (DefaultMutableTreeNode)((DefaultMutableTreeNode)tree.getModel().getRoot()).getChildAt(0);

		// a getter dropped on the empty line group, a second one on the right of the first field
		// although the other (new) line group is the current one
		List<LineGroupPanel> groups = lineGroups(frame);
		drop(groups.get(0), dragged(node(sale, "StoreName(")), 5);
		menu(frame, "Add Line Group");
		groups = lineGroups(frame);
		assertEquals(groups.get(1), frame.getLineGroupPanel());
		drop(fields(groups.get(0)).get(0), dragged(node(sale, "Total(")), 70);
		assertEquals("<StoreName><Total>", texts(groups.get(0)));
		assertEquals("", texts(groups.get(1)));
		ReceiptLine[] lines = frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines();
		assertEquals(2, lines[0].getReceiptElements().length);
		assertEquals("getTotal", ((ReceiptMethodElement)lines[0].getReceiptElements()[1]).getClassMethodsToRun()[0][1]);

		// moving the Total field to the left of a Date field in the second line group
		drop(groups.get(1), dragged(node(sale, "Date(")), 5);
		ReceiptElementJTextField total = fields(groups.get(0)).get(1);
		drop(fields(groups.get(1)).get(0), new ReceiptElementJTextFieldTransferable(total), 1);
		assertEquals("<StoreName>", texts(groups.get(0)));
		assertEquals("<Total><Date>", texts(groups.get(1)));
		lines = frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines();
		assertEquals(1, lines[0].getReceiptElements().length);
		assertEquals(2, lines[1].getReceiptElements().length);

		// a chain through the items array, dropped on the right of Date
		DefaultMutableTreeNode items = node(sale, "Items(");
		click(tree, items);
		waitFor(() -> items.getChildCount() == 2);
		DefaultMutableTreeNode description = node((DefaultMutableTreeNode)items.getChildAt(0), "Description(");
		drop(fields(groups.get(1)).get(1), dragged(description), 70);
		assertEquals("<Total><Date><Description>", texts(groups.get(1)));
		assertEquals(2, ((ReceiptMethodElement)frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines()[1].getReceiptElements()[2]).getClassMethodsToRun().length);

		// each kind of element shows its own attributes; an edit goes to the element and its field
		LineGroupPanel second = groups.get(1);
		String[] lastRows = {"Number Format", "Date Format", "Depends On"};
		for (int i = 0; i < 3; i++) {
			ReceiptElementJTextField field = fields(second).get(i);
			onEdt(() -> field.elementFocusGained());
			assertTrue(frame.pnlElementAttributes.isVisible());
			AttributesTable table = frame.pnlElementAttributes.attributesTable;
			assertEquals(lastRows[i], table.getValueAt(table.getRowCount() - 1, 0).toString());
		}
		onEdt(() -> fields(second).get(0).elementFocusGained());
		edit(frame.pnlElementAttributes, "Text", "Total: ");
		assertEquals("Total: <Total>", fields(second).get(0).getText());
		assertEquals("Total: ", ((ReceiptElement)lines[1].getReceiptElements()[0]).getAttribute("Text").toString());

		// Delete Element removes the selected field and its element
		onEdt(() -> fields(second).get(2).elementFocusGained());
		menu(frame, "Delete Element");
		assertEquals("Total: <Total><Date>", texts(second));
		assertEquals(2, frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines()[1].getReceiptElements().length);

		// report attributes
		edit(frame.pnlReportAttributes, "Name", "Sale");
		edit(frame.pnlReportAttributes, "Store Count", "1");
		edit(frame.pnlReportAttributes, "Store Footer", "thanks");
		edit(frame.pnlReportAttributes, "Electronic Journal", null);
		ReceiptReport report = frame.receiptBlueprint.getReceiptReports()[0];
		assertEquals("Sale", frame.tabReports.getTitleAt(0));
		assertEquals(1, report.getStoreCopyCount());
		assertEquals("thanks", report.getStoreFooterFileName());
		assertTrue(report.isEJCopyCount());
		assertTrue(frame.getTitle().endsWith(" *"));
	}
}
