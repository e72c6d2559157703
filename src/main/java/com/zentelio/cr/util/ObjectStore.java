/*
 * Keeps one object in a file at a fixed path through Java serialization; each read or write opens,
 * uses and closes its own stream, and write replaces what the file held.
 */
package com.zentelio.cr.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps one object in a file through Java serialization. */
public class ObjectStore {

  private String path;

  public ObjectStore(String path) {
    this.path = path;
  }

  public Object read() throws Exception {
    FileInputStream fileIn = new FileInputStream(path);
    ObjectInputStream in;
    try {
      in = new ObjectInputStream(fileIn);
    } catch (Exception e) {
      // No object stream owns the file stream yet when reading the header fails, so it is closed
      // here before the error is passed on.
      fileIn.close();
      throw e;
    }
    try {
      return in.readObject();
    } finally {
      in.close();
    }
  }

  public void write(Object object) throws Exception {
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
    try {
      out.writeObject(object);
    } finally {
      out.close();
    }
  }
}
