/*
 * Modal search dialog that finds a key/value row in the bundle tabs held by
 * ResourcePnl.tabResources. When Find is pressed, the handler reads the dialog's controls: the
 * text, whether to match keys, values or both, case sensitivity, whole-value or substring
 * matching, whether to search the selected tab or all tabs, and the direction. It walks the tabs
 * outward from the selected one and scans each I18nPnl's list of pairs row by row. On the first
 * match it selects that tab and row, so pressing Find again continues from the match. Cancel only
 * hides the dialog.
 */
package com.zentelio.ab.resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SearchDlg extends JDialog {

  /**
   * Builds the controls, then replaces the packed size with a fixed 360 by 315 content area plus
   * the frame insets, centred over the owner. For example, a 1000 by 800 owner at (100, 50) with
   * zero insets puts the dialog at (420, 292). Any exception during setup is only printed, which
   * can leave a partly built dialog.
   */
  public SearchDlg(Frame owner, String title) {
    super(owner, title, true);

    try {
      jbInit();
      // pack makes the dialog displayable, so getInsets below reports the real decoration sizes.
      pack();

      Insets ins = getInsets();
      Dimension size = new Dimension(360 + ins.left + ins.right, 315 + ins.top + ins.bottom);
      Dimension ownerSize = owner.getSize();
      Point ownerLoc = owner.getLocation();

      this.setLocation(((ownerSize.width - size.width) / 2) + ownerLoc.x,
          ((ownerSize.height - size.height) / 2) + ownerLoc.y);
      this.setSize(size);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Creates every control as a local. The ones read by the Find handler and the window listener
   * are final so the anonymous listeners can capture them. The dialog keeps no fields, so these
   * controls are reachable only through those closures and the component tree.
   */
  private void jbInit()
      throws Exception {
    JPanel pnlSouth = new JPanel();
    JPanel pnlCenter = new JPanel();
    JPanel pnlToolbar = new JPanel();
    JPanel pnlLine = new JPanel();
    JLabel lblSearchFor = new JLabel();
    JPanel pnlSearch = new JPanel();
    JPanel pnlLookIn = new JPanel();
    JPanel pnlOptions = new JPanel();
    JPanel pnlUpDown = new JPanel();
    JButton btnCancel = new JButton();
    JButton btnFind = new JButton();
    final JTextField fldSearchFor = new JTextField();
    final JCheckBox chkCase = new JCheckBox();
    final JRadioButton rdoSelected = new JRadioButton();
    final JRadioButton rdoAll = new JRadioButton();
    final JCheckBox chkKeys = new JCheckBox();
    final JCheckBox chkValues = new JCheckBox();
    final JCheckBox chkEntire = new JCheckBox();
    ButtonGroup grp2 = new ButtonGroup();
    final JRadioButton rdoUp = new JRadioButton();
    final JRadioButton rdoDown = new JRadioButton();
    ButtonGroup grp1 = new ButtonGroup();

    // A 2-pixel etched panel serves as a horizontal rule between the form and the button row.
    pnlLine.setBorder(BorderFactory.createEtchedBorder());
    pnlLine.setPreferredSize(new Dimension(2, 2));

    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Hiding the modal dialog returns control to the caller of setVisible(true); the
            // controls keep their state for the next showing.
            SearchDlg.this.setVisible(false);
          }
        });

    btnFind.setMnemonic('F');
    btnFind.setText("Find");
    btnFind.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              // The finally block restores the cursor, including on the early return below.
              SearchDlg.this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

              String find = fldSearchFor.getText();

              // An empty search text does nothing.
              if (find.length() > 0) {
                boolean found = false;
                // tabCnt is how many tabs to visit: one for Selected Bundle, every tab for All
                // Bundles.
                int tabCnt = 1;
                int startIndex;

                // For a case-insensitive search the text is lowered once here, and each key or
                // value is lowered before comparing. The not-found message then shows the lowered
                // text.
                if (!chkCase.isSelected()) {
                  find = find.toLowerCase();
                }

                startIndex = ResourcePnl.tabResources.getSelectedIndex();

                // With no tab selected there is no bundle to search.
                if (startIndex < 0) {
                  return;
                }

                if (rdoAll.isSelected()) {
                  tabCnt = ResourcePnl.tabResources.getTabCount();
                }

                for (int i = 0; i < tabCnt; i++) {
                  // Tabs are visited outward from the selected one. With 4 tabs, selected index 2
                  // and All Bundles, Down visits 2, 3, 0, 1 and Up visits 2, 1, 0, 3. With
                  // Selected Bundle tabCnt is 1, so only startIndex is visited and no wrap occurs.
                  int idx = rdoDown.isSelected() ? startIndex + i : startIndex - i;

                  // wrap around to the other end of the bundle tabs
                  if (rdoAll.isSelected() && (idx >= tabCnt) && rdoDown.isSelected()) {
                    idx = idx - tabCnt;
                  }
                  else if (rdoAll.isSelected() && (idx < 0) && rdoUp.isSelected()) {
                    idx = idx + tabCnt;
                  }

                  Vector vector = new Vector();
                  // Every tab must be an I18nPnl whose list holds Object[] pairs, with the key at
                  // 0 and the value at 1. Anything else throws and is reported by the catch below.
                  I18nPnl tab = (I18nPnl)ResourcePnl.tabResources.getComponentAt(idx);
                  List list = tab.getListOfKeyvaluePairs();
                  // On the starting tab the search resumes after (Down) or before (Up) the
                  // selected row, so repeated Finds step through successive matches. Rows on the
                  // other side of that row are not reached later, because the starting tab is not
                  // visited again.
                  int start = tab.getSelectedRow();

                  // on other tabs, or with no row selected, begin just outside the list so the first
                  // row stepped to is checked
                  if ((idx != startIndex) || (start < 0)) {
                    start = rdoDown.isSelected() ? -1 : list.size();
                  }

                  do {
                    // The index moves before it is tested, so the row the search starts from is
                    // never itself tested, and an empty list breaks out at once.
                    start = rdoDown.isSelected() ? start + 1 : start - 1;

                    // Running off the list ends this tab with found still false, so the outer loop
                    // moves on to the next tab.
                    if (((start >= list.size()) && rdoDown.isSelected()) ||
                        ((start < 0) && rdoUp.isSelected())) {
                      break;
                    }

                    Object[] pair = (Object[])list.get(start);

                    // When both boxes are ticked, a row matches if either its key or its value
                    // matches. With neither ticked, no row can match and every row is scanned.
                    if (chkKeys.isSelected()) {
                      if (!chkCase.isSelected()) {
                        String key = pair[0].toString().toLowerCase();

                        // Entire Word compares the whole key for equality, not word boundaries.
                        // Otherwise any substring counts, e.g. "save" matches the key
                        // "file.save.title".
                        if (chkEntire.isSelected()) {
                          if (key.equals(find)) {
                            found = true;
                          }
                        }
                        else if (key.indexOf(find) > -1) {
                          found = true;
                        }
                      }
                      else {
                        if (chkEntire.isSelected()) {
                          if (pair[0].toString().equals(find)) {
                            found = true;
                          }
                        }
                        else if (pair[0].toString().indexOf(find) > -1) {
                          found = true;
                        }
                      }
                    }

                    // Values follow the same matching rules as keys.
                    if (chkValues.isSelected()) {
                      if (!chkCase.isSelected()) {
                        String value = pair[1].toString().toLowerCase();

                        if (chkEntire.isSelected()) {
                          if (value.equals(find)) {
                            found = true;
                          }
                        }
                        else if (value.indexOf(find) > -1) {
                          found = true;
                        }
                      }
                      else {
                        if (chkEntire.isSelected()) {
                          if (pair[1].toString().equals(find)) {
                            found = true;
                          }
                        }
                        else if (pair[1].toString().indexOf(find) > -1) {
                          found = true;
                        }
                      }
                    }
                  }
                  while (!found);

                  // start still holds the matching row, because the do loop exits right after the
                  // test that set found.
                  if (found) {
                    ResourcePnl.tabResources.setSelectedComponent(tab);
                    tab.setSelectedRow(start);

                    // The dialog stays open with the match selected behind it, and the next Find
                    // resumes from that row.
                    break;
                  }
                  else if (i == (tabCnt - 1)) {
                    // The message appears only after the last tab fails, so misses on earlier tabs
                    // stay silent.
                    JOptionPane.showMessageDialog(SearchDlg.this, "Cannot find \"" + find + "\"");
                  }
                }
              }
            }
            catch (Exception ex) {
              // Any failure during the search, such as an unexpected tab type, is shown in a
              // dialog instead of escaping to the event thread.
              JOptionPane.showMessageDialog(SearchDlg.this, "Exception occured: " + ex,
                  "Find Resource",
                  JOptionPane.ERROR_MESSAGE);
            }
            finally {
              SearchDlg.this.setCursor(java.awt.Cursor.getDefaultCursor());
            }
          }
        });

    this.addWindowListener(
        new java.awt.event.WindowAdapter() {
          public void windowOpened(WindowEvent e) {
            // windowOpened fires only the first time the dialog is made visible, so the field is
            // cleared and focused on first display only; later showings keep the previous text.
            // invokeLater defers the focus request until the opening event has been handled.
            SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    fldSearchFor.setText("");
                    fldSearchFor.requestFocus();
                  }
                });
          }
        });

    pnlToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT));
    pnlSouth.setLayout(new BorderLayout());
    pnlCenter.setLayout(new GridBagLayout());

    lblSearchFor.setText("Search For:");
    pnlSearch.setBorder(
        BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
            "Search"),
            BorderFactory.createEmptyBorder(0, 10, 0, 10)));
    pnlSearch.setLayout(new GridLayout());

    pnlLookIn.setBorder(
        BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
            "Look In"),
            BorderFactory.createEmptyBorder(0, 10, 0, 10)));
    pnlLookIn.setLayout(new GridLayout());
    pnlOptions.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(142, 142, 142)), "Options"));
    pnlOptions.setLayout(new GridBagLayout());

    chkCase.setMnemonic('N');
    chkCase.setText("Case Sensitive");
    rdoSelected.setMnemonic('S');
    // The defaults are Selected Bundle, Down, and both Keys and Values ticked, so a fresh dialog
    // searches forward through the keys and values of the current tab.
    rdoSelected.setSelected(true);
    rdoSelected.setText("Selected Bundle");
    rdoDown.setSelected(true);
    chkKeys.setSelected(true);
    chkValues.setSelected(true);
    chkEntire.setMnemonic('E');
    chkEntire.setText("Entire Word");
    // grp1 makes the two Look In choices exclusive, and grp2 below does the same for Up and Down.
    // The Find handler relies on this when it treats "not Down" as Up.
    grp1.add(rdoSelected);
    rdoAll.setMnemonic('A');
    rdoAll.setText("All Bundles");
    grp1.add(rdoAll);
    chkKeys.setMnemonic('K');
    chkKeys.setText("Keys");
    chkValues.setMnemonic('V');
    chkValues.setText("Values");
    // Pressing Enter in the search field triggers Find.
    this.getRootPane().setDefaultButton(btnFind);
    pnlUpDown.setBorder(BorderFactory.createCompoundBorder(
        new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
        "Direction"), BorderFactory.createEmptyBorder(0, 10, 0, 10)));
    pnlUpDown.setLayout(new GridLayout(2, 1, 5, 0));
    rdoUp.setMnemonic('U');
    rdoUp.setText("Up");
    grp2.add(rdoUp);
    rdoDown.setMnemonic('D');
    rdoDown.setText("Down");
    grp2.add(rdoDown);
    getContentPane().add(pnlSouth, BorderLayout.SOUTH);
    pnlSouth.add(pnlLine, BorderLayout.NORTH);
    pnlSouth.add(pnlToolbar, BorderLayout.CENTER);
    getContentPane().add(pnlCenter, BorderLayout.CENTER);
    pnlToolbar.add(btnFind, null);
    pnlToolbar.add(btnCancel, null);
    // Layout of pnlCenter: row 0 holds the label and the text field spanning two columns. Row 1
    // holds the Search box over columns 0 and 1, with Direction in column 2. Rows 2 and 3 hold
    // Look In and Options across all three columns.
    pnlCenter.add(lblSearchFor,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 10, 0, 0), 0, 0));
    pnlCenter.add(fldSearchFor,
        new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 5, 0, 10), 0, 3));
    pnlCenter.add(pnlSearch,
        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 0, 0), 0, 0));
    pnlSearch.add(chkKeys, null);
    pnlSearch.add(chkValues, null);
    pnlCenter.add(pnlLookIn,
        new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 0, 10), 0, 0));
    pnlLookIn.add(rdoSelected, null);
    pnlLookIn.add(rdoAll, null);
    pnlCenter.add(pnlOptions,
        new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 10, 5, 10), 0, 0));
    pnlOptions.add(chkCase,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 5, 10), 0, 0));
    pnlOptions.add(chkEntire,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 0, 0), 0, 0));
    pnlCenter.add(pnlUpDown,
        new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 0, 10), 0, 0));
    pnlUpDown.add(rdoUp, null);
    pnlUpDown.add(rdoDown, null);
  }
}
