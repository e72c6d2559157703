package com.zentelio.cr.rules;

/** What a rule returns from execute: an optional reason text. */
public class RulesInfo {
  private String reason;

  public RulesInfo() {
  }

  public RulesInfo(String reason) {
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }
}
