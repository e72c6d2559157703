/*
 * Modal dialog that lists the bundle names from the MESSAGE_BUNDLE setting and lets the user pick
 * one. After the dialog closes, the caller reads the pick from getSelection. The constructor
 * builds the layout, fills the list and centres the window. OK copies the list's single selection
 * into a field and hides the dialog. Cancel hides it and leaves that field unchanged.
 */
package com.zentelio.ab.resource;

import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.swing.CMSImageIcons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * Class to allow the user to select a resource bundle used by CR.
 */
public class ResourcesDlg extends JDialog {

    /**
     * Stays null until OK is pressed, and is also null if OK is pressed with no row selected.
     */
    private String selection;
    DefaultListModel model = new DefaultListModel();
    JList lstBundles = new JList(model);
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();

    /**
     * Only Constructor.
     * @param frame Parent Frame.
     */
    public ResourcesDlg(Frame frame) {
        super(frame, "Select Resource Bundle", true);
        // Any failure while building the dialog is passed on to the caller.
        try {
            jbInit();
            populateScreen();
            // The size is set before centring, because the centring uses getSize. On a 1920x1080
            // screen, (1920-425)/2 and (1080-325)/2 give the location 747, 377.
            setSize(425, 325);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension d = toolkit.getScreenSize();
            setLocation((d.width - getSize().width) / 2,
                        (d.height - getSize().height) / 2);

        } catch (Exception ex) {
            throw new IllegalStateException("Unable to build the resource bundle dialog", ex);
        }
    }

    /**
     * @return User selection.
     */
    public String getSelection() {
        return selection;
    }

    /**
     * Fill the list with the bundles configured in MESSAGE_BUNDLE.
     */
    public void populateScreen() {
        // Reads the same comma-separated MESSAGE_BUNDLE setting that ResourcePnl uses to load its
        // tabs, so both list the same bundles.
        ConfigMgr mgr = new ConfigMgr(System.getProperty("default.cfg"), false, true);
        String strBundle = mgr.getString("MESSAGE_BUNDLE");
        if ((strBundle != null) && (strBundle.length() > 0)) {
            final StringTokenizer tok = new StringTokenizer(strBundle, ",");
            while (tok.hasMoreTokens()) {
                // Appends without clearing the model first, so each extra call adds the names
                // again.
                model.addElement(tok.nextToken());
            }
        }
        lstBundles.requestFocus();
    }

    private void jbInit() {
        final JScrollPane panePackage = new JScrollPane(lstBundles);
        final JLabel lblPackages = new JLabel();
        final JTextArea lblInstruct = new JTextArea();
        final JPanel  pnlCenter = new JPanel(),
                      pnlNorth = new JPanel(new BorderLayout()),
                      pnlBufferLeft = new JPanel(),
                      pnlBufferRight = new JPanel(),
                      pnlSouth = new JPanel(),
                      pnlLine = new JPanel(),
                      pnlToolbar = new JPanel();
        // Prepare the label text and format it.
        final JLabel lblHeader = new JLabel("Choose Desired Action:");
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
        lblHeader.setText("Resource Bundle Identification:");
        lblInstruct.setText("Acme POS can support multiple Resource Bundles.  Choose which bundle to update with the chosen strings that will be resourced.");
        // The text area is non-editable, transparent and disabled, and its disabled colour matches
        // the header. It reads as a multi-line wrapped label rather than an input field.
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);
        pnlCenter.setLayout(new BorderLayout());
        pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));
        // Single selection ensures getSelectedValue names exactly one bundle, or none.
        lstBundles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstBundles.setToolTipText("All known resource bundles");
        lblPackages.setText("Resource Bundles:");
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        pnlLine.setBorder(BorderFactory.createEtchedBorder());
        pnlLine.setPreferredSize(new Dimension(2, 2));
        pnlSouth.setLayout(new BorderLayout());
        pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selection is stored before hiding, because hiding the modal dialog returns
                // control to the caller, which then reads getSelection.
                selection = (String)lstBundles.getSelectedValue();
                setVisible(false);
            }
        });
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides without touching selection, so a caller that sees null treats it as
                // cancelled.
                setVisible(false);
            }
        });
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblPackages, BorderLayout.NORTH);
        pnlCenter.add(panePackage, BorderLayout.CENTER);
        this.getContentPane().add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
        this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlLine, BorderLayout.NORTH);
        pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
        pnlToolbar.add(btnOK, null);
        pnlToolbar.add(btnCancel, null);
    }

}
