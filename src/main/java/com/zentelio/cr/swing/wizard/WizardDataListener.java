package com.zentelio.cr.swing.wizard;

import java.util.EventListener;

/** Listener for the data events that a wizard step fires. */
public interface WizardDataListener extends EventListener {
  void wizardDataUpdate(WizardDataEvent e);
}
