/*
 * Starts the program through RbSupport.start, checks that the folder settings it wrote reach the
 * system properties and that the main window shows its starting panes, then opens and closes the
 * About dialog. File > Exit is then driven twice. The first time the unsaved-work question is
 * cancelled. The second time it is answered No under a security manager that turns System.exit
 * into an exception, so the JVM keeps running and the test can read back the properties file
 * written on exit.
 */
package com.zentelio.rb;

import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.waitFor;
import static com.zentelio.rb.RbSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.swing.dlg.AboutDlg;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.Properties;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** The start, the main window, Help > About and File > Exit (which asks about unsaved work). */
public class ReceiptArchitectStartTest {

	@org.junit.Test
	public void startsShowsAboutAndExits() throws Exception {
		MainFrame frame = start();
		Properties settings = new Properties();
		settings.load(new FileInputStream("receiptarchitect.properties"));
		// Each folder key must hold the same value in the properties file and in the system
		// properties after start.
		for (String key : MainFrame.FOLDER_KEYS) assertEquals(settings.getProperty(key), System.getProperty(key));

		// the window: the inspector pane, the report tab with its line group, the report attributes
		assertTrue(frame.pnlInspector.isShowing());
		assertEquals(1, frame.tabReports.getTabCount());
		assertEquals(1, lineGroups(frame).size());
		// Row 0, column 1 of the report attributes holds the report name, "Receipt" for a fresh
		// blueprint.
		assertEquals("Receipt", frame.pnlReportAttributes.attributesTable.getValueAt(0, 1).toString());
		assertFalse(frame.pnlElementAttributes.isVisible());

		menu(frame, "About...");
		waitFor(() -> aboutShowing() != null);
		onEdt(() -> aboutShowing().dispose());

		// Exit asks about unsaved work; Cancel keeps the program running
		menu(frame, "Add Line Group");
		// Adding a line group leaves unsaved work, which is what makes Exit ask.
		assertEquals(2, frame.receiptBlueprint.getReceiptReports()[0].getReceiptLines().length);
		menu(frame, "Exit");
		JDialog ask = question();
		onEdt(() -> button(ask, "Cancel").doClick());
		assertTrue(frame.isShowing());

		// No leaves without saving, and a folder changed while running is written back
		System.setProperty("default.rdo_folder", new File("elsewhere").getAbsolutePath());
		// checkPermission allows everything, so only the exit call is refused, and the program's
		// exit path runs up to that point.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			menu(frame, "Exit");
			JDialog ask2 = question();
			onEdt(() -> button(ask2, "No").doClick());
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			// Removed in finally so the rest of the JVM runs without the manager, even when the
			// dialog lookup fails.
			System.setSecurityManager(null);
		}
		// Loading into the same Properties overwrites the earlier values, so the assertion sees
		// what was written at exit.
		settings.load(new FileInputStream("receiptarchitect.properties"));
		assertEquals(new File("elsewhere").getAbsolutePath(), settings.getProperty("default.rdo_folder"));
	}

	/**
	 * Returns null while no About dialog shows, which the waitFor above polls on.
	 */
	static AboutDlg aboutShowing() {
		for (Window w : Window.getWindows()) if (w instanceof AboutDlg && w.isShowing()) return (AboutDlg)w;
		return null;
	}

	/**
	 * Polls up to 100 times at 100 ms each, about ten seconds, for a showing JDialog that holds a
	 * JOptionPane, skipping the About dialog.
	 */
	static JDialog question() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !(w instanceof AboutDlg) && all((JDialog)w).stream().anyMatch(c -> c instanceof javax.swing.JOptionPane)) return (JDialog)w;
			Thread.sleep(100);
		}
		throw new AssertionError("no question");
	}
}
