/*
 * Names the elements and attributes of the applet model XML layout, shared by the writer and the
 * reader in AppletModelXML; changing a value here leaves earlier documents unreadable by
 * getObject.
 */
package com.zentelio.ab.xml;

public interface AppletModelXMLTags {

    public static final String appletModelTag = "APPLET_MODEL";
    public static final String appletModelIdAttribute = "id";
    public static final String appletModelHomeTag = "appletModelHome";
    public static final String appletModelLocationTag = "appletModelLocation";
    public static final String appletModelDescTag = "appletModelDesc";
    public static final String appletModelCreatedTag = "appletModelCreated";
    public static final String appletModelModifiedTag = "appletModelModified";

    /**
     * APPLET elements sit inside the model element, and each one contains the APPLET_MODEL_HOLDER
     * elements.
     */
    public static final String appletModelAppletTag = "APPLET";
    public static final String appletModelAppletIdAttribute = "appletId";

    public static final String appletModelHolderTag = "APPLET_MODEL_HOLDER";
    public static final String appletModelHolderClassTag = "appletModelHolderClass";
    public static final String appletModelHolderPointTag = "appletModelHolderPoint";
    public static final String appletModelHolderTypeTag = "appletModelHolderType";
}
