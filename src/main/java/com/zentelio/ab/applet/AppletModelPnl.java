/*
 * Swing split pane for designing applet flow models: a list of available applets on the left, and
 * on the right a scrolled layout panel beside a state source panel. A model reaches the layout in
 * one of three ways: a new model seeded with the home applet; generation, which walks the
 * ModelEngine child applets recursively from a root; or reading an XML file and rebuilding from
 * its stored holders. Saving walks the layout panels back into currentModel and writes that model
 * as XML. currentModel, currentFileName and saveAs are shared by these paths, and saveAs makes the
 * next save ask for a file name.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.xml.AppletModelXML;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.appmgr.state.ModelException;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class AppletModelPnl extends JSplitPane implements IMainFramePanel {
  /**
   * Backed by the static shared list model, so every instance of this panel shows the same
   * applets.
   */
  JList lstApplet;
  /**
   * The popup's only item; it regenerates the layout with the selected list applet as the root.
   */
  JMenuItem mRoot = new JMenuItem();
  ModelLayoutPnl pnlLayout;
  JPanel pnlWest = new JPanel();
  JPopupMenu popup = new JPopupMenu();
  JScrollPane paneLayout = new JScrollPane();
  JSplitPane rightSplit = new JSplitPane();
  MainFrame theParent;
  ViewStatePnl pnlState;
  private Model currentModel;
  /**
   * Starts as the working directory, so the first save dialog opens there, and afterwards holds
   * the full path of the model file.
   */
  private String currentFileName = System.getProperty("user.dir");
  private String subtitle = "Design Applet Flow";
  /**
   * Set by new and generated models so that the next save asks for a file name; saveAppletModel
   * clears it and restores it if the dialog is cancelled.
   */
  private boolean saveAs = false;
  /**
   * Applet class names already placed as ordinary panels during generation, each closed by '|'. It
   * is static and reseeded by generateModel.
   */
  private static StringBuffer alltitles = new StringBuffer();
  /**
   * Shared list of available applets, filled by loadApplets and read by name lookups when layouts
   * are built.
   */
  private static final AppletModel model = AppletModel.getCurrent();

  public AppletModelPnl() {
    this(null);
  }

  /**
   * pnlState is created before jbInit because jbInit places it in the right split. Exceptions are
   * only printed, so a failure here leaves a partly built panel instead of stopping construction.
   */
  public AppletModelPnl(MainFrame theParent) {
    this.pnlState = new ViewStatePnl (this);
    this.lstApplet = new JList(AppletModelPnl.model);
    this.theParent = theParent;
    pnlLayout = new ModelLayoutPnl(theParent);
    try {
      jbInit();
      AppBuilder.ss.setStatus("Loading Applets...");
      showStateSource(theParent.chkStateCode.isSelected());
      loadApplets();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Model getCurrentModel() { return currentModel; }

  /**
   * Reads the home class name from ModelEngine and prefers the instance already in the applet
   * list; otherwise it creates one through the no-arg constructor. Each failure shows a message
   * and returns null, which callers check.
   */
  public CMSApplet getHomeApplet() {
    CMSApplet applet = null;
    try {
      String home = ModelEngine.getHome();
      if (home == null)
        JOptionPane.showMessageDialog(this.theParent, "The home applet has not been defined. Goto properties and set the home applet.");
      else{
        applet = model.getAppletByClassName(home);
        if (applet == null){
          try{
            Class clsHome = Class.forName(home);
            applet = (CMSApplet)clsHome.newInstance();
          }catch(Exception ex){
            JOptionPane.showMessageDialog(this.theParent, "The home applet is not loading. Goto properties and set the home applet.");
          }
        }
      }
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this.theParent, "An exception occured getting the home applet.  "+ex.getMessage(), "ModelException", JOptionPane.ERROR_MESSAGE);
    }
    return applet;
  }

  public void setMapAlwaysOnTop(boolean always) { this.pnlLayout.setMapAlwaysOnTop(always); }
  public String getSubTitle() { return this.subtitle; }

  /******************************************************************************
   * An existing applet model has been opened, close it.
   */
  public boolean closeFile() {
    // When the state panel's close returns false, nothing is cleared and the caller gets false.
    if (!this.pnlState.close()) return false;
    this.showStateSource(false);
    this.pnlLayout.clear();
    this.currentModel = null;
    return true;
  }
  /**
   * The layout is reset only after the dialog is confirmed and a home applet is found. The new
   * layout holds just the home applet, and saveAs is set so the first save asks where to write.
   */
  public void createNewAppletModel() {
    try {
      ModelDlg dlg = new ModelDlg(this.theParent, "New Model", true);
      dlg.setVisible(true);
      if (!dlg.isCancelled()) {
        CMSApplet applet = this.getHomeApplet();
        if (applet == null) return;
        this.pnlLayout.clear();
        this.showStateSource(false);
        this.pnlLayout.setGeneratingModel(false);
        this.pnlLayout.addHomeApplet(applet);
        this.saveAs = true;
        this.currentModel = dlg.getModel();
        this.setSubTitle("Design Applet Flow - Untitled");
        this.theParent.updateMenus();
        this.showAppletList(this.theParent.chkAppletList.isSelected());
      }
    } catch (Exception ex) {
        System.out.println("Exception btnNew_actionPerformed()->"+ex);
    }
  }

  public void generateMasterModel() { this.generateModel(this.getHomeApplet()); }
  /**
   * The chooser starts in the folder held by the model.pth property. After a successful read, that
   * folder is written back both to the property and to the INI file named by CONFIG_FILE, so the
   * next open starts there.
   */
  public void openExistingAppletModel() {
    try {
      JFileChooser dlg = new JFileChooser(System.getProperty("model.pth"));
      dlg.setFileFilter(new ModelFilter());
      int rc = dlg.showOpenDialog(this.theParent);
      if (rc != JFileChooser.APPROVE_OPTION) return;
      String fileName = dlg.getSelectedFile().getAbsolutePath();
      java.util.List list = new AppletModelXML().toObjects(fileName);
      // An empty parse result leaves the current file and model untouched; otherwise only the
      // first object is used as the model.
      if (list.size() < 1) return;
      this.currentFileName = fileName;
      this.currentModel = (Model)list.get(0);
      // The layout is rebuilt later on the event thread, so the title, menus and remembered folder
      // below are updated without waiting for it.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showStateSource(false);
          showAppletList(theParent.chkAppletList.isSelected());
          try {populateModel(currentModel);}
          catch(Exception ex) {ex.printStackTrace();}
        }
      });
      this.setSubTitle("Design Applet Flow - " + this.currentFileName);
      this.theParent.updateMenus();
      System.setProperty("model.pth", dlg.getCurrentDirectory().getPath());
      String configFile = System.getProperty("CONFIG_FILE");
      INIFile iFile = new INIFile(configFile, true);
      iFile.writeEntry("model.pth", dlg.getCurrentDirectory().getPath());
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this.theParent, "Exception Occured: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
  }

  public void printAppletModel() { try {this.pnlLayout.printModel();} catch (Exception ex) {ex.printStackTrace();}}

  public void saveAppletModel() {
    try {
      if (this.saveAs) {
        this.saveAs = false;
        JFileChooser dlg = new JFileChooser();
        // JFileChooser uses the parent folder when given a file, so after a first save the dialog
        // opens beside the current model file.
        dlg.setCurrentDirectory(new File(this.currentFileName));
        dlg.setFileFilter(new ModelFilter());
        dlg.setDialogType(JFileChooser.SAVE_DIALOG );
        dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dlg.setMultiSelectionEnabled(false);
        dlg.setApproveButtonMnemonic('S');
        dlg.setDialogTitle("Save Model");
        int rc = dlg.showDialog(AppletModelPnl.this.theParent, "Save");
        // A cancel restores saveAs so the next save asks again; nothing is written.
        if (rc != JFileChooser.APPROVE_OPTION) {
          this.saveAs = true;
          return;
        }
        this.currentFileName = dlg.getSelectedFile().getAbsolutePath();
      }
      // A name without the extension gets it appended, so "flow" becomes "flow.xml". A name
      // already ending in ".xml", in any case, is kept as it is.
      if (!this.currentFileName.toLowerCase().endsWith(".xml"))
        this.currentFileName = this.currentFileName +".xml";
      // write the file
      this.currentModel.clear();
      AppletPnl[] pnls = this.pnlLayout.pnlApplet.getAppletPanels();
      for(int i=0;i<pnls.length;i++) {
        String parent = pnls[i].getAppletClassName();
        ModelAppletHolder[] holders = this.pnlLayout.getChildren(pnls[i]);
        for(int j=0;j<holders.length;j++)
          this.currentModel.addApplet(parent, holders[j]);
      }
      this.currentModel.setHome(this.pnlLayout.getRootAppletClassName());
      this.currentModel.setLocation(this.pnlLayout.pnlApplet.getRootAppletPnl().getLocation());
      this.currentModel.update();
      File fModel = new File(this.currentFileName);
      String xml = new AppletModelXML().toXML(this.currentModel);
      // The writer overwrites any existing file. On failure, saveAs stays cleared, so the next
      // save reuses the chosen name without asking.
      FileWriter fileWriter = new FileWriter(fModel);
      fileWriter.write(xml);
      fileWriter.close();
      this.theParent.setStatus("Saved Model: "  + this.currentFileName);
      this.setSubTitle("Design Applet Flow - " + this.currentFileName);
    } catch(Exception ex) {
        JOptionPane.showMessageDialog(this, "Unable to save model: "+ex, "Save Model", JOptionPane.ERROR_MESSAGE);
        System.out.println("Exception saveAppletModel()->"+ex);
        ex.printStackTrace();
    }
  }

  /**
   * Proportional divider: 0.2 gives the list a fifth of the width, and 0 collapses it.
   */
  public void showAppletList(boolean show) { this.setDividerLocation(show?.2:0);}
  public void showMap(boolean show) {this.pnlLayout.showMap(show); }
  /**
   * Updates the parent's checkbox only when it differs, so the menu state follows the panel. The
   * proportional divider 0.1 leaves the layout a tenth of the right split, and 1 hides the state
   * panel.
   */
  public void showStateSource(boolean show) {
    if (this.theParent.chkStateCode.isSelected() != show) this.theParent.chkStateCode.setSelected(show);
    this.pnlState.setVisible(show);
    this.rightSplit.setDividerLocation(show?.1:1);
  }
  /**
   * Deferred to the event thread; the shared list is emptied and then refilled by loadApplets.
   */
  public void updateAppletModel() {
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        AppletModelPnl.model.clear();
        AppletModelPnl.this.loadApplets();
      }
    });
  }
  public void updateStateSourceCode(String classname, String code) {
    this.pnlState.setSourceInfo(classname, code);
    this.showStateSource(true);
  }
  /**
   * Does nothing without a model. Confirming the dialog replaces the model and saves at once,
   * which may open the save dialog if saveAs is set.
   */
  public void viewModelInformation(){
    if(this.currentModel != null) {
        ModelDlg dlg = new ModelDlg(theParent, "Current Information", true);
        if(this.currentModel != null)
          dlg.setModel(this.currentModel);
        dlg.setVisible(true);
        if (!dlg.isCancelled() ) {
          this.currentModel = dlg.getModel();
          this.saveAppletModel();
        }
    }
  }

  void lstApplet_mouseClicked(MouseEvent e) {
    // The exact equality test matches only a bare right button; a right click with a modifier key
    // held does not open the popup.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK) // right mouse button
      if (this.lstApplet.getSelectedIndex() > -1) this.popup.show(this.lstApplet, e.getX(), e.getY());
  }

  /**
   * Scrolls the layout to the panel of the selected applet and shows it as focused, if the layout
   * holds one. The index is -1 when the selection is cleared.
   */
  void lstApplet_valueChanged(ListSelectionEvent e) {
    int index = this.lstApplet.getSelectedIndex();
    if(index<0) return;
    CMSApplet applet = (CMSApplet)AppletModelPnl.model.getApplet(index);
    AppletPnl pnl =  this.pnlLayout.pnlApplet.getAppletPanel(applet.getClass().getName());
    if(pnl!=null) { this.centerApplet(pnl); pnl.focusGained(null);}
  }

  void mRoot_actionPerformed(ActionEvent e) {
    int i = this.lstApplet.getSelectedIndex();
    if (i > -1)  this.generateModel((CMSApplet)AppletModelPnl.model.getApplet(i));
  }

  /**
   * A ModelException while reading the home name counts as not being the home applet.
   */
  private boolean isHomeApplet(String applet) {
    try {
      return applet.equals(ModelEngine.getHome());
    } catch (ModelException me) {
      me.printStackTrace();
      return false;
    }
  }

  private void setSubTitle(String subTitle) {
    this.subtitle = subTitle;
    this.theParent.setTitleSubString(subTitle);
  }

  /**
   * Scrolls so the panel's location sits near the middle of the view, shifted by 75. For example,
   * a panel at (1000, 600) in an 800 by 400 view gives x = 1000 - 400 + 75 = 675 and y = 600 - 200
   * + 75 = 475. The scroll bar models clamp values outside their range.
   */
  private void centerApplet(AppletPnl pnl) {
    int x = pnl.getLocation().x - this.paneLayout.getWidth()/2 +75;
    int y = pnl.getLocation().y - this.paneLayout.getHeight()/2 + 75;
    this.paneLayout.getHorizontalScrollBar().setValue(x);
    this.paneLayout.getVerticalScrollBar().setValue(y);
  }

  /**
   * Deletion happens only on Yes; ModelEngine's result is printed and any failure is only printed.
   */
  private void fireMissingAppletFound(String appletClassName) {
    int ans = JOptionPane.showConfirmDialog(this.theParent,
      "The system was unable to locate the applet: "+appletClassName+".\n"+
      "Would you like to delete"+
      " it from the model.ser?","Class Not Found",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
    if (ans == JOptionPane.YES_OPTION)
      try{System.out.println("Deleted applet: "+ModelEngine.deleteApplet(appletClassName));
      }catch(Exception ex) {ex.printStackTrace();}
  }

  /**
   * The wait cursor is reset in the finally block even when population fails. Timings for
   * population and validation go to standard output.
   */
  private void generateModel(final CMSApplet applet) {
    if (applet == null) return;
    try {
      long t = System.currentTimeMillis();
      this.theParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      this.pnlLayout.clear();
      this.showStateSource(false);
      this.pnlLayout.setGeneratingModel(true);
      // The layout is cleared and the home applet added before the buffer below is seeded, so the
      // buffer and the layout start together.
      final AppletPnl home = this.pnlLayout.addHomeApplet(applet);
      // Seeds the shared name buffer with the home class, so populateBranch never adds the home
      // applet as an ordinary child. The buffer is static and is reset on every generation. Each
      // name is closed by '|', so one name never matches as a prefix of another.
      AppletModelPnl.alltitles = new StringBuffer("|" + applet.getClass().getName() + "|");
      this.saveAs = true;
      // The generated model is named after the root class, and saveAs makes the first save ask for
      // a file.
      this.currentModel = new Model(applet.getClass().getName());
      this.currentModel.setName(applet.getClass().getName());
      this.currentModel.setDesc("Generated by AppBuilder.");
      this.setSubTitle("Design Applet Flow - Untitled");
      this.theParent.updateMenus();
      this.showAppletList(this.theParent.chkAppletList.isSelected());
      String [] applets = ModelEngine.getChildApplets(applet.getClass().getName());
      // populateBranch throws on a child class that cannot be loaded, which stops generation and
      // shows the message dialog below.
      if(applets!=null) this.populateBranch(home, applets);
      System.out.println("DONE POPULATING TREE= "+(System.currentTimeMillis()-t));
      t = System.currentTimeMillis();
      this.pnlLayout.validateModel(true);
      System.out.println("DONE VALIDATING TREE= "+(System.currentTimeMillis()-t));
      SwingUtilities.invokeLater (new Runnable() { public void run() { centerApplet(home); }});
    } catch (Exception ex) {
     ex.printStackTrace();
      JOptionPane.showMessageDialog(this.theParent,  ex.getMessage(), "Generate Model", JOptionPane.ERROR_MESSAGE);
    } finally{this.theParent.setCursor(Cursor.getDefaultCursor());}
  }

  /**
   * Left side: the applet list in a scroll pane, with a label above it and empty padding panels on
   * the other edges. Right side: a nested split with the layout on the left and the state source
   * on the right.
   */
  private void jbInit() throws Exception{
    JScrollPane paneApplet = new JScrollPane ();
    paneApplet.setViewportView(lstApplet);
    paneLayout.setViewportView(pnlLayout);

    JPanel pnlNW = new JPanel();
    JPanel pnlClient = new JPanel();

    pnlWest.setBorder(BorderFactory.createEtchedBorder());
    pnlWest.setMinimumSize(new Dimension(200, 10));
    pnlWest.setPreferredSize(new Dimension(200, 10));
    pnlWest.setLayout(new BorderLayout());
    pnlClient.setBorder(BorderFactory.createEtchedBorder());
    pnlClient.setLayout(null);
    pnlNW.setPreferredSize(new Dimension(10, 30));
    pnlNW.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
    lstApplet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstApplet.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        lstApplet_valueChanged(e);
      }
    });
    lstApplet.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        lstApplet_mouseClicked(e);
      }
    });
    mRoot.setText("Set as Root Node");
    this.add(rightSplit, JSplitPane.RIGHT);
    this.add(pnlWest, JSplitPane.LEFT);
    pnlWest.add(new JPanel (), BorderLayout.SOUTH);
    pnlWest.add(new JPanel (), BorderLayout.EAST);
    pnlWest.add(new JPanel (), BorderLayout.WEST);
    pnlWest.add(pnlNW, BorderLayout.NORTH);
    JLabel lblAvail = new JLabel();
    lblAvail.setPreferredSize(new Dimension(100, 25));
    lblAvail.setVerticalAlignment(SwingConstants.BOTTOM);
    lblAvail.setText("Available Applets:");
    pnlNW.add(lblAvail, null);
    pnlWest.add(paneApplet, BorderLayout.CENTER);
    this.rightSplit.add(paneLayout, JSplitPane.LEFT);
    this.rightSplit.add(pnlState, JSplitPane.RIGHT);
    this.popup.add(mRoot);
    mRoot.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { mRoot_actionPerformed(e);}
    });
  }

  /**
   * Names come from ModelEngine when the parent's option is checked; otherwise they come from
   * scanning each comma-separated package in the applet.package property. Classes are loaded
   * without initialization and instantiated only if they extend CMSApplet. Per-class failures are
   * logged and skipped, and a missing class triggers the delete prompt only when the names came
   * from ModelEngine.
   */
  private void loadApplets() {
    int i=0;
    try{
      this.theParent.setWaitCursor(true);
      String [] names = new String[0];
      ArrayList aTemp = new ArrayList();
      boolean useModel = (this.theParent.chkOnlySerApplets.isSelected());
      if(useModel)
        names = ModelEngine.getAllApplets();
      else {
        String appletPackage = System.getProperty("applet.package");
        StringTokenizer tok = new StringTokenizer(appletPackage, ",");
        ArrayList aList = new ArrayList();
        while(tok.hasMoreElements()) {
          String appletpackage  = tok.nextToken();
          Trace.out("loadApplets()->"+appletpackage);
          String [] classes = AppHelper.getClassForPackage(appletpackage);
          for(int j=0;j<classes.length;j++)
            aList.add(classes[j]);
        }
        names = (String [])aList.toArray(names);
      }
      ClassLoader loader = ClassLoader.getSystemClassLoader();
      for(i=0;i<names.length;i++) {
        try{
          Trace.out("loadApplets()->"+names[i]);
          Class appletClass = Class.forName(names[i], false, loader);
          if(CMSApplet.class.isAssignableFrom(appletClass)) {
            CMSApplet cmsApplet = (CMSApplet )appletClass.newInstance();
            aTemp.add(cmsApplet);
          }
        }catch(InstantiationException ex) { Trace.ex(ex); }
        catch(IllegalAccessException ex)  { Trace.ex(ex);}
        catch(ClassCastException ex)      { Trace.ex(ex); }
        catch(ClassNotFoundException ex) {
          Trace.ex(ex);
          if (useModel) fireMissingAppletFound(names[i]);
        }
        catch(Exception ex) {
          Trace.out("Exception loadApplets()->" + names[i]);
          Trace.ex(ex);
        }
      }
      // Instances are collected first and added afterwards, so a failure before this point leaves
      // the shared list as it was. The list is sorted after the additions.
      Iterator iter = aTemp.iterator();
      while(iter.hasNext()){model.addElement(iter.next());}
      AppletModel.sortApplets();
    } catch(Exception ex) { Trace.ex(ex);
    } finally{this.theParent.setWaitCursor(false);  }
  }

  /******************************************************************************
   * Recursively adds the given child applets below the panel, as back links
   * where they point back up the tree or to the home applet.
   */
  private void populateBranch(AppletPnl pnl, String[] applets) throws Exception {
    // The back-link test runs before the buffer check, so links to ancestors or to the home applet
    // are added even when that name was already placed. Otherwise, a name already in the buffer is
    // skipped, which gives each applet one ordinary panel and ends recursion on cycles. For
    // example, if A lists [B, C] and B lists [C], C is placed under B and then skipped under A.
    int length = applets.length;
    for(int i=0; i<length; i++) {
      // The list instance is reused when present; otherwise a new one is created reflectively, and
      // a missing class throws out to the caller.
      CMSApplet applet = model.getAppletByClassName(applets[i]);
      if (applet == null) {
        Class cls = Class.forName(applets[i]);
        applet = (CMSApplet) cls.newInstance();
      }
      if(this.pnlLayout.isBackApplet(pnl, applets[i]) || this.isHomeApplet(applets[i]))
        this.pnlLayout.addBackApplet(pnl, applet);
      else{
        if(AppletModelPnl.alltitles.toString().indexOf("|" + applets[i] + "|")>-1) continue;
        AppletPnl child = this.pnlLayout.addChildApplet(pnl, applet);
        AppletModelPnl.alltitles.append(applets[i] + "|");
        String[] lowerapplets = ModelEngine.getChildApplets(applets[i]);
        if(lowerapplets!=null) this.populateBranch(child, lowerapplets);
      }
    }
  }
  /**
   * Rebuilds the layout from the stored model: the home applet goes at its saved location, and its
   * children come from the model's holders instead of from ModelEngine.
   */
  private void populateModel(Model model) throws Exception {
    CMSApplet applet = AppletModelPnl.model.getAppletByClassName(model.getHome());
    if (applet == null) {
       Class cls = Class.forName(model.getHome());
       applet = (CMSApplet) cls.newInstance();
     }
     this.pnlLayout.clear();
     this.pnlLayout.setGeneratingModel(true);
     final AppletPnl home = pnlLayout.addHomeApplet(applet, model.getLocation());
     this.populateModelHolders(model, home);
     this.pnlLayout.validateModel(false);
     SwingUtilities.invokeLater (new Runnable() { public void run() { centerApplet(home); }});
  }

  /**
   * Each holder's type and saved point decide the kind and position of its panel. Recursion
   * continues only through panels that are not back links.
   */
  private void populateModelHolders(Model model, AppletPnl parent) throws Exception {
    ModelAppletHolder [] holders = model.getChildren(parent.getAppletClassName());
    for(int i=0;i<holders.length;i++) {
      CMSApplet applet = AppletModelPnl.model.getAppletByClassName(holders[i].getAppletClassName());
      if (applet == null) {
        Class clsHome = Class.forName(holders[i].getAppletClassName());
        applet = (CMSApplet) clsHome.newInstance();
      }
      AppletPnl pnl = this.pnlLayout.addApplet(holders[i].getType(), parent, applet, holders[i].getPoint());
      if (!pnl.isBack())  this.populateModelHolders(model, pnl);
    }

  }
  /**
   * Directories are always accepted so the user can browse. A suffix is taken after the last dot
   * of the path and compared in lower case, so "Flow.XML" is accepted while "flow." has no suffix
   * and is rejected.
   */
  private class ModelFilter extends  FileFilter  {
    public String getDescription() { return "XML Files(*.xml)"; }

    public boolean accept(File f) {
      boolean accept = f.isDirectory();
      if (!accept) {
        String suffix = this.getSuffix(f);
        if (suffix != null)  accept = suffix.equals("xml");
      }
      return accept;
    }
    private String getSuffix(File f) {
      String s = f.getPath(), suffix = null;
      int i = s.lastIndexOf('.');
      if (i > 0 && i < s.length() - 1)  suffix = s.substring(i + 1).toLowerCase();
      return suffix;
    }
  }
}
