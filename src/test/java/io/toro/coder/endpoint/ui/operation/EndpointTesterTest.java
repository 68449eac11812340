/*
 * Checks the endpoint property tester. properties() runs it on a receiver for four properties and
 * returns the names of those that test true, separated by spaces.
 */
package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RssEndpoint;

import org.junit.jupiter.api.Test;

class EndpointTesterTest {

  private final EndpointTester tester = new EndpointTester();

  private String properties(Object receiver) {
    StringBuilder result = new StringBuilder();
    for (String property : new String[] { EndpointTester.IS_ENDPOINT_STARTED, EndpointTester.IS_ENDPOINT_STOPPED,
        EndpointTester.HAS_ERROR, EndpointTester.IS_CORE }) {
      if (tester.test(receiver, property, new Object[0], null)) {
        result.append(property).append(' ');
      }
    }
    // trim drops the trailing space, and a receiver for which no property holds gives "".
    return result.toString().trim();
  }

  private static Endpoint endpoint(String packageName, Endpoint.Status status) {
    return RssEndpoint.builder().name("news").packageName(packageName).status(status).build();
  }

  @Test
  void statusDecidesStartedStoppedAndError() {
    assertEquals("isEndpointStarted", properties(endpoint("orders", Endpoint.Status.STARTED)));
    // STARTED_WITH_ERROR counts as started without hasError, while ERROR counts as stopped
    // together with hasError.
    assertEquals("isEndpointStarted", properties(endpoint("orders", Endpoint.Status.STARTED_WITH_ERROR)));
    assertEquals("isEndpointStopped", properties(endpoint("orders", Endpoint.Status.STOPPED)));
    assertEquals("isEndpointStopped hasError", properties(endpoint("orders", Endpoint.Status.ERROR)));
  }

  @Test
  void coreIsTheCorePackageForEndpointsAndLists() {
    assertEquals("isEndpointStopped isCore", properties(endpoint("core", Endpoint.Status.STOPPED)));
    // An endpoint with a null package name is simply not core.
    assertEquals("isEndpointStopped", properties(endpoint(null, Endpoint.Status.STOPPED)));
    // Lists are judged by their package folder; they are built with a null package manager, so for
    // lists the tester needs none.
    assertEquals("isCore", properties(new EndpointList(null, TestInstance.resource("/local/core"))));
    assertEquals("", properties(new EndpointList(null, TestInstance.resource("/local/orders"))));
  }
}
