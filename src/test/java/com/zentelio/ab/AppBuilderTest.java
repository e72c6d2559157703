/*
 * Starts the AppBuilder through AppBuilder.main in the working directory, after writing the
 * folders, a config file and an appbuilder.properties of its own, then drives one long scenario on
 * the main window. Settings must reach system properties, RuleEngine and ModelEngine must write
 * their files into the xml folder, and Options > Properties must both save and apply. Launch must
 * start a second JVM, and Exit must write the preferences back. The steps share state in order:
 * the company name set in the dialog is what the final check after Exit expects.
 */
package com.zentelio.ab;

import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.mainFrame;
import static com.zentelio.SwingTestSupport.waitWindow;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.rules.RuleEngine;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The AppBuilder's start (with no policy file), Options > Properties and Exit, on settings of the test's own. */
public class AppBuilderTest {

  /**
   * A minimal Rule whose only job is to be registered with RuleEngine.addRule, so the rule
   * repository gets written.
   */
  public static class AnyRule extends com.zentelio.cr.rules.Rule {
    public com.zentelio.cr.rules.RulesInfo execute(Object theParent, Object[] args) { return null; }
    public String getName() { return "any"; }
    public String getDesc() { return "any"; }
  }

  /** Started by Launch in a JVM of its own, it leaves a file behind. */
  public static class Launched {
    /**
     * The test polls for launched.txt in the working directory as proof that the second JVM really
     * ran this class.
     */
    public static void main(String[] args) throws Exception {
      write("launched.txt", "yes");
    }
  }

  @Test
  public void startsWithItsSettingsAndSavesThemBack() throws Exception {
    new File("xml").mkdirs();
    new File("config").mkdirs();
    new File("classes").mkdirs();
    write("config/client_master.cfg", "MESSAGE_BUNDLE=\n");
    write("appbuilder.properties", "default.src=src\ndefault.cls=classes\ndefault.xml=xml\n"
        + "default.cfg=config/client_master.cfg\nuser.classpath=classes\ncompany.name=TestCo\n"
        + "PREFERENCES.SHOW_RULES=false\n");
    AppBuilder.main(new String[0]);

    // settings into system properties, engines pointed at the xml folder
    assertEquals("src", System.getProperty("default.src"));
    assertEquals("TestCo", System.getProperty("company.name"));
    // USER_CONFIG holds only the file name of default.cfg, so config/client_master.cfg gives
    // client_master.cfg; company.prefix is not in the written properties, so CMS comes from
    // AppBuilder itself.
    assertEquals("client_master.cfg", System.getProperty("USER_CONFIG"));
    assertEquals("CMS", System.getProperty("company.prefix"));
    // Each engine call makes its engine write a file, which must land in default.xml, here the
    // folder xml.
    RuleEngine.addRule("a.B", "m", AnyRule.class.getName());
    assertTrue(new File("xml/rules.xml").exists());
    ModelEngine.setHome("");
    assertTrue(new File("xml/model.xml").exists());
    final MainFrame frame = mainFrame();
    // PREFERENCES.SHOW_RULES=false in the written properties leaves the Rules pane check box
    // unchecked.
    assertFalse(frame.chkRulePane.isSelected());

    // Options > Properties saves its tabs to appbuilder.properties and applies them
    SwingUtilities.invokeLater(() -> frame.showPropertyDlg());
    final PropertyDlg dlg = (PropertyDlg)waitWindow(PropertyDlg.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.edtCompanyName.setText("OtherCo");
      dlg.edtSource.setText("other/src");
      button(dlg, "OK").doClick();
    });
    // The file is reloaded from disk to prove that OK saved it, and the system property proves it
    // was applied.
    assertEquals("OtherCo", load().getProperty("company.name"));
    assertEquals("other/src", System.getProperty("default.src"));

    // Launch: a second JVM on this program's classpath
    frame.launchExternalApp(Launched.class.getName());
    // Polls up to 10 seconds, 100 tries of 100 ms, for the other JVM to write its file.
    for (int i = 0; i < 100 && !new File("launched.txt").exists(); i++) Thread.sleep(100);
    assertTrue(new File("launched.txt").exists());

    // Exit writes the preferences back
    SwingUtilities.invokeAndWait(() -> frame.chkToolbar.doClick());
    System.setProperty("user.last_rule_object", "a.B");
    ((ABSecurityManager)System.getSecurityManager()).setExitAllowed(false);
    try {
      SwingUtilities.invokeAndWait(() -> frame.exit());
    } catch (java.lang.reflect.InvocationTargetException exitRefused) {
    } finally {
      ((ABSecurityManager)System.getSecurityManager()).setExitAllowed(true);
    }
    // The values saved are the toggled toolbar, the rules preference from the start, the property
    // set just before exit and the company name from the dialog.
    Properties saved = load();
    assertEquals("false", saved.getProperty("PREFERENCES.SHOW_TOOLBAR"));
    assertEquals("false", saved.getProperty("PREFERENCES.SHOW_RULES"));
    assertEquals("a.B", saved.getProperty("user.last_rule_object"));
    assertEquals("OtherCo", saved.getProperty("company.name"));
  }

  /**
   * Reads appbuilder.properties fresh from the working directory on each call, so it always
   * reflects the latest save.
   */
  static Properties load() throws Exception {
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream("appbuilder.properties")) {
      props.load(in);
    }
    return props;
  }
}
