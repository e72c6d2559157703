package com.zentelio.ab.applet;

import java.awt.Point;
import java.io.Serializable;

/**
 * Serializable entry pairing an applet class name with a point and an int type, stored as a child
 * in Model.
 */
public class ModelAppletHolder implements Serializable {
	static final long serialVersionUID = -5252218435977507784L;

	private String appletClass;
	private Point pt;
	/**
	 * Any int is accepted; no range is checked.
	 */
	private int type;

	public ModelAppletHolder(String appletClass, Point pt, int type) {
		this.appletClass = appletClass;
		this.pt = pt;
		this.type = type;
	}

	public void setPoint(Point pt) {
		this.pt = pt;
	}

	public Point getPoint() {
		return pt;
	}

	public void setAppletClassName(String appletClass) {
		this.appletClass = appletClass;
	}

	public String getAppletClassName() {
		return appletClass;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
