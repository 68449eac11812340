/*
 * Opens a form editor on one endpoint of a package on a connected server instance, lets the user
 * edit its settings on a single page chosen by endpoint type, and saves or copies it through the
 * package manager. doInit resolves the instance and endpoint, picks the page and help context from
 * the endpoint type, and ties the page's dirty flag to the editor. createPages then builds that
 * page's controls, so it depends on doInit having run first. The fields integrateInstance,
 * packageName, inputEndpoint and configPage are shared by all later methods, and inputEndpoint is
 * replaced after each successful save. Endpoint events for the same instance, package and endpoint
 * name update the title image and status, or close the editor when the endpoint is deleted.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.EndpointUtil;
import io.toro.coder.endpoint.ui.editor.kafka.KafkaListenerEndpointConfigPage;
import io.toro.coder.endpoint.ui.help.EndpointHelpContexts;
import io.toro.coder.help.provider.StaticContextProvider;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.databind.ValidationStatusProviderQuickOutlineAdapter;
import io.toro.coder.ui.editor.AbstractFormEditor;
import io.toro.coder.ui.outline.QuickContentOutlineAdapter;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.event.EndpointEvent;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.osgi.service.event.Event;

@SuppressWarnings("all")
public class IntegrateEndpointConfigEditor extends AbstractFormEditor {
  /**
   * Loads packages and saves endpoints, keyed by instance name and package name.
   */
  @Inject
  @Extension
  private IntegratePackageManager packageManager;
  
  /**
   * Looks up the instance named in the editor input during doInit.
   */
  @Inject
  @Extension
  private IntegrateInstanceStore integrateInstanceStore;
  
  @Inject
  private IContextService contextService;
  
  /**
   * Instance resolved by name in doInit; its name keys every package manager call and is used to
   * filter incoming endpoint events.
   */
  private IntegrateInstance integrateInstance;
  
  /**
   * Package the endpoint belongs to, taken from the editor input; used for lookup, save and
   * save-as, and set on the copy that save-as builds.
   */
  private String packageName;
  
  /**
   * Endpoint last loaded or saved; its name decides which events concern this editor and is a name
   * that save-as rejects.
   */
  private Endpoint inputEndpoint;
  
  /**
   * Type-specific page chosen in doInit; it is never null after doInit because requireNonNull
   * rejects a null page.
   */
  private AbstractIntegrateEndpointConfigPage configPage;
  
  /**
   * Help context for the endpoint type, or null for types that getHelpContextId does not map, in
   * which case getAdapter offers no IContextProvider.
   */
  private String helpContextId;
  
  /**
   * Fails with PartInitException in this order: wrong input type, unknown instance name,
   * disconnected instance, endpoint not found in its package. The exceptions raised inside lambdas
   * get out through sneakyThrow, and later steps can rely on a connected instance.
   */
  @Override
  protected void doInit(final IEditorSite site, final IEditorInput input, final IEclipseContext context) throws PartInitException {
    try {
      if ((!(input instanceof IntegrateEndpointEditorInput))) {
        throw new PartInitException("The input must be of type IntegrateEndpointEditorInput");
      }
      IntegrateEndpointEditorInput endpointInput = ((IntegrateEndpointEditorInput) input);
      final Supplier<Throwable> _function = () -> {
        try {
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("No Martini instance with name \'");
          String _integrateInstanceName = endpointInput.getIntegrateInstanceName();
          _builder.append(_integrateInstanceName);
          _builder.append("\' found.");
          throw new PartInitException(_builder.toString());
        } catch (Throwable _e) {
          throw Exceptions.sneakyThrow(_e);
        }
      };
      // The supplier throws the PartInitException itself instead of returning it, so the exception
      // leaves orElseThrow directly.
      this.integrateInstance = this.integrateInstanceStore.getInstanceByName(endpointInput.getIntegrateInstanceName()).orElseThrow(_function);
      // A disconnected instance is rejected even when the input already carries its endpoint,
      // because this check runs before the input's endpoint is read.
      boolean _isConnected = this.integrateInstance.isConnected();
      boolean _not = (!_isConnected);
      if (_not) {
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("Martini instance \'");
        String _integrateInstanceName = endpointInput.getIntegrateInstanceName();
        _builder.append(_integrateInstanceName);
        _builder.append("\' is not connected, cannot retrieve the endpoint configuration.");
        throw new PartInitException(_builder.toString());
      }
      this.inputEndpoint = endpointInput.getEndpoint();
      this.packageName = endpointInput.getPackageName();
      // When the input carries no endpoint, it is looked up by name in the package. A missing
      // package and a package with no endpoint of that name both end in the same
      // PartInitException, because findFirst yields null and Optional.map turns that into empty.
      if ((this.inputEndpoint == null)) {
        final Function<io.toro.martini.ipackage.Package, Endpoint> _function_1 = (io.toro.martini.ipackage.Package pkg) -> {
          final Functions.Function1<Endpoint, Boolean> _function_2 = (Endpoint it) -> {
            return Boolean.valueOf(com.google.common.base.Objects.equal(it.name(), endpointInput.getEndpointName()));
          };
          return IterableExtensions.<Endpoint>findFirst(pkg.endpoints(), _function_2);
        };
        final Supplier<Throwable> _function_2 = () -> {
          try {
            StringConcatenation _builder_1 = new StringConcatenation();
            _builder_1.append("Endpoint \'");
            String _name = endpointInput.getName();
            _builder_1.append(_name);
            _builder_1.append("\' not found in Martini package \'");
            _builder_1.append(this.packageName);
            _builder_1.append("\' in Martini instance \'");
            String _name_1 = this.integrateInstance.getName();
            _builder_1.append(_name_1);
            _builder_1.append("\'.");
            throw new PartInitException(_builder_1.toString());
          } catch (Throwable _e) {
            throw Exceptions.sneakyThrow(_e);
          }
        };
        this.inputEndpoint = this.packageManager.getPackage(this.integrateInstance.getName(), this.packageName).map(_function_1).orElseThrow(_function_2);
        // Stores the resolved endpoint back on the input, so the input carries the endpoint from
        // here on.
        endpointInput.setEndpoint(this.inputEndpoint);
      }
      // Computed before the page is created; a type with no help mapping leaves this null.
      this.helpContextId = this.getHelpContextId(this.inputEndpoint.type());
      this.setPartName(this.inputEndpoint.name());
      Image _endpointImage = EndpointUtil.getEndpointImage(this.inputEndpoint.type(), this.inputEndpoint.status());
      this.setTitleImage(_endpointImage);
      // createConfigPage returns null for a null or unmapped type, which makes requireNonNull
      // throw a NullPointerException and fails initialization.
      this.configPage = Objects.<AbstractIntegrateEndpointConfigPage>requireNonNull(this.createConfigPage(this.inputEndpoint.type()), "config page cannot be null");
      this.injectPage(this.configPage);
      // For a new endpoint the page's dirty flag is not forwarded, because isDirty already reports
      // true until the first save; for an existing endpoint the editor's dirty state follows the
      // page's.
      final IValueChangeListener<Boolean> _function_3 = (ValueChangeEvent<? extends Boolean> it) -> {
        boolean _isNewEndpoint = endpointInput.isNewEndpoint();
        boolean _not_1 = (!_isNewEndpoint);
        if (_not_1) {
          ValueDiff<? extends Boolean> _diff = it.diff;
          Boolean _newValue = _diff.getNewValue();
          this.setDirty((_newValue).booleanValue());
        }
      };
      this.configPage.getDirty().addValueChangeListener(_function_3);
      this.contextService.activateContext("io.toro.coder.ui.contexts.CoderContext");
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * Relies on doInit having set configPage and the endpoint. The page receives its instance,
   * package, endpoint and status before createControls, so its controls can be filled from them.
   */
  @Override
  protected void createPages() {
    final Composite container = this.getContainer();
    CoderStyleUtil.setClassName(container, "formEditor");
    this.configPage.setInputEndpoint(this.integrateInstance, this.packageName, this.inputEndpoint);
    this.configPage.setEndpointStatus(this.inputEndpoint.status());
    Control _createControls = this.configPage.createControls(this.getContainer());
    // addPage returns the new page's index, which is then used to label the editor's single
    // Configuration tab.
    int _addPage = this.addPage(_createControls);
    this.setPageText(_addPage, "Configuration");
  }
  
  /**
   * Saving stops early when checkValidationStatus rejects the page's binding context. On success
   * the input is marked existing, so isDirty stops forcing true; the dirty flag clears; and the
   * saved endpoint replaces inputEndpoint and is handed back to the page. When saveEndpoint
   * returns false, the editor stays dirty and keeps the old endpoint.
   */
  @Override
  public void doSave(final IProgressMonitor monitor) {
    boolean _checkValidationStatus = this.checkValidationStatus(this.configPage.getBindingContext());
    boolean _not = (!_checkValidationStatus);
    if (_not) {
      return;
    }
    final Endpoint configuredEndpoint = (Endpoint) this.configPage.getConfiguredEndpoint();
    final boolean saved = this.packageManager.saveEndpoint(this.integrateInstance.getName(), this.packageName, configuredEndpoint);
    if (saved) {
      this.getEndpointInput().markAsExistingEndpoint();
      this.setDirty(false);
      this.inputEndpoint = configuredEndpoint;
      this.configPage.setInputEndpoint(this.integrateInstance, this.packageName, configuredEndpoint);
    }
  }
  
  /**
   * Nothing is saved here. A copy is built from the page's current settings under a new name and
   * opened in a new editor with this editor's id, where it counts as new and therefore dirty until
   * saved. This editor keeps its own state.
   */
  @Override
  public void doSaveAs() {
    final Function<io.toro.martini.ipackage.Package, Set<Endpoint>> _function = (io.toro.martini.ipackage.Package it) -> {
      return it.endpoints();
    };
    final Functions.Function1<Endpoint, String> _function_1 = (Endpoint it) -> {
      return it.name();
    };
    // Names of the package's endpoints. If the package cannot be found the list is empty, so only
    // the current name and the length rule constrain the new name.
    final List<String> endpointNames = IterableExtensions.<String>toList(IterableExtensions.<Endpoint, String>map(this.packageManager.getPackage(this.integrateInstance.getName(), this.packageName).<Set<Endpoint>>map(_function).orElse(CollectionLiterals.<Endpoint>emptySet()), _function_1));
    // Rejects the current endpoint's own name, the names of the package's other endpoints and names
    // longer than 50 characters. Returning null means the input is valid.
    final Functions.Function1<Object, String> _function_2 = (Object it) -> {
      String _name = this.inputEndpoint.name();
      boolean _equal = (com.google.common.base.Objects.equal(_name, it) || endpointNames.contains(it));
      if (_equal) {
        return EndpointMessages.endpointNameExists();
      }
      // Example: a 51-character name is rejected and a 50-character one accepted. A duplicate name
      // is reported before the length is checked.
      int _length = it.toString().length();
      boolean _greaterThan = (_length > 50);
      if (_greaterThan) {
        return EndpointMessages.invalidEndpointName();
      }
      return null;
    };
    final Shell shell = this.getContainer().getShell();
    String _newEndpointName = EndpointMessages.newEndpointName();
    String _enterEndpointName = EndpointMessages.enterEndpointName();
    String _name = this.inputEndpoint.name();
    // The dialog opens with a value that StringUtil.generateUnique derives from the existing names
    // and the current endpoint's name.
    String _generateUnique = StringUtil.generateUnique(endpointNames, _name);
    final InputDialog dlg = new InputDialog(shell, _newEndpointName, _enterEndpointName, _generateUnique, new IInputValidator() {
      @Override
      public String isValid(final String arg0) {
        return _function_2.apply(arg0);
      }
    });
    // The dialog's OK button is disabled while the validator returns a message, so on OK
    // dlg.getValue() holds a name that passed it.
    final int result = dlg.open();
    boolean _equals = (result == InputDialog.OK);
    if (_equals) {
      // The copy is forced to STOPPED status and to this editor's package, whatever the source
      // endpoint's status was.
      final Endpoint newEndpoint = this.configPage.getConfiguredEndpointBuilder().name(dlg.getValue()).packageName(this.packageName).status(Endpoint.Status.STOPPED).build();
      String _name_1 = this.integrateInstance.getName();
      IntegrateEndpointEditorInput _integrateEndpointEditorInput = new IntegrateEndpointEditorInput(_name_1, this.packageName, newEndpoint);
      final IntegrateEndpointEditorInput input = _integrateEndpointEditorInput;
      // Marking the input new makes the opened editor dirty at once and keeps it from forwarding
      // its page's dirty changes.
      input.markAsNewEndpoint();
      String _id = this.getSite().getId();
      WorkbenchUtil.openEditor(input, _id);
    }
  }
  
  @Override
  public boolean isSaveAsAllowed() {
    return true;
  }
  
  /**
   * A new endpoint reports dirty until doSave calls markAsExistingEndpoint, so it can be saved
   * even before any edit is made.
   */
  @Override
  public boolean isDirty() {
    return (super.isDirty() || this.getEndpointInput().isNewEndpoint());
  }
  
  @Inject
  @Optional
  private void handleEndpointEvent(@UIEventTopic("coder/integrate/endpoint") @Extension final Event event) {
    boolean _isDisposed = this.getContainer().isDisposed();
    if (_isDisposed) {
      return;
    }
    final Object data = event.getProperty("data");
    if (((data instanceof CoderIntegrateEvent) && (((CoderIntegrateEvent<?>)data).getEvent() instanceof EndpointEvent))) {
      final CoderIntegrateEvent<EndpointEvent> endpointEvent = ((CoderIntegrateEvent<EndpointEvent>) data);
      final Endpoint endpoint = endpointEvent.getEvent().endpoint();
      String _name = endpointEvent.getInstance().getName();
      String _name_1 = this.integrateInstance.getName();
      boolean _equal = com.google.common.base.Objects.equal(_name, _name_1);
      if (_equal) {
        String _name_2 = endpoint.name();
        String _name_3 = this.inputEndpoint.name();
        boolean _equal_1 = com.google.common.base.Objects.equal(_name_2, _name_3);
        if (_equal_1) {
          String _packageName = endpointEvent.getEvent().packageName();
          // The package is compared with the input's package name, which is where the packageName
          // field was copied from in doInit.
          String _packageName_1 = this.getEndpointInput().getPackageName();
          boolean _equal_2 = com.google.common.base.Objects.equal(_packageName, _packageName_1);
          if (_equal_2) {
            Endpoint.Event _event = endpointEvent.getEvent().event();
            boolean _equal_3 = com.google.common.base.Objects.equal(_event, Endpoint.Event.DELETED);
            // A deletion closes the editor without saving, discarding any unsaved edits.
            if (_equal_3) {
              this.getSite().getPage().closeEditor(this, false);
              return;
            } else {
              // Any other event only refreshes the title image and the page's status from the
              // event's endpoint; inputEndpoint itself is not replaced.
              final Endpoint.Status status = endpoint.status();
              Image _endpointImage = EndpointUtil.getEndpointImage(endpoint.type(), status);
              this.setTitleImage(_endpointImage);
              this.configPage.setEndpointStatus(status);
            }
          }
        }
      }
    }
  }
  
  /**
   * doInit rejects every other input type, so after initialization this cast holds.
   */
  private IntegrateEndpointEditorInput getEndpointInput() {
    IEditorInput _editorInput = this.getEditorInput();
    return ((IntegrateEndpointEditorInput) _editorInput);
  }
  
  /**
   * Maps each endpoint type that has an editor page to a fresh page instance. A null type or a
   * type not listed returns null, which doInit turns into a failure.
   */
  private AbstractIntegrateEndpointConfigPage createConfigPage(final Endpoint.Type type) {
    AbstractIntegrateEndpointConfigPage<? extends Endpoint> result = null;
    if (type != null) {
      switch (type) {
        case EMAIL:
          EmailEndpointConfigPage _emailEndpointConfigPage = new EmailEndpointConfigPage();
          result = _emailEndpointConfigPage;
          break;
        case RSS:
          RssEndpointConfigPage _rssEndpointConfigPage = new RssEndpointConfigPage();
          result = _rssEndpointConfigPage;
          break;
        case FTP_CLIENT:
          FTPClientEndpointConfigPage _fTPClientEndpointConfigPage = new FTPClientEndpointConfigPage();
          result = _fTPClientEndpointConfigPage;
          break;
        case JABBER:
          JabberEndpointConfigPage _jabberEndpointConfigPage = new JabberEndpointConfigPage();
          result = _jabberEndpointConfigPage;
          break;
        case JMS_LISTENER:
          JMSListenerEndpointConfigPage _jMSListenerEndpointConfigPage = new JMSListenerEndpointConfigPage();
          result = _jMSListenerEndpointConfigPage;
          break;
        case KAFKA_LISTENER:
          KafkaListenerEndpointConfigPage _kafkaListenerEndpointConfigPage = new KafkaListenerEndpointConfigPage();
          result = _kafkaListenerEndpointConfigPage;
          break;
        case REDIS_LISTENER:
          RedisListenerConfigPage _redisListenerConfigPage = new RedisListenerConfigPage();
          result = _redisListenerConfigPage;
          break;
        case MONGODB_LISTENER:
          MongoDbListenerEndpointConfigPage _mongoDbListenerEndpointConfigPage = new MongoDbListenerEndpointConfigPage();
          result = _mongoDbListenerEndpointConfigPage;
          break;
        case URL_ALIAS:
          URLAliasEndpointConfigPage _uRLAliasEndpointConfigPage = new URLAliasEndpointConfigPage();
          result = _uRLAliasEndpointConfigPage;
          break;
        case SCHEDULER:
          SchedulerEndpointConfigPage _schedulerEndpointConfigPage = new SchedulerEndpointConfigPage();
          result = _schedulerEndpointConfigPage;
          break;
        case FTP_SERVER:
          FTPServerEndpointConfigPage _fTPServerEndpointConfigPage = new FTPServerEndpointConfigPage();
          result = _fTPServerEndpointConfigPage;
          break;
        case DIRECTORY_WATCHER:
          DirectoryWatcherEndpointConfigPage _directoryWatcherEndpointConfigPage = new DirectoryWatcherEndpointConfigPage();
          result = _directoryWatcherEndpointConfigPage;
          break;
        case TRACKER_RESUBMIT:
          TrackerResubmitEndpointConfigPage _trackerResubmitEndpointConfigPage = new TrackerResubmitEndpointConfigPage();
          result = _trackerResubmitEndpointConfigPage;
          break;
        default:
          break;
      }
    }
    return result;
  }
  
  /**
   * A QuickContentOutlineAdapter request gets a new adapter over the page's current validation
   * status providers on each call. An IContextProvider request gets a static provider only when a
   * help context id is set. Every other request goes to the superclass, as does IContextProvider
   * for types without help.
   */
  @Override
  public <T extends Object> T getAdapter(final Class<T> adapter) {
    Object _xblockexpression = null;
    {
      T result = null;
      boolean _equals = com.google.common.base.Objects.equal(adapter, QuickContentOutlineAdapter.class);
      if (_equals) {
        final IObservableList<ValidationStatusProvider> validationStatusProviders = this.configPage.getBindingContext().getValidationStatusProviders();
        final ValidationStatusProviderQuickOutlineAdapter outlineAdapter = new ValidationStatusProviderQuickOutlineAdapter(validationStatusProviders);
        return adapter.cast(outlineAdapter);
      } else {
        if (((StringUtils.isNotBlank(this.helpContextId) && com.google.common.base.Objects.equal(adapter, IContextProvider.class)))) {
          StaticContextProvider _staticContextProvider = new StaticContextProvider(this.helpContextId);
          final StaticContextProvider contextProvider = _staticContextProvider;
          return adapter.cast(contextProvider);
        }
      }
      Object _adapter = super.<T>getAdapter(adapter);
      result = ((T) _adapter);
      _xblockexpression = (result);
    }
    return ((T)_xblockexpression);
  }
  
  /**
   * Returns the help context constant for the endpoint type, or null for a null type or any type
   * not listed. REDIS_LISTENER has a config page but no entry here, so its editor offers no help
   * context.
   */
  private String getHelpContextId(final Endpoint.Type type) {
    String _xblockexpression = null;
    {
      String result = null;
      if (type != null) {
        switch (type) {
          case EMAIL:
            result = EndpointHelpContexts.EMAIL_ENDPOINT_EDITOR;
            break;
          case RSS:
            result = EndpointHelpContexts.RSS_ENDPOINT_EDITOR;
            break;
          case FTP_CLIENT:
            result = EndpointHelpContexts.FTP_CLIENT_ENDPOINT_EDITOR;
            break;
          case JABBER:
            result = EndpointHelpContexts.JABBER_ENDPOINT_EDITOR;
            break;
          case JMS_LISTENER:
            result = EndpointHelpContexts.JMS_LISTENER_ENDPOINT_EDITOR;
            break;
          case KAFKA_LISTENER:
            result = EndpointHelpContexts.KAFKA_LISTENER_ENDPOINT_EDITOR;
            break;
          case MONGODB_LISTENER:
            result = EndpointHelpContexts.MONGODB_LISTENER_ENDPOINT_EDITOR;
            break;
          case URL_ALIAS:
            result = EndpointHelpContexts.URL_ALIAS_ENDPOINT_EDITOR;
            break;
          case SCHEDULER:
            result = EndpointHelpContexts.SCHEDULER_ENDPOINT_EDITOR;
            break;
          case FTP_SERVER:
            result = EndpointHelpContexts.FTP_SERVER_ENDPOINT_EDITOR;
            break;
          case DIRECTORY_WATCHER:
            result = EndpointHelpContexts.DIRECTORY_WATCHER_ENDPOINT_EDITOR;
            break;
          case TRACKER_RESUBMIT:
            result = EndpointHelpContexts.TRACKER_RESUBMIT_ENDPOINT_EDITOR;
            break;
          default:
            break;
        }
      }
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
}
