package com.zentelio.cr.config;

/** Thrown when a configuration value cannot be stored. */
public class ValueException extends Exception {

  public ValueException(String message) {
    super(message);
  }
}
