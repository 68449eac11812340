/*
 * Builds the editor page for a tracker resubmit endpoint, with a single text field for the
 * document state. Each edit writes the text into the inherited endpointBuilder and calls
 * endpointChanged, and getModifiedEndpoint builds the result from that builder. The page also
 * hides the logging and run-as controls.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.ui.util.FormUtil;
import io.toro.integrate.core.endpoint.TrackerResubmitEndpoint;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TrackerResubmitEndpointFormPage extends AbstractIntegrateEndpointFormPage<TrackerResubmitEndpoint, TrackerResubmitEndpoint.Builder> {

    private Text stateText;


    public TrackerResubmitEndpointFormPage(IntegrateEndpointEditor endpointEditor) {
        super(endpointEditor, "tracker");
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("Tracker Resubmit Endpoint Configuration");
        // Uses the managed form's toolkit for the widgets created here.
        final FormToolkit formToolkit = managedForm.getToolkit();
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);

        formToolkit.createLabel(parent, "State: ");
        stateText = FormUtil.createText(parent, formToolkit, endpoint.documentState(), SWT.NONE);
        // Fires on every edit, so the builder always holds the current text.
        stateText.addModifyListener(listener -> {
            endpointBuilder.documentState(stateText.getText());
            endpointChanged();

        });


    }

    @Override
    protected TrackerResubmitEndpoint.Builder makeEndpointBuilder(TrackerResubmitEndpoint endpoint) {
        return endpoint.toBuilder();
    }

    @Override
    protected void validate() {
        super.validate();
        // Adds a check of the state text to the base validation.
        validateText(stateText);
    }

    @Override
    public TrackerResubmitEndpoint getModifiedEndpoint() {
        return endpointBuilder.build();
    }

    /**
     * Returning false hides the logging control on this page.
     */
    @Override
    protected boolean showLoggingControl() {
        return false;
    }

    /**
     * Returning false hides the run-as control on this page.
     */
    @Override
    protected boolean showRunAsControl() {
        return false;
    }


}
