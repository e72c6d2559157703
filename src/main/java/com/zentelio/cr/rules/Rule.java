package com.zentelio.cr.rules;

/** Base class of the business rules that RuleEngine assigns to methods; rules are equal when they are of the same class. */
public abstract class Rule {

  public abstract RulesInfo execute(Object theParent, Object[] args);

  public abstract String getName();

  public abstract String getDesc();

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  public int hashCode() {
    return getClass().hashCode();
  }
}
