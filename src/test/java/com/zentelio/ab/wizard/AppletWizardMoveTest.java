package com.zentelio.ab.wizard;

import static com.zentelio.SwingTestSupport.onEdt;
import static com.zentelio.ab.wizard.AppletWizardTest.*;
import static org.junit.Assert.*;

import com.zentelio.cr.appmgr.state.ModelEngine;

import java.awt.Window;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Applet Wizard's MOVE flow (remove, then add), on AppletWizardTest's target project.
 * A class of its own, as each visit of steps 4 and 6 waits for the source scanner.
 */
public class AppletWizardMoveTest {
  @BeforeClass
  public static void start() throws Exception {
    AppletWizardTest.start();
  }

  @Test
  public void moveApplet() throws Exception {
    Window wiz = launch("Move Applet to new location.");
    type(wiz, SALE);
    next(wiz);
    onEdt(() -> table(wiz).setRowSelectionInterval(0, 0));
    next(wiz);
    // step 4: Sale's menu; its VOID button is the one that led to Return
    select(wiz, "VOID");
    next(wiz);
    // step 5: the new parent; step 6: Report shows the home menu, pick its RETURN button
    type(wiz, REPORT);
    next(wiz);
    select(wiz, "RETURN");
    next(wiz);
    finish(wiz);

    assertEquals(-1, ModelEngine.getConnectIndex(SALE, RETURN));
    assertEquals(0, ModelEngine.getConnectIndex(REPORT, RETURN));
    String model = read(new File(xml, "model.xml"));
    assertTrue(model.contains("deleted=\"true\">" + RETURN));
    assertTrue(model.contains("id=\"" + REPORT + "\""));
    String menu = read(new File(xml, "menu.xml"));
    assertFalse(menu.substring(menu.indexOf("SALE_MENU")).contains("\"VOID\""));
    String state = read(new File(pkgSrc, "ReportApplet_State.java"));
    String ret = state.substring(state.indexOf("public int RETURN "));
    assertTrue(ret.indexOf("return 0;") < ret.indexOf("}"));
    assertTrue(new File(pkgCls, "SaleApplet_State.class").exists());
    assertTrue(new File(pkgCls, "ReportApplet_State.class").exists());
    assertTrue(new File(pkgCls, "ReturnApplet_State.class").exists());
  }
}
