package io.toro.coder.integrate.ui.search;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceApi;
import io.toro.martini.invocation.ServiceGroup;
import io.toro.martini.search.code.ReferenceSearchResult;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * References: asks the instance of the selected service file (a .gloop, .flux or .groovy file
 * under a package's code folder) for the references to that service and shows them in the
 * {@link ReferenceSearchView}.
 */
public class ReferenceSearchHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // Only the first selected element is searched.
    IFile file = Adapters.adapt(HandlerUtil.getCurrentStructuredSelection(event).getFirstElement(), IFile.class);
    IPath path = file.getFullPath();
    // The instance is looked up first. A file outside every instance fails with an
    // ExecutionException before the server is asked.
    IntegrateInstance instance = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class)
        .getInstanceByName(CoderResourceUtil.getInstanceName(path))
        .orElseThrow(() -> new ExecutionException(path + " is not in a server instance"));
    ReferenceSearchResult result =
        searchReferences(CoderServiceUtil.getBundleService(IntegrateInstanceManager.class), path);
    try {
      ReferenceSearchView view = (ReferenceSearchView) HandlerUtil.getActiveWorkbenchWindowChecked(event)
          .getActivePage().showView(ReferenceSearchView.ID);
      // The view keeps the instance so that a double-clicked match opens in the same instance that
      // was searched.
      view.show(instance, serviceQualifiedName(path), result);
    } catch (PartInitException e) {
      throw new ExecutionException("Could not show the references", e);
    }
    return null;
  }

  /**
   * The references to the service of the file at the workspace path
   * /&lt;instance&gt;/&lt;package&gt;/code/..., from the package of its instance.
   */
  static ReferenceSearchResult searchReferences(IntegrateInstanceManager instanceManager, IPath servicePath) {
    return instanceManager.getApi(CoderResourceUtil.getInstanceName(servicePath), ServiceApi.class)
        .searchReferences(CoderResourceUtil.getIntegratePackageName(servicePath), serviceQualifiedName(servicePath));
  }

  /**
   * The name endpoints give for the service of the file: "gloop:&lt;name&gt;", "flux:&lt;name&gt;",
   * or the plain name of a Groovy service.
   */
  static String serviceQualifiedName(IPath servicePath) {
    String name = CoderResourceUtil.getNamespace(servicePath);
    ServiceGroup.Type type = null;
    // The type comes from the extension alone. ".gloop" gives GLOOP and ".flux" gives FLUX.
    // Anything else, ".groovy" included, leaves the type null, which marks a Groovy service as in
    // the service picker.
    if ("gloop".equals(servicePath.getFileExtension())) {
      type = ServiceGroup.Type.GLOOP;
    } else if ("flux".equals(servicePath.getFileExtension())) {
      type = ServiceGroup.Type.FLUX;
    }
    // The Service is built only to borrow its qualifiedName, so the name matches the one endpoints
    // give. The namespace serves as both name and group name.
    return Service.builder().type(type).name(name).groupName(name).build().qualifiedName();
  }
}
