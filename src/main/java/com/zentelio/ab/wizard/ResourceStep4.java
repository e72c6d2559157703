package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.resource.I18nPnl;
import com.zentelio.ab.resource.ResourcePnl;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ResourceStep4 extends WizardStepPnl implements IWizardConstants {
    /**
     * Every line written back ends with this platform separator, whatever the file used before.
     */
    public static String lineSep = System.getProperty("line.separator");
    /**
     * Row in fileNameModel being shown. It is -1 before the first populateScreen call and equals
     * the row count once every row is passed.
     */
    private int currentRow;
    private DefaultTableModel fileNameModel;
    private I18nPnl[] pnlI18ns;
    JPanel pnlCenter = new JPanel();
    DefaultTableModel model = new DefaultTableModel(0, 2);
    JTable tblList = new JTable(model);
    JButton btnResource = new JButton();
    JButton btnSkip = new JButton();
    JToggleButton btnSelectAll = new JToggleButton();

    public ResourceStep4() {
        try {
            jbInit();
        } catch(Exception ex) {
        }
    } /* End of default constructor */

    public int getStep() {
        return 4;
    } /* End of getStep() */

    /**
     * The table is hidden only after the last row is passed, so Finish and Previous are never
     * allowed at the same time.
     */
    public boolean isFinishAllowed() {
        //Finish is only allowed when no more source code can be found for resourcing
        return !tblList.isVisible();
    } /* End of isFinishAllowed() */

    public boolean isNextAllowed() {
        return false;
    } /* End of isNextAllowed() */

    public boolean isPreviousAllowed() {
        return tblList.isVisible();
    } /* End of isPreviousAllowed() */

    public Dimension getPreferredSize() {
        return new Dimension(500, 500);
    } /* End of getPreferredSize() */

    /**
     * Each visit restarts at the first row and reloads the bundle panels for the name chosen in
     * step 3.
     */
    public void start(WizardData data) {
        //Get a pointer to the JTable that contains all source code files to resource
        fileNameModel = (DefaultTableModel)data.get("DATA_MODEL");

        //Set the current row pointer to -1, it will keep track of the current row
        currentRow = -1;

        //Get a pointer to each swing panel that knows about a resource bundle
        this.pnlI18ns = ResourcePnl.getI18nPnls((String)data.get("BUNDLE_TO_UPDATE"));

        //Display the hard-coded strings of the first selected source code file
        populateScreen();
    } /* End of start() */

    /**
     * Rewrites the current file. The scan must match populateScreen literal for literal: the same
     * quote pairing and the same filter, run in the same order. ++currentString comes after the
     * first checks, so the counter only advances for literals that populateScreen listed, keeping
     * it aligned with the table rows. A literal within the first 14 characters cannot follow the
     * full "res.getString(" prefix, so it is never treated as already resourced. Already wrapped
     * literals are skipped, so a second run does not wrap them twice. A quote with no closing
     * partner moves start on by one and keeps searching the line. Returns true only when the file
     * was written.
     */
    private boolean resourceSourceFile() {
        //Initialize I/O variables
        BufferedReader bufReader = null;
        BufferedWriter bufWriter = null;

        //Create a StringBuffer to hold resourced source code
        StringBuffer buff = new StringBuffer();

        try {
            //Set the cursor to display as busy
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //Configure I/O variables
            String sourceName = fileNameModel.getValueAt(currentRow, 1).toString();

            File file = AppHelper.getSourceCodeFile(sourceName);
            FileReader fileReader = new FileReader(file);
            bufReader = new BufferedReader(fileReader);

            //Get the first line of source code
            String readln = bufReader.readLine();
            //Location of first double quote
            int start = 0, end;
            //Holds the index location of a resource bundle's key
            int currentString = -1;

            //Iterate over the line of source
            while(readln != null) {
                //A double quote remains in this line, parse the string
                if(readln.indexOf('"', start) > -1) {
                    //Get location of first double quote
                    start = readln.indexOf('"', start);

                    //Get location of second double quote
                    end = readln.indexOf('"', start + 1);

                    //A complete string was found
                    if(end > start) {
                        //Get String of text
                        String text = readln.substring(start, end + 1);

                        //The table data must be large as two quotes; hard-coded string can't be empty; may not already be resourced
                        if(text.length() > 2 && text.substring(1, text.length() - 1).trim().length() > 0 &&
                                //Determine if hard coded string is already a resource key value
                                (start < 14 ? true : !readln.substring(start - 14, start).equals("res.getString(")) &&
                                //Make sure that the String in this panel is the same as one in the JTable Model
                                text.equals(model.getValueAt(++currentString, 1)) &&
                                //Determine if user wants to resource this hard-coded string
                                ((Boolean)model.getValueAt(currentString, 0)).booleanValue()) {
                            //Resource the chosen hard-coded string
                            //Re-write line of source code taking out hard coded string
                            //Place getString() call next to old location of hard coded string
                            StringBuffer lineBuff = new StringBuffer(readln.substring(0, start));
                            // Wraps the literal in place: x = "Hi"; becomes x =
                            // res.getString("Hi");. Each chosen literal, quotes removed, is used
                            // as both key and value in every bundle panel.
                            lineBuff.append("res.getString(");
                            lineBuff.append(text);
                            lineBuff.append(")");
                            lineBuff.append(readln.substring(end + 1, readln.length()));

                            //Create the line to write to the file buffer
                            readln = lineBuff.toString();

                            //Adjust string positions with pointers
                            start += 14;
                            // Both quote positions move right by 14, the length of
                            // "res.getString(". As a result, start = end + 1 lands on the added
                            // ")" and the scan continues after it.
                            end += 14;

                            //Delete quotes from resource bundle text
                            text = text.substring(1, text.length() - 1);

                            //Add the string to each resource bundle
                            for(int i = 0; i < this.pnlI18ns.length; i++) {
                                //Replace old resourced key with the hard coded string and it's value
                                this.pnlI18ns[i].replaceKeyValuePairAndSave(text, text);
                            } /* end of for() */
                        } /* end of if() */

                        //Read thru the remaining source code using a pointer
                        start = end + 1;
                    } /* end of if() */
                    else
                        start++;
                } /* end of if() */
                else  {
                    //Add affected line of source code to buffer
                    buff.append(readln + this.lineSep);

                    //The remaining code has not hard coded strings to resource
                    readln = bufReader.readLine();
                    // A line reaches the buffer only once no quote remains past start, so its
                    // rewritten form is what gets written.
                    start = 0;
                } /* end of else */
            } /* end of while() */

            //Recreate the class obj based on the available name
            Class aClass = Class.forName(sourceName, false, ClassLoader.getSystemClassLoader());

            //If this source file is an applet do not add an object of the resource bundle
            if(!com.zentelio.cr.swing.CMSApplet.class.isAssignableFrom(aClass)) {
                //Get source code from StringBuffer as a String type
                String sourceCode = buff.toString();

                //Locate the location to add the instantiation of new resource bundle
                int index = (sourceCode.indexOf("java.util.ResourceBundle res =") < 0) ? sourceCode.indexOf("public class") : -1;
                // The declaration goes right after the first "{" following the first "public
                // class"; if either is missing, or an earlier run already added it, nothing is added.
                if(index > -1)
                    index = sourceCode.indexOf("{", index);

                //Insert the new line of code to resource
                if(index > -1) {
                    // Inserting at the same index puts each call before the previous one. After
                    // "{" the result is two line separators, then the declaration, then one more
                    // separator.
                    buff.insert(index + 1, this.lineSep);
                    buff.insert(index + 1, "   static java.util.ResourceBundle res = com.zentelio.cr.util.ResourceManager.getResourceBundle();");
                    buff.insert(index + 1, this.lineSep);
                    buff.insert(index + 1, this.lineSep);
                } /* end of if() */
            } /* end of if() */

            //I/O variables will write to the same file
            FileWriter fileWriter = new FileWriter(file);
            // FileWriter truncates the file on open. This point is reached only after the whole
            // file was read and the class lookup succeeded. Bundle entries were already saved
            // during the scan.
            bufWriter = new BufferedWriter(fileWriter);

            //Write each all of the lines of source from StringBuffer
            bufWriter.write(buff.toString());
            bufWriter.close();

            //Compile each I18n panel
            for(int i = 0; i < this.pnlI18ns.length; i++)
                this.pnlI18ns[i].compile();

            // True lets the Resource! handler move to the next file; false keeps the current file
            // on screen.
            return true;
        } /* end of try() */
        //Catch any exception that occurred during the try block
        catch(Exception ex) {
            //Debug any exception that occurs
            JOptionPane.showMessageDialog(this, "Exception Occurred: " + ex, "Exception", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            return false;
        } /* end of catch() */
        finally {
            //Restore cursor to display as default
            this.setCursor(Cursor.getDefaultCursor());

            //Insure that all streams are closed
            try {
                if(bufReader != null) bufReader.close();
                // Closing the writer again here is harmless once it was already closed.
                if(bufWriter != null) bufWriter.close();
            } /* end of try() */
            catch(IOException ioe) {
                ioe.printStackTrace();
            } /* end of catch() */
        } /* end of finally */
    } /* End of resourceSourceFile() */

    /**
     * Advances to the next checked file, skipping unchecked rows with one nested call per
     * consecutive unchecked row. Past the last row it disables the buttons, hides the table and
     * fires a data update. Literals are listed unchecked, in file order, with their quotes.
     */
    private void populateScreen() {
        //Clear the JTable model
        model.setNumRows(0);

        //Increase the current row pointer
        currentRow++;

        //We're out of rows - disable resource and skip buttons
        if(currentRow > fileNameModel.getRowCount() - 1) {
            //Disable buttons and set border text to note this step is complete
            btnResource.setEnabled(false);
            btnSelectAll.setEnabled(false);
            btnSkip.setEnabled(false);
            pnlCenter.setBorder(
                    BorderFactory.createCompoundBorder(
                    new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Source Code: Done"),
                    BorderFactory.createEmptyBorder(0, 10, 0, 10)));

            //Hide the table so user knows that this step is done
            tblList.setVisible(false);

            //Enable finish button
            super.fireWizardDataUpdate();
        } /* end of if() */
        //Display only source file names that is not to be excluded from resourcing
        else if(((Boolean)fileNameModel.getValueAt(currentRow, 0)).booleanValue()) {
            //Unselect the select all check box
            btnSelectAll.setSelected(false);

            //Get file name from current row of double column JTable model
            String sourceName = fileNameModel.getValueAt(currentRow, 1).toString();

            //Set title border to the file name
            pnlCenter.setBorder(
                    BorderFactory.createCompoundBorder(
                    new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Source Code: " + sourceName),
                    BorderFactory.createEmptyBorder(0, 10, 0, 10)));

            //File IO variables
            BufferedReader bufReader = null;

            // A read error is printed and leaves the rows found up to that point.
            try {
                //Set the FileReader to open up the source code file
                FileReader fileReader = new FileReader(AppHelper.getSourceCodeFile(sourceName));

                //Instantiate a new buffer to read thru affected file
                bufReader = new BufferedReader(fileReader);

                //Get the first line of source code
                String readln = bufReader.readLine();

                //Location of first double quote
                int start = 0, end;

                //Iterate over the line of source
                while(readln != null) {
                    //A double quote remains in this line, parse the string
                    if(readln.indexOf('"', start) > -1) {
                        //Get location of first double quote
                        start = readln.indexOf('"', start);

                        //Get location of second double quote
                        end = readln.indexOf('"', start + 1);

                        //A complete string was found
                        if(end > start) {
                            //Get String of text
                            String text = readln.substring(start, end + 1);

                            //The table data must be large as two quotes; hard-coded string can't be empty; may not already be resourced
                            if(text.length() > 2 && text.substring(1, text.length() - 1).trim().length() > 0 && (start < 14 ? true : !readln.substring(start - 14, start).equals("res.getString("))) {
                                //Add row to the JTabel model
                                model.addRow(new Object[]{new Boolean(false), text});
                            } /* end of if() */

                            //Read thru the remaining source code using a pointer
                            start = end + 1;
                        } /* end of if() */
                        else
                            start++;
                    } /* end of if() */
                    else  {
                         //The remaining code has not hard coded strings to resource
                        readln = bufReader.readLine();
                        // Each new line is searched from its first character.
                        start = 0;
                    } /* end of else */
                } /* end of while() */
            } /* end of try */
            //Catch any exception during the try block
            catch(Exception ex) {
                //Help debug and know when an exception occurred
                System.out.println("ResourceStep3.populateScreen()->");
                ex.printStackTrace();
            } /* End of catch() */
            finally {
                try {
                    if(bufReader != null)
                        bufReader.close();
                } /* end of try() */
                catch(IOException ioe) {
                    ioe.printStackTrace();
                } /* end of catch() */
            } /* end of finally() */

            //Instruct the JTable model to repaint its content
            tblList.repaint();
        } /* end of else if() */
        else
            //populateScreen() needs to be called again - recurse this method
            populateScreen();
    } /* End of populateScreen() */

    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //Instantiate swing components
        JScrollPane paneFiles = new JScrollPane();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");

        //Configure swing components
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setIcon(CMSImageIcons.getInstance().getRuleWizard());
        lblHeader.setText("Choose Which Strings to Resource:");

        lblInstruct.setText("Select any hard-coded strings that you want resourced.  Select 'Resource!' to execute resourcing on this file or select 'Skip' to goto the next file.");
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);

        pnlCenter.setBorder(
            BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Source Code File Name"),
                BorderFactory.createEmptyBorder(0, 10, 0, 10)));

        pnlCenter.setLayout(new GridBagLayout());
        pnlBufferLeft.setPreferredSize(new Dimension(30, 40));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));

        paneFiles.getViewport().setBackground(Color.white);
        btnResource.setMnemonic('R');
        btnResource.setText("Resource!");
        btnResource.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The screen advances only when the rewrite succeeded; after a failure the same
                // file stays shown.
                if(ResourceStep4.this.resourceSourceFile())
                    ResourceStep4.this.populateScreen();
            }
        });

        btnSkip.setMnemonic('S');
        btnSkip.setText("Skip");
        btnSkip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ResourceStep4.this.populateScreen();
            }
        });

        btnSelectAll.setMnemonic('A');
        btnSelectAll.setText("Select All");
        btnSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every row takes the toggle's new state; populateScreen clears the toggle for
                // each new file.
                for(int i = ResourceStep4.this.model.getRowCount() - 1; i >= 0; i--)
                    ResourceStep4.this.model.setValueAt(new Boolean(ResourceStep4.this.btnSelectAll.isSelected()), i, 0);
            }
        });

        //Add swing componets to the container of the Wizard Step
        this.add(pnlNorth, BorderLayout.NORTH);
        this.add(pnlCenter, BorderLayout.CENTER);

        pnlCenter.add(paneFiles, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -103, -232));

        pnlCenter.add(btnResource, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

        pnlCenter.add(btnSkip, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));

        // Select All sits in column 0 with all the horizontal weight, pushing Resource! and Skip
        // to the right.
        pnlCenter.add(btnSelectAll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));

        paneFiles.getViewport().add(tblList, null);

        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);

        //Configure the JTable
        tblList.setTableHeader(null);
        tblList.getColumnModel().getColumn(0).setMaxWidth(20);
        tblList.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer());
        tblList.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new CheckBoxRenderer()));
    } /* End of jbInit() */

    private class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        public CheckBoxRenderer() {
           this.setBackground(Color.white);
        } /* End of default constructor */

        /**
         * Column 0 cells must hold non-null Booleans or the cast and unboxing fail.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Boolean b = (Boolean)value;
            this.setSelected(b.booleanValue());
            return this;
        } /* End of getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
    } /* End of inner class CheckBoxRenderer */
} /* End of class ResourceStep4 */
