/*
 * Callbacks for a listener that follows changes to a source's state objects and menu.
 */
package com.zentelio.ab.applet;

public interface ISourceListener {

    public boolean isStillListening();

    public void clearSource();

    public void updateAddStateObject(String stateObject);

    public void updateRemoveStateObject(String parent);

    public void updateShowMenu(String menu);

}
