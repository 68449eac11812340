/*
 * Returns the general endpoint navigator help context when the target is an endpoint list or a
 * single endpoint, and null for any other target. The selection argument is not used.
 */
package io.toro.coder.endpoint.ui.help;

import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.jface.viewers.IStructuredSelection;

@SuppressWarnings("all")
public class AnyEndpointNavigatorHelpContextProvider implements StructuredSelectionContextProvider {
  @Override
  public String getContextId(final Object target, final IStructuredSelection selection) {
    String _xifexpression = null;
    if (((target instanceof EndpointList) || (target instanceof Endpoint))) {
      _xifexpression = EndpointHelpContexts.NAVIGATOR_ENDPOINT;
    }
    return _xifexpression;
  }
}
