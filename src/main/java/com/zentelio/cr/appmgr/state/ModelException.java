package com.zentelio.cr.appmgr.state;

/** Thrown when the navigation model (model.xml) cannot be read, written or changed. */
public class ModelException extends Exception {

  public ModelException(String message) {
    super(message);
  }

  public ModelException(String message, Throwable cause) {
    super(message, cause);
  }
}
