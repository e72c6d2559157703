/*
 * Checks three settings stores and the model: INIFile saves each written entry at once and returns
 * a fallback for missing keys, ConfigMgr keeps keys in file order and persists changes, FileMgr
 * resolves a local file under default.xml, and ModelEngine keeps connection indexes stable across
 * a delete and a reload. The nested applets give ModelEngine real applet classes to connect.
 */
package com.zentelio.cr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentelio.cr.appmgr.state.ConnectHolder;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.util.INIFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The settings files and the model repository the tools keep their work in. */
public class RepositoryTest {

  /**
   * CMSApplet subclasses, so ModelEngine takes them as home and children; String is refused at the
   * end.
   */
  public static class Home extends CMSApplet {
    public String getScreenName() { return "Home"; }
    public String getVersion() { return "1"; }
  }

  public static class Child1 extends Home {
  }

  public static class Child2 extends Home {
  }

  @Test
  public void settingsWriteThroughAndMissingKeys() throws Exception {
    File dir = Files.createTempDirectory("settings").toFile();
    File ini = new File(dir, "tool.properties");
    INIFile file = new INIFile(ini.getPath(), true);
    // A section and key read the dotted entry default.src; before anything is written, the
    // fallback comes back.
    assertEquals("fallback", file.getValue("default", "src", "fallback"));
    file.writeEntry("default.src", "some/src");
    // A second INIFile on the same path sees the entry, so writeEntry saved it to disk.
    assertEquals("some/src", new INIFile(ini.getPath(), false).getValue("default", "src", "fallback"));
    // A direct put on the properties is saved only by the saveProperties call that follows.
    file.getProperties().put("user.classpath", "a:b");
    file.saveProperties();
    assertEquals("a:b", new INIFile(ini.getPath(), false).getValue("user", "classpath", null));

    File cfg = new File(dir, "client.cfg");
    Files.write(cfg.toPath(), "FIRST=1\nSECOND=two\n".getBytes());
    ConfigMgr mgr = new ConfigMgr(cfg.getPath(), false, true);
    assertNull(mgr.getString("MISSING"));
    mgr.setString("THIRD", "3");
    mgr.setString("FIRST", "one");
    assertEquals("3", new ConfigMgr(cfg.getPath(), false, true).getString("THIRD"));
    // FIRST keeps its place after being changed and the new THIRD key is appended last.
    assertEquals(List.of("FIRST", "SECOND", "THIRD"), Collections.list(mgr.getKeys()));
    assertTrue(new String(Files.readAllBytes(cfg.toPath())).contains("FIRST=one"));

    System.setProperty("default.xml", dir.getPath());
    // Canonical paths are compared so relative and absolute forms of the same file match.
    assertEquals(new File(dir, "menu.xml").getCanonicalPath(), new File(FileMgr.getLocalFile("xml", "menu.xml")).getCanonicalPath());
  }

  @Test
  public void modelKeepsConnectionIndexes() throws Exception {
    File xml = new File(Files.createTempDirectory("model").toFile(), "model.xml");
    ModelEngine.setMasterModelFileName(xml.getPath());
    String home = Home.class.getName(), c1 = Child1.class.getName(), c2 = Child2.class.getName();
    ModelEngine.setHome(home);
    // Indexes follow the order of adding: 0 then 1.
    assertEquals(0, ModelEngine.addConnect(home, c1));
    assertEquals(1, ModelEngine.addConnect(home, c2));
    ModelEngine.deleteConnect(home, c1);
    // Setting the same file again reloads the model from it, so the checks below read what was
    // saved.
    ModelEngine.setMasterModelFileName(xml.getPath());
    assertEquals(home, ModelEngine.getHome());
    // Deleting c1 leaves its slot 0 as a deleted holder, so c2 keeps index 1 while only c2 is
    // listed as a child.
    assertEquals(1, ModelEngine.getConnectIndex(home, c2));
    ConnectHolder[] holders = ModelEngine.getConnectHolders(home);
    assertTrue(holders[0].isConnectDeleted());
    assertFalse(holders[1].isConnectDeleted());
    assertEquals(c2, holders[1].getCMSAppletClassName());
    assertArrayEquals(new String[] {c2}, ModelEngine.getChildApplets(home));
    try {
      ModelEngine.setHome(String.class.getName());
      assertTrue("a home that is no applet", false);
    } catch (Exception expected) {
    }
  }
}
