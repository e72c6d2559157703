/*
 * Drives the AppBuilder main window through Generate Service, end to end. It writes the config
 * folders and appbuilder.properties before AppBuilder starts, fills the dialog and every method
 * tab, and presses OK, which writes the service .properties file. It then ticks every output,
 * presses Generate, and edits and saves one code tab. The static helpers poll the event thread
 * until a window or component appears, so every step waits for the GUI before reading it.
 */
package com.zentelio.ab.service;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.onEdtWrapped;
import static com.zentelio.SwingTestSupport.read;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** View > Generate Service from the AppBuilder's main window, on a target service of the test's own. */
public class GenerateServiceTest {

  /**
   * Package and source folder of the service under test; DIR sits under the default.src folder
   * written to appbuilder.properties below.
   */
  static final String PKG = "com.zentelio.ab.service.target";
  static final String DIR = "service/src/com/zentelio/ab/service/target/";

  @Test
  public void documentsAndGeneratesAService() throws Exception {
    // These folders and the master config must exist before AppBuilder.main reads the properties
    // that point at them.
    new File(DIR).mkdirs();
    new File("service/config").mkdirs();
    new File("service/xml").mkdirs();
    write("service/config/client_master.cfg", "MESSAGE_BUNDLE=\n");
    write("appbuilder.properties", "default.src=service/src\ndefault.cls=service/classes\n"
        + "default.xml=service/xml\ndefault.cfg=service/config/client_master.cfg\n"
        + "user.classpath=service/classes\ncompany.name=TestCo\ncompany.prefix=CMS\n");
    // AppBuilder starts asynchronously, so the frame is polled for instead of taken from this
    // call.
    AppBuilder.main(new String[0]);
    MainFrame frame = mainFrame();

    // the dialog: a config name without a dot gets ".cfg"
    SwingUtilities.invokeLater(() -> frame.showGenServicePanel());
    // The panel is opened with invokeLater so the test thread stays free to poll for the dialog it
    // shows.
    GenServiceDlg dlg = (GenServiceDlg)waitWindow(GenServiceDlg.class);
    onEdtWrapped(() -> {
      dlg.edtAbstract.setText("CMSOrderServices");
      dlg.edtPackageName.setText(PKG);
      dlg.edtService.setText("CMSOrder");
      dlg.edtConfig.setText("order");
      button(dlg, "Verify Service").doClick();
    });
    VerifyServicePnl pnl = waitFor(() -> (VerifyServicePnl)find(frame, VerifyServicePnl.class));

    // one MethodPnl per abstract method; fill them in as the user does
    onEdtWrapped(() -> {
      // Four tabs, of which indexes 1 to 3 are taken as the three methods' panels below; index 0
      // is left alone.
      assertEquals(4, pnl.tabService.getTabCount());
      assertTrue(pnl.edtMethod.getText().contains("Date findOrderDate (String, int)"));
      for (int i = 1; i < 4; i++) {
        MethodPnl m = (MethodPnl)pnl.tabService.getComponentAt(i);
        m.txtDesc.setText("Does " + m.getMethod().getName());
        for (int row = 0; row < m.model.getRowCount(); row++) {
          // Column 3 takes the parameter name and column 4 its description. Row 1 of findOrderDate
          // becomes "p1" and "Parameter 1", saved as Parameter2=p1,Parameter 1, as checked below.
          m.model.setValueAt("p" + row, row, 3);
          m.model.setValueAt("Parameter " + row, row, 4);
        }
        if (m.getMethod().getName().equals("findOrderDate")) {
          // Ticking the override enables the return type that is saved as meth.return.
          m.chkOverrideReturn.doClick();
          m.edtReturnType.setText("java.util.Date");
        }
      }
    });
    // OK reports through a "Message" dialog that must be dismissed before the file is read.
    SwingUtilities.invokeLater(() -> pnl.btnOK.doClick());
    dismiss("Message");
    Properties props = new Properties();
    props.load(new FileInputStream(DIR + "cmsorderservices.properties"));
    assertEquals("cancelOrder(String),findOrderDate(String,int),listOrders", props.getProperty("method.list"));
    assertEquals("p1,Parameter 1", props.getProperty("findOrderDate(String,int).Parameter2"));
    assertEquals("java.util.Date", props.getProperty("findOrderDate(String,int).meth.return"));
    assertEquals("order.cfg", props.getProperty("config.file"));

    // Generate Code with every output ticked: each file written and shown in its own tab
    onEdtWrapped(() -> {
      for (Component c : all(pnl))
        if (c instanceof JCheckBox) ((JCheckBox)c).setSelected(true);
    });
    SwingUtilities.invokeLater(() -> pnl.btnGen.doClick());
    dismiss("Message");
    // Every listed output must exist as a file; the name of any missing one is the failure
    // message.
    String[] outputs = {"CMSOrderEJBServices.java", "ejb/order/ICMSOrderEJBServer.java",
        "ejb/order/CMSOrderSessionBean.java", "ejb/order/CMSOrderSessionBeanHome.java",
        "ejb/order/META-INF/ejb-jar.xml", "ejb/order/META-INF/weblogic-ejb-jar.xml",
        "CMSOrderClientServices.java", "ICMSOrderRMIServer.java", "CMSOrderRMIServerImpl.java",
        "CMSOrderRMIClient.java", "CMSOrderHelper.java"};
    for (String out : outputs)
      assertTrue(out, new File(DIR + out).isFile());
    // The generated signature uses the table's names p0 and p1 and the overridden return type.
    assertTrue(read(DIR + "CMSOrderHelper.java").contains("public static java.util.Date findOrderDate (IRepositoryManager theMgr, String p0, int p1)"));
    assertTrue(read("service/config/order.cfg").contains("REMOTE_NAME=Order"));
    assertEquals(12, pnl.tabService.getTabCount());

    // the tab's Save writes the file
    ViewCodePnl view = (ViewCodePnl)pnl.tabService.getComponentAt(10);
    // The code tab at index 10 must be the helper's, since its edits are checked against that
    // file.
    assertEquals("CMSOrderHelper.java", view.getName());
    onEdtWrapped(() -> {
      view.txtSource.setText("// edited\n");
      button(view, "Save").doClick();
    });
    assertEquals("// edited\n", read(DIR + "CMSOrderHelper.java"));
  }

  /**
   * Polls for a showing MainFrame; until one appears the probe returns null and waitFor retries.
   */
  static MainFrame mainFrame() throws Exception {
    return waitFor(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing()) return (MainFrame)f;
      return null;
    });
  }

  /**
   * A Class argument matches any showing window of that type. Anything else is compared with the
   * title of a showing Dialog.
   */
  static Window waitWindow(Object typeOrTitle) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (!w.isShowing()) continue;
        if (typeOrTitle instanceof Class ? ((Class)typeOrTitle).isInstance(w)
            : w instanceof Dialog && typeOrTitle.equals(((Dialog)w).getTitle())) return w;
      }
      return null;
    });
  }

  /**
   * Waits for the titled dialog, then clicks its OK on the event thread.
   */
  static void dismiss(String title) throws Exception {
    Window w = waitWindow(title);
    onEdtWrapped(() -> button(w, "OK").doClick());
  }

  /**
   * Returns the first descendant of the given type, or null so that waitFor keeps polling.
   */
  static Component find(Container c, Class type) {
    for (Component child : all(c))
      if (type.isInstance(child)) return child;
    return null;
  }

  interface Probe<T> { T get() throws Exception; }

  /**
   * Runs the probe on the event thread up to 100 times, 100 ms apart, or about ten seconds, and
   * returns its first non-null result.
   */
  static <T> T waitFor(Probe<T> probe) throws Exception {
    for (int i = 0; i < 100; i++) {
      // One-element array that lets the lambda hand its result back to this thread.
      T[] result = (T[])new Object[1];
      SwingUtilities.invokeAndWait(() -> {
        // Checked exceptions are wrapped because the Runnable cannot throw them; invokeAndWait
        // then rethrows them to the test.
        try { result[0] = probe.get(); } catch (Exception ex) { throw new RuntimeException(ex); }
      });
      if (result[0] != null) return result[0];
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }
}
