/*
 * Converts a Model to and from a DOM element tree for APPLET_MODEL elements. addObject writes the
 * model's id and scalar items, then one APPLET element per applet name, each holding one holder
 * element per ModelAppletHolder. getObject walks the same layout back and re-adds every holder
 * under its applet name. Both methods use the AppletModelXMLTags constants, so they must change
 * together.
 */
package com.zentelio.ab.xml;

import com.zentelio.ab.applet.Model;
import com.zentelio.ab.applet.ModelAppletHolder;
import com.zentelio.cr.xml.XMLStore;
import com.zentelio.cr.xml.XMLUtil;

import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppletModelXML extends XMLStore implements AppletModelXMLTags {

    public AppletModelXML() {
    }

    /**
     * Returns the same tag that addObject gives each model element, so the two must stay equal.
     */
    protected String getThisTagName() {
        return appletModelTag;
    }

    protected void addObject(Document doc, Element parent, Object obj) throws Exception {
        // The cast throws ClassCastException for anything but a Model, and it propagates through
        // the throws clause.
        Model appletModel = (Model) obj;
        Element element = doc.createElement(appletModelTag);
        // A model saved with an empty name reads back as null, because getObject rejects an empty
        // id.
        element.setAttribute(appletModelIdAttribute, appletModel.getName());

        XMLUtil.addItem(doc, element, appletModelHomeTag, appletModel.getHome());
        XMLUtil.addItem(doc, element, appletModelLocationTag, appletModel.getLocation());
        XMLUtil.addItem(doc, element, appletModelDescTag, appletModel.getDesc());
        XMLUtil.addItem(doc, element, appletModelCreatedTag, appletModel.getDateCreated());
        XMLUtil.addItem(doc, element, appletModelModifiedTag, appletModel.getDateUpdated());

        String[] applets = appletModel.getApplets();
        for (int i = 0; i < applets.length; i++) {
            // create applet elements
            Element appletElement = doc.createElement(appletModelAppletTag);
            appletElement.setAttribute(appletModelAppletIdAttribute, applets[i]);

            // create applet model holder elements
            ModelAppletHolder[] holders = appletModel.getChildren(applets[i]);
            for (int j = 0; j < holders.length; j++) {
                Element holderElement = doc.createElement(appletModelHolderTag);
                XMLUtil.addItem(doc, holderElement, appletModelHolderClassTag, holders[j].getAppletClassName());
                XMLUtil.addItem(doc, holderElement, appletModelHolderPointTag, holders[j].getPoint());
                // The type is written as text and read back with getValueAs_int, so it has to stay
                // an integer.
                XMLUtil.addItem(doc, holderElement, appletModelHolderTypeTag, holders[j].getType() + "");
                appletElement.appendChild(holderElement);
            }

            element.appendChild(appletElement);
        }

        // The model element is attached only after all its children are built, so parent is left
        // untouched if an earlier call throws.
        parent.appendChild(element);
    }

    protected Object getObject(Element element) throws Exception {
        String id = element.getAttribute(appletModelIdAttribute);
        // DOM getAttribute returns an empty string for a missing attribute, so this check covers
        // both absent and blank ids.
        if (id == null || id.length() == 0)
            return null;
        String home = XMLUtil.getValueAsString(element, appletModelHomeTag);
        Model appletModel = new Model(home);
        appletModel.setName(id);
        appletModel.setLocation(XMLUtil.getValueAsPoint(element, appletModelLocationTag));
        appletModel.setDesc(XMLUtil.getValueAsString(element, appletModelDescTag));
        appletModel.setDateCreated(XMLUtil.getValueAsDate(element, appletModelCreatedTag));
        appletModel.setDateUpdated(XMLUtil.getValueAsDate(element, appletModelModifiedTag));

        // getElementsByTagName matches all descendants, not just direct children; addObject nests
        // APPLET elements directly under the model element.
        NodeList aList = element.getElementsByTagName(appletModelAppletTag);
        if (aList != null) {
            for (int i = 0; i < aList.getLength(); i++) {
                Element appletElement = (Element) aList.item(i);
                String parent = appletElement.getAttribute(appletModelAppletIdAttribute);
                NodeList hList = appletElement.getElementsByTagName(appletModelHolderTag);
                //Adding Applet Holder.
                if (hList != null) {
                    for (int j = 0; j < hList.getLength(); j++) {
                        Element holderElement = (Element) hList.item(j);
                        String sClass = XMLUtil.getValueAsString(holderElement, appletModelHolderClassTag);
                        Point p = XMLUtil.getValueAsPoint(holderElement, appletModelHolderPointTag);
                        int type = XMLUtil.getValueAs_int(holderElement, appletModelHolderTypeTag);

                        // An APPLET element with no holder elements leads to no addApplet call.
                        appletModel.addApplet(parent, new ModelAppletHolder(sClass, p, type));
                    }
                }
            }
        }
        return appletModel;
    }
}
