package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * A scheduling rule that conflicts with every other rule of the same key, so jobs sharing a key
 * run one after the other. Keys are compared by identity.
 */
public class MutexSchedulingRule implements ISchedulingRule {

  private final Object key;

  public MutexSchedulingRule(Object key) {
    this.key = key;
  }

  @Override
  public boolean contains(ISchedulingRule rule) {
    // A rule contains itself and any rule of the same key, so a job holding one may begin a nested
    // job under an equal rule.
    return isConflicting(rule);
  }

  @Override
  public boolean isConflicting(ISchedulingRule rule) {
    // Identity, not equals: two equal but distinct keys never conflict.
    return rule instanceof MutexSchedulingRule && ((MutexSchedulingRule) rule).key == key;
  }
}
