/*
 * Builds a modal dialog whose centre panel shows a product line, a version line and the running
 * Java version, with an OK button below that closes it. Callers fill the first two lines through
 * getAboutPanel() before showing the dialog. The Java line reads the java.version system property
 * once, when the panel is created.
 */
package com.zentelio.cr.swing.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** The modal Help > About dialog: product name, version and the Java it runs on. */
public class AboutDlg extends JDialog {
  AboutPnl pnlAbout = new AboutPnl();
  JButton btnOK = new JButton("OK");

  public AboutDlg(Frame owner, String title) {
    // Passing true makes the dialog modal, so showing it blocks the caller until dispose runs.
    super(owner, title, true);
    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    pnlButtons.add(btnOK);
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getContentPane().add(pnlAbout, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    // Pressing Enter anywhere in the dialog triggers OK and closes it.
    getRootPane().setDefaultButton(btnOK);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);
    // The size is fixed because the dialog is not resizable and pack is never called.
    setSize(380, 220);
    setLocationRelativeTo(owner);
  }

  public AboutPnl getAboutPanel() {
    return pnlAbout;
  }

  /** The panel holding the product and version lines. */
  public static class AboutPnl extends JPanel {
    /**
     * A single space keeps the line blank but present until setProduct or setVersion fills it.
     */
    JLabel lblProduct = new JLabel(" ", SwingConstants.CENTER);
    JLabel lblVersion = new JLabel(" ", SwingConstants.CENTER);
    JLabel lblJava = new JLabel("Java " + System.getProperty("java.version"), SwingConstants.CENTER);

    public AboutPnl() {
      super(new GridLayout(3, 1, 0, 5));
      setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
      lblProduct.setFont(new Font("Dialog", Font.BOLD, 16));
      add(lblProduct);
      add(lblVersion);
      add(lblJava);
    }

    public void setProduct(String product) {
      lblProduct.setText(product);
    }

    public void setVersion(String version) {
      // The caller passes only the number, so setVersion("1.2") shows "Version 1.2".
      lblVersion.setText("Version " + version);
    }
  }
}
