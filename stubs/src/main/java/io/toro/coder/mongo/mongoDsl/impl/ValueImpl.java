/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): the model object of a value. */
package io.toro.coder.mongo.mongoDsl.impl;

import io.toro.coder.mongo.mongoDsl.Value;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class ValueImpl extends MinimalEObjectImpl.Container implements Value {
}
