/*
 * Shows one generated source file in an editable pane and lets the user save or compile it. Text
 * is loaded through setSourceInfo with undo tracking paused, so the UndoManager records only user
 * edits. Its canUndo therefore acts as the unsaved-changes flag: compile saves first when it is
 * set, close asks whether to save, and saveFile clears it. VerifyServicePnl calls close on each of
 * these panels before clearing the desktop.
 */
package com.zentelio.ab.service;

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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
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
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

public
class ViewCodePnl extends JPanel implements UndoableEditListener, ActionListener {
    /**
     * Source file; null until saveFile resolves it from the class name when the panel was built
     * without one.
     */
    private File file;
    private UndoManager undoMgr = new UndoManager();
    JTextField fldClass = new JTextField();
    JTextPane txtSource = new JTextPane();
    JButton btnSave = new JButton();
    JButton btnCompile = new JButton();

    /**
     * With no file, loading fails inside the constructor and the exception is only printed; the
     * panel keeps its placeholder text until setSourceInfo supplies the source.
     */
    public ViewCodePnl() {
        this(null);
    }

    public ViewCodePnl(File file) {
        this.file = file;
        try {
            jbInit();
            populateCode();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        JPanel pnlNorth = new JPanel();
        JPanel pnlSouth = new JPanel();
        JLabel lblClass = new JLabel();
        JLabel lblSource = new JLabel();
        JScrollPane paneSource = new JScrollPane();
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        txtSource.setText("source code");
        lblClass.setPreferredSize(new Dimension(10, 25));
        lblClass.setText("Class Name:");
        lblClass.setVerticalAlignment(JLabel.BOTTOM);
        // Disabled so the class name can't be edited, with black disabled text so it stays
        // readable.
        fldClass.setEnabled(false);
        fldClass.setPreferredSize(new Dimension(10, 25));
        fldClass.setDisabledTextColor(Color.black);
        fldClass.setText("class.name");
        pnlNorth.setLayout(new GridLayout(3, 1));
        pnlNorth.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        lblSource.setPreferredSize(new Dimension(10, 25));
        lblSource.setText("Source Code:");
        lblSource.setVerticalAlignment(JLabel.BOTTOM);
        pnlSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnSave.setText("Save");
        btnSave.setIcon(CMSImageIcons.getInstance().getSave());
        btnSave.addActionListener(this);
        btnCompile.setText("Compile");
        btnCompile.setIcon(CMSImageIcons.getInstance().getGreenGear());
        btnCompile.addActionListener(this);
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblClass, null);
        pnlNorth.add(fldClass, null);
        pnlNorth.add(lblSource, null);
        this.add(paneSource, BorderLayout.CENTER);
        this.add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(btnCompile, null);
        pnlSouth.add(btnSave, null);
        paneSource.getViewport().add(txtSource, null);
        // Ctrl+Z and Ctrl+Shift+Z send UNDO and REDO to actionPerformed, with the text pane as
        // source, only while the pane has focus.
        txtSource.registerKeyboardAction(this, "UNDO",
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);
        txtSource.registerKeyboardAction(this, "REDO",
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK),
            JComponent.WHEN_FOCUSED);
    }

    /**
     * VerifyServicePnl uses this as the tab title: the file name, or unknown when there is no
     * file.
     */
    public String getName() {
        return file != null ? file.getName() : "unknown";
    }

    public void setSourceInfo(String classname, String source) {
        fldClass.setText(classname);
        // Edits are not recorded while the text is replaced, so loading does not make canUndo true
        // and the file does not look changed.
        txtSource.getDocument().removeUndoableEditListener(this);
        txtSource.setText(source);
        txtSource.setCaretPosition(0);
        txtSource.getDocument().addUndoableEditListener(this);
    }

    private void populateCode() throws IOException {
        // RandomAccessFile.readLine turns each byte into one char, which matches the ISO-8859-1
        // that saveFile writes; it drops line terminators, so each line is rejoined with a
        // carriage return.
        RandomAccessFile rafile = new RandomAccessFile(file, "r");
        String sTemp;
        StringBuffer buf = new StringBuffer();
        while((sTemp = rafile.readLine()) != null) {
            buf.append(sTemp + "\r");
        }
        rafile.close();
        String classname = "";
        String path = file.getAbsolutePath();
        if (path.endsWith(".java")) {
            // The class name starts at the first "com" directory in the absolute path, e.g.
            // /src/com/a/Foo.java gives com.a.Foo. With no "com" directory, it stays empty.
            int i = path.indexOf(File.separator + "com" + File.separator);
            if (i > -1) {
                classname = path.substring(i + 1, path.length() - 5).replace(File.separatorChar, '.');
            }
        }
        else {
            // Non-Java files, such as an XML or config file, use the bare file name as their class
            // name.
            classname = file.getName();
        }
        setSourceInfo(classname, buf.toString());
    }

    public void compile() {
        if (fldClass.getText() == null) {
            return;
        }
        // Pending edits are saved first so the compiler reads what is on screen.
        if (undoMgr.canUndo()) {
            saveFile();
        }
        MainFrame theParent = AppHelper.getMainFrame(this);
        // compiler errors are captured from System.err
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        System.setErr(new PrintStream(out));
        // The path is built with backslashes and then passed through AppHelper; default.src C:\src
        // and class com.a.Foo give C:\src\com\a\Foo before .java is appended.
        String filename = System.getProperty("default.src") + "\\" + fldClass.getText().replace('.', '\\');
        filename = AppHelper.convertFileSeperators(filename) + ".java";
        AppHelper.compile(filename);
        String error = out.toString();
        // Any text written to System.err counts as a failure and is shown in a dialog; an empty
        // stream means success.
        if (error.length() > 0) {
            theParent.setStatus("Compile failed.");
            TextAreaDlg dlg = new TextAreaDlg(theParent, "Error", error);
            dlg.setVisible(true);
        }
        else {
            theParent.setStatus("Compiled: " + filename);
        }
        // Putting the original stream back lets later errors reach the console again.
        System.setErr(oldErr);
    }

    public boolean close() {
        // Unsaved edits prompt Yes/No/Cancel. OK_OPTION has the same value as YES_OPTION, so Yes
        // returns the save result. No discards the changes, and Cancel or closing the dialog
        // returns false, which makes VerifyServicePnl keep its desktop.
        if (undoMgr.canUndo()) {
            int ans = JOptionPane.showConfirmDialog(AppHelper.getMainFrame(this),
                "State source changed.  Do you want to save changes?",
                fldClass.getText(), JOptionPane.YES_NO_CANCEL_OPTION);
            if (ans == JOptionPane.OK_OPTION) {
                return saveFile();
            }
            else if (ans == JOptionPane.NO_OPTION) {
                return true;
            }
            else if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION) {
                return false;
            }
        }
        return true;
    }

    public boolean saveFile() {
        // Any failure, including resolving the file, shows its message and returns false.
        try {
            if (file == null) {
                file = AppHelper.getSourceCodeFile(fldClass.getText());
            }
            // ISO-8859-1 writes each char back as the byte populateCode read it from; the finally
            // closes the writer even when writing fails.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
            try {
                writer.write(txtSource.getText());
            }
            finally {
                writer.close();
            }
            AppHelper.getMainFrame(this).setStatus("Saved: " + file.getPath());
            // Clearing the edits resets the unsaved-changes flag used by compile and close.
            undoMgr.discardAllEdits();
            return true;
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(AppHelper.getMainFrame(this), ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src.equals(btnCompile)) {
            compile();
        }
        else if (src.equals(btnSave)) {
            saveFile();
        }
        else if (src.equals(txtSource)) {
            // Undo or redo with nothing to undo or redo throws, and that exception is ignored.
            try {
                if (e.getActionCommand().equals("UNDO")) {
                    undoMgr.undo();
                }
                else if (e.getActionCommand().equals("REDO")) {
                    undoMgr.redo();
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Records every edit made while the listener is attached, which setSourceInfo limits to user
     * edits.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        undoMgr.addEdit(e.getEdit());
    }

}
