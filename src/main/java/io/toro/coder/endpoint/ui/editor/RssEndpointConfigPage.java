/*
 * Builds the editor form for an RSS endpoint, with a URL text field, a polling interval spinner in
 * seconds and an only-new-entries checkbox, each bound to an observable. setInputEndpoint loads
 * these from an endpoint. getConfiguredEndpointBuilder writes them over inputEndpoint.toBuilder(),
 * so fields the form does not show carry over unchanged. defaultValues provides the values the
 * labels reset to.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RssEndpoint;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;

public class RssEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<RssEndpoint> {

  private final IObservableValue<String> uri = new WritableValue<>("", String.class);
  /**
   * Interval in seconds, kept as a Long; it starts at 1, matching the spinner minimum.
   */
  private final IObservableValue<Long> pollInterval = new WritableValue<>(1L, Long.class);
  private final IObservableValue<Boolean> onlyNewEntries = new WritableValue<>(false, Boolean.class);

  /**
   * Template endpoint with an empty URI, name and service and a 1-second interval; only its uri,
   * pollInterval and onlyNewEntries are read, as reset targets passed to Forms.reset.
   */
  private final RssEndpoint defaultValues = RssEndpoint.builder()
      .uri(URI.create("")).name("").service("").pollInterval(1L, TimeUnit.SECONDS).build();

  @Override
  protected void doCreateForm(Composite parent) {
    Forms.newSection(parent, EndpointMessages.endpointConfig("RSS"), section -> {
      Controls.hGrab(Controls.fillGridData(section));
      section.setExpanded(true);
      return Controls.newComposite(section, client -> {
        Controls.defaultGridLayout(client, 2);
        Controls.newLabel(client, "URL:", label -> {
          label.setToolTipText(EndpointMessages.rssUrl());
          Forms.reset(label, inputEndpoint.uri().toString(), defaultValues.uri().toString(), uri);
        });
        Controls.newText(client, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillHGridData(text));
          Function<String, IStatus> uriValidator = value -> {
            IStatus status = null;
            try {
              URI.create(value);
            } catch (IllegalArgumentException e) {
              status = ValidationStatus.error(e.getLocalizedMessage());
            }
            return status;
          };
          databindingContext.bind(text, uri, new Function[] { databindingContext.getNotBlank(), uriValidator });
        });

        Controls.newLabel(client, "Polling Interval (seconds):", label -> {
          label.setToolTipText(EndpointMessages.rssPollInterval());
          Forms.reset(label, inputEndpoint.pollInterval(TimeUnit.SECONDS), defaultValues.pollInterval(TimeUnit.SECONDS), pollInterval);
        });
        Controls.newSpinner(client, SWT.BORDER, spinner -> {
          Controls.hGrab(Controls.fillHGridData(spinner));
          // Limits the interval to 1 through Integer.MAX_VALUE seconds, so zero or negative
          // intervals cannot be entered.
          Controls.max(Controls.min(spinner, 1), Integer.MAX_VALUE);
          databindingContext.bind(spinner, pollInterval);
        });

        Controls.newLabel(client, "Only New Entries:", label -> {
          label.setToolTipText(EndpointMessages.rssOnlyNewEntries());
          Forms.reset(label, inputEndpoint.onlyNewEntries(), defaultValues.onlyNewEntries(), onlyNewEntries);
        });
        databindingContext.bind(Controls.newCheckButton(client), onlyNewEntries);
      });
    });
  }

  @Override
  public void setInputEndpoint(RssEndpoint endpoint) {
    uri.setValue(endpoint.uri().toString());
    // Reads the interval converted to seconds, the unit the spinner and
    // getConfiguredEndpointBuilder use.
    pollInterval.setValue(endpoint.pollInterval(TimeUnit.SECONDS));
    onlyNewEntries.setValue(endpoint.onlyNewEntries());
  }

  @Override
  @SuppressWarnings("unchecked")
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    RssEndpoint.Builder configured = ObjectExtensions.operator_doubleArrow(inputEndpoint.toBuilder(), builder -> {
      // URI.create throws for any text that uriValidator would reject.
      builder.uri(URI.create(uri.getValue()));
      builder.pollInterval(pollInterval.getValue(), TimeUnit.SECONDS);
      builder.onlyNewEntries(onlyNewEntries.getValue());
    });
    return (B) configured;
  }

}
