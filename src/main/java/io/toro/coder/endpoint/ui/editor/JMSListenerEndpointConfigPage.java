/*
 * Builds the editor form for a JMS listener endpoint and turns the edited values back into an
 * endpoint builder. Each setting lives in an observable value that the widgets bind to through the
 * shared databinding context. setInputEndpoint fills those values from an endpoint, and
 * doCreateForm creates and binds the widgets. doCreateForm also adds listeners that keep the
 * transacted flag and the three acknowledgement radio flags consistent.
 * getConfiguredEndpointBuilder copies the values onto the input endpoint's builder, while the
 * Choose button and the send tool bar work against the integrate instance using the current
 * destination.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Objects;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.ui.IntegrateMessages;
import io.toro.coder.integrate.ui.jms.FetchDestinationsJob;
import io.toro.coder.integrate.ui.jms.JMSQueuesAndTopicsDialog;
import io.toro.coder.integrate.ui.jms.SendJMSMessageDialog;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.broker.AcknowledgementMode;
import io.toro.martini.broker.Destination;
import io.toro.martini.broker.JmsDestination;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.JmsListenerEndpoint;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class JMSListenerEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<JmsListenerEndpoint> {
  private final IObservableValue<String> destination = new WritableValue();
  
  private final IObservableValue<Boolean> transacted = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  private final IObservableValue<Boolean> durable = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  /**
   * autoMode, clientMode and duplicateMode together encode the acknowledgement mode: setAckMode
   * writes all three so at most one is true, and the transacted listener clears all three when
   * transactions are on.
   */
  private final IObservableValue<Boolean> autoMode = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  private final IObservableValue<Boolean> clientMode = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  private final IObservableValue<Boolean> duplicateMode = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Both consumer counts start at 1, matching the lower bound the spinners enforce.
   */
  private final IObservableValue<Integer> concurrentConsumers = new WritableValue(Integer.valueOf(1), Integer.class);
  
  private final IObservableValue<Integer> maxConcurrentConsumers = new WritableValue(Integer.valueOf(1), Integer.class);
  
  @Override
  protected void doCreateForm(final Composite parent) {
    Forms.newSection(parent, EndpointMessages.endpointConfig("JMS Listener"), (final Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.grabBoth(Controls.fillGridData(section));
        section.setExpanded(true);
        final Procedure1<Composite> _function = (Composite it) -> {
          // Three columns: label, control, and for the destination row a third cell with the send
          // tool bar and the Choose button; the other rows span their control over two columns.
          Controls.defaultGridLayout(it, 3);
          final Procedure1<Label> _function_1 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.jmsDestination());
            JmsDestination _jmsDestination = this.inputEndpoint.destination().jmsDestination();
            String _qualifiedName = this.toQualifiedName(_jmsDestination);
            Forms.reset(it_1, _qualifiedName, "", this.destination);
          };
          Controls.newLabel(it, "Destination:", _function_1);
          final Procedure1<Text> _function_2 = (Text it_1) -> {
            Controls.hGrab(Controls.fillHGridData(it_1));
            // A destination must be a "queue://" or "topic://" URI with a non-empty name
            final Function<String, IStatus> _function_3 = (String it_2) -> {
              IStatus _xblockexpression_1 = null;
              {
                IStatus status = null;
                if ((((!it_2.startsWith("queue://")) && (!it_2.startsWith("topic://"))) || (it_2.trim().length() < 9))) {
                  status = ValidationStatus.error(IntegrateMessages.jmsDestinationForm());
                }
                _xblockexpression_1 = status;
              }
              return _xblockexpression_1;
            };
            this.databindingContext.bind(it_1, this.destination, _function_3);
          };
          // Read-only, so the destination changes only through the Choose dialog or
          // setInputEndpoint, both of which pass through the validator above.
          Controls.newText(it, SWT.BORDER | SWT.READ_ONLY, _function_2);
          final Procedure1<Composite> _function_3 = (Composite it_1) -> {
            Controls.defaultGridData(it_1);
            // Two-column inner grid: the send tool bar on the left, the Choose button on the
            // right.
            Controls.fillGridLayout(it_1, 2);
            final Shell parentShell = it_1.getShell();
            final Procedure1<ToolBar> _function_4 = (ToolBar it_2) -> {
              CoderStyleUtil.styleFlatButton(it_2);
              Controls.defaultGridData(it_2);
              final Procedure1<ToolItem> _function_5 = (ToolItem it_3) -> {
                String _sendMessage = Messages.sendMessage();
                String _plus = (_sendMessage + " ");
                String _formatKey = Controls.formatKey("Return");
                String _plus_1 = (_plus + _formatKey);
                it_3.setToolTipText(_plus_1);
                it_3.setImage(CoderUIPlugin.getImage("rest_responses"));
                final Procedure1<SelectionEvent> _function_6 = (SelectionEvent it_4) -> {
                  // Reads the destination at click time, so the message goes to whatever is
                  // currently chosen, not the value saved on the endpoint.
                  this.sendMessage(parentShell, this.integrateInstance, this.destination.getValue());
                };
                Controls.onSelection(it_3, _function_6);
              };
              Controls.newPushToolItem(it_2, _function_5);
              // The send tool bar is only shown while the endpoint is running
              final Runnable _function_6 = () -> {
                // Excluded, and so hidden from the grid, unless the status is STARTED or
                // STARTED_WITH_ERROR; requestLayout makes the parent re-lay out so the freed space
                // closes or opens.
                GridUtil.setExcluded(
                  it_2, 
                  ((!Objects.equal(this.endpointStatus.getValue(), Endpoint.Status.STARTED)) && 
                    (!Objects.equal(this.endpointStatus.getValue(), Endpoint.Status.STARTED_WITH_ERROR))));
                it_2.getParent().requestLayout();
              };
              // ISideEffect runs the guarded runnable now and again whenever an observable it read
              // changes, so the tool bar follows later status updates.
              ISideEffect.create(Controls.guard(it_2, _function_6));
            };
            Controls.newVFlatToolBar(it_1, _function_4);
            final Procedure1<Button> _function_5 = (Button it_2) -> {
              final Procedure1<SelectionEvent> _function_6 = (SelectionEvent it_3) -> {
                // Lets the user pick from the server's destinations instead of typing one.
                this.fetchDestinations(parentShell);
              };
              Controls.onSelection(it_2, _function_6);
            };
            Controls.newButton(it_1, "Choose", _function_5);
          };
          Controls.newComposite(it, _function_3);
          final Procedure1<Label> _function_4 = (Label it_1) -> {
            Boolean _transacted = this.inputEndpoint.transacted();
            Forms.reset(it_1, _transacted, Boolean.valueOf(false), this.transacted);
            it_1.setToolTipText(EndpointMessages.jmsTransacted());
          };
          Controls.newLabel(it, "Transaction Safe:", _function_4);
          final Procedure1<Button> _function_5 = (Button it_1) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
            this.databindingContext.bind(it_1, this.transacted);
            // Transacted sessions clear the acknowledgement mode; otherwise fall back to auto acknowledge
            final IValueChangeListener<Boolean> _function_6 = (ValueChangeEvent<? extends Boolean> it_2) -> {
              Boolean _newValue = it_2.diff.getNewValue();
              boolean _booleanValue = _newValue.booleanValue();
              if (_booleanValue) {
                this.autoMode.setValue(Boolean.valueOf(false));
                this.clientMode.setValue(Boolean.valueOf(false));
                this.duplicateMode.setValue(Boolean.valueOf(false));
              } else {
                // Reached when transacted turns off: if no mode is selected, as happens after the
                // branch above cleared them, auto acknowledge is chosen; e.g. checking then
                // unchecking the box ends on auto, while a mode already picked is kept.
                Boolean _value = this.autoMode.getValue();
                boolean _not = (!(_value).booleanValue());
                if (_not) {
                  Boolean _value_1 = this.clientMode.getValue();
                  boolean _not_1 = (!(_value_1).booleanValue());
                  if (_not_1) {
                    Boolean _value_2 = this.duplicateMode.getValue();
                    boolean _not_2 = (!(_value_2).booleanValue());
                    if (_not_2) {
                      this.autoMode.setValue(Boolean.valueOf(true));
                    }
                  }
                }
              }
            };
            this.transacted.addValueChangeListener(_function_6);
          };
          Controls.newCheckButton(it, _function_5);
          final Procedure1<Label> _function_6 = (Label it_1) -> {
            Controls.topLeft(Controls.defaultGridData(it_1));
            it_1.setToolTipText(EndpointMessages.jmsAcknowledgementMode());
            final Procedure0 _function_7 = () -> {
              // The first callback restores the input endpoint's mode without touching transacted;
              // the second clears transacted and selects auto acknowledge.
              this.setAckMode(this.inputEndpoint.acknowledgementMode());
            };
            final Procedure0 _function_8 = () -> {
              // Turning transacted off first lets its listener pick auto if no mode was set;
              // setAckMode then fixes the final state: auto true, client and duplicate false.
              this.transacted.setValue(Boolean.valueOf(false));
              this.setAckMode(AcknowledgementMode.AUTO_ACKNOWLEDGE);
            };
            Forms.resetMenu(it_1, _function_7, _function_8);
          };
          Controls.newLabel(it, "Acknowledgement:", _function_6);
          final Procedure1<Composite> _function_7 = (Composite it_1) -> {
            Controls.fillGridLayout(it_1);
            Controls.hSpan(Controls.hGrab(Controls.fillGridData(it_1)), 2);
            final Procedure1<Button> _function_8 = (Button it_2) -> {
              this.databindingContext.bind(it_2, this.autoMode);
              // Each radio listener turns transacted off when its mode is selected; that off change
              // then reaches the transacted listener, which sees a mode already chosen and leaves
              // it alone. A deselected mode leaves transacted as it is.
              final IValueChangeListener<Boolean> _function_9 = (ValueChangeEvent<? extends Boolean> it_3) -> {
                Boolean _value = this.autoMode.getValue();
                if ((_value).booleanValue()) {
                  this.transacted.setValue(Boolean.valueOf(false));
                }
              };
              this.autoMode.addValueChangeListener(_function_9);
            };
            Controls.newRadioButton(it_1, "Auto acknowledge", _function_8);
            final Procedure1<Button> _function_9 = (Button it_2) -> {
              this.databindingContext.bind(it_2, this.clientMode);
              final IValueChangeListener<Boolean> _function_10 = (ValueChangeEvent<? extends Boolean> it_3) -> {
                Boolean _value = this.clientMode.getValue();
                if ((_value).booleanValue()) {
                  this.transacted.setValue(Boolean.valueOf(false));
                }
              };
              this.clientMode.addValueChangeListener(_function_10);
            };
            Controls.newRadioButton(it_1, "Client acknowledge", _function_9);
            final Procedure1<Button> _function_10 = (Button it_2) -> {
              this.databindingContext.bind(it_2, this.duplicateMode);
              final IValueChangeListener<Boolean> _function_11 = (ValueChangeEvent<? extends Boolean> it_3) -> {
                Boolean _value = this.duplicateMode.getValue();
                if ((_value).booleanValue()) {
                  this.transacted.setValue(Boolean.valueOf(false));
                }
              };
              this.duplicateMode.addValueChangeListener(_function_11);
            };
            Controls.newRadioButton(it_1, "Duplicate OK acknowledge", _function_10);
          };
          Controls.newComposite(it, _function_7);
          final Procedure1<Label> _function_8 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.jmsDurable());
            Boolean _durable = this.inputEndpoint.durable();
            Forms.reset(it_1, _durable, Boolean.valueOf(false), this.durable);
          };
          Controls.newLabel(it, "Durable:", _function_8);
          final Procedure1<Button> _function_9 = (Button it_1) -> {
            Controls.hSpan(Controls.defaultGridData(it_1), 2);
            this.databindingContext.bind(it_1, this.durable);
          };
          Controls.newCheckButton(it, _function_9);
          final Procedure1<Label> _function_10 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.jmsConcurrentConsumers());
            Integer _concurrentConsumers = this.inputEndpoint.concurrentConsumers();
            Forms.reset(it_1, _concurrentConsumers, Integer.valueOf(1), this.concurrentConsumers);
          };
          Controls.newLabel(it, "Concurrent Consumers:", _function_10);
          final Procedure1<Spinner> _function_11 = (Spinner it_1) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
            // Limits both the typed and the spun value to 1 and above, so a count of 0 cannot be
            // bound.
            Controls.max(Controls.min(it_1, 1), Integer.MAX_VALUE);
            // Warn when a topic gets more than one consumer
            final Function<Integer, IStatus> _function_12 = (Integer it_2) -> {
              IStatus _xblockexpression_1 = null;
              {
                IStatus status = null;
                if ((this.destination.getValue().startsWith("topic") && ((it_2).intValue() > 1))) {
                  status = ValidationStatus.warning(EndpointMessages.jmsWarningConcurrentConsumers());
                }
                _xblockexpression_1 = status;
              }
              return _xblockexpression_1;
            };
            this.databindingContext.bind(it_1, this.concurrentConsumers, _function_12);
          };
          Controls.newSpinner(it, SWT.BORDER, _function_11);
          final Procedure1<Label> _function_12 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.jmsMaxConcurrentConsumers());
            Integer _maxConcurrentConsumers = this.inputEndpoint.maxConcurrentConsumers();
            Forms.reset(it_1, _maxConcurrentConsumers, Integer.valueOf(1), this.maxConcurrentConsumers);
          };
          Controls.newLabel(it, "Max Concurrent Consumers:", _function_12);
          final Procedure1<Spinner> _function_13 = (Spinner it_1) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
            Controls.max(Controls.min(it_1, 1), Integer.MAX_VALUE);
            this.databindingContext.bind(it_1, this.maxConcurrentConsumers);
          };
          Controls.newSpinner(it, SWT.BORDER, _function_13);
        };
        Composite _newComposite = Controls.newComposite(section, _function);
        _xblockexpression = _newComposite;
      }
      return _xblockexpression;
    });
  }
  
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    final JmsListenerEndpoint.Builder builder = this.inputEndpoint.toBuilder();
    final Procedure1<JmsListenerEndpoint.Builder> _function = (JmsListenerEndpoint.Builder it) -> {
      it.transacted((this.transacted.getValue()).booleanValue());
      it.durable((this.durable.getValue()).booleanValue());
      // While transacted, all three mode flags are false, so getAckMode falls through to
      // DUPS_OK_ACKNOWLEDGE.
      AcknowledgementMode _ackMode = this.getAckMode();
      it.acknowledgementMode(_ackMode);
      String _value = this.destination.getValue();
      it.destination(_value);
      Integer _value_1 = this.concurrentConsumers.getValue();
      it.concurrentConsumers((_value_1).intValue());
      Integer _value_2 = this.maxConcurrentConsumers.getValue();
      it.maxConcurrentConsumers((_value_2).intValue());
    };
    final Endpoint.Builder<?, ?> result = ObjectExtensions.<JmsListenerEndpoint.Builder>operator_doubleArrow(builder, _function);
    return (B) result;
  }
  
  /**
   * Copies the endpoint into the observables; the acknowledgement mode is copied before
   * transacted, so a transacted endpoint stays transacted with its mode cleared.
   */
  @Override
  public void setInputEndpoint(final JmsListenerEndpoint it) {
    // An UNRECOGNIZED destination type gives an empty name, which the destination validator then
    // reports as an error.
    JmsDestination _jmsDestination = it.destination().jmsDestination();
    String _qualifiedName = this.toQualifiedName(_jmsDestination);
    this.destination.setValue(_qualifiedName);
    this.setAckMode(it.acknowledgementMode());
    // When this changes transacted to true, its listener clears whichever mode setAckMode just
    // set; when it changes it to false, the mode set above is kept.
    this.transacted.setValue(Boolean.valueOf(it.transacted()));
    this.durable.setValue(Boolean.valueOf(it.durable()));
    this.concurrentConsumers.setValue(Integer.valueOf(it.concurrentConsumers()));
    this.maxConcurrentConsumers.setValue(Integer.valueOf(it.maxConcurrentConsumers()));
  }
  
  private void sendMessage(final Shell parentShell, final IntegrateInstance integrateInstance, final String destinationQualifiedName) {
    // Passes the qualified name as shown in the form; the dialog is parented on the page's shell.
    SendJMSMessageDialog.sendJMSMessageToDestination(parentShell, integrateInstance, destinationQualifiedName);
  }
  
  private void setAckMode(final AcknowledgementMode mode) {
    // Each flag is an equality test against the mode, so at most one becomes true; a null mode, or
    // any mode other than these three, leaves all three false.
    this.autoMode.setValue(Boolean.valueOf(Objects.equal(mode, AcknowledgementMode.AUTO_ACKNOWLEDGE)));
    this.clientMode.setValue(Boolean.valueOf(Objects.equal(mode, AcknowledgementMode.CLIENT_ACKNOWLEDGE)));
    this.duplicateMode.setValue(Boolean.valueOf(Objects.equal(mode, AcknowledgementMode.DUPS_OK_ACKNOWLEDGE)));
  }
  
  private AcknowledgementMode getAckMode() {
    // Priority is auto, then client, otherwise DUPS_OK; the fallback also covers the case where
    // all three flags are false.
    AcknowledgementMode _xblockexpression = null;
    {
      AcknowledgementMode mode = null;
      Boolean _value = this.autoMode.getValue();
      if ((_value).booleanValue()) {
        mode = AcknowledgementMode.AUTO_ACKNOWLEDGE;
      } else {
        AcknowledgementMode _xifexpression = null;
        Boolean _value_1 = this.clientMode.getValue();
        if ((_value_1).booleanValue()) {
          _xifexpression = AcknowledgementMode.CLIENT_ACKNOWLEDGE;
        } else {
          _xifexpression = AcknowledgementMode.DUPS_OK_ACKNOWLEDGE;
        }
        mode = _xifexpression;
      }
      _xblockexpression = mode;
    }
    return _xblockexpression;
  }
  
  private void fetchDestinations(final Shell parentShell) {
    // Runs the fetch job through the UI job runner with a progress message, then reads its result;
    // a null result skips the dialog and leaves the destination unchanged.
    final FetchDestinationsJob job = new FetchDestinationsJob(this.integrateInstance);
    CoderUIJobRunner.getInstance().runUIJob(Messages.fetchingDestinations(), parentShell, job);
    final List<Destination> destinations = job.getResult();
    if ((destinations != null)) {
      final Consumer<Destination> _function = (Destination it) -> {
        String _qualifiedName = it.qualifiedName();
        this.destination.setValue(_qualifiedName);
      };
      // The destination changes only when the dialog returns a selection; its qualified name is
      // written to the observable, which updates the bound text and re-runs validation.
      JMSQueuesAndTopicsDialog.getJMSQueueOrTopic(parentShell, destinations).ifPresent(_function);
    }
  }
  
  private String toQualifiedName(final JmsDestination it) {
    String _xblockexpression = null;
    {
      String result = null;
      // An UNRECOGNIZED type maps to an empty string rather than asking the destination for a
      // qualified name; any other type uses qualifiedName().
      final JmsDestination.Type type = it.type();
      final boolean equal = Objects.equal(type, JmsDestination.Type.UNRECOGNIZED);
      if (equal) {
        result = "";
      } else {
        result = it.qualifiedName();
      }
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
}
