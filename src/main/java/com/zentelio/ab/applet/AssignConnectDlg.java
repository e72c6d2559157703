/*
 * A modal dialog that assigns a connector between two applets to a connection slot of the
 * connector's parent class. It can reuse a slot listed in the table or create a new one. The
 * constructor builds the layout and then fills the table from ModelEngine.getConnectHolders for
 * the parent class name. Replace stores the selected row through ModelEngine.setConnectionAt, and
 * New calls ModelEngine.addConnect. Both then label the connector with the resulting index,
 * repaint it and close. On failure a message box is shown and the dialog stays open.
 */
package com.zentelio.ab.applet;

import com.zentelio.cr.appmgr.state.ConnectHolder;
import com.zentelio.cr.appmgr.state.ModelEngine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class AssignConnectDlg extends JDialog {

    private JConnector connector;
    ConnectModel model = new ConnectModel();
    JTable tblConnect = new JTable(model);
    JScrollPane paneConnect = new JScrollPane(tblConnect);
    JButton btnNew = new JButton();
    JButton btnCancel = new JButton();
    JButton btnReplace = new JButton();

    public AssignConnectDlg(Frame frame, JConnector connector, String title) {
        super(frame, title, true);
        try {
            jbInit();
            pack();
            // Runs after pack, so the packed size is replaced by a fixed 300 by 400.
            setSize(300, 400);
            // The connector must be stored before populateConnects runs, because populateConnects
            // reads its parent class name. If jbInit throws, the connector is never stored and the
            // exception is only printed.
            this.connector = connector;
            populateConnects();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        JPanel pnlSouth = new JPanel();
        JPanel pnlToolBar = new JPanel();
        JPanel pnlCenter = new JPanel();
        JPanel pnlLine = new JPanel();

        pnlSouth.setLayout(new BorderLayout());
        pnlToolBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlCenter.setLayout(new BorderLayout());

        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        btnReplace.setMnemonic('R');
        btnReplace.setText("Replace");
        btnReplace.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnReplace_actionPerformed(e);
            }
        });

        btnNew.setMnemonic('N');
        btnNew.setText("New");
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnNew_actionPerformed(e);
            }
        });
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));

        getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(paneConnect, BorderLayout.CENTER);
        this.getContentPane().add(pnlSouth, java.awt.BorderLayout.SOUTH);
        pnlSouth.add(pnlLine,  BorderLayout.NORTH);
        pnlSouth.add(pnlToolBar, BorderLayout.CENTER);

        pnlToolBar.add(btnNew, null);
        pnlToolBar.add(btnReplace, null);
        pnlToolBar.add(btnCancel, null);

        // Column 0 is the Index column of ConnectModel, capped at 50 pixels so the Child column
        // gets the remaining width.
        tblConnect.getColumnModel().getColumn(0).setMaxWidth(50);
        tblConnect.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Enter triggers New, so the default action creates a fresh slot rather than replacing
        // one.
        this.getRootPane().setDefaultButton(btnNew);
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    private void populateConnects() {
        try {
            // A null result leaves the table empty, and only New can then be used meaningfully.
            ConnectHolder[] holders = ModelEngine.getConnectHolders(connector.getParentClassName());
            if (holders == null)
                return;
            for (int x = 0; x < holders.length; x++)
                model.addRow(holders[x]);
        }
        catch(Exception ex) {
            // Any failure during loading is shown to the user, and the rows already added stay in
            // the table.
            JOptionPane.showMessageDialog(getParent(),ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            // Centres the dialog before it appears, using its current size. For example, a
            // 1920x1080 screen and a 300x400 dialog give location (810, 340).
            setLocation((d.width - this.getSize().width)/2, (d.height - this.getSize().height)/2);
        }
        super.setVisible(visible);
        if (visible) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    btnNew.requestFocus();
                }
            });
        }
    }

    void btnReplace_actionPerformed(ActionEvent e) {
        try {
            // getSelectedRow returns -1 when nothing is selected, and the dialog then stays open
            // without changing anything.
            int row = tblConnect.getSelectedRow();
            if (row < 0)
                return;
            // The view row is passed as the slot position. This relies on the rows being in the
            // order getConnectHolders returned them, which holds because the table has no sorter.
            ModelEngine.setConnectionAt(connector.getParentClassName(), connector.getChildClassName(), row);
            // The connector shows the slot number as its text, for example "2" for the third row.
            connector.setText(row + "");
            connector.repaint();
            this.dispose();
        }
        catch(Exception ex) {
            JOptionPane.showMessageDialog(getParent(),ex.getMessage());
        }
    }

    void btnNew_actionPerformed(ActionEvent e) {
        try {
            // addConnect returns the index of the newly created slot, and that index becomes the
            // connector's label.
            int index = ModelEngine.addConnect(connector.getParentClassName(), connector.getChildClassName());
            connector.setText(index + "");
            connector.repaint();
            this.dispose();
        }
        catch(Exception ex) {
            JOptionPane.showMessageDialog(getParent(),ex.getMessage());
        }
    }
}
