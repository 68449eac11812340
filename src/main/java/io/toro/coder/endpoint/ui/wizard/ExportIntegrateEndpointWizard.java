/*
 * Builds a one-page wizard that exports an endpoint of an Integrate package to a directory. init
 * gathers candidate packages from connected instances and reads any preselected endpoint list and
 * endpoint from the tree selection path, then creates the page. addPages only adds that page, so
 * init must run first or a null page is added. performFinish reads the instance name, package
 * name, endpoint and destination from the page and hands them to the package manager's
 * exportEndpoint.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.wizard.AbstractCoderWizard;
import io.toro.martini.endpoint.Endpoint;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IWorkbench;

public class ExportIntegrateEndpointWizard extends AbstractCoderWizard {

    private ExportIntegrateEndpointWizardPage page;

    public ExportIntegrateEndpointWizard() {
        super("Export Integrate Endpoint",
                CoderUIPlugin.getImageDescriptor(Images.ENDPOINT_WIZARD));
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // Only connected instances contribute packages to the combo.
        List<IntegrateInstance> integrateInstances = getIntegrateInstanceStore()
                .getInstances().stream().filter(IntegrateInstance::isConnected)
                .collect(Collectors.toList());
        // Each instance's workspace project is scanned, keeping Integrate packages but leaving out
        // the core package. A project whose members cannot be read adds nothing.
        List<IResource> packages = integrateInstances.stream()
                .flatMap(instance -> Stream
                        .of(getPackageResources(workspaceRoot,
                                instance.getName()))
                        .filter(resource -> !CoderResourceUtil
                                .isIntegrateCorePackage(resource)
                                && CoderResourceUtil
                                        .isIntegratePackage(resource)))
                .collect(Collectors.toList());
        Endpoint endpoint = null;
        EndpointList endpointList = null;
        if (selection instanceof ITreeSelection) {
            ITreeSelection treeSelection = (ITreeSelection) selection;
            if (treeSelection.getPaths().length > 0) {
                TreePath treePath = treeSelection.getPaths()[0];
                // The tree path is read by position: segment index 2 must be an EndpointList and
                // index 3 an Endpoint. A three-segment path pre-fills only the list, and a
                // four-segment path can pre-fill both. Any other selection leaves both null, so
                // the page falls back to the first candidate package.
                if (treePath.getSegmentCount() > 2
                        && treePath.getSegment(2) instanceof EndpointList) {
                    endpointList = (EndpointList) treePath.getSegment(2);
                }
                if (treePath.getSegmentCount() > 3
                        && treePath.getSegment(3) instanceof Endpoint) {
                    endpoint = (Endpoint) treePath.getSegment(3);
                }
            }
        }
        page = new ExportIntegrateEndpointWizardPage(packageManager, packages,
                endpointList, endpoint);
    }

    @Override
    public boolean performFinish() {
        // The destination text is wrapped in a File as it stands. The package name comes from the
        // page's chosen package resource.
        packageManager.exportEndpoint(page.getIntegrateInstanceName(),
                page.getPackageName(), page.getEndpoint(),
                new File(page.getDestinationDirectory()));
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
