/* Stand-in for the Martini server's client library (io.toro.martini): the tracker of an instance (document types, documents and their states). */
package io.toro.martini.tracker;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The documents the instance's tracker recorded, and their types. */
public interface TrackerApi {

  /** The document types, sorted by name. */
  CompletableFuture<List<Document.Type>> getDocumentTypesAsync();

  /** Every tracked document with the states it reached, sorted by id. */
  List<DocumentRecord> getDocuments();
}
