/*
 * Supplies the allowed values of the endpoint operation command parameter, mapping each menu label
 * to the string that EndpointOperationHandler switches on.
 */
package io.toro.coder.endpoint.ui.operation;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public class EndpointOperationTypeValues implements IParameterValues {

  public static final String START_ENDPOINT = "start";
  public static final String STOP_ENDPOINT = "stop";
  public static final String RESTART_ENDPOINT = "restart";
  public static final String DELETE_ENDPOINT = "delete";
  public static final String CONFIGURE_ENDPOINT = "configure";

  @Override
  public Map<String, String> getParameterValues() {
    // ImmutableMap keeps insertion order, so the labels list as Start, Stop, Restart, Delete,
    // Configure.
    return ImmutableMap.of(
        "Start", START_ENDPOINT,
        "Stop", STOP_ENDPOINT,
        "Restart", RESTART_ENDPOINT,
        "Delete", DELETE_ENDPOINT,
        "Configure", CONFIGURE_ENDPOINT);
  }

}
