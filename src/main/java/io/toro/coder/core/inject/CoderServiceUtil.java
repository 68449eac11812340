package io.toro.coder.core.inject;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Access to the OSGi services of the Coder from code that is not injected.
 */
public final class CoderServiceUtil {

  private CoderServiceUtil() {}

  /**
   * The OSGi service registered for the class, found through the context of this bundle, or null
   * when no such service is registered or when not running in OSGi.
   */
  public static <T> T getBundleService(Class<T> serviceClass) {
    // FrameworkUtil gives null when this class was not loaded by an OSGi bundle, as in a plain
    // JVM.
    Bundle bundle = FrameworkUtil.getBundle(CoderServiceUtil.class);
    if (bundle == null) {
      return null;
    }
    // A bundle that is not started has no context.
    BundleContext context = bundle.getBundleContext();
    if (context == null) {
      return null;
    }
    ServiceReference<T> reference = context.getServiceReference(serviceClass);
    if (reference == null) {
      return null;
    }
    // Can still be null if the service was unregistered after the reference was taken.
    return context.getService(reference);
  }
}
