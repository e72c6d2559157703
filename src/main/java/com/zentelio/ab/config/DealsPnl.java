/*
 * Swing split pane that edits deal settings kept in deal.cfg: the left side lists deal class names
 * taken from the comma-separated DEALS entry, and the right side holds three checkboxes bound to
 * boolean keys. The constructor builds the components first and then fills them from the config
 * manager. Adding or deleting a deal updates the list model and rewrites DEALS. Checkbox clicks go
 * through one shared listener that writes the checkbox state at once, using the component name as
 * the key.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.config.ConfigMgr;
import com.zentelio.cr.swing.dlg.ClassDlg;
import com.zentelio.cr.swing.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class DealsPnl extends JSplitPane implements IConfigPnl{
    /**
     * Single config manager shared by loading, adding, deleting and the checkbox listener; each
     * change is written through it as it happens.
     */
    private ConfigMgr dealMgr=new ConfigMgr(AppHelper.getAbsoluteConfigFile("deal.cfg"), false, true);
    DefaultListModel model=new DefaultListModel();
    JList lstDeals=new JList(model);
    JCheckBox chkRound=new JCheckBox();
    JCheckBox chkRetail=new JCheckBox();
    JCheckBox chkAcross=new JCheckBox();
    //Construct the panel
    public DealsPnl() {
        // Components are built before values are loaded. setSelected in loadDeals fires no
        // ActionEvent, so loading does not write the flags back. Any exception is only printed,
        // which can leave the panel partly filled.
        try {
            jbInit();
            loadDeals();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception
    {
        JPanel pnlRight=new JPanel();
        JPanel pnlLeft=new JPanel();
        JScrollPane paneDeals=new JScrollPane();
        JPanel pnlDeals=new JPanel();
        JLabel lblUsed=new JLabel();
        // These names double as config keys: the listener stores each checkbox under getName(), so
        // they must match exactly the keys read in loadDeals.
        chkRetail.setName("USE_RETAIL_UNTIL_DEAL");
        chkRound.setName("ROUND_ON_FIRST");
        chkAcross.setName("APPLY_DEAL_AMOUNT_ACCROSS_ALL");
        DealsActionListener actionListener=new DealsActionListener();
        chkRetail.addActionListener(actionListener);
        chkRound.addActionListener(actionListener);
        chkAcross.addActionListener(actionListener);
        pnlLeft.setLayout(new BoxLayout(pnlLeft, BoxLayout.X_AXIS));
        pnlRight.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Deal Information"));
        pnlRight.setMinimumSize(new Dimension(300, 10));
        pnlRight.setPreferredSize(new Dimension(300, 10));
        pnlRight.setLayout(new VerticalFlowLayout());
        chkRound.setToolTipText("Sets whether this price engine will apply any difference in change to the first item");
        chkRound.setMnemonic('R');
        chkRound.setText("Deal Should Round Up on First Item");
        chkRetail.setToolTipText("Sets whether this price engine will use the retail price until the deal is reached");
        chkRetail.setMnemonic('P');
        chkRetail.setText("Use Retail Price Until Deal is Reached");
        chkAcross.setToolTipText("Sets whether this price engine will apply the deal to all item in the transaction");
        chkAcross.setMnemonic('A');
        chkAcross.setText("Apply Deal Across All Items");
        lblUsed.setPreferredSize(new Dimension(10, 25));
        lblUsed.setDisplayedMnemonic('E');
        lblUsed.setHorizontalAlignment(SwingConstants.CENTER);
        lblUsed.setLabelFor(lstDeals);
        lblUsed.setText("Deal Engines");
        pnlDeals.setLayout(new BorderLayout());
        lstDeals.setToolTipText("Class names of all price engines loaded by system");
        pnlRight.add(chkRetail, null);
        pnlRight.add(chkRound, null);
        pnlRight.add(chkAcross, null);
        this.setLeftComponent(pnlLeft);
        this.setRightComponent(pnlRight);
        pnlLeft.add(pnlDeals, null);
        pnlDeals.add(lblUsed, BorderLayout.NORTH);
        pnlDeals.add(paneDeals, BorderLayout.CENTER);
        paneDeals.getViewport().add(lstDeals, null);
        lstDeals.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    private void loadDeals(){
        String deals=dealMgr.getString("DEALS");
        // A missing DEALS entry is treated as empty, giving an empty list.
        if (deals==null) deals="";
        // StringTokenizer skips empty tokens, so "A,,B" yields two entries, A and B.
        StringTokenizer tok=new StringTokenizer(deals, ",");
        while (tok.hasMoreTokens()){
            model.addElement(tok.nextToken());
        }
        String flag=dealMgr.getString("USE_RETAIL_UNTIL_DEAL");
        // A missing key leaves the checkbox at its default, unchecked. Any stored value other than
        // "true", in any case, clears it.
        if (flag!=null) chkRetail.setSelected(flag.equalsIgnoreCase("true"));
        flag=dealMgr.getString("ROUND_ON_FIRST");
        if (flag!=null) chkRound.setSelected(flag.equalsIgnoreCase("true"));
        flag=dealMgr.getString("APPLY_DEAL_AMOUNT_ACCROSS_ALL");
        if(flag!=null) chkAcross.setSelected(flag.equalsIgnoreCase("true"));
    }
    public void addItemSelected(){
        ClassDlg dlg=new ClassDlg(AppHelper.getMainFrame(this.getParent()), "Select Deal Class", 0);
        dlg.setVisible(true);
        String aDeal=dlg.getSelection();
        // A null selection adds nothing and leaves the config untouched.
        if (aDeal!=null){
            model.addElement(aDeal);
            String deals=dealMgr.getString("DEALS");
            // The new name is appended to the stored string rather than to the list model. A comma
            // is added only when something precedes it, so "A" becomes "A,B" and an empty value
            // becomes "B".
            StringBuffer buf=new StringBuffer(deals==null ? "" : deals);
            if(buf.length()>0) buf.append(',');
            buf.append(aDeal);
            try {
                dealMgr.setString("DEALS", buf.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public void deleteItemSelected(){
        int index=lstDeals.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, and then nothing happens.
        if (index>-1){
            int ans=JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this Deal Engine?",  "Delete Deal", JOptionPane.YES_NO_OPTION);
            if (ans==JOptionPane.YES_OPTION){
                String deleted=(String)model.remove(index);
                // rebuild the list from the remaining entries
                StringBuffer buf=new StringBuffer();
                Object array[]=model.toArray();
                for (int i = 0; i < array.length; i++) {
                    // Entries equal to the removed name are also left out of the stored string,
                    // although they remain in the list model.
                    if (!array[i].equals(deleted))
                    buf.append(array[i]+",");
                }
                // This drops the trailing comma, so the remaining entries A and B give "A,B". An
                // emptied list stores "".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                try {
                    dealMgr.setString("DEALS", buf.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private class DealsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // With no manager there is nowhere to store the change, so the click is ignored.
            if (dealMgr == null)
                return;
            JComponent src = (JComponent) e.getSource();
            try {
                // The value is stored as "true" or "false", which is the form loadDeals reads back
                // with equalsIgnoreCase.
                if (src instanceof AbstractButton)
                    dealMgr.setString(src.getName(), ((AbstractButton) src).isSelected() + "");
                // After the value is saved, focus moves on to the next component.
                src.transferFocus();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
