/*
 * Builds the FTP client settings section of an endpoint editor page and keeps an endpoint builder
 * in step with it. Each widget is seeded from the loaded endpoint, and its listeners write the new
 * value into endpointBuilder and then call endpointChanged, so getModifiedEndpoint only has to
 * build from that builder. init must run before the form content is created, because the reset
 * menus read defaultFTPClientEndpoint, which init derives from the loaded endpoint. Choosing SFTP
 * among the protocol radios adds an extra RSA-key check box, and choosing another protocol
 * disposes it.
 */
package io.toro.coder.endpoint.ui.editor;

import static org.eclipse.swt.events.SelectionListener.widgetSelectedAdapter;

import io.toro.coder.integrate.ui.resource.DirectoryBrowserDialog;
import io.toro.coder.ui.control.builder.ButtonBuilder;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.FtpClientEndpoint;
import io.toro.integrate.core.endpoint.FtpClientEndpoint.EventType;
import io.toro.integrate.core.endpoint.FtpClientEndpoint.Protocol;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Represents the Form for an {@link FtpClientEndpoint}
 */
public class FTPClientEndpointFormPage extends AbstractIntegrateEndpointFormPage<FtpClientEndpoint, FtpClientEndpoint.Builder> {
    private Text usernameText;
    private Text passwordText;
    private Text hostText;
    private Text directoryText;
    private Button ftpButton;
    private Button ftpsButton;
    private Button sftpButton;
    /**
     * Created by the protocol listener when SFTP becomes selected and disposed when another
     * protocol is chosen, so at any time it may be null, live or disposed; every use checks both.
     */
    private Button rsaKeyButton;
    private Spinner pollingIntervalSpinner;
    private Spinner portSpinner;
    /**
     * Reset target for the right-click menus; assigned in init and read while the form is being
     * built.
     */
    private FtpClientEndpoint defaultFTPClientEndpoint;

    public FTPClientEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "ftpclient");
    }

    @Override
    protected void validate() {
        // The base checks run first, then each text field and the polling interval's raw text are
        // checked.
        super.validate();
        validateText(directoryText);
        validateText(hostText);
        validateText(passwordText);
        validateValueIfNumber(pollingIntervalSpinner, pollingIntervalSpinner.getText());
        validateText(usernameText);
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("FTP Client Endpoint Configuration");
        // Three columns: label, field, and a third cell that only the directory row fills, with
        // its Choose button; the other fields span two columns to reach the edge.
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(parent);
        formToolkit.createLabel(parent, "Username: ");
        usernameText = FormUtil.createText(parent, formToolkit, endpoint.username(), SWT.NONE);
        usernameText.addModifyListener(listener -> {
            endpointBuilder.username(usernameText.getText());
            endpointChanged();
        });
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(usernameText);

        formToolkit.createLabel(parent, "Password: ");
        // The password field starts empty instead of showing the stored value, and the listener is
        // added only after creation, so the builder's password changes only once the user types
        // here.
        passwordText = FormUtil.createText(parent, formToolkit, "", SWT.PASSWORD);
        passwordText.addModifyListener(listener -> {
            endpointBuilder.password(passwordText.getText());
            endpointChanged();
        });
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(passwordText);
        formToolkit.createLabel(parent, "Host: ");
        hostText = FormUtil.createText(parent, formToolkit, endpoint.host(), SWT.NONE);
        hostText.addModifyListener(listener -> endpointChanged());
        hostText.addModifyListener(listener -> {
            endpointBuilder.host(hostText.getText());
            endpointChanged();
        });
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(hostText);
        formToolkit.createLabel(parent, "Port: ");
        portSpinner = new Spinner(parent, SWT.BORDER);
        portSpinner.setMaximum(65535);
        portSpinner.setMinimum(1);
        // Seeded before any listener is attached, so the initial value is not pushed back through
        // the builder.
        portSpinner.setSelection(endpoint.port());
        portSpinner.addSelectionListener( (ISelectionListener) listener -> {
            // Arrow clicks always leave a number within 1 to 65535 in the spinner, so the text is
            // parsed directly.
            endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
            endpointChanged();
        });
        portSpinner.addModifyListener(listener -> {
            // Typed text may not be a usable port, say an empty field halfway through an edit, so
            // the builder is updated only when ValidationUtil accepts it; endpointChanged still
            // runs either way so the form can react.
            if (ValidationUtil.isValidPortNumber(portSpinner.getText())) {
                endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
            }
            endpointChanged();
        });
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(portSpinner);
        formToolkit.createLabel(parent, "Directory: ");
        directoryText = FormUtil.createText(parent, formToolkit, endpoint.directory(), SWT.NONE);
        directoryText.addModifyListener(listener -> endpointChanged());
        directoryText.addModifyListener(listener -> {
            endpointBuilder.directory(directoryText.getText());
            endpointChanged();
        });
        // Fills the third grid cell of the directory row.
        Button button = FormUtil.createSimpleButton(parent, formToolkit, "Choose...");
        button.addSelectionListener( (ISelectionListener) e -> {
                // A chosen directory is written with setText, which fires the directory modify
                // listeners and so reaches the builder; if the dialog returns no directory the
                // field is left as it is.
                DirectoryBrowserDialog.selectDirectory(parent.getShell(), integrateInstance, directoryText.getText())
                                      .ifPresent(directoryText::setText);
        });
        formToolkit.createLabel(parent, "Polling Interval (seconds): ");
        pollingIntervalSpinner = new Spinner(parent, SWT.BORDER);
        pollingIntervalSpinner.setMaximum(Integer.MAX_VALUE);
        pollingIntervalSpinner.setMinimum(1);
        // pollInterval() is cast to int for the spinner, which accepts 1 up to Integer.MAX_VALUE;
        // edits go back to the builder tagged as TimeUnit.SECONDS.
        pollingIntervalSpinner.setSelection((int) endpoint.pollInterval());
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(pollingIntervalSpinner);
        pollingIntervalSpinner.addSelectionListener( (ISelectionListener) listener -> {
            endpointBuilder.pollInterval(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            endpointChanged();
        });
        pollingIntervalSpinner.addModifyListener(listener -> {
            // Same guard as the port: only text that parses as an integer reaches the builder,
            // while endpointChanged runs on every keystroke.
            if (ValidationUtil.isInteger(pollingIntervalSpinner.getText())) {
                endpointBuilder.pollInterval(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            }
            endpointChanged();
        });

        // Protocol
        Label protocolLabel = formToolkit.createLabel(parent, "Protocol:");
        GridDataFactory.swtDefaults().indent(0, 3).align(SWT.FILL, SWT.TOP).applyTo(protocolLabel);
        Composite protocolComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(protocolComposite);
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(protocolComposite);
        // Shared by all three radios. SWT sends a selection event to both the radio being cleared
        // and the one being set, so this can run twice per click; both runs read the same final
        // state through getProtocol.
        ISelectionListener protocolListener =  e -> {
            endpointBuilder.protocol(getProtocol());
            endpointChanged();

            if (sftpButton.getSelection()) { // if SFTP is selected
                if ((rsaKeyButton == null) || rsaKeyButton.isDisposed()) { // make sure the RSA key button is created only once
                    createRSAKeyButton(protocolComposite); // method will build the button and init the listener
                }
            }
            else if ((rsaKeyButton != null) && !rsaKeyButton.isDisposed()) {
                rsaKeyButton.dispose(); // need to re compute the layout after disposal
            }

            // Lays the composite out again so an added check box gets a place and a disposed one
            // gives its space back.
            protocolComposite.requestLayout();
        };
        ftpButton = FormUtil.createRadionButton(protocolComposite, formToolkit, "FTP");
        // Each radio is preselected to match the stored protocol; if it is none of the three, no
        // radio starts selected and getProtocol returns null.
        ftpButton.setSelection(endpoint.protocol() == Protocol.FTP);
        ftpButton.addSelectionListener(protocolListener);
        ftpsButton = FormUtil.createRadionButton(protocolComposite, formToolkit, "FTPS");
        ftpsButton.setSelection(endpoint.protocol() == Protocol.FTPS);
        ftpsButton.addSelectionListener(protocolListener);
        sftpButton = FormUtil.createRadionButton(protocolComposite, formToolkit, "SFTP");
        sftpButton.setSelection(endpoint.protocol() == Protocol.SFTP);
        sftpButton.addSelectionListener(protocolListener);

        // Mode
        Label modeLbl = formToolkit.createLabel(parent, "Mode: ");
        Button passiveButton = FormUtil.createCheckButton(parent, formToolkit, "Passive");
        passiveButton.setSelection(endpoint.passive());
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(passiveButton);
        passiveButton.addSelectionListener((ISelectionListener) e -> {
            endpointBuilder.passive(passiveButton.getSelection());
            endpointChanged();
        });

        // Add default reset value to popup menu
        createButtonResetMenu(passiveButton, modeLbl, defaultFTPClientEndpoint.passive());

        // Events
        Label eventLabel = formToolkit.createLabel(parent, "Event:");
        GridDataFactory.swtDefaults().indent(0, 3).align(SWT.FILL, SWT.TOP).applyTo(eventLabel);

        Composite eventsComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(eventsComposite);
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(eventsComposite);
        // Mutable copy of the endpoint's events, shared by the three check boxes; each toggle adds
        // or removes its own type and passes the whole set to the builder. For example, starting
        // from {ADDITION}, ticking On Delete sends {ADDITION, DELETION}, and then clearing On Add
        // sends {DELETION}.
        Set<EventType> eventTypes = new HashSet<>(endpoint.eventTypes());
        Button onAddBtn = FormUtil.createCheckButton(eventsComposite, formToolkit, "On Add");
        onAddBtn.setSelection(eventTypes.contains(EventType.ADDITION));
        onAddBtn.addSelectionListener(widgetSelectedAdapter(e -> {
            if (onAddBtn.getSelection()) {
                eventTypes.add(EventType.ADDITION);
            }
            else {
                eventTypes.remove(EventType.ADDITION);
            }
            endpointBuilder.eventTypes(eventTypes);
            endpointChanged();
        }));
        Button onDeleteBtn = FormUtil.createCheckButton(eventsComposite, formToolkit, "On Delete");
        onDeleteBtn.setSelection(eventTypes.contains(EventType.DELETION));
        onDeleteBtn.addSelectionListener(widgetSelectedAdapter(e -> {
            if (onDeleteBtn.getSelection()) {
                eventTypes.add(EventType.DELETION);
            }
            else {
                eventTypes.remove(EventType.DELETION);
            }
            endpointBuilder.eventTypes(eventTypes);
            endpointChanged();
        }));
        Button onModifyBtn = FormUtil.createCheckButton(eventsComposite, formToolkit, "On Modify");
        onModifyBtn.setSelection(eventTypes.contains(EventType.MODIFICATION));
        onModifyBtn.addSelectionListener(widgetSelectedAdapter(e -> {
            if (onModifyBtn.getSelection()) {
                eventTypes.add(EventType.MODIFICATION);
            }
            else {
                eventTypes.remove(EventType.MODIFICATION);
            }
            endpointBuilder.eventTypes(eventTypes);
            endpointChanged();
        }));

        // Add default reset value to popup menu
        Set<EventType> defaultEventTypes = new HashSet<>(defaultFTPClientEndpoint.eventTypes());
        // Restores all three boxes from a copy of the default endpoint's events; the explicit
        // notifications below then run each box's listener, so the shared set and the builder
        // follow the restored boxes.
        createResetContextMenu(eventLabel, obj -> {
            onAddBtn.setSelection(defaultEventTypes.contains(FtpClientEndpoint.EventType.ADDITION));
            onDeleteBtn.setSelection(defaultEventTypes.contains(FtpClientEndpoint.EventType.DELETION));
            onModifyBtn.setSelection(defaultEventTypes.contains(FtpClientEndpoint.EventType.MODIFICATION));
            // setSelection fires no events, so push the reset values into the builder
            onAddBtn.notifyListeners(SWT.Selection, null);
            onDeleteBtn.notifyListeners(SWT.Selection, null);
            onModifyBtn.notifyListeners(SWT.Selection, null);
        });
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        super.init(site, input);
        // Copies the loaded endpoint's name, service, connection settings and poll interval;
        // passive mode, event types and the RSA-key flag are not set, so their reset values are
        // whatever the builder starts with.
        defaultFTPClientEndpoint = FtpClientEndpoint.builder()
                                                    .name(endpoint.name())
                                                    .service(endpoint.service())
                                                    .host(endpoint.host())
                                                    .protocol(endpoint.protocol())
                                                    .username(endpoint.username())
                                                    .password(endpoint.password())
                                                    .port(endpoint.port())
                                                    .directory(endpoint.directory())
                                                    .pollInterval(endpoint.pollInterval())
                                                    .build();
    }

    /**
     * Checks the radios in FTP, FTPS, SFTP order and returns the first one selected, or null if
     * none is; the radios must already exist, so this is only usable after the form content is
     * created.
     */
    public Protocol getProtocol() {
        if (ftpButton.getSelection()) {
            return Protocol.FTP;
        }
        else if (ftpsButton.getSelection()) {
            return Protocol.FTPS;
        }
        else if (sftpButton.getSelection()) {
            return Protocol.SFTP;
        }

        return null;
    }

    @Override
    protected FtpClientEndpoint.Builder makeEndpointBuilder(FtpClientEndpoint endpoint) {
        // Every listener on this page edits the builder returned here, and getModifiedEndpoint
        // builds from it.
        return endpoint.toBuilder();
    }

    @Override
    public FtpClientEndpoint getModifiedEndpoint() {
        // Values rejected by the port and interval guards never reach the builder, so it holds the
        // last accepted ones.
        return endpointBuilder.build();
    }

    /**
     * Creates the check button that restricts SFTP connections to known RSA keys.
     * @param parent the Composite with a GridLayout as its layout
     */
    private void createRSAKeyButton(Composite parent) {
         // Appended to protocolComposite after the three radios, and seeded from the loaded
         // endpoint rather than from the builder.
         rsaKeyButton = ButtonBuilder.newButton(parent, SWT.CHECK, "Only allow known RSA Keys").build();
         rsaKeyButton.setSelection(endpoint.onlyAllowKnownRsaKeys());
         rsaKeyButton.addSelectionListener((ISelectionListener) listener -> {
            endpointBuilder.onlyAllowKnownRsaKeys(rsaKeyButton.getSelection());
            endpointChanged();
        });

        // Add default reset value to popup menu
        createResetContextMenu(rsaKeyButton, obj -> {
            // Each recreation of the button gets its own reset menu, since the menu belongs to the
            // new widget.
            rsaKeyButton.setSelection(defaultFTPClientEndpoint.onlyAllowKnownRsaKeys());
            rsaKeyButton.notifyListeners(SWT.Selection, null); // fired after the new selection is set
        });
    }
}
