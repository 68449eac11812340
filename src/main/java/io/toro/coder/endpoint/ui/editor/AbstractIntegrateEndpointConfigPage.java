/*
 * Provides the shared base of an endpoint editor page for one endpoint on an integrate instance: a
 * general section (name, service, run-as, document type, auto start, tracker logging) bound to
 * observable values, followed by a form that each subclass adds. The three-argument
 * setInputEndpoint copies an endpoint into the observables and clears the dirty flag.
 * getConfiguredEndpoint reads the observables back into a builder that the subclass supplies.
 * handleChanged compares the two to decide the dirty flag. The title bar's test, revert, start and
 * stop controls track endpointStatus and the binding context's validation status through side
 * effects. setInputEndpoint has to run before the form or title bar is built, because both read
 * inputEndpoint directly.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.EndpointUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.ui.invocation.InvocableServiceUtil;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServiceGroupDescriptor;
import io.toro.coder.integrate.ui.invocation.servicepicker.ServicePickerDialog;
import io.toro.coder.integrate.ui.usermanager.UserPermissionDialog;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.messages.Messages;
import io.toro.coder.tracker.ui.document.DocumentTypeDialog;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.editor.AbstractFormEditorPage;
import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.MartiniApiFactory;
import io.toro.martini.access.AccessControlApi;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.tracker.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public abstract class AbstractIntegrateEndpointConfigPage<T extends Endpoint> extends AbstractFormEditorPage {
  /**
   * Starts, stops and validates endpoints, always addressed by instance name, package name and
   * endpoint name.
   */
  @Inject
  @Extension
  private IntegratePackageManager packageManager;
  
  /**
   * Supplies the API factory that run-as selection needs, and is handed to the job that fetches
   * document types.
   */
  @Inject
  @Extension
  protected IntegrateInstanceManager integrateInstanceManager;
  
  /**
   * Set only by the three-argument setInputEndpoint; revert passes it back in to reload the page.
   */
  protected IntegrateInstance integrateInstance;
  
  protected String packageName;
  
  /**
   * The endpoint as last loaded; handleChanged compares edits against it, and
   * getConfiguredEndpoint always takes the package name from it.
   */
  protected T inputEndpoint;
  
  /**
   * Starts as STOPPED; the title image and the start/stop enablement are side effects of this
   * value, so calling setEndpointStatus updates all three.
   */
  protected final IObservableValue<Endpoint.Status> endpointStatus = new WritableValue<Endpoint.Status>(Endpoint.Status.STOPPED, Endpoint.Status.class);
  
  /**
   * Editable copy of the endpoint's service; the empty default is replaced when an endpoint is
   * loaded.
   */
  protected IObservableValue<String> service = new WritableValue<String>("", String.class);
  
  /**
   * An empty value here means anonymous: selectRunAs stores "" for "Anonymous", and
   * getConfiguredEndpoint turns a blank value into null.
   */
  protected IObservableValue<String> runAs = new WritableValue<String>("", String.class);
  
  protected IObservableValue<String> documentType = new WritableValue<String>("", String.class);
  
  /**
   * Copied to and from the endpoint's enabled flag rather than a field with the same name.
   */
  protected IObservableValue<Boolean> autoStart = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  protected IObservableValue<Boolean> track = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  /**
   * Final, so the general section is always created first and sits above whatever the subclass
   * adds.
   */
  @Override
  protected final void createForm(final Composite parent) {
    this.createGeneralConfig(parent);
    this.doCreateForm(parent);
  }
  
  protected abstract void doCreateForm(final Composite parent);
  
  /**
   * Subclasses return false to hide the service row; this also hides run-as and keeps both out of
   * the built endpoint.
   */
  public boolean hasService() {
    return true;
  }
  
  /**
   * Only hides the row; getConfiguredEndpoint still copies the track value whatever this returns.
   */
  public boolean hasTrack() {
    return true;
  }
  
  /**
   * Only consulted when hasService is true, both when laying out the form and when building the
   * endpoint.
   */
  public boolean hasRunAs() {
    return true;
  }
  
  /**
   * Only hides the row; the document type is still copied into every built endpoint.
   */
  public boolean hasDocumentType() {
    return true;
  }
  
  /**
   * Stores the context, clears the dirty flag, copies the common values, then calls the subclass
   * overload so it can load its own fields; revert reuses this to throw away edits.
   */
  public final void setInputEndpoint(final IntegrateInstance integrateInstance, final String packageName, final T it) {
    this.integrateInstance = integrateInstance;
    this.packageName = packageName;
    this.inputEndpoint = it;
    IObservableValue<Boolean> _dirty = this.getDirty();
    _dirty.setValue(Boolean.valueOf(false));
    this.service.setValue(it.service());
    this.runAs.setValue(it.runAs());
    this.documentType.setValue(it.documentType());
    this.autoStart.setValue(Boolean.valueOf(it.enabled()));
    this.track.setValue(Boolean.valueOf(it.track()));
    this.setInputEndpoint(it);
  }
  
  public abstract void setInputEndpoint(final T input);
  
  /**
   * The method-level T hides the class's T, so the unchecked cast returns whatever type the caller
   * expects; callers such as testConfiguration pass Endpoint explicitly.
   */
  public final <T extends Object> T getConfiguredEndpoint() {
    T _xblockexpression = null;
    {
      Endpoint.Builder<?, ?> _configuredEndpointBuilder = this.getConfiguredEndpointBuilder();
      // Applies the common fields on top of whatever the subclass builder already holds, then
      // builds the endpoint.
      final Procedure1<Endpoint.Builder<?, ?>> _function = (Endpoint.Builder<?, ?> it) -> {
        it.packageName(this.inputEndpoint.packageName());
        boolean _hasService = this.hasService();
        if (_hasService) {
          it.service(this.service.getValue());
          boolean _hasRunAs = this.hasRunAs();
          if (_hasRunAs) {
            String _xifexpression = null;
            // A blank run-as, for example "" or "  ", becomes null, so choosing Anonymous yields
            // an endpoint with no run-as user.
            boolean _isBlank = StringUtils.isBlank(this.runAs.getValue());
            if (_isBlank) {
              _xifexpression = null;
            } else {
              _xifexpression = this.runAs.getValue();
            }
            it.runAs(_xifexpression);
          }
        }
        it.documentType(this.documentType.getValue());
        it.enabled((this.autoStart.getValue()).booleanValue());
        it.track((this.track.getValue()).booleanValue());
      };
      _xblockexpression = (T) ObjectExtensions.<Endpoint.Builder<?, ?>>operator_doubleArrow(_configuredEndpointBuilder, _function).build();
    }
    return _xblockexpression;
  }
  
  /**
   * Subclasses return a builder that already carries their own fields; the common fields are set
   * afterwards.
   */
  protected abstract <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder();
  
  public void setEndpointStatus(final Endpoint.Status status) {
    this.endpointStatus.setValue(status);
  }
  
  /**
   * Lays the bar out as a three-column grid with no margins, then adds subclass controls, the Test
   * and Revert buttons and a toolbar.
   */
  public final void createTitleBar(final Composite parent) {
    Controls.margins(Controls.defaultGridLayout(parent, 3), 0, 0);
    // Re-runs whenever endpointStatus changes, swapping the title image to the one for this
    // endpoint type and status.
    final Runnable _function = () -> {
      IObservableValue<Image> _titleImage = this.getTitleImage();
      Image _endpointImage = EndpointUtil.getEndpointImage(this.inputEndpoint.type(), this.endpointStatus.getValue());
      _titleImage.setValue(_endpointImage);
    };
    ISideEffect.create(_function);
    this.doCreateTitleBar(parent);
    Controls.newPushButton(parent, Messages.testConfig(), ((Procedure1<Button>) (Button it) -> {
      final Shell shell = it.getShell();
      final Procedure1<SelectionEvent> _function_1 = (SelectionEvent it_1) -> {
        this.testConfiguration(shell);
      };
      Controls.onSelection(it, _function_1);
      // Enables Test only while the binding context reports no validation status, so a blank
      // service or document type disables it.
      final Runnable _function_2 = () -> {
        ValidationStatusProvider _value = this.databindingContext.getValidationStatus().getValue();
        boolean _tripleEquals = (_value == null);
        it.setEnabled(_tripleEquals);
      };
      final Runnable _function_3 = Controls.guard(it, _function_2);
      ISideEffect.create(_function_3);
    }));
    Controls.newPushButton(parent, Messages.revert(), ((Procedure1<Button>) (Button it) -> {
      it.setToolTipText(Messages.revertAllTooltip());
      final Shell shell = it.getShell();
      final Procedure1<SelectionEvent> _function_1 = (SelectionEvent it_1) -> {
        // Reloads the stored inputEndpoint after confirmation, which resets every common
        // observable and the dirty flag.
        boolean _openConfirm = MessageDialog.openConfirm(shell, Messages.revertAllTitle(), Messages.revertAll());
        if (_openConfirm) {
          this.setInputEndpoint(this.integrateInstance, this.packageName, this.inputEndpoint);
        }
      };
      Controls.onSelection(it, _function_1);
    }));
    // Toolbar holds a quick-outline command followed by Start and Stop actions that call the
    // package manager directly.
    Forms.newToolBar(parent, ((Procedure1<ToolBarManager>) (ToolBarManager it) -> {
      final Procedure1<CommandContributionItemParameter> _function_1 = (CommandContributionItemParameter any) -> {
        any.icon = CoderUIPlugin.getImageDescriptor("codesearch");
      };
      Forms.newPushCommand(it, "io.toro.coder.ui.commands.QuickOutline", _function_1);
      final Procedure1<ActionUtil.ActionBuilder> _function_2 = (ActionUtil.ActionBuilder any) -> {
        ImageDescriptor _imageDescriptor = CoderUIPlugin.getImageDescriptor("play");
        any.setImage(_imageDescriptor);
        ImageDescriptor _disabledImageDescriptor = CoderUIPlugin.getDisabledImageDescriptor("play");
        any.setDisabledImage(_disabledImageDescriptor);
        final Runnable _function_3 = () -> {
          // The call's outcome does not touch endpointStatus here; the buttons only change once
          // setEndpointStatus is called.
          this.packageManager.startEndpoint(this.integrateInstance.getName(), this.packageName, this.inputEndpoint.name());
        };
        any.onRun(_function_3);
      };
      Action _newPushAction = Forms.newPushAction(it, EndpointMessages.startEndpoint(), _function_2);
      final Procedure1<Action> _function_3 = (Action any) -> {
        final Runnable _function_4 = () -> {
          // Start is enabled for STOPPED or ERROR; for example, STARTED disables it so a running
          // endpoint cannot be started twice.
          boolean _or = false;
          boolean _equals = Objects.equal(this.endpointStatus.getValue(), Endpoint.Status.STOPPED);
          if (_equals) {
            _or = true;
          } else {
            boolean _equals_1 = Objects.equal(this.endpointStatus.getValue(), Endpoint.Status.ERROR);
            _or = (_equals || _equals_1);
          }
          any.setEnabled(_or);
        };
        ISideEffect.create(_function_4);
      };
      ObjectExtensions.<Action>operator_doubleArrow(_newPushAction, _function_3);
      final Procedure1<ActionUtil.ActionBuilder> _function_4 = (ActionUtil.ActionBuilder any) -> {
        ImageDescriptor _imageDescriptor = CoderUIPlugin.getImageDescriptor("stop");
        any.setImage(_imageDescriptor);
        ImageDescriptor _disabledImageDescriptor = CoderUIPlugin.getDisabledImageDescriptor("stop");
        any.setDisabledImage(_disabledImageDescriptor);
        final Runnable _function_5 = () -> {
          this.packageManager.stopEndpoint(this.integrateInstance.getName(), this.packageName, this.inputEndpoint.name());
        };
        any.onRun(_function_5);
      };
      Action _newPushAction_1 = Forms.newPushAction(it, EndpointMessages.stopEndpoint(), _function_4);
      final Procedure1<Action> _function_5 = (Action any) -> {
        final Runnable _function_6 = () -> {
          // Stop is enabled only for STARTED, so in any other status it stays disabled.
          Endpoint.Status _value = this.endpointStatus.getValue();
          boolean _equals = Objects.equal(_value, Endpoint.Status.STARTED);
          any.setEnabled(_equals);
        };
        ISideEffect.create(_function_6);
      };
      ObjectExtensions.<Action>operator_doubleArrow(_newPushAction_1, _function_5);
    }));
  }
  
  /**
   * Hook for subclass controls in the title bar; they are added before the Test button.
   */
  protected void doCreateTitleBar(final Composite parent) {
  }
  
  @Override
  protected String getFormTitle() {
    // Produces "<type label> Endpoint - <endpoint name>".
    StringConcatenation _builder = new StringConcatenation();
    String _endpointLabel = EndpointUtil.getEndpointLabel(this.inputEndpoint.type());
    _builder.append(_endpointLabel);
    _builder.append(" Endpoint - ");
    String _name = this.inputEndpoint.name();
    _builder.append(_name);
    return _builder.toString();
  }
  
  @Override
  protected void handleChanged() {
    // Starts as true so that any failure while building still leaves the page marked dirty.
    boolean _xtrycatchfinallyexpression = true;
    try {
      boolean _xifexpression = false;
      // Dirty means the built endpoint differs from inputEndpoint, so this relies on Endpoint's
      // equals method; edits that are undone by hand clear the flag again.
      Object _configuredEndpoint = this.getConfiguredEndpoint();
      boolean _equals = this.inputEndpoint.equals(_configuredEndpoint);
      boolean _not = (!_equals);
      if (_not) {
        _xifexpression = true;
      }
      _xtrycatchfinallyexpression = _xifexpression;
    } catch (final Throwable _t) {
      // Any throwable, such as a builder rejecting incomplete input, returns early, and the
      // finally block then sets the dirty flag to true.
      if (_t instanceof Throwable) {
        return;
      }
      throw Exceptions.sneakyThrow(_t);
    } finally {
      IObservableValue<Boolean> _dirty = this.getDirty();
      _dirty.setValue(Boolean.valueOf(_xtrycatchfinallyexpression));
    }
  }
  
  /**
   * Lets subclasses bind their own widgets into the same context whose validation status gates the
   * Test button.
   */
  protected DataBindingContext getBindingContext() {
    return this.databindingContext;
  }
  
  /**
   * Builds an expanded section with a four-column grid; each row fills all four columns through
   * its spans, and a row appears only if its has-method allows it.
   */
  private void createGeneralConfig(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section any) -> {
      Composite _xblockexpression = null;
      {
        Controls.hGrab(Controls.fillGridData(any));
        any.setExpanded(true);
        final Procedure1<Composite> _function_1 = (Composite it) -> {
          Controls.defaultGridLayout(it, 4);
          final Shell shell = it.getShell();
          Controls.newLabel(it, "Name:");
          final Procedure1<Text> _function_2 = (Text name) -> {
            // Read-only name field spanning the three columns after its label.
            Controls.hSpan(Controls.hGrab(Controls.fillHGridData(name)), 3);
            name.setText(this.inputEndpoint.name());
          };
          Controls.newText(it, SWT.BORDER | SWT.READ_ONLY, _function_2);
          boolean _hasService = this.hasService();
          if (_hasService) {
            final Procedure1<Label> _function_3 = (Label to) -> {
              to.setToolTipText(EndpointMessages.service());
              Forms.reset(to, this.inputEndpoint.service(), this.service);
            };
            Controls.newLabel(it, "Service:", _function_3);
            final Procedure1<Text> _function_4 = (Text it_1) -> {
              Controls.hGrab(Controls.fillHGridData(it_1));
              // The field is read-only, so only the chooser and revert change it, and the
              // not-blank validator flags an empty service.
              this.databindingContext.bind(it_1, this.service, this.databindingContext.getNotBlank());
            };
            Controls.newText(it, SWT.BORDER | SWT.READ_ONLY, _function_4);
            final Procedure1<ToolBar> _function_5 = (ToolBar it_1) -> {
              final Procedure1<ToolItem> _function_6 = (ToolItem to) -> {
                to.setImage(CoderUIPlugin.getImage("open_file"));
                to.setToolTipText(Messages.open());
                final Procedure1<SelectionEvent> _function_7 = (SelectionEvent it_2) -> {
                  // Opens the editor for the currently selected service name on this instance.
                  InvocableServiceUtil.openServiceEditor(this.integrateInstance.getName(), this.service.getValue());
                };
                Controls.onSelection(to, _function_7);
              };
              Controls.newPushToolItem(it_1, _function_6);
            };
            Controls.newFlatToolBar(it, _function_5);
            final Procedure1<Button> _function_6 = (Button it_1) -> {
              final Procedure1<SelectionEvent> _function_7 = (SelectionEvent it_2) -> {
                this.selectService(shell);
              };
              Controls.onSelection(it_1, _function_7);
            };
            Controls.newPushButton(it, Messages.choose(), _function_6);
            boolean _hasRunAs = this.hasRunAs();
            if (_hasRunAs) {
              final Procedure1<Label> _function_7 = (Label to) -> {
                to.setToolTipText(EndpointMessages.runAs());
                Forms.reset(to, this.inputEndpoint.runAs(), "Anonymous", this.runAs);
              };
              Controls.newLabel(it, "Run As:", _function_7);
              final Procedure1<Text> _function_8 = (Text it_1) -> {
                // Spans two columns so that the label, the field and the Choose button fill the
                // row's four columns.
                Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
                // Bound without a validator, because a blank value is valid and means anonymous.
                this.databindingContext.bind(it_1, this.runAs);
              };
              Controls.newText(it, SWT.BORDER | SWT.READ_ONLY, _function_8);
              final Procedure1<Button> _function_9 = (Button it_1) -> {
                final Procedure1<SelectionEvent> _function_10 = (SelectionEvent it_2) -> {
                  this.selectRunAs(shell);
                };
                Controls.onSelection(it_1, _function_10);
              };
              Controls.newPushButton(it, Messages.choose(), _function_9);
            }
          }
          boolean _hasDocumentType = this.hasDocumentType();
          if (_hasDocumentType) {
            final Procedure1<Label> _function_10 = (Label to) -> {
              to.setToolTipText(EndpointMessages.documentType());
              Forms.reset(to, this.inputEndpoint.documentType(), this.documentType);
            };
            Controls.newLabel(it, "Document Type:", _function_10);
            final Procedure1<Text> _function_11 = (Text it_1) -> {
              Controls.hSpan(Controls.hGrab(Controls.fillHGridData(it_1)), 2);
              // Uses the same not-blank validation as the service field, so an empty document type
              // also disables Test.
              this.databindingContext.bind(it_1, this.documentType, this.databindingContext.getNotBlank());
            };
            Controls.newText(it, SWT.BORDER | SWT.READ_ONLY, _function_11);
            final Procedure1<Button> _function_12 = (Button it_1) -> {
              final Procedure1<SelectionEvent> _function_13 = (SelectionEvent it_2) -> {
                // Uses the display's active shell rather than the shell captured for the other
                // buttons.
                this.selectDocumentType(it_2.display.getActiveShell());
              };
              Controls.onSelection(it_1, _function_13);
            };
            Controls.newPushButton(it, Messages.choose(), _function_12);
          }
          final Procedure1<Label> _function_13 = (Label to) -> {
            to.setToolTipText(EndpointMessages.autoStart());
            Forms.reset(to, Boolean.valueOf(this.inputEndpoint.enabled()), true, this.autoStart);
          };
          Controls.newLabel(it, "Auto Start:", _function_13);
          final Procedure1<Button> _function_14 = (Button it_1) -> {
            // Spans the three remaining columns so that the next label starts a new row.
            Controls.hSpan(Controls.defaultGridData(it_1), 3);
            this.databindingContext.bind(it_1, this.autoStart);
          };
          Controls.newCheckButton(it, _function_14);
          boolean _hasTrack = this.hasTrack();
          if (_hasTrack) {
            final Procedure1<Label> _function_15 = (Label to) -> {
              to.setToolTipText(EndpointMessages.logToTracker());
              Forms.reset(to, Boolean.valueOf(this.inputEndpoint.track()), false, this.track);
            };
            Controls.newLabel(it, "Log to Tracker:", _function_15);
            final Procedure1<Button> _function_16 = (Button it_1) -> {
              Controls.hSpan(Controls.defaultGridData(it_1), 3);
              this.databindingContext.bind(it_1, this.track);
            };
            Controls.newCheckButton(it, _function_16);
          }
        };
        _xblockexpression = Controls.newComposite(any, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, Messages.generalConfig(), _function);
  }
  
  private void selectService(final Shell parentShell) {
    // Limits the picker to services that fit this instance, package and endpoint type; an empty
    // result, as on cancel, leaves the current service unchanged.
    ServiceGroupDescriptor _forEndpoint = ServiceGroupDescriptor.forEndpoint(this.integrateInstance, this.packageName, this.inputEndpoint.type());
    Optional<String> _selectServiceAsString = ServicePickerDialog.selectServiceAsString(parentShell, _forEndpoint);
    final Consumer<String> _function = (String it) -> {
      this.service.setValue(it);
    };
    _selectServiceAsString.ifPresent(_function);
  }
  
  private void selectRunAs(final Shell parentShell) {
    try {
      AccessControlApi _xblockexpression = null;
      {
        // A missing API factory raises IllegalStateException, which sneakyThrow passes on to the
        // caller unchanged.
        final Optional<MartiniApiFactory> apiFactory = this.integrateInstanceManager.getApiFactory(this.integrateInstance);
        _xblockexpression = apiFactory.<AccessControlApi>map(MartiniApiFactory::getAccessControlApi).<IllegalStateException>orElseThrow(() -> {
          final String message = Messages.couldNotCreateApiFactory(this.integrateInstance.getName());
          throw new IllegalStateException(message);
        });
      }
      final AccessControlApi accessControlApi = _xblockexpression;
      Optional<List<String>> _selectedUsersAsStringWithAnonymousUser = UserPermissionDialog.getSelectedUsersAsStringWithAnonymousUser(parentShell, accessControlApi);
      final Consumer<List<String>> _function = (List<String> it) -> {
        String _xifexpression = null;
        // Only the first selected user is kept; when it is "Anonymous" the value stored is "". An
        // empty list gives a null head, which is stored as it is.
        String _head = IterableExtensions.<String>head(it);
        boolean _equals = Objects.equal(_head, "Anonymous");
        if (_equals) {
          _xifexpression = "";
        } else {
          _xifexpression = IterableExtensions.<String>head(it);
        }
        this.runAs.setValue(_xifexpression);
      };
      _selectedUsersAsStringWithAnonymousUser.ifPresent(_function);
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * Protected so subclasses can replace how the document type is chosen.
   */
  protected void selectDocumentType(final Shell parentShell) {
    final FetchDocumentTypesJob job = new FetchDocumentTypesJob(this.integrateInstanceManager, this.integrateInstance);
    // The result is read right after runUIJob returns, so this relies on the job having finished
    // by then; a null result ends the method without opening a dialog.
    CoderUIJobRunner.getInstance().runUIJob("Fetching document types", parentShell, job);
    boolean _equals = Objects.equal(job.getResult(), null);
    if (_equals) {
      return;
    }
    final ArrayList<Document.Type> documentTypes = CollectionLiterals.<Document.Type>newArrayList();
    List<Document.Type> _result = job.getResult();
    Iterables.<Document.Type>addAll(documentTypes, _result);
    // Adds an entry whose id and name are both the current value if the fetched list lacks it, so
    // the current document type can still be chosen. The check relies on Document.Type equality.
    final Document.Type defaultType = Document.Type.create(this.documentType.getValue(), this.documentType.getValue());
    boolean _contains = documentTypes.contains(defaultType);
    boolean _not = (!_contains);
    if (_not) {
      documentTypes.add(defaultType);
    }
    Optional<String> _selectDocumentTypeId = DocumentTypeDialog.selectDocumentTypeId(parentShell, documentTypes);
    final Consumer<String> _function = (String it) -> {
      this.documentType.setValue(it);
    };
    _selectDocumentTypeId.ifPresent(_function);
  }
  
  private void testConfiguration(final Shell parentShell) {
    // Validates the endpoint as currently edited rather than the saved one; only a true result
    // shows a dialog here.
    final boolean valid = this.packageManager.validateEndpoint(this.integrateInstance.getName(), this.packageName, this.<Endpoint>getConfiguredEndpoint());
    if (valid) {
      MessageDialog.openInformation(parentShell, Messages.success(), EndpointMessages.testConfigurationSuccess());
    }
  }
}
