/*
 * Stores a boolean that is set from a string and printed as the text "true" or "false".
 */
package com.zentelio.rb;

/**
 * <p>Title: MutableBoolean</p>
 * <p>Description: Extender of MutableString</p>
 *
 */
public class MutableBoolean extends MutableString {

    static final long serialVersionUID = 2694497882297431761L;
    public boolean value;

    public MutableBoolean() {
        value = false;
    }

    public MutableBoolean(boolean value) {
        this.value = value;
    }

    public void setValue(String _value) {
        // Only the exact lowercase "true" gives true; any other text gives false, and null throws
        // NullPointerException.
        value = _value.equals("true") ? true : false;
    }

    public String toString() {
        return value ? "true" : "false";
    }

}
