package com.zentelio.ab.wizard;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.applet.AppletSourceThread;
import com.zentelio.ab.applet.ISourceListener;
import com.zentelio.ab.menu.MenuModel;
import com.zentelio.ab.menu.MenuOptionModel;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.appmgr.state.ModelEngine;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.wizard.WizardData;
import com.zentelio.cr.swing.wizard.WizardDataEvent;
import com.zentelio.cr.swing.wizard.WizardStepPnl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Wizard step where the user picks the button on the parent's menu that leads to the child being
 * removed. It implements ISourceListener so that AppletSourceThread can send back the menus found
 * in the parent's source.
 */
public class AppletStep4
    extends WizardStepPnl
    implements IWizardConstants, ISourceListener {

    /**
     * Both stay empty until start() finds PARENT_DELETE_APPLET in the wizard data.
     */
    private String childApplet = "";
    private String parentApplet = "";

    JPanel pnlCenter = new JPanel(new BorderLayout());
    JTextArea lblInstruct = new JTextArea();
    JLabel lblHeader = new JLabel();
    JPanel pnlButtons = new JPanel();
    JPanel pnlList = new JPanel();
    JPanel pnlNorth = new JPanel(new BorderLayout());
    JButton btnClear = new JButton();
    JButton btnFind = new JButton();
    MenuModel modelMenu = new MenuModel();
    JList lstMenu = new JList(modelMenu);
    JScrollPane paneList = new JScrollPane(lstMenu);
    MenuOptionModel modelOpt = new MenuOptionModel();
    JTable tblOpt = new JTable(modelOpt);
    JScrollPane paneTable = new JScrollPane(tblOpt);
    JLabel lblParent = new JLabel();

    public AppletStep4()
    {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit()
    {
        // outer container
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.setLayout(new BorderLayout());
        // side spacers
        JPanel pnlWest = new JPanel();
        JPanel pnlEast = new JPanel();
        // header
        lblHeader.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        lblHeader.setText(
            "Select Button to Remove:");
        lblHeader.setIcon(CMSImageIcons.getInstance().getAppletWizard());
        // instructions
        lblInstruct.setLineWrap(true);
        lblInstruct.setWrapStyleWord(true);
        // The text area is disabled so it cannot be focused or edited. Using the header's colour
        // as the disabled colour keeps it from looking greyed out.
        lblInstruct.setDisabledTextColor(lblHeader.getForeground());
        lblInstruct.setEditable(false);
        lblInstruct.setOpaque(false);
        lblInstruct.setBorder(null);
        lblInstruct.setEnabled(false);
        lblInstruct.setText(
            "If you want the wizard to remove the button that takes you to the child applet from the menu on the parent screen, select that button now.  Be aware that that other screens that use the same menu will also no longer display that button.");
        // main panel
        pnlCenter.setBorder(
            BorderFactory.createCompoundBorder(
                new TitledBorder(
                    BorderFactory.createLineBorder(Color.gray, 1),
                    "Pick Button"),
                BorderFactory.createEmptyBorder(0, 10, 0, 10)));
        pnlWest.setPreferredSize(new Dimension(30, 50));
        pnlEast.setPreferredSize(new Dimension(30, 50));
        btnClear.setToolTipText("Cancel selection of button to delete");
        btnClear.setMnemonic('S');
        btnClear.setText("Clear Select");
        btnClear.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    btnClear_actionPerformed(e);
                }
        });
        btnFind.setToolTipText("Let wizard decide which button to remove");
        btnFind.setMnemonic('A');
        btnFind.setText("Auto Find");
        btnFind.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    btnFind_actionPerformed(e);
                }
        });
        // list of menus
        lstMenu.setToolTipText("All menus found within parent");
        lstMenu.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        lstMenu.addListSelectionListener(
            new javax.swing.event.ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    lstMenu_valueChanged(e);
                }
        });
        // table of options
        tblOpt.setToolTipText(
            "Buttons displayed by the selected menu");
        tblOpt.setTableHeader(null);
        tblOpt.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        tblOpt.getSelectionModel().addListSelectionListener(
            new javax.swing.event.ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    tblOpt_valueChanged(e);
                }
        });
        pnlList.setLayout(new BorderLayout());
        lblParent.setToolTipText("Class name of the parent");
        lblParent.setText("Parent:");
        paneList.setPreferredSize(new Dimension(100, 250));
        // place components
        this.add(pnlCenter, BorderLayout.CENTER);
        pnlCenter.add(pnlList, BorderLayout.CENTER);
        pnlList.add(paneList, BorderLayout.WEST);
        pnlList.add(paneTable, BorderLayout.CENTER);
        pnlCenter.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnFind, null);
        // pnlButtons keeps JPanel's default FlowLayout, which ignores this constraint, so the
        // buttons show in the order they are added.
        pnlButtons.add(btnClear, BorderLayout.CENTER);
        pnlCenter.add(lblParent, BorderLayout.NORTH);
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(lblHeader, BorderLayout.NORTH);
        pnlNorth.add(pnlWest, BorderLayout.WEST);
        pnlNorth.add(pnlEast, BorderLayout.EAST);
        pnlNorth.add(lblInstruct, BorderLayout.CENTER);
    }

    // ====================================================================
    // Overridden Methods
    // ====================================================================
    /**
     * The number of this step
     *
     * @return step number
     */
    public int getStep()
    {
        return 4;
    }
    /**
     * Override this function if it is conditionally ready to proceed to
     * the next step.
     *
     * @return true if this step is ready to proceed to next step
     */
    public boolean isNextAllowed()
    {
        return true;
    }
    /**
     * This is called when the wizard step becomes visible
     *
     * @param data contains all initial input parameters
     */
    public void start(WizardData data)
    {
        // CHILD_DELETE_APPLET is expected to be set whenever PARENT_DELETE_APPLET is.
        if(data.containsKey("PARENT_DELETE_APPLET") == true)
        {
            childApplet = data.get("CHILD_DELETE_APPLET").toString();
            parentApplet = data.get("PARENT_DELETE_APPLET").toString();
            populateMenus(parentApplet);
        }
    }
    /**
     * This is called when the wizard leaves this step
     *
     * @param data contains all accumulated input parameters
     * @return true if ready for next wizard step; otherwise return false
     */
    public boolean stop(WizardData data)
    {
        // Rebuilds the chosen menu's options from the table rows, in table order, replacing
        // whatever the menu held before.
        if(data.get("REMOVE_FROM_MENU") != null && lstMenu.getSelectedIndex() > -1)
        {
            CMSMenu menu = (CMSMenu) data.get("REMOVE_FROM_MENU");
            menu.removeAllOptions();
            for(int x = 0; x < modelOpt.getRowCount(); x++) {
                menu.addOption(modelOpt.getCMSMenuOption(x));
            }
        }
        // if the applet is being removed the wizard finishes here; if it is
        // being moved the child is passed on as the applet to add
        String result = (String) data.get("STEP1");
        if(result.equals("REMOVE_APPLET")) {
            this.fireWizardDataUpdate(
                new WizardDataEvent(this, 8));
            // Returning false keeps the wizard from moving on to step 5.
            return false;
        }
        else if(result.equals("MOVE_APPLET")) {
            this.fireWizardDataUpdate(
                new WizardDataEvent(
                    this,
                    0,
                    "CHILD_ADD_APPLET",
                    data.get("CHILD_DELETE_APPLET")));
        }
        return true;
    }
    // ====================================================================
    // Class Methods
    // ====================================================================
    /**
     * Gets all of the menus on the given class and displays them in the
     * list
     */
    private void populateMenus(String parentClassName)
    {
        try {
            // The wait cursor is restored in updateShowMenu when a menu arrives, or in the catch
            // below.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            lblParent.setText("Parent:  " + parentClassName);
            // the parent source is read in a background thread
            AppletSourceThread t = new AppletSourceThread(this, parentClassName);
            t.start();
        }
        catch(Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(
                this,
                ex.getMessage());
            ex.printStackTrace();
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    // ====================================================================
    // Interface Other Methods
    // ====================================================================
    /**
     * Returns true if this listener is still active; otherwise returns false
     */
    public boolean isStillListening()
    {
        // Once the step is hidden, the source thread is told this listener no longer wants
        // results.
        return this.isVisible();
    }
    /**
     * Clears any previous data in this listener
     */
    public void clearSource()
    {
        // Empties both models so a new read of the source does not append to the previous menus.
        modelMenu.clear();
        modelOpt.clear();
    }
    /**
     * Indicates that a new screen has been added
     */
    public void updateAddStateObject(String state) {}
    /**
     * Indicates that the screen has been removed
     */
    public void updateRemoveStateObject(String state) {}
    /**
     * Sends the menu of a parent
     */
    public void updateShowMenu(String sMenu)
    {
        this.setCursor(Cursor.getDefaultCursor());
        // get menu
        CMSMenu aMenu = MenuManager.getCMSMenu(sMenu);
        modelMenu.addElement(aMenu);
        // if only one then select it, otherwise let user select it
        if(modelMenu.getSize() == 1) {
            lstMenu.setSelectedIndex(0);
            // display the options on the menu
            modelOpt.clear();
            CMSMenuOption[] options = aMenu.getAllOptions();
            for(int i = 0; i < options.length; i++) {
                modelOpt.addRow(options[i]);
            }
        }
    }
    // ====================================================================
    // Event Methods
    // ====================================================================
    private void tblOpt_valueChanged(ListSelectionEvent e)
    {
        // determine if a valid index was selected
        int row = tblOpt.getSelectedRow();
        // A row of -1 means nothing is selected. The key is then overwritten with an empty string,
        // so a cleared choice replaces the earlier option.
        if(row > -1) {
            this.fireWizardDataUpdate(
                new WizardDataEvent(
                    this,
                    0,
                    "REMOVE_CHILD_FROM_BUTTON",
                    modelOpt.getCMSMenuOption(row)));
        }
        else {
            this.fireWizardDataUpdate(
                new WizardDataEvent(
                    this,
                    0,
                    "REMOVE_CHILD_FROM_BUTTON",
                    ""));
        }
    }
    private void lstMenu_valueChanged(ListSelectionEvent e)
    {
        modelOpt.clear();
        int row = lstMenu.getSelectedIndex();
        // With no selection, REMOVE_FROM_MENU is not updated and keeps the last menu posted.
        if(row < 0) {
            return;
        }
        CMSMenu menu = modelMenu.getCMSMenu(row);
        this.fireWizardDataUpdate(
            new WizardDataEvent(
                this,
                0,
                "REMOVE_FROM_MENU",
                menu));
        // display the options on the menu
        CMSMenuOption[] options = menu.getAllOptions();
        for(int i = 0; i < options.length; i++) {
            modelOpt.addRow(options[i]);
        }
    }
    private void btnClear_actionPerformed(ActionEvent e)
    {
        // Clearing a selection fires tblOpt_valueChanged with no row, which resets
        // REMOVE_CHILD_FROM_BUTTON.
        tblOpt.clearSelection();
    }
    /*
     * Attempts to determine which button to delete based on the code
     */
    private void btnFind_actionPerformed(ActionEvent e)
    {
        // Guesses the button by reading source text. Any step that finds nothing falls through to
        // the "unable to determine" message.
        try {
            // 1st get the connect index from the parent to the child
            int index = ModelEngine.getConnectIndex(parentApplet, childApplet);
            // then from this integer read the source for where this index
            // is set as the return value
            String source = AppHelper.getSourceCode(parentApplet + "_State");
            // For an index of 3 this looks for "return 3". The first textual match is used.
            int returnIndex = source.indexOf("return " + index);
            if(returnIndex == -1) {
                // allow for a double space
                returnIndex = source.indexOf("return  " + index);
            }
            // if found then determine the method that is doing this then
            // move backward to find out which command it is hooked to
            if(returnIndex > -1) {
                // last method declaration before the return statement
                int methodIndex = source.substring(0, returnIndex).
                    lastIndexOf("public int ");
                if(methodIndex > -1) {
                    // parse method name, should be right after "public int "
                    String methodName = source.substring(
                        methodIndex + 11,
                        source.indexOf(' ', methodIndex + 11));
                    // look at every option on every menu
                    for(int i = 0; i < modelMenu.getSize(); i++) {
                        // Selecting each menu reloads modelOpt through lstMenu_valueChanged and
                        // posts REMOVE_FROM_MENU. If nothing matches, the last menu stays
                        // selected.
                        lstMenu.setSelectedIndex(i);
                        for(int j = 0; j < modelOpt.getRowCount(); j++) {
                            if(modelOpt.getCMSMenuOption(j).getCommand().
                                equals(methodName) == true) {
                                // Selecting the row fires tblOpt_valueChanged, which posts the
                                // matching option. The first match across all menus wins.
                                tblOpt.setRowSelectionInterval(j, j);
                                tblOpt.scrollRectToVisible(
                                    tblOpt.getCellRect(j, 0, true));
                                return;
                            }
                        }
                    }
                }
            }
            JOptionPane.showMessageDialog(
                this,
                "The wizard was unable to determine which button to delete.");
        }
        catch(Exception ex) {
            // Failures such as an unreadable source only show their message. The selection is left
            // as the search loop left it.
            JOptionPane.showMessageDialog(
                this,
                ex.getMessage());
        }
    }

    /**
     * Overridden so we can exert control over what the size is.
     *
     * @return Dimension
     */
    public Dimension getPreferredSize()
    {
        // All wizard panels share one fixed size.
        return AppletWizard.PANEL_SIZE;
    }
}
