/*
 * Edits the settings of an FTP client endpoint. Each setting lives in an observable value.
 * setInputEndpoint fills these values from an endpoint, doCreateForm binds them to SWT widgets and
 * validators, and getConfiguredEndpointBuilder copies them back onto a builder made from the input
 * endpoint. The protocol is kept as three exclusive booleans and the event types as three
 * independent booleans, with private helpers that convert to and from the enum and set forms. The
 * label callbacks read inputEndpoint while the form is being built, so it must be non-null before
 * doCreateForm runs.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.ui.resource.DirectoryBrowserDialog;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.FtpClientEndpoint;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class FTPClientEndpointConfigPage
        extends AbstractIntegrateEndpointConfigPage<FtpClientEndpoint> {

    /**
     * Starts at 1, the lowest value the port spinner allows.
     */
    private final IObservableValue<Integer> port = new WritableValue<>(1, Integer.class);

    /**
     * Holds the interval as an Integer because the spinner binding works on int values, while the
     * endpoint stores a long.
     */
    private final IObservableValue<Integer> pollInterval = new WritableValue<>(1, Integer.class);

    private final IObservableValue<String> username = new WritableValue<>("", String.class);

    private final IObservableValue<String> password = new WritableValue<>("", String.class);

    private final IObservableValue<String> host = new WritableValue<>("", String.class);

    private final IObservableValue<String> directory = new WritableValue<>("", String.class);

    private final IObservableValue<Boolean> passive = new WritableValue<>(false, Boolean.class);

    private final IObservableValue<Boolean> onlyAllowKnownRsaKeys = new WritableValue<>(false, Boolean.class);

    /**
     * Of the three protocol flags only ftp starts true, so a fresh page shows FTP selected, the
     * same choice the protocol reset default restores.
     */
    private final IObservableValue<Boolean> ftp = new WritableValue<>(true, Boolean.class);

    private final IObservableValue<Boolean> ftps = new WritableValue<>(false, Boolean.class);

    private final IObservableValue<Boolean> sftp = new WritableValue<>(false, Boolean.class);

    /**
     * Addition starts checked, so the new page already passes the rule that at least one event
     * type is selected.
     */
    private final IObservableValue<Boolean> addition = new WritableValue<>(true, Boolean.class);

    private final IObservableValue<Boolean> modification = new WritableValue<>(false, Boolean.class);

    private final IObservableValue<Boolean> deletion = new WritableValue<>(false, Boolean.class);

    @Override
    public void setInputEndpoint(final FtpClientEndpoint endpoint) {
        this.port.setValue(endpoint.port());
        long _pollInterval = endpoint.pollInterval();
        // The long interval is narrowed with a plain cast to fit the Integer observable.
        this.pollInterval.setValue(((int) _pollInterval));
        this.username.setValue(endpoint.username());
        this.password.setValue(endpoint.password());
        this.host.setValue(endpoint.host());
        this.directory.setValue(endpoint.directory());
        this.onlyAllowKnownRsaKeys.setValue(endpoint.onlyAllowKnownRsaKeys());
        this.passive.setValue(endpoint.passive());
        this.setProtocol(endpoint.protocol());
        this.setEvents(endpoint.eventTypes());
    }

    /**
     * Builds one expanded section holding a three-column grid. Each row is a label and an editor;
     * the label gets its tooltip and is handed to Forms.reset with the endpoint's current value, a
     * default, and the observable for that row.
     */
    @Override
    protected void doCreateForm(final Composite parent) {
        final Function1<Section, Control> _function = (Section section) -> {
            Composite _xblockexpression = null;
            {
                Controls.hGrab(Controls.fillGridData(section));
                section.setExpanded(true);
                final Procedure1<Composite> _function_1 = (Composite composite) -> {
                    // Three columns leave room for the Directory row's Choose button; the other
                    // editors span the two columns after their label.
                    Controls.defaultGridLayout(composite, 3);
                    final Procedure1<Label> _function_2 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientUsername());
                        // An empty string is the default for username.
                        Forms.<String>reset(label, this.inputEndpoint.username(), "", this.username);
                    };
                    Controls.newLabel(composite, "Username:", _function_2);
                    final Procedure1<Text> _function_3 = (Text text) -> {
                        Controls.hGrab(Controls.hSpan(Controls.fillGridData(text), 2));
                        // The not-blank validator rejects empty input for this field.
                        this.databindingContext.bind(text, this.username, new Function<?, ?>[] {
                            this.databindingContext.getNotBlank()
                        });
                    };
                    Controls.newText(composite, SWT.BORDER, _function_3);
                    final Procedure1<Label> _function_4 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientPassword());
                        Forms.<String>reset(label, this.inputEndpoint.password(), "", this.password);
                    };
                    Controls.newLabel(composite, "Password:", _function_4);
                    final Procedure1<Text> _function_5 = (Text text) -> {
                        Controls.hGrab(Controls.hSpan(Controls.fillGridData(text), 2));
                        this.databindingContext.bind(text, this.password, new Function<?, ?>[] {
                            this.databindingContext.getNotBlank()
                        });
                    };
                    // SWT.PASSWORD masks the typed characters; the value is still held as plain
                    // text in the password observable.
                    Controls.newText(composite, SWT.BORDER | SWT.PASSWORD, _function_5);
                    final Procedure1<Label> _function_6 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientHost());
                        Forms.<String>reset(label, this.inputEndpoint.host(), "", this.host);
                    };
                    Controls.newLabel(composite, "Host:", _function_6);
                    final Procedure1<Text> _function_7 = (Text text) -> {
                        Controls.hGrab(Controls.hSpan(Controls.fillHGridData(text), 2));
                        // the host is checked by embedding it in a dummy FTP URI
                        final Function<String, IStatus> _function_8 = (String it) -> {
                            IStatus _xblockexpression_1 = null;
                            {
                                boolean _isValidURI = ValidationUtil.isValidURI(("ftp://" + it + 
                                	":1"));
                                boolean _not = (!_isValidURI);
                                if (_not) {
                                    _xblockexpression_1 = ValidationStatus.error(EndpointMessages.invalidHost());
                                }
                            }
                            // Returns null when the URI parses and an error status when it does
                            // not.
                            return _xblockexpression_1;
                        };
                        // Both validators run on the host: the not-blank check first, then the URI
                        // check.
                        this.databindingContext.bind(text, this.host, new Function<?, ?>[] {
                            this.databindingContext.getNotBlank(),
                            _function_8
                        });
                    };
                    Controls.newText(composite, SWT.BORDER, _function_7);
                    final Procedure1<Label> _function_8 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientPort());
                        // The default port for reset is 1, the same as the field's initial value.
                        Forms.<Integer>reset(label, Integer.valueOf(this.inputEndpoint.port()), Integer.valueOf(1), this.port);
                    };
                    Controls.newLabel(composite, "Port:", _function_8);
                    final Procedure1<Spinner> _function_9 = (Spinner spinner) -> {
                        Controls.hGrab(Controls.hSpan(Controls.fillGridData(spinner), 2));
                        // Keeps the spinner between 1 and 65535, the range of TCP port numbers.
                        Controls.max(Controls.min(spinner, 1), 65535);
                        this.databindingContext.bind(spinner, this.port);
                    };
                    Controls.newSpinner(composite, SWT.BORDER, _function_9);
                    final Procedure1<Label> _function_10 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientPolling());
                        long _pollInterval = this.inputEndpoint.pollInterval();
                        // Reset uses 1000 as the default interval, and the endpoint's long value
                        // is cast to int as in setInputEndpoint.
                        Forms.<Integer>reset(label, Integer.valueOf(((int) _pollInterval)), Integer.valueOf(1000), this.pollInterval);
                    };
                    Controls.newLabel(composite, "Polling Interval (seconds):", _function_10);
                    final Procedure1<Spinner> _function_11 = (Spinner spinner) -> {
                        Controls.hGrab(Controls.hSpan(Controls.fillGridData(spinner), 2));
                        // The only limit on the interval is that it stays positive; the upper
                        // bound is the largest int.
                        Controls.max(Controls.min(spinner, 1), Integer.MAX_VALUE);
                        this.databindingContext.bind(spinner, this.pollInterval);
                    };
                    Controls.newSpinner(composite, SWT.BORDER, _function_11);
                    final Procedure1<Label> _function_12 = (Label label) -> {
                        label.setToolTipText(EndpointMessages.ftpClientDirectory());
                        // The directory default is the root path "/".
                        Forms.<String>reset(label, this.inputEndpoint.directory(), "/", this.directory);
                    };
                    Controls.newLabel(composite, "Directory:", _function_12);
                    final Procedure1<Text> _function_13 = (Text text) -> {
                        // Unlike the other rows, this text field takes one column, so the Choose
                        // button fits in the third.
                        Controls.hGrab(Controls.fillHGridData(text));
                        this.databindingContext.bind(text, this.directory, new Function<?, ?>[] {
                            this.databindingContext.getNotBlank()
                        });
                    };
                    Controls.newText(composite, SWT.BORDER, _function_13);
                    final Procedure1<Button> _function_14 = (Button button) -> {
                        // The shell is read once, when the button is set up, and the selection
                        // handler reuses it as the dialog parent.
                        final Shell parentShell = button.getShell();
                        final Procedure1<SelectionEvent> _function_15 = (SelectionEvent it) -> {
                            this.selectDirectory(parentShell);
                        };
                        Controls.onSelection(button, _function_15);
                    };
                    Controls.newPushButton(composite, "Choose", _function_14);
                    final Procedure1<Label> _function_15 = (Label label) -> {
                        Controls.vGrab(Controls.fillVGridData(label));
                        label.setToolTipText(EndpointMessages.ftpClientProtocol());
                        final Procedure0 _function_16 = () -> {
                            // The RSA side effect keeps the option for SFTP, so the endpoint's
                            // saved value stays.
                            this.setProtocol(this.inputEndpoint.protocol());
                            this.onlyAllowKnownRsaKeys.setValue(Boolean.valueOf(this.inputEndpoint.onlyAllowKnownRsaKeys()));
                        };
                        // The default is FTP with known-key checking turned off, which matches the
                        // initial field values.
                        final Procedure0 _function_17 = () -> {
                            this.setProtocol(FtpClientEndpoint.Protocol.FTP);
                            this.onlyAllowKnownRsaKeys.setValue(Boolean.valueOf(false));
                        };
                        Forms.resetMenu(label, _function_16, _function_17);
                    };
                    Controls.newLabel(composite, "Protocol:", _function_15);
                    // The three radio buttons share one composite, so SWT keeps them mutually
                    // exclusive; each one is bound to its own flag.
                    final Procedure1<Composite> _function_16 = (Composite protocol) -> {
                        Controls.fillGridLayout(protocol);
                        Controls.hSpan(Controls.fillGridData(protocol), 2);
                        Button _newRadioButton = Controls.newRadioButton(protocol, "FTP");
                        this.databindingContext.bind(_newRadioButton, this.ftp);
                        Button _newRadioButton_1 = Controls.newRadioButton(protocol, "FTPS");
                        this.databindingContext.bind(_newRadioButton_1, this.ftps);
                        Button _newRadioButton_2 = Controls.newRadioButton(protocol, "SFTP");
                        this.databindingContext.bind(_newRadioButton_2, this.sftp);
                        final Procedure1<Button> _function_17 = (Button button) -> {
                            Controls.fillGridData(button);
                            // The check box's value is kept in onlyAllowKnownRsaKeys, which
                            // getConfiguredEndpointBuilder reads.
                            this.databindingContext.bind(button, this.onlyAllowKnownRsaKeys);
                            // the RSA key option is only shown for SFTP and is cleared when another protocol is chosen
                            final Runnable _function_18 = () -> {
                                Boolean _value = this.sftp.getValue();
                                boolean _not = (!(_value).booleanValue());
                                // Excluding the button from the grid removes it from the layout
                                // while a protocol other than SFTP is chosen.
                                GridUtil.setExcluded(button, _not);
                                if (_not) {
                                    this.onlyAllowKnownRsaKeys.setValue(Boolean.valueOf(false));
                                }
                                // Lays the form out again so the space for the hidden or shown box
                                // is freed or restored.
                                Forms.updateLayout(button);
                            };
                            // The side effect reads sftp, so it runs once now and again each time
                            // the SFTP flag changes.
                            ISideEffect.create(Controls.guard(button, _function_18));
                        };
                        Controls.newCheckButton(protocol, "Only allow known RSA keys", _function_17);
                    };
                    Controls.newComposite(composite, _function_16);
                    final Procedure1<Label> _function_17 = (Label label) -> {
                        // Passive mode defaults to off.
                        Forms.<Boolean>reset(label, Boolean.valueOf(this.inputEndpoint.passive()), Boolean.valueOf(false), this.passive);
                        label.setToolTipText(EndpointMessages.ftpClientPassive());
                    };
                    Controls.newLabel(composite, "Passive:", _function_17);
                    final Procedure1<Button> _function_18 = (Button button) -> {
                        Controls.hSpan(Controls.fillGridData(button), 2);
                        this.databindingContext.bind(button, this.passive);
                    };
                    Controls.newCheckButton(composite, _function_18);
                    final Procedure1<Label> _function_19 = (Label label) -> {
                        // Aligns the label to the top left so it lines up with the first of the
                        // stacked event check boxes.
                        Controls.topLeft(Controls.defaultGridData(label));
                        label.setToolTipText(EndpointMessages.typeOfEvent());
                        final Procedure0 _function_20 = () -> {
                            this.setEvents(this.inputEndpoint.eventTypes());
                        };
                        final Procedure0 _function_21 = () -> {
                            // The default event set is ADDITION alone, wrapped as an unmodifiable
                            // set and then split into the three flags.
                            this.setEvents(Collections.<FtpClientEndpoint.EventType>unmodifiableSet(CollectionLiterals.<FtpClientEndpoint.EventType>newHashSet(FtpClientEndpoint.EventType.ADDITION)));
                        };
                        Forms.resetMenu(label, _function_20, _function_21);
                    };
                    Controls.newLabel(composite, "Events:", _function_19);
                    final Procedure1<Composite> _function_20 = (Composite eventsGroup) -> {
                        Controls.hSpan(Controls.defaultGridData(eventsGroup), 2);
                        Controls.fillGridLayout(eventsGroup);
                        Button _newCheckButton = Controls.newCheckButton(eventsGroup, "Addition");
                        this.databindingContext.bind(_newCheckButton, this.addition);
                        Button _newCheckButton_1 = Controls.newCheckButton(eventsGroup, "Deletion");
                        this.databindingContext.bind(_newCheckButton_1, this.deletion);
                        Button _newCheckButton_2 = Controls.newCheckButton(eventsGroup, "Modification");
                        this.databindingContext.bind(_newCheckButton_2, this.modification);
                        // Attached to the addition observable. It receives the addition value as
                        // it and reads the other two flags directly; for example, with all three
                        // false it returns the oneActionRequired error, and with any one true it
                        // returns null.
                        final Function<Boolean, IStatus> _function_21 = (Boolean it) -> {
                            IStatus _xblockexpression_1 = null;
                            {
                                final Boolean mod = this.modification.getValue();
                                final Boolean del = this.deletion.getValue();
                                IStatus _xifexpression = null;
                                if (((!(it).booleanValue()) && (!(mod).booleanValue()) && 
                                    (!(del).booleanValue()))) {
                                    _xifexpression = ValidationStatus.error(EndpointMessages.oneActionRequired());
                                }
                                _xblockexpression_1 = _xifexpression;
                            }
                            return _xblockexpression_1;
                        };
                        this.databindingContext.validate(eventsGroup, this.addition, _function_21);
                    };
                    Controls.newComposite(composite, _function_20);
                };
                _xblockexpression = Controls.newComposite(section, _function_1);
            }
            return _xblockexpression;
        };
        // The section title is built from the "FTP Client" label.
        Forms.newSection(parent, EndpointMessages.endpointConfig("FTP Client"), _function);
    }

    /**
     * Opens the directory browser on the integrate instance, starting from the current directory
     * value. A chosen path replaces the directory observable and reaches the text field through
     * its binding. If the dialog returns an empty Optional, the value stays as it was.
     */
    private void selectDirectory(final Shell parentShell) {
        final Consumer<String> _function = (String it) -> {
            this.directory.setValue(it);
        };
        DirectoryBrowserDialog.selectDirectory(parentShell, this.integrateInstance, this.directory.getValue()).ifPresent(_function);
    }

    /**
     * Checks ftp first, then ftps, and treats every other case as SFTP. So if all three flags are
     * false, the result is still SFTP.
     */
    private FtpClientEndpoint.Protocol getProtocol() {
        FtpClientEndpoint.Protocol _xifexpression = null;
        Boolean _value = this.ftp.getValue();
        if ((_value)) {
            return FtpClientEndpoint.Protocol.FTP;
        } else {
            FtpClientEndpoint.Protocol _xifexpression_1 = null;
            Boolean _value_1 = this.ftps.getValue();
            if ((_value_1)) {
                _xifexpression_1 = FtpClientEndpoint.Protocol.FTPS;
            } else {
                _xifexpression_1 = FtpClientEndpoint.Protocol.SFTP;
            }
            _xifexpression = _xifexpression_1;
        }
        return _xifexpression;
    }

    /**
     * Sets each flag from an equality test, so a non-null protocol makes exactly one flag true. A
     * null protocol makes all three false, which getProtocol then reads back as SFTP.
     */
    private void setProtocol(final FtpClientEndpoint.Protocol protocol) {
        this.ftp.setValue(Boolean.valueOf(Objects.equals(protocol, FtpClientEndpoint.Protocol.FTP)));
        this.ftps.setValue(Boolean.valueOf(Objects.equals(protocol, FtpClientEndpoint.Protocol.FTPS)));
        this.sftp.setValue(Boolean.valueOf(Objects.equals(protocol, FtpClientEndpoint.Protocol.SFTP)));
    }

    /**
     * Builds a LinkedHashSet in a fixed order: addition, then modification, then deletion. For
     * example, with addition and deletion checked the result is [ADDITION, DELETION]. If nothing
     * is checked the set is empty.
     */
    private LinkedHashSet<FtpClientEndpoint.EventType> getEvents() {
        LinkedHashSet<FtpClientEndpoint.EventType> _xblockexpression = null;
        {
            final LinkedHashSet<FtpClientEndpoint.EventType> events = CollectionLiterals.<FtpClientEndpoint.EventType>newLinkedHashSet();
            final Boolean addition = this.addition.getValue();
            if ((addition).booleanValue()) {
                events.add(FtpClientEndpoint.EventType.ADDITION);
            }
            final Boolean modification = this.modification.getValue();
            if ((modification).booleanValue()) {
                events.add(FtpClientEndpoint.EventType.MODIFICATION);
            }
            final Boolean deletion = this.deletion.getValue();
            if ((deletion).booleanValue()) {
                events.add(FtpClientEndpoint.EventType.DELETION);
            }
            _xblockexpression = events;
        }
        return _xblockexpression;
    }

    /**
     * Each flag is set from a membership test on the given set. Types that are not in the set are
     * switched off, so this replaces the whole selection and does not add to it.
     */
    private void setEvents(final Set<FtpClientEndpoint.EventType> eventTypes) {
        this.addition.setValue(Boolean.valueOf(eventTypes.contains(FtpClientEndpoint.EventType.ADDITION)));
        this.modification.setValue(Boolean.valueOf(eventTypes.contains(FtpClientEndpoint.EventType.MODIFICATION)));
        this.deletion.setValue(Boolean.valueOf(eventTypes.contains(FtpClientEndpoint.EventType.DELETION)));
    }

    /**
     * Starts from the input endpoint's builder, so every field not edited on this page keeps its
     * stored value. The page's values then overwrite port, interval, credentials, host, directory,
     * key checking, passive mode, protocol and events.
     */
    @Override
    protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
        final FtpClientEndpoint.Builder endpointBuilder = this.inputEndpoint.toBuilder();
        final Procedure1<FtpClientEndpoint.Builder> _function = (FtpClientEndpoint.Builder it) -> {
            it.port(this.port.getValue());
            // intValue unboxes the spinner value before it is passed as the builder's interval.
            it.pollInterval(this.pollInterval.getValue().intValue());
            it.username(this.username.getValue());
            it.password(this.password.getValue());
            it.host(this.host.getValue());
            it.directory(this.directory.getValue());
            it.onlyAllowKnownRsaKeys(this.onlyAllowKnownRsaKeys.getValue());
            it.passive(this.passive.getValue());
            // The protocol is rebuilt from the three flags through getProtocol.
            it.protocol(this.getProtocol());
            it.eventTypes(this.getEvents());
        };
        // operator_doubleArrow runs the lambda on the builder and returns that same builder. The
        // result is then cast to the caller's builder type without a check.
        return (B) ObjectExtensions.<FtpClientEndpoint.Builder>operator_doubleArrow(endpointBuilder, _function);
    }
}
