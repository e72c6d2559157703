package com.zentelio.oi;

import com.zentelio.cr.util.INIFile;

import java.io.File;
import java.util.Properties;

public class ObjectInspector {

    /**
     * The ini values load first so default.startbrowser exists before any chooser opens. The
     * startup file opens before the frame is shown.
     */
    public ObjectInspector() {
        // First lets get the ini Values.
        getIniParms();
        // Construct the frame.
        MainFrame frame = new MainFrame();
        // See if we were passed a file.
        String startupFile = System.getProperty("object_file");
        if (startupFile != null) {
            // Stored as a File because saveFile casts default.file to File.
            System.getProperties().put("default.file", new File(startupFile));
            frame.openFile(startupFile);
        }
        frame.pack();
        frame.setVisible(true);
    }

    private void getIniParms() {
        Properties props = System.getProperties();
        INIFile file;
        try {
            file = new INIFile("objectinspector.properties", true);
            // Falls back to user.dir when the ini file has no entry.
            String startbrowser = file.getValue("default", "startbrowser", System.getProperty("user.dir"));
            System.out.println("startbrowser: " + startbrowser);
            props.put("default.startbrowser", startbrowser);
            System.setProperties(props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Anything thrown while starting is reported and the program exits with an error status.
     */
    public static void main(String[] args) {
        try {
            System.out.println("Started....");
            new ObjectInspector();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
