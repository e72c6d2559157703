/*
 * Writes config/JPOS_peripherals.cfg so the audit journal goes to a temp folder, then starts the
 * program and stores a footer and a sample object. From the inspector tree it builds a report: the
 * store name, then a line group with each item's description and price. Test Print shows both
 * copies in a dialog text area, and today's journal file is read back.
 */
package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.rb.RbSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.util.ObjectStore;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

/** Test Print of the customer and store copies, with the stored footer, and the electronic journal. */
public class TestPrintTest {

	@org.junit.Test
	public void printsCopiesAndJournal() throws Exception {
		File journal = Files.createTempDirectory("rbjournal").toFile();
		new File("config").mkdirs();
		FileWriter cfg = new FileWriter("config/JPOS_peripherals.cfg");
		// AUDIT_FILE_SW=YES turns the journal on; the test later reads its file from this temp
		// folder.
		cfg.write("AUDIT_FILE_SW=YES\nAUDIT_FILE_FOLDER=" + journal.getPath() + "\nDAYS_TO_KEEP_JOURNALS=99\n");
		cfg.close();

		MainFrame frame = start();
		// a stored footer, and the sample object
		ReceiptBlueprint footer = new ReceiptBlueprint("thanks");
		ReceiptReport footerReport = new ReceiptReport();
		footerReport.setReceiptLines(new ReceiptLine[] {new ReceiptLine()});
		footerReport.getReceiptLines()[0].insertReceiptElement(new ReceiptElement("Thank you"), 0);
		footer.setReceiptReports(new ReceiptReport[] {footerReport});
		new ObjectStore(new File(System.getProperty("default.ftr_folder"), "thanks.ftr").getPath()).write(footer);
		File rdo = new File(System.getProperty("default.rdo_folder"), "sale.rdo");
		new ObjectStore(rdo.getPath()).write(new SampleSale());
		menu(frame, "Open Sample Object...");
		choose("Open", rdo);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree(frame).getModel().getRoot();
		waitFor(() -> root.getChildCount() == 1);
		DefaultMutableTreeNode sale = (DefaultMutableTreeNode)root.getChildAt(0);

		// the store name, then a line per item
		drop(lineGroups(frame).get(0), dragged(node(sale, "StoreName(")), 5);
		menu(frame, "Add Line Group");
		DefaultMutableTreeNode items = node(sale, "Items(");
		click(tree(frame), items);
		// Clicking Items runs the getter and adds one child per array element; item 0 supplies the
		// path for both getters.
		waitFor(() -> items.getChildCount() == 2);
		DefaultMutableTreeNode item = (DefaultMutableTreeNode)items.getChildAt(0);
		drop(lineGroups(frame).get(1), dragged(node(item, "Description(")), 5);
		// x = 70 falls in the field's right half, so Price goes to the right of Description.
		drop(fields(lineGroups(frame).get(1)).get(0), dragged(node(item, "Price(")), 70);
		edit(frame.pnlReportAttributes, "Store Count", "1");
		edit(frame.pnlReportAttributes, "Store Footer", "thanks");
		// The text is null because this attribute edits through a check box, which is clicked
		// instead.
		edit(frame.pnlReportAttributes, "Electronic Journal", null);

		menu(frame, "Test Print");
		javax.swing.JDialog dlg = (javax.swing.JDialog)findWindow("Test Print");
		String printed = all(dlg, JTextArea.class).get(0).getText();
		// One copy holds the store name, one line per item with description and price joined
		// without a space, the footer, and a cut marker; the same block is expected for both
		// customer and store copies.
		String copy = "Corner Shop\nCoffee2.5\nCake3.25\nThank you\n------------------ cut ------------------\n";
		assertTrue(printed, printed.contains("Customer copies ==========\n" + copy + "========== Store copies ==========\n" + copy));
		onEdt(() -> button(dlg, "OK").doClick());

		// The journal file name is "TEST_", then today's date as yyMMdd, then ".jrn".
		File jrn = new File(journal, "TEST_" + new SimpleDateFormat("yyMMdd").format(new Date()) + ".jrn");
		String text = new String(Files.readAllBytes(jrn.toPath()));
		// The journal lines end in \r\n, with a bare \n before the asterisk row that follows the
		// last item.
		assertTrue(text, text.startsWith("\r\nCorner Shop\r\nCoffee2.5\r\nCake3.25\n****"));
		assertTrue(text, text.endsWith("- END - ******************"));
		// the blueprint keeps its copy counts for the next print
		assertEquals(1, frame.receiptBlueprint.getReceiptReports()[0].getStoreCopyCount());
	}
}
