/*
 * Drives the main window through the file menu to save a blueprint with a changed line group,
 * clear it with New Blueprint, and read it back with Open Blueprint. After each step it checks the
 * title bar. It also checks the stored object, read directly through ObjectStore, and the tabs and
 * attributes that the reopened file fills in.
 */
package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.rb.RbSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.util.ObjectStore;

import java.io.File;

/** New, Save and Open of a receipt blueprint in default.bpt_folder. */
public class BlueprintFileTest {

	@org.junit.Test
	public void savesNewAndOpensBlueprint() throws Exception {
		MainFrame frame = start();
		menu(frame, "Add Line Group");
		edit(frame.pnlReportAttributes, "Name", "Sale");
		edit(frame.pnlReportAttributes, "Customer Count", "2");
		// A trailing " *" in the title marks the unsaved edits made just above.
		assertTrue(frame.getTitle().endsWith(" *"));

		File file = new File(System.getProperty("default.bpt_folder"), "sale.bpt");
		menu(frame, "Save Blueprint");
		choose("Save", file);
		// The save is started from an event-thread click, so the test polls until the file has
		// content before reading it.
		waitFor(() -> file.length() > 0);
		assertEquals("Receipt Architect - sale", frame.getTitle());
		// The blueprint takes its name "sale" from the file name without ".bpt", while the report
		// keeps the Name attribute "Sale".
		ReceiptBlueprint saved = (ReceiptBlueprint)new ObjectStore(file.getPath()).read();
		assertEquals("sale", saved.getName());
		assertEquals("Sale", saved.getReceiptReports()[0].getName());
		assertEquals(2, saved.getReceiptReports()[0].getCustCopyCount());
		// Two lines: the line group a new blueprint starts with plus the one added through the
		// menu.
		assertEquals(2, saved.getReceiptReports()[0].getReceiptLines().length);

		menu(frame, "New Blueprint");
		waitFor(() -> frame.getTitle().equals("Receipt Architect - untitled"));
		assertEquals("Receipt", frame.tabReports.getTitleAt(0));
		assertEquals(1, lineGroups(frame).size());

		menu(frame, "Open Blueprint...");
		choose("Open", file);
		waitFor(() -> frame.getTitle().equals("Receipt Architect - sale"));
		assertEquals("Sale", frame.tabReports.getTitleAt(0));
		assertEquals(2, lineGroups(frame).size());
		// Row 2, column 1 of the report attributes shows the reopened customer count.
		assertEquals("2", frame.pnlReportAttributes.attributesTable.getValueAt(2, 1).toString());
	}
}
