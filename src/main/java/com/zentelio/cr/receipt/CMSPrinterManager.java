package com.zentelio.cr.receipt;

import java.io.Serializable;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * Prints the logo and cuts the paper on the workstation's receipt printer, which is set once with
 * setPOSPrinter.
 */
public class CMSPrinterManager implements Serializable, POSPrinterConst {
  private static POSPrinter posPrinter;
  private boolean partialCut;

  public CMSPrinterManager(boolean partialCut) {
    this.partialCut = partialCut;
  }

  public static void setPOSPrinter(POSPrinter printer) {
    posPrinter = printer;
  }

  public void logoHeader(String logoFile) throws JposException {
    posPrinter.printBitmap(PTR_S_RECEIPT, logoFile, PTR_BM_ASIS, PTR_BM_CENTER);
  }

  public void cut() throws JposException {
    posPrinter.cutPaper(partialCut ? 90 : PTR_CP_FULLCUT);
  }
}
