/*
 * Builds a wizard page that collects a package, an endpoint type and a name for a new endpoint,
 * and keeps an error message current while they change. The package choices are the top-level
 * members of the workspace project named after each connected instance, filtered to non-core
 * packages. Picking a package also sets the instance that the getters and the duplicate-name check
 * use. Each edit to the name validates at once and again through a delayed UI job. Up and Down
 * keys in the name field cycle the type, or with the platform modifier the package. setShowPackage
 * and setDefaultEndpointName only take effect if called before createPage.
 */
package io.toro.coder.endpoint.ui.wizard;

import com.google.common.base.Strings;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.control.UpDownText;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.martini.endpoint.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class NewIntegrateEndpointWizardPage extends AbstractCoderWizardPage {
	/**
	 * KeyStroke formats the MOD1 modifier in the platform's own form, so the hint names the same
	 * key that the Up and Down listeners test for.
	 */
	private static final String TOOLTIP = new StringBuilder("Pressing Up or Down arrows while editing the name changes the type, if ")
	        .append(KeyStroke.getInstance(0, SWT.MOD1).format()).append(" is pressed it changes the package").toString();
	private ComboViewer endpointTypeComboViewer;
	private ComboViewer packageComboViewer;
	private Text endpointNameText;
	private String defaultPackageName;
	private String defaultInstanceName;
	private ValidateEndpointNameJob validateEndpointNameJob;
	private IntegrateInstance integrateInstance;
	private IntegratePackageManager packageManager;
	private EnumSet<Endpoint.Type> endpointTypes;
	/**
	 * When false, the package row is excluded from the layout but is still filled and selected, so
	 * getPackageName and the instance keep working.
	 */
	private boolean showPackage = true;
	private String defaultEndpointName = "";

	public NewIntegrateEndpointWizardPage(String defaultPackageName, String defaultInstanceName, EnumSet<Endpoint.Type> endpointTypes) {
	    super("Integrate Endpoint Wizard Page", "Integrate Endpoint", "Create an endpoint");
	    this.defaultPackageName = defaultPackageName;
	    this.defaultInstanceName = defaultInstanceName;
	    this.endpointTypes = endpointTypes;
	}
	
	@Override
	protected Composite createPage(Composite composite) {
		// Looked up here rather than in the constructor, and used later by
		// isEndpointNameAlreadyExist.
		packageManager = getCoderWizard().getService(IntegratePackageManager.class);
		
		Composite parent = CompositeBuilder.newComposite(composite)
				.layout(GridLayoutFactory.swtDefaults().numColumns(3).create())
				.build();
		
		Label packageLabel = LabelBuilder.newLabel(parent, "Package: ")
				.layoutData(GridDataFactory.swtDefaults().create())
				.build();
		packageComboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		packageComboViewer.setContentProvider(new ArrayContentProvider());
		packageComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Shows the full workspace path, such as "/instance/package", so packages with
				// equal names in different instances stay apart.
				if (element instanceof IResource) {
					IResource packageResource = (IResource) element;
					return packageResource.getFullPath().toString();
				}
				return null;
			}
		});
		GridDataFactory.swtDefaults()
			.grab(true, false)
			.span(2, 1)
			.align(SWT.FILL, SWT.CENTER)
			.applyTo(packageComboViewer.getCombo());
		if (!showPackage) {
			GridUtil.exclude(packageLabel);
			GridUtil.exclude(packageComboViewer.getControl());
		}
		
		
		// Only connected instances contribute packages.
		List<IntegrateInstance> integrateInstances = getCoderWizard().getIntegrateInstanceStore()
				.getInstances().stream()
				.filter(IntegrateInstance::isConnected)
				.collect(Collectors.toList());
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		
		// Each instance's project members are kept only if they are packages and not core
		// packages, in instance order and then member order, and this list also drives the key
		// cycling below.
		List<IResource> packages = integrateInstances.stream()
				.flatMap(instance -> Stream.of(getPackageResources(workspaceRoot, instance.getName()))
						.filter(resource -> !CoderResourceUtil.isIntegrateCorePackage(resource) && CoderResourceUtil.isIntegratePackage(resource)))
				.collect(Collectors.toList());
		
		packageComboViewer.setInput(packages);
		// Maps the picked package back to its instance by its full path, so the instance always
		// follows the package selection.
		packageComboViewer.getCombo().addSelectionListener((ISelectionListener) listener -> {
            IResource resource = (IResource) packageComboViewer.getStructuredSelection().getFirstElement();
            integrateInstance = getCoderWizard().getIntegrateInstanceStore().getInstanceByLocation(resource.getFullPath().toString()).get();
            validateEndpointWizard();
        });

        // A preset that is not one of the offered packages, such as a file beside them, selects as no preset does.
        IResource defaultPackage = defaultPackageName == null ? null : workspaceRoot.findMember(new Path(defaultInstanceName).append(defaultPackageName));
        if (packages.contains(defaultPackage)) {
            //set package selection
            packageComboViewer
                    .setSelection(new StructuredSelection(defaultPackage));
            // The preset package sits under the project named by defaultInstanceName, so that
            // instance is looked up by name.
            integrateInstance = getCoderWizard().getIntegrateInstanceStore().getInstanceByName(defaultInstanceName).get();
        } else if (packageComboViewer.getCombo().getItemCount() > 0) {
            //select first package, of the default instance when it has one
            packageComboViewer.getCombo().select(packages.stream().filter(resource -> resource.getFullPath().segment(0).equals(defaultInstanceName))
                    .findFirst().map(packages::indexOf).orElse(0));
            // Combo.select fires no selection event, so the instance is set here by hand, as the
            // listener would.
            IResource resource = (IResource) packageComboViewer.getStructuredSelection().getFirstElement();
            integrateInstance = getCoderWizard().getIntegrateInstanceStore()
                    .getInstanceByLocation(resource.getFullPath().toString()).get();
        }

		// The plain "Type: " label is used only when the offered set is every type except ANY and
		// UNRECOGNIZED.
		LabelBuilder.newLabel(parent,
				EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED)).equals(endpointTypes) ? "Type: " : "Supported Type: ");
		endpointTypeComboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		endpointTypeComboViewer.setContentProvider(new ArrayContentProvider());
		endpointTypeComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Endpoint.Type) {
					Endpoint.Type type = (Endpoint.Type) element;
					// A name such as RSS_FEED becomes "rss feed", then "Rss Feed", then "RSS
					// Feed"; only the first matching abbreviation in the else-if chain is
					// replaced.
					String value = type.name().toLowerCase();
					value = WordUtils.capitalize(value.replace("_", " "));
					if (value.contains("Rss")) {
						value = value.replaceAll("Rss", "RSS");
					} else if (value.contains("Ftp")) {
						value = value.replaceAll("Ftp", "FTP");
					} else if (value.contains("Url")) {
						value = value.replaceAll("Url", "REST");
					}
					return value;
				}
				return null;
			}
		});
		endpointTypeComboViewer.setInput(endpointTypes);
		GridDataFactory.swtDefaults()
			.grab(true, false)
			.span(2, 1)
			.align(SWT.FILL, SWT.CENTER)
			.applyTo(endpointTypeComboViewer.getCombo());
		// EnumSet iterates in declaration order, so the first declared offered type is
		// preselected.
		if (!endpointTypes.isEmpty()) {
			endpointTypeComboViewer.setSelection(new StructuredSelection(endpointTypes.iterator().next()));
		}

        UpDownText upDownNameText = new UpDownText(parent, "Name:", TOOLTIP, true);
        endpointNameText = (Text) upDownNameText.getControl();
        endpointNameText.setText(defaultEndpointName);
        upDownNameText.addUpListener(e -> {
            // MOD1 is Ctrl, or Command on Mac, matching the tooltip.
            if ((e.stateMask & SWT.MOD1) != 0) {
                Object selection = packageComboViewer.getStructuredSelection().getFirstElement();
                int index = packages.indexOf(selection);
                // Ctrl/Cmd+Up steps to the previous package and wraps to the last one. If nothing
                // is selected, indexOf returns -1, so the result is also the last package. An
                // empty package list makes get(size - 1) throw. The combo's listener is notified as
                // for a pick, so the instance and the validation follow.
                packageComboViewer.setSelection(new StructuredSelection(--index < 0 ? packages.get(packages.size() - 1) : packages.get(index)));
                packageComboViewer.getCombo().notifyListeners(SWT.Selection, null);
            } else {
                Object selection = endpointTypeComboViewer.getStructuredSelection().getFirstElement();
                // The types are copied to a list in declaration order so they can be indexed; a
                // type change needs no revalidation, so no listeners are notified.
                List<Endpoint.Type> types = new ArrayList<>(endpointTypes);
                int index = types.indexOf(selection);
                endpointTypeComboViewer.setSelection(new StructuredSelection(--index < 0 ? types.get(types.size() - 1) : types.get(index)));
            }

        });
        upDownNameText.addDownListener(e -> {
            if ((e.stateMask & SWT.MOD1) != 0) {
                Object selection = packageComboViewer.getStructuredSelection().getFirstElement();
                int index = packages.indexOf(selection);
                // Steps to the next package and wraps to the first; with nothing selected, indexOf
                // gives -1 and the step lands on index 0.
                packageComboViewer.setSelection(new StructuredSelection(++index >= packages.size() ? packages.get(0) : packages.get(index)));
                packageComboViewer.getCombo().notifyListeners(SWT.Selection, null);
            } else {
                Object selection = endpointTypeComboViewer.getStructuredSelection().getFirstElement();
                List<Endpoint.Type> types = new ArrayList<>(endpointTypes);
                int index = types.indexOf(selection);
                // Same forward step with wrap-around for types; with no selected type the first
                // type is chosen.
                endpointTypeComboViewer.setSelection(new StructuredSelection(++index >= types.size() ? types.get(0) : types.get(index)));
            }

        });
        // The immediate check updates the message on every keystroke, and the delayed job checks
        // again once typing pauses.
        endpointNameText.addModifyListener(listener -> {
            validateEndpointWizard();
            validateEndpointName();
        });

		// Runs once on open, so an empty default name shows "Enter an endpoint name" at once.
		validateEndpointWizard();
		return parent;
	}
	
	/**
	 * Set to <code>false</code> if the package field shall not be shown.
	 */
	public void setShowPackage(boolean showPackage) {
		this.showPackage = showPackage;
	}
	
	/**
	 * The name the page starts with; like setShowPackage, it must be called before createPage.
	 */
	public void setDefaultEndpointName(String defaultEndpointName) {
		this.defaultEndpointName = defaultEndpointName;
	}
	
	public String getEndpointName() {
		// Trimmed, so a name of only spaces counts as empty and outer spaces never reach the
		// length or duplicate checks.
		return endpointNameText.getText().trim();
	}
	
	public Endpoint.Type getEndpointType() {
		return (Endpoint.Type) endpointTypeComboViewer.getStructuredSelection().getFirstElement();
	}
	
	public IntegrateInstance getSelectedIntegrateInstance() {
		return integrateInstance;
	}
	
	public String getPackageName() {
		// Returns only the last path segment, the package name, while the combo shows the full
		// path; null when nothing is selected.
		if (packageComboViewer.getStructuredSelection().getFirstElement() != null) {
			return ((IResource)packageComboViewer.getStructuredSelection().getFirstElement()).getName();
		}
		return null;
	}
	
	@Override
	protected void setFocus() {
		endpointNameText.setFocus();
	}
	
	private void validateEndpointWizard() {
		// Checks run in order and only the first failing one sets the message, so the duplicate
		// check is reached only with a name of 1 to 50 characters and a selected package; 51
		// characters after trimming gives the length message.
		if (Strings.isNullOrEmpty(getEndpointName())) {
			updateErrorMessage("Enter an endpoint name");
		} else if (getEndpointName().length() > 50) {
			updateErrorMessage("Endpoint name length must be between 1 to 50");
		} else if (packageComboViewer.getStructuredSelection().getFirstElement() == null) {
		    updateErrorMessage("Choose an Integrate package");
		} else if (isEndpointNameAlreadyExist(integrateInstance.getName(), getPackageName(), getEndpointName())) {
		    updateErrorMessage(new StringBuilder("Endpoint with name '").append(getEndpointName()).append("' already exists").toString());
		} else {
		    updateErrorMessage(null);
		}
	}
	
	/**
	 * A package the manager does not know gives an empty list and so false; the match is an exact,
	 * case-sensitive equals on the endpoint names.
	 */
	private boolean isEndpointNameAlreadyExist(String integrateInstanceName, String packageName, String endpointName) {
		List<Endpoint> endpoints = Collections.emptyList();
		Optional<io.toro.martini.ipackage.Package> pkg = packageManager.getPackage(integrateInstanceName, packageName);
		if (pkg.isPresent()) {
			endpoints = new ArrayList<>(pkg.get().endpoints());
		}
		
		return endpoints.stream().anyMatch(endpoint -> endpointName.equals(endpoint.name()));
	}
	
	private void validateEndpointName() {
        // Cancelling the pending job before scheduling a new one means a burst of keystrokes leads
        // to one run, 300 ms after the last.
        if (validateEndpointNameJob != null) {
            validateEndpointNameJob.cancel();
        }

        validateEndpointNameJob = new ValidateEndpointNameJob();
        validateEndpointNameJob.schedule(300);
    }

	private class ValidateEndpointNameJob extends UIJob {
	    public ValidateEndpointNameJob() {
	        super("Validate endpoint name");
	        // A system job stays hidden from the progress views, and DECORATE gives it low
	        // priority.
	        setSystem(true);
	        setPriority(UIJob.DECORATE);
	    }

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// The repeat check runs only when an instance, a package and a name are all present.
			if (integrateInstance != null && 
					!Strings.isNullOrEmpty(getPackageName()) && 
					!Strings.isNullOrEmpty(getEndpointName())) {
				validateEndpointWizard();
			}
			return Status.OK_STATUS;
		}
	}
	
	private IResource[] getPackageResources(IWorkspaceRoot root, String instanceName) {
        try {
            // members() throws CoreException when the project is missing or closed, and that
            // instance then adds no packages instead of stopping the page.
            return root.getProject(instanceName).members();
        } catch (CoreException e) {
            return new IResource[0];
        }
    }
}
