package io.toro.coder.integrate.api;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.coder.messages.Messages;
import io.toro.martini.MartiniApiFactory;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Path;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The connections to the instances of the store: one {@link MartiniApiFactory} each. Every change
 * to an endpoint that an instance reports is posted on topic {@value #ENDPOINT_TOPIC} with the
 * property "data" holding a {@code CoderIntegrateEvent<EndpointEvent>}.
 */
@Component(service = IntegrateInstanceManager.class, immediate = true)
public class IntegrateInstanceManager {

  static final String ENDPOINT_TOPIC = "coder/integrate/endpoint";

  /**
   * Keyed by instance name, like instance equality. A ConcurrentHashMap throws
   * NullPointerException on a null key, so a null name fails in getApi.
   */
  private final Map<String, MartiniApiFactory> apiFactories = new ConcurrentHashMap<>();

  private IntegrateInstanceStore instanceStore;

  private EventAdmin eventAdmin;

  /**
   * Both references are bound before activate runs, so the store has already read its instances by
   * then.
   */
  @Reference
  public void setInstanceStore(IntegrateInstanceStore instanceStore) {
    this.instanceStore = instanceStore;
  }

  @Reference
  public void setEventAdmin(EventAdmin eventAdmin) {
    this.eventAdmin = eventAdmin;
  }

  /**
   * Connects to every instance of the store, which then counts as connected.
   */
  @Activate
  public void activate() {
    for (IntegrateInstance instance : instanceStore.getInstances()) {
      MartiniApiFactory apiFactory = new MartiniApiFactory(instance.getName(), instance.getHome());
      // One listener per instance, so each event carries the instance it came from. postEvent
      // delivers asynchronously, so handlers of the topic do not run on the listener's thread.
      apiFactory.getEndpointApi().addEndpointListener(endpointEvent -> eventAdmin.postEvent(
          new Event(ENDPOINT_TOPIC, Map.of("data", new CoderIntegrateEvent<>(instance, endpointEvent)))));
      apiFactories.put(instance.getName(), apiFactory);
      // Marked connected only after its factory is in the map, so a connected instance always has
      // one.
      instance.setConnected(true);
    }
  }

  /**
   * The API factory of the instance; empty when it is not connected.
   */
  public Optional<MartiniApiFactory> getApiFactory(IntegrateInstance instance) {
    return Optional.ofNullable(apiFactories.get(instance.getName()));
  }

  /**
   * The API factory of the instance a workspace path "/&lt;instance&gt;/..." is in; empty when
   * that instance is not connected.
   */
  public Optional<MartiniApiFactory> getApiFactoryFromPath(String workspacePath) {
    // A path that yields no instance name gives empty, the same as a disconnected instance.
    return Optional.ofNullable(CoderResourceUtil.getInstanceName(new Path(workspacePath))).map(apiFactories::get);
  }

  /**
   * The server API of that type of the named instance.
   *
   * @throws IllegalStateException when the instance is not connected
   * @throws IllegalArgumentException when there is no API of that type
   */
  public <T> T getApi(String instanceName, Class<T> apiType) {
    // A name not in the store is treated like an instance that is not connected.
    MartiniApiFactory apiFactory = apiFactories.get(instanceName);
    if (apiFactory == null) {
      throw new IllegalStateException(Messages.couldNotCreateApiFactory(instanceName));
    }
    return apiFactory.getApi(apiType);
  }
}
