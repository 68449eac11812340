/*
 * Holds the help context ids for the endpoint UI: the wizard ids, the navigator ids and the
 * endpoint editor ids. The class is abstract and has a throwing constructor, so it serves only as
 * a holder of string constants.
 */
package io.toro.coder.endpoint.ui.help;

import io.toro.coder.help.HelpContextConstants;

/**
 * The pluginId given here is the same prefix that every constant below starts with, followed by a
 * lowercase snake_case suffix.
 */
@HelpContextConstants(pluginId = "io.toro.coder.endpoint.ui")
@SuppressWarnings("all")
public abstract class EndpointHelpContexts {
  /**
   * The three wizard ids cover creating, exporting and importing endpoints.
   */
  public final static String NEW_ENDPOINT_WIZARD = "io.toro.coder.endpoint.ui.new_endpoint_wizard";
  
  public final static String EXPORT_ENDPOINT_WIZARD = "io.toro.coder.endpoint.ui.export_endpoint_wizard";
  
  public final static String IMPORT_ENDPOINT_WIZARD = "io.toro.coder.endpoint.ui.import_endpoint_wizard";
  
  /**
   * Returned by AnyEndpointNavigatorHelpContextProvider for any endpoint or endpoint list. The
   * type-specific navigator ids in this class are separate from it.
   */
  public final static String NAVIGATOR_ENDPOINT = "io.toro.coder.endpoint.ui.navigator_endpoint";
  
  /**
   * The navigator ids from here through the MongoDB listener are picked by
   * EndpointSpecificNavigatorHelpContextProvider, one for each endpoint type it maps.
   */
  public final static String NAVIGATOR_DIRECTORY_WATCHER = "io.toro.coder.endpoint.ui.navigator_directory_watcher";
  
  public final static String NAVIGATOR_EMAIL = "io.toro.coder.endpoint.ui.navigator_email";
  
  public final static String NAVIGATOR_FTP_CLIENT = "io.toro.coder.endpoint.ui.navigator_ftp_client";
  
  public final static String NAVIGATOR_FTP_SERVER = "io.toro.coder.endpoint.ui.navigator_ftp_server";
  
  public final static String NAVIGATOR_JABBER = "io.toro.coder.endpoint.ui.navigator_jabber";
  
  public final static String NAVIGATOR_RSS = "io.toro.coder.endpoint.ui.navigator_rss";
  
  public final static String NAVIGATOR_SCHEDULER = "io.toro.coder.endpoint.ui.navigator_scheduler";
  
  public final static String NAVIGATOR_TRACKER_RESUBMIT = "io.toro.coder.endpoint.ui.navigator_tracker_resubmit";
  
  public final static String NAVIGATOR_URL_ALIAS = "io.toro.coder.endpoint.ui.navigator_url_alias";
  
  public final static String NAVIGATOR_JMS_LISTENER = "io.toro.coder.endpoint.ui.navigator_jms_listener";
  
  public final static String NAVIGATOR_KAFKA_LISTENER = "io.toro.coder.endpoint.ui.navigator_kafka_listener";
  
  public final static String NAVIGATOR_MONGODB_LISTENER = "io.toro.coder.endpoint.ui.navigator_mongodb_listener";
  
  /**
   * The editor ids follow the same pattern, one for each endpoint type, with the suffix ending in
   * _endpoint_editor.
   */
  public final static String DIRECTORY_WATCHER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.directory_watcher_endpoint_editor";
  
  public final static String EMAIL_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.email_endpoint_editor";
  
  public final static String FTP_CLIENT_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.ftp_client_endpoint_editor";
  
  public final static String FTP_SERVER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.ftp_server_endpoint_editor";
  
  public final static String URL_ALIAS_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.url_alias_endpoint_editor";
  
  public final static String RSS_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.rss_endpoint_editor";
  
  public final static String JABBER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.jabber_endpoint_editor";
  
  public final static String SCHEDULER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.scheduler_endpoint_editor";
  
  public final static String TRACKER_RESUBMIT_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.tracker_resubmit_endpoint_editor";
  
  public final static String JMS_LISTENER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.jms_listener_endpoint_editor";
  
  public final static String MONGODB_LISTENER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.mongodb_listener_endpoint_editor";
  
  public final static String KAFKA_LISTENER_ENDPOINT_EDITOR = "io.toro.coder.endpoint.ui.kafka_listener_endpoint_editor";
  
  /**
   * Throws even when called through reflection, so no instance can ever be made.
   */
  private EndpointHelpContexts() {
    throw new UnsupportedOperationException();
  }
}
