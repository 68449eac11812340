/*
 * Builds the form editor page for an email endpoint: a settings section for the inbound mail
 * server (host, port, credentials, polling interval, SSL, protocol) and an actions section with
 * checkboxes plus an optional group for the reply server. Each widget's listener writes its value
 * into the inherited endpointBuilder and calls endpointChanged, and getModifiedEndpoint builds the
 * edited endpoint from that builder. The reset menus read defaultEmailEndpoint, which init fills,
 * so init has to run before the form content is created. The reply group exists only while at
 * least one reply checkbox is selected, and validate checks its fields only in that case.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.ui.util.DialogUtil;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.EmailEndpoint;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class EmailEndpointFormPage extends AbstractIntegrateEndpointFormPage<EmailEndpoint, EmailEndpoint.Builder> {

    private Button sendServiceResponseAsReplyButton;

    private Button sendReplyOnErrorButton;

    private Button deleteEmailButton;

    private Button sslButton;

    private Button imapButton;

    private Button pop3Button;

    private Button replySSLButton;

    /**
     * Stays null until a reply option is turned on, and is disposed when both are turned off, so
     * its state can be null, live or disposed.
     */
    private Group responseGroup;

    private Spinner pollingIntervalSpinner;

    private Spinner portSpinner;

    private Spinner replyPortSpinner;

    private Text usernameText;

    private Text passwordText;

    private Text hostText;

    private Text replyUsernameText;

    private Text replyPasswordText;

    private Text replyHostText;

    /**
     * Holds the values the right-click reset menus restore, built in init from the loaded
     * endpoint.
     */
    private EmailEndpoint defaultEmailEndpoint;

    /**
     * These labels must match the switch cases in getHostAddress exactly, and contain the "Gmail",
     * "Outlook", "Yahoo", "POP" and "IMAP" substrings that the host choosers test.
     */
    private final List<String> hostTypes = Arrays.asList("Gmail (IMAP)", "Gmail (POP3)", "Outlook (IMAP)", "Outlook (POP3)", "Yahoo (IMAP)", "Yahoo (POP3)");

    public EmailEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "email");
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        // The actions section goes into the form body rather than into the given parent, which
        // holds the settings grid.
        Composite formComposite = managedForm.getForm().getBody();
        createEmailSettingSection(managedForm, section, parent);
        createActionSection(formComposite);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        super.init(site, input);
        // Name, service, host, username, password and poll interval are copied from the loaded
        // endpoint, so resetting them keeps the loaded values. Both ports reset to 1. Every other
        // field keeps whatever EmailEndpoint.builder() starts with.
        defaultEmailEndpoint = EmailEndpoint
                .builder()
                .name(endpoint.name())
                .service(endpoint.service())
                .host(endpoint.host())
                .username(endpoint.username())
                .password(endpoint.password())
                .pollInterval(endpoint.pollInterval())
                .port(1)
                .replyPort(1)
                .build();
    }

    private void createActionSection(Composite parent) {
        Section actionSection = FormUtil.createSection(parent, formToolkit, "Email Actions");
        GridDataFactory.fillDefaults().grab(true, true).applyTo(actionSection);

        Composite client = formToolkit.createComposite(actionSection);
        //Button delete email once received
        Label deleteEmailLbl = formToolkit.createLabel(client, "Delete email once received:");
        deleteEmailButton = FormUtil.createCheckButton(client, formToolkit, "");
        deleteEmailButton.setSelection(endpoint.deleteOnReceive());
        deleteEmailButton.addSelectionListener((ISelectionListener) l -> {
            endpointBuilder.deleteOnReceive(deleteEmailButton.getSelection());
            endpointChanged();
        });
        // The reset menu restores the value from defaultEmailEndpoint, not the value the endpoint
        // was loaded with.
        createButtonResetMenu(deleteEmailButton, deleteEmailLbl, defaultEmailEndpoint.deleteOnReceive());

        // Send service response as a reply button
        Label sendServiceResponseAsReplyLbl = formToolkit.createLabel(client, "Send Service response as reply:");
        sendServiceResponseAsReplyButton = FormUtil.createCheckButton(client, formToolkit, "");
        sendServiceResponseAsReplyButton.setSelection(endpoint.sendOutputAsReply());
        // This checkbox has no listener of its own here. It shares the listener built below with
        // the reply-on-error checkbox, because both control whether the response group exists.
        createButtonResetMenu(sendServiceResponseAsReplyButton, sendServiceResponseAsReplyLbl, defaultEmailEndpoint.sendOutputAsReply());

        // Send reply on error button
        Label sendReplyOnErrorLbl = formToolkit.createLabel(client, "Send reply on error:");
        sendReplyOnErrorButton = FormUtil.createCheckButton(client, formToolkit, "");
        sendReplyOnErrorButton.setSelection(endpoint.sendReplyOnError());
        createButtonResetMenu(sendReplyOnErrorButton, sendReplyOnErrorLbl, defaultEmailEndpoint.sendReplyOnError());

        FormUtil.emptyContainer(client, formToolkit);
        // The reply fields are only built up front when the loaded endpoint already sends replies.
        if (endpoint.sendReplyOnError() || endpoint.sendOutputAsReply()) {
            responseGroup = createResponseGroup(client);
        }

        // Runs on a click of either reply checkbox. If both are now cleared, the group is
        // disposed; otherwise a missing or disposed group is rebuilt, and layout is requested on
        // client, shell and part so the new widgets get space. For example, checking "Send reply
        // on error" after both were off rebuilds the group, and the reply field references then
        // point to the new widgets. Both flags are copied into the builder each time, and validate
        // adds or clears the reply-field messages.
        ISelectionListener listener = e -> {
            if (!sendReplyOnErrorButton.getSelection() && !sendServiceResponseAsReplyButton.getSelection()) {
                responseGroup.dispose();
            } else if (responseGroup == null || responseGroup.isDisposed()) {
                responseGroup = createResponseGroup(client);
                client.requestLayout();
                getEditor().getEditorSite().getShell().requestLayout();
                getPartControl().requestLayout();
            }
            endpointBuilder.sendOutputAsReply(sendServiceResponseAsReplyButton.getSelection());
            endpointBuilder.sendReplyOnError(sendReplyOnErrorButton.getSelection());
            endpointChanged();
            getManagedForm().getForm().reflow(true);
            validate();
        };
        sendServiceResponseAsReplyButton.addSelectionListener(listener);
        sendReplyOnErrorButton.addSelectionListener(listener);

        // Two columns, label then checkbox; the response group spans both.
        client.setLayout(new GridLayout(2, false));
        actionSection.setClient(client);
    }

    /**
     * Each call creates new widgets and reassigns responseGroup and every reply field, so
     * listeners and validate always use the latest group. It uses three columns: label, field, and
     * the chooser button on the host row; the other rows span two.
     */
    private Group createResponseGroup(Composite parent) {
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        responseGroup = new Group(parent, SWT.NONE);
        responseGroup.setLayoutData(gridData);
        responseGroup.setLayout(new GridLayout(3, false));
        responseGroup.setText("Response Section");
        formToolkit.createLabel(responseGroup, "Host:").setBackground(null);
        replyHostText = FormUtil.createText(responseGroup, formToolkit, endpoint.replyHost(), SWT.NONE);
        replyHostText.addModifyListener(l -> {
            endpointBuilder.replyHost(replyHostText.getText());
            endpointChanged();
        });
        // For example, choosing "Outlook (POP3)" sets the host to pop3.live.com, fills
        // "<username>@outlook.com" only when the username is blank, and sets the port to 995. IMAP
        // choices set 993. replyUsernameText is created further down, but this lambda only runs on
        // a click, after the whole group exists.
        createHostButton(responseGroup, formToolkit, hostType -> {
            replyHostText.setText(getHostAddress(hostType));
            if (StringUtils.isBlank(replyUsernameText.getText())) {
                if (hostType.contains("Gmail")) {
                    replyUsernameText.setText("<username>@gmail.com");
                } else if (hostType.contains("Outlook")) {
                    replyUsernameText.setText("<username>@outlook.com");
                } else if (hostType.contains("Yahoo")) {
                    replyUsernameText.setText("<username>@yahoo.com");
                }
            }
            if (hostType.contains("POP")) {
                replyPortSpinner.setSelection(995);
            } else if (hostType.contains("IMAP")){
                replyPortSpinner.setSelection(993);
            }
        });
        Label replyPortLbl = formToolkit.createLabel(responseGroup, "Port:");
        // The reply port is limited to 1 through Integer.MAX_VALUE.
        replyPortSpinner = FormUtil.createSpinner(formToolkit, responseGroup, SWT.BORDER, 1, Integer.MAX_VALUE, 2);
        replyPortSpinner.setSelection(endpoint.replyPort());
        replyPortSpinner.addSelectionListener((ISelectionListener) l -> {
            endpointBuilder.replyPort(replyPortSpinner.getSelection());
            endpointChanged();
        });
        // Typed text reaches the builder only when ValidationUtil accepts it as a port. Otherwise
        // the builder keeps the last accepted port, but the change is still reported.
        replyPortSpinner.addModifyListener(l -> {
            if (ValidationUtil.isValidPortNumber(replyPortSpinner.getText())) {
                endpointBuilder.replyPort(Integer.valueOf(replyPortSpinner.getText()));
            }
            endpointChanged();
        });
        createSpinnerResetMenu(replyPortSpinner, replyPortLbl, defaultEmailEndpoint.replyPort());
        formToolkit.createLabel(responseGroup, "Username:").setBackground(null);
        replyUsernameText = FormUtil.createText(responseGroup, formToolkit, endpoint.replyUsername(), SWT.NONE);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(replyUsernameText);
        replyUsernameText.addModifyListener(l -> {
            endpointBuilder.replyUsername(replyUsernameText.getText());
            endpointChanged();
        });
        formToolkit.createLabel(responseGroup, "Password:").setBackground(null);
        // defaultString shows a null reply password as an empty field.
        replyPasswordText = FormUtil.createText(responseGroup, formToolkit, StringUtils.defaultString(endpoint.replyPassword()), SWT.PASSWORD);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(replyPasswordText);
        replyPasswordText.addModifyListener(l -> {
            endpointBuilder.replyPassword(replyPasswordText.getText());
            endpointChanged();
        });
        Label replySslLbl = formToolkit.createLabel(responseGroup, "SSL:");
        replySSLButton = FormUtil.createCheckButton(responseGroup, formToolkit, "");
        replySSLButton.setBackground(null);
        replySSLButton.setSelection(endpoint.replySsl());
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(replySSLButton);
        replySSLButton.addSelectionListener((ISelectionListener) l -> {
            endpointBuilder.replySsl(replySSLButton.getSelection());
            endpointChanged();
        });
        createButtonResetMenu(replySSLButton, replySslLbl, defaultEmailEndpoint.replySsl());
        return responseGroup;
    }

    /**
     * The parent grid has three columns so the host row can hold its chooser button; every later
     * field spans two columns to line up with it.
     */
    private void createEmailSettingSection(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("Email Endpoint Configuration");
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(parent);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        formToolkit.createLabel(parent, "Host: ");
        hostText = FormUtil.createText(parent, formToolkit, endpoint.host(), SWT.NONE);
        hostText.setLayoutData(gridData);
        hostText.addModifyListener(l -> {
            endpointBuilder.host(hostText.getText());
            endpointChanged();
        });
        // Chooser for pre-defined host types
        createHostButton(parent, formToolkit, hostType -> {
            hostText.setText(getHostAddress(hostType));
            if (StringUtils.isBlank(usernameText.getText())) {
                if (hostType.contains("Gmail")) {
                    usernameText.setText("<username>@gmail.com");
                } else if (hostType.contains("Outlook")) {
                    usernameText.setText("<username>@outlook.com");
                } else if (hostType.contains("Yahoo")) {
                    usernameText.setText("<username>@yahoo.com");
                }
            }
            if (hostType.contains("POP")) {
                portSpinner.setSelection(995);
            } else if (hostType.contains("IMAP")){
                portSpinner.setSelection(993);
            }
        });

        Label portLbl = formToolkit.createLabel(parent, "Port:");
        portSpinner = FormUtil.createSpinner(formToolkit, parent, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(portSpinner);
        portSpinner.setSelection(endpoint.port());
        // Arrow clicks write the port to the builder; the modify listener below also handles typed
        // text and reports the change.
        portSpinner.addSelectionListener((ISelectionListener) l -> endpointBuilder.port(portSpinner.getSelection()));
        portSpinner.addModifyListener(l -> {
            if (ValidationUtil.isValidPortNumber(portSpinner.getText())) {
                endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
            }
            endpointChanged();
        });
        createSpinnerResetMenu(portSpinner, portLbl, defaultEmailEndpoint.port());
        formToolkit.createLabel(parent, "Username:");
        usernameText = FormUtil.createText(parent, formToolkit, endpoint.username(), SWT.NONE);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(usernameText);
        usernameText.addModifyListener(l -> {
            endpointBuilder.username(usernameText.getText());
            endpointChanged();
        });

        formToolkit.createLabel(parent, "Password:");
        passwordText = FormUtil.createText(parent, formToolkit, StringUtils.defaultString(endpoint.password()), SWT.PASSWORD);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(passwordText);
        passwordText.addModifyListener(l -> {
            endpointBuilder.password(passwordText.getText());
            endpointChanged();
        });
        formToolkit.createLabel(parent, "Polling Interval (s):");
        // The interval is edited in whole seconds, e.g. an endpoint polling every 300 seconds
        // shows 300. The long from pollInterval(TimeUnit.SECONDS) is cast to int for the spinner.
        pollingIntervalSpinner = new Spinner(parent, SWT.BORDER);
        pollingIntervalSpinner.setMaximum(Integer.MAX_VALUE);
        pollingIntervalSpinner.setMinimum(1);
        pollingIntervalSpinner.setSelection((int) endpoint.pollInterval(TimeUnit.SECONDS));
        pollingIntervalSpinner.addSelectionListener((ISelectionListener) l -> {
            endpointBuilder.pollInterval(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            endpointChanged();
        });
        pollingIntervalSpinner.addModifyListener(l -> {
            // The isInteger check keeps Integer.valueOf from throwing on partial input such as an
            // empty field.
            if (ValidationUtil.isInteger(pollingIntervalSpinner.getText())) {
                endpointBuilder.pollInterval(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            }
            endpointChanged();
        });
        GridDataFactory.swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(pollingIntervalSpinner);
        // SSL
        Label sslLbl = formToolkit.createLabel(parent, "SSL:");
        sslButton = FormUtil.createCheckButton(parent, formToolkit, "");
        sslButton.setSelection(endpoint.ssl());
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(sslButton);
        sslButton.addSelectionListener((ISelectionListener) l -> {
            endpointBuilder.ssl(sslButton.getSelection());
            endpointChanged();
        });
        createButtonResetMenu(sslButton, sslLbl, defaultEmailEndpoint.ssl());

        Label typeLabel = formToolkit.createLabel(parent, "Type:");
        // The label is top-aligned with a small indent so it lines up with the first radio button
        // instead of the middle of the stacked pair.
        GridDataFactory
                .swtDefaults()
                .indent(0, 3)
                .align(SWT.FILL, SWT.TOP)
                .applyTo(typeLabel);
        // The radio buttons share their own composite, so SWT makes them mutually exclusive
        // without touching the other widgets.
        Composite typeButtonComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(typeButtonComposite);
        GridDataFactory
                .swtDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, false)
                .span(2, 1)
                .applyTo(typeButtonComposite);
        imapButton = FormUtil.createRadionButton(typeButtonComposite, formToolkit, "IMAP");
        // Deselection events also fire, so only the button that becomes selected writes the
        // protocol.
        imapButton.addSelectionListener((ISelectionListener) l -> {
            if (imapButton.getSelection()) {
                endpointBuilder.protocol(EmailEndpoint.Protocol.IMAP);
            }
            endpointChanged();
        });
        // The initial radio selection is set from the loaded protocol after the listeners are
        // added; setSelection does not fire them.
        if (endpoint.protocol().equals(EmailEndpoint.Protocol.IMAP)) {
            imapButton.setSelection(true);
        }
        pop3Button = FormUtil.createRadionButton(typeButtonComposite, formToolkit, "POP3");
        pop3Button.addSelectionListener((ISelectionListener) l -> {
            if (pop3Button.getSelection()) {
                endpointBuilder.protocol(EmailEndpoint.Protocol.POP3);
            }
            endpointChanged();
        });
        if (endpoint.protocol().equals(EmailEndpoint.Protocol.POP3)) {
            pop3Button.setSelection(true);
        }
    }

    /**
     * The dialog returns an Optional, so onSelect runs only when the user picks a host type;
     * cancelling leaves the fields unchanged.
     */
    private void createHostButton(Composite parent, FormToolkit formToolkit, Consumer<String> onSelect) {
        final Button button = FormUtil.createSimpleButton(parent, formToolkit, "Choose...");
        button.addSelectionListener((ISelectionListener) e -> DialogUtil
                .elementListDialog(parent.getShell(), "Host Type Selection", "Choose Host Type:", hostTypes)
                .ifPresent(hostType -> onSelect.accept(hostType)));
    }

    /**
     * Maps each of the six hostTypes labels to a server name; any other string gives null.
     */
    private String getHostAddress(String hostType) {
        switch (hostType) {
            case "Gmail (IMAP)": return "imap.gmail.com";
            case "Gmail (POP3)": return "pop.gmail.com";
            case "Outlook (IMAP)": return "imap-mail.outlook.com";
            case "Outlook (POP3)": return "pop3.live.com";
            case "Yahoo (IMAP)": return "imap.mail.yahoo.com";
            case "Yahoo (POP3)": return "pop.mail.yahoo.com";
            default: break;
        }
        return null;
    }

    @Override
    protected void validate() {
        super.validate();
        validateText(usernameText);
        validateText(hostText);
        validatePortIfValid(portSpinner, portSpinner.getText());
        validateValueIfNumber(pollingIntervalSpinner, pollingIntervalSpinner.getText());
        if (responseGroup != null) {
            if (!sendReplyOnErrorButton.getSelection() && !sendServiceResponseAsReplyButton.getSelection()) {
                getMessageManager().removeMessage("textType", replyUsernameText);
                getMessageManager().removeMessage("textType", replyHostText);
                getMessageManager().removeMessage("textTypeValidPortOnly", replyPortSpinner);
            } else {
                validateText(replyUsernameText);
                validateText(replyHostText);
                validatePortIfValid(replyPortSpinner, replyPortSpinner.getText());
            }
        }
    }

    @Override
    public EmailEndpoint getModifiedEndpoint() {
        // The builder holds every value the listeners wrote, layered over the loaded endpoint.
        return endpointBuilder.build();
    }

    @Override
    protected EmailEndpoint.Builder makeEndpointBuilder(EmailEndpoint endpoint) {
        // Seeding the builder from the loaded endpoint keeps fields this page never edits
        // unchanged in the built result.
        return endpoint.toBuilder();
    }
}
