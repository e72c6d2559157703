/*
 * Shows the added steps one at a time in a card layout and moves between them with Previous, Next,
 * Finish and Cancel. Each step reads and fills one shared WizardData, and the stack of shown steps
 * is what Previous walks back through. Step events arrive through wizardDataUpdate: DATA stores a
 * key and value, REFRESH only rechecks the buttons, and any other type is kept as a jump. A jump
 * that a step fires inside start() or stop() is taken once that call returns. Finish closes the
 * dialog only when the current step's finish() returns true.
 */
package com.zentelio.cr.swing.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** Dialog that shows wizard steps one at a time with Previous / Next / Finish / Cancel. */
public class WizardDlg extends JDialog implements WizardDataListener {
  /**
   * The one data map every step sees; each start, stop and finish call gets this same instance.
   */
  private WizardData data = new WizardData();
  private ArrayList steps = new ArrayList();
  /**
   * The steps on the path shown so far, with the current step on top; Previous is enabled only
   * while it holds at least two.
   */
  private Stack history = new Stack();
  private WizardStepPnl current;
  /**
   * The jump a step fired during its start() or stop(): BACK or a step number above zero, 0 for
   * none; it is cleared before and after each of those calls so an old jump is never taken.
   */
  private int jump;
  private CardLayout cards = new CardLayout();
  private JPanel pnlSteps = new JPanel(cards);
  private JButton btnPrevious = new JButton("< Previous");
  private JButton btnNext = new JButton("Next >");
  private JButton btnFinish = new JButton("Finish");
  private JButton btnCancel = new JButton("Cancel");

  public WizardDlg(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    jbInit();
  }

  private void jbInit() {
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    JPanel pnlSouth = new JPanel(new BorderLayout());
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnlButtons.add(btnPrevious);
    pnlButtons.add(btnNext);
    pnlButtons.add(btnFinish);
    pnlButtons.add(btnCancel);
    pnlSouth.add(new JSeparator(), BorderLayout.NORTH);
    pnlSouth.add(pnlButtons, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pnlSteps, BorderLayout.CENTER);
    getContentPane().add(pnlSouth, BorderLayout.SOUTH);

    btnPrevious.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        back();
      }
    });
    btnNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        next();
      }
    });
    btnFinish.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // When finish refuses, the dialog stays open and the buttons are checked again, since the
        // step may have changed what it allows.
        if (current.finish(data)) {
          dispose();
        } else {
          updateButtons();
        }
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
  }

  /** Adds the next step; steps run in the order they are added. */
  public void addStep(WizardStepPnl step) {
    steps.add(step);
    // The card is named after the step's list index, so the first step added is card "0"; showStep
    // finds the card again through steps.indexOf.
    pnlSteps.add(step, String.valueOf(steps.size() - 1));
  }

  /** Showing the dialog the first time starts at the first step. */
  public void setVisible(boolean b) {
    // Only the first showing packs, centres and starts step 0; once a step is current, hiding and
    // showing again keeps the place, and with no steps an empty dialog is shown.
    if (b && current == null && steps.size() > 0) {
      pack();
      setLocationRelativeTo(getOwner());
      showStep((WizardStepPnl) steps.get(0));
    }
    super.setVisible(b);
  }

  public void wizardDataUpdate(WizardDataEvent e) {
    if (e.getType() == WizardDataEvent.DATA) {
      data.put(e.getKey(), e.getValue());
    } else if (e.getType() != WizardDataEvent.REFRESH) {
      // Any type other than DATA and REFRESH is taken as a jump target and is acted on by showStep
      // or next once the step's call returns.
      jump = e.getType();
    }
    // updateButtons changes Swing components, so an event fired off the event thread is queued
    // onto it.
    if (SwingUtilities.isEventDispatchThread()) {
      updateButtons();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          updateButtons();
        }
      });
    }
  }

  /** Shows a step and starts it; a jump it fires in start() is taken at once. */
  private void showStep(WizardStepPnl step) {
    // The step is pushed before start() runs, so a BACK fired from start() pops this step again in
    // back().
    history.push(step);
    current = step;
    cards.show(pnlSteps, String.valueOf(steps.indexOf(step)));
    jump = 0;
    step.start(data);
    int to = jump;
    jump = 0;
    if (to == WizardDataEvent.BACK) {
      back();
    } else if (to > 0) {
      // the step handed over while starting, so Back passes it by
      history.pop();
      // The starting step is popped first so Previous skips it; findStep throws
      // IllegalArgumentException for a number no step has.
      showStep(findStep(to));
    } else {
      updateButtons();
    }
  }

  private void next() {
    jump = 0;
    // A stop() that returns true moves on by list order, and any jump it fired is dropped; only a
    // refusing stop() has its jump taken.
    boolean ready = current.stop(data);
    int to = jump;
    jump = 0;
    if (ready) {
      // Next follows the order the steps were added in, not their getStep numbers.
      showStep((WizardStepPnl) steps.get(steps.indexOf(current) + 1));
    } else if (to == WizardDataEvent.BACK) {
      back();
    } else if (to > 0) {
      showStep(findStep(to));
    } else {
      updateButtons();
    }
  }

  /** Goes back to the step shown before the current one and starts it again. */
  private void back() {
    // The first pop drops the current step and the second takes the one shown before it; showStep
    // pushes that one again, so history shrinks by one.
    history.pop();
    showStep((WizardStepPnl) history.pop());
  }

  private WizardStepPnl findStep(int number) {
    for (int i = 0; i < steps.size(); i++) {
      WizardStepPnl step = (WizardStepPnl) steps.get(i);
      if (step.getStep() == number) {
        return step;
      }
    }
    throw new IllegalArgumentException("No wizard step " + number);
  }

  private void updateButtons() {
    if (current == null) {
      return;
    }
    // last compares list positions, so Next is off on the step added last even if that step allows
    // it.
    boolean last = steps.indexOf(current) == steps.size() - 1;
    btnPrevious.setEnabled(history.size() > 1 && current.isPreviousAllowed());
    btnNext.setEnabled(!last && current.isNextAllowed());
    // Finish depends only on the step, whatever its position.
    btnFinish.setEnabled(current.isFinishAllowed());
  }
}
