package io.toro.coder.endpoint.ui;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IViewSite;

/**
 * The site of a view made outside the workbench: it serves the workbench services given to it, keeps the selection
 * provider the view sets, and takes the context menus the view registers.
 */
public class TestViewSite {

  /**
   * Keyed by the exact Class that the view passes to getService.
   */
  private final Map<Class<?>, Object> services = new HashMap<>();

  private ISelectionProvider selectionProvider;

  public final IViewSite site = (IViewSite) Proxy.newProxyInstance(TestViewSite.class.getClassLoader(),
      new Class<?>[] { IViewSite.class }, (proxy, method, args) -> {
        switch (method.getName()) {
          case "getService":
            // Gives the service registered under that class, or null.
            return services.get(args[0]);
          case "setSelectionProvider":
            selectionProvider = (ISelectionProvider) args[0];
            return null;
          case "getSelectionProvider":
            return selectionProvider;
          case "equals":
            return proxy == args[0];
          case "hashCode":
            return System.identityHashCode(proxy);
          // Other calls, such as registerContextMenu, are dropped. A method with a primitive
          // result would throw on this null.
          default:
            return null;
        }
      });

  /**
   * Returns this so serve calls can be chained.
   */
  public <T> TestViewSite serve(Class<T> type, T service) {
    services.put(type, service);
    return this;
  }

  public ISelectionProvider getSelectionProvider() {
    return selectionProvider;
  }
}
