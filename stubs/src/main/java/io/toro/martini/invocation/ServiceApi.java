/* Stand-in for the Martini server's client library (io.toro.martini): the services of an instance's packages and the reference search on them. */
package io.toro.martini.invocation;

import io.toro.martini.search.code.ReferenceSearchResult;
import java.util.List;

/**
 * The invokable services of a package. A Gloop service's qualified name is "gloop:&lt;name&gt;", a
 * Flux service's "flux:&lt;name&gt;"; a Groovy service has no kind and its qualified name is its
 * name. Endpoints give that qualified name as their service.
 */
public interface ServiceApi {

  /** The package's services: Gloop, then Flux, then Groovy, each by name; empty for an unknown package. */
  List<Service> getServices(String packageName);

  /**
   * The endpoints of the package whose service is the given qualified name. Each match's location
   * is "&lt;instance&gt;_&lt;package&gt;_&lt;endpoint&gt;".
   */
  ReferenceSearchResult searchReferences(String packageName, String serviceQualifiedName);
}
