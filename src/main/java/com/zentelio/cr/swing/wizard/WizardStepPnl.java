package com.zentelio.cr.swing.wizard;

import javax.swing.JPanel;

/** Base panel of one wizard step: its button states, start / stop / finish hooks and data events. */
public abstract class WizardStepPnl extends JPanel {

  public void addWizardDataListener(WizardDataListener l) {
    listenerList.add(WizardDataListener.class, l);
  }

  protected void fireWizardDataUpdate(WizardDataEvent e) {
    WizardDataListener[] listeners = (WizardDataListener[]) listenerList.getListeners(WizardDataListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].wizardDataUpdate(e);
    }
  }

  /** Tells the listeners that the buttons must be checked again. */
  protected void fireWizardDataUpdate() {
    fireWizardDataUpdate(new WizardDataEvent(this, WizardDataEvent.REFRESH));
  }

  /** The number of this step, 1..n; jump events name a step by it. */
  public abstract int getStep();

  public boolean isNextAllowed() {
    return true;
  }

  public boolean isPreviousAllowed() {
    return true;
  }

  public boolean isFinishAllowed() {
    return false;
  }

  /** Called each time the step becomes visible. */
  public void start(WizardData data) {
  }

  /** Called when Next leaves the step; false stays (or takes the jump fired meanwhile). */
  public boolean stop(WizardData data) {
    return true;
  }

  /** Called on Finish; true closes the wizard. */
  public boolean finish(WizardData data) {
    return true;
  }
}
