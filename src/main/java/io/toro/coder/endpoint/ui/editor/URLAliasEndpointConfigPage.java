/*
 * Builds the editor form for a URL alias endpoint, keeping its alias, secured flag, HTTP methods,
 * users and groups in five observables that the widgets bind to. setInputEndpoint fills the
 * observables from an endpoint, the form edits them through bindings, a checkbox table and a
 * permission viewer, and getConfiguredEndpointBuilder copies them into a builder derived from the
 * input endpoint. Validators report an invalid alias, an empty method selection, and a secured
 * endpoint with neither users nor groups. A side effect driven by the secured flag hides or shows
 * the permissions area, so toggling the checkbox relays out the form.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.ui.usermanager.PermissionViewer;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableCheckStateProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;
import io.toro.martini.util.Preconditions2;
import io.toro.martini.web.HttpMethod;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.StringExtensions;

@SuppressWarnings("all")
public class URLAliasEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<UrlAliasEndpoint> {
  /**
   * Shared by the alias text binding, its validator and the builder.
   */
  private final IObservableValue<String> urlAlias = ((IObservableValue<String>) new WritableValue<String>("", String.class));
  
  /**
   * Drives both the permissions side effect and the permissions warning, so changing it affects
   * layout and validation.
   */
  private final IObservableValue<Boolean> secured = ((IObservableValue<Boolean>) new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class));
  
  /**
   * Each checked table row corresponds to one element here; the check listener adds and removes,
   * and a list listener refreshes the table.
   */
  private final IObservableList<HttpMethod> httpMethods = new WritableList<HttpMethod>();
  
  /**
   * Shown by the permission viewer's users table and copied to a set when the builder is made.
   */
  private final IObservableList<String> users = new WritableList<String>();
  
  /**
   * Shown by the groups table; it is also read by the users validator.
   */
  private final IObservableList<String> groups = new WritableList<String>();
  
  @Override
  protected void doCreateForm(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section it) -> {
      Composite _xblockexpression = null;
      {
        Controls.grabBoth(Controls.fillGridData(it));
        it.setExpanded(true);
        final Procedures.Procedure1<Composite> _function_1 = (Composite client) -> {
          // Two columns: a label on the left and its control on the right; the permissions
          // composite spans both.
          Controls.defaultGridLayout(client, 2);
          final Procedures.Procedure1<Label> _function_2 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.aliasUrl());
            Forms.reset(it_1, this.inputEndpoint.urlAlias(), this.urlAlias);
          };
          Controls.newLabel(client, "URL Alias:", _function_2);
          final Procedures.Procedure1<Text> _function_3 = (Text it_1) -> {
            Controls.hGrab(Controls.fillGridData(it_1));
            final Function<String, IStatus> _function_4 = (String alias) -> {
              IStatus _xblockexpression_1 = null;
              try {
                IStatus _switchResult = null;
                // The check throws IllegalArgumentException on an invalid alias; returning
                // normally means the alias is accepted.
                Preconditions2.checkValidAlias(alias);
                _switchResult = ValidationStatus.ok();
                _xblockexpression_1 = _switchResult;
              } catch (final Throwable _t) {
                // An IllegalArgumentException becomes an error status whose message has its first
                // letter lowered, e.g. "Contains spaces" becomes "contains spaces" inside the
                // aliasInvalidUrl text; any other throwable is rethrown unchanged.
                if (_t instanceof IllegalArgumentException) {
                  final IllegalArgumentException e = (IllegalArgumentException)_t;
                  IStatus _switchResult_1 = null;
                  String _message = e.getMessage();
                  String _firstLower = StringExtensions.toFirstLower(_message);
                  String _invalidUrl = EndpointMessages.aliasInvalidUrl(_firstLower);
                  _switchResult_1 = ValidationStatus.error(_invalidUrl);
                  _xblockexpression_1 = _switchResult_1;
                } else {
                  throw Exceptions.sneakyThrow(_t);
                }
              }
              return _xblockexpression_1;
            };
            // Both the not-blank validator and the alias check are attached to the same binding.
            this.databindingContext.bind(it_1, this.urlAlias, this.databindingContext.getNotBlank(), _function_4);
          };
          Controls.newText(client, SWT.BORDER, _function_3);
          final Procedures.Procedure1<Label> _function_4 = (Label it_1) -> {
            Controls.topLeft(Controls.defaultGridData(it_1));
            it_1.setToolTipText(EndpointMessages.aliasMethod());
            // Passes the endpoint's methods and a read-only set holding only GET to the reset,
            // together with the list it targets.
            Forms.reset(it_1, this.inputEndpoint.httpMethods(), Collections.<HttpMethod>unmodifiableSet(CollectionLiterals.<HttpMethod>newHashSet(HttpMethod.GET)), this.httpMethods);
          };
          Controls.newLabel(client, "Request Method:", _function_4);
          final Procedures.Procedure1<CheckboxTableViewer> _function_5 = (CheckboxTableViewer it_1) -> {
            Controls.hGrab(Controls.fillGridData(it_1.getTable()));
            it_1.setLabelProvider(new LabelProvider());
            it_1.setContentProvider(ArrayContentProvider.getInstance());
            final Procedures.Procedure1<ConfigurableCheckStateProvider<HttpMethod>> _function_6 = (ConfigurableCheckStateProvider<HttpMethod> it_2) -> {
              final Functions.Function1<HttpMethod, Boolean> _function_7 = (HttpMethod it_3) -> {
                // A row shows as checked exactly when its method is in httpMethods, so the list is
                // the only source of the check state.
                return Boolean.valueOf(this.httpMethods.contains(it_3));
              };
              it_2.setChecked(_function_7);
            };
            Controls.<HttpMethod>checkStateProvider(it_1, HttpMethod.class, _function_6);
            final ICheckStateListener _function_7 = (CheckStateChangedEvent it_2) -> {
              boolean _checked = it_2.getChecked();
              // Checking adds the element and unchecking removes it; the element is cast because
              // the table input is the HttpMethod array.
              if (_checked) {
                Object _element = it_2.getElement();
                this.httpMethods.add((HttpMethod) _element);
              } else {
                Object _element_1 = it_2.getElement();
                this.httpMethods.remove((HttpMethod) _element_1);
              }
            };
            it_1.addCheckStateListener(_function_7);
            // Every HttpMethod constant becomes a row, whether selected or not.
            it_1.setInput(HttpMethod.values());
            final CheckboxTableViewer checkboxViewer = it_1;
            final IListChangeListener<HttpMethod> _function_8 = (ListChangeEvent<? extends HttpMethod> it_2) -> {
              // Refreshing makes the check-state provider re-read httpMethods, so changes made
              // outside the table, such as by setInputEndpoint or a reset, show up in the
              // checkboxes.
              checkboxViewer.refresh();
            };
            this.httpMethods.addListChangeListener(_function_8);
            final Function<List<HttpMethod>, IStatus> _function_9 = (List<HttpMethod> methods) -> {
              IStatus _xblockexpression_1 = null;
              {
                IStatus _switchResult = null;
                boolean _isEmpty = methods.isEmpty();
                // An empty selection gives an error; any non-empty list yields null rather than an
                // OK status.
                if (_isEmpty) {
                  IStatus _error = ValidationStatus.error(EndpointMessages.aliasAtLeastOneHttp());
                  _switchResult = _error;
                }
                _xblockexpression_1 = _switchResult;
              }
              return _xblockexpression_1;
            };
            this.databindingContext.validate(it_1.getTable(), this.httpMethods, _function_9);
          };
          Controls.newCheckboxTable(client, SWT.BORDER, _function_5);
          final Procedures.Procedure1<Label> _function_6 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.aliasSecured());
            Forms.reset(it_1, Boolean.valueOf(this.inputEndpoint.secured()), Boolean.valueOf(false), this.secured);
          };
          Controls.newLabel(client, "Secured:", _function_6);
          final Procedures.Procedure1<Button> _function_7 = (Button it_1) -> {
            this.databindingContext.bind(it_1, this.secured);
          };
          Controls.newCheckButton(client, _function_7);
          final Procedures.Procedure1<Composite> _function_8 = (Composite permissionComposite) -> {
            Controls.fillGridLayout(permissionComposite);
            // Spanning both columns lets the permissions area take the full width beneath the
            // other rows.
            Controls.hSpan(Controls.grabBoth(Controls.fillGridData(permissionComposite)), 2);
            final Procedures.Procedure1<Label> _function_9 = (Label it_1) -> {
              Controls.topLeft(Controls.defaultGridData(it_1));
              it_1.setToolTipText(EndpointMessages.aliasPermission());
              final Procedures.Procedure0 _function_10 = () -> {
                // The first action copies users and groups back from the input endpoint; the
                // second empties both lists.
                CollectionExtensions2.<String>replace(this.users, this.inputEndpoint.users());
                CollectionExtensions2.<String>replace(this.groups, this.inputEndpoint.groups());
              };
              final Procedures.Procedure0 _function_11 = () -> {
                CollectionExtensions2.<String>replace(this.users, CollectionLiterals.<String>emptyList());
                CollectionExtensions2.<String>replace(this.groups, CollectionLiterals.<String>emptyList());
              };
              Forms.resetMenu(it_1, _function_10, _function_11);
            };
            Controls.newLabel(permissionComposite, "Permissions:", _function_9);
            final PermissionViewer permissionViewer = new PermissionViewer(permissionComposite, 22, this.integrateInstance, this.integrateInstanceManager);
            final Procedures.Procedure1<PermissionViewer> _function_10 = (PermissionViewer it_1) -> {
              Controls.indent(Controls.grabBoth(Controls.fillGridData(it_1.getControl())), 5, 0);
              it_1.setEnabledUserTableMenu(true);
              // The viewer tables show the page's own observable lists, so edits in them change
              // what the builder receives.
              it_1.setUsersTableInput(this.users);
              it_1.setGroupsTableInput(this.groups);
              final Function<List<String>, IStatus> _function_11 = (List<String> selected) -> {
                IStatus _xblockexpression_1 = null;
                {
                  IStatus _switchResult = null;
                  // Warns only when secured is true and both groups and the selected users are
                  // empty; with either list non-empty or secured false it yields null. The groups
                  // list and the flag are read directly, not passed in.
                  if (((this.secured.getValue()).booleanValue() && this.groups.isEmpty() && selected.isEmpty())) {
                    IStatus _warning = ValidationStatus.warning(EndpointMessages.permissionNoSelectedUsersOrGroups());
                    _switchResult = _warning;
                  }
                  _xblockexpression_1 = _switchResult;
                }
                return _xblockexpression_1;
              };
              // The validator is registered against the users list, with the viewer's control as
              // the target.
              this.databindingContext.validate(it_1.getControl(), this.users, _function_11);
            };
            ObjectExtensions.<PermissionViewer>operator_doubleArrow(permissionViewer, _function_10);
            // Hides the permissions area while the alias is not secured
            final Runnable _function_11 = () -> {
              // The side effect re-runs whenever secured changes, because its value is read inside
              // the runnable.
              Boolean _value = this.secured.getValue();
              boolean _not = (!(_value).booleanValue());
              // When secured is false the composite is excluded from the layout, and updateLayout
              // then reflows the section around it.
              GridUtil.setExcluded(permissionComposite, _not);
              Forms.updateLayout(permissionComposite);
            };
            ISideEffect.create(Controls.guard(permissionComposite, _function_11));
          };
          Controls.newComposite(client, _function_8);
        };
        _xblockexpression = Controls.newComposite(it, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, EndpointMessages.endpointConfig("URL Alias"), _function);
  }
  
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    // Starting from the input endpoint's own builder keeps fields this page does not edit at their
    // input values.
    UrlAliasEndpoint.Builder _builder = this.inputEndpoint.toBuilder();
    final Procedures.Procedure1<UrlAliasEndpoint.Builder> _function = (UrlAliasEndpoint.Builder it) -> {
      it.urlAlias(this.urlAlias.getValue());
      it.secured((this.secured.getValue()).booleanValue());
      // Each list is copied into a set, so any duplicate entries collapse to one.
      it.httpMethods(IterableExtensions.<HttpMethod>toSet(this.httpMethods));
      it.users(IterableExtensions.<String>toSet(this.users));
      it.groups(IterableExtensions.<String>toSet(this.groups));
    };
    UrlAliasEndpoint.Builder _doubleArrow = ObjectExtensions.<UrlAliasEndpoint.Builder>operator_doubleArrow(_builder, _function);
    // The cast to B is unchecked.
    return ((B) _doubleArrow);
  }
  
  @Override
  public void setInputEndpoint(final UrlAliasEndpoint endpoint) {
    this.urlAlias.setValue(endpoint.urlAlias());
    // Setting secured also re-runs the permissions side effect, so the area's visibility follows
    // the loaded endpoint.
    this.secured.setValue(endpoint.secured());
    // Refilling httpMethods fires its list listener, which refreshes the checkbox table once the
    // form exists.
    CollectionExtensions2.<HttpMethod>replace(this.httpMethods, endpoint.httpMethods());
    CollectionExtensions2.<String>replace(this.users, endpoint.users());
    CollectionExtensions2.<String>replace(this.groups, endpoint.groups());
  }
}
