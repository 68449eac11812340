package io.toro.coder.endpoint.ui;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ipackage.api.IntegratePackageManager;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * The OSGi services that {@link CoderServiceUtil} finds in tests. Outside a framework, OSGi asks the
 * {@link FrameworkUtilHelper}s on the class path (META-INF/services) for the bundle of a class; this one gives
 * CoderServiceUtil a bundle whose context serves the services a test registers, and none once they are cleared.
 */
public class TestServices implements FrameworkUtilHelper {

  /**
   * These maps are static and shared by every test in the JVM, so a test that registers must call
   * clear() afterwards. The lookup is type, then reference, then service, the same two steps as
   * BundleContext.
   */
  private static final Map<Class<?>, ServiceReference<?>> references = new ConcurrentHashMap<>();

  private static final Map<ServiceReference<?>, Object> services = new ConcurrentHashMap<>();

  /**
   * getServiceReference is answered by the Class argument only. The String overload gets a String
   * key and so finds nothing. Every other context method returns null.
   */
  private static final BundleContext context = proxy(BundleContext.class, (method, args) -> {
    switch (method) {
      case "getServiceReference":
        return references.get(args[0]);
      case "getService":
        return services.get(args[0]);
      default:
        return null;
    }
  });

  private static final Bundle bundle =
      proxy(Bundle.class, (method, args) -> "getBundleContext".equals(method) ? context : null);

  /**
   * The Coder services of the instance, registered as the program's DS components are.
   */
  public static void register(TestInstance instance) {
    register(IntegrateInstanceStore.class, instance.store);
    register(IntegrateInstanceManager.class, instance.instanceManager);
    register(IntegratePackageManager.class, instance.packageManager);
    register(IntegrateDatabaseManager.class, instance.databaseManager);
  }

  public static void clear() {
    references.clear();
    services.clear();
  }

  @Override
  public Optional<Bundle> getBundle(Class<?> classFromBundle) {
    // Only CoderServiceUtil is given the bundle. Every other class gets empty, as if it sat
    // outside any bundle.
    return classFromBundle == CoderServiceUtil.class ? Optional.of(bundle) : Optional.empty();
  }

  private static <T> void register(Class<T> type, T service) {
    // Each registration makes a new reference with identity equality. Registering a type again
    // replaces its reference, and the old service stays in services until clear().
    ServiceReference<?> reference = proxy(ServiceReference.class, (method, args) -> null);
    references.put(type, reference);
    services.put(reference, service);
  }

  private interface Answer {
    Object answer(String method, Object[] args);
  }

  /**
   * Identity equals and hashCode let proxies serve as map keys, and toString gives the type name
   * in assertion messages.
   */
  private static <T> T proxy(Class<T> type, Answer answer) {
    return type.cast(Proxy.newProxyInstance(TestServices.class.getClassLoader(), new Class<?>[] { type },
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "equals":
              return proxy == args[0];
            case "hashCode":
              return System.identityHashCode(proxy);
            case "toString":
              return type.getSimpleName();
            default:
              return answer.answer(method.getName(), args);
          }
        }));
  }
}
