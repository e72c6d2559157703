package com.zentelio.cr.user;

/** A security role of the point of sale: its id is one bit of an option's role mask. */
public class UserAccessRole {

  private long roleId;
  private String description;

  public UserAccessRole(int roleId, String description) {
    this.roleId = roleId;
    this.description = description;
  }

  public long getRoleId() {
    return roleId;
  }

  public String getDescription() {
    return description;
  }

  public boolean equals(Object obj) {
    return obj instanceof UserAccessRole && ((UserAccessRole) obj).roleId == roleId;
  }

  public int hashCode() {
    return (int) roleId;
  }

  public String toString() {
    return description;
  }
}
