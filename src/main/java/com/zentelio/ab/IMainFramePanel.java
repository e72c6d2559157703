package com.zentelio.ab;

/**
 * <p>Title: com.zentelio.ab.IMainFramePanel</p>
 *
 * <p>Description: Interface class used for JPanels that can be used for display as a main
 * panel when working with files</p>
 */

public interface IMainFramePanel {
  public boolean closeFile();
  public String getSubTitle();
}
