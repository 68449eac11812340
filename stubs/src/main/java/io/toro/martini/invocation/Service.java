/* Stand-in for the Martini server's client library (io.toro.martini): an invokable service (kind, name and group) and its qualified name. */
package io.toro.martini.invocation;

import java.util.Locale;
import java.util.Objects;

/**
 * An invokable service of a package: its kind (null when it is neither Gloop nor Flux), its name and
 * the name of its group. Its qualified name is what endpoints give as their service.
 */
public final class Service {

  private final ServiceGroup.Type type;
  private final String name;
  private final String groupName;

  private Service(ServiceGroup.Type type, String name, String groupName) {
    this.type = type;
    this.name = name;
    this.groupName = groupName;
  }

  public static Builder builder() {
    return new Builder();
  }

  public ServiceGroup.Type type() {
    return type;
  }

  public String name() {
    return name;
  }

  public String groupName() {
    return groupName;
  }

  /**
   * "gloop:&lt;name&gt;" or "flux:&lt;name&gt;"; without a kind, the plain name. When the name is null the
   * group name stands in for it.
   */
  public String qualifiedName() {
    String plain = name != null ? name : groupName;
    return type == null ? plain : type.name().toLowerCase(Locale.ROOT) + ":" + plain;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Service)) {
      return false;
    }
    Service other = (Service) o;
    return type == other.type && Objects.equals(name, other.name) && Objects.equals(groupName, other.groupName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, name, groupName);
  }

  @Override
  public String toString() {
    return "Service[type=" + type + ", name=" + name + ", groupName=" + groupName + "]";
  }

  /** Builds a {@link Service}; every field may be left null. */
  public static final class Builder {

    private ServiceGroup.Type type;
    private String name;
    private String groupName;

    public Builder type(ServiceGroup.Type type) {
      this.type = type;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder groupName(String groupName) {
      this.groupName = groupName;
      return this;
    }

    public Service build() {
      return new Service(type, name, groupName);
    }
  }
}
