/*
 * Keeps a per-register daily journal of receipt text in a configured folder, and lists or purges
 * those journals by parsing their file names. One lazily created instance reads
 * JPOS_peripherals.cfg once; when the switch is off or the file cannot be read, every write, close
 * and purge returns at once. Callers open a journal for a register and date, write with auditPrint
 * and printEndBanner, then close. The listing and purge methods read names of the form
 * register_yyMMdd.jrn and split them back at the first underscore and the first dot.
 */
package com.zentelio.rb;

import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.INIFileException;
import com.zentelio.cr.util.ResourceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Writes, lists and purges the receipt electronic journal (audit) files.
 */
public class ReceiptAuditFile {

	/**
	 * Used by purgeJournals as the age cutoff in days; it stays 99 when the config cannot be
	 * opened or the switch is off, because the key is only read after the switch is YES.
	 */
	int daysToKeepJournals = 99;		// default is to keep journals for 99 days, if config file is not accessible
	String registerNumber;
    String auditFile;
	String auditFileFolder;
	String auditFileDate;
	/**
	 * Starts FALSE, so a missing or unreadable config leaves every output method a no-op.
	 */
	Boolean produceAuditFile = Boolean.FALSE;
    BufferedWriter bw;
	/**
	 * formatter stamps the end banner with a pattern taken from the resource bundle; df gives the
	 * yyMMdd date used both when building journal names and when parsing them back.
	 */
	SimpleDateFormat formatter, df;
	private static ReceiptAuditFile receiptAuditFile;
		private ReceiptAuditFile() {
			ResourceBundle res = ResourceManager.getResourceBundle();
			formatter = new SimpleDateFormat(res.getString("hh:mm:SSS MM/dd/yyyy"));
			df = new SimpleDateFormat("yyMMdd");
			// The config must be read before the switch test below, which only logs and leaves the
			// instance usable as a no-op.
			setConfigParameters();
			if(!this.produceAuditFile.booleanValue()) {
				System.out.println("not producing receipt audit file, turned off in config...");
				return;
			}

		}

		/**
		 * Creates the single instance on the first call, so the config file is read only at that
		 * moment.
		 */
		public static ReceiptAuditFile getInstance() {
			if(receiptAuditFile == null) {
				receiptAuditFile = new ReceiptAuditFile();
			}
			return receiptAuditFile;
		}

		private void setConfigParameters() {
			
           // setting of the atributes 
			System.out.println("setting audit file name...");
			INIFile file;
            try {
               // If the file cannot be opened the method returns, leaving the folder unset and the
               // switch FALSE.
               file = new INIFile(FileMgr.getLocalFile("config" , "JPOS_peripherals.cfg"), true);
            } catch (INIFileException e) {
            	System.out.println("infile exception, looking for: " + FileMgr.getLocalFile("config","JPOS_peripherals.cfg"));
            	return;
            }
			try {
                auditFileFolder = file.getValue("AUDIT_FILE_FOLDER");
                // Only the exact text YES turns journals on; anything else turns them off and
                // skips reading the retention days.
                produceAuditFile = new Boolean(file.getValue("AUDIT_FILE_SW").equals("YES"));
                if(!this.produceAuditFile.booleanValue())
                	return;
                
                daysToKeepJournals = Integer.parseInt(file.getValue("DAYS_TO_KEEP_JOURNALS"));

			} catch (INIFileException e) {
				System.out.println("exception on reading key from inifile");
			}
		}


		public void open(String registerID, Date processDate) throws IOException {
			if(!this.produceAuditFile.booleanValue()) {
				return;
			}

			// see if ej folder exists, and if not, create it
			File file = new File(FileMgr.getLocalDirectory(auditFileFolder));
			// The folder is created on demand; a failed mkdirs is not reported here and shows up
			// when the FileWriter below fails.
			if(!file.exists()) {
				System.out.println("electronic journal folder does not exist, creating it...");
				if(file.mkdirs())
					System.out.println("    create ej folder successful");
			}
			
			auditFile = getFullAuditFilePath(registerID, processDate);
			try {
				// Opens in append mode, so opening the same register and date again adds to the
				// existing journal instead of replacing it.
				bw = new BufferedWriter(new FileWriter(auditFile, true));
			} catch (IOException e) {
				System.out.println("io exception on opening audit file: " + e.getMessage());
				// The failure is logged and rethrown without assigning bw, so auditPrint needs a
				// successful open first.
				throw e;
			}
		}


      public String getAuditFile(String registerID, Date fileDate) {
	 // Also records the formatted date in auditFileDate as a side effect; for register R01 the
	 // name is R01_ followed by six date digits and .jrn.
	 auditFileDate = df.format(fileDate);
	 return registerID + "_" + auditFileDate + ".jrn";
      }
 
 
      public String getFullAuditFilePath(String registerID, Date fileDate) {
		return FileMgr.getLocalFile(auditFileFolder, getAuditFile(registerID, fileDate));
      }
      

      public String[] getAvailableRegisterIDs() {
	 // get journal file names
	 String[] fileNames = this.getAllJournalFileNames();
	 
	 // if no file names, return empty array
	 if(fileNames == null)
	    return new String[0];
	    
	 // use hashmap to store unique register ID's
	 HashMap registers = new HashMap();
	 for(int i = 0; i < fileNames.length; i++) {
	    // Key and value are the same register ID, so the map only drops duplicates; the result
	    // follows HashMap iteration order and is not sorted.
	    registers.put(this.getJournalRegister(fileNames[i]), this.getJournalRegister(fileNames[i]));
	 }
	 
	 // build return array
	 String[] registerIDs = (String[]) (String[])registers.keySet().toArray(new String[registers.size()]);
	 return registerIDs;
      }


      public Date[] getAvailableDates() {
	 return getAvailableDates("");
      }


      public String getJournalDate(String journalName) {
	 // Takes the text between the first underscore and the first dot, which is the yyMMdd part for
	 // names built by getAuditFile.
	 return journalName.substring(journalName.indexOf("_") + 1, journalName.indexOf("."));
      }


      public String getJournalRegister(String journalName) {
	 return journalName.substring(0, journalName.indexOf("_"));
      }


      /**
       * An empty registerID means every register; the argument is read with length(), so it must
       * not be null.
       */
      public Date[] getAvailableDates(String registerID) {
	 // get journal file names
	 String[] fileNames = this.getAllJournalFileNames();
	 
	 // if no file names, return empty array
	 if(fileNames == null)
	    return new Date[0];

	 // extract date portions
	 HashMap dates = new HashMap();
	 for(int i = 0; i < fileNames.length; i++) {
	    // only add this date if register ID matches, or no register ID is specified
	    if(registerID.length() > 0) {
	       if(this.getJournalRegister(fileNames[i]).equals(registerID)) {
	    	   dates.put(getJournalDate(fileNames[i]), getJournalDate(fileNames[i]));
	       }
	    }
	    else
	       dates.put(getJournalDate(fileNames[i]), getJournalDate(fileNames[i]));
		}

	 // these need to be converted from string to date objects
	 Date[] availableDates = new Date[dates.size()];
	 Iterator itr = dates.keySet().iterator();
	 int i=0;
	 while(itr.hasNext()) {
	    String dateString = (String)itr.next();
	    try {
	       // df parses the six digits to midnight of the named day.
	       availableDates[i] = df.parse(dateString);
	    }
	    catch(ParseException e) {
	       // An unparseable name still fills its slot, with the current time, so the array has no
	       // null entries when it is sorted.
	       availableDates[i] = new Date();
	       System.out.println("unable to parse date from journal file name date: " + dateString);
		}
	    i++;
	 }

	 // sort in descending order
	 Arrays.sort(availableDates, new Comparator() {
	    public int compare(Object o1, Object o2) {
	       // Negating compareTo puts the newest date first.
	       return -1 * ((Date)o1).compareTo((Date)o2);
	    }
	 });

	 System.out.println("here 3");

	 return availableDates;
      }


      private String[] getAllJournalFileNames() {

		 // open journal folder
		 File file = new File(FileMgr.getLocalDirectory(auditFileFolder));
		 
		 // if it isnt there, return an empty array
		 if(!file.exists()) {
		    return new String[0];
		 }
		 
		 // create filename filter
		 FilenameFilter fnf = 
		    new FilenameFilter() {
		       public boolean accept(File dir, String name) {
			  if(name.endsWith(".jrn"))
			     return true;
			  return false;
		       }
		    };
		 
		 // The filter keeps only names ending in .jrn; File.list can still return null on an I/O
		 // error, which is why callers check for null.
		 return file.list(fnf);
      }
    
    /* Prints the end banner for each journal.
     */
    public void printEndBanner() {
        if(!this.produceAuditFile.booleanValue())
            return;
        
        // The banner carries the time of printing, not the journal's process date.
        Date timestamp = new Date();
        try {
            this.auditPrint("\n******************************************");
            this.auditPrint("\n********** " + this.formatter.format(timestamp) + " ***********");
            this.auditPrint("\n*************** - END - ******************");
        } catch (IOException e) {
            System.out.println("IO exception on printing banner, diag follows");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
    
	public void close() {
		if(!this.produceAuditFile.booleanValue())
			return;
		
		try {
			// bw is closed but not cleared, so a new open is needed before further auditPrint
			// calls.
			bw.close();
		} catch (IOException e) {
			System.out.println("IO exception on closing audit file, diag follows");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public void auditPrint(String auditString) throws IOException {
		if(!this.produceAuditFile.booleanValue())
			return;
		
		// Writes without flushing; text reaches the file when the buffer fills or on close.
		bw.write(auditString);
	}


	public void purgeJournals(Date processDate) {
		if(!this.produceAuditFile.booleanValue())
			return;
		
		// setup our purge date, which is today - days to keep
		Calendar purgeDate = Calendar.getInstance();
		// The cutoff is now minus the retention days, keeping the current time of day.
		purgeDate.add(Calendar.DATE, daysToKeepJournals * -1);
		
		// look at each journal and determine if we should purge or not
		String[] journals = getAllJournalFileNames();
		if(journals == null)
			return;
		for(int i=0; i < journals.length; i++) {
		    try {
				// Journal dates parse to midnight, so with 30 days kept and a cutoff at 10:00
				// thirty days back, a journal from that same day falls before the cutoff and is
				// purged, while one from twenty-nine days back is kept.
				if(purgeDate.getTime().after(df.parse(getJournalDate(journals[i])))) {
					// The path is rebuilt from the parsed register and date, which also rewrites
					// auditFileDate through getAuditFile.
					String fileName = getFullAuditFilePath(getJournalRegister(journals[i]), df.parse(getJournalDate(journals[i])));
					System.out.println("attempting to purge journal: " + journals[i]);
					File file = new File(fileName);
					// Only writable files are deleted, and the result of delete is not checked.
					if(file.canWrite())
						file.delete();
					else
						System.out.println("Cannot delete journal file, it appears to be write protected");
				}
		    } catch (ParseException e) {
				System.out.println("unable to parse date from journal file name: " + journals[i]);
		    }
		}
	}


}
