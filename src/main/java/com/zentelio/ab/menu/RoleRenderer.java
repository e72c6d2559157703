/*
 * Shows each list entry, which must be a UserAccessRole or the cast fails, as its description
 * followed by its role id in brackets.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.user.UserAccessRole;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer showing a UserAccessRole by its description and role id.
 */
public class RoleRenderer extends DefaultListCellRenderer {

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The super call sets the selection and focus colours; setText then replaces only the text.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    UserAccessRole role = (UserAccessRole) value;
    setText(role.getDescription() + " (" + role.getRoleId() + ")");
    return this;
  }
}
