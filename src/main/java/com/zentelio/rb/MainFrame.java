/*
 * Main editing window for receipt blueprints and store footers. The constructor lays out the
 * window and actions in jbInit and then starts a new blueprint. It keeps one blueprint and at most
 * one footer, each with its own file and modified flag; the selected mode tab decides which of the
 * two getReceiptReport and setModified work on. Each report tab has a lines panel at the same
 * index in vLinesPanels, while the footer reuses pnlFooterLines. Line group and element panels
 * call back into this frame for the report, the selection and element insertion or deletion. Menu
 * and toolbar items all run through doCommand by name.
 */
package com.zentelio.rb;

import com.zentelio.cr.config.FileMgr;
import com.zentelio.cr.receipt.CMSPrinterManager;
import com.zentelio.cr.receipt.ReceiptConfigInfo;
import com.zentelio.cr.swing.CMSImageIcons;
import com.zentelio.cr.swing.bean.JCMSToolBar;
import com.zentelio.cr.swing.dlg.AboutDlg;
import com.zentelio.cr.util.INIFile;
import com.zentelio.cr.util.ObjectStore;
import com.zentelio.oi.ObjectInspectorPnl;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.JposException;

/**
 * The Receipt Architect main window: the sample objects to drag from on the left, the blueprint's
 * reports (or a store footer) and their line groups in the middle, the attributes on the right.
 */
public class MainFrame extends JFrame implements AttributeConstants {

	/**
	 * Index 0 is the blueprint folder, 1 the sample object folder and 2 the footer folder;
	 * startFolders follows the same order.
	 */
	static final String[] FOLDER_KEYS = {"default.bpt_folder", "default.rdo_folder", "default.ftr_folder"};
	/**
	 * The register id under which test prints open and name the electronic journal file.
	 */
	static final String REGISTER_ID = "TEST";

	ObjectInspectorPnl pnlInspector = new ObjectInspectorPnl(this, true);
	ReceiptReportsTab tabReports = new ReceiptReportsTab();
	ReceiptFooterPane pnlFooter = new ReceiptFooterPane();
	/**
	 * Made once; showFooter empties and refills it for each footer shown.
	 */
	JPanel pnlFooterLines = newLinesPanel();
	/**
	 * One lines panel per report tab, in tab order; currentLinesPanel picks one by the selected
	 * tab index, so reports, tabs and this list must change together.
	 */
	Vector vLinesPanels = new Vector();
	JTabbedPane tabMode = new JTabbedPane();
	AttributesPanel pnlReportAttributes;
	AttributesPanel pnlFooterAttributes;
	AttributesPanel pnlElementAttributes;
	JSplitPane splitRight;
	JLabel statusBar = new JLabel(" ");

	/**
	 * The attribute row sets for the element kinds, built once in jbInit; the getters below hand
	 * out these same arrays.
	 */
	Object[][] elementAttributes;
	Object[][] methodElementAttributes;
	Object[][] dateElementAttributes;
	Object[][] booleanElementAttributes;
	Object[][] numberElementAttributes;
	Object[][] currencyElementAttributes;

	ReceiptBlueprint receiptBlueprint;
	ReceiptBlueprint footerBlueprint;
	String blueprintFile;
	String footerFile;
	Object[] receiptObjects;
	/**
	 * Whether the blueprint changed since it was opened, created or saved; askToSave reads it.
	 */
	boolean modified;
	/**
	 * The same flag for the store footer.
	 */
	boolean footerModified;
	/**
	 * Set only while buildLineGroups runs, so panels built then get that report from
	 * getReceiptReport rather than the selected tab's, whose tab may not exist yet.
	 */
	ReceiptReport buildingReport;
	LineGroupPanel lineGroupPanel;
	ReceiptElementJTextField receiptElementJTextField;
	/**
	 * The folder properties as they were at start, compared in exit to find the changed ones.
	 */
	String[] startFolders = new String[FOLDER_KEYS.length];

	public MainFrame() {
		try {
			// Enabling window events makes processWindowEvent see the closing event without a
			// listener.
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			jbInit();
			// newBlueprint runs after the layout exists because it fills the report tabs; nothing
			// is modified yet, so askToSave lets it through.
			newBlueprint();
		} catch (Exception e) {
			// A failure is only printed, and the window may then be only partly built.
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("Receipt Architect");
		setSize(new Dimension(1100, 750));
		// Closing does nothing by itself; processWindowEvent calls exit, where the user can still
		// cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		for (int i = 0; i < FOLDER_KEYS.length; i++) {
			// The values are read before any file chooser can change them.
			startFolders[i] = System.getProperty(FOLDER_KEYS[i]);
		}

		elementAttributes = styleRows();
		// A plain method element has only the shared method rows, with no type-specific rows.
		methodElementAttributes = methodRows(new Object[0][]);
		dateElementAttributes = methodRows(new Object[][] {{DATE_FORMAT, new TableReadyComponent(DATE_FORMAT, "")}});
		booleanElementAttributes = methodRows(new Object[][] {
			{TRUE_TEXT, new TableReadyComponent(TRUE_TEXT, "")},
			{FALSE_TEXT, new TableReadyComponent(FALSE_TEXT, "")}});
		numberElementAttributes = methodRows(new Object[][] {{NUMBER_FORMAT, new TableReadyComponent(NUMBER_FORMAT, "")}});
		currencyElementAttributes = methodRows(new Object[][] {{CURRENCY_SYMBOL, new TableReadyComponent(CURRENCY_SYMBOL, "")}});

		pnlReportAttributes = new AttributesPanel(this, new Object[][] {
			{"Name", new TableReadyComponent("Name", "")},
			{"Store Count", new TableReadyComponent("Store Count", "")},
			{"Customer Count", new TableReadyComponent("Customer Count", "")},
			{"Store Footer", new TableReadyComponent("Store Footer", "")},
			{"Print Store Logo", new CheckBoxCell("Print Store Logo")},
			{"Electronic Journal", new CheckBoxCell("Electronic Journal")}});
		pnlFooterAttributes = new AttributesPanel(this, new Object[][] {
			{"Name", new TableReadyComponent("Name", "")},
			{"Print Store Logo", new CheckBoxCell("Print Store Logo")}});
		pnlElementAttributes = new AttributesPanel(this, elementAttributes);
		pnlElementAttributes.setVisible(false);

		tabReports.setAttributesPanel(pnlReportAttributes);
		pnlReportAttributes.updateCallBackObject(tabReports);
		pnlFooter.setAttributesPanel(pnlFooterAttributes);
		pnlFooterAttributes.updateCallBackObject(pnlFooter);

		pnlFooter.setLayout(new BorderLayout());
		pnlFooter.add(scrolled(pnlFooterLines), BorderLayout.CENTER);
		tabMode.addTab("Receipt", tabReports);
		tabMode.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The divider location is saved and restored around the swap so the split keeps
				// its place when the top panel changes.
				int location = splitRight.getDividerLocation();
				splitRight.setTopComponent(isFooterMode() ? pnlFooterAttributes : pnlReportAttributes);
				splitRight.setDividerLocation(location);
				// The selected line group or element belongs to the tab that was left, so it is
				// cleared.
				clearSelection();
			}
		});
		// Changing report tabs clears the selection for the same reason.
		tabReports.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				clearSelection();
			}
		});

		// The mode listener reads splitRight, but it is added after the first tab, so adding that
		// tab fired nothing into it before splitRight existed.
		splitRight = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlReportAttributes, pnlElementAttributes);
		JSplitPane splitCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabMode, splitRight);
		// A resize weight of 1 gives all extra width to the report tabs rather than to the
		// attribute panels.
		splitCenter.setResizeWeight(1.0);
		splitCenter.setDividerLocation(470);
		JSplitPane splitMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnlInspector, splitCenter);
		splitMain.setDividerLocation(260);

		statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		getContentPane().add(splitMain, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		RbAction aNew = new RbAction("New Blueprint", CMSImageIcons.getInstance().getNew());
		RbAction aOpen = new RbAction("Open Blueprint...", CMSImageIcons.getInstance().getOpen());
		RbAction aSave = new RbAction("Save Blueprint", CMSImageIcons.getInstance().getSave());
		RbAction aAddReport = new RbAction("Add Report", CMSImageIcons.getInstance().getAddReport());
		RbAction aAddGroup = new RbAction("Add Line Group", CMSImageIcons.getInstance().getAddGroup());
		RbAction aRemoveGroup = new RbAction("Remove Line Group", CMSImageIcons.getInstance().getDeleteGroup());
		RbAction aDeleteElement = new RbAction("Delete Element", CMSImageIcons.getInstance().getDelete());
		RbAction aPrint = new RbAction("Test Print", CMSImageIcons.getInstance().getPrint());

		JMenuBar menubar = new JMenuBar();
		JMenu menuFile = new JMenu("File");
		menuFile.setMnemonic('F');
		menuFile.add(aNew);
		menuFile.add(aOpen);
		menuFile.add(aSave);
		menuFile.add(new RbAction("Save Blueprint As...", null));
		menuFile.addSeparator();
		menuFile.add(new RbAction("Open Sample Object...", null));
		menuFile.addSeparator();
		menuFile.add(new RbAction("New Store Footer", null));
		menuFile.add(new RbAction("Open Store Footer...", null));
		menuFile.add(new RbAction("Save Store Footer", null));
		menuFile.add(new RbAction("Save Store Footer As...", null));
		menuFile.add(new RbAction("Close Store Footer", null));
		menuFile.addSeparator();
		menuFile.add(new RbAction("Exit", CMSImageIcons.getInstance().getExit()));
		JMenu menuEdit = new JMenu("Edit");
		menuEdit.setMnemonic('E');
		menuEdit.add(aAddReport);
		menuEdit.add(new RbAction("Remove Report", null));
		menuEdit.addSeparator();
		menuEdit.add(aAddGroup);
		menuEdit.add(aRemoveGroup);
		menuEdit.addSeparator();
		menuEdit.add(new RbAction("Add Text Element", null));
		menuEdit.add(aDeleteElement);
		JMenu menuPrint = new JMenu("Print");
		menuPrint.setMnemonic('P');
		menuPrint.add(aPrint);
		JMenu menuHelp = new JMenu("Help");
		menuHelp.setMnemonic('H');
		menuHelp.add(new RbAction("About...", CMSImageIcons.getInstance().getAbout()));
		menubar.add(menuFile);
		menubar.add(menuEdit);
		menubar.add(menuPrint);
		menubar.add(menuHelp);
		setJMenuBar(menubar);

		// The icons are blank placeholders, so the buttons show their names too.
		JCMSToolBar toolbar = new JCMSToolBar();
		RbAction[] toolbarActions = {aNew, aOpen, aSave, aAddReport, aAddGroup, aRemoveGroup, aDeleteElement, aPrint};
		for (int i = 0; i < toolbarActions.length; i++) {
			toolbar.add(toolbarActions[i]).setHideActionText(false);
		}
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	// Rows shared by every element: the fixed text (a prefix for method elements) and the style.
	private Object[][] styleRows() {
		// A new array with new cell components on each call, so every row set has its own editors.
		return new Object[][] {
			{TEXT, new TableReadyComponent(TEXT, "")},
			{BOLD, new CheckBoxCell(BOLD)},
			{DOUBLE_WIDTH, new CheckBoxCell(DOUBLE_WIDTH)},
			{ALIGNMENT, new ComboBoxCell(ALIGNMENT, new JComboBox(new String[] {LEFT, CENTER, RIGHT}))},
			{PRINT_WIDTH, new TableReadyComponent(PRINT_WIDTH, "")}};
	}

	private Object[][] methodRows(Object[][] typeRows) {
		Object[][] style = styleRows();
		// The method rows, the five style rows, Depends On and the type rows; for dates that is 1
		// + 5 + 1 + 1 = 8 rows, ending with Date Format.
		Object[][] rows = new Object[style.length + typeRows.length + 2][];
		rows[0] = new Object[] {METHOD, new TextAreaCell(METHOD)};
		System.arraycopy(style, 0, rows, 1, style.length);
		// Depends On sits right after the style rows and before the type rows, at index
		// style.length + 1.
		rows[style.length + 1] = new Object[] {DEPENDS_ON, new ComboBoxCellDependsOn(DEPENDS_ON, new JComboBox())};
		System.arraycopy(typeRows, 0, rows, style.length + 2, typeRows.length);
		return rows;
	}

	public Object[][] getElementAttributes() {
		return elementAttributes;
	}

	public Object[][] getMethodElementAttributes() {
		return methodElementAttributes;
	}

	public Object[][] getDateElementAttributes() {
		return dateElementAttributes;
	}

	public Object[][] getBooleanElementAttributes() {
		return booleanElementAttributes;
	}

	public Object[][] getNumberElementAttributes() {
		return numberElementAttributes;
	}

	public Object[][] getCurrencyElementAttributes() {
		return currencyElementAttributes;
	}

	public AttributesPanel getElementAttributesPanel() {
		return pnlElementAttributes;
	}

	public void reSetRightSplitPaneDivider() {
		// The top attribute panel gets 35 percent of the right split's height.
		splitRight.setDividerLocation(0.35);
	}

	boolean isFooterMode() {
		return tabMode.getSelectedComponent() == pnlFooter;
	}

	/**
	 * The report being edited; while a report's line groups are being built, that report.
	 */
	public ReceiptReport getReceiptReport() {
		// buildingReport comes first so panels built for a report that is not yet selected get
		// that report.
		if (buildingReport != null) return buildingReport;
		// In footer mode the footer panel's report is returned, so line group actions edit the
		// footer.
		if (isFooterMode()) return pnlFooter.getReceiptReport();
		return tabReports.getReceiptReport();
	}

	public LineGroupPanel getLineGroupPanel() {
		return lineGroupPanel;
	}

	// The current line group is yellow.
	public void setLineGroupPanel(LineGroupPanel lineGroupPanel) {
		// The old group is told to drop its focus only when another group or none is chosen;
		// selecting the same group again leaves it as it is.
		if (this.lineGroupPanel != null && this.lineGroupPanel != lineGroupPanel) this.lineGroupPanel.removeFocus();
		this.lineGroupPanel = lineGroupPanel;
		if (lineGroupPanel != null) lineGroupPanel.setBackground(Color.yellow);
	}

	public ReceiptElementJTextField getReceiptElementJTextField() {
		return receiptElementJTextField;
	}

	public void setReceiptElementJTextField(ReceiptElementJTextField receiptElementJTextField) {
		this.receiptElementJTextField = receiptElementJTextField;
	}

	private void clearSelection() {
		setLineGroupPanel(null);
		if (receiptElementJTextField != null) receiptElementJTextField.removeFocus();
		receiptElementJTextField = null;
		pnlElementAttributes.setVisible(false);
	}

	public void setModified(boolean modified) {
		// The flag of the tab in view is set, so an edit in footer mode marks only the footer.
		if (isFooterMode()) footerModified = modified;
		else this.modified = modified;
		updateTitle();
	}

	private void updateTitle() {
		// receiptBlueprint must already be set; the constructor's newBlueprint sets it before any
		// edit can call this.
		String title = "Receipt Architect - " + receiptBlueprint.getName() + (modified ? " *" : "");
		// The footer part appears only while a footer is open, each part with its own star.
		if (footerBlueprint != null) title += "    Store Footer - " + footerBlueprint.getName() + (footerModified ? " *" : "");
		setTitle(title);
	}

	/**
	 * Once the window is shown, the element fields' pack only lays it out again and keeps its size.
	 */
	public void pack() {
		// While the window is shown, pack only lays it out again and repaints, so adding an
		// element keeps the window's size; before showing it packs as usual.
		if (isShowing()) {
			validate();
			repaint();
		} else {
			super.pack();
		}
	}

	//--------------- Line groups and elements ---------------

	private static JPanel newLinesPanel() {
		JPanel pnlLines = new JPanel();
		pnlLines.setLayout(new BoxLayout(pnlLines, BoxLayout.Y_AXIS));
		return pnlLines;
	}

	// The line groups keep their preferred height at the top of the scroll pane.
	private static JScrollPane scrolled(JPanel pnlLines) {
		JPanel pnlTop = new JPanel(new BorderLayout());
		// In the north of a BorderLayout the lines panel keeps its preferred height instead of
		// stretching over the scroll pane.
		pnlTop.add(pnlLines, BorderLayout.NORTH);
		return new JScrollPane(pnlTop);
	}

	// A row of element fields, ending with the glue that reSetText expects.
	private static JPanel newRow() {
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setOpaque(false);
		// The glue stays last: fields are inserted before it, and a row holding only the glue has
		// exactly one component.
		row.add(Box.createHorizontalGlue());
		return row;
	}

	private LineGroupPanel newLineGroupPanel(ReceiptLine receiptLine) {
		LineGroupPanel lineGroup = new LineGroupPanel(this, receiptLine);
		// The maximum size lets the vertical BoxLayout stretch each group to the panel's full
		// width.
		lineGroup.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
		lineGroup.setAlignmentX(LEFT_ALIGNMENT);
		ReceiptElement[] elements = receiptLine.getReceiptElements();
		if (elements.length > 0) {
			JPanel row = newRow();
			for (int i = 0; i < elements.length; i++) {
				// Inserting at i keeps the fields in element order ahead of the glue.
				row.add(new ReceiptElementJTextField(this, elements[i], pnlElementAttributes), i);
			}
			lineGroup.add(row);
		}
		return lineGroup;
	}

	private void buildLineGroups(ReceiptReport receiptReport, JPanel pnlLines) {
		// Set around the loop so that getReceiptReport gives this report while its panels are
		// built, then cleared.
		buildingReport = receiptReport;
		ReceiptLine[] lines = receiptReport.getReceiptLines();
		for (int i = 0; i < lines.length; i++) {
			pnlLines.add(newLineGroupPanel(lines[i]));
		}
		buildingReport = null;
	}

	private JPanel currentLinesPanel() {
		if (isFooterMode()) return pnlFooterLines;
		// The selected tab index is also the index of its lines panel in vLinesPanels.
		return (JPanel)vLinesPanels.get(tabReports.getSelectedIndex());
	}

	/**
	 * Inserts the element into the current line group's line and its field into the line group's
	 * row, creating the row for an empty line group.
	 */
	public void addReceiptElement(ReceiptElement receiptElement, int componentIndexInRow, int elementIndexInLine) {
		LineGroupPanel lineGroup = getLineGroupPanel();
		// The model line changes first, then the view row.
		lineGroup.getReceiptLine().insertReceiptElement(receiptElement, elementIndexInLine);
		// An empty line group has no row until its first element; the new row holds only the glue,
		// so index 0 puts the field before it.
		if (lineGroup.getComponentCount() == 0) lineGroup.add(newRow());
		JPanel row = (JPanel)lineGroup.getComponent(0);
		ReceiptElementJTextField field = new ReceiptElementJTextField(this, receiptElement, pnlElementAttributes);
		row.add(field, componentIndexInRow);
		setModified(true);
		lineGroup.revalidate();
		// Inside a shown window this pack only validates and repaints.
		pack();
		field.requestFocus();
	}

	/**
	 * Removes the field's element from its own line and the field from its row; a row left with
	 * only its glue goes too, so the empty line group takes drops again.
	 */
	public void deleteReceiptElement(ReceiptElementJTextField field) {
		Container row = field.getParent();
		// A field's parent is its row and the row's parent is its line group, as newLineGroupPanel
		// and addReceiptElement build them.
		LineGroupPanel lineGroup = (LineGroupPanel)row.getParent();
		lineGroup.getReceiptLine().removeReceiptElement(field.getReceiptElement());
		row.remove(field);
		// A count of one means only the glue is left, so the row goes and the line group is empty
		// again.
		if (row.getComponentCount() == 1) lineGroup.remove(row);
		// When the deleted field was selected, the selection and its attribute panel are cleared
		// too.
		if (field == receiptElementJTextField) {
			receiptElementJTextField = null;
			pnlElementAttributes.setVisible(false);
		}
		setModified(true);
		lineGroup.revalidate();
		lineGroup.repaint();
	}

	private void addLineGroup() {
		ReceiptLine line = new ReceiptLine();
		// getReceiptReport follows the mode, so in footer mode the new line goes into the footer's
		// report.
		getReceiptReport().addReceiptLine(line);
		LineGroupPanel lineGroup = newLineGroupPanel(line);
		// The group goes into the lines panel of the tab in view, the same one getReceiptReport's
		// report belongs to.
		currentLinesPanel().add(lineGroup);
		currentLinesPanel().revalidate();
		setLineGroupPanel(lineGroup);
		setModified(true);
	}

	private void removeLineGroup() {
		LineGroupPanel lineGroup = getLineGroupPanel();
		if (lineGroup == null) {
			statusBar.setText("Click a line group first.");
			return;
		}
		ReceiptReport report = getReceiptReport();
		ReceiptLine[] lines = report.getReceiptLines();
		// The new array is one shorter, which needs the group's line to be in the report exactly
		// once; lines are matched by identity, not equals.
		ReceiptLine[] newLines = new ReceiptLine[lines.length - 1];
		for (int i = 0, j = 0; i < lines.length; i++) {
			if (lines[i] != lineGroup.getReceiptLine()) newLines[j++] = lines[i];
		}
		report.setReceiptLines(newLines);
		clearSelection();
		JPanel pnlLines = currentLinesPanel();
		pnlLines.remove(lineGroup);
		// Renumbers the titles of the line groups that are left.
		for (int i = 0; i < pnlLines.getComponentCount(); i++) {
			LineGroupPanel other = (LineGroupPanel)pnlLines.getComponent(i);
			// Setting the same line again makes each remaining panel refresh its title for its new
			// place.
			other.setReceiptLine(other.getReceiptLine());
		}
		pnlLines.revalidate();
		pnlLines.repaint();
		setModified(true);
	}

	private void addTextElement() {
		LineGroupPanel lineGroup = getLineGroupPanel();
		if (lineGroup == null) {
			statusBar.setText("Click a line group first.");
			return;
		}
		// With no row the field goes to 0; otherwise it goes just before the glue, so a row of two
		// fields and the glue (3 components) gets index 2, and the element is appended at the end
		// of the line.
		int componentIndex = lineGroup.getComponentCount() == 0 ? 0 : ((JPanel)lineGroup.getComponent(0)).getComponentCount() - 1;
		addReceiptElement(new ReceiptElement("Text"), componentIndex, lineGroup.getReceiptLine().getReceiptElements().length);
	}

	private void deleteElement() {
		if (receiptElementJTextField == null) {
			statusBar.setText("Click an element first.");
			return;
		}
		deleteReceiptElement(receiptElementJTextField);
	}

	//--------------- Reports ---------------

	private ReceiptReport newReport(String name) {
		ReceiptReport report = new ReceiptReport();
		report.setName(name);
		// A new report starts with one empty line, so there is a line group to add elements to.
		report.setReceiptLines(new ReceiptLine[] {new ReceiptLine()});
		return report;
	}

	private void addReportTab(ReceiptReport receiptReport) {
		JPanel pnlLines = newLinesPanel();
		buildLineGroups(receiptReport, pnlLines);
		vLinesPanels.add(pnlLines);
		tabReports.addTab(receiptReport.getName(), scrolled(pnlLines));
	}

	private void addReport() {
		// Adding a report switches to the receipt tab first so the new tab is seen.
		tabMode.setSelectedComponent(tabReports);
		ReceiptReport[] reports = receiptBlueprint.getReceiptReports();
		ReceiptReport[] newReports = new ReceiptReport[reports.length + 1];
		System.arraycopy(reports, 0, newReports, 0, reports.length);
		// The name counts the reports after the add, so a blueprint with 2 reports gets "Report
		// 3".
		newReports[reports.length] = newReport("Report " + newReports.length);
		receiptBlueprint.setReceiptReports(newReports);
		addReportTab(newReports[reports.length]);
		// reports.length is the index of the tab just added, so it becomes the selected tab.
		tabReports.setSelectedIndex(reports.length);
		setModified(true);
	}

	private void removeReport() {
		tabMode.setSelectedComponent(tabReports);
		ReceiptReport[] reports = receiptBlueprint.getReceiptReports();
		// With one report left the removal is refused.
		if (reports.length == 1) {
			JOptionPane.showMessageDialog(this, "A blueprint keeps at least one report.", "Remove Report", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The report removed is the one in the selected tab.
		int index = tabReports.getSelectedIndex();
		if (JOptionPane.showConfirmDialog(this, "Remove the report " + reports[index].getName() + "?", "Remove Report", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
		ReceiptReport[] newReports = new ReceiptReport[reports.length - 1];
		System.arraycopy(reports, 0, newReports, 0, index);
		// With 4 reports and index 1, reports 0 and then 2..3 are copied to positions 0 and 1..2.
		System.arraycopy(reports, index + 1, newReports, index, newReports.length - index);
		// The blueprint changes first: the tab's change listener reads it by the new index.
		receiptBlueprint.setReceiptReports(newReports);
		// The lines panel goes out before the tab, so it stays at the same index as its tab.
		vLinesPanels.remove(index);
		tabReports.removeTabAt(index);
		setModified(true);
	}

	//--------------- Files ---------------

	/**
	 * Asks for a file in the folder of folderKey (any file when extension is null); a different
	 * folder chosen becomes the folder's new setting.
	 */
	private String chooseFile(boolean save, String folderKey, String extension, String description, String selected) {
		// The chooser opens in the folder the property names; with no property it opens in its
		// default folder.
		JFileChooser chooser = new JFileChooser(System.getProperty(folderKey));
		if (extension != null) chooser.setFileFilter(new FileNameExtensionFilter(description + " (*." + extension + ")", extension));
		if (selected != null) chooser.setSelectedFile(new File(selected));
		int returnVal = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) return null;
		// getCurrentDirectory is the folder the chooser ended in, where the file was chosen.
		File folder = chooser.getCurrentDirectory().getAbsoluteFile();
		String current = System.getProperty(folderKey);
		// Normalized absolute paths are compared, so a different spelling of the same folder does
		// not count as a change; only a real change sets the property, which exit then saves.
		if (current == null || !new File(current).getAbsoluteFile().toPath().normalize().equals(folder.toPath().normalize())) {
			System.setProperty(folderKey, folder.getPath());
		}
		String path = chooser.getSelectedFile().getPath();
		// Saving adds a missing extension, so "shop" becomes "shop.bpt"; opening keeps the chosen
		// name as it is.
		if (save && !path.endsWith("." + extension)) path += "." + extension;
		return path;
	}

	private static String baseName(String path) {
		String name = new File(path).getName();
		// "store.ftr" gives "store" and "a.b.bpt" gives "a.b"; a name like ".x", whose only dot is
		// first, stays whole.
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	private boolean askToSave(boolean footer) {
		// Returns true when the caller may go on: nothing changed, the save succeeded, or the user
		// chose No.
		if (footer ? !footerModified : !modified) return true;
		int answer = JOptionPane.showConfirmDialog(this, "The " + (footer ? "store footer" : "blueprint") + " has changed. Save it?", "Receipt Architect", JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) return footer ? saveFooter(false) : saveBlueprint(false);
		// Cancel, closing the dialog or a failed save returns false, and the caller stops.
		return answer == JOptionPane.NO_OPTION;
	}

	private void showBlueprint(ReceiptBlueprint blueprint, String file) {
		tabMode.setSelectedComponent(tabReports);
		receiptBlueprint = blueprint;
		blueprintFile = file;
		// The loaded sample objects carry over to the new blueprint for test prints.
		receiptBlueprint.setReceiptObjects(receiptObjects);
		// The old tabs and their lines panels are dropped together, so the two stay parallel when
		// the new reports are added.
		tabReports.removeAll();
		vLinesPanels.clear();
		clearSelection();
		tabReports.setReceiptBlueprint(blueprint);
		ReceiptReport[] reports = blueprint.getReceiptReports();
		for (int i = 0; i < reports.length; i++) {
			addReportTab(reports[i]);
		}
		// The new blueprint starts as unchanged.
		modified = false;
		updateTitle();
		statusBar.setText(file == null ? "New blueprint." : "Opened " + file);
	}

	private void newBlueprint() {
		if (!askToSave(false)) return;
		ReceiptBlueprint blueprint = new ReceiptBlueprint("untitled");
		blueprint.setReceiptReports(new ReceiptReport[] {newReport("Receipt")});
		showBlueprint(blueprint, null);
	}

	private void openBlueprint() {
		if (!askToSave(false)) return;
		String path = chooseFile(false, "default.bpt_folder", "bpt", "Receipt blueprints", null);
		if (path == null) return;
		try {
			setWaitCursor(true);
			// The object read is cast to a blueprint and cloned before it is shown; any read or
			// cast error ends in the dialog below.
			showBlueprint(((ReceiptBlueprint)new ObjectStore(path).read()).cloneAsCurrentClassVersion(), path);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Unserializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
		} finally {
			setWaitCursor(false);
		}
	}

	// Saves a clone, which holds no sample objects, printer or factory.
	private boolean saveBlueprint(boolean saveAs) {
		String path = blueprintFile;
		// A blueprint without a file always asks for one, as Save As does.
		if (saveAs || path == null) path = chooseFile(true, "default.bpt_folder", "bpt", "Receipt blueprints", path);
		if (path == null) return false;
		try {
			// The blueprint takes the file's base name before writing, so the file holds that
			// name.
			receiptBlueprint.setName(baseName(path));
			new ObjectStore(path).write(receiptBlueprint.cloneAsCurrentClassVersion());
			// The file and flag change only after a successful write.
			blueprintFile = path;
			modified = false;
			updateTitle();
			statusBar.setText("Saved " + path);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Serializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Reads a sample object, or an array of them, shows it in the inspector to drag getters from,
	 * and gives it to the blueprint for test prints.
	 */
	private void openSampleObject() {
		String path = chooseFile(false, "default.rdo_folder", null, null, null);
		if (path == null) return;
		try {
			setWaitCursor(true);
			Object object = new ObjectStore(path).read();
			// A single object is wrapped, so the inspector and blueprint always get an array.
			receiptObjects = (object instanceof Object[]) ? (Object[])object : new Object[] {object};
			pnlInspector.loadUpMultipleObjects(new File(path).getName(), receiptObjects);
			receiptBlueprint.setReceiptObjects(receiptObjects);
			statusBar.setText("Sample object " + path);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Unserializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
		} finally {
			setWaitCursor(false);
		}
	}

	//--------------- Store footers ---------------

	private void showFooter(ReceiptBlueprint footer, String file) {
		footerBlueprint = footer;
		footerFile = file;
		pnlFooterLines.removeAll();
		pnlFooter.setReceiptBlueprint(footer);
		// A footer is shown and edited through its first report.
		buildLineGroups(footer.getReceiptReports()[0], pnlFooterLines);
		// The footer tab is added only once and is then reused by later footers.
		if (tabMode.indexOfComponent(pnlFooter) < 0) tabMode.addTab("Store Footer", pnlFooter);
		tabMode.setSelectedComponent(pnlFooter);
		clearSelection();
		pnlFooterLines.revalidate();
		pnlFooterLines.repaint();
		// Building the panels does not count as a change.
		footerModified = false;
		updateTitle();
	}

	private void newFooter() {
		if (!askToSave(true)) return;
		ReceiptBlueprint footer = new ReceiptBlueprint("untitled");
		footer.setReceiptReports(new ReceiptReport[] {newReport("Store Footer")});
		showFooter(footer, null);
	}

	private void openFooter() {
		if (!askToSave(true)) return;
		String path = chooseFile(false, "default.ftr_folder", "ftr", "Store footers", null);
		if (path == null) return;
		try {
			showFooter(((ReceiptBlueprint)new ObjectStore(path).read()).cloneAsCurrentClassVersion(), path);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Unserializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
		}
	}

	private boolean saveFooter(boolean saveAs) {
		if (footerBlueprint == null) {
			statusBar.setText("No store footer is open.");
			return false;
		}
		String path = footerFile;
		if (saveAs || path == null) path = chooseFile(true, "default.ftr_folder", "ftr", "Store footers", path);
		if (path == null) return false;
		try {
			footerBlueprint.setName(baseName(path));
			new ObjectStore(path).write(footerBlueprint.cloneAsCurrentClassVersion());
			footerFile = path;
			footerModified = false;
			updateTitle();
			// The saved name is what a report's Store Footer attribute must name for it to be
			// printed.
			statusBar.setText("Saved " + path + "; a report prints it when its Store Footer is " + footerBlueprint.getName());
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Serializing Component: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private void closeFooter() {
		// Nothing happens when no footer is open or the user cancels the save question.
		if (footerBlueprint == null || !askToSave(true)) return;
		// Removing the tab switches the mode back to the receipt tab.
		tabMode.remove(pnlFooter);
		footerBlueprint = null;
		footerFile = null;
		footerModified = false;
		updateTitle();
	}

	//--------------- Test print ---------------

	/**
	 * Prints a fresh copy of the blueprint (so the copy counts are not used up) to the printer
	 * stand-in, customer copies then store copies, writes the electronic journal, and shows what
	 * the printer received.
	 */
	private void testPrint() {
		TestPrinter printer = new TestPrinter();
		CMSPrinterManager.setPOSPrinter(printer);
		ReceiptBlueprint blueprint = receiptBlueprint.cloneAsCurrentClassVersion();
		// The copy gets a factory holding the sample objects and the logo from the local config
		// folder before printing.
		blueprint.initialize(new ReceiptFactory(receiptObjects, new ReceiptConfigInfo(FileMgr.getLocalFile("config", "receipt_logo.bmp"))));
		try {
			setWaitCursor(true);
			printer.output.append("========== Customer copies ==========\n");
			Vector custReports = blueprint.printCust(printer);
			printer.output.append("========== Store copies ==========\n");
			Vector storeReports = blueprint.printStore(printer);
			printer.output.append("\n" + custReports.size() + " customer and " + storeReports.size() + " store copies printed.\n");
			ReceiptReport[] reports = blueprint.getReceiptReports();
			for (int i = 0; i < reports.length; i++) {
				// The journal is written once, as soon as any report has its journal flag set; the
				// loop then stops.
				if (reports[i].isEJCopyCount()) {
					Date now = new Date();
					ReceiptAuditFile auditFile = ReceiptAuditFile.getInstance();
					// The audit file is opened before the journal is printed and closed in finally
					// even if printing throws.
					auditFile.open(REGISTER_ID, now);
					try {
						blueprint.printElectronicJournal();
					} finally {
						auditFile.close();
					}
					// The path is built from the same register id and time used to open the file.
					printer.output.append("Electronic journal: " + auditFile.getFullAuditFilePath(REGISTER_ID, now) + "\n");
					break;
				}
			}
			JTextArea txtOutput = new JTextArea(printer.output.toString(), 30, 50);
			txtOutput.setFont(new Font("Monospaced", Font.PLAIN, 12));
			txtOutput.setEditable(false);
			// The printed text is shown read-only in a monospaced font, so columns line up as on
			// the printer.
			JOptionPane.showMessageDialog(this, new JScrollPane(txtOutput), "Test Print", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error during test print: " + ex, "Exception", JOptionPane.ERROR_MESSAGE);
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * The printer stand-in, keeping as text what it is sent (escape sequences dropped).
	 */
	private static class TestPrinter extends DummyPOSPrinter {
		StringBuffer output = new StringBuffer();

		public void printNormal(int station, String data) throws JposException {
			output.append(data.replaceAll("\u001b\\|[#0-9]*[a-z]*[A-Z]", "").replaceAll("\r\n", "\n"));
		}

		public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
			output.append("[logo " + fileName + "]\n");
		}

		public void cutPaper(int percentage) throws JposException {
			output.append("------------------ cut ------------------\n");
		}
	}

	//--------------- Window ---------------

	/**
	 * Writes back to receiptarchitect.properties only the folders that changed while running.
	 */
	private void exit() {
		// A cancel at either question stops the exit; the blueprint is asked about before the
		// footer.
		if (!askToSave(false) || !askToSave(true)) return;
		try {
			INIFile file = ReceiptArchitect.getInitFile();
			for (int i = 0; i < FOLDER_KEYS.length; i++) {
				String value = System.getProperty(FOLDER_KEYS[i]);
				// Only set folders that differ from their start value are written, each with its
				// own save of the file.
				if (value != null && !value.equals(startFolders[i])) file.writeEntry(FOLDER_KEYS[i], value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error Saving Properties: " + ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
		}
		// The program ends even when writing the folders failed.
		System.exit(0);
	}

	public void showAboutDlg() {
		setWaitCursor(true);
		AboutDlg dlg = new AboutDlg(this, "Receipt Architect");
		dlg.getAboutPanel().setProduct("Receipt Architect");
		dlg.getAboutPanel().setVersion("3.0.1.30");
		dlg.show();
		setWaitCursor(false);
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// The close goes through exit, which may cancel it, since the default close operation
			// does nothing.
			exit();
		}
	}

	public void setWaitCursor(boolean busy) {
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
	}

	private void doCommand(String command) {
		// The names must match the RbAction texts exactly; a name with no match does nothing.
		if (command.equals("New Blueprint")) newBlueprint();
		else if (command.equals("Open Blueprint...")) openBlueprint();
		else if (command.equals("Save Blueprint")) saveBlueprint(false);
		else if (command.equals("Save Blueprint As...")) saveBlueprint(true);
		else if (command.equals("Open Sample Object...")) openSampleObject();
		else if (command.equals("New Store Footer")) newFooter();
		else if (command.equals("Open Store Footer...")) openFooter();
		else if (command.equals("Save Store Footer")) saveFooter(false);
		else if (command.equals("Save Store Footer As...")) saveFooter(true);
		else if (command.equals("Close Store Footer")) closeFooter();
		else if (command.equals("Exit")) exit();
		else if (command.equals("Add Report")) addReport();
		else if (command.equals("Remove Report")) removeReport();
		else if (command.equals("Add Line Group")) addLineGroup();
		else if (command.equals("Remove Line Group")) removeLineGroup();
		else if (command.equals("Add Text Element")) addTextElement();
		else if (command.equals("Delete Element")) deleteElement();
		else if (command.equals("Test Print")) testPrint();
		else if (command.equals("About...")) showAboutDlg();
	}

	//--------------- Inner Classes ---------------
	private class RbAction extends AbstractAction implements JCMSToolBar.NamedAction {
		String command;

		public RbAction(String command, Icon icon) {
			super(command, icon);
			// The action's display text is also its command, so renaming an item changes what
			// doCommand receives.
			this.command = command;
		}

		public String getActionName() {
			return command;
		}

		public void actionPerformed(ActionEvent e) {
			doCommand(command);
		}
	}
}
