/*
 * Edits an email endpoint in an SWT form: the endpoint's settings are copied into observable
 * values, shown in two sections of controls bound through the inherited databinding context, and
 * read back into a builder. setInputEndpoint fills the observables, and the form's labels and
 * getConfiguredEndpointBuilder read the inherited inputEndpoint. The builder starts from
 * inputEndpoint.toBuilder(), so settings this page does not show carry over unchanged. The Choose
 * buttons open a list dialog of EmailHost entries and fill in the host, username, SSL flag,
 * protocol and port. A tracked side effect hides the reply settings while neither reply checkbox
 * is ticked, and the reply host validator reads those same two checkboxes.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.util.DialogUtil;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.EmailEndpoint;
import io.toro.martini.endpoint.Endpoint;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Each edited setting lives in its own observable field, so the bindings, the reset hooks and the
 * builder all share one value per setting.
 */
public class EmailEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<EmailEndpoint> {
  private final IObservableValue<Boolean> sendOutputAsReply = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  private final IObservableValue<Boolean> sendReplyOnError = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  private final IObservableValue<Boolean> deleteOnReceive = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  private final IObservableValue<Boolean> ssl = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  /**
   * IMAP and POP3 are kept as two radio flags rather than one protocol value; getProtocol and
   * setProtocol convert between the flags and EmailEndpoint.Protocol.
   */
  private final IObservableValue<Boolean> imapProtocol = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);

  private final IObservableValue<Boolean> pop3Protocol = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  private final IObservableValue<Boolean> replySsl = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);

  /**
   * Held in seconds: setInputEndpoint converts with TimeUnit.SECONDS, and
   * getConfiguredEndpointBuilder writes it back with the same unit.
   */
  private final IObservableValue<Long> pollInterval = new WritableValue<Long>(Long.valueOf(0L), Long.class);

  /**
   * Starts at 0 until an endpoint is loaded, even though the spinner bound to it only allows 1 to
   * 65535.
   */
  private final IObservableValue<Integer> port = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);

  private final IObservableValue<Integer> replyPort = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);

  /**
   * String settings start empty; getConfiguredEndpointBuilder turns blank password and reply
   * values into null.
   */
  private final IObservableValue<String> username = new WritableValue<String>("", String.class);

  private final IObservableValue<String> password = new WritableValue<String>("", String.class);

  private final IObservableValue<String> host = new WritableValue<String>("", String.class);

  private final IObservableValue<String> replyUsername = new WritableValue<String>("", String.class);

  private final IObservableValue<String> replyPassword = new WritableValue<String>("", String.class);

  private final IObservableValue<String> replyHost = new WritableValue<String>("", String.class);

  private final IObservableValue<String> replyFrom = new WritableValue<String>("", String.class);

  /**
   * Baseline endpoint that the labels use as the default value for their reset hooks: IMAP, a
   * 1-second poll interval, port 1 and empty host and username. Settings not set here take
   * whatever EmailEndpoint's builder leaves them as.
   */
  private final EmailEndpoint defaultValues = EmailEndpoint.builder().protocol(EmailEndpoint.Protocol.IMAP).name("").service("").pollInterval(1L, TimeUnit.SECONDS).host("").username("").port(1).build();

  @Override
  public void doCreateForm(final Composite parent) {
    // The endpoint section is created before the action section, so it comes first in the parent.
    this.createEmailEndpointSection(parent);
    this.createEmailActionSection(parent);
  }

  @Override
  public void setInputEndpoint(final EmailEndpoint endpoint) {
    this.sendOutputAsReply.setValue(endpoint.sendOutputAsReply());
    this.sendReplyOnError.setValue(endpoint.sendReplyOnError());
    this.deleteOnReceive.setValue(endpoint.deleteOnReceive());
    this.ssl.setValue(endpoint.ssl());
    // The protocol goes through setProtocol so that both radio flags are updated together.
    this.setProtocol(endpoint.protocol());
    this.replySsl.setValue(endpoint.replySsl());
    this.pollInterval.setValue(endpoint.pollInterval(TimeUnit.SECONDS));
    this.port.setValue(endpoint.port());
    this.replyPort.setValue(endpoint.replyPort());
    this.username.setValue(endpoint.username());
    this.password.setValue(endpoint.password());
    this.host.setValue(endpoint.host());
    this.replyUsername.setValue(endpoint.replyUsername());
    this.replyPassword.setValue(endpoint.replyPassword());
    this.replyHost.setValue(endpoint.replyHost());
    this.replyFrom.setValue(endpoint.replyFrom());
  }

  @Override
  public <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    @SuppressWarnings("unchecked")
    final B configured = (B) ObjectExtensions.<EmailEndpoint.Builder>operator_doubleArrow(this.inputEndpoint.toBuilder(), ((Procedures.Procedure1<EmailEndpoint.Builder>) (EmailEndpoint.Builder it) -> {
      it.sendOutputAsReply(this.sendOutputAsReply.getValue());
      it.sendReplyOnError(this.sendReplyOnError.getValue());
      it.deleteOnReceive(this.deleteOnReceive.getValue());
      it.ssl(this.ssl.getValue());
      // Null if neither protocol flag is set.
      it.protocol(this.getProtocol());
      it.replySsl(this.replySsl.getValue());
      // The numeric observables are unboxed here, so they must hold a value by this point.
      it.pollInterval((this.pollInterval.getValue()).longValue(), TimeUnit.SECONDS);
      it.port((this.port.getValue()).intValue());
      it.replyPort((this.replyPort.getValue()).intValue());
      it.username(this.username.getValue());
      // A blank password is passed as null rather than as whitespace, for example "   " becomes
      // null. Username and host are passed as they are, since their text fields are bound with the
      // not-blank validator.
      String _xifexpression = null;
      boolean _isBlank = StringUtils.isBlank(this.password.getValue());
      if (_isBlank) {
        _xifexpression = null;
      } else {
        _xifexpression = this.password.getValue();
      }
      it.password(_xifexpression);
      it.host(this.host.getValue());
      String _xifexpression_1 = null;
      // The reply username, password, host and sender all get the same blank-to-null mapping,
      // because the reply fields are optional whenever no reply is sent.
      boolean _isBlank_1 = StringUtils.isBlank(this.replyUsername.getValue());
      if (_isBlank_1) {
        _xifexpression_1 = null;
      } else {
        _xifexpression_1 = this.replyUsername.getValue();
      }
      it.replyUsername(_xifexpression_1);
      String _xifexpression_2 = null;
      boolean _isBlank_2 = StringUtils.isBlank(this.replyPassword.getValue());
      if (_isBlank_2) {
        _xifexpression_2 = null;
      } else {
        _xifexpression_2 = this.replyPassword.getValue();
      }
      it.replyPassword(_xifexpression_2);
      String _xifexpression_3 = null;
      boolean _isBlank_3 = StringUtils.isBlank(this.replyHost.getValue());
      if (_isBlank_3) {
        _xifexpression_3 = null;
      } else {
        _xifexpression_3 = this.replyHost.getValue();
      }
      it.replyHost(_xifexpression_3);
      String _xifexpression_4 = null;
      boolean _isBlank_4 = StringUtils.isBlank(this.replyFrom.getValue());
      if (_isBlank_4) {
        _xifexpression_4 = null;
      } else {
        _xifexpression_4 = this.replyFrom.getValue();
      }
      it.replyFrom(_xifexpression_4);
    }));
    return configured;
  }

  /**
   * Builds the connection section on a three-column grid. Each row has a label, an input and
   * either a Choose button or an input spanning the last two columns.
   */
  private Section createEmailEndpointSection(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.hGrab(Controls.fillGridData(section));
        section.setExpanded(true);
        final Procedures.Procedure1<Composite> _function_1 = (Composite composite) -> {
          Controls.defaultGridLayout(composite, 3);
          final Procedures.Procedure1<Label> _function_2 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailHost());
            // Each label gets a Forms.reset hook given the loaded value, the default from
            // defaultValues and the observable to set.
            Forms.reset(label, this.inputEndpoint.host(), this.defaultValues.host(), this.host);
          };
          Controls.newLabel(composite, "Host:", _function_2);
          final Procedures.Procedure1<Text> _function_3 = (Text text) -> {
            Controls.hGrab(Controls.fillHGridData(text));
            // The host must not be blank; the same not-blank validator is used for the username
            // below.
            this.databindingContext.bind(text, this.host, this.databindingContext.getNotBlank());
          };
          Controls.newText(composite, SWT.BORDER, _function_3);
          final Procedures.Procedure1<Button> _function_4 = (Button button) -> {
            // The shell is captured when the button is made and is then passed to the host dialog
            // on each click.
            final Shell shell = button.getShell();
            Controls.onSelection(button, ((Procedures.Procedure1<SelectionEvent>) (SelectionEvent it) -> {
              this.selectHost(shell);
            }));
          };
          Controls.newPushButton(composite, "Choose", _function_4);
          final Procedures.Procedure1<Label> _function_5 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailPort());
            Forms.reset(label, Integer.valueOf(this.inputEndpoint.port()), Integer.valueOf(this.defaultValues.port()), this.port);
          };
          Controls.newLabel(composite, "Port:", _function_5);
          final Procedures.Procedure1<Spinner> _function_6 = (Spinner spinner) -> {
            // Spanning two columns fills the place the Choose button takes in the host row, so the
            // rows stay aligned.
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(spinner)), 2);
            // Limits the spinner to the TCP port range, 1 to 65535.
            Controls.max(Controls.min(spinner, 1), 65535);
            this.databindingContext.bind(spinner, this.port);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_6);
          final Procedures.Procedure1<Label> _function_7 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailUsername());
            Forms.reset(label, this.inputEndpoint.username(), this.defaultValues.username(), this.username);
          };
          Controls.newLabel(composite, "Username:", _function_7);
          final Procedures.Procedure1<Text> _function_8 = (Text text) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
            this.databindingContext.bind(text, this.username, this.databindingContext.getNotBlank());
          };
          Controls.newText(composite, SWT.BORDER, _function_8);
          final Procedures.Procedure1<Label> _function_9 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailPassword());
            Forms.reset(label, this.inputEndpoint.password(), this.defaultValues.password(), this.password);
          };
          Controls.newLabel(composite, "Password:", _function_9);
          final Procedures.Procedure1<Text> _function_10 = (Text text) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
            // No validator is used, so the password may be left blank; on save a blank password
            // becomes null.
            this.databindingContext.bind(text, this.password);
          };
          Controls.newText(composite, SWT.BORDER | SWT.PASSWORD, _function_10);
          final Procedures.Procedure1<Label> _function_11 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailPollingInterval());
            Forms.reset(label, Long.valueOf(this.inputEndpoint.pollInterval(TimeUnit.SECONDS)), Long.valueOf(this.defaultValues.pollInterval(TimeUnit.SECONDS)), this.pollInterval);
          };
          Controls.newLabel(composite, "Polling Interval (seconds):", _function_11);
          final Procedures.Procedure1<Spinner> _function_12 = (Spinner spinner) -> {
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(spinner)), 2);
            // The spinner works in int, so the interval is limited to 1 second up to
            // Integer.MAX_VALUE seconds even though the observable holds a Long.
            Controls.max(Controls.min(spinner, 1), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.pollInterval);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_12);
          final Procedures.Procedure1<Label> _function_13 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailSsl());
            Forms.reset(label, Boolean.valueOf(this.inputEndpoint.ssl()), Boolean.valueOf(this.defaultValues.ssl()), this.ssl);
          };
          Controls.newLabel(composite, "SSL:", _function_13);
          final Procedures.Procedure1<Button> _function_14 = (Button button) -> {
            Controls.hSpan(Controls.defaultGridData(button), 2);
            this.databindingContext.bind(button, this.ssl);
          };
          Controls.newCheckButton(composite, _function_14);
          final Procedures.Procedure1<Label> _function_15 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailProtocol());
            Controls.topLeft(Controls.defaultGridData(label));
            // The protocol has no single observable to reset, so the reset menu takes two actions
            // that call setProtocol with the loaded protocol or the default protocol.
            Forms.resetMenu(label, (() -> this.setProtocol(this.inputEndpoint.protocol())), (() -> this.setProtocol(this.defaultValues.protocol())));
          };
          Controls.newLabel(composite, "Type:", _function_15);
          final Procedures.Procedure1<Composite> _function_16 = (Composite radios) -> {
            Controls.fillGridLayout(radios);
            Controls.hSpan(Controls.defaultGridData(radios), 2);
            // Both radios are in their own composite, so SWT's radio grouping lets only one be
            // selected at a time; each one is bound to its own flag.
            this.databindingContext.bind(Controls.newRadioButton(radios, "IMAP"), this.imapProtocol);
            this.databindingContext.bind(Controls.newRadioButton(radios, "POP3"), this.pop3Protocol);
          };
          Controls.newComposite(composite, _function_16);
        };
        // The composite is built inside the section and returned to Forms.newSection as the
        // section's control.
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    return Forms.newSection(parent, EndpointMessages.endpointConfig("Email"), _function);
  }

  /**
   * Builds the actions section on a two-column grid: three labelled checkboxes, then the reply
   * settings group spanning both columns.
   */
  private Section createEmailActionSection(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.hGrab(Controls.fillHGridData(section));
        section.setExpanded(true);
        final Procedures.Procedure1<Composite> _function_1 = (Composite composite) -> {
          Controls.defaultGridLayout(composite, 2);
          final Procedures.Procedure1<Label> _function_2 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailDeleteOnReceive());
            Forms.reset(label, Boolean.valueOf(this.inputEndpoint.deleteOnReceive()), Boolean.valueOf(this.defaultValues.deleteOnReceive()), this.deleteOnReceive);
          };
          Controls.newLabel(composite, "Delete Email Once Received:", _function_2);
          // These checkboxes are created and bound without layout data of their own, unlike the
          // check buttons in the other section.
          Button _newCheckButton = Controls.newCheckButton(composite);
          this.databindingContext.bind(_newCheckButton, this.deleteOnReceive);
          final Procedures.Procedure1<Label> _function_3 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailSendOutputAsReply());
            Forms.reset(label, Boolean.valueOf(this.inputEndpoint.sendOutputAsReply()), Boolean.valueOf(this.defaultValues.sendOutputAsReply()), this.sendOutputAsReply);
          };
          Controls.newLabel(composite, "Send Service Response As Reply:", _function_3);
          Button _newCheckButton_1 = Controls.newCheckButton(composite);
          this.databindingContext.bind(_newCheckButton_1, this.sendOutputAsReply);
          final Procedures.Procedure1<Label> _function_4 = (Label label) -> {
            label.setToolTipText(EndpointMessages.emailSendReplyOnError());
            Forms.reset(label, Boolean.valueOf(this.inputEndpoint.sendReplyOnError()), Boolean.valueOf(this.defaultValues.sendReplyOnError()), this.sendReplyOnError);
          };
          Controls.newLabel(composite, "Send Reply On Error:", _function_4);
          Button _newCheckButton_2 = Controls.newCheckButton(composite);
          this.databindingContext.bind(_newCheckButton_2, this.sendReplyOnError);
          // Created last, so the reply group sits below the checkboxes that decide whether it is
          // shown.
          this.createResponseGroup(composite);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    return Forms.newSection(parent, "Email Actions", _function);
  }

  /**
   * Builds the reply settings as a nested three-column group laid out like the connection section,
   * and shows or hides it from the reply checkboxes.
   */
  private Composite createResponseGroup(final Composite parent) {
    final Procedures.Procedure1<Composite> _function = (Composite group) -> {
      Controls.defaultGridLayout(group, 3);
      // The group spans both columns of the actions grid. The GridData set here is what the
      // visibility side effect later casts and excludes.
      Controls.hSpan(Controls.hGrab(Controls.fillHGridData(group)), 2);
      final Procedures.Procedure1<Label> _function_1 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailHost());
        Forms.reset(label, this.inputEndpoint.replyHost(), this.defaultValues.replyHost(), this.replyHost);
      };
      Controls.newLabel(group, "Host:", _function_1);
      final Procedures.Procedure1<Text> _function_2 = (Text text) -> {
        Controls.hGrab(Controls.fillHGridData(text));
        // the reply host is only required while a reply is sent
        final Function<String, IStatus> hostValidator = (String value) -> {
          IStatus status = null;
          // A null status means the value is accepted. With both reply checkboxes clear, a blank
          // host passes; with "Send Reply On Error" ticked, "" gives the cannot-be-blank error.
          if (this.isReplyUsed()) {
            if (StringUtils.isBlank(value)) {
              status = ValidationStatus.error(Messages.cannotBeBlank("Host"));
            }
          }
          return status;
        };
        this.databindingContext.bind(text, this.replyHost, hostValidator);
      };
      Controls.newText(group, SWT.BORDER, _function_2);
      final Procedures.Procedure1<Button> _function_3 = (Button button) -> {
        final Shell shell = button.getShell();
        Controls.onSelection(button, ((Procedures.Procedure1<SelectionEvent>) (SelectionEvent it) -> {
          this.selectReplyHost(shell);
        }));
      };
      Controls.newPushButton(group, "Choose", _function_3);
      final Procedures.Procedure1<Label> _function_4 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailPort());
        Forms.reset(label, Integer.valueOf(this.inputEndpoint.replyPort()), Integer.valueOf(this.defaultValues.replyPort()), this.replyPort);
      };
      Controls.newLabel(group, "Port:", _function_4);
      final Procedures.Procedure1<Spinner> _function_5 = (Spinner spinner) -> {
        Controls.hSpan(Controls.hGrab(Controls.fillHGridData(spinner)), 2);
        // Same 1 to 65535 range as the connection port.
        Controls.max(Controls.min(spinner, 1), 65535);
        this.databindingContext.bind(spinner, this.replyPort);
      };
      Controls.newSpinner(group, SWT.BORDER, _function_5);
      final Procedures.Procedure1<Label> _function_6 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailUsername());
        Forms.reset(label, this.inputEndpoint.replyUsername(), this.defaultValues.replyUsername(), this.replyUsername);
      };
      Controls.newLabel(group, "Username:", _function_6);
      final Procedures.Procedure1<Text> _function_7 = (Text text) -> {
        Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
        // Bound without a validator; a blank reply username is saved as null.
        this.databindingContext.bind(text, this.replyUsername);
      };
      Controls.newText(group, SWT.BORDER, _function_7);
      final Procedures.Procedure1<Label> _function_8 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailPassword());
        Forms.reset(label, this.inputEndpoint.replyPassword(), this.defaultValues.replyPassword(), this.replyPassword);
      };
      Controls.newLabel(group, "Password:", _function_8);
      final Procedures.Procedure1<Text> _function_9 = (Text text) -> {
        Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
        this.databindingContext.bind(text, this.replyPassword);
      };
      Controls.newText(group, SWT.BORDER | SWT.PASSWORD, _function_9);
      final Procedures.Procedure1<Label> _function_10 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailFrom());
        Forms.reset(label, this.inputEndpoint.replyFrom(), this.defaultValues.replyFrom(), this.replyFrom);
      };
      Controls.newLabel(group, "From:", _function_10);
      final Procedures.Procedure1<Text> _function_11 = (Text text) -> {
        Controls.hSpan(Controls.hGrab(Controls.fillHGridData(text)), 2);
        this.databindingContext.bind(text, this.replyFrom);
      };
      Controls.newText(group, SWT.BORDER, _function_11);
      final Procedures.Procedure1<Label> _function_12 = (Label label) -> {
        label.setToolTipText(EndpointMessages.emailSsl());
        Forms.reset(label, Boolean.valueOf(this.inputEndpoint.replySsl()), Boolean.valueOf(this.defaultValues.replySsl()), this.replySsl);
      };
      Controls.newLabel(group, "SSL/TLS:", _function_12);
      final Procedures.Procedure1<Button> _function_13 = (Button button) -> {
        Controls.hSpan(Controls.defaultGridData(button), 2);
        this.databindingContext.bind(button, this.replySsl);
      };
      Controls.newCheckButton(group, _function_13);
      // hide the reply settings unless a reply is sent; scroll them into view when they appear
      final Runnable updateReplyGroup = () -> {
        Object _layoutData = group.getLayoutData();
        // The exclude flag is read before it changes, so the code can tell when the group goes
        // from hidden to shown.
        final boolean oldExclude = ((GridData) _layoutData).exclude;
        // Excluded while no reply is sent, which takes the group out of the grid layout instead of
        // leaving an empty gap.
        GridUtil.setExcluded(group, (!this.isReplyUsed()));
        Forms.updateLayout(group);
        // Scrolls only when the group was hidden and is now shown; later runs while it stays
        // visible do not move the view.
        if (((this.isReplyUsed() && oldExclude))) {
          final Runnable _function_14 = () -> {
            ScrolledComposite _findScrolledComposite = Forms.findScrolledComposite(group);
            if (_findScrolledComposite!=null) {
              // Shows the group's last child, the SSL/TLS check button, so the whole group is
              // brought into view. Nothing happens if the group has no enclosing
              // ScrolledComposite.
              _findScrolledComposite.showControl(IterableExtensions.last(((Iterable<Control>) Conversions.doWrapArray(group.getChildren()))));
            }
          };
          // Scrolling is queued with asyncExec so it runs after the pending layout change, wrapped
          // by Controls.guard with the group.
          group.getDisplay().asyncExec(Controls.guard(group, _function_14));
        }
      };
      // ISideEffect.create runs the update at once and runs it again whenever an observable it
      // read changes; here those are the two reply checkboxes read by isReplyUsed.
      ISideEffect.create(Controls.guard(group, updateReplyGroup));
    };
    return Controls.newComposite(parent, _function);
  }

  /**
   * Shows the given hosts in a list dialog; callers act only when the returned Optional holds a
   * value.
   */
  private Optional<EmailHost> openHostDialog(final Shell shell, final List<EmailHost> hosts) {
    return DialogUtil.<EmailHost>elementListDialog(shell, EndpointMessages.emailHostTypeSelectionTitle(), "Choose Host Type:", hosts);
  }

  /**
   * True when either reply checkbox is ticked. Both observables are read on every call, so a
   * tracking side effect depends on both even when the first one is already true.
   */
  private boolean isReplyUsed() {
    boolean _xblockexpression = false;
    {
      final Boolean sendOutputAsReply = this.sendOutputAsReply.getValue();
      _xblockexpression = ((this.sendReplyOnError.getValue()).booleanValue() || (sendOutputAsReply).booleanValue());
    }
    return _xblockexpression;
  }

  /**
   * IMAP wins if both flags are true, and null is returned if neither is.
   */
  private EmailEndpoint.Protocol getProtocol() {
    EmailEndpoint.Protocol _xifexpression = null;
    Boolean _value = this.imapProtocol.getValue();
    if ((_value).booleanValue()) {
      _xifexpression = EmailEndpoint.Protocol.IMAP;
    } else {
      EmailEndpoint.Protocol _xifexpression_1 = null;
      Boolean _value_1 = this.pop3Protocol.getValue();
      if ((_value_1).booleanValue()) {
        _xifexpression_1 = EmailEndpoint.Protocol.POP3;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }

  /**
   * Sets each flag from an identity comparison, so null or any other protocol clears both radios.
   */
  private void setProtocol(final EmailEndpoint.Protocol protocol) {
    this.imapProtocol.setValue(Boolean.valueOf((protocol == EmailEndpoint.Protocol.IMAP)));
    this.pop3Protocol.setValue(Boolean.valueOf((protocol == EmailEndpoint.Protocol.POP3)));
  }

  /**
   * Fills the reply settings from the chosen EmailHost.REPLY entry. The username is replaced with
   * the host's template only when type.isUsername rejects the current value, so a matching
   * username is kept.
   */
  private void selectReplyHost(final Shell shell) {
    final Consumer<EmailHost> _function = (EmailHost type) -> {
      this.replyHost.setValue(type.getHost());
      boolean _isUsername = type.isUsername(this.replyUsername.getValue());
      boolean _not = (!_isUsername);
      if (_not) {
        this.replyUsername.setValue(type.getTemplateUsername());
      }
      // Reply SSL is always switched on, and the port depends on the host: 465 when isSsl is true,
      // 587 otherwise.
      this.replySsl.setValue(true);
      this.replyPort.setValue(Integer.valueOf(((type.isSsl()) ? 465 : 587)));
    };
    this.openHostDialog(shell, IterableExtensions.<EmailHost>toList(EmailHost.REPLY)).ifPresent(_function);
  }

  /**
   * Fills the connection settings from the chosen EmailHost.DEFAULT entry and keeps a username
   * that type.isUsername accepts.
   */
  private void selectHost(final Shell shell) {
    final Consumer<EmailHost> _function = (EmailHost type) -> {
      this.host.setValue(type.getHost());
      boolean _isUsername = type.isUsername(this.username.getValue());
      boolean _not = (!_isUsername);
      if (_not) {
        this.username.setValue(type.getTemplateUsername());
      }
      // SSL is always switched on. A POP3 host selects POP3 with port 995, and any other host
      // selects IMAP with port 993.
      this.ssl.setValue(true);
      if (type.isPop3()) {
        this.setProtocol(EmailEndpoint.Protocol.POP3);
        this.port.setValue(Integer.valueOf(995));
      } else {
        this.setProtocol(EmailEndpoint.Protocol.IMAP);
        this.port.setValue(Integer.valueOf(993));
      }
    };
    this.openHostDialog(shell, IterableExtensions.<EmailHost>toList(EmailHost.DEFAULT)).ifPresent(_function);
  }
}
