/*
 * Static helpers the XML stores share: they make, parse and print DOM documents and store simple
 * values as child elements holding text. Each addItem overload turns its value into text and skips
 * null, and each getValueAs method reads that text back from the first matching child, so a
 * skipped value reads back as null. Points and dates use fixed text forms in both directions.
 */
package com.zentelio.cr.xml;

import java.awt.Point;
import java.io.File;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Static helpers for the XML stores: items as child elements, and document parse / print. */
public class XMLUtil {
  /**
   * Milliseconds and a numeric zone offset such as +0100 are kept, so a date read back is the same
   * instant; both addItem and getValueAsDate use this pattern.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  public static Document newDocument() throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  public static Document parse(String fileName) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
  }

  public static String toText(Document doc) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    // Printed text is indented by two spaces per level; the second key is a property of the
    // platform's default transformer.
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    StringWriter out = new StringWriter();
    t.transform(new DOMSource(doc), new StreamResult(out));
    return out.toString();
  }

  /** The direct child elements of parent named tag, in document order. */
  public static List getChildren(Element parent, String tag) {
    List list = new ArrayList();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Text, comment and other non-element nodes are passed over, and the name must match
      // exactly, prefix included.
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
        list.add(n);
    }
    return list;
  }

  /** A null value adds nothing, so it reads back as null. */
  public static void addItem(Document doc, Element parent, String tag, String value) {
    if (value == null) return;
    Element item = doc.createElement(tag);
    item.appendChild(doc.createTextNode(value));
    parent.appendChild(item);
  }

  public static void addItem(Document doc, Element parent, String tag, Point value) {
    if (value == null) return;
    // A point is stored as "x,y", so (3, 7) becomes "3,7".
    addItem(doc, parent, tag, value.x + "," + value.y);
  }

  public static void addItem(Document doc, Element parent, String tag, Date value) {
    if (value == null) return;
    // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
    // calls.
    addItem(doc, parent, tag, new SimpleDateFormat(DATE_FORMAT).format(value));
  }

  /** The text of the first child element named tag, or null if there is none. */
  public static String getValueAsString(Element parent, String tag) {
    List list = getChildren(parent, tag);
    // getTextContent joins all text under the element, including text of nested elements.
    return list.isEmpty() ? null : ((Element) list.get(0)).getTextContent();
  }

  public static Point getValueAsPoint(Element parent, String tag) {
    String value = getValueAsString(parent, tag);
    if (value == null) return null;
    int comma = value.indexOf(',');
    // "3, 7" splits at the comma and trims to 3 and 7; a value without a comma throws
    // StringIndexOutOfBoundsException.
    return new Point(Integer.parseInt(value.substring(0, comma).trim()),
                     Integer.parseInt(value.substring(comma + 1).trim()));
  }

  public static Date getValueAsDate(Element parent, String tag) throws Exception {
    String value = getValueAsString(parent, tag);
    return value == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(value.trim());
  }

  public static int getValueAs_int(Element parent, String tag) {
    // A missing item gives null and a NullPointerException; text that is not a whole number throws
    // NumberFormatException.
    return Integer.parseInt(getValueAsString(parent, tag).trim());
  }
}
