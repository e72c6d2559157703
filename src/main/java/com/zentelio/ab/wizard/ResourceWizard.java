package com.zentelio.ab.wizard;

import com.zentelio.ab.AppBuilder;
import com.zentelio.cr.swing.wizard.WizardDlg;

import java.awt.Frame;

public class ResourceWizard
{
	public static void launchResourceWizard(Frame frame)
	{
		ResourceStep1 step1 = new ResourceStep1();
		ResourceStep2 step2 = new ResourceStep2();
		ResourceStep3 step3 = new ResourceStep3();
		ResourceStep4 step4 = new ResourceStep4();
		WizardDlg dlg = new WizardDlg(frame, "Resource Wizard", true);

		// Each step reports its data changes to the dialog, so the dialog listens to all four
		// before they are added.
		step1.addWizardDataListener(dlg);
		step2.addWizardDataListener(dlg);
		step3.addWizardDataListener(dlg);
		step4.addWizardDataListener(dlg);
		dlg.addStep(step1);
		dlg.addStep(step2);
		dlg.addStep(step3);
		dlg.addStep(step4);
		dlg.setVisible(true);
	}




	
	public static void main(String[] args)
	{
		// The steps read the AppBuilder's settings and its bundle tabs, so the AppBuilder starts
		// first. A null frame leaves the dialog without an owner window.
		AppBuilder.main(args);
		ResourceWizard.launchResourceWizard((Frame) null);
	}
}
