/*
 * Holds shared string IDs for the endpoint editor and the endpoint-operation command's type
 * parameter.
 */
package io.toro.coder.endpoint.ui;

public interface EndpointUIConstants {
    String ID_INTEGRATE_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditor"; //$NON-NLS-1$

    String ID_COMMAND_PARAM_ENDPOINT_OP_TYPE = "io.toro.coder.endpoint.ui.commands.EndpointOperation.type"; //$NON-NLS-1$
}
