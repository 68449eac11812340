/* Stand-in for the Martini server (io.toro.martini), in-process: the users and groups of a home, from conf/users.properties. */
package io.toro.martini;

import io.toro.martini.access.AccessControlApi;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** {@code conf/users.properties} has a line {@code <user> = <group>, <group>, ...} per user. */
final class HomeAccessControlApi implements AccessControlApi {

  private static final String USERS = "users.properties";

  private final Home home;

  HomeAccessControlApi(Home home) {
    this.home = home;
  }

  @Override
  public List<String> getUsers() {
    return new ArrayList<>(home.readProperties(USERS).keySet());
  }

  @Override
  public List<String> getGroups() {
    TreeSet<String> groups = new TreeSet<>();
    home.readProperties(USERS).values().forEach(value -> groups.addAll(Home.split(value, ",")));
    return new ArrayList<>(groups);
  }
}
