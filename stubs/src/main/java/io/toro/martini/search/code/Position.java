/* Stand-in for the Martini server's client library (io.toro.martini): a position in the source of a reference-search match. */
package io.toro.martini.search.code;

/** A position in the source of a search match. The client only passes it on; it holds nothing the client reads. */
public final class Position {

  private Position() {
  }
}
