/*
 * Shows the keys of the edit-mask config file in a list on the left and, on the right, a text
 * field holding the value of the selected key. Selecting a list entry stores the key in the
 * field's name and loads its value. Pressing Enter, or choosing an answer in the "..." dialog,
 * writes the field text back under that key. Adding or deleting masks is refused with a message.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.config.ValueException;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

 public
 class EditMaskPnl
     extends JSplitPane
     implements IConfigPnl {

    /**
     * Backing store for the masks: its keys become the list entries, and each value is read and
     * written by key.
     */
    private ConfigMgr editMgr = new ConfigMgr(AppHelper.getAbsoluteConfigFile("editmask.cfg"), false, true);
    DefaultListModel model = new DefaultListModel();
    JList lstEdit = new JList(model);
    JButton btnFind = new JButton();
    JTextField fldClass = new JTextField();

    // Stores the field text under the mask key held in the field's name
    ActionListener actionListener  = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // The field's name stays unset until a list entry is selected, so pressing Enter
              // before any selection stores nothing.
              if (fldClass.getName() != null && fldClass.getName().length() > 0) {
              try {
                  editMgr.setString(fldClass.getName(), fldClass.getText());
              }
              catch (ValueException ex) {
                  // A rejected value is printed and reported, and the field is reset to the stored
                  // text.
                  ex.printStackTrace();
                  JOptionPane.showMessageDialog(EditMaskPnl.this,
                                                "The edit mask value could not be stored");
                  fldClass.setText(editMgr.getString(fldClass.getName()));
              }
              }
          }
      };

   /**
    * Constructor
    */
   public
   EditMaskPnl () {
      // The layout is built before loadDefaults fills the model; any exception is only printed,
      // which can leave a partly built panel.
      try {
         jbInit();
         loadDefaults();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }


   private void jbInit () throws Exception {
      JScrollPane	 paneEdit = new JScrollPane();
      JPanel pnlEditRight = new JPanel();
      JPanel pnlEditClass = new JPanel();
      JLabel lblClass = new JLabel();

      lstEdit.setToolTipText("All edit masks");
      lstEdit.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      pnlEditRight.setLayout(new VerticalFlowLayout());
      lblClass.setDisplayedMnemonic('E');
      lblClass.setLabelFor(btnFind);
      lblClass.setText("Edit Mask:");
      btnFind.setPreferredSize(new Dimension(35,25 ));
      btnFind.addActionListener(new EditMaskPnl.FindActionListener());
      btnFind.setText("...");
      fldClass.setPreferredSize(new Dimension(10,25));
      pnlEditClass.setLayout(new BorderLayout());
      this.add(paneEdit, JSplitPane.LEFT);
      this.add(pnlEditRight, JSplitPane.RIGHT);
      pnlEditRight.add(pnlEditClass, null);
      pnlEditClass.add(lblClass, BorderLayout.NORTH);
      pnlEditClass.add(fldClass, BorderLayout.CENTER);
      pnlEditClass.add(btnFind, BorderLayout.EAST);
      paneEdit.getViewport().add(lstEdit, null);

      lstEdit.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

          public void valueChanged(ListSelectionEvent e) {
              // An index of -1 means the selection was cleared; the field then keeps its previous
              // key and text.
              if (lstEdit.getSelectedIndex() > -1) {
                  // The selected key is kept in the field's name so the Enter handler knows which
                  // key to store the text under.
                  fldClass.setName(lstEdit.getSelectedValue().toString());
                  fldClass.setText(editMgr.getString(fldClass.getName()));
              }
          }
      });
      fldClass.addActionListener(actionListener);
   }


   private
   void loadDefaults () {

      // Keys are added in the order the enumeration yields them; a null enumeration leaves the
      // list empty.
      Enumeration keys = editMgr.getKeys();
      if (keys != null) {
         while (keys.hasMoreElements()) {
            model.addElement(keys.nextElement());
         }
      }
   }

    /**
     * The list holds only keys read from the config, so add and delete just show a refusal.
     */
    public void addItemSelected() {
        JOptionPane.showMessageDialog(this, "You cannot add a mask to the list");
    }

    public void deleteItemSelected() {
        JOptionPane.showMessageDialog(this, "You cannot delete a mask from the list");
    }

    private class FindActionListener
        implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            e.getSource();
            ClassDlg dlg = new ClassDlg(AppHelper.getMainFrame(getParent()),
                                        "Select Edit Mask", 0
                    );
            dlg.setVisible(true);
            String ans = dlg.getSelection();
            // A null answer leaves both the field and the store unchanged.
            if (ans != null) {
                fldClass.setText(ans);
                // The chosen text is saved by reusing the Enter handler with a synthetic event, so
                // it goes under the selected key, or nowhere if none is selected.
                actionListener.actionPerformed(new ActionEvent(fldClass, 0, ""));
            }
        }
    }

}
