/*
 * Two test rules target Order. Each takes the order and a note argument, ignores both, and returns
 * an empty RulesInfo under its fixed name and description.
 */
package com.zentelio.ab.rule.target.rules;

import com.zentelio.ab.rule.target.Order;
import com.zentelio.cr.rules.Rule;
import com.zentelio.cr.rules.RulesInfo;

/** A rule of the rule tests' target project. */
public class NoteRequired extends Rule {

  /**
   * Unpacks the generic call, expecting the parent to be an Order and the first argument a String;
   * any other shape fails with a cast error.
   */
  public RulesInfo execute(Object theParent, Object[] args) {
    return execute((Order) theParent, (String) args[0]);
  }

  private RulesInfo execute(Order order, String note) {
    return new RulesInfo();
  }

  public String getName() {
    return "NoteRequired";
  }

  public String getDesc() {
    return "NoteRequired of a note";
  }
}
