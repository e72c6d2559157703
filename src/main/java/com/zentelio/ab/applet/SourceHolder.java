/*
 * Carries one string value with add, remove and menu flags; equals accepts a holder with the same
 * value only when this holder sets at least every flag the argument sets.
 */
package com.zentelio.ab.applet;

public class SourceHolder {
  String value;
  boolean isAdd = false;
  boolean isRemove = false;
  boolean isMenu = false;

  public boolean equals(Object obj) {
    if (obj instanceof SourceHolder) {
      SourceHolder obj2 = (SourceHolder) obj;
      if (obj2.value.equals(this.value)) {
        if (obj2.isAdd && !this.isAdd) {
          return false;
        }
        if (obj2.isMenu && !this.isMenu) {
          return false;
        }
        if (obj2.isRemove && !this.isRemove) {
          return false;
        }
        return true;
      }
    }
    return false;
  }
}
