/*
 * Edits the source of one state class: setSourceInfo loads the text, and an UndoManager records
 * every later edit, so canUndo also serves as the flag for unsaved changes. Save writes the text
 * to the file given by AppHelper and clears that history. Compile saves any pending edits first,
 * then treats any output on System.err during AppHelper.compile as a failure. Hide hands control
 * back through the parent's showStateSource(false).
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.MainFrame;
import com.zentelio.ab.TextAreaDlg;
import com.zentelio.cr.swing.CMSImageIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

public class ViewStatePnl
    extends JPanel
    implements UndoableEditListener, ActionListener {
  /**
   * Besides undo, this history is the unsaved-changes flag: it is non-empty only after edits since
   * the last load or save.
   */
  private UndoManager undoMgr = new UndoManager();
  JTextField fldClass = new JTextField();
  JTextPane txtSource = new JTextPane();
  JButton btnSave = new JButton();
  JButton btnCompile = new JButton();
  JButton btnHide = new JButton();
  private AppletModelPnl parent;

  public ViewStatePnl(AppletModelPnl parent) {
    this.parent = parent;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setSourceInfo(String classname, String source) {
    fldClass.setText(classname);
    // The listener is detached while the text is replaced, so loading does not count as an edit;
    // the history is then cleared and the listener attached again.
    txtSource.getDocument().removeUndoableEditListener(this);
    txtSource.setText(source);
    txtSource.setCaretPosition(0);
    undoMgr.discardAllEdits();
    txtSource.getDocument().addUndoableEditListener(this);
  }

  void jbInit() throws Exception {
    JPanel pnlNorth = new JPanel();
    JPanel pnlSouth = new JPanel();
    JLabel lblClass = new JLabel();
    JLabel lblSource = new JLabel();
    JScrollPane paneSource = new JScrollPane();
    this.setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    txtSource.setText("source code");
    lblClass.setPreferredSize(new Dimension(10, 25));
    lblClass.setText("State Class Name:");
    lblClass.setVerticalAlignment(SwingConstants.BOTTOM);
    // The class field is display-only; it is disabled, with black disabled text so it stays
    // readable.
    fldClass.setEnabled(false);
    fldClass.setPreferredSize(new Dimension(10, 25));
    fldClass.setDisabledTextColor(Color.black);
    fldClass.setText("class.name");
    pnlNorth.setLayout(new GridLayout(3, 1));
    pnlNorth.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    lblSource.setPreferredSize(new Dimension(10, 25));
    lblSource.setText("Source Code:");
    lblSource.setVerticalAlignment(SwingConstants.BOTTOM);
    pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
    btnSave.setText("Save");
    btnSave.setIcon(CMSImageIcons.getInstance().getSave());
    btnSave.addActionListener(this);
    btnCompile.setText("Compile");
    btnCompile.setIcon(CMSImageIcons.getInstance().getGreenGear());
    btnCompile.addActionListener(this);
    btnHide.setText("Hide");
    btnHide.setIcon(CMSImageIcons.getInstance().getEnd());
    btnHide.addActionListener(this);
    this.add(pnlNorth, BorderLayout.NORTH);
    pnlNorth.add(lblClass, null);
    pnlNorth.add(fldClass, null);
    pnlNorth.add(lblSource, null);
    this.add(paneSource, BorderLayout.CENTER);
    this.add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.add(btnCompile, null);
    pnlSouth.add(btnSave, null);
    pnlSouth.add(btnHide, null);
    paneSource.getViewport().add(txtSource, null);
    // Ctrl+Z undoes and Ctrl+Shift+Z redoes, while the source pane has focus; both arrive in
    // actionPerformed with txtSource as the source.
    txtSource.registerKeyboardAction(this, "UNDO", KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        ActionEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
    txtSource.registerKeyboardAction(this, "REDO", KeyStroke.getKeyStroke(KeyEvent.VK_Z,
        ActionEvent.SHIFT_MASK|ActionEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
  }

  public void compile() {
    if (fldClass.getText() == null) {
      return;
    }
    // Saves first so the compiler sees the edited text; if the save fails, compilation still runs
    // on the file as it is on disk.
    if (undoMgr.canUndo()) {
      saveFile();
    }
    MainFrame theParent = AppHelper.getMainFrame(this);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldErr = System.err;
    // stderr is captured in a buffer during compilation, and any text written there counts as a
    // compile error.
    System.setErr(new PrintStream(out));
    // For example a class a.b.C becomes the default.src directory followed by \a\b\C; AppHelper
    // then converts the separators and .java is appended.
    String filename = System.getProperty("default.src") + "\\" +
                      fldClass.getText().replace('.', '\\');
    filename = AppHelper.convertFileSeperators(filename) + ".java";
    AppHelper.compile(filename);
    String error = out.toString();
    if (error.length() > 0) {
      theParent.setStatus("Compile failed.");
      TextAreaDlg dlg = new TextAreaDlg(theParent, "Error", error);
      dlg.setVisible(true);
    }
    else {
      theParent.setStatus("Compiled: " + filename);
    }
    // The original stderr is put back after either outcome.
    System.setErr(oldErr);
  }

  public boolean close() {
    // Returns true when the panel may close, and false when the user cancels or the chosen save
    // fails.
    boolean flag = true;
    // Asks only when there are unsaved edits. Dismissing the dialog without a choice cancels,
    // like CANCEL.
    if (undoMgr.canUndo()) {
      int ans = JOptionPane.showConfirmDialog(AppHelper.getMainFrame(this),
          "State source changed.  Do you want to save changes?",
          fldClass.getText(), JOptionPane.YES_NO_CANCEL_OPTION);
      if (ans == JOptionPane.YES_OPTION) {
        flag = saveFile();
      }
      else if (ans == JOptionPane.NO_OPTION) {
        flag = true;
      }
      else if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION) {
        flag = false;
      }
    }
    return flag;
  }

  public boolean saveFile() {
    try {
      File file = AppHelper.getSourceCodeFile(fldClass.getText());
      // The text was read one byte per char, so each char is written back as one byte.
      Writer writer = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
      try {
        writer.write(txtSource.getText());
      }
      finally {
        // Closed in finally, so the file handle is released even when writing fails.
        writer.close();
      }
      AppHelper.getMainFrame(this).setStatus("Saved: " + file.getPath());
      // Clearing the history marks the text as saved, so close() and compile() no longer see
      // pending edits.
      undoMgr.discardAllEdits();
      return true;
    }
    catch (Exception ex) {
      // Any failure is reported in a dialog and returns false, so a YES answer in close() keeps
      // the panel open.
      JOptionPane.showMessageDialog(AppHelper.getMainFrame(this), ex.getMessage(), "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src.equals(btnHide)) {
      parent.showStateSource(false);
    }
    else if (src.equals(btnCompile)) {
      compile();
    }
    else if (src.equals(btnSave)) {
      saveFile();
    }
    else if(src.equals(txtSource)){
      // Undo or redo with nothing available throws, and that is silently ignored here.
      try{
        if(e.getActionCommand().equals("UNDO")) {
          undoMgr.undo();
        }else if(e.getActionCommand().equals("REDO")) {
          undoMgr.redo();
        }
      }
      catch(Exception ex) {
      }
    }
  }

  public void undoableEditHappened(UndoableEditEvent e) {
    undoMgr.addEdit(e.getEdit());
  }
}
