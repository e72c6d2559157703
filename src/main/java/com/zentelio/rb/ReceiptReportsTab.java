/*
 * A tabbed pane in which each tab stands for one receipt report of the current blueprint, matched
 * by position: tab index i refers to element i of getReceiptReports. Selecting a tab loads that
 * report's name/value table into the attributes panel and resets the tab title from the report's
 * name. As the callback for edited attribute cells, it writes the edited text into the matching
 * value wrapper of the selected report and refreshes the title, so editing the "Name" attribute
 * renames the tab.
 */
package com.zentelio.rb;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ReceiptReportsTab extends JTabbedPane implements CallBackObject
{
    ReceiptBlueprint            receiptBlueprint;
    ReceiptLine                 selectedReceiptLine;
    AttributesPanel             attributesPanel;

    public ReceiptReportsTab()
    {
        addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                refreshAttributesPanel();
                refreshTabPanel();
            }
        });
    }


    /**
     * An empty type string; TableReadyComponent.isEditable compares this against its list of
     * uneditable types.
     */
    public String getObjectType()
    {
        return "";
    }


    public void setReceiptBlueprint(ReceiptBlueprint receiptBlueprint)
    {
        this.receiptBlueprint = receiptBlueprint;
    }

    public ReceiptBlueprint getReceiptBlueprint()
    {
       return this.receiptBlueprint;
    }

    public void setAttributesPanel(AttributesPanel attributesPanel)
    {
        this.attributesPanel = attributesPanel;
    }


    private void refreshAttributesPanel()
    {
        if (receiptBlueprint == null) return;
        // With no selection the index is -1, which cannot index the report array.
        if (getSelectedIndex() < 0) return;

        ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
        ReceiptReport receiptReport = receiptReports[getSelectedIndex()];

        if (attributesPanel == null)
        {
            System.out.println("Attribute panel reference is null, can not refresh");
        }
        else
        {
           attributesPanel.refreshAttributeValues(receiptReport.getNameValuePairs());
        }

    }

    /**
     * Assumes a blueprint is set and a tab is selected, since unlike the refresh methods it has no
     * guards.
     */
    public ReceiptReport getReceiptReport()
    {
       ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
       ReceiptReport receiptReport = receiptReports[getSelectedIndex()];

       return receiptReport;
    }


    private void refreshTabPanel()
    {
        if (receiptBlueprint == null) return;
        if (getSelectedIndex() < 0) return;

        ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
        ReceiptReport receiptReport = receiptReports[getSelectedIndex()];

        // Get the "Name" field, just for this report, and replace it
        setTitleAt(getSelectedIndex(), receiptReport.getName());
    }


    public void callBackMethod(Object modifiedObject)
    {
        ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
        ReceiptReport receiptReport = receiptReports[getSelectedIndex()];

        Object[][] nameValuePairs = receiptReport.getNameValuePairs();

        // The match is by attribute name against column 0 of the table; only the first match is
        // written, and its wrapper is cast to MutableString.
        String modifiedName = ((TableReadyComponent)modifiedObject).getAttributeName();

        for (int i = 0; i < nameValuePairs.length; i++)
        {
          if (modifiedName.equals((String)nameValuePairs[i][0]) )
          {
             ((MutableString)nameValuePairs[i][1]).setValue(((TableReadyComponent)modifiedObject).getMyStringValue());
             break;
          }
        }

        // Refreshing after the write lets a changed "Name" show as the new tab title.
        refreshTabPanel();
    }

    private void displayNameValuePairs(Object[][] nameValuePairs)
    {
       // Writes each pair to standard output.
       for (int i=0 ; i < nameValuePairs.length; i++)
       {
           System.out.println("Name: " + (String)nameValuePairs[i][0] + " value: " + ((MutableString)nameValuePairs[i][1]).toString());
       }
    }

}
