package com.zentelio.cr.util;

import java.io.File;

/** File name helpers. */
public class FileUtil {

  /** Turns both '/' and '\' into the platform's separator. */
  public static String convertFileSeperators(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
