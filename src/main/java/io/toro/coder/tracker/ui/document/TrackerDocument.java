package io.toro.coder.tracker.ui.document;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.martini.tracker.Document;
import io.toro.martini.tracker.DocumentRecord;

import java.util.List;

/**
 * A document of an instance's tracker, as the Tracker view lists it: the recorded document
 * together with the instance it was loaded from.
 */
public class TrackerDocument {

  private final IntegrateInstance integrateInstance;

  private final DocumentRecord record;

  /**
   * The instance is the document's parent in the Tracker view.
   */
  public TrackerDocument(IntegrateInstance integrateInstance, DocumentRecord record) {
    this.integrateInstance = integrateInstance;
    this.record = record;
  }

  public IntegrateInstance getIntegrateInstance() {
    return integrateInstance;
  }

  public Document getDocument() {
    return record.document();
  }

  public String getId() {
    return record.id();
  }

  /**
   * The states the document reached, the first one first.
   */
  public List<Document.State> getStates() {
    // A record without states gives a document node without children.
    return record.states();
  }
}
