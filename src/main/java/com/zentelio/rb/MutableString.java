package com.zentelio.rb;

import java.io.Serializable;

/**
 * A String holder that attribute tables edit in place.
 */
public class MutableString implements Serializable {

	static final long serialVersionUID = 5236829120493785102L;
	public String value;

	public MutableString() {
		value = "";
	}

	public MutableString(String value) {
		this.value = value;
	}

	public void setValue(String _value) {
		value = _value;
	}

	public String toString() {
		return value;
	}

}
