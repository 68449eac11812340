/* Stand-in for the Martini server's client library (io.toro.martini): a Martini package and the endpoints configured in it. */
package io.toro.martini.ipackage;

import io.toro.martini.endpoint.Endpoint;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A package of a Martini instance. Written fully qualified by callers, since it clashes with java.lang.Package. */
public final class Package {

  private final Set<Endpoint> endpoints;

  private Package(Set<Endpoint> endpoints) {
    this.endpoints = Collections.unmodifiableSet(new LinkedHashSet<>(endpoints));
  }

  /** A package holding the given endpoints, in their iteration order. */
  public static Package create(Set<Endpoint> endpoints) {
    return new Package(endpoints);
  }

  /** Every endpoint configured in the package; never null. */
  public Set<Endpoint> endpoints() {
    return endpoints;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof Package && endpoints.equals(((Package) o).endpoints));
  }

  @Override
  public int hashCode() {
    return endpoints.hashCode();
  }

  @Override
  public String toString() {
    return "Package[endpoints=" + endpoints + "]";
  }
}
