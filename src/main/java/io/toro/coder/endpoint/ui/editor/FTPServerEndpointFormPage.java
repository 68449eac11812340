/*
 * Builds the FTP server settings section: a port spinner plus a permission viewer for users and
 * groups, each feeding endpointBuilder and calling endpointChanged. Users and groups live in
 * observable lists handed to the viewer, so edits made in its tables fire list change listeners
 * that copy the whole list into the builder. The service and run-as switches are turned off for
 * this page. init must run before the form content is built because the permissions reset reads
 * defaultFTPServerEndpoint.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.integrate.ui.usermanager.PermissionViewer;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.FtpServerEndpoint;

import java.util.ArrayList;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Represents the Form for an FTPServer
 */
public class FTPServerEndpointFormPage extends AbstractIntegrateEndpointFormPage<FtpServerEndpoint, FtpServerEndpoint.Builder> {
    private Spinner portSpinner;
    /**
     * Reset target holding the loaded endpoint's name, service and port; its users and groups are
     * whatever the builder starts with.
     */
    private FtpServerEndpoint defaultFTPServerEndpoint;

    public FTPServerEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "ftpserver");
    }

    @Override
    protected void validate() {
        // Checks only the port spinner's raw text.
        validatePortIfValid(portSpinner, portSpinner.getText());
    }

    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("FTP Server Endpoint Configuration");
        // Two columns, but the port composite spans both and holds its own two-column grid of
        // label and control pairs.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);

        Composite portComposite = new Composite(parent, SWT.NONE);
        portComposite.setLayout(new GridLayout(2, false));
        GridDataFactory.swtDefaults().align(GridData.FILL, GridData.CENTER).grab(true, false).span(2, 1).applyTo(portComposite);
        formToolkit.createLabel(portComposite, "Port: ");
        portSpinner = new Spinner(portComposite, SWT.BORDER);
        portSpinner.setMaximum(65535);
        portSpinner.setMinimum(1);
        portSpinner.addSelectionListener( (ISelectionListener) listener -> {
            endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
            endpointChanged();
        });
        portSpinner.addModifyListener(listener -> {
            // Typed text may be empty or not a number halfway through an edit, so only text
            // ValidationUtil accepts as a port reaches the builder.
            if (ValidationUtil.isValidPortNumber(portSpinner.getText())) {
                endpointBuilder.port(Integer.valueOf(portSpinner.getText()));
            }
            endpointChanged();
        });
        portSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Set after the listeners are attached, so any event it raises only writes the endpoint's
        // own port back to the builder.
        portSpinner.setSelection(endpoint.port());
        Label permissionsLbl = (Label) LabelBuilder.newLabel(portComposite).text("Permissions:").build();
        GridDataFactory.swtDefaults().align(GridData.FILL, SWT.TOP).applyTo(permissionsLbl);
        PermissionViewer permissionViewer = new PermissionViewer(portComposite, 22, integrateInstance, instanceManager);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(permissionViewer.getControl());
        permissionViewer.setEnabledUserTableMenu(true);

        WritableList<String> userList = new WritableList<>();
        userList.addAll(endpoint.users());
        // List.remove(Object) drops only the first empty string, if any; it runs before the
        // listener is attached, so the cleanup is not written to the builder until another change
        // happens.
        userList.remove("");
        permissionViewer.setUsersTableInput(userList);
        // Any change, a single add or a whole clear, replaces the builder's users with a fresh
        // copy of the list.
        userList.addListChangeListener(listener -> {
            endpointBuilder.users(new ArrayList<>(userList));
            endpointChanged();
        });

        WritableList<String> groupList = new WritableList<>();
        groupList.addAll(endpoint.groups());
        groupList.remove("");
        permissionViewer.setGroupsTableInput(groupList);
        groupList.addListChangeListener(listener -> {
            endpointBuilder.groups(new ArrayList<>(groupList));
            endpointChanged();
        });

        // Add default reset value to popup menu
        createResetContextMenu(permissionsLbl, obj -> {
            // clear and addAll fire the list listeners, so the builder ends up with the default
            // users and groups; unlike the initial load, empty strings are not removed here.
            userList.clear();
            userList.addAll(defaultFTPServerEndpoint.users());
            groupList.clear();
            groupList.addAll(defaultFTPServerEndpoint.groups());
        });
    }

    @Override
    protected FtpServerEndpoint.Builder makeEndpointBuilder(FtpServerEndpoint endpoint) {
        return endpoint.toBuilder();
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        super.init(site, input);
        // Only name, service and port are copied, so the permissions reset restores the builder's
        // starting user and group lists.
        defaultFTPServerEndpoint = FtpServerEndpoint.builder().name(endpoint.name())
                                                              .service(endpoint.service())
                                                              .port(endpoint.port())
                                                              .build();
    }

    @Override
    public FtpServerEndpoint getModifiedEndpoint() {
        return endpointBuilder.build();
    }

    /**
     * This switch and the run-as one below both return false, so whatever base-page controls they
     * gate are left off this page.
     */
    @Override
    protected boolean showServiceControl() {
        return false;
    }

    @Override
    protected boolean showRunAsControl() {
        return false;
    }
}
