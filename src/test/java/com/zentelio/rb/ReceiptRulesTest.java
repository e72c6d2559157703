/*
 * Tests the receipt model without the main window. Single elements print values taken from a
 * SampleSale through their getter chains. A one-report blueprint prints customer and store copies
 * to a recording printer, and a cloned blueprint keeps its attributes and links. The helpers build
 * elements, lines and blueprints. print() fixes the locale to US so number and date formats give
 * fixed text.
 */
package com.zentelio.rb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.receipt.CMSPrinterManager;
import com.zentelio.cr.receipt.ReceiptConfigInfo;
import com.zentelio.cr.util.ObjectStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import jpos.JposException;
import org.junit.Test;

/** The rules the print jobs rest on: getter chains and formats, Depends On, copies and banners, clones, footers. */
public class ReceiptRulesTest {

	/** The printer stand-in, recording what it gets. */
	static class Recorder extends DummyPOSPrinter {
		/**
		 * Text, logos and cuts are appended in call order, so one string comparison checks a whole
		 * job.
		 */
		StringBuilder out = new StringBuilder();
		public void printNormal(int station, String data) throws JposException { out.append(data); }
		public void printBitmap(int station, String file, int width, int alignment) throws JposException { out.append("[logo " + file + "]"); }
		public void cutPaper(int percentage) throws JposException { out.append("[cut]"); }
	}

	/**
	 * Arguments come in class/method pairs: element(SALE, "getItems", ITEM, "getDescription")
	 * gives two rows, {SALE, "getItems"} then {ITEM, "getDescription"}. A fifth argument would be
	 * ignored, since 5 / 2 is 2 rows.
	 */
	static ReceiptMethodElement element(String... classAndMethods) throws Exception {
		ReceiptMethodElement e = new ReceiptMethodElement();
		// The field is private, so it is set through reflection.
		java.lang.reflect.Field f = ReceiptMethodElement.class.getDeclaredField("classMethodsToRun");
		f.setAccessible(true);
		Object[][] rows = new Object[classAndMethods.length / 2][];
		for (int i = 0; i < rows.length; i++) rows[i] = new Object[] {classAndMethods[2 * i], classAndMethods[2 * i + 1]};
		f.set(e, rows);
		return e;
	}

	static final String SALE = SampleSale.class.getName();
	static final String ITEM = SampleSale.Item.class.getName();

	static ReceiptBlueprint blueprint(ReceiptLine... lines) {
		ReceiptBlueprint b = new ReceiptBlueprint("test");
		ReceiptReport report = new ReceiptReport();
		report.setReceiptLines(lines);
		b.setReceiptReports(new ReceiptReport[] {report});
		return b;
	}

	static ReceiptLine line(ReceiptElement... elements) {
		ReceiptLine line = new ReceiptLine();
		for (int i = 0; i < elements.length; i++) line.insertReceiptElement(elements[i], i);
		return line;
	}

	static String[] print(ReceiptElement e, ReceiptBlueprint b) throws Exception {
		// The US locale fixes the grouping comma and decimal point: 1234.5 with "#,##0.00" gives
		// "1,234.50".
		e.setLocale(Locale.US);
		return e.getPrintStrings(b, false);
	}

	@Test
	public void methodElementsFormatTheirValues() throws Exception {
		ReceiptBlueprint b = blueprint(new ReceiptLine());
		// A String comes first among the receipt objects, yet the assertions below expect the
		// sale's values.
		b.setReceiptObjects(new Object[] {"not a sale", new SampleSale()});

		ReceiptMethodElement date = element(SALE, "getDate");
		((MutableString)date.getAttribute("Date Format")).setValue("yyyy");
		// The fixed sale date formatted as "yyyy" gives 2023.
		assertEquals("[2023]", Arrays.toString(print(date, b)));
		ReceiptMethodElement paid = element(SALE, "isPaid");
		((MutableString)paid.getAttribute("True Text")).setValue("PAID");
		// isPaid returns true, so the True Text value is what prints.
		assertEquals("[PAID]", Arrays.toString(print(paid, b)));
		ReceiptMethodElement total = element(SALE, "getTotal");
		((MutableString)total.getAttribute("Number Format")).setValue("#,##0.00");
		((MutableString)total.getAttribute("Text")).setValue("Total ");
		assertEquals("[Total 1,234.50]", Arrays.toString(print(total, b)));
		ReceiptMethodElement currency = element(SALE, "getCurrency");
		((MutableString)currency.getAttribute("Currency Symbol")).setValue("$");
		// The symbol is printed before the currency's code.
		assertEquals("[$EUR]", Arrays.toString(print(currency, b)));

		// a chain through an array gives a value per element, fitted to Width and Alignment
		ReceiptMethodElement description = element(SALE, "getItems", ITEM, "getDescription");
		((MutableInteger)description.getAttribute("Width")).setValue("8");
		description.setAttribute("Alignment", new MutableString("Right"));
		// Each of the two items gives one string right-aligned in width 8: "Coffee" has 6
		// characters and gets two leading spaces, "Cake" gets four.
		assertEquals("[  Coffee,     Cake]", Arrays.toString(print(description, b)));

		// a null getter is not present, and an element that depends on it prints nothing
		ReceiptMethodElement coupon = element(SALE, "getCoupon");
		// getCoupon returns null.
		assertFalse(coupon.isPresent(b));
		ReceiptMethodElement text = element(SALE, "getStoreName");
		text.setAttribute("Depends On", coupon);
		// With Depends On pointing at an element that is not present, the dependent prints no
		// strings; pointing at the present date element, it prints one.
		assertEquals(0, text.getPrintStrings(b, false).length);
		text.setAttribute("Depends On", date);
		assertEquals(1, text.getPrintStrings(b, false).length);

		// without receipt objects a method element has no value
		b.setReceiptObjects(null);
		// The same date element that printed above is not present once the objects are null.
		assertFalse(date.isPresent(b));
	}

	@Test
	public void copiesBannersFooterAndCut() throws Exception {
		// The footer folder comes from this system property, so the factory looks for bye.ftr in
		// the fresh temp folder.
		File ftr = Files.createTempDirectory("rbftr").toFile();
		System.setProperty("default.ftr_folder", ftr.getPath());
		ReceiptBlueprint footer = blueprint(line(new ReceiptElement("Bye")));
		new ObjectStore(new File(ftr, "bye.ftr").getPath()).write(footer);
		ReceiptFactory factory = new ReceiptFactory(new Object[] {new SampleSale()}, new ReceiptConfigInfo("logo.bmp"));
		// Both an empty name and a name without a file load as null.
		assertNull(factory.loadReceiptFooter(""));
		assertNull(factory.loadReceiptFooter("missing"));

		ReceiptBlueprint b = blueprint(line(new ReceiptElement("Hello ")), line());
		ReceiptReport report = b.getReceiptReports()[0];
		report.setCustCopyCount(2);
		report.setStoreCopyCount(1);
		report.isPrintStoreLogo(true);
		Recorder printer = new Recorder();
		CMSPrinterManager.setPOSPrinter(printer);
		b.initialize(factory);
		Vector cust = b.printCust(printer);
		assertEquals(2, cust.size());
		// Each customer copy is logo, the "Hello " line, the empty line, then a cut, with each
		// line ending in \r\n.
		assertEquals("[logo logo.bmp]Hello \r\n\r\n[cut][logo logo.bmp]Hello \r\n\r\n[cut]", printer.out.toString());
		// A second printCust without a new initialize gives no copies.
		assertEquals(0, b.printCust(printer).size());
		assertTrue(b.isPaperReceiptsExist());

		// the store copy: training and duplicate banners, then the stored footer, which cuts
		printer.out.setLength(0);
		report.isPrintStoreLogo(false);
		((MutableString)report.getNameValuePairs()[3][1]).setValue("bye");
		// The TRAINING property is cleared in finally so later prints carry no training banner.
		System.setProperty("TRAINING", "True");
		try {
			b.initialize(factory);
			b.setDupFlag(true);
			assertEquals(1, b.printStore(printer).size());
		} finally {
			System.clearProperty("TRAINING");
		}
		String out = printer.out.toString();
		// The checks require this order: training banner, duplicate banner, body, then the footer,
		// which holds the only cut.
		assertTrue(out, out.indexOf("TRAINING-INVALID") < out.indexOf("DUPLICATE"));
		assertTrue(out, out.indexOf("DUPLICATE") < out.indexOf("Hello \r\n\r\n"));
		assertTrue(out, out.endsWith("Bye\r\n[cut]"));
		assertEquals(out.indexOf("[cut]"), out.lastIndexOf("[cut]"));
		// After the store copy, no paper receipts are left.
		assertFalse(b.isPaperReceiptsExist());
	}

	@Test
	public void cloneKeepsAttributesAndDependsOn() throws Exception {
		ReceiptMethodElement coupon = element(SALE, "getCoupon");
		ReceiptMethodElement text = element(SALE, "getStoreName");
		((MutableString)text.getAttribute("Text")).setValue("Store: ");
		text.setAttribute("Depends On", coupon);
		((MutableBoolean)text.getAttribute("Bold")).setValue("true");
		ReceiptBlueprint b = blueprint(line(coupon, text));
		b.getReceiptReports()[0].setStoreCopyCount(3);
		b.getReceiptReports()[0].setName("Sale");

		ReceiptBlueprint copy = b.cloneAsCurrentClassVersion();
		ReceiptReport report = copy.getReceiptReports()[0];
		assertEquals(3, report.getStoreCopyCount());
		// The customer count was never set, so 1 is the count a new report starts with.
		assertEquals(1, report.getCustCopyCount());
		assertEquals("Sale", report.getName());
		ReceiptElement[] elements = report.getReceiptLines()[0].getReceiptElements();
		assertTrue(elements[0] instanceof ReceiptMethodElement);
		assertEquals("getCoupon", ((ReceiptMethodElement)elements[0]).getClassMethodsToRun()[0][1]);
		// assertSame: Depends On refers to the cloned coupon at index 0 itself, not to a separate
		// copy.
		assertSame(elements[0], elements[1].getAttribute("Depends On"));
		assertEquals("Store: <StoreName>", elements[1].getArchitectString());
		// The expected style holds both the BOLD and ITALIC bits, although only Bold was set.
		assertEquals(java.awt.Font.BOLD | java.awt.Font.ITALIC, elements[1].getArchitectFontStyle());
	}
}
