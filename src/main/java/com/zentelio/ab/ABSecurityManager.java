package com.zentelio.ab;

import java.security.Permission;

/**
 * Class used to prevent the AppBuilder from prematurely exiting.  Once
 * exitAllowed is set to false, all System.exit() calls will be denied
 * until the value is true again.
 */
public class ABSecurityManager extends SecurityManager {

  private static final String DRIVE_A = "A:\\";
  private boolean exitAllowed = true;

  public void setExitAllowed(boolean exitAllowed) {
    this.exitAllowed = exitAllowed;
  }

  public boolean isExitAllowed() {
    return exitAllowed;
  }

  /**
   * This manager is installed only to control exits (checkExit), so every permission is granted
   * and the AppBuilder starts without a policy file.
   */
  public void checkPermission(Permission perm) {
  }

  /**
   * A denial shows up as a SecurityException thrown from the System.exit() call itself, so callers
   * must catch it and turn exits back on afterwards.
   */
  public void checkExit(int status) {
    if (!exitAllowed) {
      throw new SecurityException("Exit is not allowed at this time.");
    } else {
      super.checkExit(status);
    }
  }

  // Reads of drive A are never checked
  public void checkRead(String file) {
    // Only the exact string "A:\" is exempt; paths under it are still checked.
    if (!DRIVE_A.equals(file)) {
      super.checkRead(file);
    }
  }

}
