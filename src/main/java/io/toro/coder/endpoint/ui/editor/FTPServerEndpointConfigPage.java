/*
 * Builds the configuration form for an FTP server endpoint and turns what the user edits back into
 * an endpoint builder. Three observables, port, users and groups, are the shared state:
 * setInputEndpoint fills them from an endpoint, doCreateForm binds the spinner and the permission
 * viewer to them through the page's databinding context, and getConfiguredEndpointBuilder copies
 * them onto a builder derived from the input endpoint. The port is validated against the range 1
 * to 65535, and the permissions area warns, without blocking, when neither users nor groups are
 * granted.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.collect.ImmutableList;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.ui.usermanager.PermissionViewer;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.FtpServerEndpoint;

import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class FTPServerEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<FtpServerEndpoint> {

	/**
	 * Starts at 1, the spinner's minimum, so the port holds a value inside the accepted range
	 * before any endpoint is set.
	 */
	private final IObservableValue<Integer> port = new WritableValue<>(1, Integer.class);

	/**
	 * Usernames granted access. The viewer's users table edits this same list, and
	 * getConfiguredEndpointBuilder copies it out.
	 */
	private final IObservableList<String> users = new WritableList<>();

	/**
	 * Group names granted access, shared with the viewer's groups table in the same way as users.
	 */
	private final IObservableList<String> groups = new WritableList<>();

	@Override
	public boolean hasService() {
		return false;
	}

	@Override
	public boolean hasRunAs() {
		return false;
	}

	@Override
	@SuppressWarnings("boxing")
	protected void doCreateForm(final Composite parent) {
		Forms.newSection(parent, EndpointMessages.endpointConfig("FTP Server"), (Section section) -> {
			Composite _xblockexpression = null;
			{
				Controls.grabBoth(Controls.fillGridData(section));
				section.setExpanded(true);
				final Procedures.Procedure1<Composite> _function = (Composite composite) -> {
					Controls.defaultGridLayout(composite, 2);
					Procedures.Procedure1<Label> _function_1 = (Label label) -> {
						label.setToolTipText(EndpointMessages.ftpServerPort());
						// Reset values for the port label are the input endpoint's port and 1, and
						// both are applied to the port observable.
						Forms.<Integer>reset(label, Integer.valueOf(this.inputEndpoint.port()), Integer.valueOf(1), this.port);
					};
					Controls.newLabel(composite, "Port:", _function_1);
					final Procedures.Procedure1<Spinner> _function_2 = (Spinner spinner) -> {
						Controls.hGrab(Controls.fillHGridData(spinner));
						// The spinner's bounds match the range given in the error message, so the
						// validator below mainly guards values that ValidationUtil rejects.
						spinner.setMaximum(65535);
						spinner.setMinimum(1);
						// Returns null for a valid port and an error status only when
						// isValidPortNumber fails, for example 0 or 70000.
						final Function<Integer, IStatus> _function_3 = (Integer it) -> {
							IStatus _xblockexpression_1 = null;
							{
								final boolean isValidPortNumber = ValidationUtil.isValidPortNumber(it);
								boolean _not = (!isValidPortNumber);
								if (_not) {
									_xblockexpression_1 = ValidationStatus.error(EndpointMessages.ftpServerInvalidPort(1, 65535));
								}
							}
							return _xblockexpression_1;
						};
						this.databindingContext.bind(spinner, this.port, _function_3);
					};
					Controls.newSpinner(composite, SWT.BORDER, _function_2);
					Procedures.Procedure1<Label> _function_3 = (Label label) -> {
						Controls.hSpan(Controls.defaultGridData(label), 2);
						label.setToolTipText(EndpointMessages.ftpServerPermissions());
						// The first reset action restores both lists from the input endpoint, and
						// the second (below) empties them.
						final Procedures.Procedure0 _function_4 = () -> {
							CollectionExtensions2.<String>replace(this.users, this.inputEndpoint.users());
							CollectionExtensions2.<String>replace(this.groups, this.inputEndpoint.groups());
						};
						final Procedures.Procedure0 _function_5 = () -> {
							final List<String> _emptyList = CollectionLiterals.<String>emptyList();
							CollectionExtensions2.<String>replace(this.users, _emptyList);
							final List<String> _emptyList_1 = CollectionLiterals.<String>emptyList();
							CollectionExtensions2.<String>replace(this.groups, _emptyList_1);
						};
						Forms.resetMenu(label, _function_4, _function_5);
					};
					Controls.newLabel(composite, "Permissions:", _function_3);
					final PermissionViewer permissionViewer = new PermissionViewer(composite, 22, this.integrateInstance, this.integrateInstanceManager);
					final Procedures.Procedure1<PermissionViewer> _function_4 = (PermissionViewer viewer) -> {
						Controls.indent(Controls.hSpan(Controls.grabBoth(Controls.fillGridData(viewer.getControl())), 2), 5, 0);
						viewer.setEnabledUserTableMenu(true);
						// The tables get the field lists themselves, not copies, so edits made in
						// the viewer are what the builder later reads.
						viewer.setUsersTableInput(this.users);
						viewer.setGroupsTableInput(this.groups);
						// Warn when neither a user nor a group has been granted access
						final Function<List<String>, IStatus> _function_5 = (List<String> selected) -> {
							IStatus _xblockexpression_1 = null;
							{
								// Groups are read from the field while users arrive as the
								// validated list. With no groups and no users the result is a
								// warning. With one group and no users it is null.
								boolean _isEmpty = this.groups.isEmpty();
								if (_isEmpty) {
									boolean _isEmpty_1 = selected.isEmpty();
									if (_isEmpty_1) {
										_xblockexpression_1 = ValidationStatus.warning(EndpointMessages.permissionNoSelectedUsersOrGroups());
									}
								}
							}
							return _xblockexpression_1;
						};
						this.databindingContext.validate(viewer.getControl(), this.users, _function_5);
					};
					ObjectExtensions.<PermissionViewer>operator_doubleArrow(permissionViewer, _function_4);
				};
				_xblockexpression = Controls.newComposite(section, _function);
			}
			return _xblockexpression;
		});
	}

	@Override
	protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
		// Starting from the input endpoint's builder keeps every setting this form doesn't show.
		// Only the port, users and groups are overwritten.
		FtpServerEndpoint.Builder _builder = this.inputEndpoint.toBuilder();
		final Procedures.Procedure1<FtpServerEndpoint.Builder> _function = (FtpServerEndpoint.Builder it) -> {
			it.port((this.port.getValue()).intValue());
			// ImmutableList.copyOf snapshots the observable lists, so later edits in the form
			// don't change the built endpoint.
			ImmutableList<String> _copyOf = ImmutableList.<String>copyOf(this.users);
			it.users(_copyOf);
			ImmutableList<String> _copyOf_1 = ImmutableList.<String>copyOf(this.groups);
			it.groups(_copyOf_1);
		};
		return (B) ObjectExtensions.<FtpServerEndpoint.Builder>operator_doubleArrow(_builder, _function);
	}

	@Override
	public void setInputEndpoint(final FtpServerEndpoint it) {
		// The list fields are final, so their contents are replaced rather than the lists
		// reassigned, which keeps the viewer's table inputs pointing at them.
		this.port.setValue(Integer.valueOf(it.port()));
		CollectionExtensions2.<String>replace(this.users, it.users());
		CollectionExtensions2.<String>replace(this.groups, it.groups());
	}
}
