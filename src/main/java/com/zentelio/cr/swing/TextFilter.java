/*
 * A document for text fields that drops each inserted character not in allowedChars and, when
 * maxLength is zero or more, cuts the remainder to fit that length.
 */
package com.zentelio.cr.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field document that keeps only the allowed characters, optionally up to a maximum length. */
public class TextFilter extends PlainDocument {
  private String allowedChars;
  private int maxLength;

  public TextFilter(String allowedChars) {
    this(allowedChars, -1);
  }

  public TextFilter(String allowedChars, int maxLength) {
    this.allowedChars = allowedChars;
    this.maxLength = maxLength;
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if (str == null) {
      return;
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < str.length(); i++) {
      if (allowedChars.indexOf(str.charAt(i)) > -1) {
        buf.append(str.charAt(i));
      }
    }
    // Example: maxLength 5, 3 characters present, 4 allowed ones inserted: 3 + 4 > 5, so only the
    // first 2 are kept; Math.max stops a negative length when the document is already longer.
    if (maxLength >= 0 && getLength() + buf.length() > maxLength) {
      buf.setLength(Math.max(0, maxLength - getLength()));
    }
    if (buf.length() > 0) {
      super.insertString(offs, buf.toString(), a);
    }
  }
}
