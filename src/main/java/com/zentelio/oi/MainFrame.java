/*
 * Builds the main window of a tool that opens a stored object, shows it in an ObjectInspectorPnl
 * and writes it back to a file. The File menu and the toolbar share the same action instances, so
 * Open and Save work the same from either place. openFile reads an object through ObjectStore,
 * hands it to the panel and keeps it as workingObject, which saveFile later writes. The system
 * properties default.startbrowser and default.file carry the last directory and file between open,
 * save and exit, and exit copies the directory into objectinspector.properties.
 */
package com.zentelio.oi;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.cr.swing.dlg.AboutDlg;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.ObjectStore;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MainFrame extends JFrame {

    /**
     * Holds the last object that loaded successfully, and is null until the first successful open.
     */
    private Object workingObject;
    Vector vChanged = new Vector();
    JLabel statusBar = new JLabel();
    JPanel pnlClient = new JPanel();
    /**
     * Created with this frame as its argument; jbInit also passes the same frame to
     * setParentFrame.
     */
    ObjectInspectorPnl pnlObjectInspector = new ObjectInspectorPnl(this);

    //Construct the frame
    public MainFrame() {
        try {
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            // Initialization failures are only printed, which leaves the frame in whatever state
            // jbInit reached.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {
        JMenuBar menubar = new JMenuBar();
        JMenu menuFile = new JMenu("File");
        menuFile.setMnemonic('F');
        JMenu menuHelp = new JMenu("Help");
        menuHelp.setMnemonic('H');

        MenuFileExit mFileExit = new MenuFileExit();
        MenuFileOpen mFileOpen = new MenuFileOpen();
        MenuFileSave mFileSave = new MenuFileSave();
        MenuHelpAbout mHelpAbout = new MenuHelpAbout();

        Border border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(134, 134, 134), new Color(93, 93, 93));

        this.setSize(new Dimension(666, 473));
        this.setTitle("Object Inspector");
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Closing does nothing by itself; processWindowEvent catches WINDOW_CLOSING and routes it
        // to exit, so the start directory is saved first.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        statusBar.setBorder(BorderFactory.createCompoundBorder(border1, BorderFactory.createLoweredBevelBorder()));
        statusBar.setText(" ");

        pnlClient.setLayout(new BorderLayout());

        // Set up the Menu.
        JMenuItem mi = menuFile.add(mFileOpen);
        mi.setMnemonic('O');
        mi = menuFile.add(mFileSave);
        mi.setMnemonic('S');
        menuFile.addSeparator();
        mi = menuFile.add(mFileExit);
        mi.setMnemonic('X');

        mi = menuHelp.add(mHelpAbout);
        mi.setMnemonic('A');

        menubar.add(menuFile);
        menubar.add(menuHelp);
        this.setJMenuBar(menubar);

        this.getContentPane().add(statusBar, BorderLayout.SOUTH);
        this.getContentPane().add(pnlClient, BorderLayout.CENTER);
        // The client panel is cleared before the inspector is added, so it holds only that panel
        // in its center, and then it is validated to lay it out.
        pnlClient.removeAll();
        pnlClient.add(pnlObjectInspector, BorderLayout.CENTER);
        pnlObjectInspector.invalidate();
        pnlObjectInspector.setParentFrame(this);
        pnlClient.validate();

        //--------------- Tool Bar ---------------
        JCMSToolBar toolbar = new JCMSToolBar();
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        toolbar.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)));

        // The toolbar reuses the menu's action objects, so both share the same handlers and the
        // same enabled state.
        toolbar.add(mFileOpen);
        toolbar.add(mFileSave);

        repaint();
    }

    public void openFile() {
        Properties props = System.getProperties();
        // ObjectInspector sets default.startbrowser at start-up from the INI file, with the
        // working directory as fallback. If the stored path no longer exists, the chooser opens in
        // user.dir.
        File path = new File((String)props.get("default.startbrowser"));
        JFileChooser chooser;
        if (path.exists()) {
            chooser = new JFileChooser(path);
        }
        else {
            chooser = new JFileChooser(System.getProperty("user.dir"));
        }
        int returnVal = chooser.showOpenDialog(this.getParent());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            StringBuffer fnBuf = new StringBuffer();
            String fileName = chooser.getSelectedFile().getName();
            // The chosen file and its directory go into the system properties, so the next open
            // starts there and saveFile preselects the same file.
            props.put("default.file", chooser.getSelectedFile());
            props.put("default.startbrowser", chooser.getCurrentDirectory().toString());
            System.setProperties(props);
            // The path is rebuilt from directory, separator and name; for example, directory /data
            // and name a.ser give /data/a.ser.
            fnBuf.append(chooser.getCurrentDirectory());
            fnBuf.append(File.separatorChar);
            fnBuf.append(fileName);
            this.openFile(fnBuf.toString());
        }
    }

    /**
     * workingObject is replaced only after the object has been loaded into the panel. If loading
     * fails, Save still writes the previous object, matching the previous path in the title.
     */
    public void openFile(String filePath) {
        try {
            ObjectStore objectStore = new ObjectStore(filePath);
            Object readObject = objectStore.read();

            pnlObjectInspector.loadUpAnObject(readObject);
            workingObject = readObject;
            setTitle("Object Inspector - " + filePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error Unserializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    public void saveFile() {
        try {
            // The finally block resets the cursor, so it is cleared whether the save succeeds, is
            // cancelled or throws.
            setWaitCursor(true);
            Properties props = System.getProperties();
            JFileChooser chooser;
            // With no remembered directory the chooser uses its own default; otherwise it starts
            // in the directory last used by open.
            if (props.get("default.startbrowser") == null) {
                chooser = new JFileChooser();
            }
            else {
                chooser = new JFileChooser((String)props.get("default.startbrowser"));
            }
            if (props.get("default.file") != null) {
                // default.file holds a File object, put there by openFile or by ObjectInspector
                // for a startup file, so the cast matches what was stored.
                chooser.setSelectedFile((File)props.get("default.file"));
            }
            int returnVal = chooser.showSaveDialog(this.getParent());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String fileName = chooser.getSelectedFile().getName();
                StringBuffer fnBuf = new StringBuffer();
                fnBuf.append(chooser.getCurrentDirectory());
                fnBuf.append(File.separatorChar);
                fnBuf.append(fileName);
                ObjectStore objectStore = new ObjectStore(fnBuf.toString());
                // Saving does not update default.file or default.startbrowser, so the next open
                // still starts in the directory of the last open.
                objectStore.write(workingObject);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Error Serializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            setWaitCursor(false);
        }
    }

    //File | Exit action performed
    private void exit() {
        try {
            // Only the start directory is written back, under the key default.startbrowser.
            INIFile file = new INIFile("objectinspector.properties", true);
            file.writeEntry("default.startbrowser", (String)System.getProperty("default.startbrowser"));
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error Saving Properties: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
        }
        // The program ends even if writing the properties failed, after the modal error dialog is
        // dismissed.
        System.exit(0);
    }


    public void showAboutDlg() {
        this.setWaitCursor(true);
        AboutDlg dlg = new AboutDlg(this, "Object Inspector");
        dlg.getAboutPanel().setProduct("Object Inspector");
        dlg.getAboutPanel().setVersion("3.0.1.30");
        dlg.show();
        this.setWaitCursor(false);
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first, so registered window listeners get the event before exit ends
        // the program.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exit();
        }
    }

    //Overridden so we can size frame to size of the screen.
    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkit.getScreenSize();
            // Each time the frame is shown it is resized to the full screen size, which overrides
            // the size set in jbInit and by pack.
            this.setSize(toolkit.getScreenSize());
        }
        super.setVisible(visible);
    }

    /**
     * Switches between the wait cursor and the default cursor; callers pass true before slow work
     * and false after it.
     */
    public void setWaitCursor(boolean busy) {
        if (busy) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    //--------------- Inner Classes ---------------
    private class MenuFileOpen extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuFileOpen() {
            super("Open Object", CMSImageIcons.getInstance().getOpen());
        }

        /**
         * Returns the same text as the label passed to the superclass constructor; the other inner
         * actions follow the same pattern.
         */
        public String getActionName() {
            return "Open Object";
        }

        public void actionPerformed(ActionEvent e) {
            openFile();
        }
    }

    private class MenuFileSave extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuFileSave() {
            super("Save Object", CMSImageIcons.getInstance().getSave());
        }

        public String getActionName() {
            return "Save Object";
        }

        public void actionPerformed(ActionEvent e) {
            saveFile();
        }
    }

    private class MenuFileExit extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuFileExit() {
            super("Exit", CMSImageIcons.getInstance().getExit());
        }

        public String getActionName() {
            return "Exit";
        }

        public void actionPerformed(ActionEvent e) {
            exit();
        }
    }

    private class MenuHelpAbout extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuHelpAbout() {
            super("About...", CMSImageIcons.getInstance().getAbout());
        }

        public String getActionName() {
            return "About...";
        }

        public void actionPerformed(ActionEvent e) {
            showAboutDlg();
        }
    }
}
