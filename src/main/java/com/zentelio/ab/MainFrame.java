/*
 * Builds the main desktop window: a menu bar, a toolbar, a status bar and a client panel that
 * holds one work view at a time (rules, applet model, menu tabs, resource bundles, generated
 * service or configuration manager). Preferences from the INI file named by the CONFIG_FILE system
 * property set the starting state of the view check items, and exit writes them back. Each show
 * method asks close() to let the current view close or refuse, then swaps the client panel's child
 * and calls updateMenus. updateMenus rebuilds File and Edit from whichever panel is visible.
 * ViewListener ties visibility and the title to what the client panel holds.
 */
package com.zentelio.ab;

import com.zentelio.ab.applet.AppletModel;
import com.zentelio.ab.applet.AppletModelPnl;
import com.zentelio.ab.config.ConfigMgrPnl;
import com.zentelio.ab.config.IConfigPnl;
import com.zentelio.ab.menu.GenMenuPnl;
import com.zentelio.ab.menu.MenuOptionPnl;
import com.zentelio.ab.menu.MenuPnl;
import com.zentelio.ab.resource.ResourcePnl;
import com.zentelio.ab.rule.RulePnl;
import com.zentelio.ab.service.GenServiceDlg;
import com.zentelio.ab.service.VerifyServicePnl;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.cr.swing.dlg.AboutDlg;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.INIFileException;
import com.zentelio.cr.util.Trace;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main window of the tool; the constructor enables window events so processWindowEvent receives
 * closing and opening events without any registered listener.
 */
public class MainFrame extends JFrame {

	/**
	 * Public and static so any class can reuse it; here it fills the client panel behind the
	 * active view.
	 */
	public static final Color bgColor = new Color(142, 158, 192);

	// Window Panels
	AppletModelPnl pnlApplet;
	/**
	 * These panels take the frame in their constructors, so they are created in the constructor
	 * rather than at field initialisation; jbInit needs all of them.
	 */
	GenMenuPnl pnlGenMenu;
	MenuOptionPnl pnlMenuOption;
	MenuPnl pnlMenu;
	RulePnl pnlRules = new RulePnl();
	ResourcePnl pnlResources;
	/**
	 * Holds the three menu panels; tab index 0 is menu options, 1 is menus and 2 is the menu
	 * helper, and updateMenus and the show methods rely on that order.
	 */
	JTabbedPane tabMenu = new JTabbedPane();
	/**
	 * Show methods empty this panel before adding, so it normally holds at most one child; close()
	 * and updateMenus only look at the child at index 0.
	 */
	JPanel pnlClient = new JPanel();
	JLabel statusBar = new JLabel();

	// Menu Items
	ButtonGroup grpView = new ButtonGroup();
	JCMSToolBar toolBar = new JCMSToolBar();
	JMenu menuFile = new JMenu("File");
	JMenu menuEdit = new JMenu("Edit");
	JMenu menuVApplets = new JMenu("Applets");
	/**
	 * Field initialisers run in textual order, so menus must be built before the inner action
	 * objects below that are created from it with menus.new.
	 */
	MenuSupply menus = new MenuSupply(this);
	/**
	 * These action objects are created once and reused; updateMenus adds the same objects to the
	 * menus again on every rebuild, and toggles them with setEnabled.
	 */
	MenuSupply.MenuFileClose mClose = menus.new MenuFileClose();
	MenuSupply.MenuFileExit mExit = menus.new MenuFileExit();
	MenuSupply.MenuAppletNew mAppNew = menus.new MenuAppletNew();
	MenuSupply.MenuAppletOpen mAppOpen = menus.new MenuAppletOpen();
	MenuSupply.MenuAppletSave mAppSave = menus.new MenuAppletSave();
	MenuSupply.MenuAppletPrint mAppPrint = menus.new MenuAppletPrint();
	MenuSupply.MenuAppletDetails mAppDet = menus.new MenuAppletDetails();
	MenuSupply.MenuOptNew mOptNew = menus.new MenuOptNew();
	MenuSupply.MenuOptSave mOptSave = menus.new MenuOptSave();
	MenuSupply.MenuOptDelete mOptDelete = menus.new MenuOptDelete();
	MenuSupply.MenuMnNew mMnNew = menus.new MenuMnNew();
	MenuSupply.MenuMnSave mMnSave = menus.new MenuMnSave();
	MenuSupply.MenuMnDelete mMnDelete = menus.new MenuMnDelete();
	MenuSupply.MenuMenuConstNew mConstNew = menus.new MenuMenuConstNew();
	MenuSupply.MenuMenuConstSave mConstSave = menus.new MenuMenuConstSave();
	MenuSupply.MenuMenuConstCompile mConstCompile = menus.new MenuMenuConstCompile();
	MenuSupply.MenuRuleUnassign mRuleUnassign = menus.new MenuRuleUnassign();
	MenuSupply.MenuRuleAssign mRuleAssign = menus.new MenuRuleAssign();
	MenuSupply.MenuRuleMoveUp mRuleUp = menus.new MenuRuleMoveUp();
	MenuSupply.MenuRuleMoveDown mRuleDown = menus.new MenuRuleMoveDown();
	MenuSupply.MenuRuleNew mRuleNew = menus.new MenuRuleNew();
	MenuSupply.MenuRuleDelete mRuleDelete = menus.new MenuRuleDelete();
	MenuSupply.MenuResourceNew mResNew = menus.new MenuResourceNew();
	MenuSupply.MenuResourceSave mResSave = menus.new MenuResourceSave();
	MenuSupply.MenuResourceDeleteFile mResDeleteFile = menus.new MenuResourceDeleteFile();
	MenuSupply.MenuResourceInsert mResInsert = menus.new MenuResourceInsert();
	MenuSupply.MenuResourceDelete mResDelete = menus.new MenuResourceDelete();
	MenuSupply.MenuResourceUpdate mResUpdate = menus.new MenuResourceUpdate();
	MenuSupply.MenuResourceFind mResFind = menus.new MenuResourceFind();
	MenuSupply.MenuResourceCompile mResCompile = menus.new MenuResourceCompile();
	MenuSupply.MenuConfigAdd mConfigAdd = menus.new MenuConfigAdd();
	MenuSupply.MenuConfigDelete mConfigDel = menus.new MenuConfigDelete();
	/**
	 * Initial checked states are only defaults; jbInit overwrites most of them from the
	 * PREFERENCES section.
	 */
	JCheckBoxMenuItem chkRulePane = new JCheckBoxMenuItem("Assign Rule Pane", true);
	JCheckBoxMenuItem chkAllRulesPane = new JCheckBoxMenuItem("All Rules Pane", true);
	JCheckBoxMenuItem chkToolbar = new JCheckBoxMenuItem("Show Toolbar", CMSImageIcons.getInstance().getHammer(),
			true);
	/**
	 * Public so other classes can read the user's view choices, for example whether only applets
	 * with a Model.ser file are listed.
	 */
	public JCheckBoxMenuItem chkStateCode = new JCheckBoxMenuItem("State Source Pane", false);
	public JCheckBoxMenuItem chkAppletList = new JCheckBoxMenuItem("Applet List Pane", true);
	public JCheckBoxMenuItem chkShowMap = new JCheckBoxMenuItem("Show Map", false);
	public JCheckBoxMenuItem chkMapOnTop = new JCheckBoxMenuItem("Map Always on Top", false);
	public JCheckBoxMenuItem chkOnlySerApplets = new JCheckBoxMenuItem("Only Model.ser Applets", false);
	/**
	 * rdoScreen and rdoClass share a button group made in jbInit; their listeners switch
	 * AppletModel between view 0 and view 1.
	 */
	public JRadioButtonMenuItem rdoScreen = new JRadioButtonMenuItem("Screen Name", true);
	public JRadioButtonMenuItem rdoClass = new JRadioButtonMenuItem("Class Name", false);
	JRadioButtonMenuItem rdoRules = new JRadioButtonMenuItem("Business Rules", CMSImageIcons.getInstance().getBook());
	JRadioButtonMenuItem rdoModel = new JRadioButtonMenuItem("Applet Model", CMSImageIcons.getInstance()
			.getDocDiagram());
	JRadioButtonMenuItem rdoMenuOpt = new JRadioButtonMenuItem("Menu Options", CMSImageIcons.getInstance()
			.getMenuOpts());
	JRadioButtonMenuItem rdoResource = new JRadioButtonMenuItem("Resource Bundles", CMSImageIcons.getInstance()
			.getWorld());
	JRadioButtonMenuItem rdoService = new JRadioButtonMenuItem("Generate Service", CMSImageIcons.getInstance()
			.getGenComponent());
	JRadioButtonMenuItem rdoConfig = new JRadioButtonMenuItem("Configuration Manager", CMSImageIcons.getInstance()
			.getProperties());
	/**
	 * Has an empty label and is never placed in a menu; selecting it deselects every other item in
	 * grpView, which is how the View radio items are all cleared.
	 */
	JRadioButtonMenuItem rdoViewDefault = new JRadioButtonMenuItem("", true);
	/**
	 * One radio item per installed look and feel, each carrying the class name as its action
	 * command, which exit reads back.
	 */
	ButtonGroup grpLaf = new ButtonGroup();

	/**
	 * Order matters: the panels must exist before jbInit wires menus to them, and updateMenus runs
	 * last so the first menu build sees every panel hidden. Any exception is only printed, so a
	 * half-built frame can still be returned.
	 */
	public MainFrame() {
		try {
		    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		    RulePnl.class.getName();
		    pnlMenuOption = new MenuOptionPnl(this);
		    pnlGenMenu = new GenMenuPnl(this);
		    pnlMenu = new MenuPnl(this);
		    pnlResources = new ResourcePnl(this);
		    pnlApplet = new AppletModelPnl(this);
		    AppBuilder.ss.setStatus("Initializing window...");
		    jbInit();
		    // All panels are hidden at this point, so File gets only Close and Exit and Edit ends
		    // up disabled.
		    updateMenus();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Reads preferences, builds every menu and the toolbar, and lays out the frame; listeners are
	 * attached before some preferences are applied and after others, which decides whether a
	 * direct panel call is also needed.
	 */
	private void jbInit() throws Exception {
		AppBuilder.ss.setStatus("Generating menubar...");
		this.setTitle("AppBuilder");
		String configFile = System.getProperty("CONFIG_FILE");
		INIFile file = new INIFile(configFile, true);

		JMenuBar menubar = new JMenuBar();

		// File Menu
		menuFile.setMnemonic('F');

		// Edit Menu
		menuEdit.setMnemonic('E');

		// Wizards Menu
		JMenu menuWizards = new JMenu("Wizards");
		menuWizards.setMnemonic('W');

		// View Menu
		JMenu menuView = new JMenu("View");
		menuView.setMnemonic('V');

		// Options Menu
		JMenu menuOptions = new JMenu("Options");
		menuOptions.setMnemonic('O');

		// Help Menu
		JMenu menuHelp = new JMenu("Help");
		menuHelp.setMnemonic('H');
		MenuSupply.MenuHelpAbout mAbout = menus.new MenuHelpAbout();

		MenuSupply.MenuProperties mProp = menus.new MenuProperties();

		// Views
		// rdoViewDefault set to true
		grpView.add(rdoViewDefault);
		MenuSupply.MenuRules mRules = menus.new MenuRules();
		rdoRules.addActionListener(mRules);
		grpView.add(rdoRules);
		MenuSupply.MenuAppletModel mModel = menus.new MenuAppletModel();
		rdoModel.addActionListener(mModel);
		grpView.add(rdoModel);
		MenuSupply.MenuBuilder mMenuOpt = menus.new MenuBuilder();
		rdoMenuOpt.addActionListener(mMenuOpt);
		grpView.add(rdoMenuOpt);
		MenuSupply.MenuResource mResource = menus.new MenuResource();
		rdoResource.addActionListener(mResource);
		grpView.add(rdoResource);
		MenuSupply.MenuGenService mService = menus.new MenuGenService();
		rdoService.addActionListener(mService);
		grpView.add(rdoService);
		MenuSupply.MenuConfigMgr mConfig = menus.new MenuConfigMgr();
		rdoConfig.addActionListener(mConfig);
		grpView.add(rdoConfig);

		// Applet Menu
		MenuSupply.MenuGenAppletModel mGenModel = menus.new MenuGenAppletModel();

		// Wizards Menu
		MenuSupply.MenuWizardsRule mRuleWizard = menus.new MenuWizardsRule();
		MenuSupply.MenuWizardsApplet mAppletWizard = menus.new MenuWizardsApplet();
		MenuSupply.MenuWizardsResource mResourceWizard = menus.new MenuWizardsResource();

		// Tools Menu
		MenuSupply.MenuLaunchReceipt mLReceipt = menus.new MenuLaunchReceipt();
		MenuSupply.MenuLaunchMerch mLMerch = menus.new MenuLaunchMerch();

		// Look and Feel submenu
		JMenu menuLAF = new JMenu("Look and Feel");
		menuLAF.setIcon(CMSImageIcons.getInstance().getLookAndFeel());
		menuLAF.setMnemonic('F');

		// Applets Menu
		menuVApplets.setIcon(CMSImageIcons.getInstance().getBlank20());
		menuVApplets.setMnemonic('A');

		// chkAppletList
		boolean value = false;
		// A missing key falls back to "true", and the comparison ignores case, so "TRUE" means
		// true while any other text such as "yes" means false.
		value = file.getValue("PREFERENCES", "SHOW_APPLETS", "true").equalsIgnoreCase("true");
		// The listener is attached only below, so doClick here just flips the box and the panel
		// has to be told directly.
		if (chkAppletList.isSelected() != value) {
			chkAppletList.doClick();
			pnlApplet.showAppletList(value);
		}
		chkAppletList.setIcon(CMSImageIcons.getInstance().getBlank20());
		// Ctrl+Alt+A toggles the applet list pane.
		chkAppletList.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
		chkAppletList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlApplet.showAppletList(chkAppletList.isSelected());
			}
		});

		// chkShowMap
		chkShowMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlApplet.showMap(chkShowMap.isSelected());
			}
		});

		// chkMapOnTop
		chkMapOnTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlApplet.setMapAlwaysOnTop(chkMapOnTop.isSelected());
			}
		});

		// rdoScreen: view 0 shows screen names
		rdoScreen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (rdoScreen.isSelected()) {
					AppletModel.getCurrent();
					AppletModel.setView(0);
				}
			}
		});

		// rdoClass: view 1 shows class names
		rdoClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (rdoClass.isSelected()) {
					AppletModel.getCurrent();
					AppletModel.setView(1);
				}
			}
		});

		// set applet view to class by default
		value = file.getValue("PREFERENCES", "SHOW_APPLET_CLASS", "true").equalsIgnoreCase("true");
		// The rdoClass listener is already registered, so this click sets view 1. The two radio
		// items are grouped first, so the click also deselects rdoScreen.
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(rdoScreen);
		grp1.add(rdoClass);
		if (value) {
			rdoClass.doClick();
		}

		// chkOnlySerApplets
		chkOnlySerApplets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnlApplet.updateAppletModel();
			}
		});

		// set whether only show applets with models to true by default
		value = file.getValue("PREFERENCES", "ONLY_MODEL_APPLETS", "true").equalsIgnoreCase("true");
		// setSelected fires no ActionEvent, and the panel loaded its list before the box was set,
		// so the list is reloaded when the box ends up ticked.
		chkOnlySerApplets.setSelected(value);
		// Only the true case reloads; false matches the list the panel already loaded.
		if (value) pnlApplet.updateAppletModel();

		Border clientBevel = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(
				134, 134, 134), new Color(93, 93, 93));
		Border clientBorder = BorderFactory.createCompoundBorder(clientBevel, BorderFactory.createLoweredBevelBorder());

		Border statusBevel = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(
				134, 134, 134), new Color(93, 93, 93));
		Border statusBorder = BorderFactory.createCompoundBorder(statusBevel, BorderFactory.createLoweredBevelBorder());

		Border unusedBevel = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(
				134, 134, 134), new Color(93, 93, 93));
		BorderFactory.createCompoundBorder(unusedBevel, BorderFactory.createLoweredBevelBorder());
		statusBar.setBorder(statusBorder);

		statusBar.setText(" ");
		pnlClient.setBackground(bgColor);
		pnlClient.setBorder(clientBorder);
		pnlClient.setLayout(new BorderLayout());
		// One instance listens both to the client panel's adds and removes and to tab changes in
		// tabMenu.
		ViewListener viewListener = new ViewListener();
		// Registered before any view is added, so every later add and remove goes through
		// ViewListener and changes the child's visibility.
		pnlClient.addContainerListener(viewListener);

		// chkStateCode
		chkStateCode.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
		chkStateCode.setIcon(CMSImageIcons.getInstance().getBlank20());
		chkStateCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkStateCode_actionPerformed(e);
			}
		});
		// set whether visible based upon preferences when window
		// is first opened.
		value = file.getValue("PREFERENCES", "SHOW_STATE", "true").equalsIgnoreCase("true");
		// The listener is already attached here, so doClick flips the box and also calls
		// showStateSource through chkStateCode_actionPerformed.
		if (chkStateCode.isSelected() != value) {
			chkStateCode.doClick();
			pnlApplet.showStateSource(value);
		}

		// chkRulePane
		chkRulePane.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
		chkRulePane.setIcon(CMSImageIcons.getInstance().getBlank20());
		chkRulePane.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkRulePane_actionPerformed(e);
			}
		});
		// set whether visible based upon preferences when window
		// is first opened.
		value = file.getValue("PREFERENCES", "SHOW_RULES", "true").equalsIgnoreCase("true");
		// setSelected fires no ActionEvent, so the pane is hidden by a direct call. The pane starts
		// shown, so nothing is needed when the preference is true.
		chkRulePane.setSelected(value);
		if (!value) pnlRules.showAssignRulePane(false);

		// chkAllRulesPane
		chkAllRulesPane.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
		chkAllRulesPane.setIcon(CMSImageIcons.getInstance().getBlank20());
		chkAllRulesPane.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkAllRulesPane_actionPerformed(e);
			}
		});
		// set whether visible based upon preferences when window
		// is first opened.
		value = file.getValue("PREFERENCES", "SHOW_ALLRULES", "true").equalsIgnoreCase("true");
		// Unlike the assign rule pane, the panel is told for both values.
		chkAllRulesPane.setSelected(value);
		pnlRules.showAllRulesPane(value);

		// chkToolbar
		// toolbar is added to the frame below
		chkToolbar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolBar.setVisible(chkToolbar.isSelected());
			}
		});
		// set whether visible based upon preferences when window
		// is first opened.
		value = file.getValue("PREFERENCES", "SHOW_TOOLBAR", "true").equalsIgnoreCase("true");
		// setSelected fires no action, so the toolbar's visibility is set directly to match.
		chkToolbar.setSelected(value);
		toolBar.setVisible(value);
		toolBar.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)));

		menubar.add(menuFile);
		menubar.add(menuEdit);
		menubar.add(menuWizards);
		menubar.add(menuView);
		menubar.add(menuOptions);
		menubar.add(menuHelp);

		// menuWizards
		JMenuItem mi;
		// JMenu.add with an action returns the created menu item, which is how each mnemonic is
		// set.
		mi = mi = menuWizards.add(mRuleWizard);
		mi.setMnemonic('R');
		mi = menuWizards.add(mAppletWizard);
		mi.setMnemonic('A');
		mi = menuWizards.add(mResourceWizard);
		mi.setMnemonic('S');

		// menuView
		mi = menuView.add(rdoRules);
		mi.setMnemonic('B');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));
		mi = menuView.add(rdoModel);
		mi.setMnemonic('D');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
		mi = menuView.add(rdoMenuOpt);
		mi.setMnemonic('O');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
		mi = menuView.add(rdoResource);
		mi.setMnemonic('R');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
		mi = menuView.add(rdoService);
		mi.setMnemonic('G');
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		mi = menuView.add(rdoConfig);
		mi.setMnemonic('C');
		menuView.addSeparator();
		mi = menuView.add(chkToolbar);
		mi.setMnemonic('T');
		mi = menuView.add(chkRulePane);
		mi.setMnemonic('U');
		mi = menuView.add(chkAllRulesPane);
		mi.setMnemonic('A');
		mi = menuView.add(chkAppletList);
		mi.setMnemonic('P');
		mi = menuView.add(chkStateCode);
		mi.setMnemonic('S');

		// LAF
		menuView.addSeparator();
		menuView.add(menuLAF);
		// Builds the Look and Feel submenu from whatever look and feels the runtime reports as
		// installed.
		final UIManager.LookAndFeelInfo[] lafArray = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lafArray.length; i++) {
			final JRadioButtonMenuItem rMenuItem = new JRadioButtonMenuItem(lafArray[i].getName(),
					CMSImageIcons.getInstance().getLookAndFeel());
			grpLaf.add(rMenuItem);
			rMenuItem.setActionCommand(lafArray[i].getClassName());
			rMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (rMenuItem.isSelected()) {
						try {
							// The panels are refreshed one by one because only the view currently
							// in the client panel is part of the frame's component tree; the
							// others would keep the old UI when shown later.
							UIManager.setLookAndFeel(rMenuItem.getActionCommand());
							SwingUtilities.updateComponentTreeUI(MainFrame.this);
							SwingUtilities.updateComponentTreeUI(pnlApplet);
							SwingUtilities.updateComponentTreeUI(pnlGenMenu);
							SwingUtilities.updateComponentTreeUI(pnlMenuOption);
							SwingUtilities.updateComponentTreeUI(pnlMenu);
							SwingUtilities.updateComponentTreeUI(tabMenu);
							SwingUtilities.updateComponentTreeUI(pnlRules);
							SwingUtilities.updateComponentTreeUI(pnlResources);
							// Pinning the preferred size to the current size makes pack keep the
							// client area as large as it is, instead of shrinking to the new UI's
							// preferred sizes.
							pnlClient.setPreferredSize(pnlClient.getSize());
							pack();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				}
			});
			// Ticks the item matching the active look and feel; setSelected fires no action, so
			// the look and feel is not applied again.
			if (rMenuItem.getActionCommand().equals(UIManager.getLookAndFeel().getClass().getName())) {
				rMenuItem.setSelected(true);
			}
			menuLAF.add(rMenuItem);
		}

		// Options
		mi = menuOptions.add(mProp);
		mi.setMnemonic('P');
		// The Applets submenu sits under Options; updateMenus enables it only while the applet
		// model panel is visible.
		mi = menuOptions.add(menuVApplets);
		mi.setMnemonic('I');
		mi = menuVApplets.add(mGenModel);
		mi.setMnemonic('G');
		menuVApplets.addSeparator();
		mi = menuVApplets.add(chkShowMap);
		mi.setMnemonic('M');
		mi = menuVApplets.add(chkMapOnTop);
		mi.setMnemonic('T');
		mi = menuVApplets.add(chkOnlySerApplets);
		mi.setMnemonic('Y');
		menuVApplets.addSeparator();
		mi = menuVApplets.add(rdoScreen);
		mi.setMnemonic('C');
		mi = menuVApplets.add(rdoClass);
		mi.setMnemonic('L');

		// Help
		mi = menuHelp.add(mAbout);
		mi.setMnemonic('A');

		// The order of these adds fixes the tab indices 0, 1 and 2 that updateMenus switches on.
		tabMenu.add(pnlMenuOption, "Menu Options");
		tabMenu.add(pnlMenu, "Menus");
		tabMenu.add(pnlGenMenu, "Generate Menu Helper");
		// Switching tabs runs ViewListener.stateChanged, which rebuilds File and Edit for the new
		// tab.
		tabMenu.addChangeListener(viewListener);

		this.setJMenuBar(menubar);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(pnlClient, BorderLayout.CENTER);
		getContentPane().add(toolBar, BorderLayout.NORTH);

		// The toolbar holds every action at all times; updateMenus greys out the per-view ones
		// that do not apply, and leaves the view-switch and launch actions as they are.
		toolBar.add(mRuleNew);
		toolBar.add(mRuleAssign);
		toolBar.add(mRuleUnassign);
		toolBar.add(mRuleUp);
		toolBar.add(mRuleDown);
		toolBar.addSeparator();
		toolBar.add(mConstNew);
		toolBar.add(mConstCompile);
		toolBar.add(mConstSave);
		toolBar.addSeparator();
		toolBar.add(mOptNew);
		toolBar.add(mOptSave);
		toolBar.add(mOptDelete);
		toolBar.addSeparator();
		toolBar.add(mMnNew);
		toolBar.add(mMnSave);
		toolBar.add(mMnDelete);
		toolBar.addSeparator();
		toolBar.add(mAppNew);
		toolBar.add(mAppOpen);
		toolBar.add(mAppSave);
		toolBar.add(mAppPrint);
		toolBar.addSeparator();
		toolBar.add(mResNew);
		toolBar.add(mResInsert);
		toolBar.add(mResDelete);
		toolBar.add(mResSave);
		toolBar.add(mResCompile);
		toolBar.add(mResFind);
		toolBar.addSeparator();
		toolBar.add(mConfigAdd);
		toolBar.add(mConfigDel);
		toolBar.addSeparator();
		toolBar.add(mRules);
		toolBar.addSeparator();
		toolBar.add(mModel);
		toolBar.addSeparator();
		toolBar.add(mMenuOpt);
		toolBar.addSeparator();
		toolBar.add(mResource);
		toolBar.addSeparator();
		toolBar.add(mService);
		toolBar.addSeparator();
		toolBar.add(mConfig);
		toolBar.addSeparator();
		toolBar.add(mLReceipt);
		toolBar.add(mLMerch);

		// Default all panels to invisible
		pnlApplet.setVisible(false);
		tabMenu.setVisible(false);
		pnlRules.setVisible(false);
		pnlResources.setVisible(false);
		this.setIconImage(CMSImageIcons.getInstance().getTitlebar().getImage());

	}

	public void setStatus(String status) {
		statusBar.setText(status);
	}

	/**
	 * Null or empty gives the bare title; a subtitle of "X" gives "AppBuilder - X".
	 */
	public void setTitleSubString(String subtitle) {
		if ((subtitle == null) || subtitle.length() == 0) {
			setTitle("AppBuilder");

		} else {
			setTitle("AppBuilder - " + subtitle);
		}
	}

	// Show the about dialog
	public void showAboutDlg() {
		// The wait cursor covers building the dialog and is reset after show returns.
		setWaitCursor(true);
		AboutDlg dlg = new AboutDlg(this, "Application Builder");
		dlg.getAboutPanel().setProduct("Application Builder");
		dlg.getAboutPanel().setVersion("3.0.1.30");
		dlg.show();
		setWaitCursor(false);
	}

	// Overridden to check for close window
	protected void processWindowEvent(WindowEvent e) {
		Trace.out("MainFrame.processWindowEvent: " + e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// exit only returns when the current view refuses to close.
			this.exit();
		}
		if (e.getID() == WindowEvent.WINDOW_OPENED) { // for splash screen
			// Called once the frame first opens.
			AppBuilder.ss.dispose();
		}
	}

	// User selected File/Exit
	// Closes the current panel, saves the preferences and exits.
	void exit() {
		// Runs only if close() agrees; once it does, the process always ends, even if writing the
		// preferences fails.
		Trace.out("MainFrame.exit...");
		if (close()) {
			try {
				String configFile = System.getProperty("CONFIG_FILE");
				INIFile file = new INIFile(configFile, true);
				// The selected look and feel item's action command is the class name set when the
				// submenu was built.
				String lafClassName = grpLaf.getSelection().getActionCommand();
				file.writeEntry("PREFERENCES.LAF", lafClassName);
				file.writeEntry("PREFERENCES.SHOW_TOOLBAR", chkToolbar.isSelected() + "");
				file.writeEntry("PREFERENCES.SHOW_RULES", chkRulePane.isSelected() + "");
				file.writeEntry("PREFERENCES.SHOW_ALLRULES", chkAllRulesPane.isSelected() + "");
				file.writeEntry("PREFERENCES.SHOW_APPLETS", chkAppletList.isSelected() + "");
				file.writeEntry("PREFERENCES.SHOW_STATE", chkStateCode.isSelected() + "");
				file.writeEntry("PREFERENCES.ONLY_MODEL_APPLETS", chkOnlySerApplets.isSelected() + "");
				file.writeEntry("PREFERENCES.SHOW_APPLET_CLASS", rdoClass.isSelected() + "");
				// These two system properties are copied into the INI file as they stand.
				file.writeEntry("user.last_rule_object", System.getProperty("user.last_rule_object"));
				file.writeEntry("resource.menu_bundle", System.getProperty("resource.menu_bundle"));
			} catch (INIFileException ex) {
				Trace.ex(ex);
			} finally {
				// In finally, so the process ends with status 0 even after an INIFileException.
				System.exit(0);
			}
		}
	}

	// Try to close the current container
	boolean close() {
		// An empty client panel has nothing to save, so closing always succeeds.
		if (pnlClient.getComponentCount() == 0) {
			return true;
		}
		boolean shouldClose = true;
		Component comp = pnlClient.getComponent(0);
		// A single view answers for itself; for the menu tabs only the selected tab is asked. Any
		// other kind of child closes without being asked.
		if (comp instanceof IMainFramePanel) {
			shouldClose = ((IMainFramePanel) comp).closeFile();
			// The title is refreshed from the panel's subtitle whether or not it agreed to close.
			setTitleSubString(((IMainFramePanel) comp).getSubTitle());
		} else if (comp instanceof JTabbedPane) {
			Component tab = ((JTabbedPane) comp).getSelectedComponent();
			shouldClose = ((IMainFramePanel) tab).closeFile();
			setTitleSubString(((IMainFramePanel) tab).getSubTitle());
		}
		return shouldClose;
	}

	// Close all child windows
	public void clearDesktop() {
		// removeAll fires componentRemoved for each child, which hides it, so updateMenus then
		// finds no view visible.
		pnlClient.removeAll();
		pnlClient.repaint();
		updateMenus();
	}

	// User selected Options/Properties
	// Shows the properties dialog
	public void showPropertyDlg() {
		setWaitCursor(true);
		PropertyDlg dlg = new PropertyDlg(this, "Project Properties", true);
		dlg.setVisible(true);
		setWaitCursor(false);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Each time the frame is shown it is resized to the full screen size.
			this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		}
		super.setVisible(visible);
	}

	// Show the wait cursor.
	public void setWaitCursor(boolean busy) {
		if (busy) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	// Show or hide the assign rule pane.
	void chkRulePane_actionPerformed(ActionEvent e) {
		pnlRules.showAssignRulePane(chkRulePane.isSelected());
	}

	// Show or hide the all rules pane.
	void chkAllRulesPane_actionPerformed(ActionEvent e) {
		pnlRules.showAllRulesPane(chkAllRulesPane.isSelected());
	}

	// Show or hide the state source pane.
	void chkStateCode_actionPerformed(ActionEvent e) {
		pnlApplet.showStateSource(chkStateCode.isSelected());
	}

	// User selected View/Menu Options
	// Show the menu options tab
	public void showMenuOptionPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				// Removing tabMenu fires componentRemoved, which hides it and selects
				// rdoViewDefault; adding it back makes it visible again, and rdoMenuOpt is then
				// reselected.
				pnlClient.removeAll();
				pnlClient.add(tabMenu, BorderLayout.CENTER);
				// Selecting the tab fires stateChanged, which already rebuilds the menus for tab
				// 0.
				tabMenu.setSelectedIndex(0);
				pnlMenuOption.invalidate();
				pnlClient.validate();
				rdoMenuOpt.setSelected(true);
				updateMenus();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// Show the menus tab
	public void showMenuPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				pnlClient.removeAll();
				pnlClient.add(tabMenu, BorderLayout.CENTER);
				// No View item stands for this tab, so the View items stay cleared after the
				// remove.
				tabMenu.setSelectedIndex(1);
				pnlMenu.invalidate();
				pnlClient.validate();
				updateMenus();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// User selected View/Generate Service
	// Initialize generate service panel
	public void showGenServicePanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				// The old view is removed before the dialog opens, and the cursor is reset first
				// so the dialog is used with a normal cursor.
				pnlClient.removeAll();
				pnlClient.validate();
				this.repaint();
				this.setWaitCursor(false);
				GenServiceDlg dlg = new GenServiceDlg(this);
				dlg.setVisible(true);
				// When the dialog returns no input, the method returns with the client panel
				// empty; finally still resets the cursor.
				if (dlg.getServiceInput() == null) {
					return;
				}
				String[] aService = (String[]) dlg.getServiceInput();

				String serviceName, packageName, configName, abstractName;
				// The input array is read as service name, package name, config file name and
				// abstract class name, at indices 0 to 3.
				serviceName = (String) aService[0];
				packageName = (String) aService[1];
				configName = (String) aService[2];
				
				// A config name without a dot gets ".cfg": "orders" becomes "orders.cfg", while
				// "orders.xml" is kept as given.
				if(configName.indexOf(".") == -1) {
					configName = configName + ".cfg";
				}
				abstractName = (String) aService[3];
				// The abstract class is loaded from the package and class names; any failure here,
				// or a shorter array, ends in the message below.
				Class aClass = Class.forName(packageName + "." + abstractName);
				VerifyServicePnl pnlService = new VerifyServicePnl(this, aClass, packageName, serviceName,
						configName);
				pnlClient.add(pnlService, BorderLayout.CENTER);
				pnlService.invalidate();
				pnlClient.validate();
				updateMenus();

			}
		} catch (Exception ex) {
			System.out.println(ex);
			JOptionPane.showMessageDialog(this, "Unable to create new service class.");
		} finally {
			setWaitCursor(false);
		}

	}

	// Show the generate menu helper tab and generate the menu constants
	public void showMenuConstPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				pnlClient.removeAll();
				pnlClient.add(tabMenu, BorderLayout.CENTER);
				tabMenu.setSelectedIndex(2);
				pnlGenMenu.invalidate();
				pnlClient.validate();
				updateMenus();
				// The constants are generated after the helper tab is on screen and the menus are
				// rebuilt.
				pnlGenMenu.generateMenuConst();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// User selected View/Applet Model
	// Initialize applet model panel
	public void showModelPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				// MenuManager.init runs each time before the applet model view is shown.
				MenuManager.init();
				pnlClient.removeAll();
				pnlClient.add(pnlApplet, BorderLayout.CENTER);
				pnlApplet.invalidate();
				pnlClient.validate();
				rdoModel.setSelected(true);
				updateMenus();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// User selected View/Business Rules
	// Initialize rules panel
	public void showRulesPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				pnlClient.removeAll();
				pnlClient.add(pnlRules, BorderLayout.CENTER);
				pnlApplet.invalidate();
				pnlClient.validate();
				rdoRules.setSelected(true);
				updateMenus();

				// The panel is initialised after it is on screen and the menus are rebuilt, and
				// the title is read again after init.
				pnlRules.init();

				setTitleSubString(pnlRules.getSubTitle());
			}
		} finally {
			setWaitCursor(false);
		}
	}

	public void showConfigMgrPanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				pnlClient.removeAll();
				// A new ConfigMgrPnl is created on every visit; updateMenus adds the Config
				// actions whenever the client's child is an IConfigPnl.
				pnlClient.add(new ConfigMgrPnl(), BorderLayout.CENTER);
				pnlClient.validate();
				rdoConfig.setSelected(true);
				updateMenus();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// User selected View/Resource Bundles
	// Initialize resource panel
	public void showResourcePanel() {
		try {
			setWaitCursor(true);
			if (this.close()) {
				pnlClient.removeAll();
				pnlClient.add(pnlResources, BorderLayout.CENTER);
				pnlClient.validate();
				rdoResource.setSelected(true);
				updateMenus();
			}
		} finally {
			setWaitCursor(false);
		}
	}

	// Update the menubar
	public void updateMenus() {
		// Rebuilds File and Edit from scratch on every call: one block per view adds items only
		// while that view is visible, and each block then enables or disables its actions to
		// match.
		JMenuItem mi = null;
		menuFile.removeAll();
		menuEdit.removeAll();

		boolean enabled = pnlRules.isVisible();
		if (enabled) {
			mi = menuFile.add(mRuleNew);
			mi.setMnemonic('G');
			mi = menuEdit.add(mRuleAssign);
			mi.setMnemonic('N');
			mi = menuEdit.add(mRuleUnassign);
			mi.setMnemonic('U');
			mi = menuEdit.add(mRuleUp);
			mi.setMnemonic('N');
			mi = menuEdit.add(mRuleDown);
			mi.setMnemonic('U');
			menuEdit.addSeparator();
			mi = menuEdit.add(mRuleDelete);
			mi.setMnemonic('D');
		}
		mRuleAssign.setEnabled(enabled);
		mRuleUnassign.setEnabled(enabled);
		mRuleUp.setEnabled(enabled);
		mRuleDown.setEnabled(enabled);
		mRuleNew.setEnabled(enabled);
		mRuleDelete.setEnabled(enabled);

		enabled = pnlApplet.isVisible();
		if (enabled) {
			mi = menuFile.add(mAppNew);
			mi.setMnemonic('N');
			mi = menuFile.add(mAppOpen);
			mi.setMnemonic('O');
			mi = menuFile.add(mAppSave);
			mi.setMnemonic('S');
			mi = menuFile.add(mAppPrint);
			mi.setMnemonic('P');
			mi = menuFile.add(mAppDet);
			mi.setMnemonic('T');
		}
		menuVApplets.setEnabled(enabled);
		mAppNew.setEnabled(enabled);
		mAppOpen.setEnabled(enabled);
		mAppSave.setEnabled(enabled);
		mAppPrint.setEnabled(enabled);
		// Details also needs a model loaded in the applet panel.
		mAppDet.setEnabled(enabled && (pnlApplet.getCurrentModel() != null));

		enabled = tabMenu.isVisible();
		// The index is read even when the tabs are hidden, but the enabled checks below ignore it
		// in that case.
		int index = tabMenu.getSelectedIndex();
		if (enabled) {
			switch (index) {
			case 0:
				mi = menuFile.add(mOptNew);
				mi.setMnemonic('N');
				mi = menuFile.add(mOptSave);
				mi.setMnemonic('S');
				mi = menuEdit.add(mOptDelete);
				mi.setMnemonic('D');

				rdoMenuOpt.setSelected(true);
				break;
			case 1:
				mi = menuFile.add(mMnNew);
				mi.setMnemonic('N');
				mi = menuFile.add(mMnSave);
				mi.setMnemonic('S');
				mi = menuEdit.add(mMnDelete);
				mi.setMnemonic('D');

				break;
			case 2:
				mi = menuFile.add(mConstNew);
				mi.setMnemonic('M');
				mi = menuFile.add(mConstSave);
				mi.setMnemonic('S');
				mi = menuFile.add(mConstCompile);
				mi.setMnemonic('C');

				// The helper tab has no View item, so selecting the hidden default clears the View
				// radio items.
				rdoViewDefault.setSelected(true);
				break;
			}
		}
		// Each group needs the tabs visible and its own tab selected; with tab 1 showing, only the
		// three Mn actions end up enabled.
		mOptNew.setEnabled(enabled && (index == 0));
		mOptSave.setEnabled(enabled && (index == 0));
		mOptDelete.setEnabled(enabled && (index == 0));
		mMnNew.setEnabled(enabled && (index == 1));
		mMnSave.setEnabled(enabled && (index == 1));
		mMnDelete.setEnabled(enabled && (index == 1));
		mConstNew.setEnabled(enabled && (index == 2));
		mConstSave.setEnabled(enabled && (index == 2));
		mConstCompile.setEnabled(enabled && (index == 2));

		enabled = pnlResources.isVisible();
		if (enabled) {
			mi = menuFile.add(mResNew);
			mi.setMnemonic('N');
			mi = menuFile.add(mResSave);
			mi.setMnemonic('S');
			mi = menuFile.add(mResCompile);
			mi.setMnemonic('C');
			mi = menuFile.add(mResDeleteFile);
			mi.setMnemonic('D');
			mi = menuEdit.add(mResInsert);
			mi.setMnemonic('I');
			mi = menuEdit.add(mResDelete);
			mi.setMnemonic('D');
			menuEdit.addSeparator();
			mi = menuEdit.add(mResUpdate);
			mi.setMnemonic('U');
			mi = menuEdit.add(mResFind);
			mi.setMnemonic('F');
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));

		}
		mResNew.setEnabled(enabled);
		mResInsert.setEnabled(enabled);
		mResDelete.setEnabled(enabled);
		mResUpdate.setEnabled(enabled);
		mResFind.setEnabled(enabled);
		mResSave.setEnabled(enabled);
		mResCompile.setEnabled(enabled);

		// Close and Exit are always appended last, so File is never empty.
		menuFile.addSeparator();
		mi = menuFile.add(mClose);
		mi.setMnemonic('C');
		menuFile.addSeparator();
		mi = menuFile.add(mExit);
		mi.setMnemonic('X');

		Component[] comps = pnlClient.getComponents();
		// Close is enabled only while a view is in the client panel.
		mClose.setEnabled(comps.length > 0);

		enabled = ((comps.length > 0) && (comps[0] instanceof IConfigPnl));
		if (enabled) {
			mi = menuEdit.add(mConfigAdd);
			mi.setMnemonic('A');
			mi = menuEdit.add(mConfigDel);
			mi.setMnemonic('D');

		}
		mConfigAdd.setEnabled(enabled);
		mConfigDel.setEnabled(enabled);

		// Edit is greyed out whenever no view put an item in it.
		menuEdit.setEnabled(menuEdit.getItemCount() > 0);
	}

	/**
	 * Runs the class in a second JVM, the java of this program with this program's classpath, on
	 * its own thread so the start does not block the event thread.
	 */
	public void launchExternalApp(final String classname) {
		// Starts a second JVM from java.home with this process's classpath, running the named
		// class; inheritIO sends its output to this console. start does not wait for the child, so
		// the thread ends right after launching it.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String java = System.getProperty("java.home") + "/bin/java";
				System.out.println("LAUNCHING -->" + java + " " + classname);
				try {
					new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), classname).inheritIO().start();
				} catch (Exception ex) {
					// A failed launch is reported in a dialog with the exception's message.
					JOptionPane.showMessageDialog(MainFrame.this, ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Keeps view visibility and the title in step with the client panel's child and with the
	 * selected menu tab.
	 */
	private class ViewListener implements ContainerListener, ChangeListener {

		/**
		 * Informs listeners add indicates that a component was added to the
		 * container.
		 * 
		 * @param e
		 *            the component event.
		 */
		public void componentAdded(ContainerEvent e) {
			Component comp = e.getChild();
			// Making the child visible is what marks it as the current view for updateMenus.
			comp.setVisible(true);
			if (comp instanceof IMainFramePanel) {
				setTitleSubString(((IMainFramePanel) comp).getSubTitle());
			} else if (comp instanceof JTabbedPane) {
				Component tab = ((JTabbedPane) comp).getSelectedComponent();
				// A tabbed pane with no tabs has no selected component, and then the title is left
				// as it is.
				if (tab != null) {
					setTitleSubString(((IMainFramePanel) tab).getSubTitle());
				}
			}
		}

		/**
		 * Informs listeners remove indicates that a component was removed from
		 * the container.
		 * 
		 * @param e
		 *            the component event.
		 */
		public void componentRemoved(ContainerEvent e) {
			// Selecting the hidden default item clears every View radio item; the next show method
			// reselects its own item if it has one.
			rdoViewDefault.setSelected(true);
			e.getChild().setVisible(false);
			setTitleSubString("");
		}

		/**
		 * Only tabMenu is registered for change events, so the menus are rebuilt on every tab
		 * switch. The title follows the selected tab, and any exception is printed and dropped so
		 * a tab switch never fails.
		 */
		public void stateChanged(ChangeEvent e) {
			try {
				JTabbedPane source = (JTabbedPane) e.getSource();
				if (source.equals(tabMenu)) {
					updateMenus();
				}
				setTitleSubString(((IMainFramePanel) source.getSelectedComponent()).getSubTitle());
			} catch (Exception ex) {
				System.out.println("MainFrame.stateChanged()->" + ex.getMessage());
			}

		}
	}
}
