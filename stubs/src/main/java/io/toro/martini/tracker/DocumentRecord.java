/* Stand-in for the Martini server's client library (io.toro.martini): a document recorded by the tracker, with its id and the states it reached. */
package io.toro.martini.tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A tracked document: its id, the document (with its type) and the states it reached, in order. */
public final class DocumentRecord {

  private final String id;
  private final Document document;
  private final List<Document.State> states;

  private DocumentRecord(String id, Document document, List<Document.State> states) {
    this.id = id;
    this.document = document;
    this.states = Collections.unmodifiableList(new ArrayList<>(states));
  }

  public static DocumentRecord create(String id, Document document, List<Document.State> states) {
    return new DocumentRecord(id, document, states);
  }

  public String id() {
    return id;
  }

  public Document document() {
    return document;
  }

  /** The states the document reached, the first one first; never null. */
  public List<Document.State> states() {
    return states;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DocumentRecord)) {
      return false;
    }
    DocumentRecord other = (DocumentRecord) o;
    return Objects.equals(id, other.id) && Objects.equals(document, other.document)
        && states.equals(other.states);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, document, states);
  }

  @Override
  public String toString() {
    return "DocumentRecord[id=" + id + ", document=" + document + ", states=" + states + "]";
  }
}
