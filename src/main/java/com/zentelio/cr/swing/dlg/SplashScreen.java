/*
 * Shows an undecorated window centred on the screen, with the title-bar image from CMSImageIcons
 * above a one-line status label. setStatus replaces the status text while the window is up.
 */
package com.zentelio.cr.swing.dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import com.zentelio.cr.swing.CMSImageIcons;

/** The window shown while a tool starts, with a line telling what it is doing. */
public class SplashScreen extends JWindow {
  JLabel lblImage = new JLabel();
  /**
   * A single space gives the status line its height when pack runs. The window therefore leaves
   * room for later status text.
   */
  JLabel lblStatus = new JLabel(" ");

  public SplashScreen(Frame owner) {
    super(owner);
    JPanel pnlMain = new JPanel(new BorderLayout());
    pnlMain.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray),
        BorderFactory.createEmptyBorder(10, 10, 10, 10)));
    lblImage.setIcon(CMSImageIcons.getInstance().getTitlebar());
    lblImage.setHorizontalAlignment(SwingConstants.CENTER);
    // A fixed preferred size reserves the image area whatever the icon's own size.
    lblImage.setPreferredSize(new Dimension(340, 120));
    lblStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
    pnlMain.add(lblImage, BorderLayout.CENTER);
    pnlMain.add(lblStatus, BorderLayout.SOUTH);
    getContentPane().add(pnlMain);
    pack();
    // Passing null centres the window on the screen instead of on the owner frame.
    setLocationRelativeTo(null);
  }

  /** Shows the text in the status line. */
  public void setStatus(String status) {
    lblStatus.setText(status);
  }
}
