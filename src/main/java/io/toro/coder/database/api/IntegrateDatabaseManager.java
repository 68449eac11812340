/*
 * Lists the database connections of a named instance by asking the instance manager, which OSGi
 * Declarative Services binds through the setter, for that instance's database API.
 */
package io.toro.coder.database.api;

import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.database.Database;
import io.toro.martini.database.DatabaseApi;

import java.util.List;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

/**
 * The database connections of the instances.
 */
@Component(service = IntegrateDatabaseManager.class)
public class IntegrateDatabaseManager {

  private IntegrateInstanceManager instanceManager;

  @Reference
  public void setInstanceManager(IntegrateInstanceManager instanceManager) {
    this.instanceManager = instanceManager;
  }

  /**
   * Every database connection of the named instance, by name.
   */
  public List<Database<?>> getDatabases(String instanceName) {
    // The instance manager must already be bound; the instance name picks whose database API
    // answers.
    return instanceManager.getApi(instanceName, DatabaseApi.class).getDatabases();
  }
}
