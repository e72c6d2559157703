/*
 * Modal dialog that asks for a fully qualified class name and a source directory for a generated
 * menu constants interface. The constructor builds the layout and then fills both fields from the
 * system properties mnuconst.cls and default.src. When OK is pressed and the class name has
 * changed, the new name is written to the INI file named by the CONFIG_FILE property. The name is
 * also copied back into mnuconst.cls, so later dialogs start with it. Callers read isOK and the
 * two getters after the blocking setVisible(true) returns.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.util.INIFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GenMenuDlg extends JDialog {
    /**
     * Set to true only by the OK handler, so Cancel or closing the window leaves it false.
     */
    boolean isOK=false;
    JButton btnCancel = new JButton();
    JButton btnOK = new JButton();
    JTextField edtClassName = new JTextField();
    JTextField edtSource = new JTextField();
	
    public GenMenuDlg(Frame frame) {
        // The dialog is modal, so setVisible(true) blocks the caller until dispose is called from
        // one of the button handlers.
        super(frame, "Generate Menu Helper Class", true);
        try {
            jbInit();
            pack();
            // This fixed 400x200 size replaces the size that pack computed just before.
            setSize(400, 200);
            setResizable(false);
            // If a property is unset, getProperty returns null and setText(null) leaves that field
            // empty.
            loadDefaults();
            btnOK.requestDefaultFocus();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        JPanel pnlSouth=new JPanel();
        JPanel pnlToolbar=new JPanel();
        JPanel pnlCenter=new JPanel();
        JLabel lblClass=new JLabel();
        JLabel jLabel2=new JLabel();
        JPanel pnlLine=new JPanel();

        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setPreferredSize(new Dimension(10, 35));
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.isDefaultButton();
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        pnlCenter.setLayout(new FlowLayout(FlowLayout.LEFT));
        // The labels are 200 wide and the fields 375 wide inside a 400-wide dialog, so under the
        // left-aligned FlowLayout each label and each field sits on its own row.
        lblClass.setPreferredSize(new Dimension(200, 25));
        lblClass.setDisplayedMnemonic('N');
        lblClass.setLabelFor(edtClassName);
        lblClass.setText("Class Name:");
        jLabel2.setPreferredSize(new Dimension(200, 25));
        jLabel2.setDisplayedMnemonic('S');
        jLabel2.setLabelFor(edtSource);
        jLabel2.setText("Source Directory");
        edtSource.setPreferredSize(new Dimension(375, 25));
        edtClassName.setPreferredSize(new Dimension(375, 25));
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblClass, null);
        pnlCenter.add(edtClassName, null);
        pnlCenter.add(jLabel2, null);
        pnlCenter.add(edtSource, null);
        // Makes Enter anywhere in the dialog trigger OK.
        getRootPane().setDefaultButton(btnOK);
     }
	
    private void loadDefaults()	{
        edtClassName.setText(System.getProperty("mnuconst.cls"));
        edtSource.setText(System.getProperty("default.src"));
    }
	
    public void setVisible(boolean isVisible) {
        if(isVisible) {
           //center it
           Toolkit toolkit = Toolkit.getDefaultToolkit();
           Dimension d = toolkit.getScreenSize();
           // For example, a 1920x1080 screen and a 400x200 dialog give a location of (760, 440).
           setLocation((d.width - getSize().width)/2,(d.height - getSize().height)/2);
        }
        super.setVisible(isVisible);
    }
	
    public boolean isOK() {
        return(isOK);
    }
	
    void btnOK_actionPerformed(ActionEvent e) {
        // The INI entry is written only when the text differs from the current property; when the
        // property is null, equals returns false and the entry is always written.
        if(!edtClassName.getText().equals(System.getProperty("mnuconst.cls"))) {
            try {
                INIFile file = new INIFile(System.getProperty("CONFIG_FILE"),true);
                file.writeEntry("mnuconst.cls",edtClassName.getText());
            } catch(Exception ex) {
                // A failed INI write is only printed; the property is still updated and the dialog
                // still closes with isOK true.
                ex.printStackTrace();
            }
        }
        // Runs whether or not the INI write succeeded, so the new name holds for the rest of this
        // run.
        System.setProperty("mnuconst.cls",edtClassName.getText());
        dispose();
        isOK=true;
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        dispose();
        isOK=false;
    }
	
    /**
     * Returns the full text of the class name field, with the package included; GenMenuPnl splits
     * it at the last dot.
     */
    public String getPackageName() {
        return(edtClassName.getText());
    }
	
    public String getSourceDirectory() {
        return(edtSource.getText());
    }
}
