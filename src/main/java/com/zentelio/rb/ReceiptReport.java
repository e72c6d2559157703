/*
 * Holds one receipt report: its ordered receipt lines plus settings such as name, customer and
 * store copy counts, footer file name, logo flag and electronic journal flag. The settings live in
 * mutable wrapper objects that are also listed in a name/value table, so an attribute editor can
 * change them in place. print sends each line to a POS printer and gathers the results in line
 * order. printElectronicJournal writes the lines to the audit file between banners. During both,
 * the line being handled is exposed through getCurrentReceiptLine.
 */
package com.zentelio.rb;

import com.zentelio.cr.receipt.CMSPrinter;

import java.io.Serializable;
import java.util.Vector;

import jpos.JposConst;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

public class ReceiptReport implements Serializable, JposConst, POSPrinterConst, AttributeConstants
{
   static final long serialVersionUID = -8073075490230196265L;
   
    protected MutableString storeFooterFileName = new MutableString();
    protected MutableBoolean isPrintStoreLogo = new MutableBoolean();
    protected ReceiptLine[] receiptLines;
    protected MutableInteger storeCopyCount = new MutableInteger();
    protected MutableInteger custCopyCount = new MutableInteger();
    /**
     * Holds a boolean flag; isEJCopyCount reads it and treats a null wrapper as false.
     */
    protected MutableBoolean ejCopyCount = new MutableBoolean();
    protected MutableString name = new MutableString();
    /**
     * Set by print and printElectronicJournal to each line just before that line is processed, so
     * after a full pass it still points at the last line.
     */
    private ReceiptLine currentReceiptLine;

    // This is only used for table generation auto-magic.
    private Object[][] nameValuePairs ={
                                       {"Name", name},
                                       {"Store Count", storeCopyCount},
                                       {"Customer Count", custCopyCount},
                                       {"Store Footer", storeFooterFileName},
                                       {"Print Store Logo", isPrintStoreLogo},
                                       {"Electronic Journal", ejCopyCount},
    };



    /**
     * Sets the defaults: one customer copy, no store copies, journal flag off, empty footer name
     * and no logo; the named constructor skips these assignments and only sets the name.
     */
    public ReceiptReport()
    {
        custCopyCount.value = 1;
        storeCopyCount.value = 0;
        ejCopyCount.value = false;
        storeFooterFileName.value = "";
        isPrintStoreLogo.value = false;
    }


    public ReceiptReport(String name)
    {
        this.name.value = name;
    }


    /**
     * Builds a fresh object through the no-argument constructor, so every wrapper exists and holds
     * its default, then copies each line through its own cloneAsCurrentClassVersion and each
     * setting value. The null checks matter for instances read by Java deserialization, which runs
     * no field initializers for this class, so a wrapper whose field is absent from the stream
     * stays null and the clone keeps the default instead. The clone's name/value table points at
     * the clone's own wrappers, not the source's.
     */
    public ReceiptReport cloneAsCurrentClassVersion()
    {
       ReceiptReport currentVersion = new ReceiptReport();
       // Requires receiptLines to be non-null; each element is cloned rather than shared.
       currentVersion.receiptLines = new ReceiptLine[receiptLines.length];
       for (int i = 0; i < receiptLines.length; i++) {
           currentVersion.receiptLines[i] = receiptLines[i].cloneAsCurrentClassVersion();
       }

       if (this.storeFooterFileName != null) currentVersion.storeFooterFileName.value = this.storeFooterFileName.value;
       if (this.isPrintStoreLogo != null) currentVersion.isPrintStoreLogo.value = this.isPrintStoreLogo.value;
       if (this.storeCopyCount != null) currentVersion.storeCopyCount.value = this.storeCopyCount.value;
       if (this.custCopyCount != null) currentVersion.custCopyCount.value = this.custCopyCount.value;
       if (this.name != null) currentVersion.name.value = this.name.value;
       if (this.ejCopyCount != null) currentVersion.ejCopyCount.value = this.ejCopyCount.value;

       return currentVersion;
    }

    public void setName(String name)
    {
        this.name.value = name;
    }


    public String getName()
    {
        return name.value;
    }


    public boolean isPrintStoreLogo()
    {
        return isPrintStoreLogo.value;
    }


    public void isPrintStoreLogo(boolean isPrintStoreLogo)
    {
        this.isPrintStoreLogo.value = isPrintStoreLogo;
    }


    // This will print to the Hardware Printer only
    public Vector print(POSPrinter posPrinter, ReceiptBlueprint receiptBlueprint)
                                                                 throws Exception
    {
        if (receiptLines == null) System.out.println("receipt lines null!");
        Vector printReadys = new Vector();

        // Each line's print result is appended in line order, so the returned Vector lists
        // print-ready items line by line.
        for (int i = 0; i < receiptLines.length; i++)
        {
            // Set before the line prints, so while line i is printing getCurrentReceiptLine
            // returns that line.
            currentReceiptLine = receiptLines[i];
            printReadys.addAll(receiptLines[i].print(posPrinter, receiptBlueprint));
        }

        return printReadys;
    }


    //Print to AUDIT FILE ONLY
    public void printElectronicJournal(ReceiptBlueprint receiptBlueprint)
                                                                 throws Exception
    {

        // The training and duplicate markers are independent; when both flags are set the training
        // notice comes first, then the three-line duplicate banner, each banner line led by
        // CMSPrinter.CRLF.
        if (receiptBlueprint.getTrainingFlag())
        {
            ReceiptAuditFile.getInstance().auditPrint("***** Training, EJ Entry Invalid ****");
        }

        if (receiptBlueprint.getDupFlag())
        {
            ReceiptAuditFile.getInstance().auditPrint(
                                                     CMSPrinter.CRLF +
                                                     "******************************");
            ReceiptAuditFile.getInstance().auditPrint(
                                                     CMSPrinter.CRLF +
                                                     "*******    DUPLICATE    ******");
            ReceiptAuditFile.getInstance().auditPrint(
                                                     CMSPrinter.CRLF +
                                                     "******************************");
        }

        for (int i = 0; i < receiptLines.length; i++)
        {
            currentReceiptLine = receiptLines[i];
            receiptLines[i].printElectronicJournal(receiptBlueprint);
        }
       // The end banner closes the journal entry after all lines are written.
       ReceiptAuditFile.getInstance().printEndBanner();
    }


    public ReceiptLine getCurrentReceiptLine()
    {
        return currentReceiptLine;
    }


    public int getStoreCopyCount()
    {
        return storeCopyCount.value;
    }


    public void setStoreCopyCount(int storeCopyCount)
    {
        this.storeCopyCount.value = storeCopyCount;
    }


    public int getCustCopyCount()
    {
        return custCopyCount.value;
    }


    public void setCustCopyCount(int custCopyCount)
    {
        this.custCopyCount.value = custCopyCount;
    }

    public void setReceiptLines(ReceiptLine[] receiptLines)
    {
        this.receiptLines = receiptLines;
    }


    public ReceiptLine[] getReceiptLines()
    {
        return receiptLines;
    }


    /**
     * Grows the array by one per call: with three lines, a new array of four is made, entries 0 to
     * 2 are copied and the new line goes to index 3. The old array is left untouched, so an array
     * obtained earlier from getReceiptLines does not see the addition; a null line is stored as
     * given.
     */
    public void addReceiptLine(ReceiptLine receiptLine)
    {

        if (receiptLines == null)
        {
            ReceiptLine[] newReceiptLines = {receiptLine};
            receiptLines = newReceiptLines;

        }
        else
        {

            ReceiptLine[] newReceiptLines = new ReceiptLine[
                                            receiptLines.length + 1];

            System.arraycopy(receiptLines, 0, newReceiptLines, 0,
                             receiptLines.length);

            newReceiptLines[newReceiptLines.length - 1] = receiptLine;

            receiptLines = newReceiptLines;

        }
    }


    // MUST reflect the changes to the private fields above, or GUI hookup will not be correct
    public Object[][] getNameValuePairs()
    {
        // Returns the live table, so changing a value wrapper through it changes this report's
        // setting directly.
        return nameValuePairs;
    }

 public boolean isEJCopyCount()
 {
	 // A null wrapper, which deserialization can leave behind, counts as false.
	 if(ejCopyCount == null)
	   return false;
   else
      return ejCopyCount.value;
 }

 public String getStoreFooterFileName()
 {
   return storeFooterFileName.value;
 }
}
