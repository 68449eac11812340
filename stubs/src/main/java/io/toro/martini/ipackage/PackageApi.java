/* Stand-in for the Martini server's client library (io.toro.martini): the package API of an instance. */
package io.toro.martini.ipackage;

import java.util.List;
import java.util.Optional;

/** The packages of an instance; "core" is the core package. */
public interface PackageApi {

  /** The names of the instance's packages, sorted. */
  List<String> getPackageNames();

  /** The package with its endpoints; empty for an unknown name. */
  Optional<Package> getPackage(String packageName);
}
