/*
 * Builds the hover tooltip for an endpoint in the navigator as a two-column grid with labelled
 * status, type, service, run-as and track rows. When the endpoint is in an error state, it adds a
 * read-only text area and a button that copies whatever that area holds. FetchEndpointErrorLogJob
 * fills the area: it blocks on the instance's asynchronous log call, then hands the text back to
 * the UI thread, which sets it only if the tooltip is still open.
 */
package io.toro.coder.endpoint.ui.navigator;

import com.google.common.base.Strings;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.job.CoderJobRunner;
import io.toro.coder.job.FutureCoderJob;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.ui.util.ClipboardUtil;
import io.toro.martini.MartiniApiFactory;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointToolTipViewer implements ToolTipViewer {

	private static final Logger logger = LoggerFactory.getLogger(EndpointToolTipViewer.class);

	/**
	 * This overload builds nothing; the TreePath overload creates the content, because it needs
	 * the path to find the owning project.
	 */
	@Override
	public Composite createToolTipContentArea(Object element, Composite parentControl) {
		return null;
	}

	@Override
	public Composite createToolTipContentArea(Object element, TreePath treePath, Composite parentControl) {
		Composite parentComposite = new Composite(parentControl, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(4, 4).numColumns(2).applyTo(parentComposite);
		Endpoint endpoint = (Endpoint) element;

		// Status
		CLabel statusLbl = new CLabel(parentComposite, SWT.NONE);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(statusLbl);
		// The status is lower-cased, split on underscores, rejoined with spaces and capitalised,
		// so a status printed as STARTED_WITH_ERROR reads as Started with error.
		statusLbl.setText("Status: " + StringUtils.capitalize(String.join(" ", endpoint.status().toString().toLowerCase().split("_"))));
		statusLbl.setImage(CoderUIPlugin.getImage(Images.ENDPOINT));

		// Type
		CLabel typeLbl = new CLabel(parentComposite, SWT.NONE);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(typeLbl);
		typeLbl.setText("Type: " + endpoint.type().getKey());
		// The image key is the lower-cased type text plus _endpoint, so it relies on an image
		// registered under that key.
		typeLbl.setImage(CoderUIPlugin.getImage(endpoint.type().toString().toLowerCase() + "_endpoint"));

		// Service
		CLabel serviceLbl = new CLabel(parentComposite, SWT.NONE);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(serviceLbl);
		serviceLbl.setText("Service: " + endpoint.service());
		// The service name's prefix chooses the icon; anything not starting with gloop or flux
		// gets the Groovy icon.
		if (endpoint.service().startsWith("gloop")) {
			serviceLbl.setImage(CoderUIPlugin.getImage(Images.GLOOP));
		} else if (endpoint.service().startsWith("flux")) {
			serviceLbl.setImage(CoderUIPlugin.getImage(Images.FLUX));
		} else {
			serviceLbl.setImage(CoderUIPlugin.getImage(Images.GROOVY));
		}

		// Run As
		CLabel runAsLbl = new CLabel(parentComposite, SWT.NONE);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(runAsLbl);
		runAsLbl.setText("Run As: " + (Strings.isNullOrEmpty(endpoint.runAs()) ? "Anonymous" : endpoint.runAs()));
		runAsLbl.setImage(CoderUIPlugin.getImage(Images.USER_ACTIVE_AVATAR));

		// Track
		CLabel trackLbl = new CLabel(parentComposite, SWT.NONE);
		GridDataFactory.swtDefaults().span(2, 1).applyTo(trackLbl);
		trackLbl.setText("Track: " + endpoint.track());
		trackLbl.setImage(CoderUIPlugin.getImage(Images.TRACKER));

		// Error Log, only displayed if there are errors
		if (endpoint.status() == Endpoint.Status.ERROR || endpoint.status() == Endpoint.Status.STARTED_WITH_ERROR) {
			CLabel errorLbl = new CLabel(parentComposite, SWT.NONE);
			GridDataFactory.swtDefaults().applyTo(errorLbl);
			errorLbl.setText("Error:");
			errorLbl.setImage(CoderUIPlugin.getImage(Images.WARNING));

			Text errorText = new Text(parentComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
			errorText.setFont(JFaceResources.getTextFont());
			errorText.setEditable(false);
			// The text area spans three rows with a 300 by 300 size hint, and V_SCROLL lets longer
			// logs scroll inside it.
			GridDataFactory.swtDefaults().span(1, 3).hint(300, 300).applyTo(errorText);
			// Placeholder shown until the job's result replaces it.
			errorText.setText("Loading...");

			// The instance is looked up by the name of the project at the root of the tree path.
			// If the root is not a project, or no instance has that name, no job runs and
			// Loading... stays.
			Object integrateProject = treePath.getFirstSegment();
			if (integrateProject instanceof IProject) {
				IntegrateInstanceStore instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
				instanceStore.getInstanceByName(((IProject) integrateProject).getName()).ifPresent(integrateInstance -> {
					FetchEndpointErrorLogJob job = new FetchEndpointErrorLogJob(integrateInstance, endpoint, errorText);
					// Closing the tooltip disposes the text area, which marks the job canceled.
					errorText.addDisposeListener(e -> {
						job.setCanceled(true);
					});
					CoderJobRunner.getInstance().runJob("Fetching Endpoint Error Logs", job);

				});
			}

			ButtonBuilder.newButton(parentComposite, "Copy to Clipboard").selectionListener(SelectionListener.widgetSelectedAdapter(e -> {
				// An SWT Clipboard holds native resources, so it is disposed right after the copy.
				Clipboard clipboard = new Clipboard(parentControl.getDisplay());
				ClipboardUtil.setContents(clipboard, Collections.singletonList(errorText.getText()), Collections.singletonList(TextTransfer.getInstance()));
				clipboard.dispose();
			})).layoutData(GridDataFactory.swtDefaults().align(SWT.LEFT, SWT.TOP).create());
		}

		return parentComposite;
	}

	@Override
	public boolean hasToolTip(Object element) {
		return element instanceof Endpoint;
	}

	/**
	 * Job that fetches the endpoint's logs through the instance's endpoint API and returns them as
	 * one string.
	 */
	private class FetchEndpointErrorLogJob extends FutureCoderJob<String> {

		private IntegrateInstance integrateInstance;
		private Endpoint endpoint;
		private Text errorText;

		public FetchEndpointErrorLogJob(IntegrateInstance integrateInstance, Endpoint endpoint, Text errorText) {
			this.integrateInstance = integrateInstance;
			this.endpoint = endpoint;
			this.errorText = errorText;
		}

		@Override
		public String executeJob(IProgressMonitor monitor) throws Exception {
			IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
			// If no API factory exists for the instance, the job returns an empty string rather
			// than failing.
			Optional<EndpointApi> endpointApi = instanceManager.getApiFactory(integrateInstance).map(MartiniApiFactory::getEndpointApi);
			if (endpointApi.isPresent()) {
				// Get the error log
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				CompletableFuture<Void> future = endpointApi.get().writeEndpointLogsAsync(endpoint.packageName(), endpoint.name(), outputStream);
				// The future is handed to the job before blocking on it; get waits until the whole
				// log has been written into the buffer.
				setFuture(future);
				future.get();

				// The bytes are decoded with the platform default charset.
				return new String(outputStream.toByteArray());
			} else {
				return "";
			}
		}

		@Override
		public void jobCompleted(IProgressMonitor monitor, String errorLog) {
			super.jobCompleted(monitor, errorLog);
			// SWT widgets may only be touched on the display thread, hence syncExec. The disposed
			// check covers a tooltip that closed while the job was running.
			errorText.getDisplay().syncExec(() -> {
				if (!errorText.isDisposed()) {
					errorText.setText(errorLog);
				}
			});
		}

		@Override
		public String handleException(IProgressMonitor monitor, Throwable exception) {
			// Failures are logged, and a short message is returned in place of the log text.
			logger.error("Failed to fetch endpoint error logs", exception);
			return "Could not fetch endpoint error logs";
		}
	}
}
