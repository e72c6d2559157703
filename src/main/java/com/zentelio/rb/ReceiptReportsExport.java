/*
 * Carries a Vector of print-ready items together with a store-logo flag, and hands the items out
 * as a typed PrintReady array.
 */
package com.zentelio.rb;

import com.zentelio.cr.receipt.PrintReady;

import java.util.Vector;

public class ReceiptReportsExport
{
    private Vector printReadys;
    private boolean printStoreLogo;

    public ReceiptReportsExport()
    {

    }

    public ReceiptReportsExport(Vector printReadys)
    {
        this.printReadys = printReadys;
    }

    public boolean printStoreLogo()
    {
        return printStoreLogo;
    }

    public void printStoreLogo(boolean printStoreLogo)
    {
        this.printStoreLogo = printStoreLogo;
    }

    public PrintReady[] getPrintReadys()
    {
        // With no Vector an empty array is returned; every element must be a PrintReady, or
        // toArray throws ArrayStoreException.
        if (printReadys == null) return new PrintReady[0];
        return (PrintReady[])printReadys.toArray(new PrintReady[printReadys.size()]);
    }

}
