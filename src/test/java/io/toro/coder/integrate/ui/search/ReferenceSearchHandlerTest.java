/*
 * Checks how ReferenceSearchHandler.serviceQualifiedName turns a service file's path into a search
 * name. The path below code becomes a dotted name, .gloop and .flux files get their extension as a
 * prefix, and a .groovy file gets none.
 */
package io.toro.coder.integrate.ui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReferenceSearchHandlerTest {

  @Test
  void aServiceIsSearchedByTheNameEndpointsGiveIt() {
    assertEquals("gloop:orders.PlaceOrder", qualifiedName("/local/orders/code/orders/PlaceOrder.gloop"));
    assertEquals("flux:orders.ProcessInvoice", qualifiedName("/local/orders/code/orders/ProcessInvoice.flux"));
    assertEquals("orders.util.OrderUtils", qualifiedName("/local/orders/code/orders/util/OrderUtils.groovy"));
  }

  private static String qualifiedName(String servicePath) {
    // fromPortableString reads '/' as the separator on every platform, so these paths work on
    // Windows too.
    return ReferenceSearchHandler.serviceQualifiedName(org.eclipse.core.runtime.Path.fromPortableString(servicePath));
  }
}
