/*
 * Serializable holder for a NodeObject array; its setter stores the given array itself, not a
 * copy, and a drop in LineGroupPanel reads one back.
 */
package com.zentelio.rb;

import com.zentelio.oi.NodeObject;

import java.io.Serializable;

public class MethodPath implements Serializable {

  private NodeObject[] nodeObjects;

  public void setNodeObjects(NodeObject[] nodeObjects) {
    this.nodeObjects = nodeObjects;
  }

  public NodeObject[] getNodeObjects() {
    return nodeObjects;
  }
}
