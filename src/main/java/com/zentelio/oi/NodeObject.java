/*
 * Serializable record of a level name, a level object, an id and a description that defaults to an
 * empty string; serializing it also needs oLevel to be serializable.
 */
package com.zentelio.oi;

import java.io.Serializable;

public class NodeObject implements Serializable {
    public String sLevel;
    public Object oLevel;
    public String sId;
    public String sDesc;

    public NodeObject(String sLevel, Object oLevel, String sId) {
        this.sLevel = sLevel;
        this.oLevel = oLevel;
        this.sId = sId;
        this.sDesc = "";
    }

    public NodeObject(String sLevel, Object oLevel, String sId, String sDesc) {
        this(sLevel, oLevel, sId);
        this.sDesc = sDesc;
    }
}
