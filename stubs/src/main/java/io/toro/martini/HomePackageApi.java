/* Stand-in for the Martini server (io.toro.martini), in-process: the packages of a home folder and the endpoint files in them. */
package io.toro.martini;

import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.ipackage.Package;
import io.toro.martini.ipackage.PackageApi;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The packages are the folders under {@code packages/}; a package's endpoints are the files
 * {@code endpoints/<name>.xml} in its folder (the name URL-encoded), in {@link EndpointXml}'s form.
 */
final class HomePackageApi implements PackageApi {

  private final Home home;

  HomePackageApi(Home home) {
    this.home = home;
  }

  @Override
  public List<String> getPackageNames() {
    if (!Files.isDirectory(home.packages())) {
      return new ArrayList<>();
    }
    try (Stream<Path> dirs = Files.list(home.packages())) {
      return dirs.filter(Files::isDirectory).map(dir -> dir.getFileName().toString()).sorted()
          .collect(Collectors.toList());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public Optional<Package> getPackage(String packageName) {
    return home.packageDir(packageName).map(dir -> Package.create(new LinkedHashSet<>(readEndpoints(packageName))));
  }

  /** The package's folder; NoSuchElementException when there is no such package. */
  Path requirePackage(String packageName) {
    return home.packageDir(packageName)
        .orElseThrow(() -> new NoSuchElementException("No package '" + packageName + "'"));
  }

  /** The file of the package's endpoint of that name, whether or not it exists. */
  Path endpointFile(String packageName, String endpointName) {
    return requirePackage(packageName).resolve("endpoints").resolve(Home.fileName(endpointName) + ".xml");
  }

  /** The package's endpoints, sorted by file name; none for an unknown package. */
  List<Endpoint> readEndpoints(String packageName) {
    List<Endpoint> endpoints = new ArrayList<>();
    Optional<Path> dir = home.packageDir(packageName).map(pkg -> pkg.resolve("endpoints"));
    if (dir.isEmpty() || !Files.isDirectory(dir.get())) {
      return endpoints;
    }
    List<Path> files = new ArrayList<>();
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir.get(), "*.xml")) {
      stream.forEach(files::add);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    files.sort(null);
    for (Path file : files) {
      endpoints.add(read(file));
    }
    return endpoints;
  }

  /** The package's endpoint of that name; empty when it has none. */
  Optional<Endpoint> readEndpoint(String packageName, String endpointName) {
    Path file = endpointFile(packageName, endpointName);
    return Files.exists(file) ? Optional.of(read(file)) : Optional.empty();
  }

  /** The package's endpoint of that name; NoSuchElementException when it has none. */
  Endpoint requireEndpoint(String packageName, String endpointName) {
    return readEndpoint(packageName, endpointName).orElseThrow(() -> new NoSuchElementException(
        "No endpoint '" + endpointName + "' in package '" + packageName + "'"));
  }

  private static Endpoint read(Path file) {
    try (InputStream in = Files.newInputStream(file)) {
      return EndpointXml.read(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (IllegalArgumentException e) {
      throw new IllegalStateException(file + ": " + e.getMessage(), e);
    }
  }
}
