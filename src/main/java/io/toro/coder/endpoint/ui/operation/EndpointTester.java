/*
 * Answers expression properties about an Endpoint's status and about whether an endpoint or an
 * endpoint list belongs to the "core" package. Any other receiver, or a property not handled for
 * that receiver, yields false.
 */
package io.toro.coder.endpoint.ui.operation;

import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.martini.endpoint.Endpoint;

import java.util.Objects;

import org.eclipse.core.expressions.PropertyTester;

public class EndpointTester extends PropertyTester {

  public static final String IS_ENDPOINT_STARTED = "isEndpointStarted";
  public static final String IS_ENDPOINT_STOPPED = "isEndpointStopped";
  public static final String HAS_ERROR = "hasError";
  public static final String IS_CORE = "isCore";

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if (receiver instanceof Endpoint) {
      Endpoint endpoint = (Endpoint)receiver;

      switch (property) {
        case IS_ENDPOINT_STARTED:
          // STARTED_WITH_ERROR counts as started here while plain ERROR counts as stopped below,
          // so each of these four statuses satisfies exactly one of the two properties.
          return endpoint.status() == Endpoint.Status.STARTED || endpoint.status() == Endpoint.Status.STARTED_WITH_ERROR;
        case IS_ENDPOINT_STOPPED:
          return endpoint.status() == Endpoint.Status.STOPPED || endpoint.status() == Endpoint.Status.ERROR;
        case HAS_ERROR:
          return endpoint.status() == Endpoint.Status.ERROR;
        case IS_CORE:
          // Objects.equals accepts a null package name, which gives false.
          return Objects.equals(endpoint.packageName(), "core");
      }
    } else if (receiver instanceof EndpointList) {
      EndpointList endpointList = (EndpointList)receiver;
      switch (property) {
          // For a list the package comes from its package resource rather than from any endpoint.
          case IS_CORE:
            return "core".equals(endpointList.getPackageResource().getName());
      }
    }
    return false;
  }

}
