/*
 * Second wizard page: the user names the parent applet, either by typing a fully qualified class
 * name or by picking one in an AppletDlg, and the text is published under PARENT_DELETE_APPLET.
 * Every insert or removal in the field sends the current text, so the wizard data follows the
 * field keystroke by keystroke. Next is enabled for any non-empty text. stop then loads the stored
 * class and requires it to be a CMSApplet subtype; otherwise it shows an error dialog and keeps
 * the user on this page. AppletStep3 reads the same key to list the parent's children.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.applet.AppletDlg;
import com.zentelio.cr.swing.CMSApplet;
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AppletStep2 extends WizardStepPnl implements IWizardConstants
{
  /**
   * Holds the parent's class name; its text is the value that is published and later validated.
   */
  JTextField fldClass = new JTextField();
  /**
   * Shows the chosen applet's screen name. Only the dialog button sets it, so typing a class name
   * by hand leaves the earlier screen name showing.
   */
  JLabel lblScreen2 = new JLabel();

  /** Construct the panel */
  public AppletStep2() {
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
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setLayout(new BorderLayout());

    JLabel lblClass = new JLabel("Enter Class Name:");
    JButton btnClass = new JButton();
    JLabel lblScreen = new JLabel("Screen Name:");
    JPanel pnlCenter = new JPanel(new GridLayout(2, 0));
    JPanel pnlScreen = new JPanel(new BorderLayout());
    JPanel pnlClass = new JPanel(new BorderLayout());
    JPanel pnlNorth = new JPanel(new BorderLayout());
    JPanel pnl1 = new JPanel(new BorderLayout(5, 0));
    JPanel pnlWest = new JPanel();
    JPanel pnlEast = new JPanel();
    JTextArea lblInstruct = new JTextArea(
        "Locate the applet that is the parent of the applet that will be deleted in "
        + "the navigation tree.   In other words, select the applet that takes you to the applet to delete.");
    JLabel lblHeader = new JLabel("Select Desired Applet:");

    lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
    lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());

    lblInstruct.setLineWrap(true);
    lblInstruct.setWrapStyleWord(true);
    lblInstruct.setDisabledTextColor(lblHeader.getForeground());
    lblInstruct.setEditable(false);
    lblInstruct.setOpaque(false);
    lblInstruct.setBorder(null);
    lblInstruct.setEnabled(false);
    pnlCenter.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createLineBorder(java.awt.Color.gray, 1),
        "Locate Applet"), BorderFactory.createEmptyBorder(20, 20, 20, 20)));
    pnlWest.setPreferredSize(new java.awt.Dimension(30, 80));
    pnlEast.setPreferredSize(new java.awt.Dimension(30, 80));

    // Both insert and remove send the whole current text, not the change, so after typing "ab" the
    // last stored value is "ab". Calls to setText pass through these handlers too.
    fldClass.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        fireWizardDataUpdate(new WizardDataEvent(AppletStep2.this,
                                                 0,
                                                 "PARENT_DELETE_APPLET",
                                                 fldClass.getText()));
      }

      public void removeUpdate(DocumentEvent e)
      {
        fireWizardDataUpdate(new WizardDataEvent(AppletStep2.this,
                                                 0,
                                                 "PARENT_DELETE_APPLET",
                                                 fldClass.getText()));
      }

      // Attribute changes leave the text as it is, so nothing is sent.
      public void changedUpdate(DocumentEvent e)
      {}
    });
    btnClass.setToolTipText("Choose Applet");
    btnClass.setText("...");
    btnClass.addActionListener(new ActionListener()
                               {
      public void actionPerformed(ActionEvent e)
      {
        btnClass_actionPerformed(e);
      }
    });
    // Borrowing the text field's border makes the read-only screen-name label look like an input
    // box.
    lblScreen2.setBorder(fldClass.getBorder());
    lblScreen2.setPreferredSize(new java.awt.Dimension(10, 25));
    lblScreen2.setToolTipText("The screen presentation name of the selected applet");
    lblScreen2.setText(" ");
    pnl1.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
    pnlScreen.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    fldClass.setToolTipText("Enter the fully qualified class name of the applet");

    this.add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(pnlClass, null);
    pnlClass.add(lblClass, BorderLayout.CENTER);
    pnlClass.add(pnl1, BorderLayout.SOUTH);
    pnl1.add(fldClass, BorderLayout.CENTER);
    pnl1.add(btnClass, BorderLayout.EAST);
    pnlCenter.add(pnlScreen, null);
    pnlScreen.add(lblScreen, BorderLayout.CENTER);
    pnlScreen.add(lblScreen2, BorderLayout.SOUTH);
    this.add(pnlNorth, BorderLayout.NORTH);
    pnlNorth.add(lblHeader, BorderLayout.NORTH);
    pnlNorth.add(pnlWest, BorderLayout.WEST);
    pnlNorth.add(pnlEast, BorderLayout.EAST);
    pnlNorth.add(lblInstruct, BorderLayout.CENTER);
  }

  private void btnClass_actionPerformed(ActionEvent e)
  {
    // getCMSApplet is read once setVisible returns; a null result leaves the field, the label and
    // the wizard data unchanged.
    AppletDlg dlg = new AppletDlg(null, "Select Applet", true);

    dlg.setVisible(true);

    CMSApplet applet = dlg.getCMSApplet();

    if (applet != null)
    {
      // The runtime class name of the returned instance is the form that stop later resolves with
      // Class.forName.
      fldClass.setText(applet.getClass().getName());
      lblScreen2.setText(applet.getScreenName());
      fireWizardDataUpdate(new WizardDataEvent(this,
                                               0,
                                               "PARENT_DELETE_APPLET",
                                               fldClass.getText()));
    }
  }

  public int getStep()
  {
    return 2;
  }

  public boolean isNextAllowed()
  {
    // Checks only for non-empty text, so a misspelt or whitespace-only name still enables Next;
    // the real check happens in stop.
    return fldClass.getText().length() > 0;
  }

  public void start(WizardData data)
  {
    fldClass.requestFocus();
  }

  public boolean stop(WizardData data)
  {
    // When the key is absent, for example because no update has reached the wizard data, stop lets
    // the wizard leave the page.
    if (data.containsKey("PARENT_DELETE_APPLET"))
    {
      try
      {
        String className = (String) data.get("PARENT_DELETE_APPLET");
        // Class.forName also initialises the named class. Any failure lands in the catch: a
        // missing class, a loaded class that is not a CMSApplet (java.lang.String, for example),
        // or a stored value that is not a String.
        Class test = Class.forName(className);

        if (!CMSApplet.class.isAssignableFrom(test))
          throw new java.lang.IllegalArgumentException();
      }
      catch (Exception ex)
      {
        fldClass.requestFocus();

        JOptionPane.showMessageDialog(this,
                                      "The applet entered does not exist.",
                                      "Invalid Applet",
                                      JOptionPane.ERROR_MESSAGE);
        // Returning false after the error dialog keeps the user on this step, with focus back in
        // the class field.
        return false;
      }
    }

    return true;
  }

  public Dimension getPreferredSize()
  {
    return AppletWizard.PANEL_SIZE;
  }
}
