/*
 * Builds a store footer in the footer tab, saves it to default.ftr_folder, closes the tab and
 * opens the file again. The saved file is also read directly. The last check shows the blueprint's
 * own first line stays empty, so footer edits stay out of the report.
 */
package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.rb.RbSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.util.ObjectStore;

import java.awt.event.MouseEvent;
import java.io.File;

/** A store footer made, saved in default.ftr_folder, closed and opened again. */
public class StoreFooterTest {

	@org.junit.Test
	public void editsSavesAndOpensFooter() throws Exception {
		MainFrame frame = start();
		menu(frame, "New Store Footer");
		assertTrue(frame.isFooterMode());
		LineGroupPanel group = lineGroups(frame).get(0);
		// The press on the line group comes before Add Text Element, and texts(group) then shows
		// the new field inside it.
		onEdt(() -> group.dispatchEvent(new MouseEvent(group, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		menu(frame, "Add Text Element");
		onEdt(() -> fields(group).get(0).elementFocusGained());
		edit(frame.pnlElementAttributes, "Text", "Thank you");
		assertEquals("Thank you", texts(group));
		edit(frame.pnlFooterAttributes, "Name", "Goodbye");

		File file = new File(System.getProperty("default.ftr_folder"), "thanks.ftr");
		menu(frame, "Save Store Footer");
		choose("Save", file);
		// Polls for file content, since the save runs from an event-thread click.
		waitFor(() -> file.length() > 0);
		ReceiptBlueprint saved = (ReceiptBlueprint)new ObjectStore(file.getPath()).read();
		// The footer takes its name "thanks" from the file name without ".ftr", and its report
		// keeps the Name attribute "Goodbye".
		assertEquals("thanks", saved.getName());
		assertEquals("Goodbye", saved.getReceiptReports()[0].getName());
		assertEquals("Thank you", saved.getReceiptReports()[0].getReceiptLines()[0].getReceiptElements()[0].getArchitectString());

		menu(frame, "Close Store Footer");
		// indexOfComponent gives -1 once the footer panel is no longer one of the mode tabs.
		assertEquals(-1, frame.tabMode.indexOfComponent(frame.pnlFooter));
		menu(frame, "Open Store Footer...");
		choose("Open", file);
		waitFor(() -> frame.isFooterMode());
		assertEquals("Thank you", texts(lineGroups(frame).get(0)));
		// Row 0, column 1 of the footer attributes holds the reopened Name.
		assertEquals("Goodbye", frame.pnlFooterAttributes.attributesTable.getValueAt(0, 1).toString());
		// the blueprint's own report is untouched
		assertEquals(0, frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines()[0].getReceiptElements().length);
	}
}
