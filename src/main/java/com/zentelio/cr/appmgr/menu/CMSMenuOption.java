/*
 * An option's identity is its command alone: equals and hashCode ignore the label, the off-line
 * flag and the role mask. Lists and maps therefore treat options with the same command as one,
 * which lets MenuManager swap in the menuoption.xml version.
 */
package com.zentelio.cr.appmgr.menu;

/** A menu button: its command (its identity), label, off-line flag and assigned role mask. */
public class CMSMenuOption {
  private String command;
  private String label;
  private boolean offLine;
  private long assignedRoles;

  public CMSMenuOption() {
  }

  public CMSMenuOption(String command) {
    this.command = command;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isOffLine() {
    return offLine;
  }

  public void setOffLine(boolean offLine) {
    this.offLine = offLine;
  }

  public long getAssignedRoles() {
    return assignedRoles;
  }

  public void setAssignedRoles(long assignedRoles) {
    this.assignedRoles = assignedRoles;
  }

  /** Two options are equal when their commands are. */
  public boolean equals(Object obj) {
    if (!(obj instanceof CMSMenuOption)) return false;
    String other = ((CMSMenuOption) obj).command;
    // Two options whose commands are both null count as equal.
    return command == null ? other == null : command.equals(other);
  }

  public int hashCode() {
    // A null command hashes to 0, which matches equals treating null commands as equal.
    return command == null ? 0 : command.hashCode();
  }
}
