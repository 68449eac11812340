/*
 * Maps an endpoint's type and status to an icon, and its type to a display label, for the UI.
 * getEndpointImage picks a base image per type, or a generic one for a null or unlisted type. It
 * then wraps that image in an overlay builder, adds a top-right badge for a stopped, started or
 * error status, and turns the composed descriptor back into an image through the plugin.
 * getEndpointLabel returns a fixed or enum-derived label, with an empty string as fallback.
 * Neither method keeps state.
 */
package io.toro.coder.endpoint.ui;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.OverlayImageDescriptor;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.swt.graphics.Image;

/**
 * The private constructor keeps this holder of static helpers from being instantiated.
 */
public abstract class EndpointUtil {
  private EndpointUtil() {}

  // API ----------------------------------------------------------------------------------------------------

  public static Image getEndpointImage(Endpoint.Type type, Endpoint.Status status) {

    Image image = null;

    if (type != null) {
      switch (type) {
        case DIRECTORY_WATCHER:
          image = CoderUIPlugin.getImage("directory_watcher_endpoint");
          break;
        case EMAIL:
          image = CoderUIPlugin.getImage("email_endpoint");
          break;
        case FTP_CLIENT:
          image = CoderUIPlugin.getImage("ftp_client_endpoint");
          break;
        case FTP_SERVER:
          image = CoderUIPlugin.getImage("ftp_server_endpoint");
          break;
        case JABBER:
          image = CoderUIPlugin.getImage("jabber_endpoint");
          break;
        case JMS_LISTENER:
          image = CoderUIPlugin.getImage("jms_listener_endpoint");
          break;
        case KAFKA_LISTENER:
          image = CoderUIPlugin.getImage("kafka_listener_endpoint");
          break;
        case MONGODB_LISTENER:
          image = CoderUIPlugin.getImage("mongodb_listener_endpoint");
          break;
        case URL_ALIAS:
          image = CoderUIPlugin.getImage("url_alias_endpoint");
          break;
        case REDIS_LISTENER:
          image = CoderUIPlugin.getImage("redis_listener_endpoint");
          break;
        case RSS:
          image = CoderUIPlugin.getImage("rss_endpoint");
          break;
        case SCHEDULER:
          image = CoderUIPlugin.getImage("scheduler_endpoint");
          break;
        case TRACKER_RESUBMIT:
          image = CoderUIPlugin.getImage("tracker_resubmit_endpoint");
          break;
        // Any type without its own case shares the generic endpoint image, the same one used for a
        // null type.
        default:
          image = CoderUIPlugin.getImage("endpoint");
          break;
      }
    } else {
      image = CoderUIPlugin.getImage("endpoint");
    }

    // The base image is always wrapped, so the result comes from the overlay path even when no
    // badge is added.
    OverlayImageDescriptor.Builder overlayBuilder = new OverlayImageDescriptor.Builder(image);
    if (status != null) {
      // This switch has no default, so a null status or any status besides these three yields the
      // base image with no badge.
      switch (status) {
        case STOPPED:
          overlayBuilder.topRight(CoderUIPlugin.getImageDescriptor("stopped_overlay"));
          break;
        case STARTED:
          overlayBuilder.topRight(CoderUIPlugin.getImageDescriptor("started_overlay"));
          break;
        case ERROR:
          overlayBuilder.topRight(CoderUIPlugin.getImageDescriptor("error_overlay"));
          break;
      }
    }
    return CoderUIPlugin.getImage(overlayBuilder.build());
  }

  public static String getEndpointLabel(Endpoint.Type type) {

    String label = null;

    if (type != null) {
      switch (type) {
        // These types take their label from StringUtil.prettifyEnum, while the types below get
        // hand-written strings.
        case DIRECTORY_WATCHER:
        case EMAIL:
        case JABBER:
        case KAFKA_LISTENER:
        case SCHEDULER:
        case TRACKER_RESUBMIT:
          label = StringUtil.prettifyEnum(type);
          break;
        case FTP_CLIENT:
          label = "FTP Client";
          break;
        case FTP_SERVER:
          label = "FTP Server";
          break;
        case JMS_LISTENER:
          label = "JMS Listener";
          break;
        case MONGODB_LISTENER:
          label = "MongoDB Listener";
          break;
        case URL_ALIAS:
          label = "URL Alias";
          break;
        case REDIS_LISTENER:
          label = "Redis Pub/Sub Listener";
          break;
        case RSS:
          label = "RSS";
          break;
        // Unlisted types, like a null type, fall back to an empty string rather than null.
        default:
          label = "";
          break;
      }
    } else {
      label = "";
    }

    return label;
  }
}
