/*
 * Runs the endpoint command chosen by a command parameter against each endpoint selected in a
 * tree. For every selected path shaped as an endpoint under an endpoint list, it reads the
 * instance and package names from that list and calls the package manager's async start, stop,
 * restart or delete, or opens the configuration editor. Stop, restart and delete ask for
 * confirmation first, once per endpoint, and deletion is refused for endpoints of the "core"
 * package.
 */
package io.toro.coder.endpoint.ui.operation;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.EndpointUIConstants;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditorInput;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class EndpointOperationHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
    Shell shell = HandlerUtil.getActiveShell(event);
    // A selection that is not a tree selection carries no paths, so the instance and package
    // cannot be found and the command does nothing.
    if (!(selection instanceof ITreeSelection)) {
      return null;
    }
    IntegratePackageManager packageManager = CoderServiceUtil.getBundleService(IntegratePackageManager.class);
    IntegrateInstanceStore instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
    ITreeSelection treeSelection = (ITreeSelection)selection;
    for (TreePath path : treeSelection.getPaths()) {
      // Only act on endpoint nodes whose third segment is the owning endpoint list
      if (path.getSegmentCount() == 4 &&
            path.getLastSegment() instanceof Endpoint &&
                path.getSegment(2) instanceof EndpointList) {
        Endpoint endpoint = (Endpoint)path.getLastSegment();
        EndpointList endpointList = (EndpointList)path.getSegment(2);
        String instanceName = endpointList.getIntegrateInstanceName();
        String packageName = endpointList.getPackageResource().getName();
        // The same parameter is read on each pass, so one operation applies to every selected
        // endpoint; its values are the constants of EndpointOperationTypeValues.
        String opType = event.getParameter(EndpointUIConstants.ID_COMMAND_PARAM_ENDPOINT_OP_TYPE);

        // Without the package manager service no operation runs, not even configure, which does
        // not use the manager.
        if (packageManager != null) {
          switch (opType) {
            case EndpointOperationTypeValues.START_ENDPOINT:
              packageManager.startEndpointAsync(instanceName, packageName, endpoint.name());
              break;
            case EndpointOperationTypeValues.STOP_ENDPOINT:
              if (MessageDialog.openConfirm(shell, "Stop Endpoint",
                  "Are you sure you want to stop Endpoint '" + endpoint.name() + "'?")) {
                packageManager.stopEndpointAsync(instanceName, packageName, endpoint.name());
              }
              break;
            case EndpointOperationTypeValues.RESTART_ENDPOINT:
              if (MessageDialog.openConfirm(shell, "Restart Endpoint",
                  "Are you sure you want to restart Endpoint '" + endpoint.name() + "'?")) {
                packageManager.restartEndpointAsync(instanceName, packageName, endpoint.name());
              }
              break;
            case EndpointOperationTypeValues.DELETE_ENDPOINT:
              // The check uses the endpoint's own package name, not the list's package name read
              // above; a core endpoint only gets the error dialog and no call reaches the manager.
              if ("core".equals(endpoint.packageName())) {
                MessageDialog.openError(HandlerUtil.getActiveShell(event), "Cannot Delete Core Endpoint",
                    "Core Endpoints cannot be deleted, only stopped.");
              } else {
                deleteEndpoint(event, packageManager, instanceName, packageName, endpoint.name());
              }
              break;
            case EndpointOperationTypeValues.CONFIGURE_ENDPOINT:
              // The editor opens only if the store holds an instance with the list's name;
              // otherwise this endpoint is passed over silently.
              instanceStore.getInstanceByName(instanceName)
                  .ifPresent(integrateInstance -> WorkbenchUtil.openEditor(
                      new IntegrateEndpointEditorInput(endpoint,
                          integrateInstance, packageName),
                      EndpointUIConstants.ID_INTEGRATE_ENDPOINT_EDITOR));
              break;
            // Unknown operation values are ignored.
            default:
              break;
          }
        }
      }
    }
    return null;
  }

  /**
   * Starts the async delete only when the user confirms; cancelling leaves the endpoint untouched.
   */
  private void deleteEndpoint(ExecutionEvent event, IntegratePackageManager packageManager, String instanceName,
      String packageName, String endpointName) {
    if (MessageDialog.openConfirm(HandlerUtil.getActiveShell(event), "Delete Endpoint",
        String.format("Are you sure you want to delete Endpoint '%s'?", endpointName))) {
      packageManager.deleteEndpointAsync(instanceName, packageName, endpointName);
    }
  }

}
