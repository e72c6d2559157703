package com.zentelio.rb;

import com.zentelio.oi.MethodWrapper;
import com.zentelio.oi.NodeObject;

import java.awt.Font;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * A receipt element whose value comes from a chain of getters run on a receipt object at print
 * time. Only class and method names are kept, so the element serializes.
 */
public class ReceiptMethodElement extends ReceiptElement {

	static final long serialVersionUID = 1803465220907151634L;
	// Rows {class name, method name}: each method runs on the objects the row before returned.
	private Object[][] classMethodsToRun = new Object[0][];

	public ReceiptMethodElement() {
		addAttributes(new Object[][] {
			{METHOD, new MutableString()},
			{DEPENDS_ON, null},
			{DATE_FORMAT, new MutableString("MM/dd/yyyy")},
			{NUMBER_FORMAT, new MutableString("#,##0.##")},
			{TRUE_TEXT, new MutableString("Yes")},
			{FALSE_TEXT, new MutableString("No")},
			{CURRENCY_SYMBOL, new MutableString()},
		});
	}

	/**
	 * Takes the methods of a dragged tree path: each METHOD node runs on the object of the OBJECT
	 * node above it.
	 */
	public ReceiptMethodElement(MethodPath methodPath) {
		this();
		NodeObject[] nodeObjects = methodPath.getNodeObjects();
		Vector rows = new Vector();
		String className = null;
		for (int i = 0; i < nodeObjects.length; i++) {
			if (nodeObjects[i].sLevel.equals("OBJECT") && nodeObjects[i].oLevel != null) {
				className = nodeObjects[i].oLevel.getClass().getName();
			} else if (nodeObjects[i].sLevel.equals("METHOD")) {
				rows.add(new Object[] {className, ((MethodWrapper)nodeObjects[i].oLevel).getMethod().getName()});
			}
		}
		setClassMethodsToRun((Object[][])rows.toArray(new Object[rows.size()][]));
	}

	public Object[][] getClassMethodsToRun() {
		return classMethodsToRun;
	}

	private void setClassMethodsToRun(Object[][] classMethodsToRun) {
		this.classMethodsToRun = classMethodsToRun;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < classMethodsToRun.length; i++) {
			String className = (String)classMethodsToRun[i][0];
			if (i > 0) text.append("\n");
			text.append(className.substring(className.lastIndexOf('.') + 1) + "." + classMethodsToRun[i][1] + "()");
		}
		((MutableString)getAttribute(METHOD)).setValue(text.toString());
	}

	public String getArchitectString() {
		String methodName = (String)classMethodsToRun[classMethodsToRun.length - 1][1];
		if (methodName.startsWith("get")) methodName = methodName.substring(3);
		return getString(TEXT) + "<" + methodName + ">";
	}

	public int getArchitectFontStyle() {
		return super.getArchitectFontStyle() | Font.ITALIC;
	}

	public boolean isPresent(ReceiptBlueprint receiptBlueprint) throws Exception {
		return getValues(receiptBlueprint).length > 0;
	}

	/**
	 * Runs the chain on the first receipt object of the first row's class. Arrays returned along
	 * the way are spread, so a chain through an array gives one value per element; nulls are
	 * dropped.
	 */
	public Object[] getValues(ReceiptBlueprint receiptBlueprint) throws Exception {
		Vector current = new Vector();
		Object[] receiptObjects = receiptBlueprint.getReceiptObjects();
		Class rootClass = Class.forName((String)classMethodsToRun[0][0]);
		for (int i = 0; receiptObjects != null && i < receiptObjects.length; i++) {
			if (rootClass.isInstance(receiptObjects[i])) {
				current.add(receiptObjects[i]);
				break;
			}
		}
		for (int i = 0; i < classMethodsToRun.length; i++) {
			Class c = Class.forName((String)classMethodsToRun[i][0]);
			Method method = c.getMethod((String)classMethodsToRun[i][1], (Class[])null);
			Vector next = new Vector();
			for (int j = 0; j < current.size(); j++) {
				if (!c.isInstance(current.get(j))) continue;
				Object result = method.invoke(current.get(j), (Object[])null);
				if (result != null && result.getClass().isArray()) {
					for (int k = 0; k < Array.getLength(result); k++) {
						if (Array.get(result, k) != null) next.add(Array.get(result, k));
					}
				} else if (result != null) {
					next.add(result);
				}
			}
			current = next;
		}
		return current.toArray();
	}

	protected String[] getTexts(ReceiptBlueprint receiptBlueprint) throws Exception {
		Object[] values = getValues(receiptBlueprint);
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			texts[i] = getString(TEXT) + format(values[i]);
		}
		return texts;
	}

	private String format(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat(getString(DATE_FORMAT), locale).format((Date)value);
		} else if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue() ? getString(TRUE_TEXT) : getString(FALSE_TEXT);
		} else if (value instanceof Number) {
			return new DecimalFormat(getString(NUMBER_FORMAT), DecimalFormatSymbols.getInstance(locale)).format(value);
		} else if (value.getClass().getName().endsWith("Currency")) {
			return getString(CURRENCY_SYMBOL) + value;
		}
		return value.toString();
	}

	protected ReceiptElement newInstance() {
		ReceiptMethodElement currentVersion = new ReceiptMethodElement();
		currentVersion.setClassMethodsToRun(classMethodsToRun);
		return currentVersion;
	}

}
