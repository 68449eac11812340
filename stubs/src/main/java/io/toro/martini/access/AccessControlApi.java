/* Stand-in for the Martini server's client library (io.toro.martini): the users and groups of an instance. */
package io.toro.martini.access;

import java.util.List;

/** The users of an instance and the groups they belong to. */
public interface AccessControlApi {

  /** The user names, sorted. */
  List<String> getUsers();

  /** The group names, sorted. */
  List<String> getGroups();
}
