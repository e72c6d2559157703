package com.zentelio.rb;

import com.zentelio.cr.receipt.CMSPrinter;

import java.awt.Font;
import java.io.Serializable;
import java.util.Locale;

/**
 * A piece of fixed text on a receipt line, with its print attributes.
 */
public class ReceiptElement implements Serializable, AttributeConstants {

	static final long serialVersionUID = -6409726813265418339L;
	protected Locale locale;

	// The live attribute table; MutableString values are edited in place, other values replaced.
	protected Object[][] nameValuePairs = {
		{TEXT, new MutableString()},
		{BOLD, new MutableBoolean()},
		{DOUBLE_WIDTH, new MutableBoolean()},
		{ALIGNMENT, new MutableString(LEFT)},
		{PRINT_WIDTH, new MutableInteger()},
	};

	public ReceiptElement() {
	}

	public ReceiptElement(String text) {
		setAttribute(TEXT, new MutableString(text));
	}

	public Object[][] getNameValuePairs() {
		return nameValuePairs;
	}

	public Object getAttribute(String name) {
		for (int i = 0; i < nameValuePairs.length; i++) {
			if (nameValuePairs[i][0].equals(name)) return nameValuePairs[i][1];
		}
		return null;
	}

	public void setAttribute(String name, Object value) {
		for (int i = 0; i < nameValuePairs.length; i++) {
			if (nameValuePairs[i][0].equals(name)) nameValuePairs[i][1] = value;
		}
	}

	protected void addAttributes(Object[][] more) {
		Object[][] all = new Object[nameValuePairs.length + more.length][];
		System.arraycopy(nameValuePairs, 0, all, 0, nameValuePairs.length);
		System.arraycopy(more, 0, all, nameValuePairs.length, more.length);
		nameValuePairs = all;
	}

	protected String getString(String name) {
		return getAttribute(name).toString();
	}

	protected boolean isSet(String name) {
		return ((MutableBoolean)getAttribute(name)).value;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getArchitectString() {
		return getString(TEXT);
	}

	public String getArchitectFontName() {
		return "Monospaced";
	}

	public int getArchitectFontStyle() {
		return isSet(BOLD) ? Font.BOLD : Font.PLAIN;
	}

	public boolean isPresent(ReceiptBlueprint receiptBlueprint) throws Exception {
		return true;
	}

	// The texts to print, one per receipt row; a fixed element has one.
	protected String[] getTexts(ReceiptBlueprint receiptBlueprint) throws Exception {
		return new String[] {getString(TEXT)};
	}

	/**
	 * The texts fitted to Width and Alignment, with JavaPOS style escapes when asked; none when the
	 * element named in Depends On is not present.
	 */
	public String[] getPrintStrings(ReceiptBlueprint receiptBlueprint, boolean escapes) throws Exception {
		Object dependsOn = getAttribute(DEPENDS_ON);
		if (dependsOn instanceof ReceiptElement && !((ReceiptElement)dependsOn).isPresent(receiptBlueprint)) {
			return new String[0];
		}
		String[] texts = getTexts(receiptBlueprint);
		String start = "";
		if (escapes && isSet(BOLD)) start += CMSPrinter.ESC + "|bC";
		if (escapes && isSet(DOUBLE_WIDTH)) start += CMSPrinter.ESC + "|2C";
		for (int i = 0; i < texts.length; i++) {
			texts[i] = fit(texts[i], ((MutableInteger)getAttribute(PRINT_WIDTH)).value, getString(ALIGNMENT));
			if (start.length() > 0) texts[i] = start + texts[i] + CMSPrinter.ESC + "|N";
		}
		return texts;
	}

	private static String fit(String text, int width, String alignment) {
		if (width <= 0) return text;
		if (text.length() >= width) return text.substring(0, width);
		int pad = width - text.length();
		int left = RIGHT.equals(alignment) ? pad : CENTER.equals(alignment) ? pad / 2 : 0;
		return spaces(left) + text + spaces(pad - left);
	}

	private static String spaces(int count) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < count; i++) buf.append(' ');
		return buf.toString();
	}

	protected ReceiptElement newInstance() {
		return new ReceiptElement();
	}

	/**
	 * A fresh element of this kind carrying this one's MutableString values; other values (Depends
	 * On) are left for the line to set.
	 */
	public ReceiptElement cloneAsCurrentClassVersion() {
		ReceiptElement currentVersion = newInstance();
		Object[][] pairs = currentVersion.getNameValuePairs();
		for (int i = 0; i < pairs.length; i++) {
			Object oldValue = getAttribute((String)pairs[i][0]);
			if (pairs[i][1] instanceof MutableString && oldValue instanceof MutableString) {
				((MutableString)pairs[i][1]).setValue(oldValue.toString());
			}
		}
		return currentVersion;
	}

}
