/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): the model object of an array. */
package io.toro.coder.mongo.mongoDsl.impl;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Value;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class ArrayImpl extends ValueImpl implements Array {

  private final EList<Value> values = new BasicEList<>();

  @Override
  public EList<Value> getValues() {
    return values;
  }
}
