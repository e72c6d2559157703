/*
 * Builds the applet wizard dialog from eight step panels and shows it. Each step registers the
 * dialog as its WizardDataListener before the steps are added in order 1 through 8. setVisible
 * comes last, after every step has been registered.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Dimension;
import java.awt.Frame;

public class AppletWizard {
    /**
     * Preferred panel size of 500 by 300 pixels, which AppletStep8 returns from getPreferredSize.
     */
    public static final Dimension PANEL_SIZE = new Dimension(500,300);

    public static void launchAppletWizard(Frame frame) {
        AppletStep1 step1 = new AppletStep1();
        AppletStep2 step2 = new AppletStep2();
        AppletStep3 step3 = new AppletStep3();
        AppletStep4 step4 = new AppletStep4();
        AppletStep5 step5 = new AppletStep5();
        AppletStep6 step6 = new AppletStep6();
        AppletStep7 step7 = new AppletStep7();
        AppletStep8 step8 = new AppletStep8();

        WizardDlg dlg = new WizardDlg(frame, "Applet Wizard", true);
        step1.addWizardDataListener(dlg);
        step2.addWizardDataListener(dlg);
        step3.addWizardDataListener(dlg);
        step4.addWizardDataListener(dlg);
        step5.addWizardDataListener(dlg);
        step6.addWizardDataListener(dlg);
        step7.addWizardDataListener(dlg);
        step8.addWizardDataListener(dlg);
        dlg.addStep(step1);
        dlg.addStep(step2);
        dlg.addStep(step3);
        dlg.addStep(step4);
        dlg.addStep(step5);
        dlg.addStep(step6);
        dlg.addStep(step7);
        dlg.addStep(step8);
        dlg.setVisible(true);
    }
}
