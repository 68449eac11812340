/* Stand-in for the Martini server (io.toro.martini), in-process: the services of a home's packages (the files under code/) and the reference search. */
package io.toro.martini;

import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceApi;
import io.toro.martini.invocation.ServiceGroup;
import io.toro.martini.search.code.ReferenceSearchResult;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A package's services are its {@code .gloop}, {@code .flux} and {@code .groovy} files under
 * {@code code/}; a service's name is the file's path under {@code code/}, dotted, without the
 * extension. Gloop and Flux files have that kind; a Groovy file has none. Name and group name are
 * both the dotted name.
 */
final class HomeServiceApi implements ServiceApi {

  private final Home home;
  private final HomePackageApi packages;

  HomeServiceApi(Home home, HomePackageApi packages) {
    this.home = home;
    this.packages = packages;
  }

  @Override
  public List<Service> getServices(String packageName) {
    Optional<Path> code = home.packageDir(packageName).map(dir -> dir.resolve("code"));
    if (code.isEmpty() || !Files.isDirectory(code.get())) {
      return new ArrayList<>();
    }
    List<Service> services = new ArrayList<>();
    try (Stream<Path> files = Files.walk(code.get())) {
      files.filter(Files::isRegularFile).forEach(file -> {
        String path = code.get().relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
        int dot = path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot + 1);
        String name = dot < 0 ? path : path.substring(0, dot);
        if ("gloop".equals(extension) || "flux".equals(extension) || "groovy".equals(extension)) {
          ServiceGroup.Type type = "gloop".equals(extension) ? ServiceGroup.Type.GLOOP
              : "flux".equals(extension) ? ServiceGroup.Type.FLUX : null;
          services.add(Service.builder().type(type).name(name).groupName(name).build());
        }
      });
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    services.sort(Comparator.comparing((Service s) -> s.type() == null ? ServiceGroup.Type.values().length
        : s.type().ordinal()).thenComparing(Service::name));
    return services;
  }

  @Override
  public ReferenceSearchResult searchReferences(String packageName, String serviceQualifiedName) {
    List<ReferenceSearchResult.Match> matches = new ArrayList<>();
    for (Endpoint endpoint : packages.readEndpoints(packageName)) {
      if (Objects.equals(endpoint.service(), serviceQualifiedName)) {
        matches.add(ReferenceSearchResult.Match.create(
            home.instanceName() + "_" + packageName + "_" + endpoint.name()));
      }
    }
    return ReferenceSearchResult.create(matches);
  }

  /** Whether the package has a service of that qualified name. */
  boolean hasService(String packageName, String serviceQualifiedName) {
    return getServices(packageName).stream().map(Service::qualifiedName).collect(Collectors.toSet())
        .contains(serviceQualifiedName);
  }
}
