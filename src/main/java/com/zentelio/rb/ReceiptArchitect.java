/*
 * Starts the application: it shows a splash screen, copies three folder settings from the
 * properties file into system properties, builds the MainFrame, then closes the splash and shows
 * the frame. The splash is a static field, so main can dispose of it if startup throws.
 * getInitFile is static and returns null when the file cannot be opened.
 */
package com.zentelio.rb;

import com.zentelio.cr.swing.dlg.SplashScreen;
import com.zentelio.cr.util.INIFile;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReceiptArchitect
{

  static SplashScreen splash;

  public ReceiptArchitect()
  {

    try
    {
      // invokeAndWait blocks until the splash has been created and shown on the event dispatch
      // thread, so it exists before the slower setup below begins.
      SwingUtilities.invokeAndWait(
        new Runnable()
        {
          public void run()
          {
            splash = new SplashScreen(new Frame());
            splash.setStatus("Loading...");
            splash.show();
          }
        }
      );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Runs before the MainFrame is built, so the default.* folder properties are already in place
    // when it starts.
    getIniParms();

    MainFrame mainFrame = new MainFrame();

    splash.dispose();

    mainFrame.setVisible(true);


  }

    /**
     * Gets the ini parameters.
     */
  private void getIniParms()
  {
    String bptFolder,rdoFolder,ftrFolder;

    Properties props = System.getProperties();
    INIFile file = getInitFile();

    try
    {
      // Each folder falls back to the working directory when its key is missing. If getInitFile
      // returned null, the first getValue throws, and the catch below leaves all three properties
      // unset.
      bptFolder = file.getValue("default", "bpt_folder", System.getProperty("user.dir"));
      props.put("default.bpt_folder", bptFolder);

      rdoFolder = file.getValue("default", "rdo_folder", System.getProperty("user.dir"));
      props.put("default.rdo_folder", rdoFolder);

      ftrFolder = file.getValue("default", "ftr_folder", System.getProperty("user.dir"));
      props.put("default.ftr_folder", ftrFolder);

      System.setProperties(props);
    }
    catch (Exception e)
    {
      System.out.println("ReceiptArchitect.getIniParms()->" + e);
    }
  }

    /**
     * Gets the init file.
     * @return file
     */
  public static INIFile getInitFile()
  {
    try
    {
      INIFile file = new INIFile("receiptarchitect.properties",true);

      // An unwritable file only triggers a warning dialog; it is still returned and read.
      if (file.isFileWritable() == false) {
        JOptionPane.showMessageDialog(new JFrame(), "Warning: The receiptarchitect.properties file is not writable, I will not be able to save your profile", "properties file locked",JOptionPane.WARNING_MESSAGE );
      }

      return file;
    }
    catch (Exception x)
    {
      System.out.println("Ini file exception getIniFile");
      return null;
    }
  }

  /**
   * Main method
   * @param args
   */
  public static void main(String[] args)
  {

    try {
      System.out.println("Started....");
      // Any exception thrown during startup is reported here.
      new ReceiptArchitect();
    }
    catch (Exception e) {
      e.printStackTrace();
      // The splash is null if the failure happened before the event thread created it.
      if (splash != null) splash.dispose();
    }
  }
}
