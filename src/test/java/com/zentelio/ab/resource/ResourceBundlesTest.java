/*
 * Drives the resource bundle panel end to end on a scratch tree: it writes two ListResourceBundle
 * sources, a cfg naming the base bundle and a properties file pointing the application at them,
 * then starts the application. It then creates a locale copy, deletes and inserts keys, saves and
 * compiles, updates from another bundle, searches, and deletes a bundle. Each step relies on the
 * tabs and files the earlier ones left, so the steps cannot be reordered. Actions that open a
 * dialog are posted with invokeLater, and the test waits for the window before pressing its
 * buttons.
 */
package com.zentelio.ab.resource;

import static com.zentelio.SwingTestSupport.all;
import static com.zentelio.SwingTestSupport.button;
import static com.zentelio.SwingTestSupport.mainFrame;
import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.SwingTestSupport.read;
import static com.zentelio.SwingTestSupport.waitWindow;
import static com.zentelio.SwingTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** View > Resource Bundles, from the AppBuilder's start, on bundles of the test's own. */
public class ResourceBundlesTest {

  @Test
  public void editsSavesCompilesUpdatesFindsAndDeletesBundles() throws Exception {
    // The base bundle starts with two keys, OK and Cancel, while the French one holds only OK, so
    // the later update has keys to add.
    write("rb/src/com/acme/res/Texts.java", bundle("Texts", "{\"OK\", \"OK\"},\n    {\"Cancel\", \"Cancel\"},"));
    write("rb/src/com/acme/res/Texts_fr.java", bundle("Texts_fr", "{\"OK\", \"D'accord\"},"));
    new File("rb/classes").mkdirs();
    new File("rb/xml").mkdirs();
    // The properties file points the source, class, xml and cfg defaults at this scratch tree
    // before main reads it.
    write("rb/client_master.cfg", "MESSAGE_BUNDLE=com.acme.res.Texts\n");
    write("appbuilder.properties", "default.src=rb/src\ndefault.cls=rb/classes\ndefault.xml=rb/xml\n"
        + "default.cfg=rb/client_master.cfg\nuser.classpath=rb/classes\n");
    AppBuilder.main(new String[0]);
    MainFrame frame = mainFrame();
    onEdt(() -> frame.showResourcePanel());
    // The tab pane is a static field, so the panel is reached as its parent rather than through
    // the frame.
    ResourcePnl pnl = (ResourcePnl)ResourcePnl.tabResources.getParent();

    // one tab per bundle source file
    assertEquals(2, ResourcePnl.tabResources.getTabCount());
    I18nPnl texts = tab("Texts");
    I18nPnl fr = tab("Texts_fr");
    assertEquals("com.acme.res.Texts_fr", fr.getSubTitle());

    // File > New Bundle... on a selected bundle: a new locale with its keys copied
    onEdt(() -> ResourcePnl.tabResources.setSelectedComponent(texts));
    // Posted rather than run inline, so this thread stays free to wait for the dialog and press
    // its buttons while the action is still running.
    SwingUtilities.invokeLater(() -> pnl.createNewResource());
    I18nDlg newDlg = (I18nDlg)waitWindow(I18nDlg.class);
    onEdt(() -> {
      newDlg.edtLang.setText("de");
      // With the prepend box checked, each copied value gets the locale in front: OK becomes _de -
      // OK, as the check below shows.
      newDlg.chkPrepend.setSelected(true);
      button(newDlg, "OK").doClick();
    });
    // An empty task on the event thread lets the work queued by the OK click finish before the new
    // tab is looked up.
    onEdt(() -> { });
    I18nPnl de = tab("Texts_de");
    assertEquals("com.acme.res.Texts_de", de.getSubTitle());
    assertEquals("_de - OK", ((Object[])de.getListOfKeyvaluePairs().get(1))[1]);

    // Edit > Insert Key / Delete Key, File > Save Bundle and Compile Bundle
    onEdt(() -> {
      ResourcePnl.tabResources.setSelectedComponent(texts);
      texts.setSelectedRow(0);
      // Row 0 must be the Cancel entry: once this row is deleted and the bundle saved, the source
      // no longer contains Cancel.
      pnl.deleteKey();
      texts.tblResource.clearSelection();
      // With no row selected the new key lands at row 1; its open editor is stopped first so it
      // cannot write its own text over the values set next.
      pnl.insertKey();
      texts.tblResource.getCellEditor().stopCellEditing();
      texts.tblResource.setValueAt("Title", 1, 0);
      texts.tblResource.setValueAt("Grüße \"x\"", 1, 1);
      pnl.saveFile();
      // Save comes before compile, so the class file checked below is built from the edited
      // source.
      pnl.compile();
    });
    String source = read("rb/src/com/acme/res/Texts.java");
    assertFalse(source, source.contains("Cancel"));
    assertTrue(source, source.contains("{\"Title\", \"Gr\\u00fc\\u00dfe \\\"x\\\"\"},"));
    assertTrue(new File("rb/classes/com/acme/res/Texts.class").exists());

    // Edit > Update...: the missing keys of another bundle, with the locale in front of the value
    onEdt(() -> ResourcePnl.tabResources.setSelectedComponent(fr));
    SwingUtilities.invokeLater(() -> pnl.updateBundle());
    UpdateResourcesDlg upDlg = (UpdateResourcesDlg)waitWindow(UpdateResourcesDlg.class);
    onEdt(() -> {
      // Texts is the source of keys: those missing from the selected French bundle (only Title by
      // now) are copied in, each value with _fr - in front.
      upDlg.lstBundles.setSelectedValue("Texts", false);
      upDlg.chkPrepend.setSelected(true);
      button(upDlg, "OK").doClick();
    });
    onEdt(() -> { });
    source = read("rb/src/com/acme/res/Texts_fr.java");
    assertTrue(source, source.contains("{\"OK\", \"D'accord\"},"));
    assertTrue(source, source.contains("{\"Title\", \"_fr - Gr\\u00fc\\u00dfe \\\"x\\\"\"},"));

    // Edit > Find...: a value in all bundles, searching down from the selected one
    SwingUtilities.invokeLater(() -> pnl.findResource());
    Window find = waitWindow(SearchDlg.class);
    // The search text differs in case from _de - OK, so finding it shows the search ignores case;
    // with All Bundles set it moves to the German tab, row 1.
    onEdt(() -> {
      ((JTextField)first(find, JTextField.class)).setText("_DE - ok");
      button(find, "All Bundles").doClick();
      button(find, "Find").doClick();
      button(find, "Cancel").doClick();
    });
    assertEquals(de, ResourcePnl.tabResources.getSelectedComponent());
    assertEquals(1, de.getSelectedRow());

    // File > Delete Bundle removes the source and the tab
    onEdt(() -> {
      ResourcePnl.tabResources.setSelectedComponent(fr);
    });
    SwingUtilities.invokeLater(() -> pnl.deleteFile());
    // The confirmation is awaited as any Dialog, then answered Yes.
    Window confirm = waitWindow(Dialog.class);
    onEdt(() -> button(confirm, "Yes").doClick());
    onEdt(() -> { });
    assertFalse(new File("rb/src/com/acme/res/Texts_fr.java").exists());
    // indexOfTab gives -1 once the tab is gone.
    assertEquals(-1, ResourcePnl.tabResources.indexOfTab("Texts_fr"));
  }

  /**
   * Looks a bundle tab up by title; an unknown title gives index -1, which getComponentAt rejects
   * with an exception.
   */
  static I18nPnl tab(String title) {
    return (I18nPnl)ResourcePnl.tabResources.getComponentAt(ResourcePnl.tabResources.indexOfTab(title));
  }

  /**
   * Builds the source of a ListResourceBundle subclass in the bundle package, with the given class
   * name and the rows pasted into its contents array.
   */
  static String bundle(String name, String rows) {
    return "package com.acme.res;\n\nimport java.util.ListResourceBundle;\n\npublic class " + name
        + " extends ListResourceBundle {\n  static final Object[][] contents = {\n    " + rows
        + "\n  };\n\n  public Object[][] getContents() {\n    return contents;\n  }\n}\n";
  }

  /**
   * Returns the first component of the given type among those all yields for the container, and
   * fails the test if none matches.
   */
  static Component first(Container c, Class type) {
    for (Component child : all(c))
      if (type.isInstance(child)) return child;
    throw new AssertionError("no " + type.getName());
  }
}
