package com.zentelio.cr.xml;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Base of the XML stores: writes objects as elements under one root and reads them back. */
public abstract class XMLStore {

  /** The element name of one stored object. */
  protected abstract String getThisTagName();

  protected abstract void addObject(Document doc, Element parent, Object obj) throws Exception;

  /** Returns the object for the element, or null to skip it. */
  protected abstract Object getObject(Element element) throws Exception;

  /** Writes one object, or each element of an Object[], under a root named tag + "_LIST". */
  public String toXML(Object obj) throws Exception {
    Document doc = XMLUtil.newDocument();
    Element root = doc.createElement(getThisTagName() + "_LIST");
    doc.appendChild(root);
    if (obj instanceof Object[]) {
      Object[] objs = (Object[]) obj;
      for (int i = 0; i < objs.length; i++)
        addObject(doc, root, objs[i]);
    }
    else
      addObject(doc, root, obj);
    return XMLUtil.toText(doc);
  }

  /** Reads the objects stored in the file, in document order, skipping null results. */
  public AbstractList toObjects(String fileName) throws Exception {
    ArrayList list = new ArrayList();
    Element root = XMLUtil.parse(fileName).getDocumentElement();
    List elements = XMLUtil.getChildren(root, getThisTagName());
    for (int i = 0; i < elements.size(); i++) {
      Object obj = getObject((Element) elements.get(i));
      if (obj != null)
        list.add(obj);
    }
    return list;
  }
}
