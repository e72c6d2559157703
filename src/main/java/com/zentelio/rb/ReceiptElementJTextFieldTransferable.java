/*
 * Wraps a ReceiptElementJTextField for drag and drop, offering it under a class-based flavor and a
 * JVM-local flavor. getTransferData returns the same field reference for either one.
 */
package com.zentelio.rb;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ReceiptElementJTextFieldTransferable implements Transferable {

  ReceiptElementJTextField receiptElementJTextField;
  //build data flavors to carry the text field
  public static DataFlavor receiptElementJTextFieldFlavor = null;
  public static DataFlavor localReceiptElementJTextFieldFlavor = null;

  static {
    // If building either flavor throws, the error is printed and the remaining flavors stay null.
    try {
        //must be set to a class that can be serialized
      receiptElementJTextFieldFlavor = new DataFlavor(ReceiptElementJTextField.class, "Non local ReceiptElementJTextField");
      // The JVM-local MIME type names the field class, so a drop in the same JVM receives the live
      // field object. This is the flavor DTListener.drop asks for.
      localReceiptElementJTextFieldFlavor = new DataFlavor(
          DataFlavor.javaJVMLocalObjectMimeType +
          "; class =com.zentelio.rb.ReceiptElementJTextField",
          "Local ReceiptElementJTextField"
          );
    } catch (Exception e) {
      System.out.println("exception building ReceiptElementJTextField data flavors: " + e);
    }
  }

  public ReceiptElementJTextFieldTransferable(ReceiptElementJTextField receiptElementJTextField) {
    this.receiptElementJTextField = receiptElementJTextField;
  }


  public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
      DataFlavor dataFlavor[] = { receiptElementJTextFieldFlavor, localReceiptElementJTextFieldFlavor };
      return dataFlavor;
  }

  public DataFlavor getLocalDataFlavor() {
      return localReceiptElementJTextFieldFlavor;
  }

  /**
   * Checks by equals against both flavors in order and stops at the first match.
   */
  public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
      boolean returnFlag = false;
      DataFlavor[] dataFlavors = getTransferDataFlavors();
      for (int i = 0;  i < dataFlavors.length; i++) {
          if (flavor.equals(dataFlavors[i])) {
              returnFlag = true;
              break;
          }
      }
      return returnFlag;
  }

  public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {
      if (isDataFlavorSupported(flavor)) {
          // Both supported flavors return the same field object, not a copy.
          return receiptElementJTextField;
      } else {
          throw new UnsupportedFlavorException(flavor);
      }
  }

}
