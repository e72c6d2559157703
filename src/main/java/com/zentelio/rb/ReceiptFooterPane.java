/*
 * A panel acting as the attribute callback target for a blueprint's footer settings, which are
 * always taken from the first ReceiptReport. Setting the blueprint pushes that report's name/value
 * pairs into attributesPanel, and edits come back through callBackMethod. setAttributesPanel must
 * come before setReceiptBlueprint, or the refresh only prints a message.
 */
package com.zentelio.rb;

import javax.swing.JPanel;

public class ReceiptFooterPane extends JPanel implements CallBackObject  {

    ReceiptBlueprint receiptBlueprint;
    ReceiptLine selectedReceiptLine;
    AttributesPanel attributesPanel;

    public ReceiptFooterPane() {
    }


    public String getObjectType() {
        // Returns an empty type string, unlike the element field, which returns a class name.
        return "";
    }


    public void setReceiptBlueprint (ReceiptBlueprint receiptBlueprint) {
        this.receiptBlueprint = receiptBlueprint;
        refreshAttributesPanel();
    }

    public ReceiptBlueprint getReceiptBlueprint() {
        return receiptBlueprint;
    }

    public void setAttributesPanel(AttributesPanel attributesPanel) {
        this.attributesPanel = attributesPanel;

    }

    private void refreshAttributesPanel () {
        // A null blueprint means the pane is not ready yet, and nothing is refreshed.
        if (receiptBlueprint == null) {
            //pane is not ready yet
            return;
        }
        ReceiptReport[] receiptReports =  receiptBlueprint.getReceiptReports();
        // Only the first report is used, so getReceiptReports must return at least one.
        ReceiptReport receiptReport = receiptReports[0];
        if (attributesPanel == null) {
            System.out.println("Ftr Attribute panel reference is null, can not refresh");
        } else {
        attributesPanel.refreshAttributeValues(receiptReport.getNameValuePairs());
        }
    }

    public ReceiptReport getReceiptReport() {
        ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
        return receiptReports[0]; 
    }

    public void callBackMethod(Object modifiedObject) {
        ReceiptReport[] receiptReports = receiptBlueprint.getReceiptReports();
        ReceiptReport receiptReport = receiptReports[0];
        Object[][] nameValuePairs = receiptReport.getNameValuePairs();
        String modifiedName = ((TableReadyComponent)modifiedObject).getAttributeName();
        for (int i=0; i<nameValuePairs.length; i++) {
            // Only the first matching name is updated. Each footer value must be a MutableString,
            // because the cast is unconditional.
            if (modifiedName.equals( (String) nameValuePairs[i][0] ) ) {
                ( (MutableString) nameValuePairs[i][1]).setValue(((TableReadyComponent)modifiedObject).getMyStringValue() );
                break;
            }
        }
    }


    private void displayNameValuePairs(Object[][] nameValuePairs) {
        for (int i=0; i<nameValuePairs.length; i++) {
            // Assumes every value is a MutableString and prints each name with its value.
            System.out.println("Name: " + (String)nameValuePairs[i][0] + " value: " + ((MutableString)nameValuePairs[i][1]).toString() );
        }
    }

}
