package com.zentelio.cr.rules;

/** Declared first by the business methods that rules can be assigned to. */
public class BusinessRuleException extends Exception {

  public BusinessRuleException() {
  }

  public BusinessRuleException(String message) {
    super(message);
  }
}
