package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.martini.event.EndpointEvent;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * The endpoints in the navigator: under every package folder an {@link EndpointList}, under it the
 * package's endpoints. In the workbench the viewer follows the server's endpoint changes (topic
 * {@value #ENDPOINT_TOPIC}) and reloads an instance's endpoints on request (topic
 * {@value #REFRESH_TOPIC}).
 */
public class EndpointContentProvider implements ITreeContentProvider {

  static final String ENDPOINT_TOPIC = "coder/integrate/endpoint";

  static final String REFRESH_TOPIC = "coder/integrate/endpoint/refresh";

  private static final Object[] NO_CHILDREN = new Object[0];

  private final IntegratePackageManager packageManager;

  /**
   * Held in fields so that dispose unsubscribes the same objects. Each evaluation of a method
   * reference makes a new one.
   */
  private final EventHandler endpointChanged = this::endpointChanged;

  private final EventHandler refreshRequested = this::refreshRequested;

  private StructuredViewer viewer;

  private IEventBroker eventBroker;

  public EndpointContentProvider() {
    // Null outside OSGi. The other constructor takes the manager directly.
    this(CoderServiceUtil.getBundleService(IntegratePackageManager.class));
  }

  EndpointContentProvider(IntegratePackageManager packageManager) {
    this.packageManager = packageManager;
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // Only structured viewers are supported, and the cast fails for others.
    this.viewer = (StructuredViewer) viewer;
    // Subscribes once, though inputChanged runs on every input change. Outside the workbench no
    // events arrive.
    if (eventBroker == null && PlatformUI.isWorkbenchRunning()) {
      eventBroker = PlatformUI.getWorkbench().getService(IEventBroker.class);
      // These subscriptions deliver in the UI thread.
      eventBroker.subscribe(ENDPOINT_TOPIC, endpointChanged);
      eventBroker.subscribe(REFRESH_TOPIC, refreshRequested);
    }
  }

  @Override
  public void dispose() {
    if (eventBroker != null) {
      eventBroker.unsubscribe(endpointChanged);
      eventBroker.unsubscribe(refreshRequested);
    }
  }

  /**
   * The endpoints of an endpoint list given as input, as in a selection dialog.
   */
  @Override
  public Object[] getElements(Object inputElement) {
    return getChildren(inputElement);
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof IResource && CoderResourceUtil.isIntegratePackage((IResource) parentElement)) {
      // A package folder has exactly one child, its endpoint list.
      return new Object[] { new EndpointList(packageManager, (IResource) parentElement) };
    }
    if (parentElement instanceof EndpointList) {
      return ((EndpointList) parentElement).getEndpoints().toArray();
    }
    return NO_CHILDREN;
  }

  /**
   * The package folder of an endpoint list; null for an endpoint, whose list is known from its tree
   * path only.
   */
  @Override
  public Object getParent(Object element) {
    return element instanceof EndpointList ? ((EndpointList) element).getPackageResource() : null;
  }

  @Override
  public boolean hasChildren(Object element) {
    if (element instanceof EndpointList) {
      return !((EndpointList) element).getEndpoints().isEmpty();
    }
    return element instanceof IResource && CoderResourceUtil.isIntegratePackage((IResource) element);
  }

  /**
   * Reloads the endpoint list of the package whose endpoint changed.
   */
  private void endpointChanged(Event event) {
    // The data property must hold a CoderIntegrateEvent wrapping an EndpointEvent, or the casts
    // fail.
    CoderIntegrateEvent<?> data = (CoderIntegrateEvent<?>) event.getProperty("data");
    EndpointEvent endpointEvent = (EndpointEvent) data.getEvent();
    // A package folder that is not in the workspace leaves nothing to refresh.
    CoderResourceUtil.findIntegratePackageResource(data.getInstance().getName(), endpointEvent.packageName())
        .ifPresent(packageResource -> refresh(new EndpointList(packageManager, packageResource)));
  }

  /**
   * Reloads the instance project, and so every endpoint list in it.
   */
  private void refreshRequested(Event event) {
    IntegrateInstance instance = (IntegrateInstance) event.getProperty("data");
    // The project is looked up by instance name, following the /<instance> layout.
    refresh(ResourcesPlugin.getWorkspace().getRoot().getProject(instance.getName()));
  }

  private void refresh(Object element) {
    // Events can arrive after the view closed. A missing or disposed viewer is skipped.
    if (viewer != null && !viewer.getControl().isDisposed()) {
      viewer.refresh(element);
    }
  }
}
