/*
 * Starts the AppBuilder tool. main shows a splash screen on the Swing event thread and installs
 * ABSecurityManager. It then reads appbuilder.properties as an INI file and copies its values, or
 * built-in defaults, into the system properties. Next it points the rule, model and menu engines
 * at files in the xml directory, and finally constructs AppBuilder, whose constructor opens
 * MainFrame. The static splash screen ss is shared state: main must assign it before the
 * constructor runs, because the constructor writes status text to it.
 */
package com.zentelio.ab;

import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.swing.dlg.SplashScreen;
import com.zentelio.cr.util.FileUtil;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.ResourceManager;

import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class AppBuilder {

  /**
   * Only main sets this, so it is null until then, and constructing AppBuilder any other way fails
   * at the status update.
   */
  public static SplashScreen ss;
  //constructor we are going to use in this class
  public AppBuilder() {
    MainFrame frame = new MainFrame();
    frame.pack();
    
    frame.setVisible(true);
    ss.setStatus("Checking AppBuilder properties...");
    File property = new File("appbuilder.properties");
    // File.canWrite also returns false when the file does not exist, so a missing properties file
    // gives the same warning; startup continues either way.
    if(!property.canWrite()) {
      JOptionPane.showMessageDialog(frame,
       "The appbuilder.properties file is not writable.\n" +
       "You will need to change the attribute to be able to update the file." ,
       "Property File is Read-Only",
        JOptionPane.ERROR_MESSAGE);
        }
     }
  //main start point  
  public static void main(String[] args) {
    try {
      System.out.println("Started...");
      // invokeAndWait blocks until the splash screen exists, so the ss.setStatus calls below never
      // see null.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() { 
          ss = new SplashScreen(new Frame());
          ss.show();
          ss.setStatus("Loading...");
        }
      });

      // Installed before any other work, because AppHelper.compile casts the current security
      // manager to ABSecurityManager to block javac's System.exit.
      System.setSecurityManager(new ABSecurityManager());
      ss.setStatus("Getting system properties...");
      Properties props = System.getProperties();
      System.setProperty("CONFIG_FILE","appbuilder.properties");
      INIFile file = new INIFile("appbuilder.properties",true);
      char sep = File.separatorChar;


      UIManager.setLookAndFeel(file.getValue("PREFERENCES","LAF",
          "javax.swing.plaf.metal.MetalLookAndFeel"));

      String src = file.getValue("default", "src",
          ".."+sep+"src");
      String cls = file.getValue("default", "cls",
          ".."+sep+"classes");
      String xml = file.getValue("default", "xml",
          ".."+sep+"files"+sep+"prod"+sep+"xml");
      String cfg = file.getValue("default", "cfg",
          ".."+sep+"files"+sep+"prod"+sep+"config"+sep+"client_master.cfg");
      String mnu = file.getValue("mnuconst", "cls",
          "com.zentelio.cs.swing.menu.MenuConst");
      String mod = file.getValue("model", "pth",
          ".."+sep+"files"+sep+"prod"+sep+"model");

      props.put("default.src", src);
      props.put("default.cls", cls);
      props.put("default.xml", xml);
      props.put("default.cfg", cfg);
      // Keeps only the file name of cfg: the default ../files/prod/config/client_master.cfg gives
      // client_master.cfg. A cfg without a separator gives lastIndexOf -1, so the whole string is
      // kept.
      props.put("USER_CONFIG", cfg.substring(cfg.lastIndexOf(sep)+1));
      props.put("mnuconst.cls", mnu);
      props.put("model.pth", mod);
      StringBuffer defaultRulesPackages = new StringBuffer("com.zentelio.cs.rules,");
      defaultRulesPackages.append("com.zentelio.cs.rules.customer,");
      defaultRulesPackages.append("com.zentelio.cs.rules.discount,");
      defaultRulesPackages.append("com.zentelio.cs.rules.employee,");
      defaultRulesPackages.append("com.zentelio.cs.rules.item,");
      defaultRulesPackages.append("com.zentelio.cs.rules.layaway,");
      defaultRulesPackages.append("com.zentelio.cs.rules.lineitem,");
      defaultRulesPackages.append("com.zentelio.cs.rules.payment,");
      defaultRulesPackages.append("com.zentelio.cs.rules.transaction");
      // AppHelper.getRulePackages splits this comma-separated list when createZip collects rule
      // classes; an INI value replaces the whole default list.
      props.put("rule.package", file.getValue("rule", "package",defaultRulesPackages.toString()));
      props.put("user.last_rule_object", file.getValue("user", "last_rule_object", ""));
      StringBuffer defaultUserClassPath = new StringBuffer("../classes"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_platform.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_common.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_shared_common.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_pos.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_shared_pos.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_time.jar"+File.pathSeparatorChar);
      defaultUserClassPath.append("../../library/retek_shared_time.jar");

      // AppHelper.getClassPath splits this on File.pathSeparator to find the directories and
      // archives scanned for package classes.
      props.put("user.classpath", file.getValue("user", "classpath",
          FileUtil.convertFileSeperators(defaultUserClassPath.toString())));
      StringBuffer defaultAppletPackages = new StringBuffer("com.zentelio.cs.swing.collections,");
      defaultAppletPackages.append("com.zentelio.cs.swing.customer,");
      defaultAppletPackages.append("com.zentelio.cs.swing.employee,");
      defaultAppletPackages.append("com.zentelio.cs.swing.goaling,");
      defaultAppletPackages.append("com.zentelio.cs.swing.layaway,");
      defaultAppletPackages.append("com.zentelio.cs.swing.login,");
      defaultAppletPackages.append("com.zentelio.cs.swing.menu,");
      defaultAppletPackages.append("com.zentelio.cs.swing.paidouts,");
      defaultAppletPackages.append("com.zentelio.cs.swing.pos,");
      defaultAppletPackages.append("com.zentelio.cs.swing.readings,");
      defaultAppletPackages.append("com.zentelio.cs.swing.receipts,");
      defaultAppletPackages.append("com.zentelio.cs.swing.report,");
      defaultAppletPackages.append("com.zentelio.cs.swing.returns,");
      defaultAppletPackages.append("com.zentelio.cs.swing.scheduling,");
      defaultAppletPackages.append("com.zentelio.cs.swing.session,");
      defaultAppletPackages.append("com.zentelio.cs.swing.timecard,");
      defaultAppletPackages.append("com.zentelio.cs.swing.transaction");
      props.put("applet.package", file.getValue("applet", "package",defaultAppletPackages.toString()));
      ConfigMgr mgr = new ConfigMgr(cfg, false, true);
      String strBundle = mgr.getString("MESSAGE_BUNDLE");
      // When the config has no MESSAGE_BUNDLE, the resource manager keeps the bundle it already
      // had; CMSApplet.res below is read after this choice.
      if (strBundle != null && strBundle.length() > 0)
        ResourceManager.setResourceBundle(strBundle);
      CMSApplet.res = ResourceManager.getResourceBundle();
      props.put("resource.menu_bundle", file.getValue("resource", "menu_bundle",
          "com.zentelio.cs.util.MessageBundle"));

      String companyName = file.getValue("company", "name", "Retek");
      props.put("company.name", companyName);
      String companyPrefix = file.getValue("company", "prefix", "CMS");
      props.put("company.prefix", companyPrefix);
      String companyPackage = file.getValue("company", "package", "com.retek.test");
      props.put("company.package", companyPackage);

      // Installs props as the system properties, so every value put above becomes readable through
      // System.getProperty, for example default.cls in compile and default.src in getSourceCode.
      System.setProperties(props);

      //Update the default file paths from this point forward
      RuleEngine.setRepositoryFileName(xml + sep + "rules.xml");
      // With the default xml directory and '/' as separator this gives
      // ../files/prod/xml/model.xml.
      ModelEngine.setMasterModelFileName(xml + sep + "model.xml");
      MenuManager.setMenuFileName(xml + sep + "menu.xml");
      MenuManager.setMenuOptionFileName(xml + sep + "menuoption.xml");
      MenuManager.setTheme(null);
      // Runs last so the frame is built only after every property and file name above is in place.
      new AppBuilder();
    } catch(Exception e) {
      e.printStackTrace();
      // Any startup failure ends the program with status 1; exitAllowed is still true here, so
      // ABSecurityManager does not block this exit.
      System.exit(1);
    }
  }
}
