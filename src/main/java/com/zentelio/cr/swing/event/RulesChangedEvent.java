package com.zentelio.cr.swing.event;

import com.zentelio.cr.rules.Rule;

import java.util.EventObject;

/** A change of the rules assigned to "class.method" (the key; "" for a bare refresh). */
public class RulesChangedEvent extends EventObject {
  public static final int RULE_ASSIGNED = 0;
  public static final int RULE_UNASSIGNED = 1;
  public static final int RULE_PRIORITY = 2;

  private String ruleKey;
  private int type;

  public RulesChangedEvent(String ruleKey, Rule rule, int type) {
    super(rule);
    this.ruleKey = ruleKey;
    this.type = type;
  }

  public String getRuleKey() {
    return ruleKey;
  }

  public Rule getRule() {
    return (Rule) getSource();
  }

  public int getType() {
    return type;
  }
}
