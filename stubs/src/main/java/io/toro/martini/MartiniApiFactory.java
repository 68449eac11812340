/* Stand-in for the Martini server's client library (io.toro.martini): the APIs of one instance, served in-process from its "Martini home" folder. */
package io.toro.martini;

import io.toro.martini.access.AccessControlApi;
import io.toro.martini.broker.BrokerApi;
import io.toro.martini.database.DatabaseApi;
import io.toro.martini.database.mongodb.MongoDatabaseApi;
import io.toro.martini.database.redis.RedisDatabaseApi;
import io.toro.martini.endpoint.EndpointApi;
import io.toro.martini.invocation.ServiceApi;
import io.toro.martini.ipackage.PackageApi;
import io.toro.martini.tracker.TrackerApi;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * The APIs of one Martini instance. The home folder holds {@code packages/<name>} (the packages,
 * "core" among them), {@code conf/} (users, tracker, JMS destinations, database connections) and
 * {@code logs/} (what the server did). Each API exists once per factory.
 */
public final class MartiniApiFactory {

  private final Map<Class<?>, Object> apis = new HashMap<>();

  /** The APIs of the instance of that name, whose home is the given folder. */
  public MartiniApiFactory(String instanceName, Path home) {
    Home folder = new Home(instanceName, home);
    HomePackageApi packages = new HomePackageApi(folder);
    HomeServiceApi services = new HomeServiceApi(folder, packages);
    HomeDatabases databases = new HomeDatabases(folder);
    apis.put(PackageApi.class, packages);
    apis.put(ServiceApi.class, services);
    apis.put(EndpointApi.class, new HomeEndpointApi(folder, packages, services));
    apis.put(AccessControlApi.class, new HomeAccessControlApi(folder));
    apis.put(TrackerApi.class, new HomeTrackerApi(folder));
    apis.put(BrokerApi.class, new HomeBrokerApi(folder));
    apis.put(DatabaseApi.class, databases);
    apis.put(MongoDatabaseApi.class, databases);
    apis.put(RedisDatabaseApi.class, databases);
  }

  public EndpointApi getEndpointApi() {
    return getApi(EndpointApi.class);
  }

  public TrackerApi getTrackerApi() {
    return getApi(TrackerApi.class);
  }

  public AccessControlApi getAccessControlApi() {
    return getApi(AccessControlApi.class);
  }

  /**
   * The instance's API of that interface: EndpointApi, PackageApi, ServiceApi, AccessControlApi,
   * TrackerApi, BrokerApi, DatabaseApi, MongoDatabaseApi or RedisDatabaseApi.
   *
   * @throws IllegalArgumentException for any other type
   */
  public <T> T getApi(Class<T> apiType) {
    Object api = apis.get(apiType);
    if (api == null) {
      throw new IllegalArgumentException("No Martini API of type " + apiType.getName());
    }
    return apiType.cast(api);
  }
}
