/*
 * Asks for an instance's endpoint list to be reloaded: when the first selected element is an
 * EndpointList, it looks up that list's instance by name and posts a refresh event carrying the
 * instance.
 */
package io.toro.coder.endpoint.ui.operation;

import com.google.common.collect.ImmutableMap;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class RefreshIntegrateEndpointHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
    // Only the first element is used; other selected lists are not refreshed.
    if (selection.getFirstElement() instanceof EndpointList) {
      EndpointList endpointList = (EndpointList)selection.getFirstElement();
      IEventBroker eventBroker = HandlerUtil.getActiveWorkbenchWindow(event).getService(IEventBroker.class);
      IntegrateInstanceStore instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
      // The event is posted asynchronously, and subscribers to the topic read the instance from
      // the "data" key; nothing is posted if no instance has that name.
      instanceStore.getInstanceByName(endpointList.getIntegrateInstanceName()).ifPresent(
          instance -> eventBroker.post("coder/integrate/endpoint/refresh", ImmutableMap.of("data", instance)));
    }
    return null;
  }

}
