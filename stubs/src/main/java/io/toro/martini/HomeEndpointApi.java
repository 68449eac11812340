/* Stand-in for the Martini server (io.toro.martini), in-process: the endpoint API over a home folder (endpoint files, status, logs, events). */
package io.toro.martini;

import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;
import io.toro.martini.event.EndpointEvent;
import io.toro.martini.invocation.Service;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;

/**
 * Endpoints are stored by {@link HomePackageApi}; what is done to one is appended to
 * {@code logs/endpoints/<package>/<endpoint>.log} and told to the listeners.
 */
final class HomeEndpointApi implements EndpointApi {

  private final Home home;
  private final HomePackageApi packages;
  private final HomeServiceApi services;
  private final List<Consumer<EndpointEvent>> listeners = new CopyOnWriteArrayList<>();

  HomeEndpointApi(Home home, HomePackageApi packages, HomeServiceApi services) {
    this.home = home;
    this.packages = packages;
    this.services = services;
  }

  /**
   * The server asks only what the value type says an endpoint needs: a name and, but for an FTP
   * server (which serves files and invokes no service), the service it invokes. The value must
   * also come back equal from its stored form.
   */
  @Override
  public Optional<String> validateEndpoint(String packageName, Endpoint endpoint) {
    if (endpoint.name() == null || endpoint.name().isBlank()) {
      return Optional.of("The endpoint has no name");
    }
    if (endpoint.type() != Endpoint.Type.FTP_SERVER
        && (endpoint.service() == null || endpoint.service().isBlank())) {
      return Optional.of("Endpoint '" + endpoint.name() + "' has no service");
    }
    try {
      ByteArrayOutputStream xml = new ByteArrayOutputStream();
      EndpointXml.write(endpoint, xml);
      if (!EndpointXml.read(new ByteArrayInputStream(xml.toByteArray())).equals(endpoint)) {
        return Optional.of("Endpoint '" + endpoint.name() + "' does not read back as it was written");
      }
    } catch (RuntimeException e) {
      return Optional.of("Endpoint '" + endpoint.name() + "' cannot be stored: " + e.getMessage());
    }
    return Optional.empty();
  }

  @Override
  public synchronized Endpoint saveEndpoint(String packageName, Endpoint endpoint) {
    packages.requirePackage(packageName);
    Optional<String> problem = validateEndpoint(packageName, endpoint);
    if (problem.isPresent()) {
      throw new IllegalArgumentException(problem.get());
    }
    Optional<Endpoint> old = packages.readEndpoint(packageName, endpoint.name());
    Endpoint stored = store(packageName, endpoint, old.map(Endpoint::status).orElse(Endpoint.Status.STOPPED));
    log(packageName, stored.name(), old.isPresent() ? "updated" : "created");
    fire(stored, packageName, old.isPresent() ? Endpoint.Event.UPDATED : Endpoint.Event.CREATED);
    return stored;
  }

  @Override
  public synchronized void deleteEndpoint(String packageName, String endpointName) {
    Endpoint endpoint = packages.requireEndpoint(packageName, endpointName);
    try {
      Files.delete(packages.endpointFile(packageName, endpointName));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    log(packageName, endpointName, "deleted");
    fire(endpoint, packageName, Endpoint.Event.DELETED);
  }

  @Override
  public synchronized Endpoint startEndpoint(String packageName, String endpointName) {
    Endpoint endpoint = packages.requireEndpoint(packageName, endpointName);
    if (endpoint.type() == Endpoint.Type.FTP_SERVER || services.hasService(packageName, endpoint.service())) {
      Endpoint started = store(packageName, endpoint, Endpoint.Status.STARTED);
      log(packageName, endpointName, "started");
      fire(started, packageName, Endpoint.Event.STARTED);
      return started;
    }
    Endpoint failed = store(packageName, endpoint, Endpoint.Status.ERROR);
    log(packageName, endpointName, "error: service '" + endpoint.service() + "' is not a service of package '"
        + packageName + "'");
    fire(failed, packageName, Endpoint.Event.UPDATED);
    return failed;
  }

  @Override
  public synchronized Endpoint stopEndpoint(String packageName, String endpointName) {
    Endpoint stopped = store(packageName, packages.requireEndpoint(packageName, endpointName), Endpoint.Status.STOPPED);
    log(packageName, endpointName, "stopped");
    fire(stopped, packageName, Endpoint.Event.STOPPED);
    return stopped;
  }

  @Override
  public synchronized Endpoint restartEndpoint(String packageName, String endpointName) {
    stopEndpoint(packageName, endpointName);
    return startEndpoint(packageName, endpointName);
  }

  @Override
  public synchronized void exportEndpoint(String packageName, String endpointName, OutputStream out) {
    packages.requireEndpoint(packageName, endpointName);
    try {
      Files.copy(packages.endpointFile(packageName, endpointName), out);
      out.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public Endpoint importEndpoint(String packageName, InputStream in) {
    return saveEndpoint(packageName, EndpointXml.read(in));
  }

  @Override
  public CompletableFuture<Void> writeEndpointLogsAsync(String packageName, String endpointName, OutputStream out) {
    Path log = logFile(packageName, endpointName);
    CompletableFuture<Void> future = new CompletableFuture<>();
    ForkJoinPool.commonPool().execute(() -> {
      try {
        if (Files.exists(log)) {
          try (InputStream in = Files.newInputStream(log)) {
            byte[] buffer = new byte[8192];
            int read;
            while (!future.isDone() && (read = in.read(buffer)) >= 0) {
              out.write(buffer, 0, read);
            }
          }
          out.flush();
        }
        future.complete(null);
      } catch (IOException | RuntimeException e) {
        future.completeExceptionally(e);
      }
    });
    return future;
  }

  /**
   * Any endpoint type can invoke any service of its package, so a service of the package supports
   * every real type (all but ANY and UNRECOGNIZED), and a service the package does not have (or an
   * unknown package) supports none. The service is matched by its qualified name, which is what an
   * endpoint stores.
   */
  @Override
  public Collection<Endpoint.Type> supportedEndpoints(String packageName, Service service) {
    Collection<Endpoint.Type> types = new ArrayList<>();
    if (services.hasService(packageName, service.qualifiedName())) {
      types.addAll(EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED)));
    }
    return types;
  }

  @Override
  public void addEndpointListener(Consumer<EndpointEvent> listener) {
    listeners.add(listener);
  }

  /** Writes the endpoint into the package with the given status; returns it as written. */
  private Endpoint store(String packageName, Endpoint endpoint, Endpoint.Status status) {
    Endpoint stored = withPackageAndStatus(endpoint, packageName, status);
    Path file = packages.endpointFile(packageName, stored.name());
    try {
      Files.createDirectories(file.getParent());
      try (OutputStream out = Files.newOutputStream(file)) {
        EndpointXml.write(stored, out);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return stored;
  }

  private static Endpoint withPackageAndStatus(Endpoint endpoint, String packageName, Endpoint.Status status) {
    Endpoint.Builder<?, ?> builder;
    try {
      builder = (Endpoint.Builder<?, ?>) endpoint.getClass().getMethod("toBuilder").invoke(endpoint);
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      throw new IllegalStateException(endpoint.getClass().getName() + " has no usable toBuilder()", e);
    }
    return builder.packageName(packageName).status(status).build();
  }

  private Path logFile(String packageName, String endpointName) {
    return home.log("endpoints/" + Home.fileName(packageName), endpointName);
  }

  private void log(String packageName, String endpointName, String text) {
    home.appendLog(logFile(packageName, endpointName), text);
  }

  private void fire(Endpoint endpoint, String packageName, Endpoint.Event event) {
    EndpointEvent endpointEvent = EndpointEvent.create(endpoint, packageName, event);
    for (Consumer<EndpointEvent> listener : listeners) {
      listener.accept(endpointEvent);
    }
  }
}
