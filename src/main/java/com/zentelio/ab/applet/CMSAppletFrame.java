/*
 * A standalone window that hosts one CMSApplet with a Close bar beneath it. The constructor first
 * registers an AppManagerStub wrapped around the client panel as the applet's app manager, and
 * only then calls init. It stores the applet before jbInit, because jbInit adds it to the client
 * panel. Any failure in this sequence is printed and the frame stays partly built.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppManagerStub;
import com.zentelio.cr.swing.CMSApplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CMSAppletFrame extends JFrame {

    JPanel pnlClient = new JPanel();
    JButton btnClose = new JButton();
    CMSApplet applet;

    public CMSAppletFrame(CMSApplet applet) {
        try {
            AppManagerStub stub = new AppManagerStub(pnlClient);
            CMSApplet.setAppManager(stub);
            applet.init();
            this.applet = applet;
            // The title joins the screen name, the class name and the version with each '$'
            // replaced by a space. For example, "a$b$" becomes "a b ".
            this.setTitle(applet.getScreenName() + " - " + applet.getClass().getName() + " -" +  applet.getVersion().replace('$',' '));
            jbInit();
            // The size is fixed at 844 by 640 instead of being packed around the applet.
            setSize(844,640);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        JPanel pnlToolbar = new JPanel();
        JPanel pnlSouth = new JPanel();
        JPanel pnlLine = new JPanel();

        btnClose.setMnemonic('C');
        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClose_actionPerformed(e);
            }
        });

        pnlClient.setLayout(new BorderLayout());
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(new BorderLayout());
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine,  BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);

        pnlToolbar.add(btnClose, null);
        pnlClient.add(applet, BorderLayout.CENTER);
        this.getContentPane().add(pnlClient, BorderLayout.CENTER);
        // Enter closes the window.
        this.getRootPane().setDefaultButton(btnClose);

        this.addWindowListener(new WindowAdapter() {
            // Focus goes to Close only once the window is actually open, because focus requests on
            // a hidden window have no effect.
            public void windowOpened(WindowEvent e) {
                btnClose.requestFocus();
            }
        });
    }

    void btnClose_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            // Centres the frame on screen whenever it is shown, using its current size.
            setLocation((d.width - this.getSize().width)/2, (d.height - this.getSize().height)/2);
        }
        super.setVisible(visible);
    }
 }
