/*
 * Holds a receipt's reports and prints them as customer copies, store copies or electronic-journal
 * output, collecting each printed copy into a ReceiptReportsExport. initialize must run before
 * printing, since it supplies the ReceiptFactory used to load stored footers and the config info
 * used for the logo. Each copy goes through print, which emits the logo, training and duplicate
 * banners and the report, then either prints a stored footer blueprint the same way or cuts the
 * paper. Before each pass, a locale is pushed down to every receipt element, and afterwards the
 * elements are set back to the main locale.
 */
package com.zentelio.rb;

import com.zentelio.cr.config.IConfig;
import com.zentelio.cr.logging.LoggingServices;
import com.zentelio.cr.receipt.CMSPrinter;
import com.zentelio.cr.receipt.CMSPrinterManager;
import com.zentelio.cr.receipt.ReceiptConfigInfo;
import com.zentelio.cr.util.LocaleManager;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * The JposConst and POSPrinterConst interfaces are implemented so constants such as PTR_S_RECEIPT
 * can be used unqualified.
 */
public class ReceiptBlueprint implements Serializable, JposConst, POSPrinterConst, IConfig {
  static final long serialVersionUID = 4620109208726235791L;
  /**
   * Each report carries its own customer and store copy counts, which printCust and printStore
   * count down to zero.
   */
  protected ReceiptReport[] receiptReports;
  private Object receiptObjects[];
  private CMSPrinterManager cMSPrinterManager;
  private Locale customerLocale;
  private boolean dupFlag;
  private Locale ejLocale;
  /**
   * One-shot: the next printed copy issues a transactionPrint call and clears it.
   */
  private boolean outOfTranMode = false;
  private boolean trainingFlag;
  private Locale locale;
  private String name;
  private Locale storeLocale;
  private POSPrinter posPrinter;
  private ReceiptConfigInfo receiptInfo;
  private ReceiptFactory receiptFactory;
  /**
   * Set before each report is printed and exposed through getCurrentReceiptReport;
   * printElectronicJournal sets it even for reports it does not journal.
   */
  private ReceiptReport currentReceiptReport;

  protected ReceiptBlueprint(String name) {
    // Each blueprint starts with its own printer manager; print hands this one to a footer
    // blueprint so both use the same instance.
    this.cMSPrinterManager = new CMSPrinterManager(false);
    this.setName(name);
  }

  public void setCMSPrinterManager(CMSPrinterManager cMSPrinterManager) {
    this.cMSPrinterManager = cMSPrinterManager;
  }

  public ReceiptReport getCurrentReceiptReport() {
    return this.currentReceiptReport;
  }

  public void setCustomerLocale(Locale locale) {
    this.customerLocale = locale;
  }

  public void setDupFlag(boolean dupFlag) {
    this.dupFlag = dupFlag;
  }

  public boolean getDupFlag() {
    return this.dupFlag;
  }

  public void setEJLocale(Locale locale) {
    this.ejLocale = locale;
  }

  public Locale getLocale() {
    if(this.locale == null) {
      // Before setLocale has run, this falls back to the default locale without storing it.
      return LocaleManager.getInstance().getDefaultLocale();
    }
    return this.locale;
  }

  public String getName() {
    return this.name;
  }

  public void setOutOfTranMode() {
    this.outOfTranMode = true;
  }


  /**
   * @return   True if there is at least one copy of a receipt to print.  False otherwise.
   */
  public boolean isPaperReceiptsExist() {
    // Returns true as soon as any report still has a customer or store copy pending; printCust and
    // printStore consume those counts, so after both have run this returns false.
    for(int i = 0; i < this.receiptReports.length; ++i) {
      if(this.receiptReports[i].getCustCopyCount() > 0 || this.receiptReports[i].getStoreCopyCount() > 0)
        return true;
    }
    return false;
  }

  public void setPosPrinter(POSPrinter posPrinter) {
    this.posPrinter = posPrinter;
  }

  public ReceiptConfigInfo getReceiptInfo() {
    return this.receiptInfo;
  }

  public ReceiptReport[] getReceiptReports() {
    return this.receiptReports;
  }

  public void setStoreLocale(Locale locale) {
    this.storeLocale = locale;
  }

  public boolean getTrainingFlag() {
    return this.trainingFlag;
  }

  public ReceiptBlueprint cloneAsCurrentClassVersion() {
    // Only the name and per-report clones carry over; locales, flags, printer, factory and config
    // info stay at their defaults, so the copy needs initialize before printing.
    ReceiptBlueprint currentVersion = new ReceiptBlueprint(this.getName());

    currentVersion.receiptReports = new ReceiptReport[this.receiptReports.length];
    for (int i = 0; i < this.receiptReports.length; i++) {
      currentVersion.receiptReports[i] = this.receiptReports[i].cloneAsCurrentClassVersion();
    }

    return currentVersion;
  }


  /**
   * Initializes the blueprint from the ReceiptFactory: receipt objects, training flag,
   * receipt config info and the default locale.
   */
  public void initialize(ReceiptFactory receiptFactory) {

    this.receiptObjects = receiptFactory.getReceiptObjects();
    // TRAINING is matched case-insensitively against TRUE; when the property is absent, the flag
    // keeps its current value.
    if(System.getProperty("TRAINING")!=null) {
    	this.trainingFlag = System.getProperty("TRAINING").toUpperCase().equals("TRUE");
    }
    this.receiptInfo = receiptFactory.getReceiptConfigInfo();

    // setLocale also overwrites the store and customer locales, so those must be set after
    // initialize to take effect.
    this.setLocale(LocaleManager.getInstance().getDefaultLocale());

    // Set receiptFactory, so we can call loadReceiptFooter() in print(report) method
    this.receiptFactory = receiptFactory;
  }


  /**
   * Print the customer copies of the receipt.
   * NOTE: Set Locale prior to this method call for localizable printing.
   */
  public Vector printCust(POSPrinter posPrinter) throws Exception {
    Vector custReports = new Vector();
    this.posPrinter = posPrinter;
    if(this.customerLocale != null) {
      this.setElementLocales(this.customerLocale);
    }
    for(int i = 0; i < this.receiptReports.length; i++) {
      // Each pass prints one copy and lowers the count, so a count of 2 yields two exports and
      // leaves 0; calling printCust again prints nothing until the count is reset.
      while(this.receiptReports[i].getCustCopyCount() > 0) {
        this.currentReceiptReport = this.receiptReports[i];
        // print receives customerLocale, which may be null, and passes that same value on to any
        // footer blueprint.
        ReceiptReportsExport export = new ReceiptReportsExport(this.print(this.receiptReports[i], this.customerLocale));
        export.printStoreLogo(this.currentReceiptReport.isPrintStoreLogo());
        custReports.add(export);
        this.receiptReports[i].setCustCopyCount(this.receiptReports[i].getCustCopyCount() - 1);
      }
    }
    if(this.customerLocale != null) {
      // Element locales go back to the main locale, not to whatever they held before this call.
      this.setElementLocales(this.locale);
    }
    return custReports;
  }


  /**
   * Print the electronic journal part of receipt.
   * NOTE: Set Locale prior to this method call for localizable printing.
   */
  public void printElectronicJournal() throws Exception {
    if(this.ejLocale != null) {
      this.setElementLocales(this.ejLocale);
    }
    for(int i = 0; i < this.receiptReports.length; i++) {
      this.currentReceiptReport = this.receiptReports[i];
      // isEJCopyCount is a flag rather than a count, so each report is journaled at most once per
      // call and nothing is consumed.
      if(this.receiptReports[i].isEJCopyCount()) {
        this.receiptReports[i].printElectronicJournal(this);
      }
    }
    if(this.ejLocale != null) {
      this.setElementLocales(this.locale);
    }
  }


  /**
   * Print the store copies of the receipt.
   * NOTE: Set Locale prior to this method call for localizable printing.
   */
  public Vector printStore(POSPrinter posPrinter) throws Exception {
    Vector storeReports = new Vector();
    this.posPrinter = posPrinter;
    if(this.storeLocale != null) {
      this.setElementLocales(this.storeLocale);
    }
    for(int i = 0; i < this.receiptReports.length; i++) {
      // Same countdown as printCust, using the store copy count and storeLocale.
      while(this.receiptReports[i].getStoreCopyCount() > 0) {
        this.currentReceiptReport = this.receiptReports[i];
        ReceiptReportsExport export = new ReceiptReportsExport(this.print(this.receiptReports[i], this.storeLocale));
        export.printStoreLogo(this.currentReceiptReport.isPrintStoreLogo());
        storeReports.add(export);
        this.receiptReports[i].setStoreCopyCount(this.receiptReports[i].getStoreCopyCount() - 1);
      }
    }
    if(this.storeLocale != null) {
      this.setElementLocales(this.locale);
    }
    return storeReports;
  }

  /**
   * Config events are accepted and ignored.
   */
  public void processConfigEvent(String[] params) {
    // Nothing to do here
  }
 
  /**
   * Sets the locale and applies it to the store, customer and element locales.
   * Does nothing if the locale is unchanged.
   */
  protected void setLocale(Locale locale) {
    // Setting an equal locale again skips the element walk; a null argument is always applied,
    // because only a non-null current locale is compared.
    if((this.locale != null) && (this.locale.equals(locale))) {
      return;
    }
    this.locale = locale;
    this.setStoreLocale(locale);
    this.setCustomerLocale(locale);
    this.setElementLocales(locale);
  }


  protected void setName(String name) {
    this.name = name;
  }


  protected void setReceiptObjects(Object receiptObjects[]) {
    this.receiptObjects = receiptObjects;
  }


  protected Object[] getReceiptObjects() {
    return this.receiptObjects;
  }


  protected void setReceiptReports(ReceiptReport receiptReports[]) {
    this.receiptReports = receiptReports;
  }

  private void setElementLocales(Locale locale) {
    // Walks every element of every line of every report, so receiptReports must be set before any
    // locale change.
    for(int i = 0; i < this.receiptReports.length; i++) {
      ReceiptLine[] lines = this.receiptReports[i].getReceiptLines();
      for(int j = 0; j < lines.length; j++) {
        ReceiptElement[] elements = lines[j].getReceiptElements();
        for(int k = 0; k < elements.length; k++) {
          elements[k].setLocale(locale);
        }
      }
    }
  }

  
  private void duplicateBanner() throws JposException, Exception {	 
	  System.out.println("calling duplicate banner....");
	try {
	  StringBuffer line = new StringBuffer();
	  line.append(CMSPrinter.CRLF);
	  // ESC|cA and ESC|2C are UnifiedPOS escape sequences for centered, double-wide text; the
	  // whole banner goes to the receipt station in one printNormal call.
	  line.append(CMSPrinter.ESC + "|cA");
	  line.append(CMSPrinter.ESC + "|2C");
	  line.append("*********************" + CMSPrinter.CRLF);
	  line.append("*     DUPLICATE     *" + CMSPrinter.CRLF);
	  line.append("*********************" + CMSPrinter.CRLF);

	  this.posPrinter.printNormal(PTR_S_RECEIPT, line.toString());
	} catch(JposException jpe) {
	   LoggingServices.getCurrent().logMsg("com.zentelio.receipt.CMSPrinter",
        										"duplicatePrintBanner()", "Error during receipt printing.", "N/A",
        										2, jpe);
	  // Failures are logged at level 2 and rethrown, so the copy being printed stops there.
	  throw jpe;
	} catch(Exception ex) {
		LoggingServices.getCurrent().logMsg("com.zentelio.receipt.CMSPrinter",
											"duplicatePrintBanner()", "Error during receipt printing.", "N/A",
											2, ex);
	  throw ex;
	}		
  }


  private Vector print(ReceiptReport receiptReport, Locale printLocale) throws Exception {

    Locale currentLocale = printLocale != null ? printLocale : this.locale;
	Vector printReadys = new Vector();
    // The logo goes through the printer manager rather than posPrinter, using the header logo file
    // from the config info set by initialize.
    if(receiptReport.isPrintStoreLogo())
      this.cMSPrinterManager.logoHeader(this.receiptInfo.getHeaderLogoFile());
    
    // The training banner prints first, then the duplicate banner, and both come before the report
    // body.
    if(this.trainingFlag)
    	trainingBanner();
	
    if (this.dupFlag)
      duplicateBanner();
    
	// The report prints itself on posPrinter and returns the items that are collected into the
	// export.
	printReadys.addAll(receiptReport.print(this.posPrinter, this));
	
    // See if there is a stored footer to print
    ReceiptFactory innerRF = this.receiptFactory;

    // look for Store footer after the main part of the receipt
    ReceiptBlueprint footerBlueprint = innerRF.loadReceiptFooter(receiptReport.getStoreFooterFileName());

    // If there is a stored footer to print
    if(footerBlueprint != null) {

      // Set pretty much same stuff like main receipt
      footerBlueprint.setCMSPrinterManager(this.cMSPrinterManager);
      // The footer gets the same printer manager, printer and locale, then prints its first report
      // through its own print, which handles any further footer and the cut.
      footerBlueprint.setPosPrinter(this.posPrinter);
      footerBlueprint.setLocale(printLocale);
      ReceiptReport[] footerReports = footerBlueprint.getReceiptReports();
      // Print the receipt
	  printReadys.addAll(footerBlueprint.print(footerReports[0], printLocale));
    }

    // only cut if there was no stored footer to print, because stored footer will take care of cutting.
    if(footerBlueprint == null) {
      // The cut is left to the end of the footer chain, so it happens here only when no stored
      // footer follows.
      this.cMSPrinterManager.cut();
    }

    if(this.outOfTranMode) {
      // Cleared before the call, so only the first copy printed after setOutOfTranMode issues it.
      this.outOfTranMode = false;
      this.posPrinter.transactionPrint(PTR_S_RECEIPT, PTR_TP_TRANSACTION);
    }
    
    return printReadys;
  
  }
  
  /**
   * Same layout and error handling as duplicateBanner, with the training text instead.
   */
  private void trainingBanner() throws JposException, Exception {	 
		try {
		  StringBuffer line = new StringBuffer();
		  line.append(CMSPrinter.CRLF);
		  line.append(CMSPrinter.ESC + "|cA");
		  line.append(CMSPrinter.ESC + "|2C");
		  line.append("*********************" + CMSPrinter.CRLF);
		  line.append("*  TRAINING-INVALID *" + CMSPrinter.CRLF);
		  line.append("*********************" + CMSPrinter.CRLF);
		  this.posPrinter.printNormal(PTR_S_RECEIPT, line.toString());
		} catch(JposException jpe) {
		   LoggingServices.getCurrent().logMsg("com.zentelio.receipt.CMSPrinter",
		                              			"trainingPrintBanner()", "Error during receipt printing.", "N/A",
		                              			2, jpe);
		  throw jpe;
		} catch(Exception ex) {
			LoggingServices.getCurrent().logMsg("com.zentelio.receipt.CMSPrinter",
		        								"trainingPrintBanner()", "Error during receipt printing.", "N/A",
		        								2, ex);
		  throw ex;
		}		
	}  

}
