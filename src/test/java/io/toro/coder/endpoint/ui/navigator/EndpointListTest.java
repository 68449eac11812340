/*
 * Checks that an endpoint list built on a package folder of the test instance reports that
 * instance's name and the package's endpoints by name, and that a folder naming no package yields
 * no endpoints.
 */
package io.toro.coder.endpoint.ui.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.martini.endpoint.Endpoint;

import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndpointListTest {

  @TempDir
  Path tempDir;

  @Test
  void listsThePackagesEndpointsAndNoneForAnUnknownPackage() {
    TestInstance instance = new TestInstance(tempDir);
    EndpointList orders = new EndpointList(instance.packageManager, TestInstance.resource("/local/orders"));
    assertEquals("local", orders.getIntegrateInstanceName());
    // The expected string fixes the order of the names as well, so a change in how the list orders
    // its endpoints fails here.
    assertEquals("[invoice-listener, order-events, place-order, resubmit-failed-orders]",
        orders.getEndpoints().stream().map(Endpoint::name).collect(Collectors.toList()).toString());
    // The folder "missing" holds no package, so the list comes back empty rather than failing.
    assertTrue(new EndpointList(instance.packageManager, TestInstance.resource("/local/missing")).getEndpoints().isEmpty());
  }
}
