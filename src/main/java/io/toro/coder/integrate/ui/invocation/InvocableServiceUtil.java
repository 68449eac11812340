package io.toro.coder.integrate.ui.invocation;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceApi;
import io.toro.martini.ipackage.PackageApi;

import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the services of an instance in the workbench.
 */
public final class InvocableServiceUtil {

  private InvocableServiceUtil() {
  }

  /**
   * Opens the file of the service, found by its qualified name in the instance's packages, in the
   * text editor. The file is code/&lt;name as a path&gt;.&lt;gloop|flux|groovy&gt; in the package
   * folder /&lt;instance&gt;/&lt;package&gt; of the workspace. Tells the user when no package has
   * the service.
   */
  public static void openServiceEditor(String instanceName, String service) {
    // Must run on the UI thread, since it looks up the active window and opens dialogs.
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
    // Throws IllegalStateException, before any dialog, when the instance is not connected.
    ServiceApi serviceApi = instanceManager.getApi(instanceName, ServiceApi.class);
    // Packages are searched in the server's order; the first package that has a service of that
    // qualified name wins.
    for (String packageName : instanceManager.getApi(instanceName, PackageApi.class).getPackageNames()) {
      for (Service candidate : serviceApi.getServices(packageName)) {
        if (candidate.qualifiedName().equals(service)) {
          open(window, instanceName, packageName, candidate);
          return;
        }
      }
    }
    MessageDialog.openInformation(window.getShell(), "Open Service",
        "The service '" + service + "' is not in any package of '" + instanceName + "'.");
  }

  private static void open(IWorkbenchWindow window, String instanceName, String packageName, Service service) {
    // A service without a type opens as groovy. Otherwise the type's constant name is lowercased
    // with Locale.ROOT, so the extension does not depend on the default locale.
    String extension = service.type() == null ? "groovy" : service.type().name().toLowerCase(Locale.ROOT);
    // Built from the name, with dots as folders: "a.b.C" gives code/a/b/C.<extension>.
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject(instanceName).getFolder(packageName)
        .getFile("code/" + service.name().replace('.', '/') + "." + extension);
    try {
      // The server may have written the file since the workspace last looked.
      file.refreshLocal(IResource.DEPTH_ZERO, null);
      IDE.openEditor(window.getActivePage(), file, EditorsUI.DEFAULT_TEXT_EDITOR_ID);
    } catch (CoreException e) {
      // Failures are shown to the user, not thrown.
      ErrorDialog.openError(window.getShell(), "Open Service", null, e.getStatus());
    }
  }
}
