package io.toro.coder.endpoint.ui.editor;

import static io.toro.coder.ui.util.ValidationUtil.validateString;
import static io.toro.integrate.core.broker.AcknowledgementMode.AUTO_ACKNOWLEDGE;
import static io.toro.integrate.core.broker.AcknowledgementMode.CLIENT_ACKNOWLEDGE;
import static io.toro.integrate.core.broker.AcknowledgementMode.DUPS_OK_ACKNOWLEDGE;
import static io.toro.integrate.core.broker.AcknowledgementMode.SESSION_TRANSACTED;

import io.toro.coder.integrate.ui.jms.FetchDestinationsJob;
import io.toro.coder.integrate.ui.jms.JMSQueuesAndTopicsDialog;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.integrate.core.broker.AcknowledgementMode;
import io.toro.integrate.core.broker.Destination;
import io.toro.integrate.core.broker.Destination.Type;
import io.toro.integrate.core.endpoint.JmsListenerEndpoint;
import io.toro.integrate.core.endpoint.JmsListenerEndpoint.Builder;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class JMSListenerEndpointFormPage extends AbstractIntegrateEndpointFormPage<JmsListenerEndpoint, JmsListenerEndpoint.Builder> {
	private Button transactionSafeButton;
	private Button autoAcknowledgeButton;
	private Button clientAcknowledgeButton;
	private Button durableButton;
	private Text destinationText;
	/**
	 * Endpoint as it was when the content was created; it only seeds the initial widget states,
	 * and later edits go to endpointBuilder.
	 */
	private JmsListenerEndpoint jmsListenerEndpoint;
	/**
	 * Kept in a field so dispose can cancel a fetch that is still running.
	 */
	private FetchDestinationsJob fetchDestinationsJob;
	private Button duplicateOkAcknowledgeButton;
	/**
	 * Built in init from the edited endpoint's name, service and destination only; the reset menus
	 * read their values from it.
	 */
	private JmsListenerEndpoint defaultJMSListenerEndpoint;

	public JMSListenerEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
		super(integrateEndpointEditor, "jmslistener");
	}

	@Override
	protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
		jmsListenerEndpoint = getEndpoint();
		FormToolkit formToolkit = managedForm.getToolkit();
		section.setText("JMS Listener Endpoint Configuration");

		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(parent);

		// Destination.
		formToolkit.createLabel(parent, "Destination: ");
		String qualifiedName = jmsListenerEndpoint.destination().qualifiedName();
		// An unrecognized destination is shown as empty text, which fails the length check, so the
		// field is flagged until a destination is chosen.
		if (jmsListenerEndpoint.destination().type() == Type.UNRECOGNIZED) {
			qualifiedName = "";
		}
		destinationText = FormUtil.createText(parent, formToolkit, qualifiedName, SWT.NONE);
		// The text changes only through setText from the chooser, and that call fires the modify
		// listener below.
		destinationText.setEditable(false);
		destinationText.addModifyListener(listener -> {
			if (isValidDestination(destinationText.getText())) {
				endpointBuilder.destination(destinationText.getText());
			} else {
				// Fall back to the destination of the edited endpoint.
				endpointBuilder.destination(endpoint.destination());
			}
			endpointChanged();
		});

		Button destinationButton = FormUtil.createSimpleButton(parent, formToolkit, "Choose...");
		destinationButton.addSelectionListener((ISelectionListener) e -> {
			// A new job is created on each click and replaces the previous reference; when it
			// yields no list, the dialog is skipped.
			fetchDestinationsJob = new FetchDestinationsJob(integrateInstance);
			CoderUIJobRunner.getInstance().runUIJob("Fetching Destinations", parent.getShell(), fetchDestinationsJob);
			List<Destination> destinations = fetchDestinationsJob.getResult();
			if (destinations == null) {
				return;
			}
			// setText fires the modify listener first, which sets the destination from the string;
			// the Destination object is then set last, so the builder ends up holding the chosen
			// object.
			JMSQueuesAndTopicsDialog.getJMSQueueOrTopic(parent.getShell(), destinations).ifPresent(destination -> {
				destinationText.setText(destination.qualifiedName());
				endpointBuilder.destination(destination);
			});
		});

		// Transaction Mode.
		Label transactionModeLbl = formToolkit.createLabel(parent, "Transaction Mode: ");
		transactionSafeButton = FormUtil.createCheckButton(parent, formToolkit, "Transaction Safe");
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(transactionSafeButton);
		transactionSafeButton.setSelection(jmsListenerEndpoint.transacted());
		// Checked stores SESSION_TRANSACTED with no radio selected; unchecked falls back to auto
		// acknowledge.
		transactionSafeButton.addSelectionListener((ISelectionListener) e -> {
			boolean transactionSafe = transactionSafeButton.getSelection();
			endpointBuilder.transacted(transactionSafe);
			// Every acknowledgement radio is cleared; unchecking then selects only auto acknowledge
			// below.
			autoAcknowledgeButton.setSelection(false);
			clientAcknowledgeButton.setSelection(false);
			duplicateOkAcknowledgeButton.setSelection(false);

			if (!transactionSafe) {
				autoAcknowledgeButton.setSelection(true);
				endpointBuilder.acknowledgementMode(AUTO_ACKNOWLEDGE);
			} else {
				endpointBuilder.acknowledgementMode(SESSION_TRANSACTED);
			}
			endpointChanged();
		});
		createResetContextMenu(transactionModeLbl, obj -> {
			transactionSafeButton.setSelection(defaultJMSListenerEndpoint.transacted());
			// Firing the selection event reruns the listener above, so the radios and the builder
			// follow the restored checkbox value.
			transactionSafeButton.notifyListeners(SWT.Selection, null);
		});

		// Acknowledge Mode.
		Label acknowledgementLabel = formToolkit.createLabel(parent, "Acknowledgement: ");
		GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(acknowledgementLabel);

		// Choosing any radio turns transactions off. The mode is read from whichever radio is
		// currently selected, not from the event's source button.
		ISelectionListener acknowledgementListener = e -> {
			transactionSafeButton.setSelection(false);
			endpointBuilder.transacted(false);
			endpointBuilder.acknowledgementMode(getAcknowledgementMode());
			endpointChanged();
		};

		// The radios share their own composite so that SWT treats them as one mutually exclusive
		// group.
		Composite acknowledgementComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(acknowledgementComposite);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(acknowledgementComposite);
		autoAcknowledgeButton = FormUtil.createRadionButton(acknowledgementComposite, formToolkit, "Auto acknowledge");
		autoAcknowledgeButton.addSelectionListener(acknowledgementListener);

		// Fills the third grid column next to the radio composite, so the next label starts on a
		// new row.
		FormUtil.emptyContainer(parent, formToolkit);
		clientAcknowledgeButton = FormUtil.createRadionButton(acknowledgementComposite, formToolkit, "Client acknowledge");
		clientAcknowledgeButton.addSelectionListener(acknowledgementListener);

		duplicateOkAcknowledgeButton = FormUtil.createRadionButton(acknowledgementComposite, formToolkit, "Duplicate OK acknowledge");
		duplicateOkAcknowledgeButton.addSelectionListener(acknowledgementListener);

		// When the endpoint's mode is SESSION_TRANSACTED, none of the three radios starts
		// selected.
		autoAcknowledgeButton.setSelection(jmsListenerEndpoint.acknowledgementMode() == AUTO_ACKNOWLEDGE);
		clientAcknowledgeButton.setSelection(jmsListenerEndpoint.acknowledgementMode() == CLIENT_ACKNOWLEDGE);
		duplicateOkAcknowledgeButton.setSelection(jmsListenerEndpoint.acknowledgementMode() == DUPS_OK_ACKNOWLEDGE);

		createResetContextMenu(acknowledgementLabel, obj -> {
			autoAcknowledgeButton.setSelection(true);
			clientAcknowledgeButton.setSelection(false);
			duplicateOkAcknowledgeButton.setSelection(false);
			// The event runs acknowledgementListener, which clears the transaction checkbox and
			// stores AUTO_ACKNOWLEDGE.
			autoAcknowledgeButton.notifyListeners(SWT.Selection, null);
		});

		// Subscriber Type.
		Label subscriberTypeLbl = formToolkit.createLabel(parent, "Subscriber Type: ");
		durableButton = FormUtil.createCheckButton(parent, formToolkit, "Durable");
		durableButton.setSelection(jmsListenerEndpoint.durable());
		durableButton.addSelectionListener((ISelectionListener) e -> {
			endpointBuilder.durable(durableButton.getSelection());
			endpointChanged();
		});
		createResetContextMenu(subscriberTypeLbl, obj -> {
			durableButton.setSelection(defaultJMSListenerEndpoint.durable());
			durableButton.notifyListeners(SWT.Selection, null);
		});
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		// Transacted, acknowledgement mode and durable are left to the builder's own defaults, so
		// a reset restores those values.
		defaultJMSListenerEndpoint = JmsListenerEndpoint.builder().name(endpoint.name()).service(endpoint.service()).destination(endpoint.destination()).build();
	}

	/**
	 * Returns null when no radio is selected, for example right after the transaction checkbox has
	 * cleared all of them.
	 */
	private AcknowledgementMode getAcknowledgementMode() {
		AcknowledgementMode acknowledgementMode = null;
		if (autoAcknowledgeButton.getSelection()) {
			acknowledgementMode = AcknowledgementMode.AUTO_ACKNOWLEDGE;
		} else if (clientAcknowledgeButton.getSelection()) {
			acknowledgementMode = AcknowledgementMode.CLIENT_ACKNOWLEDGE;
		} else if (duplicateOkAcknowledgeButton.getSelection()) {
			acknowledgementMode = AcknowledgementMode.DUPS_OK_ACKNOWLEDGE;
		}
		return acknowledgementMode;
	}

	@Override
	protected Builder makeEndpointBuilder(JmsListenerEndpoint endpoint) {
		// The builder starts as a copy of the edited endpoint, so any field that no widget touches
		// keeps its value.
		return endpoint.toBuilder();
	}

	@Override
	public JmsListenerEndpoint getModifiedEndpoint() {
		return endpointBuilder.build();
	}

	@Override
	protected void validate() {
		super.validate();
		// The base checks run first; the destination checks then add their messages to, or remove
		// them from, the same message manager.
		validateDestination();
	}

	@Override
	public void dispose() {
		// The reference is null until the chooser has been clicked at least once.
		if (fetchDestinationsJob != null) {
			fetchDestinationsJob.setCanceled(true);
		}
		super.dispose();
	}

	private void validateDestination() {
		// The generic text check runs first; the two rules below add their own separately keyed
		// messages.
		validateText(destinationText);

		// Check whether destination is in valid type i.e., queue:// or topic://.
		String destination = destinationText.getText();
		// A fixed key lets each run remove the message added by the previous run, instead of
		// stacking duplicates.
		String invalidDestinationType = "invalidDestinationType";
		String invalidDestinationTypeMessage = "Destination must start with 'topic://' or 'queue://' type.";
		if (!isValidDestinationType(destination)) {
			getMessageManager().addMessage(invalidDestinationType, invalidDestinationTypeMessage, null, IMessageProvider.ERROR, destinationText);
			// The error list is keyed by the control label joined with the message, so removeError
			// must rebuild exactly the same string.
			addError(getControlLabel(destinationText) + invalidDestinationTypeMessage);
		} else {
			getMessageManager().removeMessage(invalidDestinationType, destinationText);
			removeError(getControlLabel(destinationText) + invalidDestinationTypeMessage);
		}

		// Check whether destination name length is valid.
		String invalidDestinationLength = "invalidDestinationLength";
		String invalidDestinationLengthMessage = "Destination name must be 4 to 100 characters long.";
		if (!isValidDestinationLength(destination)) {
			getMessageManager().addMessage(invalidDestinationLength, invalidDestinationLengthMessage, null, IMessageProvider.ERROR, destinationText);
			addError(getControlLabel(destinationText) + invalidDestinationLengthMessage);
		} else {
			getMessageManager().removeMessage(invalidDestinationLength, destinationText);
			removeError(getControlLabel(destinationText) + invalidDestinationLengthMessage);
		}
	}

	private boolean isValidDestination(String destination) {
		// The modify listener accepts the typed text only when both checks pass.
		if (isValidDestinationLength(destination) && isValidDestinationType(destination)) {
			return true;
		}
		return false;
	}

	private boolean isValidDestinationType(String destination) {
		if (!(destination.startsWith("topic://") || destination.startsWith("queue://"))) {
			return false;
		}
		return true;
	}

	private boolean isValidDestinationLength(String destination) {
		// Both prefixes are 8 characters long, so a shorter string cannot carry a prefix and a
		// name.
		if (destination.length() < 8) {
			return false;
		}

		String destinationName = destination.substring("topic://".length());
		// A null result from validateString is treated as the name passing the 4 to 100 bounds.
		if (validateString(destinationName, 4, 100) == null) {
			return true;
		}
		return false;
	}

}
