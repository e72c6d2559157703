package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ResourceStep2 extends WizardStepPnl implements IWizardConstants {
    DefaultTableModel model = new DefaultTableModel(0, 2);
    JTable tblList = new JTable(model);
    int defaultDirLength;

    public ResourceStep2() {
        try {
            jbInit();
            // Adding 1 also drops the separator after the source root. With a root of "/src"
            // (length 4) the value is 5, and "/src/a/B.java".substring(5) gives "a/B.java". The
            // root is made absolute first, since the paths it cuts are absolute. The field is only
            // set if jbInit and the property lookup both succeed; otherwise it stays 0.
            defaultDirLength = new File(System.getProperty("default.src")).getAbsolutePath().length() + 1;
        } catch(Exception ex) {
        }
    } /* End of default constructor */

    public int getStep() {
        return 2;
    } /* End of getStep() */

    public boolean isNextAllowed() {
        return true;
    } /* End of isNextAllowed() */

    public boolean isPreviousAllowed() {
        return true;
    } /* End of isPreviousAllowed() */

    public Dimension getPreferredSize() {
        return new Dimension(500, 500);
    } /* End of getPreferredSize() */

    /**
     * The model is shared under DATA_MODEL, so the rows added here are the ones step 4 walks.
     * Clearing it first lets this step be re-entered without duplicating rows.
     */
    public void start(WizardData data) {
        //Store the model in the data so on finish this model is available
        data.put("DATA_MODEL", model);

        //Reset the JTable model for remove all rows
        model.setNumRows(0);

        // SOURCE_DIR is a dotted name, so "a.b" becomes "a/b" where the separator is '/'.
        String subDir = data.get("SOURCE_DIR").toString().replace('.', File.separatorChar);

        //Search the source root directory for all java source files
        File aDir = new File(System.getProperty("default.src") + File.separator + subDir);

        // A path that is not a directory yields exactly one checked row, whether or not the file
        // exists. Like the directory branch below, it turns the separators into dots.
        if(!aDir.isDirectory()) {
            //Add row to the JTabel model
            model.addRow(new Object[]{new Boolean(true), aDir.getAbsolutePath().substring(defaultDirLength).replace(File.separatorChar, '.')});

            //This is just a file not a directory - allow user to select next to resource
            this.fireWizardDataUpdate(new WizardDataEvent(this, 3));
        } /* end of if() */
        else {
            // A missing RECURSE_DIR means no recursion; a present value must be a Boolean.
            boolean shouldRecurse = (data.get("RECURSE_DIR") != null) ? ((Boolean)data.get("RECURSE_DIR")).booleanValue() : false;

            if (aDir.exists()) {
                //List to temporarily hold all found source files
                ArrayList list = new ArrayList();

                //Start recursive search for java source files
                this.searchSourceDirectory(aDir, list, shouldRecurse);

                //sort the list of all found source files
                Collections.sort(list);

                //Add all found source files to display
                for(int i = 0; i < list.size(); i++)
                    //Add row to the JTabel model
                    model.addRow(new Object[]{new Boolean(true), list.get(i).toString().replace(File.separatorChar, '.')});
            } /* end of if() */
        } /* end of else */
    } /* End of start(WizardData) */

    /**
     * Collects paths relative to the source root with the five-character ".java" suffix removed,
     * so "/src/a/B.java" becomes "a/B". A null listing counts as empty. Subdirectories are entered
     * only when shouldRecurse is true.
     */
    private void searchSourceDirectory(File aDir, ArrayList list, boolean shouldRecurse) {
        if(aDir.isDirectory()) {
            String[] files = aDir.list();

            if(files != null) {
                // Visiting entries in reverse has no effect on the result because the caller sorts
                // the list.
                for(int i = files.length - 1; i >= 0; i--) {
                    String file = aDir.getAbsoluteFile() + File.separator + files[i];

                    // A name ending in ".java" is taken as a source file and never descended into,
                    // even if it is a directory.
                    if (files[i].endsWith(".java"))
                        list.add(file.substring(defaultDirLength, file.length() - 5));
                    /* end of if() */
                    else if (shouldRecurse) {
                        File anotherDir = new File(file);

                        if(anotherDir.isDirectory())
                            this.searchSourceDirectory(anotherDir, list, shouldRecurse);
                        /* end of if */
                    } /* end of else if */
                } /* end of for() */
            } /* end of if() */
        } /* end of if() */
        else if(aDir.getAbsolutePath().endsWith(".java"))
            list.add(aDir.getAbsolutePath().substring(defaultDirLength, aDir.getAbsolutePath().length() - 5));
    } /* End of searchSourceDirectory(File, ArrayList, boolean) */

    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //Instantiate swing components
        JScrollPane paneFiles = new JScrollPane();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");

        //Configure swing components
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
        lblHeader.setText("Choose Which Files Not to Resource:");

        lblInstruct.setText("Some files may not need to be resourced.  De-select the one that the Resource Wizard should pass over.");
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // The text area is disabled below to act as a read-only label; this color keeps it from
        // looking greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);

        pnlCenter.setBorder(
                BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "De-Select Source Code"),
                BorderFactory.createEmptyBorder(0, 10, 10, 10)));

        pnlCenter.setLayout(new BorderLayout());
        pnlBufferLeft.setPreferredSize(new Dimension(30, 40));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));

        paneFiles.getViewport().setBackground(Color.white);

        //Add swing components to the container of this panel
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(paneFiles, BorderLayout.CENTER);

        paneFiles.getViewport().add(tblList, null);

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);

        //Configure the JTable
        tblList.setTableHeader(null);
        tblList.getColumnModel().getColumn(0).setMaxWidth(20);
        tblList.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer());
        // A separate instance serves as the editor, so clicking a cell toggles its Boolean without
        // touching the renderer.
        tblList.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new CheckBoxRenderer()));
    } /* End of jbInit() */

    /**
     * One shared checkbox paints every row, so column 0 cells must hold non-null Booleans or the
     * cast and unboxing fail.
     */
    private class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        public CheckBoxRenderer() {
           this.setBackground(Color.white);
        }

        public Component getTableCellRendererComponent(JTable  table,
                                                       Object  value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int     row,
                                                       int     column) {

            Boolean b = (Boolean)value;
            this.setSelected(b);
            return this;
        }
    } /* End of class CheckBoxRenderer */
} /* End of class ResourceStep2 */
