package com.zentelio.cr.receipt;

/**
 * Printer text constants: the line end and the JavaPOS escape character.
 */
public class CMSPrinter {
  public static final String CRLF = "\r\n";
  public static final String ESC = "\u001b";
}
