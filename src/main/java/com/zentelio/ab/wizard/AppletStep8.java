/*
 * Final step of the applet wizard: it shows a summary of the pending add, remove or move, and on
 * Finish it carries that action out. start copies the parent and child applet names from the
 * shared WizardData into cached fields, and finish later uses those fields together with the STEP1
 * decision from the same data. Removal runs before addition, so a move first deletes the old
 * connection and then adds the new one. Each branch updates the connection model, rewrites the
 * menu XML files, and regenerates the parent's state source through StateGen. It then patches the
 * return statements in that source, saves it and compiles it. Progress is appended to the
 * instruction text area, and any compile output captured from System.err is shown in a dialog and
 * ends the step with false.
 */
package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.TextAreaDlg;
import com.zentelio.ab.applet.StateGen;
import com.zentelio.ab.menu.MenuOptionPnl;
import com.zentelio.ab.menu.MenuPnl;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardStepPnl;
import com.zentelio.cr.xml.MenuOptionXML;
import com.zentelio.cr.xml.MenuXML;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;

public class AppletStep8 extends WizardStepPnl implements IWizardConstants{
    /**
     * Used by jbInit, start and finish: it first holds the summary and then the running progress
     * log. It is disabled and not editable so it reads like a label, and its disabled text color
     * is set to the header's foreground.
     */
    JTextArea lblInstruct = new JTextArea();

    // cached variables
    private String parentDelete;
    /**
     * childDelete pairs with parentDelete; both are read in start and used only by the remove
     * branch of finish.
     */
    private String childDelete;
    /**
     * parentAdd and childAdd are passed to Class.forName in finish, so they must hold fully
     * qualified class names of loadable classes.
     */
    private String parentAdd;
    private String childAdd;

    /**
     * The layout is built once here; the instruction text set in jbInit is replaced each time
     * start runs.
     */
    public AppletStep8() {
        try {
            jbInit();
        } catch (Exception ex) {
        }
    }


    /**
     * Builds a north panel with the header above the instruction area, flanked by 30-pixel-wide
     * spacer panels; the center of this panel is left empty.
     */
    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel pnlNorth = new JPanel(new BorderLayout());
        JPanel pnlBufferLeft = new JPanel();
        JPanel pnlBufferRight = new JPanel();
        JLabel lblHeader = new JLabel("Choose Desired Action:");
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());
        // Overwrites the text passed to the constructor, so the header reads "Complete Wizard:".
        lblHeader.setText("Complete Wizard:");
        lblInstruct.setText("The Applet Wizard will do this:\nPress 'Finish' to complete.");
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setEnabled(false);
        // Under BorderLayout, the left spacer's preferred height of 200 pixels makes the north
        // panel at least that tall below the header, which leaves room for the log text.
        pnlBufferLeft.setPreferredSize(new Dimension(30, 200));
        pnlBufferRight.setPreferredSize(new Dimension(30, 10));

        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlBufferLeft, BorderLayout.WEST);
        pnlNorth.add(pnlBufferRight, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

    /**
     * Reports this panel as step 8, the last of the eight steps that AppletWizard adds.
     */
    public int getStep() {
        return 8;
    }

    /**
     * Next is always disallowed and Finish always allowed, so finish is the only way forward from
     * here.
     */
    public boolean isNextAllowed() {
        return false;
    }

    public boolean isFinishAllowed() {
        return true;
    }

    /**
     * Returns true after every selected branch completes. It returns false when a compile writes
     * anything to System.err or when an exception is thrown. The cursor is reset in finally on
     * every exit.
     */
    public boolean finish(WizardData data) {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int connect = -1;
        File file = null;
        FileWriter writer = null;
        String xml = null;
        StringBuffer sourceCode = null;
        Class cls = null;
        StateGen gen = null;
        // The original stream is kept so that the catch block can restore it if an exception is
        // thrown while System.err is redirected.
        PrintStream sysErr = System.err;
        try {
            // If no STEP1 value is present, decision.equals throws, and the catch block below
            // reports the error.
            Object decision = data.get(STEP1);
            // Delete applet 1st, then add
            if (decision.equals(REMOVE_APPLET) || decision.equals(MOVE_APPLET)) {
                // Delete connection, delete option from menu; create state and compile.
                lblInstruct.setText("Removing applet...\n\n");
                // remove child from parent, reading its connection index first
                connect = ModelEngine.getConnectIndex(parentDelete, childDelete);
                ModelEngine.deleteConnect(parentDelete, childDelete);
                lblInstruct.append("Deleted child applet: " + childDelete + "\n");
                // remove menu option button
                Object obj = data.get(REMOVE_CHILD_FROM_BUTTON);
                // Only a CMSMenuOption stored under REMOVE_CHILD_FROM_BUTTON triggers the menu
                // change; a null or any other value skips straight to regenerating the state.
                if (obj instanceof CMSMenuOption) {
                    CMSMenu newMenu = (CMSMenu)data.get(REMOVE_FROM_MENU);
                    newMenu.removeOption((CMSMenuOption)obj);
                    // add to model to update
                    int row = MenuPnl.modelMenu.findCMSMenu(newMenu);
                    // A row of -1 leaves the model untouched, yet menu.xml is still rewritten from
                    // the model's current contents.
                    if (row > -1)
                        MenuPnl.modelMenu.setElementAt(newMenu, row);
                    // write menu XML
                    file = new File(FileMgr.getLocalFile("xml", "menu.xml"));
                    // The whole menu model is serialized, so menu.xml is overwritten with every
                    // menu, not only the edited one.
                    xml = new MenuXML().toXML(MenuPnl.modelMenu.toArray());
                    writer = new FileWriter(file);
                    writer.write(xml);
                    writer.close();
                    lblInstruct.append("Updated Menu XML file...\n");
                }
                // Create new state
                cls = Class.forName(parentDelete);
                // The parent's state is regenerated with an empty option array; the patch below
                // then relies on the text StateGen produces.
                gen = new StateGen(cls, new CMSMenuOption[0]);
                sourceCode = new StringBuffer(gen.toString());
                // At -1 the generated source is saved unchanged.
                if (connect > -1) {
                    // replace delete branch
                    String text = sourceCode.toString();
                    // Finds the first "return <connect>" written with one space, then with two;
                    // for connect 3 it searches "return 3", then "return  3".
                    int index = text.indexOf("return " + connect);
                    if (index == -1) index = text.indexOf("return  " + connect);
                    if (index > -1)
                        sourceCode.replace(index, text.indexOf(";", index), "return -1");
                }
                lblInstruct.append("Generated state for: " + parentDelete + "\n");
                // save state source
                file = AppHelper.getSourceCodeFile(parentDelete + "_State");
                writer = new FileWriter(file);
                writer.write(sourceCode.toString());
                writer.close();
                lblInstruct.append("Saved state source file...\n");

                // Compile, capturing error output
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PrintStream old_err = System.err;
                // Everything the compile writes to System.err goes into the buffer, and any
                // non-empty output counts as a failure.
                System.setErr(new PrintStream(out));
                AppHelper.compile(file.getAbsolutePath());
                String error = out.toString();
                if (error.length() > 0) {
                    // System.err is restored before the dialog appears. Returning false here also
                    // skips the add branch, even for a move.
                    System.setErr(old_err);
                    TextAreaDlg dlg = new TextAreaDlg(null, "Error", error);
                    dlg.setVisible(true);
                    return false;
                }
                System.setErr(old_err);
                lblInstruct.append("Compile state source code...\n");
            }
            // Add applet last
            if (decision.equals(ADD_APPLET) || decision.equals(MOVE_APPLET)) {
                // Add connection, replace options in menu, update resource bundle, create state and compile.
                lblInstruct.setText("Adding applet...\n\n");

                // connect child to parent
                int connection = ModelEngine.addConnect(parentAdd, childAdd);
                lblInstruct.append("Added child applet: " + childAdd + "\n");

                // save menu option model to xml
                file = new File(FileMgr.getLocalFile("xml", "menuoption.xml"));
                // Every option in the option model is serialized, so menuoption.xml is rewritten
                // whole.
                xml = new MenuOptionXML().toXML(MenuOptionPnl.modelOption.getAllOptions());
                writer = new FileWriter(file);
                writer.write(xml);
                writer.close();
                lblInstruct.append("Updated Menu Option XML file...\n");

                // The menu that received the new button is written back at its row in the model,
                // then the whole menu model is saved.
                CMSMenu newMenu = (CMSMenu)data.get(ADD_TO_MENU);
                int row = MenuPnl.modelMenu.findCMSMenu(newMenu);
                if (row > -1)
                    MenuPnl.modelMenu.setElementAt(newMenu, row);
                // write menu XML
                file = new File(FileMgr.getLocalFile("xml", "menu.xml"));
                xml = new MenuXML().toXML(MenuPnl.modelMenu.toArray());
                writer = new FileWriter(file);
                writer.write(xml);
                writer.close();
                lblInstruct.append("Updated Menu XML file...\n");

                // Generate parent state, point the button's branch at the new connection, write, and compile.
                cls = Class.forName(parentAdd);
                // Unlike the removal path, the parent's state is generated with every option of
                // the target menu.
                gen = new StateGen(cls, newMenu.getAllOptions());
                sourceCode = new StringBuffer(gen.toString());

                CMSMenuOption option = (CMSMenuOption)data.get(ASSIGN_CHILD_TO_BUTTON);
                // find first return after method's name
                String text = sourceCode.toString();
                // The button's handler is found by its "public int <command> " signature, as
                // StateGen writes it. The first "return" after that point is used only if it comes
                // before the next "public int" method. Otherwise that method's "throw new
                // StateException" statement is replaced. With connection 2, the statement becomes
                // "return 2".
                int thisMethod = text.indexOf("public int " + option.getCommand() + " ");
                // Searching from thisMethod + 1 skips the handler's own signature; -1 means the
                // handler is the last "public int" method. If the signature is absent, thisMethod
                // is -1 and every search starts at the beginning of the text.
                int nextMethod = text.indexOf("public int ", thisMethod + 1);
                int returnIndex = text.indexOf("return", thisMethod);
                // verify we are in correct method
                if ((returnIndex > nextMethod && nextMethod != -1) || returnIndex == -1) {
                    returnIndex = text.indexOf("throw new StateException", thisMethod);
                }
                // The replaced span stops before the semicolon, so the original semicolon stays
                // after the new return statement.
                int end = text.indexOf(";", returnIndex);
                sourceCode.replace(returnIndex, end, "return " + connection);

                lblInstruct.append("Generated state for: " + parentAdd + "\n");

                // Save parent
                file = AppHelper.getSourceCodeFile(parentAdd + "_State");
                writer = new FileWriter(file);
                writer.write(sourceCode.toString());
                writer.close();
                lblInstruct.append("Saved parent state source file...\n");

                // Compile, capturing error output
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PrintStream old_err = System.err;
                System.setErr(new PrintStream(out));
                AppHelper.compile(file.getAbsolutePath());
                String error = out.toString();
                if (error.length() > 0) {
                    System.setErr(old_err);
                    TextAreaDlg dlg = new TextAreaDlg(null, "Error", error);
                    dlg.setVisible(true);
                    // A failed parent compile ends the step before the child state is generated or
                    // the resource bundle is touched.
                    return false;
                }
                System.setErr(old_err);

                // now save child if it is new
                file = AppHelper.getSourceCodeFile(childAdd + "_State");
                // Only a child with no existing state source is generated and compiled; an
                // existing child file is left as it is.
                if (!file.exists()) {
                    cls = Class.forName(childAdd);
                    gen = new StateGen(cls, new CMSMenuOption[0]);
                    sourceCode = new StringBuffer(gen.toString());
                    lblInstruct.append("Generated state for: " + childAdd + "\n");
                    writer = new FileWriter(file);
                    writer.write(sourceCode.toString());
                    writer.close();
                    lblInstruct.append("Saved child state source file...\n");

                    // Compile
                    out = new ByteArrayOutputStream();
                    old_err = System.err;
                    System.setErr(new PrintStream(out));
                    AppHelper.compile(file.getAbsolutePath());
                    error = out.toString();
                    if (error.length() > 0) {
                        System.setErr(old_err);
                        TextAreaDlg dlg = new TextAreaDlg(null, "Error", error);
                        dlg.setVisible(true);
                        return false;
                    }
                }
                // Restores the stream saved before the latest redirect. When the child file
                // already existed, System.err was already restored, so this changes nothing.
                System.setErr(old_err);
                lblInstruct.append("Compile state source code...\n");

                // update the resource bundle: event type 102 for the button's row in the menu
                // option model
                int optionRow = MenuOptionPnl.modelOption.findCMSMenuOption(option);
                if (optionRow > -1)
                    MenuOptionPnl.modelOption.fireUpdateResourceRequest(new TableModelEvent(MenuOptionPnl.modelOption, optionRow, optionRow, 0, 102));
                // The recompile request is made even when the option has no row in the model, in
                // which case the resource update above was skipped.
                MenuOptionPnl.modelOption.fireRecompileRequest();
                lblInstruct.append("Updated resource bundle...\n");
            }
            // Also reached when the decision matches none of the three actions: both branches are
            // skipped and the step still returns true.
            lblInstruct.append("\nApplet Wizard finished!");
            return true;
        } catch (Exception ex) {
            // An exception thrown during a compile could leave System.err pointing at the buffer,
            // so the original is restored before the stack trace is printed.
            System.setErr(sysErr);
            ex.printStackTrace();
            lblInstruct.append("Error occured!  Process halted.");
            JOptionPane.showMessageDialog(this, "Exception: " + ex.getMessage(), "Error",
                                                            JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
            // Closing a writer again after its explicit close has no effect; this close matters
            // when an exception is thrown between opening a writer and closing it.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Dimension getPreferredSize() {
        // Shares the single panel size constant defined by the wizard launcher.
        return AppletWizard.PANEL_SIZE;
    }

    /**
     * Caches the four applet names and rebuilds the summary text. A move is described with the add
     * names only, because the child ends up under parentAdd. An unrecognized decision shows only
     * the Finish prompt, and a missing STEP1 value throws here, since this method catches nothing.
     */
    public void start(WizardData data) {
        // initialize local variables
        parentDelete = (String)data.get(PARENT_DELETE_APPLET);
        childDelete = (String)data.get(CHILD_DELETE_APPLET);
        parentAdd = (String)data.get(PARENT_ADD_APPLET);
        childAdd = (String)data.get(CHILD_ADD_APPLET);

        lblInstruct.setText("");
        Object decision = data.get(STEP1);
        if (decision.equals(IWizardConstants.ADD_APPLET)) {
            lblInstruct.append("The Applet Wizard is now ready to add the applet...\n");
            lblInstruct.append(childAdd + "\n");
            lblInstruct.append("to\n");
            lblInstruct.append(parentAdd + "\n");
        } else
        if (decision.equals(IWizardConstants.REMOVE_APPLET)) {
            lblInstruct.append("The Applet Wizard is now ready to remove the applet...\n");
            lblInstruct.append(childDelete + "\n");
            lblInstruct.append("from\n");
            lblInstruct.append(parentDelete + "\n");
        } else
        if (decision.equals(IWizardConstants.MOVE_APPLET)) {
            lblInstruct.append("The Applet Wizard is now ready to move the applet...\n");
            lblInstruct.append(childAdd + "\n");
            lblInstruct.append("to\n");
            lblInstruct.append(parentAdd + "\n");
        }
        lblInstruct.append("\n");
        lblInstruct.append("Press 'Finish' to complete.\n");
        lblInstruct.append("\n");
    }

}
