/* Stand-in for the Martini server's client library (io.toro.martini): the endpoint API of an instance (configure, run, export, import, logs, events). */
package io.toro.martini.endpoint;

import io.toro.martini.event.EndpointEvent;
import io.toro.martini.invocation.Service;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * The endpoints of an instance's packages. The status of an endpoint is the server's: saving keeps
 * it (a new endpoint is STOPPED) and only start, stop and restart change it. Every change is told to
 * the listeners as an {@link EndpointEvent}, on the thread that made it.
 *
 * <p>Unknown packages and endpoints give {@link java.util.NoSuchElementException}; a refused
 * configuration gives {@link IllegalArgumentException} with the reason.
 */
public interface EndpointApi {

  /** Empty when the server accepts the endpoint for the package, else the reason it does not. */
  Optional<String> validateEndpoint(String packageName, Endpoint endpoint);

  /**
   * Creates the endpoint in the package, or updates the one of the same name; fires CREATED or
   * UPDATED.
   *
   * @return the endpoint as stored: in this package, with the server's status
   */
  Endpoint saveEndpoint(String packageName, Endpoint endpoint);

  /** Removes the endpoint; fires DELETED with the endpoint as it was. */
  void deleteEndpoint(String packageName, String endpointName);

  /**
   * Starts the endpoint: STARTED (event STARTED), or ERROR (event UPDATED) when its service is not
   * one of the package's services.
   */
  Endpoint startEndpoint(String packageName, String endpointName);

  /** Stops the endpoint; fires STOPPED. */
  Endpoint stopEndpoint(String packageName, String endpointName);

  /** Stops, then starts the endpoint. */
  Endpoint restartEndpoint(String packageName, String endpointName);

  /** Writes the endpoint's XML, as {@link #importEndpoint} reads it. Does not close {@code out}. */
  void exportEndpoint(String packageName, String endpointName, OutputStream out);

  /** Reads an endpoint's XML and saves it into the package, as {@link #saveEndpoint} does. */
  Endpoint importEndpoint(String packageName, InputStream in);

  /**
   * Copies the endpoint's log (a line per thing the server did to it) into {@code out} in the
   * background; an endpoint without a log writes nothing. Cancelling the future stops the copy.
   * Does not close {@code out}.
   */
  CompletableFuture<Void> writeEndpointLogsAsync(String packageName, String endpointName, OutputStream out);

  /**
   * The endpoint types that can expose the service in the package: every real type (all but ANY
   * and UNRECOGNIZED) when the service's qualified name is one of the package's services, none
   * otherwise.
   */
  Collection<Endpoint.Type> supportedEndpoints(String packageName, Service service);

  void addEndpointListener(Consumer<EndpointEvent> listener);
}
