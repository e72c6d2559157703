package com.zentelio.ab.rule.target;

import com.zentelio.cr.business.BusinessObject;
import com.zentelio.cr.rules.BusinessRuleException;

/** A business object of the rule tests' target project. */
public class Order extends BusinessObject {

  public void addNote(String note) throws BusinessRuleException {
  }

  public void setCustomer(java.util.Date since) throws BusinessRuleException {
  }

  /** Not a rule target: its first declared exception is not BusinessRuleException. */
  public void close() throws java.io.IOException, BusinessRuleException {
  }
}
