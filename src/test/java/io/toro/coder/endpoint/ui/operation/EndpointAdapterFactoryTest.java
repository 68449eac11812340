/*
 * Checks that the adapter factory turns a structured selection into an Endpoint only when the
 * selection's first element is an endpoint.
 */
package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RssEndpoint;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;

class EndpointAdapterFactoryTest {

  private final EndpointAdapterFactory factory = new EndpointAdapterFactory();

  @Test
  void adaptsASelectionToItsFirstEndpoint() {
    Endpoint endpoint = RssEndpoint.builder().name("news").build();
    assertSame(endpoint, factory.getAdapter(new StructuredSelection(new Object[] { endpoint, "other" }), Endpoint.class));
    // An endpoint in second place is not found, because only the first element counts, and an
    // empty selection also gives null.
    assertNull(factory.getAdapter(new StructuredSelection(new Object[] { "other", endpoint }), Endpoint.class));
    assertNull(factory.getAdapter(StructuredSelection.EMPTY, Endpoint.class));
  }
}
