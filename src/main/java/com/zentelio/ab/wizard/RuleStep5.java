/*
 * Builds the wizard step where the user writes a rule description and a one-line rule name, and
 * shows the rule's fully qualified class name read-only. jbInit lays out a header with
 * instructions above a vertically flowing form, then attaches document listeners so each insert or
 * removal in the name or description field passes that field's whole current text to
 * fireWizardDataUpdate under RULE_NAME or RULE_DESC. start fills the class label from RULE_PACKAGE
 * and RULE_CLASSNAME, and isNextAllowed allows moving on only when both text fields are non-empty.
 */
package com.zentelio.ab.wizard;

import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleStep5 extends WizardStepPnl implements IWizardConstants {

    /**
     * Kept as fields rather than locals because the listeners, isNextAllowed and start read them
     * after construction.
     */
    JTextArea txtDesc = new JTextArea();
    JTextField fldName = new JTextField();
    /**
     * A label rather than a text field, so the class name is shown but cannot be edited; start
     * sets its text.
     */
    JLabel fldClass = new JLabel();

    public RuleStep5() {

        // An exception while building the panel is swallowed, so construction still returns a
        // panel, possibly only partly laid out.
        try {
            this.jbInit();
        }
        catch (Exception e) {}
    }

    private void jbInit() {

        BorderLayout layout1 = new BorderLayout();
        this.setLayout( layout1 );
        this.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        JLabel lblDesc = new JLabel();
        JLabel lblName = new JLabel();
        JScrollPane paneDesc = new JScrollPane();
        JLabel lblClass = new JLabel();
        // A disabled, non-opaque, non-editable text area acts as a word-wrapping multi-line label;
        // the disabled text colour set below keeps it in the header's colour instead of the greyed
        // disabled look.
        JTextArea lblInstruct = new JTextArea();
        JPanel pnlCenter = new JPanel();
        JPanel pnlNorth = new JPanel( new BorderLayout() );
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel( "Choose Desired Action:" );

        lblHeader.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );
        lblHeader.setIcon( CMSImageIcons.getInstance().getRuleWizard() );
        lblHeader.setText( "Provide a Description:" );
        lblInstruct.setText( "Provide a description of what this rule is intended to do or intended to prevent from happening.  Also, provide a one line summary of the description to give this rule a name." );
        lblInstruct.setLineWrap( true );
        lblInstruct.setWrapStyleWord( true );
        lblInstruct.setDisabledTextColor( lblHeader.getForeground() );
        lblInstruct.setEditable( false );
        lblInstruct.setOpaque( false );
        lblInstruct.setEnabled( false );
        // The empty border's negative top inset of 5 pulls the form fields closer to the titled
        // border's caption.
        pnlCenter.setBorder( BorderFactory.createCompoundBorder( new TitledBorder( BorderFactory.createLineBorder( Color.gray,
                1 ), "Enter Description" ), BorderFactory.createEmptyBorder( -5, 20, 0, 20 ) ) );
        pnlCenter.setLayout( new VerticalFlowLayout() );
        // The 30-pixel-wide left spacer indents the instruction text, and its 60-pixel height sets
        // a floor on the height of the north panel's middle row.
        pnlBufferLeft.setPreferredSize( new Dimension( 30, 60 ) );
        pnlBufferRight.setPreferredSize( new Dimension( 30, 10 ) );
        lblDesc.setDisplayedMnemonic( 'D' );
        lblDesc.setLabelFor( txtDesc );
        lblDesc.setText( "Rule Description:" );
        lblName.setDisplayedMnemonic( 'M' );
        lblName.setLabelFor( fldName );
        lblName.setText( "Rule Name:" );
        txtDesc.setLineWrap( true );
        txtDesc.setWrapStyleWord( true );
        txtDesc.setToolTipText( "Enter full description of rule's intent" );
        paneDesc.setPreferredSize( new Dimension( 417, 65 ) );
        lblClass.setLabelFor( fldClass );
        lblClass.setText( "Class Name:" );
        // Borrowing the text field's border makes the read-only class label look like the input
        // fields beside it.
        fldClass.setBorder( fldName.getBorder() );
        fldClass.setToolTipText( "Fully qualified class name of rule" );
        // A single space rather than empty text, so the label keeps a text line's height until
        // start fills it in.
        fldClass.setText( " " );
        fldName.setToolTipText( "Enter descriptive name for rule" );

        this.add( pnlCenter, BorderLayout.CENTER );

        pnlCenter.add( lblClass, null );
        pnlCenter.add( fldClass, null );
        pnlCenter.add( lblDesc, null );
        pnlCenter.add( paneDesc, null );
        // txtDesc sits in the scroll pane's viewport, so paneDesc's 417x65 preferred size, not the
        // amount of text, sets the space it takes in the form.
        paneDesc.getViewport().add( txtDesc, null );
        pnlCenter.add( lblName, null );
        pnlCenter.add( fldName, null );
        this.add( pnlNorth, BorderLayout.NORTH );
        pnlNorth.add( lblHeader, BorderLayout.NORTH );
        pnlNorth.add( pnlBufferLeft, BorderLayout.WEST );
        pnlNorth.add( pnlBufferRight, BorderLayout.EAST );
        pnlNorth.add( lblInstruct, BorderLayout.CENTER );

        // Both insert and remove send the full current text, so the latest event for a key always
        // carries the field's whole value, not the changed fragment.
        fldName.getDocument().addDocumentListener( new DocumentListener() {
            public void insertUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep5.this, 0, "RULE_NAME",
                        fldName.getText() ) );
            }
            public void removeUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep5.this, 0, "RULE_NAME",
                        fldName.getText() ) );
            }
            // Plain-text documents raise no attribute changes, so only inserts and removals carry
            // new text.
            public void changedUpdate( DocumentEvent e ) {}
        } );
        txtDesc.getDocument().addDocumentListener( new DocumentListener() {
            public void insertUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep5.this, 0, "RULE_DESC",
                        txtDesc.getText() ) );
            }
            public void removeUpdate( DocumentEvent e ) {
                fireWizardDataUpdate( new WizardDataEvent( RuleStep5.this, 0, "RULE_DESC",
                        txtDesc.getText() ) );
            }
            public void changedUpdate( DocumentEvent e ) {}
        } );

    }

    public int getStep() {
        return 5;
    }

    public boolean isNextAllowed() {
        // Whitespace counts as content: a name of one space and a description of one space let the
        // wizard go on.
        return ((fldName.getText().length() > 0) &&
                (txtDesc.getText().length() > 0));
    }

    public Dimension getPreferredSize() {
        return RuleWizard.PANEL_SIZE;
    }

    public void start( WizardData data ) {

        String rulePackage = (String)data.get( "RULE_PACKAGE" );
        String ruleClass = (String)data.get( "RULE_CLASSNAME" );

        // A missing package or class value appears as the text null in the label, for example
        // null.null when both are absent.
        fldClass.setText( rulePackage + "." + ruleClass );
        // Focus goes to the description, the first editable field in the form.
        txtDesc.requestFocus();
    }
}
