/*
 * Lets the user name and describe a model. Without setModel the fields start blank; setModel fills
 * them from an existing model and reveals the read-only home and date rows. OK rejects a blank
 * name, then either updates the existing model or creates one for the current home applet, and
 * copies the name and description into it. Callers call setModel if needed, show the dialog, then
 * read isCancelled and getModel.
 */
package com.zentelio.ab.applet;

import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.appmgr.state.ModelException;
import com.zentelio.cr.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for an applet model's name and description; for an existing model also its home applet and dates.
 */
public class ModelDlg extends JDialog {
  /**
   * Null until setModel, or until OK on a new model creates one, so after a cancelled new-model
   * dialog getModel returns null.
   */
  private Model model;
  /**
   * Starts true and only OK clears it, so Cancel and closing the window both report cancelled.
   */
  private boolean cancelled = true;
  JTextField fldName = new JTextField();
  JTextArea txtDesc = new JTextArea();
  JTextField fldHome = new JTextField();
  JTextField fldCreated = new JTextField();
  JTextField fldUpdated = new JTextField();
  JPanel pnlInfo = new JPanel();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();

  public ModelDlg(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      jbInit();
      pack();
      // The fixed 420x330 size replaces the packed size; if jbInit throws, the trace is printed
      // and the dialog may be only partly built.
      setSize(420, 330);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    JPanel pnlCenter = new JPanel();
    JPanel pnlSouth = new JPanel();
    JPanel pnlLine = new JPanel();
    JPanel pnlToolbar = new JPanel();
    JLabel lblName = new JLabel("Name:");
    JLabel lblDesc = new JLabel("Description:");
    JLabel lblHome = new JLabel("Home Applet:");
    JLabel lblCreated = new JLabel("Created:");
    JLabel lblUpdated = new JLabel("Last Modified:");
    JScrollPane paneDesc = new JScrollPane(txtDesc);

    txtDesc.setLineWrap(true);
    txtDesc.setWrapStyleWord(true);
    // The description sits in a scroll pane, so long text scrolls instead of growing the dialog.
    paneDesc.setPreferredSize(new Dimension(250, 80));
    // These three fields are filled only by setModel and are never read back by OK.
    fldHome.setEditable(false);
    fldCreated.setEditable(false);
    fldUpdated.setEditable(false);
    lblName.setDisplayedMnemonic('N');
    lblName.setLabelFor(fldName);
    lblDesc.setDisplayedMnemonic('D');
    lblDesc.setLabelFor(txtDesc);

    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    pnlCenter.setLayout(new GridBagLayout());
    pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pnlCenter.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pnlCenter.add(fldName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    pnlCenter.add(lblDesc, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    // Weighty 1.0 gives the description all the extra height when the dialog is resized.
    pnlCenter.add(paneDesc, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
    // The info panel spans both columns in row 2, below the description.
    pnlCenter.add(pnlInfo, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // shown only for an existing model (setModel)
    pnlInfo.setLayout(new GridBagLayout());
    pnlInfo.setVisible(false);
    pnlInfo.add(lblHome, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pnlInfo.add(fldHome, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    pnlInfo.add(lblCreated, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pnlInfo.add(fldCreated, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    pnlInfo.add(lblUpdated, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pnlInfo.add(fldUpdated, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

    // A 2x2 etched panel, stretched to full width by BorderLayout.NORTH, draws a separator line
    // above the buttons.
    pnlLine.setBorder(BorderFactory.createEtchedBorder());
    pnlLine.setPreferredSize(new Dimension(2, 2));
    pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlToolbar.add(btnOK, null);
    pnlToolbar.add(btnCancel, null);
    pnlSouth.setLayout(new BorderLayout());
    pnlSouth.add(pnlLine, BorderLayout.NORTH);
    pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
    this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
    this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
    // Enter in the name field triggers OK.
    this.getRootPane().setDefaultButton(btnOK);
  }

  /**
   * Fills the dialog from an existing model, which OK then updates.
   */
  public void setModel(Model model) {
    this.model = model;
    fldName.setText(model.getName());
    txtDesc.setText(model.getDesc());
    // Moves the caret to the start so a long description is shown from its first line.
    txtDesc.setCaretPosition(0);
    fldHome.setText(model.getHome());
    // Missing dates become empty text through formatDate.
    fldCreated.setText(formatDate(model.getDateCreated()));
    fldUpdated.setText(formatDate(model.getDateUpdated()));
    pnlInfo.setVisible(true);
  }

  /**
   * @return The model set with setModel, or after OK on a new model, a new model of the home applet.
   */
  public Model getModel() {
    return model;
  }

  /**
   * @return true unless OK was pressed.
   */
  public boolean isCancelled() {
    return cancelled;
  }

  public void setVisible(boolean visible) {
    if (visible) {
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the dialog on the screen each time it is shown, e.g. 420x330 on a 1280x1024 screen
      // goes to (430, 347).
      setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
    }
    super.setVisible(visible);
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // A blank name keeps the dialog open with cancelled still true, and returns focus to the name
    // field.
    if (fldName.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(this, "Please enter a name for the model.", getTitle(), JOptionPane.WARNING_MESSAGE);
      fldName.requestFocus();
      return;
    }
    if (model == null) {
      // The home stays empty if getHome throws, and it can be null because getHome returns null
      // when no home is set.
      String home = "";
      try {
        home = ModelEngine.getHome();
      } catch (ModelException ex) {
        Trace.out("Exception ModelDlg.getHome()->" + ex);
      }
      model = new Model(home);
    } else {
      // An existing model is updated in place, so getModel returns the same object that was passed
      // to setModel.
      model.update();
    }
    // The name is stored trimmed; the description is stored exactly as typed.
    model.setName(fldName.getText().trim());
    model.setDesc(txtDesc.getText());
    cancelled = false;
    // Disposing ends the modal wait in setVisible, after cancelled has already been cleared.
    dispose();
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    // Leaves cancelled true and the model untouched.
    dispose();
  }

  private static String formatDate(Date date) {
    // Null gives an empty string; other dates use the default locale's date-time format.
    return date == null ? "" : DateFormat.getDateTimeInstance().format(date);
  }
}
