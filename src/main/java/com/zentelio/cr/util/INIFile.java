package com.zentelio.cr.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/** A flat settings file of "section.key=value" lines, kept in a live Properties map. */
public class INIFile {

  private File file;
  private Properties props = new Properties();
  // the file's lines as read, so that a save keeps comments and order
  private List lines = new ArrayList();

  public INIFile(String fileName, boolean allowMissing) throws INIFileException {
    this(new File(fileName), allowMissing);
  }

  /**
   * With allowMissing a file that does not exist starts empty and is created by the first write;
   * without it a missing file throws.
   */
  public INIFile(File file, boolean allowMissing) throws INIFileException {
    this.file = file;
    if (!file.exists()) {
      if (!allowMissing)
        throw new INIFileException("File not found: " + file.getPath());
      return;
    }
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
        String line;
        while ((line = in.readLine()) != null) {
          lines.add(line);
          String key = keyOf(line);
          if (key != null)
            props.setProperty(key, line.substring(line.indexOf('=') + 1).trim());
        }
      } finally {
        in.close();
      }
    } catch (IOException ex) {
      throw new INIFileException("Cannot read " + file.getPath() + ": " + ex.getMessage());
    }
  }

  /** Returns the value of key, or null when the key is missing. */
  public String getValue(String key) throws INIFileException {
    return props.getProperty(key);
  }

  public String getValue(String key, String defaultValue) {
    return props.getProperty(key, defaultValue);
  }

  /** Reads the entry "section.key". */
  public String getValue(String section, String key, String defaultValue) {
    return props.getProperty(section + "." + key, defaultValue);
  }

  /** Sets one entry and saves the file at once. */
  public void writeEntry(String key, String value) throws INIFileException {
    props.setProperty(key, value);
    try {
      saveProperties();
    } catch (IOException ex) {
      throw new INIFileException("Cannot write " + file.getPath() + ": " + ex.getMessage());
    }
  }

  /** The live map of entries; saveProperties writes it. */
  public Properties getProperties() {
    return props;
  }

  /**
   * Writes the map to the file: lines of keys still present get their current value, lines of
   * removed keys are dropped, comments stay, and new keys follow in sorted order.
   */
  public void saveProperties() throws IOException {
    List out = new ArrayList();
    Set written = new HashSet();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      String key = keyOf(line);
      if (key == null)
        out.add(line);
      else if (props.containsKey(key) && written.add(key))
        out.add(key + "=" + props.getProperty(key));
    }
    Iterator it = new TreeSet(props.stringPropertyNames()).iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (written.add(key))
        out.add(key + "=" + props.getProperty(key));
    }
    PrintWriter writer = new PrintWriter(new FileWriter(file));
    try {
      for (int i = 0; i < out.size(); i++)
        writer.println((String) out.get(i));
    } finally {
      writer.close();
    }
    if (writer.checkError())
      throw new IOException("Cannot write " + file.getPath());
    lines = out;
  }

  /** True when the file, or the folder a missing file would be created in, can be written. */
  public boolean isFileWritable() {
    if (file.exists())
      return file.canWrite();
    File dir = file.getAbsoluteFile().getParentFile();
    return dir != null && dir.canWrite();
  }

  // The key of a "key=value" line, or null for blank lines, comments and other text.
  private static String keyOf(String line) {
    String text = line.trim();
    if (text.length() == 0 || text.startsWith("#"))
      return null;
    int index = text.indexOf('=');
    return index < 0 ? null : text.substring(0, index).trim();
  }
}
