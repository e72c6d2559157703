package com.zentelio.cr.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The programs' log: each message goes to standard error with its time, level and source. */
public class LoggingServices {

  public static final int CRITICAL = 1;
  public static final int MAJOR = 2;

  private static LoggingServices current;

  public static synchronized LoggingServices getCurrent() {
    if (current == null)
      current = new LoggingServices();
    return current;
  }

  /**
   * Logs a message of className.method; info is extra detail ("N/A" when none) and ex, when not
   * null, is printed with its stack trace.
   */
  public synchronized void logMsg(String className, String method, String message, String info,
      int level, Throwable ex) {
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    System.err.println(time + " [" + levelName(level) + "] " + className + "." + method + ": "
        + message + " (" + info + ")");
    if (ex != null)
      ex.printStackTrace();
  }

  private static String levelName(int level) {
    if (level == CRITICAL)
      return "CRITICAL";
    if (level == MAJOR)
      return "MAJOR";
    return "LEVEL " + level;
  }
}
