/*
 * Provides the Swing actions used by menus and toolbars. Each one is an inner AbstractAction that
 * carries a label and an icon and forwards actionPerformed to the MainFrame in theFrame, or to one
 * of that frame's panels: pnlApplet, pnlResources, pnlRules, pnlMenuOption, pnlMenu, pnlGenMenu or
 * pnlClient. Because the actions are inner classes, they read theFrame when an event fires, not
 * when they are built, so setMainFrame also retargets actions that already exist. Every action
 * also returns a second label from getActionName, which is often longer than the menu text passed
 * to the AbstractAction constructor.
 */
package com.zentelio.ab;

import com.zentelio.ab.config.IConfigPnl;
import com.zentelio.ab.wizard.AppletWizard;
import com.zentelio.ab.wizard.ResourceWizard;
import com.zentelio.ab.wizard.RuleWizard;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * <p>Class: MenuSupply</p>
 * <p>Description: Provides common actions for menus and toolbars</p>
 *
 */
public class MenuSupply {
    /**
     * The frame that every action forwards to. It is read on each event, so it must be non-null
     * before any action is triggered, or actionPerformed will throw a NullPointerException.
     */
    private MainFrame theFrame;
    /**
     * Only stores the frame and creates no actions. Each protected inner action class needs an
     * instance of this class as its enclosing object, so actions must be built from a MenuSupply
     * instance.
     */
    public MenuSupply(MainFrame frame) {
        theFrame = frame;
    }

    /**
     * Changes the target frame for every action of this instance, including ones already attached
     * to menus or toolbars, because they look up the field on each event rather than keeping their
     * own copy.
     */
    public void setMainFrame(MainFrame frame) {
        theFrame = frame;
    }

    protected class MenuProperties
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuProperties() {
            // The AbstractAction constructor stores this string as the action's name and the icon
            // as its small icon. Menu items and toolbar buttons built from the action show both.
            super("Properties", CMSImageIcons.getInstance().getProperties());
        }
        /**
         * Returns the same text as the menu label here, but getActionName and the constructor
         * string are kept separately in every action, so editing one never updates the other.
         */
        public String getActionName() {
            return "Properties";
        }
        public void actionPerformed(ActionEvent event) {
            // Keeps no state of its own; the frame decides how the property dialog is built and
            // shown.
            theFrame.showPropertyDlg();
        }

    }


    protected class MenuRules
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRules() {
            super("Business Rules", CMSImageIcons.getInstance().getBook());
        }
        /**
         * The name adds "Repository" to the shorter "Business Rules" menu text given to the
         * constructor.
         */
        public String getActionName() {
            return "Business Rules Repository";
        }
        public void actionPerformed(ActionEvent event) {
            // Switches the frame to the rules panel. The rule actions further down (new, delete,
            // assign, unassign, move) all work on theFrame.pnlRules.
            theFrame.showRulesPanel();
        }
    }

    protected class MenuAppletModel
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletModel() {
            super("Design Applet Model", CMSImageIcons.getInstance().getDocDiagram());
        }
        public String getActionName() {
            return "Design Applet Model";
        }
        public void actionPerformed(ActionEvent event) {
            // Shows the model panel; the applet actions below reach the same panel's logic through
            // theFrame.pnlApplet.
            theFrame.showModelPanel();
        }
    }

    protected class MenuBuilder
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuBuilder() {
            super("Menu Options", CMSImageIcons.getInstance().getMenuOpts());
        }
        public String getActionName() {
            return "Menu Options";
        }
        public void actionPerformed(ActionEvent event) {
            // Shows the menu option panel; the option and menu actions later act on pnlMenuOption
            // and pnlMenu respectively.
            theFrame.showMenuOptionPanel();
        }
    }

    protected class MenuResource
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResource() {
            super("Resource Bundles...", CMSImageIcons.getInstance().getWorld());
        }
        public String getActionName() {
            return "Resource Bundles...";
        }
        public void actionPerformed(ActionEvent event) {
            // Shows the resources panel that the bundle actions below act on through
            // theFrame.pnlResources.
            theFrame.showResourcePanel();
        }
    }

    protected class MenuGenService
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuGenService() {
            super("Generate Service...", CMSImageIcons.getInstance().getGenComponent());
        }
        public String getActionName() {
            // The action name says the service is generated from an abstract class, which the
            // shorter menu text "Generate Service..." leaves out.
            return "Generate Service From Abstract Class...";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.showGenServicePanel();
        }
    }

    protected class MenuConfigMgr
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuConfigMgr() {
            // Uses the same properties icon as MenuProperties and MenuAppletDetails, so these
            // three actions can only be told apart by their text.
            super("Configuration Manager", CMSImageIcons.getInstance().getProperties());
        }
        public String getActionName() {
            return "Configuration Manager";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.showConfigMgrPanel();
        }
    }

    protected class MenuAppletNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletNew() {
            super("New Applet Model...", CMSImageIcons.getInstance().getNew());
        }
        public String getActionName() {
            return "New Applet Model...";
        }
        public void actionPerformed(ActionEvent event) {
            // Calls the applet panel directly without showing the model panel first, unlike
            // MenuGenAppletModel, which switches the view before acting.
            theFrame.pnlApplet.createNewAppletModel();
        }
    }

    protected class MenuAppletOpen
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletOpen() {
            super("Open Applet Model", CMSImageIcons.getInstance().getOpen());
        }
        public String getActionName() {
            return "Open Applet Model";
        }
        public void actionPerformed(ActionEvent event) {
            // Open, save and print all take no arguments, so the applet panel decides which model
            // file and which state they affect.
            theFrame.pnlApplet.openExistingAppletModel();
        }
    }

    protected class MenuAppletSave
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletSave() {
            super("Save Applet Model", CMSImageIcons.getInstance().getSave());
        }
        public String getActionName() {
            return "Save Applet Model";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlApplet.saveAppletModel();
        }
    }

    protected class MenuAppletPrint
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletPrint() {
            super("Print Applet Model", CMSImageIcons.getInstance().getPrint());
        }
        public String getActionName() {
            return "Print Applet Model";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlApplet.printAppletModel();
        }
    }

    protected class MenuAppletDetails
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuAppletDetails() {
            super("Details...", CMSImageIcons.getInstance().getProperties());
        }
        public String getActionName() {
            // The menu text "Details..." is generic; the action name adds the applet context that
            // a toolbar label would otherwise lack.
            return "View Applet Details...";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlApplet.viewModelInformation();
        }
    }

    protected class MenuGenAppletModel
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuGenAppletModel() {
            super("Generate Applet Model...", CMSImageIcons.getInstance().getGenApplet());
        }
        public String getActionName() {
            return "Generate Applet Model...";
        }
        public void actionPerformed(ActionEvent event) {
            // Runs showModelPanel and then generateMasterModel, in that order, on every event. It
            // is the only applet action that changes the displayed panel before delegating to
            // pnlApplet.
            theFrame.showModelPanel();
            theFrame.pnlApplet.generateMasterModel();
        }
    }

    protected class MenuResourceNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceNew() {
            super("New Bundle...", CMSImageIcons.getInstance().getNew());
        }
        public String getActionName() {
            return "New Resource Bundle...";
        }
        public void actionPerformed(ActionEvent event) {
            // Creating a bundle goes straight to pnlResources without calling showResourcePanel
            // first.
            theFrame.pnlResources.createNewResource();
        }
    }

    protected class MenuResourceFind
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceFind() {
            super("Find...", CMSImageIcons.getInstance().getBinocular());
        }
        public String getActionName() {
            return "Find Resource...";
        }
        public void actionPerformed(ActionEvent event) {
            // Find uses the binocular icon and takes no search text here; any input is left to the
            // resources panel.
            theFrame.pnlResources.findResource();
        }
    }

    protected class MenuResourceInsert
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceInsert() {
            super("Insert Key", CMSImageIcons.getInstance().getAddGroup());
        }
        public String getActionName() {
            return "Insert New Key-Value Pair";
        }
        public void actionPerformed(ActionEvent event) {
            // Insert and delete pass no key, so the resources panel's own selection determines
            // which key-value pair is added or removed.
            theFrame.pnlResources.insertKey();
        }
    }

    protected class MenuResourceDelete
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceDelete() {
            super("Delete Key", CMSImageIcons.getInstance().getDeleteGroup());
        }
        public String getActionName() {
            return "Delete Key-Value Pair";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlResources.deleteKey();
        }
    }

    protected class MenuResourceSave
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceSave() {
            super("Save Bundle", CMSImageIcons.getInstance().getSave());
        }
        public String getActionName() {
            return "Save Resource Bundle...";
        }
        public void actionPerformed(ActionEvent event) {
            // Saving and deleting the bundle file both act on whatever bundle the resources panel
            // currently holds; the action passes no file name.
            theFrame.pnlResources.saveFile();
        }
    }

    protected class MenuResourceDeleteFile
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceDeleteFile() {
            super("Delete Bundle", CMSImageIcons.getInstance().getDelete());
        }
        public String getActionName() {
            return "Delete Resource Bundle...";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlResources.deleteFile();
        }
    }

    protected class MenuResourceCompile
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuResourceCompile() {
            super("Compile Bundle", CMSImageIcons.getInstance().getGreenGear());
        }
        public String getActionName() {
            return "Compile Resource Bundle...";
        }
        public void actionPerformed(ActionEvent event) {
            // Shares the green gear icon with MenuMenuConstCompile, while the names tell a
            // resource bundle compile apart from a menu const compile.
            theFrame.pnlResources.compile();
        }
    }

    protected class MenuResourceUpdate
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuResourceUpdate() {
                super("Update...", CMSImageIcons.getInstance().getAddReport());
            }
            public String getActionName() {
                return "Update Missing Keys From Another Bundle...";
            }
            public void actionPerformed(ActionEvent event) {
                // The action name spells out that only missing keys are taken from another bundle;
                // choosing that bundle is left to updateBundle.
                theFrame.pnlResources.updateBundle();
            }
    }

    protected class MenuWizardsApplet
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuWizardsApplet() {
                super("Applet Wizard...", CMSImageIcons.getInstance().getAppletWizard());
            }
            public String getActionName() {
                return "Applet Wizard...";
            }
            public void actionPerformed(ActionEvent event) {
                // Each wizard is opened through a static launcher that is handed the frame; none
                // of the frame's panels are touched by these three actions.
                AppletWizard.launchAppletWizard(theFrame);
            }
    }

    protected class MenuWizardsRule
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuWizardsRule() {
                super("Rule Wizard...", CMSImageIcons.getInstance().getRuleWizard());
            }
            public String getActionName() {
                return "Rule Wizard...";
            }
            public void actionPerformed(ActionEvent event) {
                RuleWizard.launchRuleWizard(theFrame);
            }
    }

    protected class MenuWizardsResource
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuWizardsResource() {
                super("Resource Wizard...", CMSImageIcons.getInstance().getResourceWizard());
            }
            public String getActionName() {
                return "Resource Wizard...";
            }
            public void actionPerformed(ActionEvent event) {
                // Like the applet and rule wizards, this action keeps no reference to the wizard
                // it launches.
                ResourceWizard.launchResourceWizard(theFrame);
            }
    }

    protected class MenuLaunchMerch
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuLaunchMerch() {
                super("Launch Merch Admin...", CMSImageIcons.getInstance().getLaunchMerch());
            }
            public String getActionName() {
                return "Launch Merch Admin...";
            }
            public void actionPerformed(ActionEvent event) {
                // Passes a fully qualified class name as a plain string, so moving or renaming
                // that class is not caught at compile time.
                theFrame.launchExternalApp("com.zentelio.ma.MerchandiseAdmin");
            }
    }

    protected class MenuLaunchReceipt
        extends AbstractAction implements JCMSToolBar.NamedAction {
            public MenuLaunchReceipt() {
                super("Launch Receipt Architect...", CMSImageIcons.getInstance().getLaunchReceipt());
            }
            public String getActionName() {
                return "Launch Receipt Architect...";
            }
            public void actionPerformed(ActionEvent event) {
                // Uses the same string-based class name hand-off as MenuLaunchMerch, with the
                // receipt class name.
                theFrame.launchExternalApp("com.zentelio.rb.ReceiptArchitect");
            }
    }

    protected class MenuFileExit
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuFileExit() {
            super("Exit", CMSImageIcons.getInstance().getExit());
        }
        public String getActionName() {
            return "Exit";
        }
        public void actionPerformed(ActionEvent event) {
            // Exit is handled entirely by the frame; the action does nothing before or after the
            // call.
            theFrame.exit();
        }
    }

    protected class MenuFileClose
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuFileClose() {
            super("Close", CMSImageIcons.getInstance().getClose());
        }
        public String getActionName() {
            return "Close";
        }
        public void actionPerformed(ActionEvent event) {
            // Clears the desktop only when close() returns true; when close() returns false, the
            // desktop is left as it is.
            if (theFrame.close()) theFrame.clearDesktop();
        }
    }

    protected class MenuHelpAbout
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuHelpAbout() {
            super("About...", CMSImageIcons.getInstance().getAbout());
        }
        public String getActionName() {
            return "About...";
        }
        public void actionPerformed(ActionEvent event) {
            // Opens the About dialog through the frame, like MenuProperties does for the property
            // dialog.
            theFrame.showAboutDlg();
        }
    }

    protected class MenuRuleNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleNew() {
            super("New Rule...", CMSImageIcons.getInstance().getNew());
        }
        public String getActionName() {
            return "New Rule...";
        }
        public void actionPerformed(ActionEvent event) {
            // "New Rule..." calls generateRule on the rules panel rather than a method named after
            // creating a new rule.
            theFrame.pnlRules.generateRule();
        }
    }

    protected class MenuRuleDelete
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleDelete() {
            super("Delete Rule", CMSImageIcons.getInstance().getDelete());
        }
        public String getActionName() {
            return "Delete Rule";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlRules.deleteRule();
        }
    }

    protected class MenuRuleAssign
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleAssign() {
            super("Assign Rule", CMSImageIcons.getInstance().getDocDraw());
        }
        public String getActionName() {
            return "Assign Rule to Method";
        }
        public void actionPerformed(ActionEvent event) {
            // Assign and unassign take no rule or method argument; the rules panel supplies both
            // from its own state.
            theFrame.pnlRules.assignRule();
        }
    }

    protected class MenuRuleUnassign
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleUnassign() {
            super("Unassign Rule", CMSImageIcons.getInstance().getDocErase());
        }
        public String getActionName() {
            return "Unassign Rule from Method";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlRules.unassignRule();
        }
    }

    protected class MenuRuleMoveUp
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleMoveUp() {
            super("Move Priority Up", CMSImageIcons.getInstance().getUp());
        }
        public String getActionName() {
            return "Move Rule Priority Up";
        }
        public void actionPerformed(ActionEvent event) {
            // Each event moves the rule one step up through the rules panel; MenuRuleMoveDown is
            // the matching downward call.
            theFrame.pnlRules.moveRuleUp();
        }
    }

    protected class MenuRuleMoveDown
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuRuleMoveDown() {
            super("Move Priority Down", CMSImageIcons.getInstance().getDown());
        }
        public String getActionName() {
            return "Move Rule Priority Down";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlRules.moveRuleDown();
        }
    }


    protected class MenuOptNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuOptNew() {
            super("New Menu Option", CMSImageIcons.getInstance().getNewMenuOpt());
        }
        public String getActionName() {
            return "New Menu Option";
        }
        public void actionPerformed(ActionEvent event) {
            // The menu option actions use pnlMenuOption, while the menu actions below use the
            // separate pnlMenu.
            theFrame.pnlMenuOption.newOption();
        }
    }

    protected class MenuOptSave
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuOptSave() {
            super("Save Menu Option", CMSImageIcons.getInstance().getSave());
        }
        public String getActionName() {
            return "Save Menu Option";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlMenuOption.saveOption();
        }
    }

    protected class MenuOptDelete
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuOptDelete() {
            super("Delete Menu Option", CMSImageIcons.getInstance().getDelete());
        }
        public String getActionName() {
            return "Delete Menu Option";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlMenuOption.deleteOption();
        }
    }

    protected class MenuMnNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMnNew() {
            super("New Menu", CMSImageIcons.getInstance().getNewMenu());
        }
        public String getActionName() {
            return "New Menu";
        }
        public void actionPerformed(ActionEvent event) {
            // The new, save and delete menu actions each call a single method on pnlMenu.
            theFrame.pnlMenu.newMenu();
        }
    }

    protected class MenuMnSave
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMnSave() {
            super("Save Menu", CMSImageIcons.getInstance().getSave());
        }
        public String getActionName() {
            return "Save Menu";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlMenu.saveMenu();
        }
    }

    protected class MenuMnDelete
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMnDelete() {
            super("Delete Menu", CMSImageIcons.getInstance().getDelete());
        }
        public String getActionName() {
            return "Delete Menu";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlMenu.deleteMenu();
        }
    }

    protected class MenuMenuConstNew
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMenuConstNew() {
            super("New Menu Const...", CMSImageIcons.getInstance().getNew());
        }
        public String getActionName() {
            return "New Menu Const...";
        }
        public void actionPerformed(ActionEvent event) {
            // Unlike the other "New" actions, this one only shows the menu const panel through the
            // frame. Saving and compiling then go to pnlGenMenu.
            theFrame.showMenuConstPanel();
        }
    }

    protected class MenuMenuConstSave
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMenuConstSave() {
            super("Save Menu Const", CMSImageIcons.getInstance().getSave());
        }
        public String getActionName() {
            return "Save Menu Const";
        }
        public void actionPerformed(ActionEvent event) {
            theFrame.pnlGenMenu.saveMenuConst();
        }
    }

    protected class MenuMenuConstCompile
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuMenuConstCompile() {
            super("Compile Menu Const", CMSImageIcons.getInstance().getGreenGear());
        }
        public String getActionName() {
            return "Compile Menu Const";
        }
        public void actionPerformed(ActionEvent event) {
            // Compiles whatever menu const the generator panel holds; the action passes no
            // arguments.
            theFrame.pnlGenMenu.compile();
        }
    }

    protected class MenuConfigAdd
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuConfigAdd() {
            super("Add List Entry...", CMSImageIcons.getInstance().getAddGroup());
        }
        public String getActionName() {
            return "Add List Entry...";
        }
        /**
         * Requires the client panel to have at least one child, with the first child implementing
         * IConfigPnl. If there is no child, getComponent(0) throws; if the first child has another
         * type, the cast throws ClassCastException.
         */
        public void actionPerformed(ActionEvent event) {
            ((IConfigPnl)theFrame.pnlClient.getComponent(0)).addItemSelected();
        }
    }

    protected class MenuConfigDelete
    extends AbstractAction implements JCMSToolBar.NamedAction {
        public MenuConfigDelete() {
            super("Delete List Entry", CMSImageIcons.getInstance().getDeleteGroup());
        }
        public String getActionName() {
            return "Delete List Entry";
        }
        /**
         * Has the same precondition as MenuConfigAdd: pnlClient's first component must be an
         * IConfigPnl.
         */
        public void actionPerformed(ActionEvent event) {
            ((IConfigPnl)theFrame.pnlClient.getComponent(0)).deleteItemSelected();
        }
    }
}
