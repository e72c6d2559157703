/*
 * Provides a modal dialog that builds a font from a family list, a size list and bold and italic
 * boxes, and previews it in a sample label. Every list selection and check-box click calls
 * updateSample, which asks selectedFont for a new Font from the current controls. The colour is
 * tracked in three fields: color is the result, pickedColor is the last JColorChooser choice, and
 * sampleColor is what the sample is drawn in. OK copies selectedFont() and pickedColor into font
 * and color. Cancel or closing the window leaves them as given, so the getters then return the
 * constructor's values.
 */
package com.zentelio.cr.swing.dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A modal chooser of a font (family, size, bold, italic) and a colour, with a sample; Cancel keeps the given ones. */
public class JCMSFontChooser extends JDialog implements ActionListener, ListSelectionListener {
  /**
   * Sizes are strings because the list shows them and selectedFont parses them. If a font's size
   * is not in this list, no size is selected and selectedFont falls back to the given font's size.
   */
  private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "32", "36", "48"};

  /**
   * This holds the result and is null only while the JDialog constructor runs. A getFont call made
   * during that time falls back to the dialog's own font.
   */
  private Font font;
  private Color color;
  /**
   * This is the colour the Color... button last chose. It becomes the result on OK and is the
   * colour the chooser opens with.
   */
  private Color pickedColor;
  /**
   * This is the colour the sample text is drawn in. setSampleText can change it without changing
   * pickedColor.
   */
  private Color sampleColor;

  /**
   * The list holds the installed font families. If the given font's family is not among them,
   * nothing is selected and selectedFont uses font.getFamily().
   */
  JList lstFamily = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  JList lstSize = new JList(SIZES);
  JCheckBox chkBold = new JCheckBox("Bold");
  JCheckBox chkItalic = new JCheckBox("Italic");
  JLabel lblSample = new JLabel("AaBbYyZz", SwingConstants.CENTER);
  JButton btnColor = new JButton("Color...");
  JButton btnOK = new JButton("OK");
  JButton btnCancel = new JButton("Cancel");

  public JCMSFontChooser(Frame owner, Font font, Color color) {
    super(owner, "Choose Font", true);
    this.font = font;
    this.color = color;
    // All three colours start as the given one, so OK without choosing a colour returns it
    // unchanged.
    this.pickedColor = color;
    this.sampleColor = color;
    jbInit();
    // Listeners are already attached, so these selections each call updateSample. Passing true
    // scrolls the list to the match.
    lstFamily.setSelectedValue(font.getFamily(), true);
    lstSize.setSelectedValue(String.valueOf(font.getSize()), true);
    // Unlike a click, setSelected fires no ActionEvent. This is why updateSample must be called
    // explicitly afterwards to show the bold and italic state.
    chkBold.setSelected(font.isBold());
    chkItalic.setSelected(font.isItalic());
    updateSample();
  }

  /** Shows the text in the sample, drawn in the given colour until another colour is chosen. */
  public void setSampleText(String text, Color color) {
    lblSample.setText(text);
    // Only the preview colour changes here; getColor is unaffected. A later Color... choice
    // replaces this colour in the sample.
    sampleColor = color;
    updateSample();
  }

  /** The chosen font, or the given one when the dialog was cancelled. */
  public Font getFont() {
    return font == null ? super.getFont() : font;
  }

  /** The chosen colour, or the given one when the dialog was cancelled. */
  public Color getColor() {
    return color;
  }

  private void jbInit() {
    lstFamily.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstSize.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstFamily.addListSelectionListener(this);
    lstSize.addListSelectionListener(this);
    chkBold.addActionListener(this);
    chkItalic.addActionListener(this);
    btnColor.addActionListener(this);
    btnOK.addActionListener(this);
    btnCancel.addActionListener(this);

    JScrollPane paneFamily = new JScrollPane(lstFamily);
    paneFamily.setPreferredSize(new Dimension(200, 150));
    JScrollPane paneSize = new JScrollPane(lstSize);
    paneSize.setPreferredSize(new Dimension(60, 150));
    lblSample.setOpaque(true);
    lblSample.setBackground(Color.gray);
    lblSample.setPreferredSize(new Dimension(300, 60));
    lblSample.setBorder(BorderFactory.createTitledBorder("Sample"));

    JPanel pnlMain = new JPanel(new GridBagLayout());
    pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    Insets insets = new Insets(2, 2, 2, 2);
    pnlMain.add(new JLabel("Font:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    pnlMain.add(new JLabel("Size:"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    pnlMain.add(paneFamily, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));
    pnlMain.add(paneSize, new GridBagConstraints(1, 1, 1, 3, 0.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, insets, 0, 0));
    pnlMain.add(chkBold, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
    pnlMain.add(chkItalic, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
    pnlMain.add(btnColor, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
    pnlMain.add(lblSample, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));

    JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlButtons.add(btnOK);
    pnlButtons.add(btnCancel);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(btnOK);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // pack sizes the dialog from the preferred sizes set on the scroll panes and the sample.
    pack();
    setLocationRelativeTo(getOwner());
  }

  /** The font that the controls describe now. */
  private Font selectedFont() {
    // With no selection in a list, the matching part of the given font is used instead.
    String family = lstFamily.getSelectedValue() == null ? font.getFamily() : (String) lstFamily.getSelectedValue();
    int size = lstSize.getSelectedValue() == null ? font.getSize() : Integer.parseInt((String) lstSize.getSelectedValue());
    // For example, both boxes checked gives BOLD | ITALIC, and neither gives 0, which is
    // Font.PLAIN.
    int style = (chkBold.isSelected() ? Font.BOLD : 0) | (chkItalic.isSelected() ? Font.ITALIC : 0);
    return new Font(family, style, size);
  }

  private void updateSample() {
    lblSample.setFont(selectedFont());
    lblSample.setForeground(sampleColor);
  }

  public void valueChanged(ListSelectionEvent e) {
    updateSample();
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == btnColor) {
      // showDialog returns null when its own dialog is cancelled, so both colours then stay as
      // they were.
      Color chosen = JColorChooser.showDialog(this, "Choose Color", pickedColor);
      if (chosen != null) {
        pickedColor = chosen;
        sampleColor = chosen;
      }
      updateSample();
    } else if (src == btnOK) {
      // The font is read from the controls only at this point, so intermediate changes never reach
      // the result.
      font = selectedFont();
      color = pickedColor;
      dispose();
    } else if (src == btnCancel) {
      // Cancel disposes without touching font or color.
      dispose();
    } else {
      // Only the bold and italic boxes reach this branch.
      updateSample();
    }
  }
}
