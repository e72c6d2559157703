/*
 * Shows a summary of the collected wizard values and, on Finish, generates, saves, compiles and
 * registers the rule class. start copies the package, class, name, description and target Method
 * out of the WizardData into fields and writes them into the instruction area. finish feeds those
 * fields to RuleGen, splices the reason and optional logic into the generated text, writes it to
 * the file AppHelper picks, and compiles it while capturing System.err. Any compiler output stops
 * the wizard with an error dialog; otherwise the rule is registered with RuleEngine and, when a
 * resource bundle was chosen, the reason is saved into each of its I18nPnls.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.TextAreaDlg;
import com.zentelio.ab.resource.I18nPnl;
import com.zentelio.ab.resource.ResourcePnl;
import com.zentelio.ab.rule.RuleGen;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RuleStep7 extends WizardStepPnl implements IWizardConstants {

    /**
     * Shared by jbInit, start and finish: start writes the summary into it and finish appends a
     * line for each completed stage, so it doubles as a progress log.
     */
    JTextArea lblInstruct = new JTextArea();

    // instance variables for method assignment
    private String objectPackage;
    /**
     * All these fields are filled only by start and read by finish, so start must run before
     * finish.
     */
    private String objectClass;
    private String rulePackage;
    private String ruleClassname;
    private String ruleName;
    private String ruleDesc;
    /**
     * The target method; its name goes into the summary and into RuleEngine.addRule.
     */
    private Method method;

    public RuleStep7() {

        try {
            this.jbInit();
        }
        catch (Exception e) {}
    }

    private void jbInit() {

        BorderLayout layout1 = new BorderLayout();
        this.setLayout( layout1 );
        this.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        JPanel pnlNorth = new JPanel( new BorderLayout() );
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel( "Choose Desired Action:" );

        lblHeader.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );
        lblHeader.setIcon( CMSImageIcons.getInstance().getRuleWizard() );
        lblHeader.setText( "Complete Wizard:" );
        lblInstruct.setText( "The Rule Wizard will do this:\nPress 'Finish' to complete." );
        lblInstruct.setLineWrap( true );
        lblInstruct.setWrapStyleWord( true );
        lblInstruct.setDisabledTextColor( lblHeader.getForeground() );
        lblInstruct.setEditable( false );
        lblInstruct.setOpaque( false );
        lblInstruct.setEnabled( false );
        pnlBufferLeft.setPreferredSize( new Dimension( 30, 200 ) );
        pnlBufferRight.setPreferredSize( new Dimension( 30, 10 ) );
        this.add( pnlNorth, BorderLayout.NORTH );
        pnlNorth.add( lblHeader, BorderLayout.NORTH );
        pnlNorth.add( pnlBufferLeft, BorderLayout.WEST );
        pnlNorth.add( pnlBufferRight, BorderLayout.EAST );
        pnlNorth.add( lblInstruct, BorderLayout.CENTER );

    }

    public int getStep() {
        return 7;
    }

    public boolean isNextAllowed() {
        // The last step: moving on is never allowed, only finishing.
        return false;
    }

    public boolean isFinishAllowed() { return true; }

    public boolean finish( WizardData data ) {

        // The wait cursor is reset in the finally block, so every return path, including the
        // compile-error return, restores the default cursor.
        this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        String fullyQualityClassName = rulePackage + "." + ruleClassname;

        lblInstruct.setText( "Creating rule: " + fullyQualityClassName + "...\n" );
        try {
            // generate source code from selected properties
            Class cls = Class.forName( objectPackage + "." + objectClass );
            RuleGen gen = new RuleGen( cls, method,
                                       rulePackage, ruleClassname, ruleName, ruleDesc );
            StringBuffer sourceCode = new StringBuffer( gen.toString() );

            lblInstruct.append( "generated source code...\n" );

            String strCode = sourceCode.toString();
            // The search for the RulesInfo return starts from the execute method, so an earlier
            // occurrence elsewhere in the generated text is skipped.
            int index = strCode.indexOf( "private RulesInfo execute(" );

            // "return new RulesInfo(" is 21 characters long, so index plus 21 is the position just
            // after the opening parenthesis, where the quoted reason is inserted.
            index = strCode.indexOf( "return new RulesInfo()", index );
            // The reason is read here and reused below as both resource key and value.
            String reason = ((String)data.get( "RULE_REASON" ));

            // put the quoted reason between the RulesInfo constructor parentheses
            sourceCode.insert( index + 21, "\"" + reason + "\"" );
            // The marker comment "// place business logic here" is 28 characters long, so
            // replacing from index to index plus 28 swaps exactly that text for the user's code.
            if (data.get( "RULE_LOGIC" ) != null) {
                index = strCode.indexOf( "// place business logic here" );
                sourceCode.replace( index, index + 28,
                                    data.get( "RULE_LOGIC" ).toString() );
            }

            // store to source code
            File file = AppHelper.getSourceCodeFile( fullyQualityClassName );
            // Creates any missing package directories so the writer can open the file.
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter( file );

            writer.write( sourceCode.toString() );
            writer.close();
            lblInstruct.append( "saved source code file...\n" );

            // compile source code, capturing compiler errors from System.err
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // System.err is redirected into a buffer for the compile call so compiler messages can
            // be shown in a dialog instead of the console.
            PrintStream oldErr = System.err;

            System.setErr( new PrintStream( out ) );
            try {
                AppHelper.compile( file.getAbsolutePath() );
            }
            finally {
                // Restoring in finally means an exception from compile still puts the original
                // error stream back.
                System.setErr( oldErr );
            }
            String error = out.toString();

            // Any text at all written to the error stream during compilation counts as failure,
            // and the rule is neither registered nor added to a resource bundle.
            if (error.length() > 0) {
                System.setErr( oldErr );
                TextAreaDlg dlg = new TextAreaDlg( null, "Error", error );

                dlg.setVisible( true );
                return false;
            }
            System.setErr( oldErr );
            lblInstruct.append( "compiled source code...\n" );

            // assign rule to method
            RuleEngine.addRule( cls.getName(), this.method.getName(),
                                fullyQualityClassName );
            // Reached only after a compile with no error output; the rule class is registered
            // against the target class name and method name.
            lblInstruct.append( "assigned rule to method...\n" );

            String resource = (String)data.get( "RULE_RESOURCE" );

            // A null or empty resource skips the bundle update; the progress line below is still
            // appended.
            if ((resource != null) && (resource.length() > 0)) {
                I18nPnl[] pnls = ResourcePnl.getI18nPnls( resource );

                for (int i = 0; i < pnls.length; i++) {
                    // The reason serves as both key and value, then each panel is compiled after
                    // saving.
                    pnls[i].replaceKeyValuePairAndSave( reason, reason );
                    pnls[i].compile();
                }
            }
            lblInstruct.append( "updated resource bundle...\n" );
            lblInstruct.append( "\nRule Wizard finished!" );
            return true;

        }
        catch (Exception ex) {
            // Any exception in the steps above stops the process, shows its message in a dialog
            // and leads to the final return false.
            ex.printStackTrace();
            this.lblInstruct.append( "Error occured!  Process halted." );
            JOptionPane.showMessageDialog( this, "Exception: " + ex.getMessage(),
                                           "Error", JOptionPane.ERROR_MESSAGE );
        }
        finally {
            this.setCursor( Cursor.getDefaultCursor() );
        }
        return false;
    }

    public Dimension getPreferredSize() {
        return RuleWizard.PANEL_SIZE;
    }

    /**
     * Must be called before finish; RULE_METHOD has to be present, because its name is read while
     * building the summary.
     */
    public void start( WizardData data ) {

        this.objectPackage = (String)data.get( "OBJECT_PACKAGE" );
        this.objectClass = (String)data.get( "RULE_OBJECT" );
        this.rulePackage = (String)data.get( "RULE_PACKAGE" );
        this.ruleClassname = (String)data.get( "RULE_CLASSNAME" );
        this.ruleName = (String)data.get( "RULE_NAME" );
        this.ruleDesc = (String)data.get( "RULE_DESC" );
        this.method = (Method)data.get( "RULE_METHOD" );

        // Clears the text so going back and returning to this step does not stack a second summary
        // on the first.
        lblInstruct.setText( "" );
        lblInstruct.append( "The Rule Wizard is now ready to create and assign rule:\n" );
        lblInstruct.append( "Name:\n\t" + this.ruleName + "\n" );
        lblInstruct.append( "Classname:\n\t" + rulePackage + "." + ruleClassname +
                            "\n" );
        lblInstruct.append( "Assign to:\n\t" + objectPackage + "." + objectClass +
                            "\n" );
        lblInstruct.append( "On Method:\n\t" + this.method.getName() + "\n" );
        lblInstruct.append( "\n" );
        lblInstruct.append( "Press 'Finish' to complete.\n" );
        lblInstruct.append( "\n" );
    }
}
