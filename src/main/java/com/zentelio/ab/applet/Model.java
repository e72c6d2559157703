/*
 * Serializable record of one model: name, description, home, location, created and modified dates,
 * and a map from parent applet name to its list of child holders. addApplet appends children under
 * a parent, getApplets lists the parents, and getChildren returns a parent's children as an array.
 */
package com.zentelio.ab.applet;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Model implements Serializable {
	static final long serialVersionUID = -6133807774575243621L;

	private String name = "";
	private String desc = "";
	private String home = "";
	private Point location;
	private java.util.Date dateCreated;
	private java.util.Date dateLastModified;
	/**
	 * Raw map: keys are parent names and values are ArrayLists of ModelAppletHolder, hence the
	 * casts.
	 */
	private HashMap model = new HashMap();

	/**
	 * The created date is set now; the modified date stays null until update or setDateUpdated is
	 * called.
	 */
	public Model(String home) {
		this.home = home;
		this.dateCreated = new Date();
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateUpdated() {
		return dateLastModified;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateLastModified = dateUpdated;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void update() {
		this.dateLastModified = new Date();
	}

	public void clear() {
		model.clear();
	}

	/**
	 * Duplicates are kept, so adding the same holder twice lists it twice; put is needed when the
	 * list is new.
	 */
	public void addApplet(String parent, ModelAppletHolder applet) {
		ArrayList list = (ArrayList) model.get(parent);
		if (list == null) {
			list = new ArrayList();
		}
		list.add(applet);
		model.put(parent, list);
	}

	/**
	 * Only names passed to addApplet become keys, so each returned parent has at least one child.
	 */
	public String[] getApplets() {
		return (String[]) model.keySet().toArray(new String[model.size()]);
	}

	/**
	 * An unknown parent yields an empty array, not null.
	 */
	public ModelAppletHolder[] getChildren(String parent) {
		ArrayList list = (ArrayList) model.get(parent);
		ModelAppletHolder[] array = new ModelAppletHolder[0];
		if (list != null) {
			array = (ModelAppletHolder[]) list.toArray(array);
		}
		return array;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getHome() {
		return home;
	}

	public void setLocation(Point newLocation) {
		this.location = newLocation;
	}

	public Point getLocation() {
		return location;
	}

}
