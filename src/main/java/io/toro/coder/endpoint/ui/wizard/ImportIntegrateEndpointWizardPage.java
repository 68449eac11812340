/*
 * Lets the user pick a package from a read-only combo of package resources and an .xml file, then
 * reports the chosen instance name, package name and file through getters. createPage lays out a
 * three-column grid: a label, then a control spanning two columns, on each row. Changes to the
 * combo selection rewrite packageName and integrateInstanceName from the selected resource. Both
 * controls trigger validatePage, which sets or clears the page's error message. getSelectedFile
 * reads the browser built in createPage, so the page must be created first.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ImportIntegrateEndpointWizardPage extends AbstractCoderWizardPage {

    private FileBrowseComposite fileBrowser;
    private ComboViewer packageComboViewer;
    private String integrateInstanceName;
    private String packageName;
    private List<IResource> packages;

    public ImportIntegrateEndpointWizardPage(List<IResource> packages, String integrateInstanceName, String packageName) {
        super("Import", "Import Integrate Endpoint", "Choose an Integrate Endpoint to be imported");
        this.integrateInstanceName = integrateInstanceName;
        this.packageName = packageName;
        this.packages = packages;
    }

    @Override
    protected Composite createPage(Composite composite) {
        Composite container = CompositeBuilder.newComposite(composite).build();
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(container);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(container);

        LabelBuilder.newLabel(container, SWT.NONE, "Integrate Package:").build();

        packageComboViewer = new ComboViewer(container, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().span(2, 1).applyTo(packageComboViewer.getCombo());
        packageComboViewer.setContentProvider(new ArrayContentProvider());
        packageComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IResource) {
                    IResource packageResource = (IResource) element;
                    // The label is the resource's full workspace path, so packages that share a
                    // name under different instances still read differently in the combo.
                    return packageResource.getFullPath().toString();
                } else
                    return null;
            }
            
        });
        // The list itself is the input; ArrayContentProvider turns each IResource in it into one
        // combo entry.
        packageComboViewer.setInput(packages);
        // Instance and package names are read from the selected resource's path, so the getters
        // report the package the combo shows, preselected or picked.
        packageComboViewer.addSelectionChangedListener(e -> {
            // The input holds only IResources, so the first selected element can be cast directly.
            IResource resource = (IResource) packageComboViewer.getStructuredSelection().getFirstElement();
            packageName = resource.getName();
            // The instance name is derived from the resource's path rather than kept from the
            // constructor, so it always matches the package shown.
            integrateInstanceName = CoderResourceUtil.getInstanceName(resource.getFullPath());
            validatePage();
        });
        
        LabelBuilder.newLabel(container, SWT.NONE, "File (.xml):").build();
        fileBrowser = new FileBrowseComposite(container, SWT.NONE, getShell());
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(fileBrowser);
        fileBrowser.setExtensionsAndNames(new String[] {"*.xml", "XML (*.xml)"});
        // Every edit of the file text revalidates, so the error message follows typing.
        fileBrowser.getTextControl().addModifyListener(e -> validatePage());

        // A preset package name selects the package of that name; if none matches, nothing is
        // selected and the page asks for a package.
        if (packageName != null) {
            // If several packages share the name, the first one in list order wins; setSelection
            // fires the listener above, which refills both names from that resource.
            packages.stream().filter(pkg -> pkg.getName().equals(packageName)).findFirst()
                    .ifPresent(pkg -> packageComboViewer.setSelection(new StructuredSelection(pkg)));
        } else if (packages.size() > 0) {
            // With no preset name, the first package is selected; with an empty list, nothing is
            // selected and the page asks for a package.
            packageComboViewer.setSelection(new StructuredSelection(packages.get(0)));
        }

        // Validating once here shows the error before the user touches anything.
        validatePage();
        
        return container;
    }
    
    public String getIntegrateInstanceName() {
        return integrateInstanceName;
    }
    
    public File getSelectedFile() {
        return fileBrowser.getFile();
    }

    public String getPackageName() {
        return packageName;
    }
    
    /**
     * Checks run in order and only the first failure is shown, so with no package and no file the
     * message is "Choose an Integrate package"; null clears the message once both pass.
     */
    private void validatePage() {
        if (packageComboViewer.getSelection().isEmpty()) {
            updateErrorMessage("Choose an Integrate package");
        } else if (!fileBrowser.isValidFileOrUrl()) {
            updateErrorMessage("Choose a valid Integrate Endpoint file");
        } else {
            updateErrorMessage(null);
        }
    }

}
