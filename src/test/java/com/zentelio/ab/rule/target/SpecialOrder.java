package com.zentelio.ab.rule.target;

import com.zentelio.cr.rules.BusinessRuleException;

/** A business object that inherits Order's rules. */
public class SpecialOrder extends Order {

  public void approve(String by) throws BusinessRuleException {
  }
}
