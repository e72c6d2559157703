package com.zentelio.cr.config;

import com.zentelio.cr.util.FileUtil;
import java.io.File;

/**
 * Finds the programs' local folders and files. The folder "xml" is the one named by the system
 * property default.xml; any other folder is taken as it is, relative to the working directory.
 */
public class FileMgr {

  public static String getLocalDirectory(String dir) {
    if (dir.equals("xml"))
      dir = System.getProperty("default.xml");
    return FileUtil.convertFileSeperators(dir);
  }

  public static String getLocalFile(String dir, String fileName) {
    return getLocalDirectory(dir) + File.separator + fileName;
  }

  /** Resolves a path written with '\' or '/' against the working directory. */
  public static String getAbsoluteFile(String path) {
    return new File(FileUtil.convertFileSeperators(path)).getAbsolutePath();
  }
}
