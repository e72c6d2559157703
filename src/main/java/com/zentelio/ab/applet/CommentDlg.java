/*
 * A modal editor for a free-text comment. The caller passes an initial text, shows the dialog, and
 * after it closes reads isCancel and geComment. The constructor argument only fills the editor;
 * the comment field starts as null. Only Save sets the field, copying the editor text. Cancel, or
 * closing the window any other way, leaves the field null, so isCancel reports true.
 */
package com.zentelio.ab.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CommentDlg extends JDialog {

    JPanel pnlToolbar = new JPanel();
    JPanel pnlCenter = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton btnCancel = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JEditorPane editor = new JEditorPane();
    JScrollPane paneEditor = new JScrollPane(editor);
    JButton btnSave = new JButton();
    private String comment;
    JPanel pnlSouth = new JPanel();
    JPanel pnlLine = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    public CommentDlg(Frame frame, String title, String comment) {
        super(frame, title, true);
        try {
            jbInit();
            pack();
            // A fixed 400 by 250 size replaces the packed size.
            setSize(400, 250);
            if (comment != null) {
                editor.setText(comment);
                // Places the caret after the existing text, so typing continues at the end.
                editor.setCaretPosition(comment.length());
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        pnlToolbar.setLayout(flowLayout1);
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlCenter.setLayout(borderLayout2);
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setVgap(2);
        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSave_actionPerformed(e);
            }
        });
        editor.setCaretColor(Color.blue);
        // Style 0 is Font.PLAIN.
        editor.setFont(new Font("SansSerif", 0, 12));
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(borderLayout1);
        getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(paneEditor, BorderLayout.CENTER);
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine,  BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnSave, null);
        pnlToolbar.add(btnCancel, null);
        paneEditor.requestFocus();
        editor.requestDefaultFocus();
        editor.requestFocus();
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        this.dispose();
        // Null is what isCancel tests for, so Cancel always reads as cancelled, even after an
        // earlier Save.
        comment = null;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            // Centres the dialog on screen from its current size each time it is shown.
            setLocation((d.width - this.getSize().width)/2, (d.height - this.getSize().height)/2);
        }
        super.setVisible(visible);
    }

    void btnSave_actionPerformed(ActionEvent e) {
        // An empty editor gives an empty string rather than null, so saving empty text still
        // counts as saved, not cancelled.
        this.comment = editor.getText();
        this.dispose();
    }

    public boolean isCancel() {
        // True for Cancel and for a window closed without Save, because in both cases the field is
        // null.
        return comment == null;
    }

    public String geComment() {
        return comment;
    }
}
