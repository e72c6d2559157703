package com.zentelio.rb;

/**
 * Names of the receipt element attributes, as they appear in the attribute tables.
 */
public interface AttributeConstants {

	String TEXT = "Text";
	String BOLD = "Bold";
	String DOUBLE_WIDTH = "Double Width";
	String ALIGNMENT = "Alignment";
	String PRINT_WIDTH = "Width";
	String METHOD = "Method";
	String DEPENDS_ON = "Depends On";
	String DATE_FORMAT = "Date Format";
	String NUMBER_FORMAT = "Number Format";
	String TRUE_TEXT = "True Text";
	String FALSE_TEXT = "False Text";
	String CURRENCY_SYMBOL = "Currency Symbol";

	String LEFT = "Left";
	String CENTER = "Center";
	String RIGHT = "Right";

}
