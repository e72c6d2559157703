package com.zentelio.rb;

/**
 * A blueprint inventory provides a way for transaction objects to return a list of
 * available blueprints.
 */
public interface ReceiptBlueprintInventory {

  /**
   * The value is identical to the constant name; keep the two the same if either is renamed.
   */
  String CMSCompositePOSTransaction_Sale =
      "CMSCompositePOSTransaction_Sale";

}
