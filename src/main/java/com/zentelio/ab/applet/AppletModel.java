/*
 * Holds the shared applet list as a singleton Swing list model whose data all live in static
 * fields. Each added applet goes into both lists: appletsByClass is sorted by fully qualified
 * class name for lookups, and appletsByName is sorted to suit the current view for display.
 * addElement neither sorts nor notifies, so sortApplets must run after additions before the
 * binary-search lookups or the displayed list are relied on.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;
import com.zentelio.cr.swing.CMSApplet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class AppletModel extends AbstractListModel
{
	public static final int SCREEN = 0;
	public static final int CLASS = 1;
	private static AppletModel instance = new AppletModel();
	private static int view = SCREEN;
	private static final Vector appletsByName = new Vector();
	private static final Vector appletsByClass = new Vector();
	
	private AppletModel() { }
	
	public static AppletModel getCurrent()
	{
		return(instance);
	}
	
	public void addElement(Object anObject)
	{
		appletsByName.add(anObject);
		appletsByClass.add(anObject);
	}
	
	public static void setView(int newView)
	{
		view = newView;
		// Re-sorts at once so listeners see the order for the new view.
		sortApplets();
	}

	public static int getView()
	{
		return(view);
	}
	
	public static void sortApplets()
	{
		AppHelper.sortAppletsByFullyQualifiedClassName(appletsByClass);

		switch(view)
		{
		case SCREEN:
			AppHelper.sortAppletsByScreenName(appletsByName);
			break;

		case CLASS:
			AppHelper.sortAppletsByClassName(appletsByName);
			break;
		}
		
		// No event fires when the list is empty; otherwise the whole range 0 to size-1 is reported
		// changed.
		if(appletsByName.size() > 0)
			instance.fireContentsChanged(instance,0,appletsByName.size()-1);
	}
	
	public Object getElementAt(int index)
	{
		CMSApplet applet = getApplet(index);
		
		switch(view)
		{
		default:
		case SCREEN:
			return(applet.getScreenName());
			
		case CLASS:
			String cn = applet.getClass().getName();
			// Simple name after the last dot, e.g. com.x.Editor gives Editor; a name without dots
			// stays whole because lastIndexOf returns -1.
			return(cn.substring(cn.lastIndexOf(".")+1));
		}
	}

	public CMSApplet getApplet(int index)
	{
		return((CMSApplet)appletsByName.elementAt(index));
	}

	public CMSApplet getAppletByClassName(String anAppletClassName)
	{
		// The comparator receives a list element and the searched string, comparing the element's
		// class name to the key; a miss yields a negative insertion point and therefore null.
		int index = Collections.binarySearch(appletsByClass,anAppletClassName,new Comparator()
											{
												public int compare(Object o1, Object o2)
												{
													String a1 = o1.getClass().getName();
													String a2 = (String)o2;
													return(a1.compareTo(a2));
												}
											});
		
		return((index > -1) ? (CMSApplet)appletsByClass.get(index) : null);
	}

	public CMSApplet getAppletByScreenName(String anAppletScreenName)
	{
		int index = -1;
		
		// Only in SCREEN view is appletsByName ordered by screen name, so in CLASS view no search
		// is made and null is returned.
		switch(view)
		{
		case SCREEN:
			index = Collections.binarySearch(appletsByName,anAppletScreenName,new Comparator()
											{
												public int compare(Object o1, Object o2)
												{
													CMSApplet a1 = (CMSApplet)o1;
													return(a1.getScreenName().compareTo((String)o2));
												}
											});
		
			break;

		default:
		case CLASS:
			break;
		}

		return((index > -1) ? (CMSApplet)appletsByName.get(index) : null);
	}

	public static CMSApplet[] getAllApplets()
	{
		return((CMSApplet[])appletsByClass.toArray(new CMSApplet[appletsByClass.size()]));
	}
	
	public int getSize()
	{
		return(appletsByName.size());
	}
	
	public void clear()
	{
		// The size is taken before clearing so the removal event covers the old range; an empty
		// model fires nothing.
		int size = appletsByName.size();
		appletsByName.clear();
		appletsByClass.clear();
		if(size > 0)
			fireIntervalRemoved(this,0,size-1);
	}
}
