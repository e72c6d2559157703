package com.zentelio.ab.wizard;

import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Third wizard step: picks the one resource bundle that resourced strings are added to.
 */
public class ResourceStep3 extends WizardStepPnl implements IWizardConstants {
    DefaultListModel model = new DefaultListModel();
    JList lstBundles = new JList(model);

    public ResourceStep3() {
        try {
            jbInit();
        } catch(Exception ex) {
        }
    } /* End of default constructor */

    public int getStep() {
        return 3;
    } /* End of getStep() */

    public boolean isNextAllowed() {
        // Next stays disabled until a bundle is selected, because step 4 needs BUNDLE_TO_UPDATE.
        return lstBundles.getSelectedIndex() > -1;
    } /* End of isNextAllowed() */

    public boolean isPreviousAllowed() {
        // Going back from this step is never allowed.
        return false;
    } /* End of isPreviousAllowed() */

    public Dimension getPreferredSize() {
        return new Dimension(500, 300);
    } /* End of getPreferredSize() */

    /**
     * The list is filled only on the first visit; later visits keep the loaded names and any
     * selection. MESSAGE_BUNDLE is comma-separated, and StringTokenizer drops empty entries
     * without trimming spaces, so "a, b" adds " b". A missing or empty value leaves the list
     * empty, and Next then stays disabled.
     */
    public void start(WizardData data) {
        //Load all known resource bundles if they are not in the list
        if(model.size() == 0) {
            //Instantiate a new object of the config manager and load the configuration file
            ConfigMgr mgr = new ConfigMgr(System.getProperty("default.cfg"), false, true);

            //Get the string of ALL known resource bundles
            String strBundle = mgr.getString("MESSAGE_BUNDLE");

            //Get the list of strings
            if(strBundle != null && strBundle.length() > 0) {
                //Build tokenizer
                StringTokenizer tok = new StringTokenizer(strBundle, ",");

                //Iterate thru all known resource bundles and populate the list
                while(tok.hasMoreTokens())
                    model.addElement(tok.nextToken());
            } /* end of if() */
        } /* end of if() */

        //Force the list to have focus
        lstBundles.requestFocus();
    } /* End of start(WizardData) */

    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //Instantiate swing components
        JScrollPane panePackage = new JScrollPane(lstBundles);
        JLabel lblPackages = new JLabel();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");

        //Configure swing components
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
        lblHeader.setText("Resource Bundle Identification:");

        lblInstruct.setText("Acme Retail can support multiple Resource Bundles.  Choose which bundle to update with the chosen strings that will be resourced.");
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);

        pnlCenter.setBorder(
                BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Select Resource Bundle"),
                BorderFactory.createEmptyBorder(20, 20, 20, 20)));

        pnlCenter.setLayout(new BorderLayout());
        pnlBufferLeft.setPreferredSize(new Dimension(30, 80));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));

        // Every selection change publishes the selected name under BUNDLE_TO_UPDATE, which step 4
        // passes to ResourcePnl.getI18nPnls. A cleared selection publishes null.
        lstBundles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ResourceStep3.this.fireWizardDataUpdate(new WizardDataEvent(ResourceStep3.this, 0, "BUNDLE_TO_UPDATE", lstBundles.getSelectedValue()));
            }
        });

        //Only a single bundle can be selected
        lstBundles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        lstBundles.setToolTipText("All known resource bundles");
        lblPackages.setText("Resource Bundles:");

        //Add swing components to the container of this panel
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(lblPackages, BorderLayout.NORTH);
        pnlCenter.add(panePackage, BorderLayout.CENTER);

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    } /* End of jbInit() */
} /* End of class ResourceStep3 */
