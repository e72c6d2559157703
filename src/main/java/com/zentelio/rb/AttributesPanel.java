/*
 * Shows an attribute table inside a scroll pane and builds its AttributesTableModel from a
 * two-column attribute array. The panel listens to that model and forwards outside calls to it:
 * new callback objects, refreshed values and replacement rows. After a refresh or a row
 * replacement, each row's height is recomputed from its value component. Model events of type
 * EU_CREATED set the MainFrame's modified flag.
 */
package com.zentelio.rb;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AttributesPanel extends JPanel implements TableModelListener {

	AttributesTable attributesTable;
	JScrollPane jScrollPane1;
	Object [][] attributes;
	MainFrame mainFrame;  //used for setModified

	public AttributesPanel () {
		this(null,(Object[][])null);
	}

	public AttributesPanel(MainFrame mainFrame, Object [][] theAttributes) {

		super ();
		attributes = theAttributes;

		this.mainFrame = mainFrame;

		//Get Table Model from attributes
		AttributesTableModel attributesTableModel = new AttributesTableModel(attributes);
		
		//Create Table from Model.  This will draw elements to table
		attributesTable = new AttributesTable(attributesTableModel);
		
		// The panel listens to its own model, so edits that fire EU_CREATED reach tableChanged.
		attributesTableModel.addTableModelListener(this);

		//Create ScrollPane to add AttributesTable
		jScrollPane1 = new JScrollPane(attributesTable);

		attributesTable.setDoubleBuffered(true);

		//Layout the AttributesPanel
		setLayout( new BorderLayout() );
		add(jScrollPane1, BorderLayout.CENTER);

	}

	public void updateCallBackObject(CallBackObject callBackObject) {

		((AttributesTableModel)(attributesTable.getModel())).updateCallBackObjects(callBackObject);
	}

	public void refreshAttributeValues(Object[][] nameValuePairs) {

		((AttributesTableModel)(attributesTable.getModel())).refreshAttributeValues(nameValuePairs);
		// Refreshed values can change each value component's preferred size, so row heights are
		// recomputed.
		resizeRows();
		repaint();

	}

	public void repaint() {
		super.repaint();
		// attributesTable is null until the constructor has created it.
		if (attributesTable != null) attributesTable.repaint();
	}
	public void setGUIRepresentations(Object[][] attributesGUIRepresentations) {

		attributes = attributes;
		((AttributesTableModel)(attributesTable.getModel())).setAttributes(attributesGUIRepresentations);
		resizeRows();

	}

	private void resizeRows() {

		for ( int i=0; i<attributesTable.getRowCount(); i++ ) {
			
			// Each row takes its height from the preferred height of the column 1 component; a
			// component preferring 24 pixels gives a 24-pixel row.
			attributesTable.setRowHeight(i,
			((AttributesTableModel)(attributesTable.getModel()) ).getRowHeight(i));

		}

	}

	public void tableChanged(TableModelEvent e) {

		// Other event types, such as ordinary structure changes from setDataVector, leave the
		// modified flag alone.
		if ( e.getType() == AttributesTableModel.EU_CREATED ) mainFrame.setModified(true);

	}

} //eof public class AttributesPanel extends JPanel {
