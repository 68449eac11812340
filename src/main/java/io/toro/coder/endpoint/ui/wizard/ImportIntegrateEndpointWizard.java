/*
 * Builds a one-page wizard that imports an endpoint file into an Integrate package. init takes a
 * preselected instance and package name from the first selected element, gathers candidate
 * packages from connected instances, and builds the page. addPages adds that page, so init must
 * run first. performFinish passes the page's instance name, package name and selected file to the
 * package manager's importEndpoint.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.wizard.AbstractCoderWizard;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class ImportIntegrateEndpointWizard extends AbstractCoderWizard {

    private ImportIntegrateEndpointWizardPage page;

    public ImportIntegrateEndpointWizard() {
        super("Import Integrate Endpoint",
                CoderUIPlugin.getImageDescriptor(Images.ENDPOINT_WIZARD));
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        String instanceName = null;
        String packageName = null;
        // For an endpoint list, the package name is the name of its package resource and the
        // instance name is derived from that resource's full path.
        if (selection.getFirstElement() instanceof EndpointList) {
            EndpointList endpointList = (EndpointList) selection
                    .getFirstElement();
            IResource integratePackage = endpointList.getPackageResource();
            packageName = integratePackage.getName();
            instanceName = CoderResourceUtil
                    .getInstanceName(integratePackage.getFullPath());
        } else if (selection.getFirstElement() instanceof IResource) {
            IResource resource = (IResource) selection.getFirstElement();
            if (!CoderResourceUtil.isIntegrateCorePackage(resource)) {
                IPath resourcePath = resource.getFullPath();
                packageName = CoderResourceUtil
                        .getIntegratePackageName(resourcePath);
                instanceName = CoderResourceUtil.getInstanceName(resourcePath);
            }
        }
        List<IntegrateInstance> integrateInstances = getIntegrateInstanceStore()
                .getInstances().stream().filter(IntegrateInstance::isConnected)
                .collect(Collectors.toList());
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // Same filter as the export wizard: connected instances only, Integrate packages only,
        // core package excluded.
        List<IResource> packages = integrateInstances.stream()
                .flatMap(instance -> Stream
                        .of(getPackageResources(workspaceRoot,
                                instance.getName()))
                        .filter(resource -> !CoderResourceUtil
                                .isIntegrateCorePackage(resource)
                                && CoderResourceUtil
                                        .isIntegratePackage(resource)))
                .collect(Collectors.toList());
        page = new ImportIntegrateEndpointWizardPage(packages, instanceName,
                packageName);
    }

    /**
     * importEndpoint is called once, and true closes the wizard. Any exception from the call is
     * not caught here.
     */
    @Override
    public boolean performFinish() {
        packageManager.importEndpoint(page.getIntegrateInstanceName(),
                page.getPackageName(), page.getSelectedFile());
        return true;
    }

    @Override
    public void addPages() {
        addPage(page);
    }

    /**
     * Returns the members of the project named after the instance. A CoreException, thrown for
     * example when the project does not exist or is closed, yields an empty array instead.
     */
    private IResource[] getPackageResources(IWorkspaceRoot root,
                                            String instanceName) {
        try {
            return root.getProject(instanceName).members();
        } catch (CoreException e) {
            return new IResource[0];
        }
    }

}
