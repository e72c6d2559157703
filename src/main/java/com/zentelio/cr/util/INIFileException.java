package com.zentelio.cr.util;

/** Thrown when an INIFile cannot be read or written. */
public class INIFileException extends Exception {

  public INIFileException(String message) {
    super(message);
  }
}
