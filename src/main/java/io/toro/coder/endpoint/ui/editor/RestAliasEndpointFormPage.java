/*
 * Builds the editor page for a URL alias endpoint, with controls for the alias text, the allowed
 * HTTP methods, a secured flag and user and group permissions, each filled from the loaded
 * endpoint. Each control's listener writes its change into the shared endpointBuilder and then
 * calls endpointChanged, so getModifiedEndpoint builds from the current form state. Validation
 * runs the alias through Preconditions2 and adds or clears one form error key. The permissions
 * label and viewer take part in the layout only while the secured box is checked.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.integrate.ui.usermanager.PermissionViewer;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.integrate.core.endpoint.UrlAliasEndpoint;
import io.toro.integrate.core.util.Preconditions2;
import io.toro.integrate.core.web.HttpMethod;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Rest Alias {@link IntegrateEndpointEditor} form page.
 */
public class RestAliasEndpointFormPage
        extends AbstractIntegrateEndpointFormPage<UrlAliasEndpoint, UrlAliasEndpoint.Builder> {

    private Text urlAliasText;

    private CheckboxTableViewer httpMethodViewer;

    private Button securedButton;

    private PermissionViewer permissionViewer;

    private Label permissionsLbl;

    public RestAliasEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "restalias");
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("Rest Alias Endpoint configuration");
        FormToolkit formToolkit = managedForm.getToolkit();

        // Build content
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);

        // Url Alias Text
        formToolkit.createLabel(parent, "URL Alias: ").setBackground(null);
        // The alias reaches the builder only when it passes the alias check; an invalid edit still
        // calls endpointChanged, but the builder keeps the last valid alias.
        urlAliasText = FormUtil.createText(parent, formToolkit, endpoint.urlAlias(), SWT.NONE);
        urlAliasText.addModifyListener(listener -> {
            if (isValidUrlAlias()) {
                endpointBuilder.urlAlias(getUrlAlias());
            }
            endpointChanged();
        });

        // Http Method
        Label requestMethodLabel = formToolkit.createLabel(parent, "Request Method: ");
        GridDataFactory.swtDefaults().indent(0, 3).align(SWT.FILL, SWT.TOP).applyTo(requestMethodLabel);
        Composite methodComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(methodComposite);
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(methodComposite);
        httpMethodViewer = CheckboxTableViewer.newCheckList(methodComposite, SWT.BORDER);
        httpMethodViewer.setContentProvider(new ArrayContentProvider());
        httpMethodViewer.setLabelProvider(new LabelProvider());
        httpMethodViewer.setInput(HttpMethod.values());
        GridDataFactory.fillDefaults().grab(true, true).applyTo(httpMethodViewer.getTable());
        httpMethodViewer.setCheckedElements(endpoint.httpMethods().toArray());
        // Unchecking the last method re-checks GET, so the builder never gets an empty method set;
        // for example, unchecking GET when it is the only checked method puts it straight back.
        httpMethodViewer.addCheckStateListener(listener -> {
            Set<HttpMethod> httpMethods = getSelectedHttpMethods();
            if (httpMethods.isEmpty()) {
                httpMethods.add(HttpMethod.GET);
                httpMethodViewer.setChecked(HttpMethod.GET, true);
            }
            endpointBuilder.httpMethods(httpMethods);
            endpointChanged();
        });

        // Secured
        formToolkit.createLabel(parent, "Secured: ").setBackground(null);
        securedButton = FormUtil.createCheckButton(parent, formToolkit, "");
        securedButton.setSelection(endpoint.secured());
        // requestLayout is needed because setEndpointSecured adds or removes the permission
        // controls from the grid, which changes the parent's layout.
        securedButton.addSelectionListener((ISelectionListener) listener -> {
            boolean secured = securedButton.getSelection();
            endpointBuilder.secured(secured);
            setEndpointSecured(secured);
            parent.requestLayout();
            endpointChanged();
        });

        // Permissions
        permissionsLbl = (Label) LabelBuilder.newLabel(parent)
                .text("Permissions:")
                .build();
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.TOP).applyTo(permissionsLbl);
        permissionViewer = new PermissionViewer(parent, 22,
                integrateInstance, instanceManager);
        permissionViewer.setEnabledUserTableMenu(true);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(permissionViewer.getControl());

        // The users are copied into an observable list, and the first empty-string entry, if any,
        // is dropped before the table shows it.
        WritableList<String> userList = new WritableList<>();
        userList.addAll(endpoint.users());
        userList.remove("");
        permissionViewer.setUsersTableInput(userList);
        // Each change copies the whole list into a new set for the builder, so duplicate names
        // collapse to one.
        userList.addListChangeListener(listener -> {
            endpointBuilder.users(new HashSet<>(userList));
            endpointChanged();
        });

        // Groups follow the same copy, clean and listen steps as users.
        WritableList<String> groupList = new WritableList<>();
        groupList.addAll(endpoint.groups());
        groupList.remove("");
        permissionViewer.setGroupsTableInput(groupList);
        groupList.addListChangeListener(listener -> {
            endpointBuilder.groups(new HashSet<>(groupList));
            endpointChanged();
        });

        // Set the initial state
        setEndpointSecured(endpoint.secured());
    }

    /**
     * The cast holds because the viewer's input is HttpMethod.values(), so every checked element
     * is an HttpMethod.
     */
    private Set<HttpMethod> getSelectedHttpMethods() {
        Set<HttpMethod> selectedHttpMethods =
                Stream.of(httpMethodViewer.getCheckedElements())
                        .map(HttpMethod.class::cast)
                        .collect(Collectors.toSet());

        return selectedHttpMethods;
    }

    @Override
    protected void validate() {
        // Runs the base checks first, then the text check, then the alias syntax check.
        super.validate();
        validateText(urlAliasText);

        validateUri();
    }

    @Override
    protected UrlAliasEndpoint.Builder makeEndpointBuilder(UrlAliasEndpoint endpoint) {
        // The builder starts from the endpoint's current values, so fields this page never touches
        // are kept.
        return endpoint.toBuilder();
    }

    @Override
    public UrlAliasEndpoint getModifiedEndpoint() {
        return endpointBuilder.build();
    }

    private void validateUri() {

        String urlAlias = getUrlAlias();

        // A blank alias returns without adding or removing the "invalidUrlAlias" message, so any
        // earlier message under that key stays.
        if (StringUtils.isBlank(urlAlias)) {
            return;
        }

        String errorMsg = null;
        try {
            Preconditions2.checkValidAlias(urlAlias);
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }

        // The exception message becomes the error text, shown against urlAliasText in the form and
        // added to the page errors with the control's label in front; a valid alias clears both.
        if (errorMsg != null) {
            getMessageManager().addMessage("invalidUrlAlias", errorMsg, null, IMessageProvider.ERROR, urlAliasText);
            addError("invalidUrlAlias", getControlLabel(urlAliasText) + errorMsg);
        } else {
            getMessageManager().removeMessage("invalidUrlAlias", urlAliasText);
            removeError("invalidUrlAlias");
        }
    }

    private String getUrlAlias() {
        return urlAliasText.getText();
    }

    /**
     * Uses the same check as validateUri but turns any exception into false; the modify listener
     * uses it to decide whether to update the builder.
     */
    private boolean isValidUrlAlias() {
        try {
            Preconditions2.checkValidAlias(getUrlAlias());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passing !secured excludes both controls from the grid when the endpoint is not secured.
     */
    private void setEndpointSecured(boolean secured) {
        GridUtil.setExcluded(permissionViewer.getControl(), !secured);
        GridUtil.setExcluded(permissionsLbl, !secured);
    }
}
