/*
 * A method element that always reports itself present and shows a single space in the builder.
 */
package com.zentelio.rb;

public class ReceiptMethodElementNull extends ReceiptMethodElement {
  public ReceiptMethodElementNull() {
  }

  @Override
  public boolean isPresent(ReceiptBlueprint receiptBlueprint) throws Exception {
    return true;
  }

  @Override
  public String getArchitectString() {
    return " ";
  }
}
