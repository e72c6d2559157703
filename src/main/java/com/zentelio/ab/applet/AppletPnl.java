/*
 * Draws one applet as a movable box inside a layout panel, showing its name, a type marker and a
 * switchable list of what was found in the applet's source. The constructor builds the widgets,
 * sets label text and border from the type, and starts an AppletSourceThread that calls back
 * through the ISourceListener methods to fill three list models. A single popup menu with static
 * handlers is shared by all panels, and each handler finds the clicked panel through getInvoker.
 * The layout reference is a static field that each new panel overwrites, so every panel reports
 * moves, focus and add or remove requests to the layout most recently passed in.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.appmgr.menu.CMSMenu;
import com.zentelio.cr.appmgr.menu.CMSMenuOption;
import com.zentelio.cr.appmgr.menu.MenuManager;
import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.swing.CMSApplet;
import com.zentelio.cr.swing.bean.JCMSMoveablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AppletPnl extends JCMSMoveablePanel implements FocusListener, AncestorListener, ListDataListener,
		ISourceListener {

	/**
	 * Panel type codes held in type; they decide the ID label text, the label colors and border,
	 * and which popup items are enabled. UNKNOWN matches no case in assignBorder or
	 * populateScreen, so neither method changes anything for a panel of that type.
	 */
	public static final int UNKNOWN = -1;
	public static final int CHILD = 0;
	public static final int HOME = 1;
	public static final int BACK = 2;
	public static final int GO_HOME = 3;

	private CMSApplet applet;
	private CMSApplet pendingApplet;
	/**
	 * Static so the static menu handlers can reach it; it is shared by all panels.
	 */
	private static ModelLayoutPnl pnlLayout;
	private int type = CHILD;
	/**
	 * True while this panel is highlighted; set by clicks and setFocus(true), cleared by
	 * focusLost, and checked when the panel moves so it is kept in view.
	 */
	private boolean isFocus = false;

	JLabel labID = new JLabel();
	JLabel labApplet = new JLabel();

	/**
	 * One model per list view: optModel holds option commands of the menus the source shows,
	 * menModel the menu names, stateModel the added and removed state objects. Only one is
	 * attached to lstState at a time; the others keep filling in the background.
	 */
	SourceListModel optModel = new SourceListModel();
	SourceListModel menModel = new SourceListModel();
	SourceListModel stateModel = new SourceListModel();
	/**
	 * Starts on optModel, which matches Buttons being the preselected view item.
	 */
	JList lstState = new JList(optModel);
	JScrollPane paneState = new JScrollPane(lstState);

	// Popup Menu Objects.
	private static final JPopupMenu popupMenu = new JPopupMenu();
	private static final JMenuItem mAdd = new JMenuItem();
	private static final JMenuItem mViewApplet = new JMenuItem();
	private static final JMenuItem mGenState = new JMenuItem();
	private static final JMenuItem mViewState = new JMenuItem();
	private static final JMenuItem mDelete = new JMenuItem();
	/**
	 * The List View submenu; its radio items live in this JMenu's own popup, which getInvoker
	 * depends on to find the panel.
	 */
	private static final JMenu menuView = new JMenu();
	private static final JRadioButtonMenuItem mState = new JRadioButtonMenuItem("State Objects");
	private static final JRadioButtonMenuItem mMenus = new JRadioButtonMenuItem("Menus");
	private static final JRadioButtonMenuItem mButtons = new JRadioButtonMenuItem("Buttons", true);

	static {
		// Static initializers run in textual order, so the popup items declared above already
		// exist when the popup is assembled here, once for the whole class.
		createPopup();
	}

	// Borders by panel type.
	private static final Border borderChild = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private static final Border borderHome = BorderFactory.createLineBorder(Color.blue, 1);
	private static final Border borderBack = BorderFactory.createLineBorder(Color.red, 1);

	/**
	 * Creates a panel for the given applet in the layout and starts watching
	 * its source file.
	 */
	public AppletPnl(ModelLayoutPnl pnlLayout, int type, CMSApplet applet) {
		// applet and type are stored first because populateScreen, assignBorder and
		// startSourceThread all read them. Any exception is only printed, so the panel can end up
		// partly set up.
		try {
			this.type = type;
			this.pnlLayout = pnlLayout;
			this.applet = applet;
			jbInit();
			populateScreen();
			assignBorder();
			startSourceThread();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startSourceThread() {
		// The thread looks up the source file of the applet's class and reports its contents back
		// through this panel's ISourceListener methods.
		AppletSourceThread t = new AppletSourceThread(this, getAppletClassName());
		t.start();
	}

	public void setType(int type) {
		// Relabels and recolors together so the ID text and border always match the new type; the
		// double-click toggle relies on this.
		this.type = type;
		populateScreen();
		assignBorder();
	}

	private void assignBorder() {
		// HOME and GO_HOME share the blue styling and BACK uses red; a type outside the four
		// constants leaves colors and border as they were.
		switch (type) {
		case CHILD:
			labApplet.setBackground(Color.lightGray);
			labApplet.setForeground(Color.black);

			labID.setBackground(Color.lightGray);
			labID.setForeground(Color.black);

			setBorder(borderChild);
			break;

		case HOME:
		case GO_HOME:
			labApplet.setBackground(Color.lightGray);
			labApplet.setForeground(Color.blue);

			labID.setBackground(Color.lightGray);
			labID.setForeground(Color.blue);

			setBorder(borderHome);
			break;

		case BACK:
			labApplet.setBackground(Color.lightGray);
			labApplet.setForeground(Color.red);

			labID.setBackground(Color.lightGray);
			labID.setForeground(Color.red);

			setBorder(borderBack);
			break;
		}
	}

	private void jbInit() throws Exception {
		JPanel pnlID = new JPanel();
		JPanel pnlList = new JPanel();
		this.setPreferredSize(new Dimension(150, 150));
		this.setLayout(new BorderLayout());
		this.addFocusListener(this);
		this.addAncestorListener(this);
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				this_componentMoved(e);
			}
		});
		// One adapter serves both the panel and the list inside it, so clicking on the list
		// focuses the panel and opens the popup just like clicking its frame.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				this_mouseClicked(e);
			}
		};
		this.addMouseListener(mouseAdapter);

		pnlList.setLayout(new BorderLayout());
		labID.setText("#id");
		menuView.setText("List View");
		labApplet.setHorizontalAlignment(SwingConstants.CENTER);
		labApplet.setText("Applet Name");
		pnlID.setPreferredSize(new Dimension(10, 40));
		pnlID.setLayout(new BorderLayout());
		labID.setMaximumSize(new Dimension(62, 20));
		labID.setMinimumSize(new Dimension(62, 20));
		labID.setPreferredSize(new Dimension(62, 20));
		labID.setToolTipText("");
		labID.setHorizontalAlignment(SwingConstants.CENTER);
		pnlList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(pnlID, BorderLayout.NORTH);
		pnlID.add(labID, BorderLayout.NORTH);
		pnlID.add(labApplet, BorderLayout.CENTER);
		this.add(pnlList, BorderLayout.CENTER);
		pnlList.add(paneState, BorderLayout.CENTER);
		lstState.addMouseListener(mouseAdapter);
		lstState.setCellRenderer(new CellRenderer());

		// Listens to the current AppletModel, so a change there reruns contentsChanged and
		// relabels the panel for the model's view.
		AppletModel.getCurrent().addListDataListener(this);

	}

	private static void createPopup() {
		popupMenu.add(mAdd);
		popupMenu.add(mDelete);
		popupMenu.addSeparator();
		popupMenu.add(menuView);
		popupMenu.addSeparator();
		popupMenu.add(mGenState);
		popupMenu.add(mViewState);
		popupMenu.addSeparator();
		popupMenu.add(mViewApplet);

		menuView.add(mButtons);
		menuView.add(mMenus);
		menuView.add(mState);

		// ADD EVENT
		// **************************************************
		mAdd.setText("Add Child Applet");
		mAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mAdd_actionPerformed(e);
			}
		});

		// VIEW APPLET EVENT
		// *****************************************
		mViewApplet.setText("View Applet...");
		mViewApplet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mViewApplet_actionPerformed(e);
			}
		});

		// DELETE EVENT
		// ********************************************
		mDelete.setText("Delete Applet");
		mDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mDelete_actionPerformed(e);
			}
		});

		// GENERATE STATE EVENT
		// *************************************
		mGenState.setText("Generate State");
		mGenState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mGenState_actionPerformed(e);
			}
		});

		// VIEW STATE EVENT
		// ***********************************************
		mViewState.setText("View State...");
		mViewState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mViewState_actionPerformed(e);
			}
		});

		// The group keeps the three view items exclusive, so only one list model is chosen at a
		// time.
		ButtonGroup grp = new ButtonGroup();
		grp.add(mButtons);
		grp.add(mMenus);
		grp.add(mState);
		mButtons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mButtons_actionPerformed(e);
			}
		});

		mMenus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mMenus_actionPerformed(e);
			}
		});

		mState.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mState_actionPerformed(e);
			}
		});
	}

	public String getLabel() {
		return labApplet.getText();
	}

	public boolean isChild() {
		return type == CHILD;
	}

	public boolean isHome() {
		return type == HOME;
	}

	public boolean isBack() {
		return type == BACK;
	}

	public boolean isGoHome() {
		return type == GO_HOME;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Checked by the source thread before it parses; a hidden panel makes the thread stop.
	 */
	public boolean isStillListening() {
		return isVisible();
	}

	private void populateScreen() {
		// Passing null works because contentsChanged ignores its event and only reads the model's
		// view.
		this.contentsChanged(null);
		switch (type) {
		case CHILD:
			labID.setText("(Applet)");
			break;

		case HOME:
			labID.setText("(Home)");
			break;

		case BACK:
			labID.setText("(Back)");
			break;

		case GO_HOME:
			labID.setText("(Go Home)");
			break;
		}
	}

	public void updateAddStateObject(String state) {
		// The flag on each holder picks the icon in CellRenderer: isAdd shows the add icon,
		// isRemove the remove icon, anything else the menu icon.
		SourceHolder holder = new SourceHolder();
		holder.value = state;
		holder.isAdd = true;
		stateModel.addElement(holder);
	}

	public void updateShowMenu(String menu) {
		SourceHolder holder = new SourceHolder();
		holder.value = menu;
		holder.isMenu = true;
		// Besides listing the menu name, copies that menu's option commands into optModel, so the
		// Buttons view is built from every menu the source shows.
		menModel.addElement(holder);
		loadMenuOptions(menu);
	}

	public void updateRemoveStateObject(String state) {
		SourceHolder holder = new SourceHolder();
		holder.value = state;
		holder.isRemove = true;
		stateModel.addElement(holder);
	}

	public void clearSource() {
		// Called by the source thread before it parses, so a reread replaces the lists instead of
		// appending duplicates.
		optModel.removeAllElements();
		menModel.removeAllElements();
		stateModel.removeAllElements();
	}

	public void focusGained(FocusEvent e) {
		// Only sets the flag and repaints; the bold fonts come from this_mouseClicked.
		isFocus = true;
		this.repaint();
	}

	public void focusLost(FocusEvent e) {
		isFocus = false;
		// Style 0 is Font.PLAIN; this undoes the bold style 1 set in this_mouseClicked.
		labApplet.setFont(new Font("Dialog", 0, 12));
		labID.setFont(new Font("Dialog", 0, 12));
		this.repaint();
	}

	// Sets or clears the focus highlight of this panel.
	public void setFocus(boolean focus) {
		isFocus = focus;
		if (focus) {
			// A null event makes this_mouseClicked bold the labels and notify the layout, then
			// return before any popup or double-click handling.
			this_mouseClicked(null);
		} else {
			// focusLost ignores its event, so null simply drops the highlight and restores plain
			// fonts.
			focusLost(null);
		}

	}

	public CMSApplet getApplet() {
		return applet;
	}

	public String getAppletClassName() {
		// Full class name such as com.example.FooApplet; the source thread, the _State file name
		// and the self-connection check in mAdd_actionPerformed all key on it.
		return applet.getClass().getName();
	}

	public boolean isFocus() {
		return isFocus;
	}

	// EVENT HANDLERS
	// ************************************************************************
	// ************************************************************************

	// Called when the screen is dragged
	// ************************************************************************
	void this_componentMoved(ComponentEvent e) {
		// Each move passes the new location to the layout's resize; a focused panel also scrolls
		// its visible area back into view before the layout repaints.
		Point p = e.getComponent().getLocation();
		pnlLayout.resize(p);

		if (isFocus) {
			this.scrollRectToVisible(this.getVisibleRect());
		}
		pnlLayout.repaint();
	}

	// ************************************************************************
	// ************************************************************************

	// Called when the screen is clicked
	// ************************************************************************
	void this_mouseClicked(MouseEvent e) {
		// Focus is marked before the event is checked, so any click, and setFocus(true) with a
		// null event, bolds the labels and tells the layout which panel is current.
		isFocus = true;
		labApplet.setFont(new Font("Dialog", 1, 12));
		labID.setFont(new Font("Dialog", 1, 12));

		pnlLayout.focusGained(this);

		if (e == null) {
			return;
		}

		// Exact comparison, so a right click counts only when no other modifier such as Shift is
		// held. Back panels can't add children and Home panels can't be deleted.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			mAdd.setEnabled(!isBack());
			mDelete.setEnabled(!isHome());
			popupMenu.show(this, e.getX(), e.getY());
		} else {
			// A double click has already passed the focus step above; it swaps CHILD and BACK
			// through setType, which also updates label and border.
			if (e.getClickCount() == 2 && (isChild() || isBack())) {
				// Double click toggles CHILD and BACK. HOME and GO_HOME are left as they are.
				AppletPnl.this.setType((getType() == AppletPnl.CHILD) ? AppletPnl.BACK : CHILD);
			}
		}
	}

	// ************************************************************************
	// ************************************************************************

	private static AppletPnl getInvoker(ActionEvent e) {
		// Items placed directly in the popup have it as parent, and its invoker is the panel. The
		// view items sit in the List View submenu's popup, whose invoker is that JMenu, so one
		// more hop up reaches the top popup and its panel. Any other source gives null.
		AbstractButton src = (AbstractButton) e.getSource();
		JPopupMenu popup = (JPopupMenu) src.getParent();
		if (popup.getInvoker() instanceof AppletPnl) {
			return (AppletPnl) popup.getInvoker();
		} else if (popup.getInvoker() instanceof JMenu) {
			JMenu menu = (JMenu) popup.getInvoker();
			JPopupMenu pop = (JPopupMenu) menu.getParent();
			return (AppletPnl) pop.getInvoker();
		}
		return null;
	}

	public String toString() {
		return "AppletPnl:[" + labApplet.getText() + "]";
	}

	// ************************************************************************
	// MENU ADD EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to add a child applet
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mAdd_actionPerformed(ActionEvent e) {
		try {
			AppletPnl pnl = getInvoker(e);
			AppletDlg dlg = new AppletDlg(AppHelper.getMainFrame(pnlLayout), "Add Child Applet", true);
			dlg.setVisible(true);
			CMSApplet applet = dlg.getCMSApplet();
			// The modal dialog blocks until closed; a null applet means nothing was chosen and
			// nothing is added.
			if (applet == null) {
				return;
			}

			// An applet of the same class as this panel's is refused, so a panel is never linked
			// to itself.
			if (applet.getClass().getName().equals(pnl.applet.getClass().getName())) {
				JOptionPane.showMessageDialog(pnl, "The applet can not be connected to itself.", "Connect Applets",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			pnlLayout.addApplet(-1, pnl, applet, null);

		} catch (Exception ex) {
			System.out.println("Exception mAdd_actionPerformed()->" + ex);
		}
	}

	// ************************************************************************
	// MENU VIEW APPLET EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to view an applet
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mViewApplet_actionPerformed(ActionEvent e) {
		// Opens a separate frame showing this panel's own applet instance.
		AppletPnl pnl = getInvoker(e);
		CMSAppletFrame frame = new CMSAppletFrame(pnl.applet);
		frame.setVisible(true);
	}

	public void ancestorAdded(AncestorEvent e) {
		// Once the panel joins a hierarchy, marks it invalid and revalidates the layout so it is
		// laid out there.
		invalidate();
		pnlLayout.validate();
	}

	public void ancestorRemoved(AncestorEvent e) {
	}

	public void ancestorMoved(AncestorEvent e) {
	}

	// ************************************************************************
	// MENU DELETE EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to delete the applet
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mDelete_actionPerformed(ActionEvent e) {
		try {

			AppletPnl pnl = getInvoker(e);
			// The applet's screen name titles the dialog; only an explicit Yes removes the panel,
			// and closing the dialog counts as no.
			int ans = JOptionPane.showConfirmDialog(pnl, "Are you sure you want to delete this applet?", pnl.applet
					.getScreenName(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (ans == JOptionPane.YES_OPTION) {
				pnlLayout.removeApplet(pnl);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Exception mDelete_actionPerformed()->" + ex);
		}
	}

	// ************************************************************************
	// MENU BUTTONS EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to view the buttons for the current
	 * applet.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mButtons_actionPerformed(ActionEvent e) {
		AppletPnl pnl = getInvoker(e);
		// Swapping the model changes only what is shown; the other models keep their contents.
		pnl.lstState.setModel(pnl.optModel);

	}

	// ************************************************************************
	// MENU MENU EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to view the menus in the current
	 * applet.
	 * 
	 * @param e
	 *            ActionEvent
	 */

	static void mMenus_actionPerformed(ActionEvent e) {
		AppletPnl pnl = getInvoker(e);
		pnl.lstState.setModel(pnl.menModel);

	}

	// ************************************************************************
	// MENU STATE OBJECT EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to view the state objects for the
	 * current applet.
	 * 
	 * @param e
	 *            ActionEvent
	 */

	static void mState_actionPerformed(ActionEvent e) {
		AppletPnl pnl = getInvoker(e);
		pnl.lstState.setModel(pnl.stateModel);

	}

	private void loadMenuOptions(String menu) {
		MenuManager menuMgr = new MenuManager();
		// When no menu is found, aMenu is null and nothing is added.
		CMSMenu aMenu = MenuManager.getCMSMenu(menu);
		if (aMenu != null) {
			CMSMenuOption[] options = aMenu.getAllOptions();
			// Each option contributes its command, flagged isMenu so it shows the menu icon.
			for (int y = 0; y < options.length; y++) {
				SourceHolder opt = new SourceHolder();
				opt.isMenu = true;
				opt.value = options[y].getCommand();
				optModel.addElement(opt);
			}
		}
	}

	// ************************************************************************
	// MENU GENERATE STATE EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to generate the state java class
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mGenState_actionPerformed(ActionEvent e) {
		try {
			AppletPnl pnl = getInvoker(e);
			// Keying by command drops duplicates, so a command listed by two menus becomes one
			// option.
			Hashtable htOptions = new Hashtable();
			Enumeration enm = pnl.optModel.elements();
			while (enm.hasMoreElements()) {
				SourceHolder sh = (SourceHolder) enm.nextElement();
				htOptions.put(sh.value, new CMSMenuOption(sh.value));
			}

			// Add predefined menu buttons!
			htOptions.put("OK", new CMSMenuOption("OK"));
			htOptions.put("CANCEL", new CMSMenuOption("CANCEL"));
			htOptions.put("PREV", new CMSMenuOption("PREV"));

			// Sorting gives a fixed order: options SAVE, OK and SAVE yield CANCEL, OK, PREV, SAVE,
			// four entries, because the duplicate SAVE and the extra OK collapse into one each.
			Object[] keys = htOptions.keySet().toArray();
			Arrays.sort(keys);
			CMSMenuOption[] allOptions = new CMSMenuOption[keys.length];
			for (int i = 0; i < keys.length; i++) {
				allOptions[i] = (CMSMenuOption) htOptions.get(keys[i]);
			}
			StateGen stateGen = new StateGen(pnl.applet.getClass(), allOptions);
			// The generated class is named after the applet class plus _State; an existing
			// read-only file stops the save with a message, while a missing one is created by
			// FileWriter.
			File file = AppHelper.getSourceCodeFile(pnl.getAppletClassName() + "_State");
			if (file.exists() && !file.canWrite()) {
				JOptionPane.showMessageDialog(null, "The file is read-only.  Unable to Save.");
				return;
			}
			String sourceCode = stateGen.toString();
			FileWriter writer = new FileWriter(file);
			writer.write(sourceCode);
			writer.close();
			// Reuses the same event so getInvoker finds the same panel and the new file is shown
			// at once.
			mViewState_actionPerformed(e);
		} catch (Exception ex) {
			// Any failure while building or writing is reported in a dialog over the main frame
			// and printed.
			JOptionPane.showMessageDialog(AppHelper.getMainFrame(pnlLayout), "Unable to save file:" + ex.getMessage());
			System.out.println("Exception menuGenState_actionPerformed()->");
			ex.printStackTrace();
		}
	}

	/**
	 * Always returns 1.
	 */
	private int getID() {
		int retID = 1;

		return retID;
	}

	// ************************************************************************
	// MENU VIEW STATE EVENT HANDLER
	// ************************************************************************
	/**
	 * Called when the menu item is clicked to view the state java class
	 * 
	 * @param e
	 *            ActionEvent
	 */
	static void mViewState_actionPerformed(ActionEvent e) {
		try {
			AppletPnl pnl = getInvoker(e);

			String classname = pnl.getAppletClassName() + "_State";
			String source = AppHelper.getSourceCode(classname);
			// A null source means the _State file wasn't found, and the user is told its name.
			if (source != null) {
				Container modelPnl;
				// The walk up the parents has no other stop, so the panel must sit inside an
				// AppletModelPnl; otherwise it reaches a null parent and the exception is only
				// printed.
				for (modelPnl = pnl.getParent(); !(modelPnl instanceof AppletModelPnl); modelPnl = modelPnl.getParent())
					;

				((AppletModelPnl) modelPnl).updateStateSourceCode(classname, source);
			} else {
				JOptionPane.showMessageDialog(pnl, "The System was unable to find the file " + classname + ".java");
			}
		} catch (Exception ex) {
			System.out.println("Exception menuViewState_actionPerformed()->" + ex);
		}
	}

	private void genState(String appletClassName) {
		try {
			StringBuffer out = new StringBuffer();
		} catch (Exception ex) {
			System.out.println("Exception genState()->" + ex);
		}
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		// Drag feedback only writes the event name to the main frame's status line; entering
		// accepts the drag as a move.
		AppHelper.getMainFrame(pnlLayout).setStatus(applet.getScreenName() + "->dragEnter");
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
	}

	public void dragOver(DropTargetDragEvent dtde) {
		AppHelper.getMainFrame(pnlLayout).setStatus(applet.getScreenName() + "->dragOver");
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
		AppHelper.getMainFrame(pnlLayout).setStatus(applet.getScreenName() + "->dragExit");
	}

	public void drop(DropTargetDropEvent dtde) {
		try {
			Transferable transferable = dtde.getTransferable();
			// Only plain-string transfers are accepted and anything else is rejected; any
			// exception shows its message titled with the applet's screen name and rejects the
			// drop.
			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				String s = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				System.out.println("AppletPnl.drop()->ENTER CODE HERE!!!   '" + s + "'");
				dtde.getDropTargetContext().dropComplete(true);
			} else {
				dtde.rejectDrop();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), applet.getScreenName(), JOptionPane.ERROR_MESSAGE);
			dtde.rejectDrop();
		}
	}

	public void contentsChanged(ListDataEvent e) {
		// View 1 shows the simple class name cut after the last dot, so com.example.FooApplet
		// becomes FooApplet, and a name without a dot (lastIndexOf gives -1, plus 1 is 0) is kept
		// whole. Any other view shows the applet's screen name.
		switch (AppletModel.getView()) {
		case 1:
			String cn = this.getAppletClassName();
			labApplet.setText(cn.substring(cn.lastIndexOf(".") + 1, cn.length()));
			break;

		default:
			labApplet.setText(applet.getScreenName());
			break;

		}
	}

	public void intervalAdded(ListDataEvent e) {
	}

	public void intervalRemoved(ListDataEvent e) {
	}

	/**
	 * One label instance is reused for every cell, as Swing renderers expect; setOpaque(true) is
	 * needed for the chosen background to paint.
	 */
	class CellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Icons are loaded once per renderer, so once per panel, from paths resolved by FileMgr.
		 */
		ImageIcon addIcon = new ImageIcon(FileMgr.getAbsoluteFile("..\\images\\greenball.gif"));
		ImageIcon removeIcon = new ImageIcon(FileMgr.getAbsoluteFile("..\\images\\redball.gif"));
		ImageIcon menuIcon = new ImageIcon(FileMgr.getAbsoluteFile("..\\images\\blueball.gif"));

		public CellRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			SourceHolder holder = (SourceHolder) value;
			setText(holder.value);
			if (holder.isAdd) {
				setIcon(addIcon);
			} else if (holder.isRemove) {
				setIcon(removeIcon);
			} else {
				setIcon(menuIcon);
			}

			// Selected rows invert the colors to white on blue; others show blue text on white.
			if (isSelected) {
				setBackground(Color.blue);
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.blue);
			}
			return this;
		}
	}

}
