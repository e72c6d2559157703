package com.zentelio.rb;

/**
 * An int holder edited in place as text; text that is not a number leaves the value unchanged.
 */
public class MutableInteger extends MutableString {

	static final long serialVersionUID = -3360529843718211264L;
	public int value;

	public MutableInteger() {
		value = 0;
	}

	public MutableInteger(int value) {
		this.value = value;
	}

	public void setValue(String _value) {
		try {
			value = Integer.parseInt(_value.trim());
		} catch (NumberFormatException e) {
			System.out.println("MutableInteger.setValue()-> not a number: " + _value);
		}
	}

	public String toString() {
		return Integer.toString(value);
	}

}
