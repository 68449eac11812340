/*
 * Command handler that exposes a selected service file as an endpoint. From the first selected
 * file it derives a namespace and a package name. If an API factory is found for the file's path,
 * it asks the endpoint API which endpoint types support that service, then opens
 * NewIntegrateEndpointWizard limited to those types. When no factory matches, nothing is shown.
 * When no type is supported, only an information dialog appears.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.AbstractCoderJob;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceGroup;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExposeServiceAsEndpointHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection structuredSelection = HandlerUtil
				.getCurrentStructuredSelection(event);
		Shell shell = HandlerUtil.getActiveShell(event);
		// The first selected element is cast to IFile, so the command expects a file selection.
		IFile file = (IFile) structuredSelection.getFirstElement();
		IPath filePath = file.getFullPath();
		String fileExtension = file.getFileExtension();
		String namespace = CoderResourceUtil.getNamespace(filePath);
		String packageName = CoderResourceUtil.getIntegratePackageName(filePath);

		IntegrateInstanceManager instanceManager = CoderServiceUtil
				.getBundleService(IntegrateInstanceManager.class);
		instanceManager.getApiFactoryFromPath(filePath.toString())
				.ifPresent(apiFactory -> {
					// Only "gloop" and "flux" extensions set a type and a name. Any other
					// extension builds the service with both left null.
					ServiceGroup.Type type = null;
					String name = null;
					if ("gloop".equals(fileExtension)) {
						type = ServiceGroup.Type.GLOOP;
						name = namespace;
					} else if ("flux".equals(fileExtension)) {
						type = ServiceGroup.Type.FLUX;
						name = namespace;
					}
					Service service = Service.builder().type(type).name(name)
							.groupName(namespace).build();
					// Insertion order is kept, and this set is read directly after runUIJob
					// returns.
					Set<Endpoint.Type> supportedTypes = new LinkedHashSet<Endpoint.Type>();
					CoderUIJobRunner.getInstance().runUIJob("Computing supported endpoints", shell, AbstractCoderJob
							.createSimpleJob((progressMonitor) -> supportedTypes
									.addAll(apiFactory.getEndpointApi()
											.supportedEndpoints(packageName,
													service))),
							true);
					NewIntegrateEndpointWizard wizard = new NewIntegrateEndpointWizard();
					// EnumSet.copyOf throws on an empty collection, hence this guard. When the set
					// is empty the user is told, and no wizard opens.
					if (!supportedTypes.isEmpty()) {
						wizard.setServiceQualifiedName(service.qualifiedName());
						wizard.setSupportedEndpointTypes(
								EnumSet.copyOf(supportedTypes));
					} else {
						MessageDialog.openInformation(shell, "Not Supported",
								"There are no supported endpoint types for this service");
						return;
					}
					
					// The wizard gets the original selection before the dialog opens it.
					wizard.init(PlatformUI.getWorkbench(), structuredSelection);
					WizardDialog dialog = new WizardDialog(shell, wizard);
					dialog.open();
				});

		// The handler returns no result value.
		return null;
	}

}
