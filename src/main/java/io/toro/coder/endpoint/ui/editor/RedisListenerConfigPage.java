/*
 * Builds the editor form for a Redis pub/sub listener endpoint. The connection name, channel and
 * pattern list live in observables that the form's widgets bind to and that setInputEndpoint fills
 * from a loaded endpoint. The connection combo lists the names of Redis databases in the current
 * integrate instance whose status is STARTED. refreshConnections recomputes that list after the
 * form is built, when the title-bar refresh button is pressed and on each database-changed UI
 * event. Validation requires exactly one of channel or patterns, and getConfiguredEndpointBuilder
 * copies the observables into a fresh endpoint builder.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Objects;

import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.database.redis.ui.channel.SendRedisChannelMessageDialog;
import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.control.StringTableViewer;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.osgi.service.event.Event;

public class RedisListenerConfigPage extends AbstractIntegrateEndpointConfigPage<RedisListenerEndpoint> {

  @Inject
  private IntegrateDatabaseManager databaseManager;
  @Inject
  private IntegrateInstanceManager instanceManager;

  /**
   * Starts as the empty string, so blank checks and the combo binding have a value before
   * setInputEndpoint runs.
   */
  private final IObservableValue<String> connectionName = new WritableValue<>("", String.class);
  private final IObservableValue<String> channel = new WritableValue<>("", String.class);
  private final IObservableList<String> patterns = new WritableList<>();
  /**
   * Holds the row selected in the patterns table; it is read only by sendRedisChannelMessage, as a
   * fallback channel.
   */
  private final IObservableValue<String> selectedPattern = new WritableValue<>();

  /**
   * Items of the connection combo, which is read-only. Besides the available connections, this can
   * hold the endpoint's saved name even when that database is not available, so the combo can
   * still show it while validation flags it.
   */
  private final IObservableList<String> connections = new WritableList<>();

  @Override
  protected void doCreateForm(final Composite parent) {
    Forms.newSection(parent, EndpointMessages.endpointConfig("Redis Pub/Sub Listener"), section -> {
      Controls.hGrab(Controls.fillGridData(section));
      section.setExpanded(true);
      return Controls.newComposite(section, client -> {
        Controls.defaultGridLayout(client, 3);
        Controls.newLabel(client, "Connection Name:", label -> {
          Forms.reset(label, inputEndpoint.connectionName(), connectionName);
          label.setToolTipText(EndpointMessages.redisListenerConnectionName());
        });
        Controls.newComboViewer(client, SWT.READ_ONLY, viewer -> {
          Controls.hSpan(Controls.hGrab(Controls.fillHGridData(viewer.getControl())), 2);
          viewer.setLabelProvider(new LabelProvider());
          viewer.setContentProvider(new ObservableListContentProvider<>());
          viewer.setInput(connections);
          // Returns null when the value is valid. The available connections are queried on every
          // validation, so a saved name such as "cache" whose database has stopped is shown in the
          // combo but reported as invalid.
          Function<String, IStatus> connectionValidator = dbConnection -> {
            IStatus status = null;
            if (!getAvailableConnections().contains(dbConnection)) {
              status = ValidationStatus.error(EndpointMessages.redisListenerInvalidDatabaseConnection());
            }
            return status;
          };
          // The not-blank check runs before the availability check, so an empty selection gets the
          // blank error.
          databindingContext.bind(viewer, connectionName,
              new Function[] { databindingContext.getNotBlank(), connectionValidator });
        });
        Controls.newLabel(client, "Channel:", label -> {
          Forms.reset(label, inputEndpoint.channel(), channel);
          label.setToolTipText(EndpointMessages.redisListenerChannel());
        });
        Controls.newText(client, SWT.BORDER, text -> {
          Controls.hGrab(Controls.fillHGridData(text));
          // Trace: channel "news" with patterns ["a*"] gives the channel-only error; channel ""
          // with no patterns gives the required error; channel "news" with no patterns gives null
          // (valid).
          Function<String, IStatus> channelValidator = value -> {
            IStatus status = null;
            if (!patterns.isEmpty() && !StringUtils.isBlank(value)) {
              status = ValidationStatus.error(EndpointMessages.redisListenerChannelOnly());
            } else if (patterns.isEmpty() && StringUtils.isBlank(value)) {
              status = ValidationStatus.error(EndpointMessages.redisListenerChannelRequired());
            }
            return status;
          };
          databindingContext.bind(text, channel, new Function[] { channelValidator });
        });
        Controls.newToolBar(client, SWT.FLAT, toolBar -> {
          CoderStyleUtil.styleFlatButton(toolBar);
          Controls.newPushToolItem(toolBar, item -> {
            item.setImage(CoderUIPlugin.getImage("rest_responses"));
            item.setToolTipText(RedisMessages.sendRedisChannelMessage());
            Controls.onSelection(item, event -> sendRedisChannelMessage());
            // The side effect reruns whenever an observable it read on its last run changes; the
            // reads above make it depend on all three.
            ISideEffect.create(Controls.guard(item, () -> {
              // read the observables so the side effect tracks them
              connectionName.getValue();
              channel.getValue();
              patterns.isEmpty();
              // && binds tighter than ||, so the button is enabled when both connection and
              // channel are non-blank, or when any pattern exists, whatever the connection.
              item.setEnabled(!StringUtils.isBlank(connectionName.getValue())
                  && !StringUtils.isBlank(channel.getValue()) || !patterns.isEmpty());
            }));
          });
        });
        Controls.newLabel(client, "Patterns:", label -> {
          Forms.reset(label, inputEndpoint.patterns(), patterns);
          Controls.topLeft(Controls.defaultGridData(label));
          label.setToolTipText(EndpointMessages.redisListenerPatterns());
        });
        StringTableViewer.newStringTableViewer(client, SWT.BORDER | SWT.MULTI, viewer -> {
          Controls.hSpan(Controls.hints(Controls.hGrab(Controls.fillHGridData(viewer.getControl())), 200, SWT.DEFAULT), 2);
          viewer.setDefaultElement("pattern");
          viewer.setElementLabel("Pattern");
          viewer.setInput(patterns);
          // Reports only the case where both a channel and patterns are given; the case where
          // neither is given is reported by the channel validator.
          Function<List<String>, IStatus> patternsValidator = patternValues -> {
            if (!StringUtils.isBlank(channel.getValue()) && !patternValues.isEmpty()) {
              return ValidationStatus.error(EndpointMessages.redisListenerPatternsOnly());
            }
            return null;
          };
          databindingContext.validate(viewer.getControl(), patterns, new Function[] { patternsValidator });
          databindingContext.bindSelection(viewer, selectedPattern);
        });
      });
    });
    // Fills the combo once its viewer has been bound to the connections list.
    refreshConnections();
  }

  /**
   * Replaces the combo items with the started Redis connections, re-adds the previous name if it
   * is no longer among them, and sets the value again so the combo re-selects it after the
   * replace. Validation is then refreshed because availability may have changed. Example: previous
   * "cache", available ["main"] gives items ["main", "cache"] and an invalid-connection error.
   */
  private void refreshConnections() {
    List<String> availableConnections = getAvailableConnections();
    String oldConnectionName = connectionName.getValue();
    CollectionExtensions2.replace(connections, availableConnections);
    if (!availableConnections.contains(oldConnectionName)) connections.add(oldConnectionName);
    connectionName.setValue(oldConnectionName);
    databindingContext.refreshValidationStatus();
  }

  @Override
  protected void doCreateTitleBar(Composite parent) {
    // Four columns with zero margins; only one toolbar is added here.
    Controls.margins(Controls.defaultGridLayout(parent, 4), 0, 0);
    Controls.newFlatToolBar(parent, toolBar -> {
      CoderStyleUtil.styleFlatButton(toolBar);
      Controls.newPushToolItem(toolBar, item -> {
        item.setImage(CoderUIPlugin.getImage("refresh"));
        item.setToolTipText(EndpointMessages.redisListenerRefreshConnections());
        Controls.onSelection(item, event -> refreshConnections());
      });
    });
  }

  /**
   * Example: channel blank, no selection, patterns ["a*", "b*"] opens the dialog with "a*"; with
   * nothing at all it passes "". The dialog's open() result is returned, but the selection
   * listener discards it.
   */
  private int sendRedisChannelMessage() {
    // prefer the channel, then the selected pattern, then the first pattern
    String channel =
      !StringUtils.isBlank(this.channel.getValue())
        ? this.channel.getValue()
        : !StringUtils.isBlank(selectedPattern.getValue())
          ? selectedPattern.getValue()
          : !patterns.isEmpty() ? IterableExtensions.head(patterns) : "";
    return new SendRedisChannelMessageDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), instanceManager,
      integrateInstance.getName(), IterableExtensions.toSet(getAvailableConnections()), connectionName.getValue(),
      channel).open();
  }

  /**
   * Keeps only the databases of the current integrate instance whose type is REDIS and whose
   * status is STARTED, and returns their names in the order the manager yields them.
   */
  private List<String> getAvailableConnections() {
    Functions.Function1<Database<?>, Boolean> isStartedRedis = database ->
      Objects.equal(database.type(), Database.Type.REDIS) && Objects.equal(database.status(), Database.Status.STARTED);
    Functions.Function1<Database<?>, String> toName = database -> database.name();
    return IterableExtensions.toList(IterableExtensions.map(
      IterableExtensions.filter(databaseManager.getDatabases(integrateInstance.getName()), isStartedRedis), toName));
  }

  @Override
  public void setInputEndpoint(RedisListenerEndpoint listenerEndpoint) {
    connectionName.setValue(listenerEndpoint.connectionName());
    channel.setValue(listenerEndpoint.channel());
    CollectionExtensions2.replace(patterns, listenerEndpoint.patterns());
    // The loaded name is added to the combo items when they lack it, so the combo can display a
    // saved connection that is not currently started.
    if (!connections.contains(connectionName.getValue())) connections.add(connectionName.getValue());
  }

  @Override
  @SuppressWarnings("unchecked")
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    // Starts from a new builder rather than inputEndpoint.toBuilder(): only name, service and
    // status are copied from the input, and the rest comes from the observables. Patterns become a
    // set, so duplicate rows collapse into one.
    RedisListenerEndpoint.Builder configured = ObjectExtensions.operator_doubleArrow(RedisListenerEndpoint.builder(),
      builder -> {
        builder.name(inputEndpoint.name());
        builder.service(inputEndpoint.service());
        builder.status(inputEndpoint.status());
        builder.connectionName(connectionName.getValue());
        builder.channel(channel.getValue());
        builder.patterns(IterableExtensions.toSet(patterns));
      });
    return (B) configured;
  }

  @Inject
  @Optional
  private void handleEvent(@UIEventTopic("coder/integrate/database/changed") Event event) {
    refreshConnections();
  }

}
