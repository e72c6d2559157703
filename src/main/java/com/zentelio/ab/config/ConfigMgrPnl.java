/*
 * Shows the configuration screens as three tabs and forwards the add and delete actions to
 * whichever tab is selected.
 */
package com.zentelio.ab.config;

import com.zentelio.ab.AppHelper;
import com.zentelio.ab.IMainFramePanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConfigMgrPnl
  extends JPanel
  implements IMainFramePanel, IConfigPnl
{
  JTabbedPane tabMain = new JTabbedPane();

  public ConfigMgrPnl()
  {
    try
    {
      // Errors while building are printed and the panel keeps whatever was added before the
      // failure.
      jbInit();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    this.setOpaque(false);

    this.add(tabMain, "Center");
    tabMain.add(new ClientMasterPnl(), "Client Settings"); 
    tabMain.add(new NonServicesPnl(), "Non-Services"); 
    tabMain.add(new ServicesPnl(), "Services"); 
  }

  public String getSubTitle() {
    return "Configuration Manager"; 
  }

  public boolean closeFile() {
    // Clears the desktop of the main frame found from this panel's parent, and always reports
    // success.
    AppHelper.getMainFrame(getParent()).clearDesktop();
    return true;
  }

  /**
   * The selected tab's component is cast to IConfigPnl, so every tab added in jbInit must
   * implement it or this throws ClassCastException.
   */
  public void addItemSelected() {
    ((IConfigPnl)tabMain.getSelectedComponent()).addItemSelected(); 
  }

  public void deleteItemSelected() {
    ((IConfigPnl)tabMain.getSelectedComponent()).deleteItemSelected(); 
  }

}
