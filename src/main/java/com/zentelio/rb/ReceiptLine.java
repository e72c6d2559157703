package com.zentelio.rb;

import com.zentelio.cr.receipt.CMSPrinter;
import com.zentelio.cr.receipt.PrintReady;

import java.io.Serializable;
import java.util.Vector;

import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * One line group of a receipt report: its elements side by side. An element with several values
 * (a chain through an array) makes the line print once per value.
 */
public class ReceiptLine implements Serializable, POSPrinterConst {

	static final long serialVersionUID = 7727031994312370245L;
	private ReceiptElement[] receiptElements = new ReceiptElement[0];

	public ReceiptLine() {
	}

	public ReceiptElement[] getReceiptElements() {
		return receiptElements;
	}

	public void insertReceiptElement(ReceiptElement receiptElement, int index) {
		ReceiptElement[] newElements = new ReceiptElement[receiptElements.length + 1];
		System.arraycopy(receiptElements, 0, newElements, 0, index);
		newElements[index] = receiptElement;
		System.arraycopy(receiptElements, index, newElements, index + 1, receiptElements.length - index);
		receiptElements = newElements;
	}

	public void removeReceiptElement(ReceiptElement receiptElement) {
		for (int i = 0; i < receiptElements.length; i++) {
			if (receiptElements[i] == receiptElement) {
				ReceiptElement[] newElements = new ReceiptElement[receiptElements.length - 1];
				System.arraycopy(receiptElements, 0, newElements, 0, i);
				System.arraycopy(receiptElements, i + 1, newElements, i, newElements.length - i);
				receiptElements = newElements;
				return;
			}
		}
	}

	/**
	 * Clones every element and points each Depends On at the clone of the element it named.
	 */
	public ReceiptLine cloneAsCurrentClassVersion() {
		ReceiptLine currentVersion = new ReceiptLine();
		currentVersion.receiptElements = new ReceiptElement[receiptElements.length];
		for (int i = 0; i < receiptElements.length; i++) {
			currentVersion.receiptElements[i] = receiptElements[i].cloneAsCurrentClassVersion();
		}
		for (int i = 0; i < receiptElements.length; i++) {
			Object dependsOn = receiptElements[i].getAttribute(AttributeConstants.DEPENDS_ON);
			for (int j = 0; j < receiptElements.length; j++) {
				if (receiptElements[j] == dependsOn) {
					currentVersion.receiptElements[i].setAttribute(AttributeConstants.DEPENDS_ON, currentVersion.receiptElements[j]);
				}
			}
		}
		return currentVersion;
	}

	public Vector print(POSPrinter posPrinter, ReceiptBlueprint receiptBlueprint) throws Exception {
		Vector printReadys = new Vector();
		String[] rows = getRows(receiptBlueprint, true);
		for (int i = 0; i < rows.length; i++) {
			String data = rows[i] + CMSPrinter.CRLF;
			posPrinter.printNormal(PTR_S_RECEIPT, data);
			printReadys.add(new PrintReady(PTR_S_RECEIPT, data));
		}
		return printReadys;
	}

	public void printElectronicJournal(ReceiptBlueprint receiptBlueprint) throws Exception {
		String[] rows = getRows(receiptBlueprint, false);
		for (int i = 0; i < rows.length; i++) {
			ReceiptAuditFile.getInstance().auditPrint(CMSPrinter.CRLF + rows[i]);
		}
	}

	/**
	 * An empty line is one blank row. Otherwise there are as many rows as the element with the most
	 * values has; an element with a single value repeats on every row, and none when no element is
	 * present.
	 */
	private String[] getRows(ReceiptBlueprint receiptBlueprint, boolean escapes) throws Exception {
		if (receiptElements.length == 0) return new String[] {""};
		String[][] texts = new String[receiptElements.length][];
		int rowCount = 0;
		for (int i = 0; i < receiptElements.length; i++) {
			texts[i] = receiptElements[i].getPrintStrings(receiptBlueprint, escapes);
			rowCount = Math.max(rowCount, texts[i].length);
		}
		String[] rows = new String[rowCount];
		for (int r = 0; r < rowCount; r++) {
			StringBuffer row = new StringBuffer();
			for (int i = 0; i < texts.length; i++) {
				if (texts[i].length == 1) row.append(texts[i][0]);
				else if (r < texts[i].length) row.append(texts[i][r]);
			}
			rows[r] = row.toString();
		}
		return rows;
	}

}
