package com.zentelio.cr.swing.event;

import java.util.EventListener;

/** Told by RuleEngine when a rule is assigned to, unassigned from or moved within a method. */
public interface RuleAssignmentListener extends EventListener {

  void ruleAssigned(RulesChangedEvent e);

  void ruleUnassigned(RulesChangedEvent e);
}
