package com.zentelio.cr.util;

import java.awt.Color;
import java.awt.Font;

/** Builds HTML texts for Swing labels and buttons. */
public class HTML {

  /**
   * Returns the label as centred HTML in the given font and colour; each '\n' becomes a line
   * break.
   */
  public static String formatLabeltoHTML(String label, Font font, Color color) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < label.length(); i++) {
      char c = label.charAt(i);
      if (c == '\n')
        text.append("<br>");
      else if (c == '<')
        text.append("&lt;");
      else if (c == '>')
        text.append("&gt;");
      else if (c == '&')
        text.append("&amp;");
      else
        text.append(c);
    }
    if (font.isItalic())
      text.insert(0, "<i>").append("</i>");
    if (font.isBold())
      text.insert(0, "<b>").append("</b>");
    String rgb = Integer.toHexString(color.getRGB() & 0xffffff);
    while (rgb.length() < 6)
      rgb = "0" + rgb;
    return "<html><center><font face=\"" + font.getFamily() + "\" color=\"#" + rgb
        + "\" style=\"font-size:" + font.getSize() + "pt\">" + text + "</font></center></html>";
  }
}
