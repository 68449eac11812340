package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.navigator.EndpointLabelProvider;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.ui.invocation.InvocableServiceUtil;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServiceGroupDescriptor;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServicePickerDialog;
import io.toro.coder.integrate.ui.usermanager.UserPermissionDialog;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.job.FutureCoderJob;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.tracker.ui.document.DocumentTypeDialog;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.IntegrateApiFactory;
import io.toro.integrate.core.endpoint.Endpoint;
import io.toro.integrate.tracker.Document;
import io.toro.integrate.tracker.TrackerApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.UIJob;

/**
 * A form page displayed in Integrate Endpoint editor.
 */
public abstract class AbstractIntegrateEndpointFormPage<T extends Endpoint, B extends Endpoint.Builder<B, T>>
    extends FormPage {

  private final String errorMessageForInvalidPort;
  private final String errorMessageForInvalidURL;
  private final String errorMessageForInvalidIntegerInput;
  private final String errorMessageForEmptyInput;
  protected FormToolkit formToolkit;
  protected IntegrateInstanceManager instanceManager;
  protected IntegrateApiFactory integrateApiFactory;
  protected IntegrateInstance integrateInstance;
  protected T endpoint;
  protected B endpointBuilder;
  private ScrolledForm scrolledForm;
  private IntegrateEndpointEditor endpointEditor;
  private Text serviceText;
  private Text nameText;
  private Map<String, String> errorMap;
  private IAction startEndpointAction;
  private IAction stopEndpointAction;
  private Button autoStartBtn;
  private ValidateJob validateJob;
  private IntegratePackageManager packageManager;
  private String packageName;
  private FetchDocumentTypesJob fetchDocumentTypesJob;
  private ToolBar openServiceToolBar;

  /**
   * Constructor
   *
   * @param endpointEditor Editor that contains this form page.
   * @param id             Unique id of form page.
   */
  public AbstractIntegrateEndpointFormPage(IntegrateEndpointEditor endpointEditor, String id) {
    super(endpointEditor, id, "Configuration");

    this.endpointEditor = endpointEditor;
    this.errorMap = new LinkedHashMap<>();
    this.errorMessageForInvalidIntegerInput = "Input must be an integer value.";
    this.errorMessageForEmptyInput = "Field must not be empty.";
    this.errorMessageForInvalidPort = "Port must be between 1 and 65536";
    this.errorMessageForInvalidURL = "Invalid URL";
  }

  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);
    // Existing endpoints are validated through the delayed job; new endpoints are marked dirty at
    // once and validated immediately so the empty-service error shows before any edit.
    if (!((IntegrateEndpointEditorInput) this.getEditorInput()).isNewEndpoint()) {
      this.endpointChanged();
    } else {
      this.getEditor().setDirty(true);
      this.validate();
    }

    // The controls must exist before this runs, because it enables and disables widgets and
    // toolbar actions created in createFormContent.
    this.endpointStatusUpdated();
  }

  @Override
  public void init(IEditorSite site, IEditorInput input) {
    // The check comes before super.init so a wrong input type is rejected before the page is bound
    // to it.
    if (!(input instanceof IntegrateEndpointEditorInput)) {
      throw new IllegalArgumentException("input must of type of IntegrateEndpointEditorInput");
    }
    super.init(site, input);

    IntegrateEndpointEditorInput integrateEndpointEditorInput = (IntegrateEndpointEditorInput) input;
    this.endpoint = (T) integrateEndpointEditorInput.getEndpoint();

    this.packageName = integrateEndpointEditorInput.getPackageName();
    // The instance must be non-null because the API factory, the toolbar actions and the service
    // picker all use its name.
    this.integrateInstance =
        Preconditions.checkNotNull(integrateEndpointEditorInput.getIntegrateInstance(), "null Integrate instance");
    this.instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
    this.packageManager = CoderServiceUtil.getBundleService(IntegratePackageManager.class);

    // Optional.get throws when no API factory exists for the instance, so the page cannot be
    // initialised without one.
    this.integrateApiFactory = this.instanceManager.getApiFactory(this.integrateInstance).get();
    // The builder is created from the initial endpoint, and every control listener writes its edit
    // into it.
    this.endpointBuilder = makeEndpointBuilder(this.endpoint);
  }

  @Override
  protected final void createFormContent(IManagedForm managedForm) {
    this.formToolkit = managedForm.getToolkit();
    this.scrolledForm = managedForm.getForm();
    this.scrolledForm.setImage(IntegrateEndpointEditor.getEndpointImage(this.endpoint));
    this.scrolledForm.setText(
        EndpointLabelProvider.getTypeLabel(this.endpoint.type()) + " - " + this.endpoint.name());
    this.formToolkit.decorateFormHeading(this.scrolledForm.getForm());

    Composite formBody = this.scrolledForm.getBody();
    GridLayoutFactory.fillDefaults().applyTo(formBody);

    this.scrolledForm.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        // Subtracting the vertical scroll bar width keeps the content from being laid out beneath
        // the bar; the minimum of 500 pixels triggers horizontal scrolling in narrower editors.
        int scrollBarWidth = (AbstractIntegrateEndpointFormPage.this.scrolledForm.getVerticalBar()
            == null ? 0 : AbstractIntegrateEndpointFormPage.this.scrolledForm.getVerticalBar().getSize().x);
        AbstractIntegrateEndpointFormPage.this.scrolledForm.setMinWidth(
            Math.max(AbstractIntegrateEndpointFormPage.this.scrolledForm.getSize().x - scrollBarWidth, 500));
      }
    });

    //
    // General Endpoint Configuration
    //
    Section generalSettingsSection =
        FormUtil.createExpandingSection(formBody, this.formToolkit, "General Endpoint Configuration", this.scrolledForm);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(generalSettingsSection);

    Composite generalSettingsComposite = this.formToolkit.createComposite(generalSettingsSection);
    // Four columns: label, field, and up to two trailing controls; the spans of the rows below add
    // up to four.
    generalSettingsComposite.setLayout(new GridLayout(4, false));

    this.formToolkit.createLabel(generalSettingsComposite, "Name: ");
    this.nameText =
        FormUtil.createText(generalSettingsComposite, this.formToolkit, getEndpoint().name(), SWT.NULL);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(3, 1).applyTo(this.nameText);
    this.nameText.setEditable(false);

    if (showServiceControl()) {
      this.formToolkit.createLabel(generalSettingsComposite, "Service: ");
      this.serviceText = FormUtil.createText(generalSettingsComposite, this.formToolkit, getEndpoint().service(),
          SWT.NULL);
      this.serviceText.setEditable(false);
      this.serviceText.addModifyListener(listener -> {
        this.endpointBuilder.service(this.serviceText.getText());
        endpointChanged();
      });

      this.openServiceToolBar = new ToolBar(generalSettingsComposite, SWT.HORIZONTAL);
      CoderStyleUtil.styleFlatButton(this.openServiceToolBar);

      ToolItem openServiceToolItem = new ToolItem(this.openServiceToolBar, SWT.NONE);
      openServiceToolItem.setImage(CoderUIPlugin.getImage(Images.OPEN_FILE));
      openServiceToolItem.setToolTipText("Open Service");
      openServiceToolItem
          .addSelectionListener((ISelectionListener) e -> InvocableServiceUtil.openServiceEditor(
              this.integrateInstance.getName(), this.serviceText.getText()));

      Button serviceButton =
          FormUtil.createSimpleButton(generalSettingsComposite, this.formToolkit, "Choose...");
      serviceButton.addSelectionListener((ISelectionListener) e -> ServicePickerDialog
          .selectServiceAsString(generalSettingsComposite.getShell(), ServiceGroupDescriptor
              .forEndpoint(this.integrateInstance, this.packageName, this.endpoint.type()))
          .ifPresent(this.serviceText::setText));
    }

    if (showRunAsControl()) {
      this.formToolkit.createLabel(generalSettingsComposite, "Run As: ");
      String runAs = getEndpoint().runAs();
      // An empty runAs is shown as "Anonymous", and picking "Anonymous" in the dialog writes an
      // empty runAs back into the builder, so the two forms map onto each other.
      if (Strings.isNullOrEmpty(getEndpoint().runAs())) {
        // Only displayed on the UI; the endpoint's runAs stays empty.
        runAs = "Anonymous";
      }
      Text runAsText = FormUtil.createText(generalSettingsComposite, this.formToolkit, runAs, SWT.NULL);
      GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(runAsText);
      runAsText.setEditable(false);
      runAsText.addModifyListener(listener -> endpointChanged());

      Button runAsButton = FormUtil.createSimpleButton(generalSettingsComposite, this.formToolkit, "Choose...");
      runAsButton.addSelectionListener((ISelectionListener) e -> UserPermissionDialog
          .getSelectedUsersAsStringWithAnonymousUser(generalSettingsComposite.getShell(),
              this.integrateApiFactory.getAccessControlApi())
          .ifPresent(users -> {
            // Only the first selected user is used.
            runAsText.setText(users.get(0));
            if ("Anonymous".equals(users.get(0))) {
              this.endpointBuilder.runAs("");
            } else {
              this.endpointBuilder.runAs(users.get(0));
            }
          }));
    }

    this.formToolkit.createLabel(generalSettingsComposite, "Document Type: ");
    String documentType = endpoint.documentType();
    Text documentTypeText = FormUtil.createText(generalSettingsComposite, this.formToolkit, documentType, SWT.NULL);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(documentTypeText);
    documentTypeText.setEditable(false);
    documentTypeText.addModifyListener(listener -> {
      this.endpointBuilder.documentType(documentTypeText.getText());
      endpointChanged();
    });

    Button docTypeButton = FormUtil.createSimpleButton(generalSettingsComposite, this.formToolkit, "Choose...");
    docTypeButton.addSelectionListener((ISelectionListener) e -> {
      fetchDocumentTypesJob = new FetchDocumentTypesJob();
      CoderUIJobRunner.getInstance()
          .runUIJob("Fetching Document Types", generalSettingsComposite.getShell(), fetchDocumentTypesJob);
      // A null result means the fetch did not finish with a value, for example after cancellation
      // or failure, so no dialog is opened.
      if (fetchDocumentTypesJob.getResult() == null) {
        return;
      }
      List<Document.Type> documentTypes = new ArrayList<>(fetchDocumentTypesJob.getResult());

      // The current document type is added as an entry whose id and name are both its value, so it
      // can be chosen even when the server does not list it.
      Document.Type defaultType = Document.Type.create(documentType, documentType);
      if (!documentTypes.contains(defaultType)) {
        documentTypes.add(defaultType);
      }

      DocumentTypeDialog.selectDocumentTypeId(generalSettingsComposite.getShell(), documentTypes)
          .ifPresent(documentTypeText::setText);
    });

    Label autoStartLbl = this.formToolkit.createLabel(generalSettingsComposite, "Auto Start:");
    autoStartLbl.setToolTipText("Automatically starts the endpoint during Integrate startup");
    this.autoStartBtn = FormUtil.createCheckButton(generalSettingsComposite, this.formToolkit, "");
    GridDataFactory.swtDefaults().span(3, 1).applyTo(this.autoStartBtn);
    this.autoStartBtn.setSelection(this.endpoint.enabled());
    this.autoStartBtn.addSelectionListener((ISelectionListener) e -> {
      this.endpointBuilder.enabled(this.autoStartBtn.getSelection());
      endpointChanged();
    });

    if (showLoggingControl()) {
      this.formToolkit.createLabel(generalSettingsComposite, "Logging:");
      Button trackButton = FormUtil.createCheckButton(generalSettingsComposite, this.formToolkit, "Log to Tracker");
      trackButton.setSelection(this.endpoint.track());
      trackButton.addSelectionListener((ISelectionListener) e -> {
        this.endpointBuilder.track(trackButton.getSelection());
        endpointChanged();
      });
    }

    Composite testConfigurationComposite = new Composite(generalSettingsComposite, SWT.NONE);
    GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(testConfigurationComposite);
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(4, 1)
        .applyTo(testConfigurationComposite);

    Button testConfigurationButton =
        FormUtil.createButton(testConfigurationComposite, this.formToolkit, "Test Configuration", SWT.NONE);
    testConfigurationButton.addSelectionListener((ISelectionListener) listener -> {
      // A success message appears only for a valid endpoint; an invalid one gives no dialog here.
      boolean validEndpoint = this.packageManager.validateEndpoint(this.integrateInstance.getName(),
          this.packageName, getModifiedEndpoint());
      if (validEndpoint) {
        MessageDialog.openInformation(getEditorSite().getShell(), "Success",
            String.format("The provided configuration for the endpoint '%s' is valid.",
                this.endpoint.name()));
      }
    });

    // Add empty composite to fill width.
    FormUtil.emptyContainer(generalSettingsComposite, this.formToolkit);

    CLabel resetInfoLabel = new CLabel(generalSettingsComposite, SWT.NONE);
    resetInfoLabel.setText("Some fields can be reset to their default values by right clicking on their label");
    resetInfoLabel.setImage(CoderUIPlugin.getImage(Images.INFO));

    generalSettingsSection.setClient(generalSettingsComposite);

    //
    // Advanced Configuration
    //
    Section advancedSection =
        FormUtil.createExpandingSection(formBody, this.formToolkit, "Advanced Configuration",
            managedForm.getForm());
    GridDataFactory.fillDefaults().grab(true, true).applyTo(advancedSection);

    Composite advancedSectionClient = this.formToolkit.createComposite(advancedSection);
    advancedSection.setClient(advancedSectionClient);
    // The client is attached to the section before subclasses fill it, so their controls are built
    // inside the section.
    createAdvancedFormContent(managedForm, advancedSection, advancedSectionClient);

    // Configure toolbar actions.
    configureToolbar();

    generalSettingsSection.setFocus();

    // The form must be reflowed after all sections are filled so the scrolled area takes the new
    // content size.
    this.scrolledForm.reflow(true);
  }

  /**
   * Subclasses must provide advanced configuration form section content.
   *
   * @param managedForm       form
   * @param sectionComposite  section to which the client composite is attached
   * @param clientComposite   composite that encompasses the advanced configuration content
   */
  protected abstract void createAdvancedFormContent(IManagedForm managedForm, Section sectionComposite,
                                                    Composite clientComposite);

  @Override
  public void dispose() {
    super.dispose();

    // Cancelling avoids delivering a document-type list to a page that has already been disposed.
    if (fetchDocumentTypesJob != null && !fetchDocumentTypesJob.isCanceled()) {
      fetchDocumentTypesJob.setCanceled(true);
    }
  }

  /**
   * Configure the toolbar that lives at the top of the editor's form. Toolbar buttons allow to start/stop endpoint.
   */
  private void configureToolbar() {
    IToolBarManager toolBarManager = this.scrolledForm.getToolBarManager();

    // Start Endpoint
    this.startEndpointAction = ActionUtil
        .createAction("startEndpoint", "Start Endpoint", CoderUIPlugin.getImageDescriptor(Images.PLAY), SWT.NULL,
            () -> {
              boolean confirmed = true;
              // Unsaved edits must be saved before starting so the server runs the configuration
              // that is shown; if the user declines the save, the endpoint is not started.
              if (isEndpointSettingsChanged()) {
                confirmed = getEditorSite().getPage().saveEditor(this.getEditor(), true);
              }

              if (confirmed) {
                this.packageManager
                    .startEndpoint(this.integrateInstance.getName(), this.packageName, this.endpoint.name());
              }
            });

    // Stop Endpoint
    this.stopEndpointAction =
        ActionUtil.createAction("stopEndpoint", "Stop Endpoint", CoderUIPlugin.getImageDescriptor(Images.STOP),
            SWT.NULL, () -> this.packageManager
                .stopEndpoint(this.integrateInstance.getName(), this.packageName, this.endpoint.name()));

    toolBarManager.add(this.startEndpointAction);
    toolBarManager.add(this.stopEndpointAction);
    toolBarManager.update(true);
  }

  /**
   * Subclasses can override to disable the service control from the general configuration section. True by default.
   *
   * @return true to display the service control, false otherwise.
   */
  protected boolean showServiceControl() {
    return true;
  }

  /**
   * Subclasses can override to hide the "Run as" control. True by default.
   *
   * @return true to display the run as control, false otherwise.
   */
  protected boolean showRunAsControl() {
    return true;
  }

  /**
   * Subclasses can override to hide the "Logging" control. True by default.
   *
   * @return true to display the logging control, false otherwise.
   */
  protected boolean showLoggingControl() {
    return true;
  }

  protected void validate() {

    // serviceText is null when showServiceControl returns false, so subclasses that hide the
    // service control must override this method.
    validateText(this.serviceText);
  }

  protected void validateText(Text text) {
    // Validation may run from a delayed job after the control has been disposed; reading a
    // disposed Text would throw.
    if (text.isDisposed()) {
      return;
    }
    if (Strings.isNullOrEmpty(text.getText())) {
      getMessageManager().addMessage("textType", this.errorMessageForEmptyInput, null, IMessageProvider.ERROR, text);
      // The key is the control's label text followed by the message, for example "Service: Field
      // must not be empty.", and the else branch must build the identical string for the removal
      // to match.
      addError(getControlLabel(text) + this.errorMessageForEmptyInput);
    } else {
      getMessageManager().removeMessage("textType", text);
      // Removing a key that is not present leaves the map unchanged, so calling this on every
      // validation of a non-empty field is harmless.
      removeError(this.getControlLabel(text) + this.errorMessageForEmptyInput);
    }
  }

  protected void validateValueIfNumber(Control control, String value) {

    if (ValidationUtil.isInteger(value)) {
      getMessageManager().removeMessage("textTypeNumbersOnly", control);
      removeError(getControlLabel(control) + this.errorMessageForInvalidIntegerInput);
    } else {
      getMessageManager().addMessage("textTypeNumbersOnly", this.errorMessageForInvalidIntegerInput, null,
          IMessageProvider.ERROR, control);
      addError(getControlLabel(control) + this.errorMessageForInvalidIntegerInput);
    }
  }

  @Override
  public IntegrateEndpointEditor getEditor() {
    return this.endpointEditor;
  }

  protected void endpointChanged() {
    if (this.validateJob != null) {
      this.validateJob.cancel();
    }

    this.validateJob = new ValidateJob();
    // Restarting the 300 ms delay on every change coalesces bursts of edits into one validation
    // run; the previous job is cancelled so at most one pending validation exists per page.
    this.validateJob.schedule(300);
  }

  protected boolean isEndpointSettingsChanged() {
    // The dirty state depends on endpoint equality, so a modified endpoint that is equal to the
    // stored one leaves the editor clean.
    return !this.endpoint.equals(getModifiedEndpoint());
  }

  public Form getForm() {
    return this.scrolledForm.getForm();
  }

  protected IMessageManager getMessageManager() {
    return getForm().getMessageManager();
  }

  /**
   * @param endpoint endpoint shown by this page
   */
  public void setEndpoint(T endpoint) {
    this.endpoint = endpoint;
  }

  public T getEndpoint() {
    return endpoint;
  }

  /**
   * This returns the endpoint itself, so isEndpointSettingsChanged reports no change unless a
   * subclass overrides it to build from endpointBuilder.
   */
  public T getModifiedEndpoint() {
    return endpoint;
  }

  /**
   * Adds an error to the error map.
   * <p>
   * The error is maintained a the error map, it is used to prevent the saving of invalid endpoints.
   * </p>
   *
   * @param message error message to maintain
   */
  protected void addError(String message) {
    // The message doubles as its own key, so adding the same error twice keeps a single entry and
    // the matching removeError call must rebuild exactly the same string (control label followed
    // by the message text).
    this.errorMap.put(message, message);
  }

  /**
   * Adds an error to the error map.
   * <p>
   * The error is maintained a the error map, it is used to prevent the saving of invalid endpoints.
   * </p>
   *
   * @param errorKey error key
   * @param message  error message to maintain
   */
  protected void addError(String errorKey, String message) {
    this.errorMap.put(errorKey, message);
  }

  /**
   * Removes an error from the error map.
   *
   * @param errorKey error key to remove from the error map
   */
  protected void removeError(String errorKey) {
    this.errorMap.remove(errorKey);
  }

  /**
   * Gets the label associated with a control in the same parent by iterating over the controles and identifying the
   * label.
   *
   * @param control contro to find the lable for
   * @return the label
   */
  protected String getControlLabel(Control control) {
    // get this control's parent
    Composite parent = control.getParent();

    // iterate over the parent's children
    Control[] siblings = parent.getChildren();
    // The search relies on each label being created just before its field in the same parent; the
    // nearest earlier Label wins, so intervening non-label siblings are skipped.
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i] == control) {
        // iterate backwards over its siblings looking for a
        // label
        for (int j = i - 1; j >= 0; j--) {
          Control label = siblings[j];
          if (label instanceof Label) {
            return ((Label) label).getText();
          }
        }
        // With no Label before the control this returns null, and the error keys then begin with
        // the text "null".
        return null;
      }
    }
    return null;
  }

  protected MultiStatus createMultiStatus(String msg, Collection<String> errorList, String reason) {
    List<Status> childStatuses = new ArrayList<>();

    for (String error : errorList) {
      Status status = new Status(IStatus.ERROR, getEditorSite().getPluginId(), error);
      childStatuses.add(status);
    }

    return new MultiStatus(getEditorSite().getPluginId(), IStatus.ERROR,
        childStatuses.toArray(new IStatus[0]), reason, null);
  }

  /**
   * Creates a new endpoint to be saved.
   *
   * @return the new endpoint or null if there are errors.
   */
  protected Endpoint getEndpointToSave() {
    // Saving is allowed only when no validation error is recorded; this depends on the page having
    // been validated after the last edit, because the map is updated only by the validate methods.
    if (this.errorMap.isEmpty()) {
      // On success the page's endpoint becomes the saved state, so later comparisons in
      // isEndpointSettingsChanged are made against it.
      this.endpoint = getModifiedEndpoint();
      return endpoint;
    } else {
      // Every recorded error becomes a child status, so the dialog lists all invalid fields at
      // once.
      MultiStatus status = createMultiStatus("Unable to save", this.errorMap.values(), "Form has invalid fields");
      ErrorDialog.openError(getEditorSite().getShell(), "Problem Occured", "Unable to save endpoint", status);
      return null;
    }
  }

  /**
   * Subclasses create the builder used to modify the endpoint.
   *
   * @param endpoint endpoint that will be modified
   * @return the builder for the endpoint
   */
  protected abstract B makeEndpointBuilder(T endpoint);

  /**
   * Validates that a port is valid.
   *
   * @param control control to validate.
   * @param value   value associated with the control
   */
  protected void validatePortIfValid(Control control, String value) {
    if (ValidationUtil.isValidPortNumber(value)) {
      getMessageManager().removeMessage("textTypeValidPortOnly", control);
      removeError(this.getControlLabel(control) + errorMessageForInvalidPort);
    } else {
      getMessageManager().addMessage("textTypeValidPortOnly", errorMessageForInvalidPort, null, IMessageProvider.ERROR,
          control);
      this.addError(this.getControlLabel(control) + errorMessageForInvalidPort);
    }
  }

  /**
   * Validates that a URL is valid.
   *
   * @param control control to validate.
   * @param value   value associated with the control
   */
  protected void validateURLIfValid(Control control, String value) {
    if (ValidationUtil.isValidURL(value)) {
      getMessageManager().removeMessage("textTypeValidURLOnly", control);
      removeError(this.getControlLabel(control) + errorMessageForInvalidURL);
    } else {
      getMessageManager().addMessage("textTypeValidURLOnly", errorMessageForInvalidURL, null, IMessageProvider.ERROR,
          control);
      this.addError(this.getControlLabel(control) + errorMessageForInvalidURL);
    }
  }

  /**
   * Updates the endpoint based on the received event.
   *
   * @param event received event.
   */
  void handleEndpointEvent(Endpoint.Event event) {
    endpointStatusUpdated();
    // The header image is refreshed from the endpoint held by the page, so callers must have set
    // the updated endpoint beforehand.
    this.scrolledForm.setImage(IntegrateEndpointEditor.getEndpointImage(this.endpoint));
  }

  /**
   * Enables or disables the form page components based on the input parameter.
   *
   * @param enabled if true, enables the components; if false,
   *                disables the components.
   */
  protected void setPageControlsEnable(boolean enabled) {
    FormUtil.enableForm(this.scrolledForm.getBody(), enabled);
    // The open-service toolbar stays enabled even while the form is disabled, so the service can
    // still be opened from a running endpoint.
    if (showServiceControl() && this.openServiceToolBar != null) {
      this.openServiceToolBar.setEnabled(true);
    }
  }

  private void endpointStatusUpdated() {

    IntegrateEndpointEditorInput editorInput = (IntegrateEndpointEditorInput) this.getEditorInput();

    switch (this.endpoint.status()) {
      case STOPPED:
      case ERROR:
        setPageControlsEnable(isEditableEndpoint());
        // For endpoints that cannot be edited, auto start remains toggleable while the rest of the
        // page is disabled.
        if (!isEditableEndpoint()) {
          autoStartBtn.setEnabled(true);
        }
        // A new endpoint cannot be started until it has been saved.
        startEndpointAction.setEnabled(!editorInput.isNewEndpoint());
        stopEndpointAction.setEnabled(false);
        break;

      case STARTED:
      case STARTED_WITH_ERROR:
        // The configuration of a running endpoint cannot be edited; it can only be stopped.
        setPageControlsEnable(false);
        startEndpointAction.setEnabled(false);
        stopEndpointAction.setEnabled(true);
        break;

      // Other statuses leave the controls as they are.
      default:
        break;
    }
  }

  /**
   * Registers a context menu that has a reset action on the given field to reset its value to the provided default
   * value.
   *
   * @param control field on which the reset context menu will be attached
   * @param onReset callback to invoke when the field is resetted to its default value.
   */
  protected void createResetContextMenu(Control control, Consumer<?> onReset) {

    Action resetAction = ActionUtil.newAction("Reset").id("reset").toolTipText("Reset to default value")
        .image(CoderUIPlugin.getImageDescriptor(Images.REFRESH)).onRun(() -> {
          boolean resetToDefault = MessageDialog.openQuestion(getSite().getShell(), "Reset",
              "Are you sure that you want to reset this property to its default value?");

          if (resetToDefault) {
            // The consumer ignores its argument; null is passed only to trigger the reset.
            onReset.accept(null);
          }
        }).build();

    MenuManager menuManager = new MenuManager();
    menuManager.add(resetAction);
    Menu menu = menuManager.createContextMenu(control);
    control.setMenu(menu);
  }

  /**
   * Registers a context menu that has a reset action on the given form label to reset the selection on the correlated
   * field (button).
   *
   * @param button       button to state on which the reset context menu will be attached
   * @param label        label of the button on which the reset context menu will be attached
   * @param defaultValue true to set the button to be selected.
   */
  protected void createButtonResetMenu(Button button, Label label, boolean defaultValue) {
    createResetContextMenu(label, obj -> {
      button.setSelection(defaultValue);

      // Trigger a selection event as well.
      button.notifyListeners(SWT.Selection, null);
    });
  }

  /**
   * Registers a context menu that has a reset action on the given form label to reset the selection on the correlated
   * field (text).
   *
   * @param text         text field on which the reset context menu will be attached
   * @param label        label of the text field on which the reset context menu will be attached
   * @param defaultValue default value to set on the text field
   */
  protected void createTextResetMenu(Text text, Label label, String defaultValue) {
    // A null default becomes an empty string. Text.setText fires a modify event, so the field's
    // own listener records the reset.
    createResetContextMenu(label, obj -> text.setText(StringUtils.defaultString(defaultValue)));
  }

  /**
   * Registers a context menu that has a reset action on the given form label to reset the selection on the correlated
   * field (spinner).
   *
   * @param spinner      spinner on which the reset context menu will be attached
   * @param label        label for the spinner on which the reset context menu will be attached
   * @param defaultValue default value to set on the spinner
   */
  protected void createSpinnerResetMenu(Spinner spinner, Label label, int defaultValue) {
    createResetContextMenu(label, obj -> {
      spinner.setSelection(defaultValue);

      // Trigger a selection event as well.
      spinner.notifyListeners(SWT.Selection, null);
    });
  }

  /**
   * Registers a context menu that has a reset action on the given form label to reset the selection on the correlated
   * field (combo viewer).
   *
   * @param comboViewer  field on which the context menu will be attached
   * @param label        label of the combo viewer field on which the reset context menu will be attached
   * @param defaultValue default value to set on the combo viewer.
   */
  protected void createComboViewerResetMenu(ComboViewer comboViewer, Label label, Object defaultValue) {
    // Setting the selection on a JFace viewer notifies its selection listeners, so no explicit
    // event is needed here.
    createResetContextMenu(label, obj -> comboViewer.setSelection(new StructuredSelection(defaultValue)));
  }

  private boolean isEditableEndpoint() {
    if (this.endpoint == null) {
      return false;
    }

    // Endpoints in the "core" package are read-only, except the one named "CEJI".
    if ("core".equals(this.endpoint.packageName()) && !"CEJI".equals(this.endpoint.name())) {
      return false;
    }
    return true;
  }

  /**
   * Job responsible for fetching the document types.
   */
  private class FetchDocumentTypesJob extends FutureCoderJob<List<Document.Type>> {

    @Override
    public List<Document.Type> executeJob(IProgressMonitor monitor) throws Exception {

      Optional<IntegrateApiFactory> integrateApiFactory =
          instanceManager.getApiFactory(AbstractIntegrateEndpointFormPage.this.integrateInstance);
      if (integrateApiFactory.isPresent()) {
        TrackerApi trackerApi = integrateApiFactory.get().getTrackerApi();
        CompletableFuture<List<Document.Type>> future = trackerApi.getDocumentTypesAsync();

        // The future is registered so that cancelling the job can also cancel the pending request.
        setFuture(future);
        // This blocks the job thread until the server responds; failures propagate as the job's
        // exception.
        return future.get();
      } else {
        throw new IllegalStateException(String.format("Could not create API factory from the Integrate instance '%s'",
            AbstractIntegrateEndpointFormPage.this.integrateInstance.getName()));
      }
    }
  }

  /**
   * Validates the form and updates the editor's dirty state.
   */
  private class ValidateJob extends UIJob {
    public ValidateJob() {
      super("Validate endpoint form");
      // A system job does not appear in the progress views, and LONG priority lets shorter UI jobs
      // run first.
      setSystem(true);
      setPriority(UIJob.LONG);
    }

    public IStatus runInUIThread(IProgressMonitor monitor) {
      // Ensure part is not disposed
      if (getPartControl() == null || getPartControl().isDisposed()) {
        return Status.CANCEL_STATUS;
      }

      validate();
      // Dirty state is recomputed from the endpoint contents instead of being set on each edit, so
      // undoing a change by hand clears the dirty mark again.
      endpointEditor.setDirty(isEndpointSettingsChanged());
      endpointEditor.editorDirtyStateChanged();

      return Status.OK_STATUS;
    }
  }
}
