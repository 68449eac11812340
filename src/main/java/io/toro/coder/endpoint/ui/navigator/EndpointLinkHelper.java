/*
 * Links the navigator and endpoint editors both ways. findSelection turns an open endpoint
 * editor's input into a tree path, so the navigator can reveal the endpoint. activateEditor goes
 * the other way: it rebuilds an editor input from the selected endpoint's tree path and brings an
 * already open editor for that input to the front. It never opens a new editor.
 */
package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditorInput;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.navigator.NavigatorUtil;
import io.toro.martini.endpoint.Endpoint;

import java.util.Optional;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.ILinkHelper;

public class EndpointLinkHelper implements ILinkHelper {

	/**
	 * Gates activateEditor; while this is false, which is its initial value, selecting an endpoint
	 * brings no editor forward.
	 */
	private boolean activateEditorEnabled = false;

	@Override
	public IStructuredSelection findSelection(IEditorInput input) {
		// Only endpoint editor inputs map to a tree element; any other input, a missing package
		// folder or a null endpoint gives an empty selection.
		Object element = null;
		if (input instanceof IntegrateEndpointEditorInput) {
			element = getSelectionElement((IntegrateEndpointEditorInput) input);
		}

		if (element != null)
			return new StructuredSelection(element);
		else
			return StructuredSelection.EMPTY;
	}

	@Override
	public void activateEditor(IWorkbenchPage page, IStructuredSelection selection) {
		if (activateEditorEnabled && selection != null && !selection.isEmpty()) {
			Object element = selection.getFirstElement();
			IEditorInput editorInput = null;

			if (element instanceof Endpoint) {
				editorInput = getEditorInput((Endpoint) element, selection);
			}

			if (editorInput != null) {
				IEditorPart editor = page.findEditor(editorInput);
				if (editor != null) {
					page.bringToTop(editor);
				}
			}
		}
	}

	/**
	 * The path follows the navigator's nesting: the package folder's parent, the folder, an
	 * EndpointList node for that folder, then the endpoint. EndpointList's equals and hashCode use
	 * only the package resource, so the new node compares equal to any other EndpointList built
	 * for the same folder.
	 */
	private Object getSelectionElement(IntegrateEndpointEditorInput endpointEditorInput) {
		Endpoint endpoint = endpointEditorInput.getEndpoint();
		Optional<IFolder> optionalPackageResource = CoderResourceUtil
				.findIntegratePackageResource(endpointEditorInput.getIntegrateInstance().getName(), endpointEditorInput.getPackageName());
		if (optionalPackageResource.isPresent()) {
			IResource packageResource = optionalPackageResource.get();
			IntegratePackageManager packageManager = CoderServiceUtil
					.getBundleService(IntegratePackageManager.class);
			if (endpoint != null)
				return new TreePath(new Object[] { packageResource.getParent(), packageResource, new EndpointList(packageManager, packageResource), endpoint });

		}
		return null;
	}

	private IEditorInput getEditorInput(Endpoint endpoint, IStructuredSelection selection) {
		if (selection instanceof ITreeSelection) {
			ITreeSelection treeSelection = (ITreeSelection) selection;
			// Project and package are read from the selection's tree path; if either can't be
			// found, no input is built and activateEditor does nothing.
			IProject project = NavigatorUtil.getProject(treeSelection, endpoint);
			IResource packageResource = NavigatorUtil.getPackage(treeSelection, endpoint);
			if (project == null || packageResource == null)
				return null;
			return new IntegrateEndpointEditorInput(endpoint, new IntegrateInstance(project.getName(), ""), packageResource.getName());
		} else
			return null;
	}

}
