/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): a value of its model. */
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.ecore.EObject;

/**
 * A value of a Mongo query: a document, an array, a string, a number, true, false, null or a
 * constructor call such as ObjectId("..."). Its node (NodeModelUtils.getNode) holds its source text.
 */
public interface Value extends EObject {
}
