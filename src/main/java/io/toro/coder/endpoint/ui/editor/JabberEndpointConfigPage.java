/*
 * Builds an SWT form page for editing a Jabber endpoint, keeping every setting in its own
 * WritableValue observable. setInputEndpoint copies an endpoint's values into those observables,
 * and doCreateForm lays out two sections whose widgets are bound to the same observables through
 * databindingContext, so edits in the form land there. getConfiguredEndpointBuilder then writes
 * the observables onto a builder made from inputEndpoint. Building the form reads inputEndpoint
 * for each label's reset action, so inputEndpoint must be non-null before doCreateForm runs.
 */
package io.toro.coder.endpoint.ui.editor;

import static io.toro.coder.endpoint.ui.EndpointMessages.*;
import static io.toro.coder.messages.Messages.notBlank;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.JabberEndpoint;
import io.toro.martini.endpoint.JabberEndpoint.SecurityMode;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;

@SuppressWarnings("restriction")
public class JabberEndpointConfigPage
    extends AbstractIntegrateEndpointConfigPage<JabberEndpoint> {

  /**
   * Each observable holds one editable setting and is shared by setInputEndpoint, the bound widget
   * and getConfiguredEndpointBuilder. Its initial value is what the form shows until
   * setInputEndpoint overwrites it.
   */
  private final IObservableValue<String> username =
      new WritableValue<>("", String.class);
  private final IObservableValue<String> password =
      new WritableValue<>("", String.class);
  private final IObservableValue<String> host =
      new WritableValue<>("", String.class);
  /**
   * Starts at 5222 and is bound to a spinner limited to 1..65535.
   */
  private final IObservableValue<Integer> port =
      new WritableValue<>(5222, Integer.class);
  private final IObservableValue<String> serviceName =
      new WritableValue<>("", String.class);
  private final IObservableValue<Boolean> replyWithServiceResponse =
      new WritableValue<>(false, Boolean.class);
  private final IObservableValue<Boolean> useObjectConverterOnServiceResponse =
      new WritableValue<>(false, Boolean.class);
  private final IObservableValue<SecurityMode> securityMode = new WritableValue<>(
      SecurityMode.DEFAULT, SecurityMode.class);
  /**
   * Held in seconds, because setInputEndpoint reads the ping interval with TimeUnit.SECONDS and
   * the builder writes it back with TimeUnit.SECONDS.
   */
  private final IObservableValue<Long> pingInterval =
      new WritableValue<>(20L, Long.class);
  /**
   * Held in milliseconds, matching the "(ms)" label, so the starting 50_000 is fifty seconds.
   */
  private final IObservableValue<Long> connectTimeout =
      new WritableValue<>(50_000L, Long.class);
  /**
   * Also held in milliseconds, so the starting 10_000 is ten seconds.
   */
  private final IObservableValue<Long> packetReplyTimeout =
      new WritableValue<>(10_000L, Long.class);
  private final IObservableValue<String> resourceName =
      new WritableValue<>("", String.class);
  private final IObservableValue<String> keystorePath =
      new WritableValue<>("", String.class);
  private final IObservableValue<String> keystoreType =
      new WritableValue<>("", String.class);
  private final IObservableValue<String> pkcs11Library =
      new WritableValue<>("", String.class);
  private final IObservableValue<Boolean> enableCompression =
      new WritableValue<>(false, Boolean.class);
  /**
   * Read by the username validator as well as bound to its checkbox, so it decides whether a blank
   * username passes.
   */
  private final IObservableValue<Boolean> allowEmptyUsername =
      new WritableValue<>(false, Boolean.class);
  private final IObservableValue<Boolean> allowReconnection =
      new WritableValue<>(true, Boolean.class);
  private final IObservableValue<Boolean> sendPresence =
      new WritableValue<>(false, Boolean.class);

  /**
   * Reference endpoint used only as the fallback source for reset actions and the Response Action
   * menu. It sets name "default" and empty strings for service, resource name and keystore and
   * PKCS11 fields, with a 20 second ping interval. Every field not set here takes whatever the
   * builder supplies on its own.
   */
  private final JabberEndpoint defaultEndpoint =
      JabberEndpoint.builder()
          .name("default")
          .service("")
          .pingInterval(20L)
          .resourceName("")
          .keystorePath("")
          .keystoreType("")
          .pkcs11Library("")
          .build();

  /**
   * The endpoint section is created before the advanced one, which puts it above the advanced
   * section in parent.
   */
  @Override
  protected void doCreateForm(final Composite parent) {
    createEndpointConfig(parent);
    createAdvancedConfig(parent);
  }

  /**
   * Overwrites every observable from the given endpoint, and the bound widgets then show the new
   * values. It fills observables only and does not assign inputEndpoint, which the reset actions
   * and the builder read. For example, a ping interval of 20 seconds becomes 20 in pingInterval.
   */
  @Override
  public void setInputEndpoint(final JabberEndpoint endpoint) {
    this.username.setValue(endpoint.username());
    this.password.setValue(endpoint.password());
    this.host.setValue(endpoint.host());
    this.port.setValue(endpoint.port());
    this.serviceName.setValue(endpoint.serviceName());
    this.replyWithServiceResponse.setValue(endpoint
        .replyWithServiceResponse());
    this.useObjectConverterOnServiceResponse.setValue(endpoint
        .useObjectConverterOnServiceResponse());
    this.securityMode.setValue(endpoint.securityMode());
    // Converted to seconds so the value matches the spinner's "(seconds)" label and the
    // TimeUnit.SECONDS used when building.
    this.pingInterval.setValue(endpoint.pingInterval(TimeUnit.SECONDS));
    this.connectTimeout.setValue(endpoint.connectTimeout());
    this.packetReplyTimeout.setValue(endpoint.packetReplyTimeout());
    this.resourceName.setValue(endpoint.resourceName());
    this.keystorePath.setValue(endpoint.keystorePath());
    this.keystoreType.setValue(endpoint.keystoreType());
    this.pkcs11Library.setValue(endpoint.pkcs11Library());
    this.enableCompression.setValue(endpoint.enableCompression());
    this.allowEmptyUsername.setValue(endpoint.allowEmptyUsername());
    this.allowReconnection.setValue(endpoint.allowReconnection());
    this.sendPresence.setValue(endpoint.sendPresence());
  }

  /**
   * Starts from inputEndpoint.toBuilder(), so fields this page never edits, such as the name,
   * carry over unchanged. The Xtend double-arrow operator runs the lambda on the builder and
   * returns that same builder. The lambda then copies each observable onto the builder, and the
   * result is cast to the caller's builder type B.
   */
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    return (B) ObjectExtensions.operator_doubleArrow(
        this.inputEndpoint.toBuilder(), endpointBuilder -> {
          endpointBuilder.username(username.getValue());
          endpointBuilder.password(password.getValue());
          endpointBuilder.host(host.getValue());
          endpointBuilder.port(port.getValue());
          endpointBuilder.serviceName(serviceName.getValue());
          endpointBuilder.replyWithServiceResponse(replyWithServiceResponse.getValue());
          endpointBuilder.useObjectConverterOnServiceResponse(
              useObjectConverterOnServiceResponse.getValue());
          endpointBuilder.securityMode(securityMode.getValue());
          // Passing TimeUnit.SECONDS keeps the round trip exact: 30 read from the spinner is
          // written as 30 seconds.
          endpointBuilder.pingInterval(pingInterval.getValue(), TimeUnit.SECONDS);
          endpointBuilder.connectTimeout(connectTimeout.getValue());
          endpointBuilder.packetReplyTimeout(packetReplyTimeout.getValue());
          endpointBuilder.resourceName(resourceName.getValue());
          endpointBuilder.keystorePath(keystorePath.getValue());
          endpointBuilder.keystoreType(keystoreType.getValue());
          endpointBuilder.pkcs11Library(pkcs11Library.getValue());
          endpointBuilder.enableCompression(enableCompression.getValue());
          endpointBuilder.allowEmptyUsername(allowEmptyUsername.getValue());
          endpointBuilder.allowReconnection(allowReconnection.getValue());
          endpointBuilder.sendPresence(sendPresence.getValue());
        });
  }

  /**
   * Builds an expanded section with a two-column grid: each label goes in the left column and its
   * control in the right. Each label gets a reset tied to inputEndpoint and the matching
   * observable.
   */
  private void createEndpointConfig(final Composite parent) {
    Forms.newSection(parent, endpointConfig("Jabber"), section -> {
      Controls.hGrab(Controls.fillGridData(section));
      section.setExpanded(true);
      return Controls.newComposite(section, composite -> {
        Controls.defaultGridLayout(composite, 2);

        Controls.newLabel(composite, "Username:", label -> {
          Forms.reset(label, inputEndpoint.username(), username);
          label.setToolTipText(jabberUsername());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          // A blank username is only accepted when empty usernames are allowed
          Function<String, IStatus> usernameValidator = value -> {
            IStatus status = null;
            // The flag is read when validation runs, so ticking Allow Empty Username changes the
            // result the next time the username is validated. A username that is not blank, or an
            // allowed blank one, leaves the status null.
            if (!allowEmptyUsername.getValue() && StringUtils.isBlank(value)) {
              status = ValidationStatus.error(notBlank());
            }
            return status;
          };
          databindingContext.bind(text, this.username, usernameValidator);
        });

        Controls.newLabel(composite, "Password:", label -> {
          Forms.reset(label, inputEndpoint.password(), password);
          label.setToolTipText(jabberPassword());
        });
        // SWT.PASSWORD masks the typed characters, and the not-blank validator still rejects an
        // empty password.
        Controls.newText(composite, SWT.BORDER | SWT.PASSWORD, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          databindingContext.bind(text, this.password,
              databindingContext.getNotBlank());
        });

        Controls.newLabel(composite, "Host:", label -> {
          Forms.reset(label, inputEndpoint.host(), host);
          label.setToolTipText(jabberHost());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          databindingContext.bind(text, this.host,
              databindingContext.getNotBlank());
        });

        Controls.newLabel(composite, "Port:", label -> {
          // Unlike username, password and host, the port reset also passes defaultEndpoint's port
          // as a second fallback value.
          Forms.reset(label, inputEndpoint.port(), defaultEndpoint.port(),
              port);
          label.setToolTipText(jabberPort());
        });
        Controls.newSpinner(composite, SWT.BORDER, spinner -> {
          Controls.hGrab(Controls.fillHGridData(spinner));
          // Spinner range is 1 to 65535, so port 0 or a value above the 16-bit port range cannot
          // be entered here.
          Controls.max(Controls.min(spinner, 1), 65_535);
          databindingContext.bind(spinner, port);
        });

        Controls.newLabel(composite, "Service Name:", label -> {
          Forms.reset(label, inputEndpoint.serviceName(), serviceName);
          label.setToolTipText(jabberServiceName());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillHGridData(text));
          databindingContext.bind(text, serviceName,
              databindingContext.getNotBlank());
        });

        // One label serves both response checkboxes, and its menu resets them together. The first
        // action restores both from inputEndpoint and the second from defaultEndpoint, so the two
        // flags never end up taken from different sources.
        Controls.newLabel(composite, "Response Action:", label -> {
          Forms.resetMenu(label, () -> {
            replyWithServiceResponse.setValue(
                inputEndpoint.replyWithServiceResponse());
            useObjectConverterOnServiceResponse.setValue(
                inputEndpoint.useObjectConverterOnServiceResponse());
          }, () -> {
            replyWithServiceResponse
                .setValue(defaultEndpoint.replyWithServiceResponse());
            useObjectConverterOnServiceResponse.setValue(
                defaultEndpoint.useObjectConverterOnServiceResponse());
          });
        });
        Controls.newCheckButton(composite, button -> {
          button.setText("Reply with service response");
          button.setToolTipText(jabberReplyWithServiceResponse());
          databindingContext.bind(button, replyWithServiceResponse);
        });

        // An empty label fills the left grid cell so the second checkbox sits in the right column
        // under the first.
        Controls.newLabel(composite, "");
        Controls.newCheckButton(composite, button -> {
          button.setText("Use object converter on service response");
          button.setToolTipText(jabberUseObjectConvertOnServiceResponse());
          databindingContext.bind(button, useObjectConverterOnServiceResponse);
        });
      });
    });
  }

  /**
   * Builds a second two-column section that starts collapsed. Most labels here reset to
   * inputEndpoint or to defaultEndpoint, and the boolean rows use literal fallbacks.
   */
  private void createAdvancedConfig(final Composite parent) {
    Forms.newSection(parent, "Advanced Configuration", section -> {
      Controls.hGrab(Controls.fillGridData(section));
      section.setExpanded(false);
      return Controls.newComposite(section, composite -> {
        Controls.defaultGridLayout(composite, 2);

        Controls.newLabel(composite, "Security Mode:", label -> {
          Forms.reset(label, inputEndpoint.securityMode(),
              defaultEndpoint.securityMode(), securityMode);
          label.setToolTipText(jabberSecurityMode());
        });
        // Read-only combo listing every SecurityMode constant from SecurityMode.values(), each
        // shown as the text StringUtil.prettifyEnum gives for it, with the selection bound to
        // securityMode.
        Controls.newComboViewer(composite, SWT.READ_ONLY, viewer -> {
          Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
          viewer.setContentProvider(ArrayContentProvider.getInstance());
          Controls.labelProvider(viewer, SecurityMode.class, labelProvider -> {
            labelProvider.setText(StringUtil::prettifyEnum);
          });
          viewer.setInput(SecurityMode.values());
          databindingContext.bind(viewer, securityMode);
        });

        Controls.newLabel(composite, "Ping Interval (seconds):", label -> {
          Forms.reset(label, inputEndpoint.pingInterval(TimeUnit.SECONDS),
              defaultEndpoint.pingInterval(), pingInterval);
          label.setToolTipText(jabberPingInterval());
        });
        Controls.newSpinner(composite, SWT.BORDER, spinner -> {
          Controls.hGrab(Controls.fillHGridData(spinner));
          // A spinner holds int values, so through this control the Long observable can only be
          // given values from 0 to Integer.MAX_VALUE.
          Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
          databindingContext.bind(spinner, pingInterval);
        });

        Controls.newLabel(composite, "Connection Timeout (ms):", label -> {
          Forms.reset(label, inputEndpoint.connectTimeout(),
              defaultEndpoint.connectTimeout(), connectTimeout);
          label.setToolTipText(jabberConnectionTimeout());
        });
        Controls.newSpinner(composite, SWT.BORDER, spinner -> {
          Controls.hGrab(Controls.fillHGridData(spinner));
          // Same 0 to Integer.MAX_VALUE range as the ping interval, counted in milliseconds.
          Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
          databindingContext.bind(spinner, connectTimeout);
        });

        Controls.newLabel(composite, "Packet Reply Timeout (ms):", label -> {
          Forms.reset(label, inputEndpoint.packetReplyTimeout(),
              defaultEndpoint.packetReplyTimeout(), packetReplyTimeout);
          label.setToolTipText(jabberPacketReplyTimeout());
        });
        Controls.newSpinner(composite, SWT.BORDER, spinner -> {
          Controls.hGrab(Controls.fillHGridData(spinner));
          Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
          databindingContext.bind(spinner, packetReplyTimeout);
        });

        Controls.newLabel(composite, "Resource Name:", label -> {
          // The fallback here is built from the endpoint's own name rather than taken from
          // defaultEndpoint: an endpoint named "chat" falls back to "jabber/chat".
          Forms.reset(label, inputEndpoint.resourceName(),
              "jabber/" + inputEndpoint.name(), resourceName);
          label.setToolTipText(jabberResourceName());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          // No validator is passed, so an empty resource name is accepted. The keystore and PKCS11
          // fields below also take no validator.
          databindingContext.bind(text, this.resourceName);
        });

        Controls.newLabel(composite, "Keystore Path:", label -> {
          Forms.reset(label, inputEndpoint.keystorePath(),
              defaultEndpoint.keystorePath(), keystorePath);
          label.setToolTipText(jabberKeystorePath());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          databindingContext.bind(text, this.keystorePath);
        });

        Controls.newLabel(composite, "Keystore Type:", label -> {
          Forms.reset(label, inputEndpoint.keystoreType(),
              defaultEndpoint.keystorePath(), keystoreType);
          label.setToolTipText(jabberKeystoreType());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          databindingContext.bind(text, this.keystoreType);
        });

        Controls.newLabel(composite, "PKCS11 Library:", label -> {
          Forms.reset(label, inputEndpoint.pkcs11Library(),
              defaultEndpoint.pkcs11Library(), pkcs11Library);
          label.setToolTipText(jabberPkcs11Library());
        });
        Controls.newText(composite, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillGridData(text));
          databindingContext.bind(text, this.pkcs11Library);
        });

        Controls.newLabel(composite, "Enable Compression:", label -> {
          Forms.reset(label, inputEndpoint.enableCompression(),
              defaultEndpoint.enableCompression(), enableCompression);
          label.setToolTipText(jabberEnableCompression());
        });
        // The checkbox has no text of its own; the label in the left cell describes it, unlike the
        // response checkboxes, which carry their own text.
        databindingContext.bind(Controls.newCheckButton(composite),
            enableCompression);

        Controls.newLabel(composite, "Allow Empty Username:", label -> {
          // The literal fallback false matches the observable's initial value. Allow
          // Reconnection's true and Send Presence's false below do the same.
          Forms.reset(label, inputEndpoint.allowEmptyUsername(), false, allowEmptyUsername);
          label.setToolTipText(jabberAllowEmptyUsername());
        });
        databindingContext.bind(Controls.newCheckButton(composite),
            allowEmptyUsername);

        Controls.newLabel(composite, "Allow Reconnection:", label -> {
          Forms.reset(label, inputEndpoint.allowReconnection(), true, allowReconnection);
          label.setToolTipText(jabberAllowReconnection());
        });
        databindingContext.bind(Controls.newCheckButton(composite),
            allowReconnection);

        Controls.newLabel(composite, "Send Presence:", label -> {
          Forms.reset(label, inputEndpoint.sendPresence(), false, sendPresence);
          label.setToolTipText(jabberSendPresence());
        });
        databindingContext.bind(Controls.newCheckButton(composite),
            sendPresence);
      });
    });
  }
}
