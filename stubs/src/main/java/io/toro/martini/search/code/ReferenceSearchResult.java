/* Stand-in for the Martini server's client library (io.toro.martini): the result of a reference search, whose hits are matches by location. */
package io.toro.martini.search.code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** The result of a reference search on a service. Its hits are {@link Match}es. */
public final class ReferenceSearchResult {

  private final List<Match> matches;

  private ReferenceSearchResult(List<Match> matches) {
    this.matches = Collections.unmodifiableList(new ArrayList<>(matches));
  }

  /** A result with the given hits, in their order. */
  public static ReferenceSearchResult create(List<Match> matches) {
    return new ReferenceSearchResult(matches);
  }

  /** The hits; never null. */
  public List<Match> matches() {
    return matches;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof ReferenceSearchResult && matches.equals(((ReferenceSearchResult) o).matches));
  }

  @Override
  public int hashCode() {
    return matches.hashCode();
  }

  @Override
  public String toString() {
    return "ReferenceSearchResult[matches=" + matches + "]";
  }

  /**
   * One hit of a reference search, by location. For an endpoint the location is "_"-separated: a
   * leading token, then the package name, then the endpoint name.
   */
  public static final class Match {

    private final String location;

    private Match(String location) {
      this.location = location;
    }

    public static Match create(String location) {
      return new Match(location);
    }

    public String location() {
      return location;
    }

    @Override
    public boolean equals(Object o) {
      return this == o || (o instanceof Match && Objects.equals(location, ((Match) o).location));
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(location);
    }

    @Override
    public String toString() {
      return "Match[location=" + location + "]";
    }
  }
}
