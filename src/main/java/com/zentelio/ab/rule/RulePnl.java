package com.zentelio.ab.rule;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;
import com.zentelio.ab.MainFrame;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.business.BusinessObject;
import com.zentelio.cr.rules.Rule;
import com.zentelio.cr.rules.RuleEngine;
import com.zentelio.cr.swing.CMSSwingUtilities;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.event.RuleAssignmentListener;
import com.zentelio.cr.swing.event.RulesChangedEvent;
import com.zentelio.cr.swing.layout.HierarchyConstraints;
import com.zentelio.cr.swing.layout.HierarchyLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel for viewing and managing business rules.
 */


public class RulePnl
        extends JPanel
        implements IMainFramePanel {

    // Root node for all rules
    private static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root", true);
    /**
     * Static and built once per class load. Every RulePnl shares the same tree of rules.
     */
    protected static DefaultTreeModel modelAllRules;
    protected static DefaultTreeModel modelBusinessRuleObjects;

    // Models
    AssignmentModel modelAssignments = new AssignmentModel();
    DefaultListModel modelAssignRule = new DefaultListModel();
    DefaultListModel modelMethods = new DefaultListModel();

    // Member Variables for the "rule tree" pane
    HierarchyLayout hl = new HierarchyLayout(50, 50);
    IconHolderPanel pnlIcons = new IconHolderPanel();
    IconMouseListener iconClickListener = new IconMouseListener();
    private int currentLevelCounter;

    // GUI Components
    JButton btnClass = new JButton();
    JList lstAssigned = new JList(modelAssignRule);
    JList lstMethods = new JList(modelMethods);
    JPanel pnlAllRules = new JPanel();
    JPanel pnlOverlay = new JPanel();
    JScrollPane paneIcons = new JScrollPane(pnlOverlay);
    JSplitPane splitLowerLeft = new JSplitPane();
    JSplitPane splitMain = new JSplitPane();
    JTable tblAssignments = new JTable(modelAssignments);
    JTextField fldClass = new JTextField();
    JTextField fldPackage = new JTextField();
    JTree treeRules = new JTree();

    // Views
    ViewRulePnl pnlSource = new ViewRulePnl();


    static {

        // The tree model is created before loading so that it exists even if loading throws.
        // A failure while loading rules is printed and does not stop loadBusinessObjects.
        try {

            modelAllRules = new DefaultTreeModel(rootNode);

            try {

                loadRules(rootNode);

            } catch (Exception e) {

                e.printStackTrace();
            }

            loadBusinessObjects();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Constructor
     */
    public RulePnl() {

        try {

            // Construction failures are only printed, so the panel can come up partly built.
            jbInit();

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }


    public static TreeModel getBusinessObjectsTreeModel() {

        // Shared by all instances, and null if the static load failed before this model was
        // assigned.
        return modelBusinessRuleObjects;
    }


    /**
     * Gets the name of the currently selected business object class and package.
     *
     * @return
     */
    public String getCurrentClassName() {

        // Joins package and simple name, for example "com.x" and "Order" give "com.x.Order". When
        // both fields are empty, the result is "" rather than ".".
        String className = fldPackage.getText() + "." + fldClass.getText();
        return ".".equals(className) ? "" : className;
    }


    /**
     * Gets the view sub-title for the main screen header.
     *
     * @return String
     */
    public String getSubTitle() {

        return "Business Rules - " + getCurrentClassName();
    }


    /**
     * Allows the user to find an existing rule and assign it to a method.
     */
    public void assignRule() {

        // Require a method be selected
        if (lstMethods.getSelectedIndex() < 0) {

            JOptionPane.showMessageDialog(this, "No method is selected.", "Assign", JOptionPane.ERROR_MESSAGE);
            return;
        }


        if (fldClass.getText().equals("CMSMenuOption")) {

            // Uses the default yes/no/cancel buttons. OK_OPTION has the same value as YES_OPTION,
            // so only "Yes" continues.
            int ans = JOptionPane.showConfirmDialog(this, "Are you sure you want to assign a rule to this method?  To\nassign rules to specific buttons, go to the \"Menu Options\" view");

            if (ans != JOptionPane.OK_OPTION)
                return;
        }

        // Get the currently selected method
        Method method = (Method) ((MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue()).aMethod;

        // Get the dialog to allow the chosing of a rule
        RulesDlg dlg = new RulesDlg((Frame) CMSSwingUtilities.getWindowAncestor(this), "Choose Rule to Assign", getParametersForMethod(method));
        dlg.setVisible(true);

        // Retrieve the rule in the dialog
        Rule rule = dlg.getRule();

        // If cancelled, they won't have chosen a rule
        if (rule != null) {

            // Have assignRule do all the work for us
            assignRule(rule);
        }
    }


    /**
     * Assigns the given Rule to the selected Method.
     *
     * @param rule the rule to assign
     */
    public void assignRule(Rule rule) {

        try {

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Get the selected method
            MethodAssignedRenderer.AssignedMethod am = (MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue();
            String ruleClass = rule.getClass().getName();

            // Check if we've already added this rule
            for (int i = 0; i < modelAssignRule.size(); i++) {

                RuleInheritedRenderer.InheritedRule ir = (RuleInheritedRenderer.InheritedRule) modelAssignRule.getElementAt(i);

                if (ir.aRule.getClass().getName().equals(ruleClass)) {

                    JOptionPane.showMessageDialog(this, "This rule has already been added.");
                    return;
                }
            }

            // Add it to the RuleEngine
            RuleEngine.addRule(getCurrentClassName(), am.aMethod.getName(), ruleClass);

            // Add it to our visual list, after the own rules and above the inherited ones
            int pos = 0;

            while (pos < modelAssignRule.size() && !((RuleInheritedRenderer.InheritedRule) modelAssignRule.getElementAt(pos)).isInherited)
                pos++;

            modelAssignRule.insertElementAt(new RuleInheritedRenderer.InheritedRule(rule, false), pos);

            // Makes the method render blue.
            am.isAssigned = true;

        } catch (Exception ex) {

            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, "Assign Rule", JOptionPane.ERROR_MESSAGE);

        } finally {

            setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * closeFile
     *
     * @return boolean
     */
    public boolean closeFile() {

        // When the source view refuses to close, nothing is cleared and false is returned.
        if (!pnlSource.close())
            return false;

        // Clear bottom half of the desktop
        ((MainFrame) CMSSwingUtilities.getWindowAncestor(this)).clearDesktop();

        return true;
    }


    /**
     * Deletes the currently selected rule.  This item only applies to rules that are not
     * assigned to methods.
     *
     * @return
     */
    public boolean deleteRule() {

        // Get the node selected
        if (treeRules.getSelectionCount() == 0) {

            JOptionPane.showMessageDialog(this, "No rule to delete is selected.", "Delete Rule", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {

            TreePath tp = treeRules.getSelectionPath();

            if (tp == null)
                return false;

            Object[] array = tp.getPath();
            int length = array.length;

            if (length <= 0)
                return false;

            Object value = ((DefaultMutableTreeNode) array[length - 1]).getUserObject();

            if (!(value instanceof RuleAssignedTreeRenderer.AssignedRule))
                return false;

            Rule rule = ((RuleAssignedTreeRenderer.AssignedRule) value).aRule;
            String className = rule.getClass().getName();

            // Check if we have assignments
            if (RuleEngine.getClassMethodForRule(className).length > 0) {

                JOptionPane.showMessageDialog(this, "This rule still has method assignments.  Cannot delete.", "Delete Rule", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            int rc = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete the rule " + className + "?", "Delete Rule", JOptionPane.OK_CANCEL_OPTION);

            if (rc != JOptionPane.OK_OPTION)
                return false;

            File file = AppHelper.getClassFile(className);

            // Can we write to the file?
            if (!file.canWrite()) {

                JOptionPane.showMessageDialog(this, "The rule class file is read-only.  Unable to delete.");
                return false;
            }

            // The class file is deleted before the source file. The tree node is removed when both
            // deletes succeed, or when the class file is gone and the source is read-only.
            boolean flag = file.delete();

            if (flag) {
                // Delete the source code if possible
                file = AppHelper.getSourceCodeFile(className);

                if (!file.canWrite()) {

                    JOptionPane.showMessageDialog(this, "The rule source code is read-only.  Unable to delete.");
                    modelAllRules.removeNodeFromParent((DefaultMutableTreeNode) array[length - 1]);
                    return false;
                }

                flag = file.delete();
            }

            if (flag)
                modelAllRules.removeNodeFromParent((DefaultMutableTreeNode) array[length - 1]);

            return flag;

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(this, "Exception ocurred: " + ex, "Delete Rule", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }


    /**
     * Generates a new rule and assigns it to the currently selected method.
     */
    public void generateRule() {

        try {

            // Require a method be selected
            if (lstMethods.getSelectedIndex() < 0) {

                JOptionPane.showMessageDialog(this, "No method is selected.", "Generate Rule", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Ask for class name, rule name and package
            GenDlg dlg = new GenDlg((Frame) CMSSwingUtilities.getWindowAncestor(this), "Generate Rule", true);
            dlg.setVisible(true);

            // Did they cancel?
            if (!dlg.isCancelled()) {

                // Call the rule generation
                Class cls = Class.forName(getCurrentClassName());

                Method method = (Method) ((MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue()).aMethod;

                String rulePackage = (String) dlg.cbPackage.getSelectedItem();

                RuleGen gen = new RuleGen(cls, method, rulePackage, dlg.edtClassName.getText(), dlg.edtRuleName.getText(),
                        dlg.txtDesc.getText());

                // Display in source screen
                pnlSource.setSourceInfo(rulePackage + "." + dlg.edtClassName.getText(), dlg.txtDesc.getText(), gen.toString());
                // The source is saved and compiled before the class is loaded by name, so the new
                // class is loaded from the compiled output.
                pnlSource.saveFile();
                pnlSource.compile();

                // OK, if we were successful, try to load it
                Class ruleCls = Class.forName(pnlSource.fldClass.getText());
                Rule rule = (Rule) ruleCls.newInstance();

                // On CMSMenuOption, the new rule is not attached to the method. Only a change
                // event is fired, so listeners can show the new rule.
                if (!fldClass.getText().equals("CMSMenuOption")) {

                    assignRule(rule);

                } else {

                    // The empty key contains no class name, so RuleAssignedListener only refreshes
                    // the rule tree.
                    RuleEngine.fireRulesChangedEvent(new RulesChangedEvent("", rule, 0));
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, "New Rule", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Load the BusinessObject named by the system property "user.last_rule_object".
     * If not found, then load the root BusinessObject
     */
    public void init() {

        Class cls = BusinessObject.class;

        String lastWorkingClass = System.getProperty("user.last_rule_object");

        if (lastWorkingClass != null && lastWorkingClass.length() > 0) {

            try {

                // If the remembered class cannot be loaded, the error is logged and BusinessObject
                // is used instead.
                cls = Class.forName(lastWorkingClass);

            } catch (Exception ex) {

                System.err.println("RulePnl()->" + ex);
            }
        }

        setBusinessObject(cls);
    }


    /**
     * loadBusinessObjects
     *
     * @throws Exception
     */
    public static void loadBusinessObjects()
            throws Exception {

        DefaultMutableTreeNode allObjectsModelRoot = (DefaultMutableTreeNode) ClassDlg.modelClasses.getRoot();
        DefaultMutableTreeNode justBusinessObjectsModelRoot = new DefaultMutableTreeNode("root", true);
        loadBusinessObjects(justBusinessObjectsModelRoot, allObjectsModelRoot);
        modelBusinessRuleObjects = new DefaultTreeModel(justBusinessObjectsModelRoot);
    }


    /**
     * Moves the rule assigned to the currently selected method down in the list.
     */
    public void moveRuleDown() {

        try {

            // Get the method currently selected
            if (lstMethods.getSelectedIndex() < 0)
                return;

            int row = lstAssigned.getSelectedIndex();

            // Assert that selection is between 0 and modelAssignRule.size()-2
            if (row < 0 || row >= modelAssignRule.getSize() - 1)
                return;

            RuleInheritedRenderer.InheritedRule rule = (RuleInheritedRenderer.InheritedRule) lstAssigned.getSelectedValue();

            // If the selected rule is inherited, say no, because they must
            // assign the priority on the parent object
            if (rule.isInherited) {

                JOptionPane.showMessageDialog(this, "You cannot assign priority on an inherited rule.",
                        "Move Down", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Check if the rule is inherited below
            if (((RuleInheritedRenderer.InheritedRule) modelAssignRule.get(row + 1)).isInherited) {

                JOptionPane.showMessageDialog(this, "This rule's priority cannot be any lower.  Assign to parent instead.",
                        "Move Down", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Get the method from the selected entry
            Method method = ((MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue()).aMethod;

            // The engine priority is set before the list is touched, so an exception leaves the UI
            // unchanged. The new index is the list position because own rules start at row 0.
            RuleEngine.assignPriority(getCurrentClassName(), method.getName(), rule.aRule.getClass().getName(), row + 1);

            // Now actually change them in the UI
            modelAssignRule.removeElementAt(row);
            modelAssignRule.insertElementAt(rule, row + 1);

            // Keep the moved rule selected
            lstAssigned.setSelectionInterval(row + 1, row + 1);

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(this, ex, "Move Down", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Moves the rule assigned to the currentl selected method up.
     */
    public void moveRuleUp() {

        try {

            // Get the method currently selected
            if (lstMethods.getSelectedIndex() < 0)
                return;

            int row = lstAssigned.getSelectedIndex();

            // Assert that selection is > 0
            if (row <= 0)
                return;

            RuleInheritedRenderer.InheritedRule rule = (RuleInheritedRenderer.InheritedRule) lstAssigned.getSelectedValue();

            // If the selected rule is inherited, say no, because they must
            // assign the priority on the parent object
            if (rule.isInherited) {

                JOptionPane.showMessageDialog(this, "You cannot assign priority on an inherited rule.",
                        "Move Up", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Get the method from the selected entry
            Method method = ((MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue()).aMethod;

            // As in moveRuleDown, the engine is updated first, and the target index equals the new
            // list position.
            RuleEngine.assignPriority(getCurrentClassName(), method.getName(), rule.aRule.getClass().getName(), row - 1);

            // Now actually change them in the UI
            modelAssignRule.removeElementAt(row);
            modelAssignRule.insertElementAt(rule, row - 1);

            // Keep the moved rule selected
            lstAssigned.setSelectionInterval(row - 1, row - 1);

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(this, ex, "Move Up", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Shows or hides the pane containing the list of all rules.
     *
     * @param show
     */
    public void showAllRulesPane(boolean show) {

        // A proportional location of 1 pushes the divider to the bottom, which is how the
        // all-rules pane starts hidden.
        splitLowerLeft.setDividerLocation(show ? 0.5d : 1d);
        pnlAllRules.setVisible(show);
    }


    public void showAssignRulePane(boolean show) {

        // 0 collapses the left side, and getLastDividerLocation restores the previous width.
        splitMain.setDividerLocation(show ? splitMain.getLastDividerLocation() : 0);
    }


    /**
     * Unassigns the currently selected rule in the list from the currently selected method.
     */
    public void unassignRule() {

        // Unassigns the currently selected rules
        try {

            // Require a method be selected
            if (lstMethods.getSelectedIndex() < 0) {

                JOptionPane.showMessageDialog(this, "No method is selected.", "Unssign", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (lstAssigned.getSelectedIndex() < 0) {

                JOptionPane.showMessageDialog(this, "No rule is selected.", "Unassign", JOptionPane.ERROR_MESSAGE);
                return;
            }

            RuleInheritedRenderer.InheritedRule rule = (RuleInheritedRenderer.InheritedRule) lstAssigned.getSelectedValue();

            // If the selected rule is inherited, say no, because they must
            // unassign on the parent object
            if (rule.isInherited) {

                JOptionPane.showMessageDialog(this, "You can only unassign this rule from the parent it is assigned to.",
                        "Unssign", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Get the selected method
            MethodAssignedRenderer.AssignedMethod am = (MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue();
            String ruleClass = rule.aRule.getClass().getName();

            // Remove it from the RuleEngine
            RuleEngine.deleteRule(getCurrentClassName(), am.aMethod.getName(), ruleClass);

            // Remove it from our visual list
            if (modelAssignRule.removeElement(rule)) {

                // Determine if the model still has assigned rules
                boolean isStillAssigned = false;

                for (int i = 0; i < modelAssignRule.size(); i++) {

                    if (!((RuleInheritedRenderer.InheritedRule) modelAssignRule.get(i)).isInherited) {

                        isStillAssigned = true;
                        break;
                    }
                }

                am.isAssigned = isStillAssigned;
            }

        } catch (Exception ex) {

            JOptionPane.showMessageDialog(this, ex, "Unassign Rule", JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * setBusinessObject
     *
     * @param busObject Class
     */
    protected void setBusinessObject(Class busObject) {

        try {

            // Load the class and methods to the UI
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            fldClass.setText(AppHelper.getClassName(busObject.getName()));
            fldPackage.setText(busObject.getPackage().getName());

            // Clear rule-data models
            modelMethods.removeAllElements();
            modelAssignRule.removeAllElements();

            // Load new data
            Method[] methods = busObject.getMethods();
            ArrayList aList = new ArrayList();

            for (int x = 0; x < methods.length; x++) {

                // Skip this method
                if (methods[x].getName().equals("executeRule"))
                    continue;

                // Keep only methods whose first declared exception is BusinessRuleException
                Class[] exp = methods[x].getExceptionTypes();
                int y = 0;

                if (y < exp.length && exp[y].getName().equals("com.zentelio.cr.rules.BusinessRuleException"))
                    aList.add(methods[x]);
            }

            // Sort a-z
            Collections.sort(aList, new AppHelper.MethodComparator());

            for (int i = 0; i < aList.size(); i++) {

                Method aMethod = (Method) aList.get(i);
                // A method is flagged as assigned only when this class itself has rules for it.
                // Inherited rules do not turn it blue.
                modelMethods.addElement(new MethodAssignedRenderer.AssignedMethod(aMethod, RuleEngine.getRules(busObject.getName(), aMethod.getName()).length > 0));
            }

            // Does the repository already contain this object?
            if (!pnlIcons.contains(busObject)) {

                // Only remove the listeners
                for (int i = pnlIcons.getComponentCount() - 1; i >= 0; i--) {

                    // Each icon was registered with the RuleEngine in addRuleIconToLayout. The
                    // icons are unregistered here before they are dropped, so discarded icons stop
                    // receiving events.
                    RuleEngine.removeRuleAssignmentListener((RuleAssignmentListener) pnlIcons.getComponent(i));
                }

                pnlIcons.removeAll();

                // Add the new rule tree to the panel
                RuleIcon ri = addRuleIconToLayout(busObject);
                ri.setSelected(true);

                // Set the overlay panel's preferred size so scrollbars are correct
                pnlIcons.validate();
                // Sizes the overlay from the layout's preferred size so the scroll pane's
                // scrollbars cover the whole icon tree.
                pnlOverlay.setPreferredSize(hl.preferredLayoutSize(pnlIcons));
                paneIcons.validate();
                pnlIcons.repaint();
            }

            // Set the system property
            System.setProperty("user.last_rule_object", busObject.getName());

        } catch (Exception ex) {

            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Exception ocurred: " + ex, "Set Object", JOptionPane.ERROR_MESSAGE);

        } finally {

            setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * addRuleIconToLayout
     *
     * @param cls Class
     * @return RuleIcon
     */
    protected RuleIcon addRuleIconToLayout(Class cls) {

        // Determine the hierarchy level for this class
        currentLevelCounter = 0;
        RuleIcon parent = null;

        if (cls != BusinessObject.class && cls != CMSMenuOption.class) {

            // Ancestors are added first so that the parent icon already exists when the child's
            // HierarchyConstraints refer to it.
            parent = addRuleIconToLayout(cls.getSuperclass());
            currentLevelCounter++;
        }

        // Create, register the listener and add it to the layout
        RuleIcon icon = new RuleIcon(parent, cls.getName());
        icon.addMouseListener(iconClickListener);
        pnlIcons.add(icon, new HierarchyConstraints(parent, currentLevelCounter));
        RuleEngine.addRuleAssignmentListener(icon);

        return icon;
    }


    /**
     * Gets the parameters of a method, appending the declaring class at the front.
     *
     * @param method Method
     * @return Class[]
     */
    private Class[] getParametersForMethod(Method method) {

        Class[] declaredParameters = method.getParameterTypes();
        // Slot 0 holds the current business object class and the method's own parameter types
        // follow it. For save(String, int) on com.x.Order, the result is [Order, String, int]. If
        // the class cannot be loaded, every slot stays null.
        Class[] rv = new Class[declaredParameters.length + 1];

        try {

            rv[0] = Class.forName(getCurrentClassName());
            System.arraycopy(declaredParameters, 0, rv, 1, declaredParameters.length);

        } catch (Exception ex) {
        }

        return rv;
    }


    /**
     * loadAssignments
     *
     * @param className String
     */
    private void loadAssignments(String className) {

        modelAssignments.clear();

        try {

            // Ask the RuleEngine for the Class/Method pairs for this rule
            String[] classes = RuleEngine.getClassMethodForRule(className);

            if (classes == null)
                return;

            for (int x = 0; x < classes.length; x++) {

                String[] rowInfo = {"", ""};

                if (classes[x].indexOf(".") > -1) {

                    rowInfo[0] = classes[x].substring(0, classes[x].lastIndexOf("."));
                    rowInfo[1] = classes[x].substring(classes[x].lastIndexOf(".") + 1);

                } else {

                    rowInfo[0] = classes[x];
                }

                modelAssignments.addRow(rowInfo);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }


    /**
     * loadBusinessObjects
     *
     * @param target DefaultMutableTreeNode
     * @param source DefaultMutableTreeNode
     * @return boolean
     * @throws Exception
     */
    private static boolean loadBusinessObjects(DefaultMutableTreeNode target, DefaultMutableTreeNode source)
            throws Exception {

        for (Enumeration enm = source.children(); enm.hasMoreElements(); ) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enm.nextElement();

            if (node.isLeaf()) {

                Object[] array = node.getPath();

                if (array.length > 0) {

                    // Index 0 of the path is the root node, so it is skipped. A path
                    // root/com/x/Order yields "com.x.Order".
                    StringBuffer buf = new StringBuffer(array[1].toString());

                    for (int i = 2; i < array.length; i++)
                        buf.append("." + array[i]);

                    Class cls;

                    try {

                        // Loads the class without initializing it, so static initializers of
                        // candidate classes do not run just to test their type. Names that cannot
                        // be resolved are ignored below.
                        cls = Class.forName(buf.toString(), false, ClassLoader.getSystemClassLoader());

                        if (BusinessObject.class.isAssignableFrom(cls) || (cls == CMSMenuOption.class)) {

                            target.add(new DefaultMutableTreeNode(node.getUserObject(), false));
                        }

                    } catch (NoClassDefFoundError ncdfe) {

                    } catch (ClassNotFoundException cnfe) {
                    }
                }

            } else {

                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(node.getUserObject(), true);

                // A package branch is kept only if it ends up containing at least one qualifying
                // class, so empty branches are pruned.
                if (loadBusinessObjects(newNode, node))
                    target.add(newNode);
            }
        }

        // Returns true only when something was added under target. The caller uses this to decide
        // whether to keep the branch.
        return target.getChildCount() > 0;
    }


    /**
     * loadRules : loads rule-classes into the tree-model.
     *
     * @param rootNode DefaultMutableTreeNode
     */
    private static void loadRules(DefaultMutableTreeNode rootNode) {

        DefaultMutableTreeNode dirNode;
        ArrayList aList = new ArrayList();

        // Stores each processed node
        DefaultMutableTreeNode currentNode = null;

        String rulePackage = System.getProperty("rule.package");  // Holds comma-delimited strings
        // "rule.package" holds comma-separated package names. If it is unset, the tokenizer
        // throws, the static block prints the exception, and no rules are loaded.
        StringTokenizer tok = new StringTokenizer(rulePackage, ",");

        while (tok.hasMoreElements()) {

            String[] classes = AppHelper.getClassForPackage((String) tok.nextElement());
            aList.addAll(Arrays.asList(classes));
        }

        for (int i = 0, size = aList.size(); i < size; i++) {

            String str = (String) aList.get(i);

            try {

                currentNode = rootNode; // Start at root for each entry
                // Each name must instantiate as a Rule with a no-arg constructor. Otherwise the
                // catch below silently drops that entry.
                Rule rule = (Rule) Class.forName(str).newInstance();
                // Every token except the last becomes a package branch, reused when it already
                // exists, and the last token becomes the rule leaf.
                StringTokenizer tokenizer = new StringTokenizer(str, ".");

                while (tokenizer.hasMoreTokens()) {

                    // Gets the name of the item
                    String sToken = tokenizer.nextToken();

                    // Handle leaf-entries
                    if (!tokenizer.hasMoreTokens()) {

                        boolean isDupe = false;

                        for (Enumeration enm = currentNode.children(); enm.hasMoreElements(); ) {

                            DefaultMutableTreeNode aChild = (DefaultMutableTreeNode) enm.nextElement();

                            Object uo = aChild.getUserObject();

                            if (uo instanceof RuleAssignedTreeRenderer.AssignedRule && ((RuleAssignedTreeRenderer.AssignedRule) uo).aRule.getClass().equals(rule.getClass())) {

                                isDupe = true;
                                break;
                            }
                        }

                        if (isDupe)
                            break;

                        // Add the rule as a leaf
                        DefaultMutableTreeNode leafNode = new DefaultMutableTreeNode(new RuleAssignedTreeRenderer.AssignedRule(rule,
                                RuleEngine.getClassMethodForRule(rule.getClass().getName()).length > 0), false);
                        currentNode.add(leafNode);
                        break;

                    } else { // Search for already-created branch

                        boolean matchFound = false;

                        for (Enumeration enm = currentNode.children(); enm.hasMoreElements(); ) {
                            // Gets the child of interest
                            DefaultMutableTreeNode aChild = (DefaultMutableTreeNode) enm.nextElement();

                            if (aChild.getUserObject().equals(sToken)) {

                                matchFound = true;
                                currentNode = aChild;
                                break;
                            }
                        }

                        // Need to add branch
                        if (!matchFound) {

                            dirNode = new DefaultMutableTreeNode(sToken, true);
                            currentNode.add(dirNode);
                            currentNode = dirNode;
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    }


    /**
     * fireMissingRuleFound
     *
     * @param ruleClassName  String
     * @param ownerClassName String the class holding the repository entry
     */
    private void fireMissingRuleFound(String ruleClassName, String ownerClassName) {

        int ans = JOptionPane.showConfirmDialog(this, "The system was unable to locate the rule: " + ruleClassName + ".\nWould you like to delete it from the rules repository?",
                "Class Not Found", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

        if (ans == JOptionPane.YES_OPTION) {

            Method method = (Method) ((MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue()).aMethod;

            try {

                // The entry is removed from the owner class and the selected method. A method
                // must be selected when this is called.
                RuleEngine.deleteRule(ownerClassName, method.getName(), ruleClassName);

            } catch (Exception ex) {

                JOptionPane.showMessageDialog(this, "Exception occured: " + ex, "Missing Rule", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Build the GUI components.
     *
     * @throws Exception
     */
    private void jbInit()
            throws Exception {

        // Member variable initialization
        JSplitPane splitRight = new JSplitPane();
        JSplitPane splitLeft = new JSplitPane();
        JLabel lblAllRules = new JLabel();
        JPanel pnlClass = new JPanel();
        JPanel pnlAssigned = new JPanel();
        JTabbedPane tabSource = new JTabbedPane();
        JLabel lblClass = new JLabel();
        JLabel lblPackage = new JLabel();
        JLabel lblMethods = new JLabel();
        JLabel lblAssigned = new JLabel();
        JScrollPane paneMethods = new JScrollPane(lstMethods);
        JScrollPane paneAssigned = new JScrollPane(lstAssigned);
        JScrollPane paneAssignments = new JScrollPane(tblAssignments);
        JScrollPane paneAllRules = new JScrollPane(treeRules);
        LinePainter pnlPainter = new LinePainter();

        this.setLayout(new BorderLayout());
        pnlOverlay.setLayout(new OverlayLayout(pnlOverlay));

        splitLeft.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitLowerLeft.setOrientation(JSplitPane.VERTICAL_SPLIT);
        lblClass.setText("Class:");
        pnlClass.setLayout(new GridBagLayout());
        btnClass.setToolTipText("Select Business Object to apply rule to...");
        btnClass.setText("...");
        btnClass.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClassDlg dlg = new ClassDlg((Frame) CMSSwingUtilities.getWindowAncestor(RulePnl.this), "Locate Business Object", 0);
                dlg.setModel(modelBusinessRuleObjects);
                dlg.setVisible(true);
                String className = dlg.getSelection();
                if (className != null) {
                    try {
                        Class cls = Class.forName(className);
                        // Besides BusinessObject subclasses, only CMSMenuOption is accepted,
                        // matching the roots of the icon hierarchy.
                        if (!BusinessObject.class.isAssignableFrom(cls) && !cls.getName().equals("com.zentelio.cr.appmgr.menu.CMSMenuOption")) {
                            JOptionPane.showMessageDialog(RulePnl.this, "That object does not extend from BusinessObject.", "Locate Business Object", JOptionPane.ERROR_MESSAGE);
                        } else {
                            setBusinessObject(cls);
                            ((MainFrame) CMSSwingUtilities.getWindowAncestor(RulePnl.this)).setTitleSubString("Business Rules - " + cls.getName());
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex, "Locate Business Object", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        lblPackage.setText("Package:");
        lblMethods.setText("Methods:");
        pnlAssigned.setLayout(new GridBagLayout());
        lblAssigned.setText("Assigned Rules:");
        fldClass.setToolTipText("Class name of Business Object");
        fldClass.setDisabledTextColor(Color.black);
        fldClass.setEditable(false);
        fldPackage.setToolTipText("Package of Business Object");
        fldPackage.setEditable(false);
        // Registered once per panel instance, so each instance keeps its tree and table in step
        // with engine changes.
        RuleEngine.addRuleAssignmentListener(new RuleAssignedListener());
        lstMethods.setToolTipText("Methods in blue have rules assigned");
        lstMethods.setCellRenderer(new MethodAssignedRenderer());
        lstMethods.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstMethods.addListSelectionListener(new MethodSelectionListener());
        lstAssigned.setToolTipText("Rules in green are inherited");
        lstAssigned.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstAssigned.setCellRenderer(new RuleInheritedRenderer());
        lstAssigned.addListSelectionListener(new RuleSelectionListener());
        paneAssignments.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pnlAllRules.setLayout(new GridBagLayout());
        lblAllRules.setText("All Rules  (Rules in red are assigned):");

        // Add components to the panel
        add(splitMain, BorderLayout.CENTER);
        splitMain.add(splitRight, JSplitPane.RIGHT);
        splitMain.add(splitLeft, JSplitPane.LEFT);
        splitLeft.add(pnlClass, JSplitPane.TOP);
        pnlClass.add(lblClass, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 6, 0));
        pnlClass.add(fldClass, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 3));
        pnlClass.add(btnClass, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 5), -20, -10));
        pnlClass.add(lblPackage, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlClass.add(fldPackage, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 3));
        pnlClass.add(lblMethods, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
        pnlClass.add(paneMethods, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0));
        splitLeft.add(splitLowerLeft, JSplitPane.BOTTOM);
        splitLowerLeft.add(pnlAssigned, JSplitPane.TOP);
        splitLowerLeft.add(pnlAllRules, JSplitPane.BOTTOM);
        pnlAllRules.add(lblAllRules, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
        pnlAllRules.add(paneAllRules, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0));
        pnlAssigned.add(lblAssigned, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
        pnlAssigned.add(paneAssigned, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 5), 0, 0));
        splitRight.add(paneIcons, JSplitPane.LEFT);
        splitRight.add(tabSource, JSplitPane.RIGHT);
        tabSource.addTab("Source Code", pnlSource);
        tabSource.addTab("Assignments", paneAssignments);
        // pnlIcons is added before the painter, so it is stacked on top of it.
        pnlOverlay.add(pnlIcons);
        pnlOverlay.add(pnlPainter);
        splitRight.setDividerLocation(0.5d);
        splitLeft.setDividerLocation(0.5d);
        splitLowerLeft.setDividerLocation(1d);

        final JPopupMenu rulePopup = new JPopupMenu();
        JMenuItem mDelete = new JMenuItem();
        rulePopup.add(mDelete);
        mDelete.setText("Delete Rule");

        mDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The source pane is cleared only after a successful delete.
                if (deleteRule())
                    pnlSource.clear();
            }
        });

        tblAssignments.addMouseListener(new RuleAssignmentSelectionListener());
        treeRules.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeRules.addMouseListener(new MouseAdapter() {

            // Load the currently selected rule when clicked
            public void mouseClicked(MouseEvent me) {

                // A right-click selects the clicked rule first, so the popup acts on it.
                if (me.getModifiers() == InputEvent.META_MASK)
                    treeRules.setSelectionPath(treeRules.getPathForLocation(me.getX(), me.getY()));

                if (treeRules.getSelectionCount() == 0)
                    return;

                // Uses equality, so the popup opens only when the meta/right-button mask is the
                // sole modifier. Any other click loads the selected rule's source and assignments.
                if (me.getModifiers() == InputEvent.META_MASK) {

                    rulePopup.show(treeRules, me.getX(), me.getY());

                } else {

                    try {

                        TreePath tp = treeRules.getSelectionPath();

                        if (tp != null) {

                            Object[] array = tp.getPath();
                            int length = array.length;

                            if (length > 0) {

                                Object value = ((DefaultMutableTreeNode) array[length - 1]).getUserObject();

                                if (!(value instanceof RuleAssignedTreeRenderer.AssignedRule))
                                    return;

                                Rule rule = ((RuleAssignedTreeRenderer.AssignedRule) value).aRule;
                                String cn = rule.getClass().getName(); // Full qualified class-file name
                                String desc = rule.getDesc();              // Some info to describe the rule
                                String source = AppHelper.getSourceCode(cn);

                                if (source != null) {

                                    pnlSource.setSourceInfo(cn, desc, source);

                                } else {

                                    JOptionPane.showMessageDialog(RulePnl.this, "No source code found for this rule.", "Missing Source", JOptionPane.WARNING_MESSAGE);
                                }

                                loadAssignments(cn);
                            }
                        }

                    } catch (Exception ex) {

                        JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex, "Rule Selected", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        treeRules.setModel(modelAllRules);
        // With the root hidden, row 0 is the first top-level branch, and expanding it makes row 1
        // its first child.
        treeRules.setRootVisible(false);
        treeRules.setCellRenderer(new RuleAssignedTreeRenderer());
        treeRules.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Expand tree top-level
        treeRules.expandRow(0);
        treeRules.expandRow(1);
    }


    //
    // Inner classes for allowing rules to have different colors, etc
    //

    protected static class RuleAssignedTreeRenderer
            extends DefaultTreeCellRenderer {

        public RuleAssignedTreeRenderer() {

            super();
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            Object node = ((DefaultMutableTreeNode) value).getUserObject();

            // Renderer components are reused for every cell, so the colour is reset before red is
            // applied to assigned rules.
            setForeground(Color.black);

            if (node instanceof AssignedRule) {

                setText(((AssignedRule) node).aRule.getName());

                if (((AssignedRule) node).isAssigned)
                    setForeground(Color.red);
            }

            return this;
        }


        static class AssignedRule {

            // Holds the rule and whether it's assigned or not
            Rule aRule;
            boolean isAssigned;

            public AssignedRule(Rule aRule, boolean isAssigned) {

                this.aRule = aRule;
                this.isAssigned = isAssigned;
            }
        }
    }


    private static class MethodAssignedRenderer
            extends DefaultListCellRenderer {

        public MethodAssignedRenderer() {

            super();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            AssignedMethod method = (AssignedMethod) value;

            if (method != null) {

                StringBuffer buf = new StringBuffer(method.aMethod.getName());
                buf.append("(");

                Class[] params = method.aMethod.getParameterTypes();

                for (int i = 0; i < params.length; i++) {

                    buf.append(AppHelper.getClassName(params[i].getName()));

                    if (i < params.length - 1)
                        buf.append(", ");
                }

                buf.append(")");
                setText(buf.toString());

                // White on selection keeps the text readable against the selection background.
                if (method.isAssigned)
                    setForeground(isSelected ? Color.white : Color.blue);

                else
                    setForeground(Color.black);
            }

            return this;
        }


        static class AssignedMethod {

            // Holds a bean to keep track of if it's already assigned
            Method aMethod;
            boolean isAssigned;

            public AssignedMethod(Method aMethod, boolean isAssigned) {

                this.aMethod = aMethod;
                this.isAssigned = isAssigned;
            }
        }
    }


    private static class RuleInheritedRenderer
            extends DefaultListCellRenderer {

        public RuleInheritedRenderer() {

            super();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            InheritedRule rule = (InheritedRule) value;

            if (rule != null) {

                setText(rule.aRule.getName());

                if (rule.isInherited) {

                    // Inherited rules are shown in green, or white when selected.
                    setForeground(isSelected ? Color.white : new Color(0, 190, 0));

                } else {

                    setForeground(Color.black);
                }
            }

            return this;
        }


        static class InheritedRule {

            Rule aRule;
            boolean isInherited;

            public InheritedRule(Rule aRule, boolean isInherited) {

                this.aRule = aRule;
                this.isInherited = isInherited;
            }
        }
    }


    //
    // Inner class for the panel holding the icons
    //

    private class IconHolderPanel
            extends JPanel {

        public IconHolderPanel() {

            setLayout(hl);
            // The icon panel sits over LinePainter in the OverlayLayout. It must not be opaque, or
            // it would hide the connector lines drawn underneath.
            setOpaque(false);
        }

        /**
         * Matches by component name, which IconMouseListener also treats as the fully qualified
         * class name.
         */
        public boolean contains(Class cls) {

            Component[] comps = getComponents();

            for (int i = comps.length - 1; i >= 0; i--)
                if (comps[i].getName().equals(cls.getName()))
                    return true;

            return false;
        }


        /**
         * remove
         *
         * @param c Component
         */
        public void remove(Component c) {

            // First remove all children
            Component[] children = getChildren(c);

            for (int i = children.length - 1; i >= 0; i--)
                remove(children[i]);

            // Actually remove it or else we recursively fail
            super.remove(c);
            validate();
            repaint();
        }


        /**
         * removeChildren
         *
         * @param c Component
         */
        public void removeChildren(Component c) {

            Component[] children = getChildren(c);

            for (int i = children.length - 1; i >= 0; i--)
                remove(children[i]);

            validate();
            repaint();
        }


        /**
         * getChildren
         *
         * @param parent Component
         * @return Component[]
         */
        private Component[] getChildren(Component parent) {

            ArrayList result = new ArrayList();
            int ncomps = getComponentCount();

            // Always scan backwards since result will have things pulled out as the items are removed
            for (int i = ncomps - 1; i >= 0; i--) {

                HierarchyConstraints cons = (HierarchyConstraints) hl.getConstraints(getComponent(i));

                if (cons.getParentNode() == parent)
                    result.add(getComponent(i));
            }

            return (Component[]) (Component[]) result.toArray(new Component[result.size()]);
        }

    }


    //
    // Inner class for handling clicking on an icon in the Rule Tree panel
    //

    private class IconMouseListener
            extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {

            // Only a double click switches the business object.
            if (e.getClickCount() == 2) {

                // Deselect all and select me
                Component[] comps = pnlIcons.getComponents();

                for (int i = comps.length - 1; i >= 0; i--) {

                    // Every child of the icon panel is expected to be a RuleIcon.
                    RuleIcon ri = (RuleIcon) comps[i];
                    ri.setSelected(false);
                }

                RuleIcon source = (RuleIcon) e.getComponent();
                source.setSelected(true);

                try {
                    // Set the current object
                    Class cls = Class.forName(source.getName());
                    setBusinessObject(cls);
                    ((MainFrame) CMSSwingUtilities.getWindowAncestor(RulePnl.this)).setTitleSubString("Business Rules - " + cls.getName());
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex, "Object Selected", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }


    //
    // Inner class for mapping lines between the connectable components
    //

    private class LinePainter
            extends JPanel {

        public void paintComponent(Graphics g) {

            // Just do the entire panel
            g.setColor(MainFrame.bgColor);
            // The painter fills the background itself because the icon panel above it is
            // transparent.
            g.fillRect(0, 0, getWidth(), getHeight());

            // Connect every icon to its parent
            int ncomp = pnlIcons.getComponentCount();
            g.setColor(Color.black);

            for (int i = 0; i < ncomp; i++) {

                // Get the location for this component
                Component comp = pnlIcons.getComponent(i);
                Point p2 = comp.getLocation();
                p2.translate(comp.getWidth() / 2, comp.getHeight() / 2);
                Point p1 = new Point();

                // For drawing a dot and polygon that points into an icon
                int xp = 0;
                int yp = 0;
                int[] xpts = null;
                int[] ypts = null;

                HierarchyConstraints con = (HierarchyConstraints) hl.getConstraints(comp);

                if (con.getParentNode() != null) {

                    p1 = ((RuleIcon) con.getParentNode()).getConnectLocation();

                    // Draw the line
                    g.drawLine(p1.x, p1.y, p2.x, p2.y);

                    double slopeX = (double) p2.x - p1.x;
                    double slopeY = (double) p2.y - p1.y;

                    if (slopeX == 0d) { // Vertical line

                        xp = p1.x - 5;
                        yp = p1.y + 70;
                        xpts = new int[]{p1.x, p1.x - 4, p1.x + 4};
                        ypts = new int[]{p2.y - 70, p2.y - 85, p2.y - 85};

                        g.fillOval(xp, yp - 5, 10, 10);

                    } else {

                        // Draw the dot on the other end of the line
                        double m = slopeY / slopeX;
                        double b = p1.y - m * p1.x;

                        xp = (int) ((p1.y + 70 - b) / m);
                        yp = p1.y + 70;
                        xpts = new int[]{(int) ((p2.y - 70 - b) / m), (int) ((p2.y - 85 - b) / m - 4),
                                (int) ((p2.y - 85 - b) / m + 4)};
                        ypts = new int[]{p2.y - 70, p2.y - 85, p2.y - 85};

                        g.fillOval(xp - 2, yp - 5, 10, 10);
                    }

                    // Draw the triangle to point to the icon
                    g.fillPolygon(xpts, ypts, 3);
                }
            }
        }
    }


    //
    // Inner classes for handling events
    //

    private class MethodSelectionListener
            implements ListSelectionListener {

        /**
         * Handles the event of a method in the list being selected.
         *
         * @param e the ListSelectionEvent object
         */
        public void valueChanged(ListSelectionEvent e) {

            // Cleared first so that a cleared method selection also empties the assigned-rules
            // list.
            modelAssignRule.removeAllElements();

            if (lstMethods.getSelectedIndex() < 0)
                return;

            // Get the method currently selected
            MethodAssignedRenderer.AssignedMethod method = (MethodAssignedRenderer.AssignedMethod) lstMethods.getSelectedValue();

            // Move up the tree of business objects and add the rules assigned to this method to this object
            try {

                Class clsObject = Class.forName(getCurrentClassName());
                addAssignedRules(clsObject, method.aMethod);

            } catch (Exception ex) {

                ex.printStackTrace();
                JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex,
                        "Method Selected", JOptionPane.ERROR_MESSAGE);
            }
        }


        /**
         * Collects this class's own rules first and then each superclass's rules in turn. As a
         * result, non-inherited rules always occupy the top of modelAssignRule, and the move and
         * priority code relies on that order.
         */
        private void addAssignedRules(Class cls, Method method)
                throws Exception {

            // Retrieve the assigned rules from the RuleEngine
            String[] ruleClasses = RuleEngine.getRules(cls.getName(), method.getName());

            if (ruleClasses != null) {

                for (int i = 0; i < ruleClasses.length; i++) {

                    try {

                        Class clsRule = Class.forName(ruleClasses[i]);
                        Rule aRule = (Rule) clsRule.newInstance();
                        // A rule counts as inherited whenever it was found on a class other than
                        // the one currently shown.
                        modelAssignRule.addElement(new RuleInheritedRenderer.InheritedRule(aRule, !cls.getName().equals(getCurrentClassName())));

                    } catch (ClassNotFoundException ex) {

                        // An assigned rule was not found in the classpath or the jar
                        fireMissingRuleFound(ruleClasses[i], cls.getName());
                    }
                }
            }

            // The walk up the hierarchy ends at either root type, matching the roots used by
            // addRuleIconToLayout.
            if ((cls == BusinessObject.class) || (cls == CMSMenuOption.class))
                return;

            // Recurse
            addAssignedRules(cls.getSuperclass(), method);
        }
    }


    private class RuleAssignedListener
            implements RuleAssignmentListener {

        public void ruleAssigned(RulesChangedEvent e) {

            // Reloads the assignment table, with the event rule's assignments, only when the event
            // key contains the current class name.
            String key = e.getRuleKey();

            if (key.indexOf(getCurrentClassName()) > -1)
                loadAssignments(e.getRule().getClass().getName());

            // Update the tree
            updateRuleAssignmentTree(e.getRule());
        }


        public void ruleUnassigned(RulesChangedEvent e) {

            String key = e.getRuleKey();

            // Update the assignment table
            if (key.indexOf(getCurrentClassName()) > -1)
                loadAssignments(e.getRule().getClass().getName());

            updateRuleAssignmentTree(e.getRule());
        }


        /**
         * Updates any rules in the tree that have just been assigned.
         *
         * @param aRule That rule that was just assigned.
         */
        private void updateRuleAssignmentTree(Rule aRule) {

            String className = aRule.getClass().getName(); // Full qualified class-file name
            StringTokenizer tok = new StringTokenizer(className, ".");
            // Walks the same package path that loadRules built, starting from the shared static
            // rootNode. If a matching leaf is found, only its assigned flag is refreshed.
            // Otherwise a new leaf is inserted at index 0 through modelAllRules, so the tree view
            // is notified, and its assigned flag is read from the engine.
            DefaultMutableTreeNode node = rootNode;

            while (tok.hasMoreTokens()) {

                // Gets the name of the item
                String key = tok.nextToken();

                // Need to search for token in tree
                for (Enumeration enm = node.children(); enm.hasMoreElements(); ) {

                    // Gets the child of interest
                    DefaultMutableTreeNode aChild = (DefaultMutableTreeNode) enm.nextElement();

                    if (!tok.hasMoreTokens()) { // Leaf-node, so compare rule name

                        if (aChild.getUserObject() instanceof RuleAssignedTreeRenderer.AssignedRule) {
                            RuleAssignedTreeRenderer.AssignedRule ar = (RuleAssignedTreeRenderer.AssignedRule) aChild.getUserObject();

                            if (ar.aRule.getClass().getName().equals(className)) {

                                // Display in red if it's assigned
                                try {

                                    // The flag reflects every class/method pair the engine still
                                    // holds for this rule, not just the current class.
                                    ar.isAssigned = RuleEngine.getClassMethodForRule(className).length > 0;

                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                }

                                return;
                            }
                        }

                    } else { // All higher level nodes

                        // Just compare node tokens

                        if (aChild.getUserObject().equals(key)) { // Item exists, keep going

                            node = aChild;
                            break;
                        }
                    }
                }

                // Create the new node (don't forget to represent as AssignedRule)
                if (!tok.hasMoreTokens()) {

                    boolean isAssigned = false;

                    try {

                        isAssigned = RuleEngine.getClassMethodForRule(className).length > 0;

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    modelAllRules.insertNodeInto(new DefaultMutableTreeNode(new RuleAssignedTreeRenderer.AssignedRule(aRule, isAssigned), false), node, 0);
                }
            }

            repaint();
        }
    }


    private class RuleAssignmentSelectionListener
            extends MouseAdapter {

        public void mouseClicked(MouseEvent me) {

            // Look for double-clicks
            if (me.getClickCount() == 2) {

                // Get the selected row, determine the class, and call setClass
                int index = tblAssignments.getSelectedRow();

                if (index > -1) {

                    String className = (String) modelAssignments.getValueAt(index, 0);

                    // If this isn't the current object, load it
                    if (!className.equals(getCurrentClassName())) {

                        try {

                            setBusinessObject(Class.forName(className));

                        } catch (Exception ex) {

                            JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex, "Assignment Selected", JOptionPane.ERROR_MESSAGE);
                        }
                    }

                    // Select the method as well
                    String methodName = (String) modelAssignments.getValueAt(index, 1);
                    MethodAssignedRenderer.AssignedMethod am = null;

                    // Selects the first match scanning from the end. With overloaded methods, this
                    // is the overload that sorts last.
                    for (int i = modelMethods.getSize() - 1; i >= 0; i--) {

                        am = (MethodAssignedRenderer.AssignedMethod) modelMethods.get(i);

                        if (am.aMethod.getName().equals(methodName)) {

                            lstMethods.setSelectedValue(am, true);
                            return;
                        }
                    }
                }
            }
        }
    }


    private class RuleSelectionListener
            implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            try {

                // Ignores intermediate events while a selection is still being dragged, so the
                // source is loaded only once per selection.
                if (lstAssigned.getSelectedIndex() < 0 || e.getValueIsAdjusting())
                    return;

                RuleInheritedRenderer.InheritedRule rule = (RuleInheritedRenderer.InheritedRule) lstAssigned.getSelectedValue();
                String cn = rule.aRule.getClass().getName(); // Full qualified class-file name
                String desc = rule.aRule.getDesc();              // Some info to describe the rule
                String source = AppHelper.getSourceCode(cn);
                pnlSource.setSourceInfo(cn, desc, source);
                loadAssignments(cn);

            } catch (Exception ex) {

                JOptionPane.showMessageDialog(RulePnl.this, "Exception ocurred: " + ex, "Rule Selected", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
