/*
 * Shows every resource bundle source file as a tab in a shared tabbed pane and passes the main
 * frame's file and key commands on to the tab that is selected. The constructor lays out the pane
 * and then scans the bundles listed under MESSAGE_BUNDLE in the config file. It adds one I18nPnl
 * per matching source file. The pane is static, so the static lookup and every instance see the
 * same tabs. Most commands do nothing, or return a neutral value, when no tab is selected;
 * createNewResource instead asks for a new class name.
 */
package com.zentelio.ab.resource;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.config.ConfigMgr;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class to manage translation of the code into other languages.
 */
public class ResourcePnl extends JPanel implements IMainFramePanel {

    private MainFrame theFrame;
    private SearchDlg searchDlg;
    /**
     * Static and shared by all instances; getI18nPnls reads it without an instance, and every tab
     * is cast to I18nPnl, so only I18nPnl components may be added.
     */
    static JTabbedPane tabResources = new JTabbedPane();

    /**
     * Only Constructor.
     * @param theFrame Parent frame.
     */
    public ResourcePnl(MainFrame theFrame) {
        this.theFrame = theFrame;
        // Layout must come before loading, because loadResourcePanel adds tabs to the pane that
        // jbInit places; a failure in either is only printed, leaving the panel partly built.
        try {
            jbInit();
            loadResourcePanel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#getSubTitle()
     */
    public String getSubTitle() {
        if (getSelectedI18nPnl() != null) {
            return getSelectedI18nPnl().getSubTitle();
        }
        // With no tab selected the sub-title is empty.
        return "";
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#closeFile()
     */
    public boolean closeFile() {
        if (getSelectedI18nPnl() != null) {
            return getSelectedI18nPnl().closeFile();
        }
        // With nothing open there is nothing to close, so closing reports success.
        return true;
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#createNewResource()
     */
    public void createNewResource() {
        if (getSelectedI18nPnl() != null) {
            getSelectedI18nPnl().createNewResource();
        } else {
            // The dialog is modal, so setVisible blocks until OK or Cancel. The name comes back as
            // class, then "_" plus language, then "_" plus country. For example "com.x.Msgs", "fr"
            // and "CA" give "com.x.Msgs_fr_CA". The country is dropped when no language is
            // entered.
            I18nDlg dlg = new I18nDlg(theFrame, null);
            dlg.setVisible(true);
            if (dlg.isOK()) {
                String newClassName = dlg.getClassName();
                I18nPnl pnl = new I18nPnl(newClassName, theFrame, new Object[][]{});
                tabResources.add(AppHelper.getClassName(newClassName), pnl);
            }
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#insertKey()
     */
    public void insertKey() {
        if (getSelectedI18nPnl() != null) {
            getSelectedI18nPnl().insertKey();
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#deleteKey()
     */
    public void deleteKey() {
        if (getSelectedI18nPnl() != null) {
            getSelectedI18nPnl().deleteKey();
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#saveFile()
     */
    public void saveFile() {
        if (getSelectedI18nPnl() != null) {
            getSelectedI18nPnl().saveFile();
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#deleteFile()
     */
    public void deleteFile() {
        int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this file?",
                                                "Delete File", JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
            // The user is asked to confirm before the code checks that a tab is selected, so with
            // no tab a "Yes" does nothing.
            final I18nPnl pnlCurrent = getSelectedI18nPnl();
            if (pnlCurrent == null) {
                return;
            }
            File file = AppHelper.getSourceCodeFile(pnlCurrent.getSubTitle());
            // The tab is removed only when the file on disk was actually deleted; otherwise both
            // stay and an error is shown.
            if (file.delete()) {
                tabResources.remove(tabResources.getSelectedIndex());
            } else {
                JOptionPane.showMessageDialog(this, "Unable to delete file.", "Delete File", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * @see com.zentelio.ab.IMainFramePanel#compile()
     */
    public void compile() {
        if (getSelectedI18nPnl() != null) {
            getSelectedI18nPnl().compile();
        }
    }

    /**
     * Copies into the current I18nPnl all keys it does not contain yet from the I18nPnl selected by the user in
     * <Code>UpdateResourcesDlg</Code>, then saves the current file.
     * @see com.zentelio.ab.resource.UpdateResourcesDlg
     */
    public void updateBundle() {
        final I18nPnl pnlCurrent = getSelectedI18nPnl();
        if (pnlCurrent == null) {
            return;
        }
        // Offers every other tab as a source. Tabs are matched by title, so every tab whose title
        // equals the current one is skipped.
        String currentTitle = ResourcePnl.tabResources.getTitleAt(tabResources.getSelectedIndex());
        String[] tabnames = new String[ResourcePnl.tabResources.getTabCount() - 1];
        int count = 0;
        for (int i = 0; i < ResourcePnl.tabResources.getTabCount(); i++) {
            if (!ResourcePnl.tabResources.getTitleAt(i).equals(currentTitle)) {
                tabnames[count] = ResourcePnl.tabResources.getTitleAt(i);
                count++;
            }
        }
        final UpdateResourcesDlg dlg = new UpdateResourcesDlg(theFrame, tabnames);
        dlg.setVisible(true);
        if (dlg.getSelection() != null) {
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The chosen title is turned back into its tab through indexOfTab.
                final I18nPnl pnlUpdate = (I18nPnl) ResourcePnl.tabResources.getComponentAt(ResourcePnl.tabResources.indexOfTab(dlg.getSelection()));
                if (pnlUpdate != null) {
                    List updatedata = pnlUpdate.getListOfKeyvaluePairs();
                    String currentClassName = pnlCurrent.getSubTitle();
                    // Takes the suffix from the first "_" onward, so "com.x.Msgs_fr_CA" gives
                    // "_fr_CA". A name without "_" falls back to the default locale, such as
                    // "en_US".
                    String localeKey = (currentClassName.indexOf("_") > -1) ? currentClassName.substring(currentClassName.indexOf("_")) : Locale.getDefault().toString();
                    if (updatedata != null) {
                        for (int i = updatedata.size() - 1; i >= 0; i--) {
                            Object[] sRow = (Object[]) updatedata.get(i);
                            // Only keys missing from the current panel are added, so existing
                            // translations are never overwritten. With prepend, a value "Hello"
                            // becomes "_fr_CA - Hello".
                            if (!pnlCurrent.contains((String) sRow[0])) {
                                pnlCurrent.replaceKeyValuePair((String) sRow[0], (dlg.isPrependSelected() ? localeKey + " - " + (String) sRow[1] : (String) sRow[1]));
                            }
                        }
                        // Saves whenever the source list exists, even if no key was added.
                        pnlCurrent.saveFile();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Exception Occured: " + ex, "Update File", JOptionPane.ERROR_MESSAGE);
            } finally {
                // The wait cursor is reset in finally, so it is cleared after an exception as
                // well.
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Create <Code>I18nPnls</Code> by building them out of all MESSAGE_BUNDLE Resource values.
     */
    private void loadResourcePanel() {
        AppBuilder.ss.setStatus("Loading Resource Bundles...");
        ArrayList aFiles = new ArrayList();
        ConfigMgr mgr = new ConfigMgr(System.getProperty("default.cfg"), false, true);
        // MESSAGE_BUNDLE holds comma-separated fully qualified bundle class names, read from the
        // config file named by the system property default.cfg.
        String strBundle = mgr.getString("MESSAGE_BUNDLE");
        if ((strBundle != null) && (strBundle.length() > 0)) {
            final StringTokenizer tok = new StringTokenizer(strBundle, ",");
            while (tok.hasMoreTokens()) {
                final String fullyClassName = tok.nextToken();
                final String resourceClassName = AppHelper.getClassName(fullyClassName);
                final File file = AppHelper.getSourceCodeFile(fullyClassName);
                File resourceDir = file.getParentFile();
                // Matches on prefix only. For bundle Msgs, files such as Msgs.java, Msgs_fr.java
                // and Msgs_fr_CA.java are picked up, and so is any other file whose name starts
                // with Msgs.
                File[] allResourceFiles = resourceDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return (name.startsWith(resourceClassName) && name.endsWith(".java"));
                    }
                });
                // listFiles returns null when the folder is not a directory or cannot be read;
                // that bundle is then skipped.
                if (allResourceFiles != null) {
                    for (int i = allResourceFiles.length - 1; i >= 0; i--) {
                        // Bundles that share a folder can match the same files, so aFiles keeps
                        // each file from getting a second tab.
                        if (!aFiles.contains(allResourceFiles[i])) {
                            aFiles.add(allResourceFiles[i]);
                            String tabname = allResourceFiles[i].getName();
                            // Strips the 5 characters of ".java". The package of the configured
                            // bundle is then put in front, so "com.x.Msgs" with "Msgs_fr.java"
                            // gives "com.x.Msgs_fr".
                            tabname = tabname.substring(0, tabname.length() - 5);
                            String classNameForThisFile = fullyClassName.substring(0, fullyClassName.lastIndexOf('.') + 1) + tabname;
                            tabResources.addTab(tabname, new I18nPnl(classNameForThisFile, theFrame));
                        }
                    }
                }
            }
        }
    }

    /**
     * Return a list of resource panels for a given resource bundle.
     * @param bundleClassName The class name of the Resource Bundle.
     * @return Array of Panels that contain possible the resources.
     */
    public static I18nPnl[] getI18nPnls(String bundleClassName) {
        ArrayList aList = new ArrayList();
        for (int i = ResourcePnl.tabResources.getTabCount() - 1; i >= 0; i--) {
            I18nPnl pnl = (I18nPnl) tabResources.getComponentAt(i);
            // Prefix match, so "com.x.Msgs" returns Msgs, Msgs_fr and Msgs_fr_CA. Panels come out
            // in reverse tab order.
            if (pnl.getSubTitle().startsWith(bundleClassName)) {
                aList.add(pnl);
            }
        }
        return (I18nPnl[]) aList.toArray(new I18nPnl[aList.size()]);
    }

    /**
     * Puts the key into the first resource panel, using the key itself as the value.
     * @param key Default key.
     */
    public void updateDefaultResourceKey(String key) {
        // Always writes to tab 0, so at least one tab must exist; the key is used as its own
        // value.
        I18nPnl pnl = (I18nPnl) tabResources.getComponentAt(0);
        pnl.replaceKeyValuePair(key, key);
    }

    /**
     * Bring up the Query for finding keys to resources.
     */
    public void findResource() {
        // Created once and then reused, so the search dialog keeps its state between openings.
        if (searchDlg == null) {
            searchDlg = new SearchDlg(theFrame, "Find Resource");
        }
        searchDlg.setVisible(true);
    }

    /**
     * @return Return the currently selected I18n panel.
     */
    private I18nPnl getSelectedI18nPnl() {
        // Returns null when the pane has no tabs; each command checks for this first.
        return (I18nPnl) tabResources.getSelectedComponent();
    }

    /**
     * GUI creation.
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception {
        this.setOpaque(false);
        this.setLayout(new BorderLayout());
        this.add(tabResources, BorderLayout.CENTER);
        // Each tab switch pushes the new panel's sub-title into the frame title.
        tabResources.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                theFrame.setTitleSubString(ResourcePnl.this.getSubTitle());
            }
        });
    }

}
