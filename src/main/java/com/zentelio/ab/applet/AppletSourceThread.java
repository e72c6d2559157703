/*
 * Reads an applet's source file in the background and reports what it finds to an ISourceListener:
 * names passed to addStateObject and removeStateObject, and the menu constants passed to showMenu.
 * The listener is cleared before the source is parsed, and the thread quits without parsing once
 * the listener stops listening.
 */
package com.zentelio.ab.applet;

import com.zentelio.ab.AppHelper;

import java.io.File;

public class AppletSourceThread extends Thread {
	private String className;
	File file;
	private boolean run = true;
	private long lastModified = 0;
	private ISourceListener l;

	public AppletSourceThread(ISourceListener l, String className) {
		super();
		this.l = l;
		this.className = className;
		// Daemon, so it never keeps the JVM alive.
		this.setDaemon(true);
		file = AppHelper.getSourceCodeFile(className);
		if (file == null) {
		}
	}

	public void stopThread() {
		run = false;
	}

	public void run() {
		String name = className.substring(className.lastIndexOf(".") + 1, className.length());
		try {
			sleep((int) (5000 * Math.random())); // randomize the lookups
			if (!l.isStillListening()) {
				stopThread();
				return;
			}

			// lastModified starts at 0, so an existing file differs from it and is parsed on the
			// first pass.
			if (file != null && lastModified != file.lastModified()) {
				l.clearSource();
				lastModified = file.lastModified();
				String src = AppHelper.getSourceCode(className);
				int start, end, index = 0;
				while (index != -1) {
					// Each hit takes the text between the next two double quotes, so
					// addStateObject("EDIT") gives EDIT; a negative index falls through to the
					// loop test and ends the scan.
					index = src.indexOf("addStateObject", index);
					if (index < 0) {
						continue;
					}
					start = src.indexOf("\"", index);
					if (start < 0) {
						break;
					}
					end = src.indexOf("\"", start + 1);
					String state = src.substring(start + 1, end);
					l.updateAddStateObject(state);
					index = end + 1;
				}
				index = 0;
				while (index != -1) {
					index = src.indexOf("removeStateObject", index);
					if (index < 0) {
						continue;
					}
					start = src.indexOf("\"", index);
					if (start < 0) {
						break;
					}
					end = src.indexOf("\"", start + 1);
					String state = src.substring(start + 1, end);
					l.updateRemoveStateObject(state);
					index = end + 1;
				}
				index = 0;
				while (index != -1) {
					String menuConst;
					index = src.indexOf("showMenu", index);
					if (index < 0) {
						continue;
					}
					// The menu argument is the trimmed text from the opening parenthesis to the
					// next comma, mapped through AppHelper.getMenuConst.
					start = src.indexOf("(", index);
					if (start < 0) {
						break;
					}
					end = src.indexOf(",", start + 1);
					menuConst = src.substring(start + 1, end).trim();
					l.updateShowMenu(AppHelper.getMenuConst(menuConst));
					index = end + 1;
				}
			}
			sleep(10000);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(name + ".AppletSourceThread()->" + ex);
		}
	}
}
