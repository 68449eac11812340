/*
 * Wizard page for choosing what to export: a read-only package combo, a non-editable endpoint name
 * field filled through a tree selection dialog, and a destination file browser. The constructor
 * picks the starting package, either from the given endpoint list or the first candidate, and
 * derives the instance name from it. createPage builds the controls and then selects that package.
 * This fires the combo listener, which rebuilds the endpoint list for the package and drops the
 * endpoint if it is not in it. Each edit runs validatePage, and the wizard reads the results
 * through the getters when it finishes.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.endpoint.ui.navigator.EndpointContentProvider;
import io.toro.coder.endpoint.ui.navigator.EndpointLabelProvider;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.martini.endpoint.Endpoint;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class ExportIntegrateEndpointWizardPage
        extends AbstractCoderWizardPage {

    /**
     * Passed to every EndpointList built when the package selection changes.
     */
    private IntegratePackageManager packageManager;

    /**
     * Candidate packages shown in the combo.
     */
    private List<IResource> packages;

    private Text endpointText;

    private ComboViewer packageViewer;

    private FileBrowseComposite destFileBrowser;

    /**
     * The endpoint to export. It may start null and is cleared when the chosen package does not
     * contain it.
     */
    private Endpoint endpoint;

    /**
     * Root for the endpoint selection dialog. It is replaced each time a package is picked.
     */
    private EndpointList endpointList;

    /**
     * The chosen package. It stays null when there is neither an endpoint list nor any candidate
     * package.
     */
    private IResource packageResource;

    /**
     * Instance name returned to the wizard. It is derived from the package path, or taken from the
     * endpoint list after a combo selection.
     */
    private String instanceName;

    public ExportIntegrateEndpointWizardPage(
            IntegratePackageManager packageManager, List<IResource> packages,
            EndpointList endpointList, Endpoint endpoint) {
        super("Export", "Export Integrate Endpoint",
                "Choose an Integrate Endpoint to be exported");
        this.packageManager = packageManager;
        this.packages = packages;
        this.endpointList = endpointList;
        this.endpoint = endpoint;
        // The argument's static type is EndpointList, so this calls the private overload that
        // picks the starting package. Fields are assigned first because that overload reads
        // packages.
        setPackages(endpointList);
    }

    @Override
    protected Composite createPage(final Composite parent) {
        Composite container = CompositeBuilder
                .newComposite(parent).build();
        // Three columns hold a label, a field and a Browse button. The combo and the file browser
        // span the last two columns.
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(container);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

        LabelBuilder.newLabel(container, SWT.NONE, "Integrate Package:").build();

        packageViewer = new ComboViewer(container, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().span(2, 1)
                .applyTo(packageViewer.getCombo());
        packageViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Shows each package as its full workspace path. Non-resources get no text.
        packageViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IResource) {
                    IResource packageResource = (IResource) element;
                    return packageResource.getFullPath().toString();
                }
                return null;
            }

        });
        packageViewer.setInput(packages);
        // On every package change: rebuild the endpoint list, drop an endpoint that does not
        // belong to the new package, take the instance name from the list, and revalidate.
        packageViewer.addSelectionChangedListener(
                selectionChangedListener -> {
                    packageResource = (IResource) packageViewer
                            .getStructuredSelection().getFirstElement();
                    endpointList = new EndpointList(packageManager,
                            packageResource);
                    if (!endpointList.getEndpoints().contains(endpoint)) {
                        // Clearing the text fires the field's modify listener, so validation runs
                        // before endpoint is set to null.
                        endpointText.setText("");
                        endpoint = null;
                    }
                    instanceName = endpointList.getIntegrateInstanceName();
                    validatePage();
                });

        LabelBuilder.newLabel(container, SWT.NONE, "Endpoint name:").build();
        // The field is not editable. Only selectIntegrateEndpoint and the package listener change
        // its text, and each change revalidates the page.
        endpointText = TextBuilder.newText(container)
                .text((endpoint == null ? "" : endpoint.name()))
                .editable(false)
                .modifyListener(modifyEvent -> {
                    validatePage();
                })
                .layoutData(GridDataFactory.swtDefaults()
                        .align(SWT.FILL, SWT.CENTER).grab(true, false)
                        .create())
                .build();
        ButtonBuilder.newButton(container, SWT.PUSH, "Browse...")
                .selectionListener((ISelectionListener) selectionEvent -> {
                            selectIntegrateEndpoint();
                        })
                .layoutData(GridDataFactory.swtDefaults().create()).build();

        LabelBuilder.newLabel(container, SWT.NONE, "Destination directory:")
                .layoutData(GridDataFactory.swtDefaults().create()).build();
        destFileBrowser = new FileBrowseComposite(container, SWT.NONE,
                SWT.SAVE, getShell());
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1)
                .applyTo(destFileBrowser);
        destFileBrowser.getTextControl().addModifyListener(
                modifyEvent -> validatePage());
        // The default file name is the endpoint name plus ".xml". For example, an endpoint named
        // "orders" gives "orders.xml".
        destFileBrowser.setDefaultFileName(
                endpoint == null ? ""
                        : String.format("%s.%s", endpoint.name(), "xml"));
        // The selection is set only after all three controls exist. The listener writes to
        // endpointText and validatePage reads every control, so an earlier call would reach null
        // fields.
        if (packageResource != null) {
            packageViewer
                    .setSelection(new StructuredSelection(packageResource));
        }
        // Validates once so that a page missing input shows its error straight away.
        validatePage();
        return container;
    }

    /**
     * Sets only the field. The name text and the default file name are not updated.
     */
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Returns the browser text exactly as typed or chosen.
     */
    public String getDestinationDirectory() {
        return destFileBrowser.getText();
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setIntegratePackageManager(
            IntegratePackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public String getIntegrateInstanceName() {
        return instanceName;
    }

    public void setPackages(List<IResource> packages) {
        this.packages = packages;
    }

    /**
     * Re-picks the starting package and instance name from the new list. The combo's current
     * selection is not changed.
     */
    public void setEndpointList(EndpointList endpointList) {
        this.endpointList = endpointList;
        setPackages(endpointList);
    }

    /**
     * Requires a package to have been chosen, because packageResource is dereferenced directly.
     */
    public String getPackageName() {
        return packageResource.getName();
    }

    /**
     * Picks the package with this priority: the endpoint list's package, then the first candidate,
     * otherwise whatever was already set. The instance name is recomputed only when a package is
     * known.
     */
    private void setPackages(EndpointList endpointList) {
        if (endpointList != null) {
            packageResource = endpointList.getPackageResource();
        } else if (packages != null && !packages.isEmpty()) {
            packageResource = packages.get(0);
        }
        if (packageResource != null) {
            instanceName = CoderResourceUtil
                    .getInstanceName(packageResource.getFullPath());
        }
    }

    /**
     * Opens a single-selection tree dialog rooted at the current endpoint list. Its validator
     * rejects an empty selection. On OK, the result becomes the endpoint and the name field and
     * default file name are updated. Cancel keeps the previous endpoint.
     */
    private void selectIntegrateEndpoint() {
        ILabelProvider labelProvider = new EndpointLabelProvider();
        ITreeContentProvider contentProvider = new EndpointContentProvider();
        ElementTreeSelectionDialog dlg = new ElementTreeSelectionDialog(
                getShell(), labelProvider, contentProvider);
        dlg.setTitle("Select");
        dlg.setMessage("Select an Integrate Endpoint");
        dlg.setInput(endpointList);
        dlg.setAllowMultiple(false);
        dlg.setValidator(selection -> {
            if (selection.length <= 0) {
                return new Status(IStatus.ERROR, "io.toro.coder.ui",
                        "Select an Integrate Endpoint");
            }
            return new Status(IStatus.OK, "io.toro.coder.ui", "");
        });
        if (dlg.open() == Window.OK) {
            endpoint = (Endpoint) dlg.getFirstResult();
            String endpointName = endpoint.name();
            endpointText.setText(endpointName);
            destFileBrowser.setDefaultFileName(String.format("%s.%s",
                    endpointName, "xml"));
        }
        // Runs after OK or cancel so the error message always matches the fields.
        validatePage();
    }

    /**
     * Checks run in order and only the first failure is shown. For example, a blank package and a
     * blank destination report only the package error. Passing null clears the message. The
     * endpoint is judged by the name text, not by the endpoint field.
     */
    private void validatePage() {
        if (packageViewer.getSelection().isEmpty()) {
            updateErrorMessage("Package selection cannot be blank");
        } else if (StringUtils.isBlank(endpointText.getText())) {
            updateErrorMessage("Endpoint name cannot be blank");
        } else if (StringUtils.isBlank(destFileBrowser.getText())) {
            updateErrorMessage("Choose destination directory");
        } else {
            updateErrorMessage(null);
        }

    }
}
