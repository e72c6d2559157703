/*
 * Builds VerifyServicePnl directly on the compiled target service and tests its OK and Generate
 * actions without the main window. First an invalid parameter name must be refused without writing
 * anything. Then an existing .properties file must pre-fill the tabs, and OK must rebuild it from
 * the tabs alone. Last, Generate with no output ticked must write nothing. default.src points at
 * the temporary folder, so the .properties file lands there.
 */
package com.zentelio.ab.service;

import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.findDialog;
import static com.zentelio.SwingTestSupport.onEdtWrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.service.target.CMSOrderServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The checks and the reload behind Generate Service's OK: validation, and the documentation read back from the .properties. */
public class VerifyServiceRulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void refusesIncompleteMethodsAndReloadsSavedDocumentation() throws Exception {
    // The panel puts the .properties file in the package folder under default.src, which is the
    // file checked here.
    System.setProperty("default.src", tmp.getRoot().getPath());
    File dir = new File(tmp.getRoot(), "com/zentelio/ab/service/target");
    dir.mkdirs();
    File file = new File(dir, "cmsorderservices.properties");

    // a parameter name with a space is refused: its tab is selected and nothing is written
    VerifyServicePnl pnl = panel();
    onEdtWrapped(() -> {
      // findOrderDate's two rows are made valid, so only cancelOrder's spaced name can cause the
      // refusal.
      MethodPnl f = method(pnl, "findOrderDate");
      for (int row = 0; row < 2; row++) {
        f.model.setValueAt("p" + row, row, 3);
        f.model.setValueAt("Parameter", row, 4);
      }
      MethodPnl m = method(pnl, "cancelOrder");
      m.model.setValueAt("order id", 0, 3);
      m.model.setValueAt("The order", 0, 4);
    });
    // invokeLater keeps the test thread free to find the message dialog that OK opens.
    SwingUtilities.invokeLater(() -> pnl.btnOK.doClick());
    Window msg = findDialog("Message");
    onEdtWrapped(() -> {
      assertTrue(text(msg).contains("in the \"cancelOrder\" method"));
      button(msg, "OK").doClick();
    });
    onEdtWrapped(() -> {
      assertEquals("cancelOrder", pnl.tabService.getTitleAt(pnl.tabService.getSelectedIndex()));
      assertFalse(pnl.btnGen.isEnabled());
    });
    assertFalse(file.exists());

    // an existing file pre-fills the method tabs; OK rebuilds it from the tabs only
    Files.write(file.toPath(), ("stale.key=x\nfindOrderDate(String,int).meth.desc=Finds the date.\n"
        + "findOrderDate(String,int).meth.return=java.util.Date\n"
        + "findOrderDate(String,int).Parameter1=orderId,The order\n"
        + "findOrderDate(String,int).Parameter2=store,The store\n"
        + "findOrderDate(String,int).Parameter2.override=Integer\n").getBytes());
    VerifyServicePnl reload = panel();
    onEdtWrapped(() -> {
      MethodPnl m = method(reload, "findOrderDate");
      assertEquals("Finds the date.", m.txtDesc.getText());
      assertTrue(m.chkOverrideReturn.isSelected());
      assertEquals("java.util.Date", m.edtReturnType.getText());
      assertEquals("store", m.model.getValueAt(1, 3));
      assertEquals("The store", m.model.getValueAt(1, 4));
      assertEquals("Integer", m.model.getValueAt(1, 2));
      MethodPnl c = method(reload, "cancelOrder");
      // cancelOrder has no saved entry, so it is filled here to pass validation.
      c.model.setValueAt("orderId", 0, 3);
      c.model.setValueAt("The order", 0, 4);
    });
    SwingUtilities.invokeLater(() -> reload.btnOK.doClick());
    Window ok = findDialog("Message");
    onEdtWrapped(() -> {
      assertTrue(text(ok).contains("All the information has been verified."));
      button(ok, "OK").doClick();
    });
    Properties props = new Properties();
    props.load(new FileInputStream(file));
    assertNull(props.getProperty("stale.key"));
    assertEquals("Finds the date.", props.getProperty("findOrderDate(String,int).meth.desc"));
    assertEquals("Integer", props.getProperty("findOrderDate(String,int).Parameter2.override"));
    // listOrders had no description in the file or the tab and is saved as "default-list".
    assertEquals("default-list", props.getProperty("listOrders.meth.desc"));

    // Generate Code with nothing ticked writes nothing and offers OK again
    SwingUtilities.invokeLater(() -> reload.btnGen.doClick());
    Window none = findDialog("Message");
    onEdtWrapped(() -> {
      assertTrue(text(none).contains("No classes were selected to generate."));
      button(none, "OK").doClick();
    });
    onEdtWrapped(() -> {
      assertTrue(reload.btnOK.isEnabled());
    });
    // Only the .properties file is in the folder, so Generate wrote nothing.
    assertEquals(1, dir.list().length);
  }

  /**
   * The panel is built on the event thread and returned through a one-element array. The first
   * argument is passed as null.
   */
  static VerifyServicePnl panel() throws Exception {
    VerifyServicePnl[] pnl = new VerifyServicePnl[1];
    onEdtWrapped(() -> pnl[0] = new VerifyServicePnl(null, CMSOrderServices.class, "com.zentelio.ab.service.target",
        "CMSOrder", "order.cfg"));
    return pnl[0];
  }

  /**
   * Method tabs are titled with the method name, so they are looked up by title.
   */
  static MethodPnl method(VerifyServicePnl pnl, String name) {
    return (MethodPnl)pnl.tabService.getComponentAt(pnl.tabService.indexOfTab(name));
  }

  /**
   * Collects the text of every JLabel in the container tree, one per line, in component order.
   */
  static String text(Container c) {
    StringBuilder sb = new StringBuilder();
    for (Component child : c.getComponents()) {
      if (child instanceof JLabel) sb.append(((JLabel)child).getText()).append('\n');
      if (child instanceof Container) sb.append(text((Container)child));
    }
    return sb.toString();
  }
}
