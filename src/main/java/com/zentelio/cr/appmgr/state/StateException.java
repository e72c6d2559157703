package com.zentelio.cr.appmgr.state;

/** Thrown by a generated _State method whose state change is not possible. */
public class StateException extends Exception {

  public StateException(String message) {
    super(message);
  }
}
