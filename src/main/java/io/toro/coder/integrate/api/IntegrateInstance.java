package io.toro.coder.integrate.api;

import java.nio.file.Path;

/**
 * A server instance known to the Coder. Its workspace project is named after it, so its location
 * is "/&lt;name&gt;". Instances are equal when their names are.
 */
public class IntegrateInstance {

  private final String name;

  private final String location;

  /**
   * Set only by the store's constructor. Both stay null for an instance made with the public one.
   */
  private Path home;

  private String baseUrl;

  /**
   * Volatile because the manager sets it during activation while other threads may read it.
   */
  private volatile boolean connected;

  /**
   * @param location the workspace path of the instance's project, "/&lt;name&gt;"
   */
  public IntegrateInstance(String name, String location) {
    this.name = name;
    this.location = location;
  }

  /**
   * An instance as the store reads it: its home folder and the base URL of its server.
   */
  IntegrateInstance(String name, Path home, String baseUrl) {
    // Here the location is always "/" + name, matching the workspace project of the same name.
    this(name, "/" + name);
    this.home = home;
    this.baseUrl = baseUrl;
  }

  public String getName() {
    return name;
  }

  String getLocation() {
    return location;
  }

  Path getHome() {
    return home;
  }

  /**
   * The base URL of the instance's server, e.g. http://localhost:8080; null for an instance the
   * store did not make.
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * Whether the Coder has a connection to the instance, i.e. its API factory.
   */
  public boolean isConnected() {
    return connected;
  }

  void setConnected(boolean connected) {
    this.connected = connected;
  }

  @Override
  public boolean equals(Object obj) {
    // Only the name counts: two instances with the same name but different homes or URLs are
    // equal. hashCode follows the same rule.
    return this == obj || (obj instanceof IntegrateInstance && name.equals(((IntegrateInstance) obj).name));
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return "IntegrateInstance[" + name + "]";
  }
}
