/*
 * Shows one rule's class name and description as read-only fields and its source in an editable
 * pane, and saves and compiles that source. setSourceInfo loads a rule and resets the UndoManager,
 * which from then on serves as the unsaved-changes flag: any undoable edit makes close prompt and
 * makes compile save first. saveFile writes the pane as ISO-8859-1 to the file AppHelper resolves
 * for the class name and clears the undo history on success. compile builds a .java path from the
 * default.src system property and captures System.err while AppHelper.compile runs. It treats any
 * captured text as failure and shows that text in a TextAreaDlg.
 */
package com.zentelio.ab.rule;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.TextAreaDlg;
import com.zentelio.cr.swing.CMSImageIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

public class ViewRulePnl extends JPanel implements UndoableEditListener, ActionListener {


  JTextArea txtDesc = new JTextArea();
  JTextField fldClass = new JTextField();
  JTextPane txtSource = new JTextPane();
  JButton btnSave = new JButton();
  JButton btnCompile = new JButton();

  /**
   * Records edits to txtSource only while this panel is registered as the document's listener;
   * canUndo is read as unsaved changes.
   */
  private UndoManager undoMgr = new UndoManager();

  public ViewRulePnl() {
    try {
      jbInit();
    }catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setSourceInfo(String className, String description, String sourceCode) {
    fldClass.setText(className);
    txtDesc.setText(description);
    // The listener is detached while the new text loads, so the load is not recorded as an edit;
    // otherwise close would report changes right after a rule is opened.
    txtSource.getDocument().removeUndoableEditListener(this);
    if (sourceCode == null)
      sourceCode = "*** Rule source code not found - Check Source Path in Options > Properties ***";
    txtSource.setText(sourceCode);
    // Puts the caret at the start so the view opens at the top of the source.
    txtSource.setCaretPosition(0);
    // Drops the history of the previously shown rule, so undo cannot revert into another rule's
    // text.
    undoMgr.discardAllEdits();
    txtSource.getDocument().addUndoableEditListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    // The UNDO and REDO commands come from the key bindings registered on txtSource in jbInit.
    if (source.equals(txtSource)) {
      if (e.getActionCommand().equals("UNDO")) {
        try {
          // UndoManager throws CannotUndoException when there is nothing to undo; it is swallowed
          // so the key press does nothing, and the same holds for redo.
          undoMgr.undo();
        }
        catch (Exception el) {
        }
      }
      else if (e.getActionCommand().equals("REDO")) {
        try {
          undoMgr.redo();
        }
        catch (Exception el) {
        }
      }

    }
    else if (source.equals(btnCompile)) {
      compile();
    }
    else if (source.equals(btnSave)) {
      saveFile();
    }

  }

  /**
   * Returns true when the panel may close. YES closes only if the save succeeds. Dismissing the
   * prompt returns -1 and cancels, like CANCEL.
   */
  public boolean close() {
    // Undoing every edit back to the loaded text makes canUndo false, so that case counts as
    // unchanged and closes without a prompt.
    if (undoMgr.canUndo()) {
      // changed - prompt user
      int accept = JOptionPane.showConfirmDialog(AppHelper.getMainFrame(this),
          "Rule source changed.  Do you want to save changes?",
          fldClass.getText(),
          JOptionPane.YES_NO_CANCEL_OPTION);

      if (accept == 0) { // YES
        return saveFile(); // return if successful
      }
      else if (accept == 1) { // NO
        return true;
      }
      else if (accept == 2 || accept == JOptionPane.CLOSED_OPTION) {  // CANCEL or closed
        return false;
      }
    }
    return true;
  }

  public void compile() {
    if (fldClass.getText() == null)
      return;

    // Saving first makes the compiler read the text shown in the pane rather than the older file.
    if (undoMgr.canUndo())
      saveFile(); // save first

    MainFrame theParent = AppHelper.getMainFrame(this);

    // Capture any compile output
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream oldErr = System.err;
    // Everything written to System.err until it is restored goes into baos; any output, even a
    // warning, is later taken as a failed compile.
    System.setErr(new PrintStream(baos));

    // Compile
    String filename = System.getProperty("default.src") + "\\" + fldClass.getText().replace('.', '\\');
    filename = AppHelper.convertFileSeperators(filename)+".java";
    AppHelper.compile(filename);

    String error = baos.toString();

    if (error.length() > 0) {
      theParent.setStatus("Compile failed.");
      TextAreaDlg dlg = new TextAreaDlg(theParent, "Error", error);
      dlg.setVisible(true);
    }
    else {
      theParent.setStatus("Compiled: " + filename);
    }

    // revert stderr
    System.setErr(oldErr);

  }

  public boolean saveFile() {
    try {
      // class.name is the placeholder set by jbInit and clear; while it is shown, no file is
      // written and the method still returns true.
      if (!fldClass.getText().equals("class.name")) {
        File f = AppHelper.getSourceCodeFile(fldClass.getText());
        // Creates any missing package directories above the source file.
        f.getParentFile().mkdirs();
        // The text was read one byte per char, so each char is written back as one byte.
        Writer writer = new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1");
        try {
          writer.write(txtSource.getText());
        }
        finally {
          // Closing in finally releases the file even when write fails; that exception then
          // reaches the catch below.
          writer.close();
        }
        AppHelper.getMainFrame(this).setStatus("Saved Rule: "+f.getPath());
        // Clearing the history marks the text as saved, so close and compile stop treating it as
        // changed.
        undoMgr.discardAllEdits();
        return true;
      }
    }catch(Exception ex) {
      JOptionPane.showMessageDialog(AppHelper.getMainFrame(this), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      // A false result makes close keep the panel open after a failed save that the user asked
      // for.
      return false;
    }
    return true;
  }

  public void undoableEditHappened(UndoableEditEvent e) {
    undoMgr.addEdit(e.getEdit());
  }

  protected void clear() {
    // Restores the same placeholder texts that jbInit sets; saveFile recognizes the class.name
    // value and skips writing.
    fldClass.setText("class.name");
    txtDesc.setText("description");
    txtSource.setText("source code");
  }

  void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    JLabel lblDesc = new JLabel();
    JPanel pnlDesc = new JPanel();
    JScrollPane paneDesc = new JScrollPane();
    JLabel lblSource = new JLabel();
    JLabel lblClass = new JLabel();
    JScrollPane paneSource = new JScrollPane();
    JPanel pnlSouth = new JPanel();

    JPanel pnlHeader = new JPanel();
    JPanel pnlClass = new JPanel();
    JPanel pnlEast = new JPanel();
    JPanel pnlWest = new JPanel();
    JPanel pnlFieldEast = new JPanel();
    JPanel pnlFieldWest = new JPanel();


    lblClass.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
    lblClass.setText("Rule Class Name:");
    // The class name and description are disabled, so they cannot be edited, and their disabled
    // text is black so they stay readable.
    fldClass.setEnabled(false);
    fldClass.setDisabledTextColor(Color.black);
    fldClass.setText("class.name");
    lblDesc.setPreferredSize(new Dimension(10, 25));
    lblDesc.setText("Description:");
    lblDesc.setVerticalAlignment(SwingConstants.BOTTOM);
    pnlHeader.setLayout(new BorderLayout());
    txtDesc.setLineWrap(true);
    txtDesc.setWrapStyleWord(true);
    txtDesc.setDisabledTextColor(Color.black);
    txtDesc.setEnabled(false);
    txtDesc.setText("description");
    pnlClass.setLayout(new BorderLayout());
    pnlDesc.setLayout(new BorderLayout());
    lblSource.setPreferredSize(new Dimension(10, 25));
    lblSource.setText("Source Code:");
    lblSource.setVerticalAlignment(SwingConstants.BOTTOM);
    txtSource.setText("source code");
    // Description lines wrap at word boundaries, so no horizontal scroll bar is needed.
    paneDesc.setHorizontalScrollBarPolicy(paneDesc.HORIZONTAL_SCROLLBAR_NEVER);
    paneDesc.setPreferredSize(new Dimension(10, 50));

    btnSave.setText("Save");
    btnSave.setIcon(CMSImageIcons.getInstance().getSave());
    btnSave.addActionListener(this);
    btnCompile.setText("Compile");
    btnCompile.setIcon(CMSImageIcons.getInstance().getGreenGear());
    btnCompile.addActionListener(this);
    pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlSouth.add(btnSave, null);
    pnlSouth.add(btnCompile, null);

    this.add(paneSource, BorderLayout.CENTER);
    this.add(pnlHeader, BorderLayout.NORTH);
    this.add(pnlSouth, BorderLayout.SOUTH);

    pnlHeader.add(pnlDesc, BorderLayout.CENTER);
    pnlDesc.add(paneDesc, BorderLayout.CENTER);
    pnlDesc.add(lblDesc, BorderLayout.NORTH);
    pnlDesc.add(lblSource, BorderLayout.SOUTH);
    paneDesc.getViewport().add(txtDesc, null);

    pnlHeader.add(pnlClass, BorderLayout.NORTH);
    pnlClass.add(lblClass, BorderLayout.NORTH);
    pnlClass.add(fldClass, BorderLayout.CENTER);
    pnlClass.add(pnlFieldEast, BorderLayout.EAST);
    pnlClass.add(pnlFieldWest, BorderLayout.WEST);
    pnlHeader.add(pnlEast, BorderLayout.EAST);
    pnlHeader.add(pnlWest, BorderLayout.WEST);
    paneSource.getViewport().add(txtSource, null);

    // Ctrl+Z and Ctrl+Shift+Z reach actionPerformed only while txtSource has focus; adding the two
    // masks equals OR-ing them, since they are separate bits.
    txtSource.registerKeyboardAction(this, "UNDO", KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    txtSource.registerKeyboardAction(this, "REDO", KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK+KeyEvent.SHIFT_DOWN_MASK), JComponent.WHEN_FOCUSED);
  }

}
