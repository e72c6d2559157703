/*
 * Provides the menu editing panel: a list of all menus on the left, and on the right the selected
 * menu's name with two tables, the available options and the options assigned to that menu.
 * Construction loads menu.xml into the shared modelMenu, and selecting a menu copies its name and
 * options into modelAssignOpt through populateScreen. Buttons move options between the tables and
 * reorder the assigned ones, while saveMenu and deleteMenu rewrite the whole menu file from
 * modelMenu. The static menusLoadFailed flag blocks both writes when an existing file failed to
 * load, so a partial list is not written over it.
 */
package com.zentelio.ab.menu;

import com.zentelio.ab.AppBuilder;
import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;
import com.zentelio.cr.xml.MenuXML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.AbstractList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * <p>Title: MenuPnl</p>
 *
 * <p>Description: This is the pnl for Menus</p>
 *
 */
public class MenuPnl extends JSplitPane implements IMainFramePanel, ActionListener {
    protected MainFrame theParent;
    /**
     * Static, so every MenuPnl instance shares one menu list, and each new instance reloads it.
     */
    public static MenuModel modelMenu = new MenuModel();
    /**
     * True when an existing menu file could not be loaded, so the list does not reflect it.
     */
    private static boolean menusLoadFailed = false;
    /**
     * Selection changes here drive the right side through lstMenu_valueChanged.
     */
    JList lstMenu = new JList(modelMenu);
    MenuOptionDndTable tblAvailOption = new MenuOptionDndTable();
    MenuOptionDndTable tblAssignOption = new MenuOptionDndTable(true);
    /**
     * Working copy of the selected menu's option order; it reaches the menu object only in
     * saveMenu.
     */
    MenuOptionModel modelAssignOpt = new MenuOptionModel();
    JTextField edtName = new JTextField();
    JButton btnMoveUp = new JButton();
    JButton btnAddOpt = new JButton();
    JButton btnMoveDown = new JButton();
    JButton btnRemoveOpt = new JButton();

    /**
     * Errors from building the UI are printed and not rethrown, so the panel can exist half built;
     * loadMenus catches its own errors.
     */
    public MenuPnl(MainFrame theParent) {
        try {
            this.theParent = theParent;
            AppBuilder.ss.setStatus("Generating Menu Panel...");
            jbInit();
            AppBuilder.ss.setStatus("Loading Menus...");
            loadMenus();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setBorder(BorderFactory.createEtchedBorder());
        JPanel pnlWest = new JPanel();
        JPanel pnlCenter = new JPanel();
        JPanel pnlName = new JPanel();
        JLabel jLabel4 = new JLabel();
        JLabel jLabel2 = new JLabel();
        JPanel pnlAsOpt = new JPanel();
        JPanel pnlButtons = new JPanel();
        JPanel pnlAvlOpt = new JPanel();
        JPanel pnlOpts = new JPanel();
        JLabel jLabel1 = new JLabel();
        JLabel jLabel3 = new JLabel();
        JScrollPane paneMenu = new JScrollPane();
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        pnlCenter.setLayout(new BorderLayout());
        // The name field stays disabled except after newMenu, so an existing menu's name is shown
        // but cannot be typed over.
        edtName.setEnabled(false);
        edtName.setPreferredSize(new Dimension(200, 24));
        edtName.setToolTipText("Name of Menu");
        edtName.setDisabledTextColor(Color.black);
        pnlOpts.setLayout(new BoxLayout(pnlOpts, BoxLayout.X_AXIS));
        pnlAvlOpt.setLayout(new BorderLayout());
        jLabel1.setPreferredSize(new Dimension(10, 30));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        pnlAvlOpt.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        pnlButtons.setLayout(new VerticalFlowLayout(SwingConstants.CENTER));
        pnlAsOpt.setLayout(new BorderLayout());
        pnlAsOpt.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        jLabel3.setPreferredSize(new Dimension(10, 30));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        paneMenu.setViewportView(lstMenu);
        JScrollPane paneAvailOpt = new JScrollPane();
        paneAvailOpt.setViewportView(tblAvailOption);
        paneAvailOpt.getViewport().setBackground(java.awt.Color.white);
        JScrollPane paneAssignOpt = new JScrollPane();
        paneAssignOpt.getViewport().setBackground(java.awt.Color.white);
        paneAssignOpt.setViewportView(tblAssignOption);
        lstMenu.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                lstMenu_valueChanged(e);
            }
        });
        jLabel4.setMinimumSize(new Dimension(200, 25));
        jLabel4.setPreferredSize(new Dimension(250, 25));
        jLabel4.setText("Available Menus");
        jLabel2.setText("Name:");
        btnMoveUp.setToolTipText("Move Up");
        btnMoveUp.setIcon(CMSImageIcons.getInstance().getUp()); // theme
        btnMoveUp.addActionListener(this);
        btnAddOpt.setToolTipText("Add Menu Option");
        btnAddOpt.setIcon(CMSImageIcons.getInstance().getEnd()); // theme
        btnAddOpt.addActionListener(this);
        btnMoveDown.setToolTipText("Move Down");
        btnMoveDown.setIcon(CMSImageIcons.getInstance().getDown()); // theme
        btnMoveDown.addActionListener(this);
        btnRemoveOpt.setToolTipText("Remove Menu Option");
        btnRemoveOpt.setIcon(CMSImageIcons.getInstance().getBegin()); // theme
        btnRemoveOpt.addActionListener(this);
        pnlOpts.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setText("Available Options");
        jLabel3.setText("Assigned Options");
        pnlWest.setLayout(new BorderLayout());
        pnlWest.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        this.setLeftComponent(pnlWest);
        pnlWest.add(jLabel4, BorderLayout.NORTH);
        pnlWest.add(paneMenu, BorderLayout.CENTER);
        this.setRightComponent(pnlCenter);
        pnlCenter.add(pnlName, BorderLayout.NORTH);
        pnlName.add(jLabel2, null);
        pnlName.add(edtName, null);
        pnlCenter.add(pnlOpts, BorderLayout.CENTER);
        pnlOpts.add(pnlAvlOpt, BorderLayout.WEST);
        pnlAvlOpt.add(jLabel1, BorderLayout.NORTH);
        pnlAvlOpt.add(paneAvailOpt, BorderLayout.CENTER);
        pnlOpts.add(pnlButtons, BorderLayout.CENTER);
        pnlButtons.add(btnAddOpt, null);
        pnlButtons.add(btnRemoveOpt, null);
        pnlButtons.add(btnMoveDown, null);
        pnlButtons.add(btnMoveUp, null);
        pnlOpts.add(pnlAsOpt, BorderLayout.EAST);
        pnlAsOpt.add(jLabel3, BorderLayout.NORTH);
        pnlAsOpt.add(paneAssignOpt, BorderLayout.CENTER);
        // The available table shows the options model owned by MenuOptionPnl, which addOption
        // casts to MenuOptionModel.
        tblAvailOption.setModel(MenuOptionPnl.modelOption);
        tblAvailOption.setMenuPanel(this);
        tblAvailOption.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAvailOption.setShowGrid(false);
        tblAssignOption.setModel(modelAssignOpt);
        tblAssignOption.setMenuPanel(this);
        tblAssignOption.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAssignOption.setShowGrid(false);
    }

    /**
     * Always reports success; closing only resets the editing area and leaves the menu list
     * loaded.
     */
    public boolean closeFile() {
        clear();
        return true;
    }

    public String getSubTitle() {
        return "Menus";
    }

    void loadMenus() {
        try {
            // Emptying the model first keeps a reload from duplicating menus.
            modelMenu.clear();
            String fileName = AppHelper.getAbsoluteXMLFile("menu.xml");
            // The flag is raised before parsing when the file exists and lowered only after every
            // menu is added, so a parse failure on an existing file leaves it true, while a
            // missing file never sets it and a first save can create the file.
            menusLoadFailed = new File(fileName).exists();
            AbstractList list = new MenuXML().toObjects(fileName);
            for(int i = 0; i < list.size(); i++) {
                modelMenu.addElement(list.get(i));
            }
            menusLoadFailed = false;
        } catch(Exception ex) {
            System.out.println("Exception loadMenus()->" + ex);
        }
    }

    public void addOption() {
        // Add the selected the option to the assigned options.
        int row = tblAvailOption.getSelectedRow();
        if(row < 0) {
            return;
        }
        // An option can be assigned only when a menu is selected or a name for a new menu has been
        // typed.
        if(lstMenu.getSelectedIndex() < 0 && edtName.getText().length() == 0) {
            JOptionPane.showMessageDialog(theParent, "No menu is selected", "Add Option", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The option object from the available table is appended with no duplicate check, so one
        // option can be assigned twice, and both tables then refer to the same object.
        CMSMenuOption option = ((MenuOptionModel) tblAvailOption.getModel()).getCMSMenuOption(row);
        modelAssignOpt.addRow(option);
    }

    public void removeOption() {
        // Remove the selected the option from the assigned options.
        int row = tblAssignOption.getSelectedRow();
        if(row < 0) {
            return;
        }
        modelAssignOpt.removeRow(row);
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if(src.equals(btnAddOpt)) {
            addOption();
        } else if(src.equals(btnRemoveOpt)) {
            removeOption();
        } else if(src.equals(btnMoveUp)) {
            int row = tblAssignOption.getSelectedRow();
            // No selection gives -1 and row 0 cannot rise, so both are ignored; moving row 2
            // removes it, reinserts it at 1 and reselects row 1 so repeated clicks keep moving the
            // same option.
            if(row <= 0) return;
            CMSMenuOption option = modelAssignOpt.getCMSMenuOption(row);
            modelAssignOpt.removeRow(row);
            modelAssignOpt.insertRow(option, row - 1);
            tblAssignOption.setRowSelectionInterval(row - 1, row - 1);
        } else if(src.equals(btnMoveDown)) {
            int row = tblAssignOption.getSelectedRow();
            // The last row, count - 1, cannot move down; with three rows only rows 0 and 1 pass
            // this check.
            if(row < 0 || row >= modelAssignOpt.getRowCount() - 1) return;
            CMSMenuOption option = modelAssignOpt.getCMSMenuOption(row);
            modelAssignOpt.removeRow(row);
            modelAssignOpt.insertRow(option, row + 1);
            tblAssignOption.setRowSelectionInterval(row + 1, row + 1);
        }
    }

    /**
     * Clearing the list selection makes lstMenu_valueChanged see -1 and return, so the emptied
     * screen is not refilled before the name field is opened for typing.
     */
    public void newMenu() {
        // Configure UI for new Menu.
        lstMenu.clearSelection();
        // Clear selected Menu.
        clear();
        // Enable name editor.
        edtName.setEnabled(true);
        edtName.requestFocus();
    }

    /**
     * Resets the name field and empties the assigned table; the list selection is left as it is.
     */
    private void clear() {
        edtName.setText("");
        edtName.setEnabled(false);
        modelAssignOpt.clear();
        tblAssignOption.repaint();
    }

    /**
     * With no list selection a new CMSMenu is built, otherwise the selected one is updated; its
     * name and assigned options are copied in and the whole list is serialized over menu.xml.
     */
    public void saveMenu() {
        // TODO ensure menu provided!
        CMSMenu menu = null;
        try {
            int row = lstMenu.getSelectedIndex();
            if(row < 0) {
                menu = new CMSMenu();
            } else {
                menu = modelMenu.getCMSMenu(row);
            }
            menu.setName(edtName.getText());
            File file = new File(AppHelper.getAbsoluteXMLFile("menu.xml"));
            // A missing file passes this check so a first save can create it; an existing
            // read-only file stops the save before the menu's options are replaced.
            if(file.exists() & !file.canWrite()) {
                JOptionPane.showMessageDialog(theParent, "The menu file is read-only.  Unable to save.");
                return;
            }
            if(menusLoadFailed) {
                JOptionPane.showMessageDialog(theParent, "The menu file could not be loaded.  Unable to save.");
                return;
            }
            // The assigned table's row order becomes the menu's option order.
            menu.removeAllOptions();
            for(int x = 0; x < modelAssignOpt.getRowCount(); x++) {
                menu.addOption(modelAssignOpt.getCMSMenuOption(x));
            }
            // Only a new menu is added to the list, which is then sorted; an existing menu is not
            // added again.
            if(row < 0) {
                modelMenu.addElement(menu);
                modelMenu.sort();
            }
            // Each save rewrites every menu in modelMenu, not just the one being edited.
            String xml = new MenuXML().toXML(modelMenu.toArray());
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(xml);
            } finally {
                fileWriter.close();
            }
            theParent.setStatus("Saved Menu: " + menu.getName());
            // Resets the panel for another new menu and clears the list selection.
            newMenu();
        } catch(Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(theParent, "Unable to save menu.");
        }
    }

    public void deleteMenu() {
        // TODO ensure menu provided!
        try {
            // Nothing happens without a selection; the user must confirm before the file is
            // touched.
            int row = lstMenu.getSelectedIndex();
            if(row < 0) return;
            CMSMenu menu = modelMenu.getCMSMenu(row);
            int rc = JOptionPane.showConfirmDialog(theParent,
                                                   "Are you sure you want to delete the " + menu.getName() +
                                                   " menu?", "Delete Menu Option", JOptionPane.OK_CANCEL_OPTION);
            if(rc == JOptionPane.OK_OPTION) {
                File file = new File(AppHelper.getAbsoluteXMLFile("menu.xml"));
                // A missing file also fails canWrite, so delete stops here with the read-only
                // message.
                if(!file.canWrite()) {
                    JOptionPane.showMessageDialog(theParent, "The menu file is read-only.  Unable to delete.");
                    return;
                }
                if(menusLoadFailed) {
                    JOptionPane.showMessageDialog(theParent, "The menu file could not be loaded.  Unable to delete.");
                    return;
                }
                // The menu is removed from the shared model first so the XML written below no
                // longer contains it.
                modelMenu.removeElementAt(row);
                String xml = new MenuXML().toXML(modelMenu.toArray());
                FileWriter fileWriter = new FileWriter(file);
                try {
                    fileWriter.write(xml);
                } finally {
                    fileWriter.close();
                }
                theParent.setStatus("Deleted Menu: " + menu.getName());
                clear();
                // Selecting another row triggers populateScreen through the list listener.
                lstMenu.setSelectedIndex(row - 1);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(theParent, "Unable to delete menu.");
        }
    }

    /**
     * Events with no selection, such as after clearSelection in newMenu, are ignored; every other
     * selection event, adjusting or not, refills the right side.
     */
    void lstMenu_valueChanged(ListSelectionEvent e) {
        int row = lstMenu.getSelectedIndex();
        if(row < 0) return;
        CMSMenu menu = modelMenu.getCMSMenu(row);
        populateScreen(menu);
    }

    /**
     * Shows the name read-only and fills the assigned table with the menu's options in stored
     * order, replacing what was there.
     */
    private void populateScreen(CMSMenu menu) {
        clear();
        edtName.setEnabled(false);
        edtName.setText(menu.getName());
        CMSMenuOption[] options = menu.getAllOptions();
        for(int x = 0; x < options.length; x++) {
            modelAssignOpt.addRow(options[x]);
        }
    }
}
