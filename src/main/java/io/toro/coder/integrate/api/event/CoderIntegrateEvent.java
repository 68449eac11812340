package io.toro.coder.integrate.api.event;

import io.toro.coder.integrate.api.IntegrateInstance;

/**
 * A server event together with the instance it came from. It is the "data" property of the events
 * the Coder posts, e.g. on topic "coder/integrate/endpoint".
 *
 * @param <E> the type of the server event
 */
public class CoderIntegrateEvent<E> {

  /**
   * Compares by name, so it equals the store's instance of the same name.
   */
  private final IntegrateInstance instance;

  private final E event;

  public CoderIntegrateEvent(IntegrateInstance instance, E event) {
    this.instance = instance;
    this.event = event;
  }

  public IntegrateInstance getInstance() {
    return instance;
  }

  public E getEvent() {
    return event;
  }
}
