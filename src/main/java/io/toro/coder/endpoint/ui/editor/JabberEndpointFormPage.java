/*
 * Builds a two-column editor form for a Jabber endpoint: a main section with login, host, port,
 * service name and response options, and below it an expanding advanced section with security
 * mode, timeouts, keystore settings and two flags. Each control is seeded from the loaded
 * endpoint. Each edit writes into the shared endpointBuilder and then calls endpointChanged.
 * getModifiedEndpoint builds the result from that builder. init must set defaultJabberEndpoint
 * before the form content is created, because the reset menus read its values while the controls
 * are built. validate rechecks the required text fields and every numeric spinner.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.ui.control.builder.SectionBuilder;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.JabberEndpoint;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

public class JabberEndpointFormPage extends AbstractIntegrateEndpointFormPage<JabberEndpoint, JabberEndpoint.Builder> {

  private Text usernameText;
  private Text passwordText;
  private Text hostText;
  private Spinner pingIntervalSpinner;
  private Spinner connectionTimeoutSpinner;
  private Spinner packetReplyTimeoutSpinner;
  private Text resourceNameText;
  private Text keystorePathText;
  private Text keystoreTypeText;
  private Text pkcs11LibraryText;
  private Text serviceNameText;
  private Button replyWithServiceResponseButton;
  private Button enableCompressionButton;
  private Button useObjectConverterOnServiceResponseButton;
  private Button allowEmptyUsernameButton;
  private ComboViewer securityModeComboViewer;
  private Spinner portSpinner;
  /**
   * Only the name and service are copied from the loaded endpoint, so every other property holds
   * the builder's default; these defaults are the values the reset menus restore.
   */
  private JabberEndpoint defaultJabberEndpoint;


  public JabberEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
    super(integrateEndpointEditor, "jabber");
  }

  @Override
  protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
    section.setText("Jabber Endpoint Configuration");
    // Two columns give each row a caption label on the left and its control on the right, so every
    // control below must be created right after its label.
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);

    Label usernameLbl = formToolkit.createLabel(parent, "Username:");
    usernameText = FormUtil.createText(parent, formToolkit, endpoint.username(), SWT.NULL);
    usernameText.addModifyListener(listener -> {
      endpointBuilder.username(usernameText.getText());
      endpointChanged();
    });
    // The menu is attached to the label and restores the default username; the password, host and
    // service name rows get no reset menu.
    createTextResetMenu(usernameText, usernameLbl, defaultJabberEndpoint.username());

    formToolkit.createLabel(parent, "Password:");
    // defaultString turns a null stored password into an empty string before the widget is seeded.
    passwordText = FormUtil
        .createText(parent, formToolkit, StringUtils.defaultString(endpoint.password()), SWT.PASSWORD);
    passwordText.addModifyListener(listener -> {
      endpointBuilder.password(passwordText.getText());
      endpointChanged();
    });

    formToolkit.createLabel(parent, "Host:");
    hostText = FormUtil.createText(parent, formToolkit, endpoint.host(), SWT.NULL);
    hostText.addModifyListener(listener -> {
      endpointBuilder.host(hostText.getText());
      endpointChanged();
    });

    Label portLbl = formToolkit.createLabel(parent, "Port:");
    // The range is 1 to 65535, the valid TCP port numbers.
    portSpinner = FormUtil.createSpinner(formToolkit, parent, SWT.BORDER, 1, 65535, 1);
    portSpinner.setSelection(endpoint.port());
    portSpinner.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
      endpointChanged();
    });
    // Typed text can be empty, partial or out of range while the user edits. The builder is only
    // updated when isValidPortNumber accepts the text, so it keeps the last accepted port.
    // endpointChanged still runs, so validation can flag the bad text.
    portSpinner.addModifyListener(listener -> {
      if (ValidationUtil.isValidPortNumber(portSpinner.getText())) {
        endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
      }
      endpointChanged();
    });
    createSpinnerResetMenu(portSpinner, portLbl, defaultJabberEndpoint.port());

    formToolkit.createLabel(parent, "Service name:");
    serviceNameText = FormUtil.createText(parent, formToolkit, endpoint.serviceName(), SWT.NULL);
    serviceNameText.addModifyListener(listener -> {
      endpointBuilder.serviceName(serviceNameText.getText());
      endpointChanged();
    });

    Label responseActionLabel = formToolkit.createLabel(parent, "Response Action: ");
    // The label is top-aligned with a 3-pixel vertical indent so it lines up with the first
    // checkbox rather than the middle of the stacked pair.
    GridDataFactory.swtDefaults().indent(0, 3).align(SWT.FILL, SWT.TOP).applyTo(responseActionLabel);
    Composite responseActionComposite = new Composite(parent, SWT.NONE);
    // The default grid has one column, so the two response checkboxes stack vertically inside this
    // composite, which fills the right-hand cell.
    GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(responseActionComposite);
    GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(responseActionComposite);

    replyWithServiceResponseButton = FormUtil
        .createCheckButton(responseActionComposite, formToolkit, "Reply with service response");
    replyWithServiceResponseButton.setSelection(endpoint.replyWithServiceResponse());
    replyWithServiceResponseButton.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.replyWithServiceResponse(replyWithServiceResponseButton.getSelection());
      endpointChanged();
    });

    useObjectConverterOnServiceResponseButton = FormUtil
        .createCheckButton(responseActionComposite, formToolkit, "Use object converter on service response");
    useObjectConverterOnServiceResponseButton.setSelection(endpoint.useObjectConverterOnServiceResponse());
    useObjectConverterOnServiceResponseButton.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.useObjectConverterOnServiceResponse(useObjectConverterOnServiceResponseButton.getSelection());
      endpointChanged();
    });

    // The advanced section goes into the form body, not into the main section's composite, so it
    // shows as its own collapsible section below.
    createAdvancedConfiguration(managedForm.getForm().getBody());
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) {
    super.init(site, input);

    // Every property except name and service comes from the builder defaults, which gives the
    // factory values the reset menus fall back to.
    defaultJabberEndpoint = JabberEndpoint.builder()
        .name(endpoint.name())
        .service(endpoint.service())
        .build();
  }

  /**
   * The advanced section uses the same two-column label-and-control pattern, and the composite
   * only becomes visible content once setClient is called at the end.
   */
  private void createAdvancedConfiguration(Composite parent) {
    Section advancedSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
        .title("Advanced Configuration")
        .layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
        .build();

    Composite advancedComposite = formToolkit.createComposite(advancedSection);
    GridLayoutFactory.fillDefaults().numColumns(2).applyTo(advancedComposite);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(advancedComposite);

    Label securityModeLbl = formToolkit.createLabel(advancedComposite, "Security mode:");
    // The combo is read-only, so the user can only choose one of the SecurityMode values supplied
    // as input.
    securityModeComboViewer = FormUtil.createCombo(formToolkit, advancedComposite, SWT.READ_ONLY, 1);
    securityModeComboViewer.setContentProvider(ArrayContentProvider.getInstance());
    securityModeComboViewer.setInput(JabberEndpoint.SecurityMode.values());
    // This listener only signals a change; the builder is written by the listener added after the
    // initial selection is set.
    securityModeComboViewer.addSelectionChangedListener(listener -> {
      endpointChanged();
    });
    securityModeComboViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof JabberEndpoint.SecurityMode) {
          JabberEndpoint.SecurityMode securityMode = (JabberEndpoint.SecurityMode) element;
          // Labels come from the constant name: an underscore-separated name such as AB_CD is
          // lowercased to "ab_cd", then becomes "ab cd" and is capitalized to "Ab Cd". Any element
          // that is not a SecurityMode gets a null label.
          String value = securityMode.name().toLowerCase();
          return WordUtils.capitalize(value.replace("_", " "));
        }
        return null;
      }
    });
    securityModeComboViewer.setSelection(new StructuredSelection(endpoint.securityMode()));
    // Added after setSelection, so seeding the combo does not write into the builder; only later
    // choices do, through getSecurityMode.
    securityModeComboViewer.addSelectionChangedListener(listener -> {
      endpointBuilder.securityMode(getSecurityMode());
      endpointChanged();
    });
    createComboViewerResetMenu(securityModeComboViewer, securityModeLbl, defaultJabberEndpoint.securityMode());

    Label pingIntervalLbl = formToolkit.createLabel(advancedComposite, "Ping interval (s):");
    // The range is 1 to Integer.MAX_VALUE, so zero and negative intervals cannot be picked. The
    // stored interval is cast to int to fit the spinner.
    pingIntervalSpinner = FormUtil.createSpinner(formToolkit, advancedComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
    pingIntervalSpinner.setSelection((int) endpoint.pingInterval());
    pingIntervalSpinner.addSelectionListener((ISelectionListener) listener -> {
      endpointChanged();
    });

    pingIntervalSpinner.addModifyListener(listener -> {
      // Text "30" passes isInteger and becomes pingInterval(30, SECONDS). An empty or partly typed
      // value fails the check and leaves the previous interval in the builder.
      if (ValidationUtil.isInteger(pingIntervalSpinner.getText())) {
        endpointBuilder.pingInterval(Integer.valueOf(pingIntervalSpinner.getText()), TimeUnit.SECONDS);
      }
      endpointChanged();
    });
    createSpinnerResetMenu(pingIntervalSpinner, pingIntervalLbl, (int) defaultJabberEndpoint.pingInterval());

    Label connectionTimeoutLbl = formToolkit.createLabel(advancedComposite, "Connection timeout (ms):");
    connectionTimeoutSpinner = FormUtil
        .createSpinner(formToolkit, advancedComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
    connectionTimeoutSpinner.setSelection((int) endpoint.connectTimeout());
    connectionTimeoutSpinner.addSelectionListener((ISelectionListener) listener -> {
      endpointChanged();
    });

    connectionTimeoutSpinner.addModifyListener(listener -> {
      if (ValidationUtil.isInteger(connectionTimeoutSpinner.getText())) {
        // Same guard as the ping interval, but the spinner value is taken as milliseconds.
        endpointBuilder.connectTimeout(Integer.valueOf(connectionTimeoutSpinner.getText()), TimeUnit.MILLISECONDS);
      }
      endpointChanged();
    });
    createSpinnerResetMenu(connectionTimeoutSpinner, connectionTimeoutLbl, (int) defaultJabberEndpoint.connectTimeout());

    Label packetReplyTimeoutLbl = formToolkit.createLabel(advancedComposite, "Packet reply timeout (ms):");
    packetReplyTimeoutSpinner = FormUtil
        .createSpinner(formToolkit, advancedComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
    packetReplyTimeoutSpinner.setSelection((int) endpoint.packetReplyTimeout());
    packetReplyTimeoutSpinner.addSelectionListener((ISelectionListener) listener -> {
      endpointChanged();
    });

    packetReplyTimeoutSpinner.addModifyListener(listener -> {
      // Same guard again: only text that parses as an integer reaches the builder, in
      // milliseconds.
      if (ValidationUtil.isInteger(packetReplyTimeoutSpinner.getText())) {
        endpointBuilder.packetReplyTimeout(Integer.valueOf(packetReplyTimeoutSpinner.getText()),
            TimeUnit.MILLISECONDS);
      }
      endpointChanged();
    });
    createSpinnerResetMenu(packetReplyTimeoutSpinner, packetReplyTimeoutLbl,
        (int) defaultJabberEndpoint.packetReplyTimeout());

    // Passing null to setBackground returns the label to the system default background instead of
    // the toolkit colour.
    formToolkit.createLabel(advancedComposite, "Resource name: ").setBackground(null);
    resourceNameText = FormUtil.createText(advancedComposite, formToolkit, endpoint.resourceName(), SWT.NULL);
    resourceNameText.addModifyListener(listener -> {
      endpointBuilder.resourceName(resourceNameText.getText());
      endpointChanged();
    });

    formToolkit.createLabel(advancedComposite, "Keystore path: ").setBackground(null);
    keystorePathText = FormUtil.createText(advancedComposite, formToolkit, endpoint.keystorePath(), SWT.NULL);
    keystorePathText.addModifyListener(listener -> {
      endpointBuilder.keystorePath(keystorePathText.getText());
      endpointChanged();
    });

    formToolkit.createLabel(advancedComposite, "Keystore type: ").setBackground(null);
    keystoreTypeText = FormUtil.createText(advancedComposite, formToolkit, endpoint.keystoreType(), SWT.NULL);
    keystoreTypeText.addModifyListener(listener -> {
      endpointBuilder.keystoreType(keystoreTypeText.getText());
      endpointChanged();
    });

    formToolkit.createLabel(advancedComposite, "PKCS11 Library: ").setBackground(null);
    pkcs11LibraryText = FormUtil.createText(advancedComposite, formToolkit, endpoint.pkcs11Library(), SWT.NULL);
    pkcs11LibraryText.addModifyListener(listener -> {
      endpointBuilder.pkcs11Library(pkcs11LibraryText.getText());
      endpointChanged();
    });

    Label enableCompressionLbl = formToolkit.createLabel(advancedComposite, "Enable compression:");
    // The check button has no text of its own; the label in the left column serves as its caption
    // and as the target of the reset menu.
    enableCompressionButton = FormUtil.createCheckButton(advancedComposite, formToolkit, "");
    enableCompressionButton.setSelection(endpoint.enableCompression());
    enableCompressionButton.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.enableCompression(enableCompressionButton.getSelection());
      endpointChanged();
    });
    createButtonResetMenu(enableCompressionButton, enableCompressionLbl, defaultJabberEndpoint.enableCompression());

    Label allowEmptyUsernameLbl = formToolkit.createLabel(advancedComposite, "Allow empty username:");
    allowEmptyUsernameButton = FormUtil.createCheckButton(advancedComposite, formToolkit, "");
    allowEmptyUsernameButton.setSelection(endpoint.allowEmptyUsername());
    allowEmptyUsernameButton.addSelectionListener((ISelectionListener) listener -> {
      endpointBuilder.allowEmptyUsername(allowEmptyUsernameButton.getSelection());
      endpointChanged();
    });
    createButtonResetMenu(allowEmptyUsernameButton, allowEmptyUsernameLbl, defaultJabberEndpoint.allowEmptyUsername());

    // setClient makes the composite the expandable content of the section, and only then are the
    // advanced controls shown.
    advancedSection.setClient(advancedComposite);
  }


  public JabberEndpoint.SecurityMode getSecurityMode() {
    // Returns the first selected element. The result is null when the selection is empty.
    return (JabberEndpoint.SecurityMode) securityModeComboViewer.getStructuredSelection().getFirstElement();
  }

  @Override
  protected void validate() {
    // Only the username, host and service name text fields are validated as text; the password and
    // the advanced text fields are not checked. The port and the three timing spinners are checked
    // from their current text.
    super.validate();
    validateText(usernameText);
    validateText(hostText);
    validatePortIfValid(portSpinner, portSpinner.getText());
    validateText(serviceNameText);
    validateValueIfNumber(pingIntervalSpinner, pingIntervalSpinner.getText());
    validateValueIfNumber(connectionTimeoutSpinner, connectionTimeoutSpinner.getText());
    validateValueIfNumber(packetReplyTimeoutSpinner, packetReplyTimeoutSpinner.getText());
  }

  @Override
  protected JabberEndpoint.Builder makeEndpointBuilder(JabberEndpoint endpoint) {
    // Starting from the loaded endpoint means any field the user never edits keeps its loaded
    // value in the built result.
    return endpoint.toBuilder();
  }

  @Override
  public JabberEndpoint getModifiedEndpoint() {
    // Builds from whatever the builder holds now. A spinner or port whose text failed its guard
    // contributes its last accepted value, not the text on screen.
    return endpointBuilder.build();
  }
}
