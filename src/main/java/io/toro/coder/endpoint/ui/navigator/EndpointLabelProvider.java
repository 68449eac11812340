package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.endpoint.ui.EndpointUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Endpoints by name, with the icon of their type and a badge of their status; endpoint lists as
 * "Endpoints". Other elements are left to other label providers.
 */
public class EndpointLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    if (element instanceof Endpoint) {
      return ((Endpoint) element).name();
    }
    if (element instanceof EndpointList) {
      return "Endpoints";
    }
    // null for other elements, so that another label provider supplies their text.
    return null;
  }

  @Override
  public Image getImage(Object element) {
    if (element instanceof Endpoint) {
      Endpoint endpoint = (Endpoint) element;
      // The icon depends on both the type and the status.
      return EndpointUtil.getEndpointImage(endpoint.type(), endpoint.status());
    }
    if (element instanceof EndpointList) {
      return CoderUIPlugin.getImage(Images.ENDPOINT);
    }
    return null;
  }
}
