/*
 * Picks a help context id that depends on the endpoint's type, for navigator targets that are
 * single endpoints. Any other target, a null type or a type that has no mapping gives null.
 */
package io.toro.coder.endpoint.ui.help;

import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.jface.viewers.IStructuredSelection;

@SuppressWarnings("all")
public class EndpointSpecificNavigatorHelpContextProvider implements StructuredSelectionContextProvider {
  @Override
  public String getContextId(final Object target, final IStructuredSelection selection) {
    String _xifexpression = null;
    if ((target instanceof Endpoint)) {
      _xifexpression = this.getHelpContextId(((Endpoint)target).type());
    }
    return _xifexpression;
  }
  
  /**
   * Maps each of twelve endpoint types to the navigator constant of the same name, for example
   * KAFKA_LISTENER becomes NAVIGATOR_KAFKA_LISTENER. The null check comes before the switch,
   * because a switch on a null enum throws.
   */
  private String getHelpContextId(final Endpoint.Type type) {
    String _switchResult = null;
    if (type != null) {
      switch (type) {
        case DIRECTORY_WATCHER:
          return EndpointHelpContexts.NAVIGATOR_DIRECTORY_WATCHER;
        case EMAIL:
          return EndpointHelpContexts.NAVIGATOR_EMAIL;
        case FTP_CLIENT:
          return EndpointHelpContexts.NAVIGATOR_FTP_CLIENT;
        case FTP_SERVER:
          return EndpointHelpContexts.NAVIGATOR_FTP_SERVER;
        case JABBER:
          return EndpointHelpContexts.NAVIGATOR_JABBER;
        case JMS_LISTENER:
          return EndpointHelpContexts.NAVIGATOR_JMS_LISTENER;
        case KAFKA_LISTENER:
          return EndpointHelpContexts.NAVIGATOR_KAFKA_LISTENER;
        case MONGODB_LISTENER:
          return EndpointHelpContexts.NAVIGATOR_MONGODB_LISTENER;
        case URL_ALIAS:
          return EndpointHelpContexts.NAVIGATOR_URL_ALIAS;
        case RSS:
          return EndpointHelpContexts.NAVIGATOR_RSS;
        case SCHEDULER:
          return EndpointHelpContexts.NAVIGATOR_SCHEDULER;
        case TRACKER_RESUBMIT:
          return EndpointHelpContexts.NAVIGATOR_TRACKER_RESUBMIT;
        // Any other type has no specific help context, so the result stays null.
        default:
          _switchResult = null;
          break;
      }
    } else {
      _switchResult = null;
    }
    return _switchResult;
  }
}
