package com.zentelio.cr.receipt;

import java.io.Serializable;

/**
 * Store settings a receipt print needs: the header logo file.
 */
public class ReceiptConfigInfo implements Serializable {
  private String headerLogoFile;

  public ReceiptConfigInfo(String headerLogoFile) {
    this.headerLogoFile = headerLogoFile;
  }

  public String getHeaderLogoFile() {
    return headerLogoFile;
  }
}
