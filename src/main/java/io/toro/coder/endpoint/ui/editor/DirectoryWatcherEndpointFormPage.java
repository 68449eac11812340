/*
 * Builds the configuration section of a form page for a directory watcher endpoint: a directory
 * field filled through a browse dialog, a recursive checkbox and three event-type checkboxes. The
 * controls start from the current endpoint's values. Each user edit is pushed into the shared
 * endpoint builder and then reported through endpointChanged(). The builder comes from
 * makeEndpointBuilder, which starts from the endpoint's own builder, so settings left untouched
 * keep their values. getModifiedEndpoint builds the result from that builder, and validation adds
 * a check of the directory text to the base checks.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.integrate.ui.resource.DirectoryBrowserDialog;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.integrate.core.endpoint.DirectoryWatcherEndpoint;
import io.toro.integrate.core.endpoint.DirectoryWatcherEndpoint.Builder;
import io.toro.integrate.core.endpoint.DirectoryWatcherEndpoint.EventType;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

public class DirectoryWatcherEndpointFormPage
    extends AbstractIntegrateEndpointFormPage<DirectoryWatcherEndpoint, DirectoryWatcherEndpoint.Builder> {

    private Text directoryText;
    private Button additionButton;
    private Button modificationButton;
    private Button deletionButton;
    private Button recursiveButton;

    public DirectoryWatcherEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "directorywatcher"); //$NON-NLS-1$
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("Directory Watcher Endpoint Configuration"); //$NON-NLS-1$

        // Three columns give the directory row its label, text and Choose button; the recursive
        // checkbox below spans the last two columns.
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(parent);

        formToolkit.createLabel(parent, "Directory:"); //$NON-NLS-1$

        // The initial value is set before the modify listener is attached, so loading the page
        // pushes nothing into the builder and reports no change.
        directoryText = FormUtil.createText(parent, formToolkit, endpoint.directory(), SWT.NONE);
        directoryText.addModifyListener(e -> {
            endpointBuilder.directory(directoryText.getText());
            endpointChanged();
        });
        // Read-only, so the directory changes only through the Choose dialog; its setText fires
        // the modify listener above, which updates the builder.
        directoryText.setEditable(false);

        Button button = FormUtil.createSimpleButton(parent, formToolkit, "Choose..."); //$NON-NLS-1$
        // The dialog starts at the current directory text; an empty Optional result leaves the
        // text, and so the builder, unchanged.
        button.addSelectionListener((ISelectionListener) e -> DirectoryBrowserDialog
            .selectDirectory(parent.getShell(), integrateInstance, directoryText.getText())
            .ifPresent(directoryText::setText));

        formToolkit.createLabel(parent, "Recursive:"); //$NON-NLS-1$
        recursiveButton = FormUtil.createCheckButton(parent, formToolkit, ""); //$NON-NLS-1$
        recursiveButton.setSelection(endpoint.recursive());
        recursiveButton.addSelectionListener((ISelectionListener) e -> {
            endpointBuilder.recursive(recursiveButton.getSelection());
            endpointChanged();
        });
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(recursiveButton);

        Label actionLabel = formToolkit.createLabel(parent, "Action: "); //$NON-NLS-1$
        GridDataFactory.swtDefaults().indent(0, 3).align(SWT.FILL, SWT.TOP).applyTo(actionLabel);
        Composite actionButtonComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(actionButtonComposite);
        // At least one event type must stay selected; fall back to addition
        ISelectionListener listener = e -> {
            // getEventTypes is read again after the fallback, so the builder receives the
            // re-ticked addition; e.g. unticking Deletion when it was the only box ticked gives an
            // empty set here, then {ADDITION} at the builder.
            if (getEventTypes().size() == 0) {
                additionButton.setSelection(true);
            }
            endpointBuilder.eventTypes(getEventTypes());
            endpointChanged();
        };

        additionButton = FormUtil
            .createCheckButton(actionButtonComposite, formToolkit, "Addition"); //$NON-NLS-1$
        additionButton.addSelectionListener(listener);
        modificationButton = FormUtil
            .createCheckButton(actionButtonComposite, formToolkit, "Modification"); //$NON-NLS-1$
        modificationButton.addSelectionListener(listener);
        deletionButton = FormUtil
            .createCheckButton(actionButtonComposite, formToolkit, "Deletion"); //$NON-NLS-1$
        deletionButton.addSelectionListener(listener);

        // These selections are applied after the listeners are attached, but SWT does not fire
        // selection events for programmatic setSelection calls, so loading does not touch the
        // builder.
        endpoint.eventTypes().forEach(e -> {
            switch (e) {
            case ADDITION:
                additionButton.setSelection(true);
                break;
            case MODIFICATION:
                modificationButton.setSelection(true);
                break;
            case DELETION:
                deletionButton.setSelection(true);
                break;
            default:
                break;
            }
        });
    }

    public String getDirectory() {
        return directoryText.getText();
    }

    public boolean isRecursive() {
        return recursiveButton.getSelection();
    }

    public Set<EventType> getEventTypes() {
        // A new set is built on each call from the live checkbox state; the order of the checks
        // does not affect the result.
        Set<EventType> eventTypes = new HashSet<EventType>();
        if (additionButton.getSelection()) {
            eventTypes.add(EventType.ADDITION);
        }
        if (deletionButton.getSelection()) {
            eventTypes.add(EventType.DELETION);
        }
        if (modificationButton.getSelection()) {
            eventTypes.add(EventType.MODIFICATION);
        }
        return eventTypes;
    }

    @Override
    protected void validate() {
        super.validate();
        validateText(directoryText);
    }

    @Override
    public DirectoryWatcherEndpoint getModifiedEndpoint() {
        // Reflects every edit pushed into the builder so far, on top of the values copied from the
        // original endpoint.
        return endpointBuilder.build();
    }

    @Override
    protected Builder makeEndpointBuilder(DirectoryWatcherEndpoint endpoint) {
        return endpoint.toBuilder();
    }
}
