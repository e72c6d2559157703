/*
 * Dialog that lists menu options from the model held in the static field MenuOptionPnl.modelOption
 * and lets the user pick one or add a new one. OK stores the option in the selected row for
 * getCMSmenuOption, while Cancel sets it to null. OK, Cancel and each selection change turn cell
 * editing off in that model. New appends a placeholder option with a unique command, selects it
 * and turns editing on so it can be edited in place.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.appmgr.menu.CMSMenuOption;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MenuOptionDlg extends JDialog {
    /**
     * Null until OK is pressed with a row selected, and set back to null by Cancel.
     */
    private CMSMenuOption theButton;
    JButton btnCancel = new JButton();
    JButton btnOK = new JButton();
    /**
     * The table uses the model instance held in MenuOptionPnl's static field, so rows added
     * through New go into that same object.
     */
    JTable tblOption = new JTable(MenuOptionPnl.modelOption);
    JScrollPane paneOption = new JScrollPane(tblOption);
    JButton btnNew = new JButton();

    public MenuOptionDlg(Frame owner,String title,boolean modal) {
        super(owner,title,modal);
        try  {
            jbInit();
            pack();
            setSize(400,500);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        JPanel pnlToolBar=new JPanel();
        JPanel pnlCenter=new JPanel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();

        pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        pnlCenter.setLayout(new BorderLayout());
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        pnlSouth.setLayout(new BorderLayout());
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2,2));
        btnNew.setMnemonic('N');
        btnNew.setText("New");
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNew_actionPerformed(e);
            }
        });
        getContentPane().add(pnlCenter, java.awt.BorderLayout.CENTER);
        pnlCenter.add(paneOption, java.awt.BorderLayout.CENTER);
        getContentPane().add(pnlSouth, java.awt.BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, java.awt.BorderLayout.NORTH);
        pnlSouth.add(pnlToolBar, java.awt.BorderLayout.CENTER);
        pnlToolBar.add(btnNew, null);
        pnlToolBar.add(btnOK, null);
        pnlToolBar.add(btnCancel, null);
        // Removing the header leaves the table as a plain one-column-looking list.
        tblOption.setTableHeader(null);
        tblOption.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblOption.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Any change of selection locks editing, so a row can be edited only right after
                // New has enabled it.
                MenuOptionPnl.modelOption.setCellEditable(false);
            }
        });
        getRootPane().setDefaultButton(btnOK);
    }

    public void setVisible(boolean isVisible) {
        if(isVisible) {
           //center it
           Toolkit toolkit = Toolkit.getDefaultToolkit();
           Dimension d = toolkit.getScreenSize();
           setLocation((d.width - getSize().width)/2,(d.height - getSize().height)/2);
        }
        super.setVisible(isVisible);
    }

    public CMSMenuOption getCMSmenuOption() {
        return(theButton);
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        theButton=null;
        MenuOptionPnl.modelOption.setCellEditable(false);
        dispose();
    }

    void btnOK_actionPerformed(ActionEvent e) {
        int row=tblOption.getSelectedRow();
        // With no row selected, theButton keeps whatever value it already had.
        if(row>=0) {
            theButton=MenuOptionPnl.modelOption.getCMSMenuOption(row);
        }
        MenuOptionPnl.modelOption.setCellEditable(false);
        dispose();
    }

    void btnNew_actionPerformed(ActionEvent e) {
        String command="NEW_BUTTON";
        CMSMenuOption option = new CMSMenuOption(command);
        option.setLabel("Replace this text!");
        if(!MenuOptionPnl.modelOption.isSorted()) MenuOptionPnl.modelOption.sort();
        int duplicate = 0;
        // If NEW_BUTTON is already present, the loop tries NEW_BUTTON1 with the label "Replace
        // this text!!", then NEW_BUTTON2 with one more "!", and so on until the model no longer
        // reports a match.
        while(MenuOptionPnl.modelOption.contains(option)) {
            option.setCommand(command+(++duplicate));
            option.setLabel(option.getLabel()+"!");
        }
        MenuOptionPnl.modelOption.addRow(option);
        // The last row is taken to be the option just added.
        int last = MenuOptionPnl.modelOption.getRowCount()-1;
        tblOption.setRowSelectionInterval(last,last);
        tblOption.scrollRectToVisible(tblOption.getCellRect(last,0,true));
        // Editing is enabled only after the selection is set, because the selection listener turns
        // it off again.
        MenuOptionPnl.modelOption.setCellEditable(true);
    }
}
