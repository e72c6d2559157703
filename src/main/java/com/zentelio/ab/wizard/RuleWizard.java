/*
 * Creates the seven rule-wizard steps, registers the WizardDlg as a data listener on each, adds
 * them in order and shows the dialog.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Dimension;
import java.awt.Frame;

public class RuleWizard {

    /**
     * The preferred size that steps 5, 6 and 7 return.
     */
    public static final Dimension PANEL_SIZE = new Dimension( 500, 350 );

    public static void launchRuleWizard( Frame frame ) {

        RuleStep1 step1 = new RuleStep1();
        RuleStep2 step2 = new RuleStep2();
        RuleStep3 step3 = new RuleStep3();
        RuleStep4 step4 = new RuleStep4();
        RuleStep5 step5 = new RuleStep5();
        RuleStep6 step6 = new RuleStep6();
        RuleStep7 step7 = new RuleStep7();
        WizardDlg dlg = new WizardDlg( frame, "Rule Wizard", true );

        // Registering the dialog before the steps are added ensures that it receives every data
        // update any step fires.
        step1.addWizardDataListener( dlg );
        step2.addWizardDataListener( dlg );
        step3.addWizardDataListener( dlg );
        step4.addWizardDataListener( dlg );
        step5.addWizardDataListener( dlg );
        step6.addWizardDataListener( dlg );
        step7.addWizardDataListener( dlg );
        // The steps are added in the order the wizard shows them, from step 1 to step 7.
        dlg.addStep( step1 );
        dlg.addStep( step2 );
        dlg.addStep( step3 );
        dlg.addStep( step4 );
        dlg.addStep( step5 );
        dlg.addStep( step6 );
        dlg.addStep( step7 );
        dlg.setVisible( true );
    }
}
