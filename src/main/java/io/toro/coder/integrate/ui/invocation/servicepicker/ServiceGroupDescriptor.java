package io.toro.coder.integrate.ui.invocation.servicepicker;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceApi;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Which services a service picker offers: those of one package of an instance, or those of them
 * that can serve an endpoint of one type.
 */
public class ServiceGroupDescriptor {

  private final IntegrateInstance instance;

  private final String packageName;

  private final Endpoint.Type endpointType;

  /**
   * Private: forEndpoint is the only way to make one.
   */
  private ServiceGroupDescriptor(IntegrateInstance instance, String packageName, Endpoint.Type endpointType) {
    this.instance = instance;
    this.packageName = packageName;
    this.endpointType = endpointType;
  }

  /**
   * The services of the package that the server supports for an endpoint of the type.
   */
  public static ServiceGroupDescriptor forEndpoint(IntegrateInstance instance, String packageName, Endpoint.Type type) {
    return new ServiceGroupDescriptor(instance, packageName, type);
  }

  String getPackageName() {
    return packageName;
  }

  /**
   * The services described, asked from the instance's server, in the server's order.
   */
  List<Service> findServices() {
    IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
    // Both lookups throw IllegalStateException when the instance is not connected, before any
    // service is asked for.
    ServiceApi serviceApi = instanceManager.getApi(instance.getName(), ServiceApi.class);
    EndpointApi endpointApi = instanceManager.getApi(instance.getName(), EndpointApi.class);
    // supportedEndpoints is asked once per service of the package. The filter keeps the server's
    // order.
    return serviceApi.getServices(packageName).stream()
        .filter(service -> endpointApi.supportedEndpoints(packageName, service).contains(endpointType))
        .collect(Collectors.toList());
  }
}
