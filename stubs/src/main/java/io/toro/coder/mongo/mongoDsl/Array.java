/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): an array of its model. */
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.common.util.EList;

/**
 * An array of values, such as an aggregation pipeline.
 */
public interface Array extends Value {

  /**
   * The elements, in source order.
   */
  EList<Value> getValues();
}
