/*
 * Opens the endpoint editor when an endpoint is double-clicked in the navigator. Each selected
 * tree path is checked in turn. The first path whose root is an instance project and whose second
 * segment is a package supplies the editor input, and the instance is found by the project's full
 * path.
 */
package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.EndpointUIConstants;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditorInput;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.navigator.CoderNavigator;
import io.toro.coder.ui.navigator.CoderNavigatorDoubleClickListener;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;

public class OpenEndpointDoubleClickListener implements CoderNavigatorDoubleClickListener {

	@Override
	public void doubleClick(CoderNavigator navigator, ITreeSelection selection, Object object) {
		IntegrateInstanceStore instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
		if (object instanceof Endpoint) {
			for (TreePath treePath : selection.getPaths()) {
				IResource integrateProject = (IResource) treePath.getFirstSegment();
				IResource integratePackage = (IResource) treePath.getSegment(1);
				if (CoderResourceUtil.isIntegrateInstanceProject(integrateProject) && CoderResourceUtil.isIntegratePackage(integratePackage)) {
					instanceStore.getInstanceByLocation(integrateProject.getFullPath().toString()).ifPresent(integrateInstance -> {
						WorkbenchUtil.openEditor(new IntegrateEndpointEditorInput((Endpoint) object, integrateInstance, integratePackage.getName()),
								EndpointUIConstants.ID_INTEGRATE_ENDPOINT_EDITOR);
					});
					// The loop stops at the first matching path even when no instance matches its
					// location, so at most one editor opens per double-click.
					break;
				}
			}
		}
	}
}
