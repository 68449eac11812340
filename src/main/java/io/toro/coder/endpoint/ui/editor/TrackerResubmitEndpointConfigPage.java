/*
 * Builds the editor form section for a tracker-resubmit endpoint and turns the edited values back
 * into an endpoint builder. The section holds a three-column grid with two rows: a read-only
 * document type text beside a button that opens selectDocumentType, and an editable state text
 * bound to the documentState observable. setInputEndpoint loads the endpoint's state into that
 * observable, and getConfiguredEndpointBuilder reads it back out, so the observable is the state
 * shared between loading, editing and saving.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class TrackerResubmitEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<TrackerResubmitEndpoint> {
  /**
   * Starts as an empty string and is refilled by setInputEndpoint; it is the only value this page
   * writes into the builder.
   */
  private final IObservableValue<String> documentState = ((IObservableValue<String>) new WritableValue<String>("", String.class));
  
  @Override
  protected void doCreateForm(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section it) -> {
      Composite _xblockexpression = null;
      {
        Controls.hGrab(Controls.fillGridData(it));
        it.setExpanded(true);
        final Procedures.Procedure1<Composite> _function_1 = (Composite client) -> {
          // Three columns fit label, text and Choose button on the first row; the State row has no
          // button, so its text spans two columns.
          Controls.defaultGridLayout(client, 3);
          final Procedures.Procedure1<Label> _function_2 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.trackerResubmitDocType());
            Forms.reset(it_1, this.inputEndpoint.documentType(), this.documentType);
          };
          Controls.newLabel(client, "Document Type:", _function_2);
          final Procedures.Procedure1<Text> _function_3 = (Text it_1) -> {
            Controls.hGrab(Controls.fillHGridData(it_1));
            // The text is read-only, so documentType changes only through selectDocumentType; the
            // binding still attaches the context's not-blank validator.
            this.databindingContext.bind(it_1, this.documentType, this.databindingContext.getNotBlank());
          };
          Controls.newText(client, SWT.BORDER | SWT.READ_ONLY, _function_3);
          final Procedures.Procedure1<Button> _function_4 = (Button it_1) -> {
            final Procedures.Procedure1<SelectionEvent> _function_5 = (SelectionEvent it_2) -> {
              // The chooser is parented on the active shell of the event's display.
              this.selectDocumentType(it_2.display.getActiveShell());
            };
            Controls.onSelection(it_1, _function_5);
          };
          Controls.newPushButton(client, Messages.choose(), _function_4);
          final Procedures.Procedure1<Label> _function_5 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.trackerResubmitState());
            // Unlike the document type reset, this call also passes an empty string along with the
            // endpoint's current state and the target observable.
            Forms.reset(it_1, this.inputEndpoint.documentState(), "", this.documentState);
          };
          Controls.newLabel(client, "State:", _function_5);
          final Procedures.Procedure1<Text> _function_6 = (Text it_1) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
            this.databindingContext.bind(it_1, this.documentState, this.databindingContext.getNotBlank());
          };
          Controls.newText(client, SWT.BORDER, _function_6);
        };
        _xblockexpression = Controls.newComposite(it, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, EndpointMessages.endpointConfig("Tracker Resubmit"), _function);
  }
  
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    // Starting from the input endpoint's own builder keeps every other field at its input value;
    // only documentState is overwritten.
    TrackerResubmitEndpoint.Builder _builder = this.inputEndpoint.toBuilder();
    final Procedures.Procedure1<TrackerResubmitEndpoint.Builder> _function = (TrackerResubmitEndpoint.Builder it) -> {
      it.documentState(this.documentState.getValue());
    };
    TrackerResubmitEndpoint.Builder _doubleArrow = ObjectExtensions.<TrackerResubmitEndpoint.Builder>operator_doubleArrow(_builder, _function);
    // The cast to B is unchecked.
    return ((B) _doubleArrow);
  }
  
  @Override
  public boolean hasTrack() {
    // Each of these three overrides returns a constant false for this endpoint type.
    return false;
  }
  
  @Override
  public boolean hasRunAs() {
    return false;
  }
  
  @Override
  public boolean hasDocumentType() {
    return false;
  }
  
  @Override
  public void setInputEndpoint(final TrackerResubmitEndpoint endpoint) {
    // Setting the observable also updates the bound State text.
    this.documentState.setValue(endpoint.documentState());
  }
}
