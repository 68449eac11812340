/*
 * Adapts a structured selection to an Endpoint by returning its first element, so code that asks
 * for an Endpoint can work from a selection. Only the Endpoint type is listed, and any other
 * input, type or first element gives null.
 */
package io.toro.coder.endpoint.ui.operation;

import io.toro.martini.endpoint.Endpoint;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.viewers.IStructuredSelection;

public class EndpointAdapterFactory implements IAdapterFactory {

  private static final Class<?>[] adapterList = { Endpoint.class };

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
    if (adaptableObject instanceof IStructuredSelection
        && adapterType == Endpoint.class) {
      IStructuredSelection selection = (IStructuredSelection)adaptableObject;
      if (!selection.isEmpty() && selection.getFirstElement() instanceof Endpoint) {
        return (T)selection.getFirstElement();
      }
    }
    return null;
  }

  @Override
  public Class<?>[] getAdapterList() {
    return adapterList;
  }

}
