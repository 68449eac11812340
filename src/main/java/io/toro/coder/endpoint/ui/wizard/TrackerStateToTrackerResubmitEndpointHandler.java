/*
 * Command handler that reads the selected tracker state and its document from the evaluation
 * context. When a state is selected, it opens the new-endpoint wizard limited to the
 * tracker-resubmit type and prefilled from that state. execute returns null on every path.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.tracker.ui.TrackerStateSourceProvider;
import io.toro.coder.tracker.ui.document.TrackerDocument;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.tracker.Document;

import java.util.EnumSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("restriction")
public class TrackerStateToTrackerResubmitEndpointHandler extends AbstractHandler {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        Object ret = null;
        final var applicationContext = event.getApplicationContext();

        if (applicationContext instanceof IEvaluationContext) {
            // Either variable may be missing or of another type; the instanceof checks below guard
            // both.
            var state = ((IEvaluationContext) applicationContext).getVariable(TrackerStateSourceProvider.SELECTED_STATE);
            var documentObj = ((IEvaluationContext) applicationContext).getVariable(TrackerStateSourceProvider.SELECTED_STATE_DOCUMENT);

            // Without a selected state no wizard opens; the document is optional.
            if (state instanceof Document.State) {
                NewIntegrateEndpointWizard _newIntegrateEndpointWizard = new NewIntegrateEndpointWizard();
                // operator_doubleArrow runs this lambda on the new wizard and returns that same
                // wizard.
                final Procedures.Procedure1<NewIntegrateEndpointWizard> _function = (NewIntegrateEndpointWizard it) -> {
                    it.setSupportedEndpointTypes(EnumSet.<Endpoint.Type>of(Endpoint.Type.TRACKER_RESUBMIT));
                    it.setDefaultTrackerResubmitStateName(((Document.State)state).name());

                    StringConcatenation _builder = new StringConcatenation();
                    // The default name is this prefix plus the state name, for example state
                    // "Failed" gives "resumbit-on-Failed".
                    _builder.append("resumbit-on-");
                    final var _name = ((Document.State)state).name();
                    _builder.append(_name);
                    it.setDefaultEndpointName(_builder.toString());

                    // Without a TrackerDocument, the document type and instance name are never set
                    // here.
                    if (documentObj instanceof TrackerDocument) {
                        it.setDefaultTrackerResubmitDocumentType(((TrackerDocument)documentObj).getDocument().type().name());
                        it.setInstanceName(((TrackerDocument)documentObj).getIntegrateInstance().getName());
                    }

                    final var workbench = PlatformUI.getWorkbench();
                    // init gets an empty StructuredSelection rather than the current selection,
                    // after all setters above have run.
                    final var selection = new StructuredSelection();
                    it.init(workbench, selection);
                };
                final var wizard = ObjectExtensions.<NewIntegrateEndpointWizard>operator_doubleArrow(_newIntegrateEndpointWizard, _function);

                Shell _activeShell = HandlerUtil.getActiveShell(event);
                WizardDialog _wizardDialog = new WizardDialog(_activeShell, wizard);
                _wizardDialog.open();
            }
        }

        ret = null;
        return ret;
    }
}
