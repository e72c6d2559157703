/*
 * Shows the first page of the applet wizard, where the user chooses to add, remove or move an
 * applet in the navigation model. Each visible radio button, when clicked, publishes its choice
 * under the STEP1 key through fireWizardDataUpdate with event type 0. A hidden extra button in the
 * same group starts out selected, so Next stays blocked until a real choice is made. start sets an
 * IN_PROGRESS marker that stop consumes, and when the stored choice is ADD_APPLET, stop fires a
 * separate type 5 event and returns false instead of true.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class AppletStep1 extends WizardStepPnl implements IWizardConstants
{
  JRadioButton rdoAdd = new JRadioButton("Add a new Applet.");
  /**
   * Never added to any panel; because it starts selected, every visible option is unchecked at
   * first, and isNextAllowed treats its selection as no choice made yet.
   */
  JRadioButton rdoDefault = new JRadioButton();
  ButtonGroup grp = new ButtonGroup();

  /** Construct the panel */
  public AppletStep1() {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
    }
  }

  private void jbInit()
  {
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JTextArea lblInstruct = new JTextArea("Select whether to add an applet "
                                          + "to the model, delete an applet from the model, "
                                          + "or move (delete, then add) an applet to a new location.");

    JPanel jPanel1 = new JPanel(new GridLayout(0, 1));
    JPanel jPanel2 = new JPanel(new BorderLayout());
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JLabel lblHeader = new JLabel("Choose Desired Action:");

    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());

    rdoAdd.addActionListener(new ActionListener()
                             {
      public void actionPerformed(ActionEvent e)
      {
        // Sends event type 0 with key STEP1, the same key that stop later reads from the
        // WizardData to see whether ADD_APPLET was chosen.
        fireWizardDataUpdate(new WizardDataEvent(AppletStep1.this,
                                                 0, "STEP1",
                                                 "ADD_APPLET"));
      }
    });

    JRadioButton rdoMove = new JRadioButton(
        "Move Applet to new location.");

    rdoMove.addActionListener(new ActionListener()
                              {
      public void actionPerformed(ActionEvent e)
      {
        fireWizardDataUpdate(new WizardDataEvent(AppletStep1.this,
                                                 0, "STEP1",
                                                 "MOVE_APPLET"));
      }
    });

    JRadioButton rdoRemove = new JRadioButton(
        "Remove Applet from location.");

    rdoRemove.addActionListener(new ActionListener()
                                {
      public void actionPerformed(ActionEvent e)
      {
        fireWizardDataUpdate(new WizardDataEvent(AppletStep1.this,
                                                 0, "STEP1",
                                                 "REMOVE_APPLET"));
      }
    });

    rdoAdd.setToolTipText("Add a new child applet to the navigation model.");
    rdoRemove.setToolTipText(
        "Remove a child applet from a parent in the navigation model");
    rdoMove.setToolTipText("Move a child applet from one parent to another");
    grp.add(rdoAdd);
    grp.add(rdoMove);
    grp.add(rdoRemove);
    // Putting the hidden button in the group and selecting it means the group always has a
    // selection. The group allows only one button on, so a click on any visible option turns the
    // hidden one off.
    grp.add(rdoDefault);
    rdoDefault.setSelected(true);

    // A disabled, non-editable, transparent text area serves as a word-wrapping label; its
    // disabled text colour is set to the header's foreground so the text is not greyed out.
    lblInstruct.setLineWrap(true);
    lblInstruct.setWrapStyleWord(true);
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
    lblInstruct.setEnabled(false);

    jPanel1.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createLineBorder(java.awt.Color.gray, 1),
        "Select Option"), BorderFactory.createEmptyBorder(20, 20, 20, 20)));
    // Fixed 30-pixel spacers on the west and east of the instruction text indent it from both
    // sides.
    jPanel3.setPreferredSize(new java.awt.Dimension(30, 60));
    jPanel4.setPreferredSize(new java.awt.Dimension(30, 60));

    this.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(rdoAdd, null);
    jPanel1.add(rdoRemove, null);
    jPanel1.add(rdoMove, null);
    this.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(lblHeader, BorderLayout.NORTH);
    jPanel2.add(jPanel3, BorderLayout.WEST);
    jPanel2.add(jPanel4, BorderLayout.EAST);
    jPanel2.add(lblInstruct, BorderLayout.CENTER);
  }

  public int getStep()
  {
    return 1;
  }

  public boolean isNextAllowed()
  {
    // Compares button models: this is true once Add, Move or Remove has been clicked, because the
    // group then no longer holds the hidden default.
    return grp.getSelection() != rdoDefault.getModel();
  }

  public boolean isPreviousAllowed()
  {
    return false;
  }

  public Dimension getPreferredSize()
  {
    return AppletWizard.PANEL_SIZE;
  }

  public void start(WizardData data)
  {
    // The marker's value is empty; only its presence matters, because it lets stop tell the first
    // stop after this start from later ones.
    data.put("IN_PROGRESS", "");
    rdoAdd.requestFocus();
  }

  public boolean stop(WizardData data)
  {
    // Only the first stop after each start reaches this branch. The marker is removed first, so a
    // repeated stop returns true. A stored ADD_APPLET choice fires a type 5 event and returns
    // false, while MOVE_APPLET and REMOVE_APPLET fall through to true.
    if (data.containsKey("IN_PROGRESS"))
    {
      data.remove("IN_PROGRESS");
      if (data.get("STEP1").equals("ADD_APPLET"))
      {
        fireWizardDataUpdate(new WizardDataEvent(AppletStep1.this,
                                                 5));
        return false;
      }
    }

    return true;
  }
}
