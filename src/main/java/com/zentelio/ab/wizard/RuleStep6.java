/*
 * Builds the wizard step where the user enters the message a rule returns on failure, optional
 * Java code for its decision logic, and an optional resource bundle for that message. jbInit
 * arranges a header over a GridBagLayout form and wires document listeners that pass the reason,
 * resource and code texts to fireWizardDataUpdate under RULE_REASON, RULE_RESOURCE and RULE_LOGIC.
 * The "..." button opens ResourcesDlg and copies its selection into the resource field, which in
 * turn fires that field's listener. start shows the rule name from RULE_NAME and turns the Class
 * array in RULE_METHOD_PARAMS into a param1=..., param2=... hint on the code label; only a
 * non-empty reason lets the wizard go on.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.resource.ResourcesDlg;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.TextFilter;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleStep6 extends WizardStepPnl implements IWizardConstants {

    /**
     * Rewritten by start to include the rule name, so it is a field; its initial text only fills
     * the space before start runs.
     */
    JLabel lblName = new JLabel();
    JTextField fldReason = new JTextField();
    /**
     * A field so start can replace its text with the parameter hint built from the selected
     * method's parameter types.
     */
    JLabel lblCode = new JLabel();
    /**
     * Its starting text is set before the RULE_LOGIC listener is attached, so that default fires
     * no event; RULE_LOGIC only reaches the data after the user edits the code.
     */
    JTextArea txtCode = new JTextArea();
    /**
     * Filled by typing or by the button below; either way its listener reports the text as
     * RULE_RESOURCE.
     */
    JTextField fldResource = new JTextField();
    JButton btnResource = new JButton();

    public RuleStep6() {

        try {
            this.jbInit();
        }
        catch (Exception e) {}
    }

    private void jbInit() {

        BorderLayout layout1 = new BorderLayout();
        this.setLayout( layout1 );
        this.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        JLabel lblReason = new JLabel();
        JScrollPane paneCode = new JScrollPane();
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel( new BorderLayout() );
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblResource = new JLabel();
        JLabel lblHeader = new JLabel( "Choose Desired Action:" );

        lblHeader.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );
        lblHeader.setIcon( CMSImageIcons.getInstance().getRuleWizard() );
        lblHeader.setText( "Provide Rule Reason:" );
        lblInstruct.setText( "In most cases, the user will be presented with a message as to why a function can not be performed.  The rule needs to return that message as a string.  Optionally, enter any decision-making logic as Java code now." );
        lblInstruct.setLineWrap( true );
        lblInstruct.setWrapStyleWord( true );
        lblInstruct.setDisabledTextColor( lblHeader.getForeground() );
        lblInstruct.setEditable( false );
        lblInstruct.setOpaque( false );
        lblInstruct.setEnabled( false );
        pnlCenter.setBorder( BorderFactory.createCompoundBorder( new TitledBorder( BorderFactory.createLineBorder( Color.gray,
                1 ), "Enter Rule Reason" ), BorderFactory.createEmptyBorder( -5, 20, 0, 20 ) ) );
        // Seven rows, 0 to 6, all spanning both columns except the last, where the resource field
        // and the button share row 6.
        pnlCenter.setLayout( new GridBagLayout() );
        pnlBufferLeft.setPreferredSize( new Dimension( 30, 60 ) );
        pnlBufferRight.setPreferredSize( new Dimension( 30, 10 ) );
        lblName.setText( "Rule Name:" );
        lblReason.setDisplayedMnemonic( 'R' );
        lblReason.setLabelFor( fldReason );
        lblReason.setText( "Reason:" );
        lblCode.setDisplayedMnemonic( 'T' );
        lblCode.setLabelFor( txtCode );
        lblCode.setText( "Optional Code:  e.g. \"if (name.length() == 0)\"" );
        txtCode.setToolTipText( "Enter un-commented Java code if desired" );
        // The default text begins with //, so if it is left unchanged and spliced into the
        // generated source it stays a Java comment.
        txtCode.setText( "//ex. if (name.length() == 0)" );
        paneCode.setPreferredSize( new Dimension( 419, 50 ) );
        fldReason.setToolTipText( "Enter a message to display upon rule failure" );
        lblResource.setDisplayedMnemonic( 'B' );
        lblResource.setText( "Resource to this Bundle:" );
        btnResource.setText( "..." );
        // Reads the selection once setVisible returns; a null selection clears the field to an
        // empty string, which still fires its removal event.
        btnResource.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                ResourcesDlg dlg = new ResourcesDlg( null );

                dlg.setVisible( true );
                fldResource.setText( dlg.getSelection() != null ? dlg.getSelection() :
                    "" );
            }
        } );
        paneCode.getViewport().add( txtCode, null );

        this.add( pnlCenter, BorderLayout.CENTER );

        // An ipadx of 355 widens the name label so the longer text start puts there has room
        // without resizing the column.
        pnlCenter.add( lblName,
                       new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 5, 5, 0, 5 ), 355,
                                               0 ) );
        pnlCenter.add( lblCode,
                       new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        // The code pane alone has weighty 1.0, so it takes all the extra vertical space while the
        // other rows keep their preferred heights.
        pnlCenter.add( paneCode,
                       new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets( 0, 5, 0, 5 ), 0, 0 ) );
        pnlCenter.add( lblReason,
                       new GridBagConstraints( 0, 3, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        pnlCenter.add( fldReason,
                       new GridBagConstraints( 0, 4, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets( 0, 5, 0, 5 ), 0, 3 ) );
        pnlCenter.add( lblResource,
                       new GridBagConstraints( 0, 5, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        // weightx 1.0 with HORIZONTAL fill lets the resource field stretch across column 0 while
        // the button in column 1 keeps its size.
        pnlCenter.add( fldResource,
                       new GridBagConstraints( 0, 6, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets( 0, 5, 5, 0), 0, 3 ) );
        // Negative internal padding of -17 and -4 shrinks the button below its preferred size so
        // the "..." button stays small next to the field.
        pnlCenter.add( btnResource,
                       new GridBagConstraints( 1, 6, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets( 0, 5, 5, 5 ), -17, -4 ) );
        this.add( pnlNorth, BorderLayout.NORTH );
        pnlNorth.add( lblHeader, BorderLayout.NORTH );
        pnlNorth.add( pnlBufferLeft, BorderLayout.WEST );
        pnlNorth.add( pnlBufferRight, BorderLayout.EAST );
        pnlNorth.add( lblInstruct, BorderLayout.CENTER );

        // The document is swapped before the listener is added; a listener registered earlier
        // would stay on the discarded document and never hear the reason field.
        fldReason.setDocument( new TextFilter("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ") );
        fldReason.getDocument().addDocumentListener( new DocumentListener() {
            public void insertUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_REASON",
                        fldReason.getText() ) );
            }
            public void removeUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_REASON",
                        fldReason.getText() ) );
            }
            public void changedUpdate( DocumentEvent e ) {}
        } );
        // Also fires when the button sets the text, because setText replaces the content through
        // insert and remove events.
        fldResource.getDocument().addDocumentListener( new DocumentListener() {
            public void insertUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_RESOURCE",
                        fldResource.getText() ) );
            }
            public void removeUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_RESOURCE",
                        fldResource.getText() ) );
            }
            public void changedUpdate( DocumentEvent e ) {}
        } );
        txtCode.getDocument().addDocumentListener( new DocumentListener() {
            public void insertUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_LOGIC",
                        txtCode.getText() ) );
            }
            public void removeUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep6.this, 0, "RULE_LOGIC",
                        txtCode.getText() ) );
            }
            public void changedUpdate( DocumentEvent e ) {}
        } );

    }

    public int getStep() { return 6; }

    /**
     * Only the reason is required; code and resource may stay empty.
     */
    public boolean isNextAllowed() {
        return ((fldReason.getText().length() > 0));
    }

    public Dimension getPreferredSize() {
        return RuleWizard.PANEL_SIZE;
    }

    public void start( WizardData data ) {

        // If RULE_NAME is absent the label reads "Rule Name:  null".
        lblName.setText( "Rule Name:  " + data.get( "RULE_NAME" ) );
        StringBuffer buf = new StringBuffer( "Optional Code: " );
        // When no parameter types were stored the label keeps just the "Optional Code: " prefix.
        Class[] params = (Class[])(Class[])data.get( "RULE_METHOD_PARAMS" );

        if (params != null) {
            buf.append( "(" );
            // Example: for two parameter types whose AppHelper.getClassName results are A and B,
            // the loop builds "Optional Code: (param1=a, param2=b)".
            for (int i = 0; i < params.length; i++) {
                buf.append( "param" );
                buf.append( i + 1 );
                buf.append( "=" );
                buf.append( AppHelper.getClassName( params[i].getName() ).
                            toLowerCase() );
                // A separator goes after every entry but the last, so there is no trailing comma.
                if (i < params.length - 1)
                    buf.append( ", " );
            }
            buf.append( ")" );
        }
        lblCode.setText( buf.toString() );
        // Focus goes to the reason field, the one value this step requires.
        fldReason.requestFocus();
    }
}
