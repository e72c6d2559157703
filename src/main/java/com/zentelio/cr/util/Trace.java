package com.zentelio.cr.util;

/** Trace output of the tools: messages to standard out, exceptions with their stack trace. */
public class Trace {

  public static void out(String message) {
    System.out.println(message);
  }

  public static void ex(Throwable ex) {
    ex.printStackTrace();
  }
}
