/*
 * Modal entry dialog that collects a package, class name, rule name and free-text description for
 * a new rule. Packages come from the comma-separated rule.package system property. OK and Cancel
 * both close the dialog and record which button was used in isCancel. The input fields are
 * package-private, so code in this package can read them through isCancelled and the fields once
 * the dialog has closed.
 */
package com.zentelio.ab.rule;

import com.zentelio.cr.swing.TextFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class GenDlg extends JDialog implements ActionListener
{
   /**
    * Starts false. The Cancel button and the window close box set it true, and OK sets it false,
    * so a dialog closed from the title bar also counts as cancelled.
    */
   private boolean isCancel = false;
   JTextField edtClassName   = new JTextField();
   JTextField edtRuleName   = new JTextField();
   JTextArea txtDesc  = new JTextArea();
   JComboBox cbPackage = new JComboBox();

   /**
    * The steps run in order: build the components, then pack. The setSize call then replaces the
    * packed size with a fixed 405x270. Any exception is printed and swallowed, so the dialog can
    * still appear partly filled, for example with an empty package list.
    */
   public GenDlg(Frame parent, String title, boolean modal)
   {
      super(parent, title, modal);

      try
      {
         jbInit();

         pack();
         setSize(405, 270);

         // set cursor
         edtClassName.requestFocus();
         loadPackages();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   void jbInit() throws Exception
   {
      JButton btnCancel       = new JButton();
      JButton btnOK           = new JButton();

      JPanel pnlNorth         = new JPanel();
      JPanel pnlToolbar       = new JPanel();
      JPanel pnlCenter        = new JPanel();
      JPanel pnlSouth         = new JPanel();
      JPanel pnlLine          = new JPanel();

      JLabel jLabel1          = new JLabel();
      JLabel lblClass         = new JLabel();
      JLabel lblPackage       = new JLabel();
      JLabel lblDesc          = new JLabel();

      pnlNorth.setLayout(new GridBagLayout());

      // Each mnemonic on a label moves focus to the component given in setLabelFor, so Alt+R jumps
      // to the rule name field.
      jLabel1.setDisplayedMnemonic('R');
      jLabel1.setLabelFor(edtRuleName);
      jLabel1.setText("Rule Name:");
      edtRuleName.setPreferredSize(new Dimension(10, 25));
      lblClass.setDisplayedMnemonic('L');
      lblClass.setHorizontalAlignment(SwingConstants.TRAILING);
      lblClass.setLabelFor(edtClassName);
      lblClass.setText("Class Name:");
      edtClassName.setPreferredSize(new Dimension(10, 25));
      // The class-name field's document is built from letters, digits and underscore, the
      // characters of a Java identifier. The value becomes the generated class name.
      edtClassName.setDocument( new TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_"));
      pnlCenter.setLayout(new BorderLayout());
      pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
      btnCancel.setMnemonic('C');
      btnCancel.setText("Cancel");
      btnCancel.addActionListener(this);
      btnOK.setMnemonic('O');
      btnOK.setText("OK");
      btnOK.addActionListener(this);
      txtDesc.setLineWrap(true);
      txtDesc.setWrapStyleWord(true);
      txtDesc.setBorder(BorderFactory.createEtchedBorder());
      txtDesc.setFont(new java.awt.Font("SansSerif", 0, 12));
      lblPackage.setDisplayedMnemonic('P');
      lblPackage.setHorizontalAlignment(SwingConstants.TRAILING);
      lblPackage.setLabelFor(cbPackage);
      lblPackage.setText("Package:");
      pnlLine.setBorder(BorderFactory.createEtchedBorder());
      pnlLine.setPreferredSize(new Dimension(2, 2));
      pnlSouth.setLayout(new BorderLayout());
      lblDesc.setDisplayedMnemonic('D');
      lblDesc.setHorizontalAlignment(SwingConstants.CENTER);
      lblDesc.setLabelFor(txtDesc);
      lblDesc.setText("Description");
      lblDesc.setVerticalAlignment(SwingConstants.BOTTOM);
      pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(pnlNorth, BorderLayout.NORTH);
      // North grid layout: column 0 holds right-aligned labels with zero weight. Column 1 holds
      // fields with weightx 1.0, so only the fields widen when the dialog is resized. The rows are
      // package (0), class name (1) and rule name (2).
      pnlNorth.add(lblPackage,
             new GridBagConstraints(0, 0, 1, 1, 0, 0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
      pnlNorth.add(cbPackage,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0
                  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
      pnlNorth.add(lblClass,
             new GridBagConstraints(0, 1, 1, 1, 0, 0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
      pnlNorth.add(edtClassName,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0
                  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
      pnlNorth.add(jLabel1,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
      pnlNorth.add(edtRuleName,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
      this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
      pnlCenter.add(txtDesc, BorderLayout.CENTER);
      pnlCenter.add(lblDesc, BorderLayout.NORTH);
      pnlCenter.add(lblDesc, BorderLayout.NORTH);
      this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
      pnlSouth.add(pnlLine, BorderLayout.NORTH);
      pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
      pnlToolbar.add(btnOK, null);
      pnlToolbar.add(btnCancel, null);
      // With OK as the root pane's default button, pressing Enter in a single-line field triggers
      // OK.
      this.getRootPane().setDefaultButton(btnOK);

      addWindowListener(new WindowAdapter(){
         public void windowOpened(WindowEvent we){
            edtClassName.requestFocus();
         }
         // Closing from the title bar bypasses actionPerformed, so the cancel flag has to be set
         // here.
         public void windowClosing(WindowEvent we){
            isCancel = true;
         }});
   }

   /**
    * Matches on the action command, which for these buttons defaults to their text because none is
    * set. Renaming "OK" or "Cancel" therefore stops them from working. For a modal dialog, dispose
    * lets the caller's setVisible(true) return.
    */
   public void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();

      if(command.equals("Cancel"))
      {
         isCancel = true;
         dispose();
      }
      else if(command.equals("OK"))
      {
         isCancel = false;
        dispose();
      }
   }

   public boolean isCancelled()
   {
      return isCancel;
   }

   /**
    * Centers the dialog on the screen before showing it. For example, a 1920x1080 screen and a
    * 405x270 dialog give a location of (757, 405).
    */
   public void setVisible(boolean visible){
      if(visible){
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         Dimension d = toolkit.getScreenSize();
         setLocation((d.width - getSize().width) / 2,(d.height - getSize().height) / 2);
      }
      super.setVisible(visible);
   }

   private void loadPackages(){
      // If the property is unset, the StringTokenizer constructor throws NullPointerException. The
      // constructor's catch block prints it, and the combo box stays empty.
      String rulePackage = System.getProperty("rule.package");
      // StringTokenizer skips empty tokens, so "a,,b" adds two packages. Spaces around the commas
      // are kept in the entries.
      StringTokenizer tok = new StringTokenizer(rulePackage, ",");

      while(tok.hasMoreElements())
      {
         cbPackage.addItem((String)tok.nextElement());
      }
   }
}
