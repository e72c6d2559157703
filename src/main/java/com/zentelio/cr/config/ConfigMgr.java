package com.zentelio.cr.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A configuration file of KEY=VALUE lines ('#' starts a comment). Every setString writes the file
 * at once.
 */
public class ConfigMgr {

  private File file;
  private boolean readOnly;
  private Map values = new LinkedHashMap();
  // the file's lines as read, so that a write keeps comments and order
  private List lines = new ArrayList();

  /**
   * fileName is a path when isPath is true, otherwise a file name in the "config" folder
   * (FileMgr). A missing file starts empty and is created by the first setString; a read-only
   * manager refuses setString.
   */
  public ConfigMgr(String fileName, boolean readOnly, boolean isPath) {
    this.file = new File(isPath ? fileName : FileMgr.getLocalFile("config", fileName));
    this.readOnly = readOnly;
    if (!file.isFile())
      return;
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
        String line;
        while ((line = in.readLine()) != null) {
          lines.add(line);
          String key = keyOf(line);
          if (key != null)
            values.put(key, line.substring(line.indexOf('=') + 1).trim());
        }
      } finally {
        in.close();
      }
    } catch (IOException ex) {
      System.out.println("ConfigMgr cannot read " + file + ": " + ex);
    }
  }

  /** Returns the value of key, or null when the file has no such key. */
  public String getString(String key) {
    return (String) values.get(key);
  }

  /** Returns the value of key as an int, or -1 when it is missing or not a number. */
  public int getInt(String key) {
    String value = (String) values.get(key);
    if (value == null)
      return -1;
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException ex) {
      return -1;
    }
  }

  /** All keys, in the order of the file; keys added later come last. */
  public Enumeration getKeys() {
    return Collections.enumeration(new ArrayList(values.keySet()));
  }

  /** Sets key (adding it when new) and writes the file at once. */
  public void setString(String key, String value) throws ValueException {
    if (readOnly)
      throw new ValueException("Configuration " + file + " is read-only");
    values.put(key, value);
    List out = new ArrayList();
    Set written = new HashSet();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      String lineKey = keyOf(line);
      if (lineKey == null)
        out.add(line);
      else if (written.add(lineKey))
        out.add(lineKey + "=" + values.get(lineKey));
    }
    Iterator it = values.keySet().iterator();
    while (it.hasNext()) {
      String k = (String) it.next();
      if (written.add(k))
        out.add(k + "=" + values.get(k));
    }
    try {
      PrintWriter writer = new PrintWriter(new FileWriter(file));
      for (int i = 0; i < out.size(); i++)
        writer.println((String) out.get(i));
      writer.close();
      if (writer.checkError())
        throw new IOException("write failed");
    } catch (IOException ex) {
      throw new ValueException("Cannot write " + file + ": " + ex.getMessage());
    }
    lines = out;
  }

  // The key of a "KEY=VALUE" line, or null for blank lines, comments and other text.
  private static String keyOf(String line) {
    String text = line.trim();
    if (text.length() == 0 || text.startsWith("#"))
      return null;
    int index = text.indexOf('=');
    return index < 0 ? null : text.substring(0, index).trim();
  }
}
