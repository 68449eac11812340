/*
 * Supplies localized text strings by looking up keys in one ResourceBundle that is loaded once,
 * when the class initializes, and then shared read-only by every method. Each entry pairs a public
 * String constant holding a bundle key with a static accessor that reads that key. Most accessors
 * return the stored text unchanged. endpointConfig, ftpServerInvalidPort and aliasInvalidUrl
 * instead pass it through a new MessageFormat that fills numbered placeholders from their
 * arguments. getMessage does the same plain lookup for any key, so code that holds only a constant
 * can fetch the same text.
 */
package io.toro.coder.endpoint.ui;

import io.toro.coder.xtend.common.annotations.Messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

@Messages
public class EndpointMessages {

  /**
   * Initialized in the static initializer, using the default locale and the class's fully
   * qualified name as the base name, so the bundle must be found under this package's path on the
   * class path. If none is found, getBundle throws MissingResourceException during class
   * initialization. The first caller then sees ExceptionInInitializerError and later callers
   * NoClassDefFoundError, so every accessor becomes unusable at once.
   */
  private static final ResourceBundle resourceBundle =
      ResourceBundle.getBundle(EndpointMessages.class.getName());

  /**
   * Plain lookup for an arbitrary key: getMessage(KAFKA_TOPICS) returns the same string as
   * kafkaTopics(). A null key throws NullPointerException, and a key absent from the bundle and
   * its parents throws MissingResourceException. The text is not formatted, so a stored {0} comes
   * back literally rather than being filled.
   */
  public static String getMessage(final String key) {
    return resourceBundle.getString(key);
  }

  /**
   * Reads the ENDPOINT_CONFIG pattern and puts name into placeholder {0}. With a pattern such as
   * "{0} settings" and name "orders", the result is "orders settings". A null name is rendered as
   * the word null. An unbalanced brace in the stored pattern makes the MessageFormat constructor
   * throw IllegalArgumentException on every call.
   */
  public static String endpointConfig(final Object name) {
    final String pattern = resourceBundle.getString(EndpointMessages.ENDPOINT_CONFIG);
    // A fresh MessageFormat per call means no instance is shared between threads, since
    // MessageFormat is not synchronized; the cost is reparsing the pattern each time. The instance
    // takes the current default locale when it is constructed.
    final MessageFormat format = new MessageFormat(pattern);
    // Array position sets the placeholder index, so name is {0}. A placeholder such as {1} in the
    // pattern has no matching argument and is written out literally as {1}.
    return format.format(new Object[] { name });
  }
  /**
   * The key constants are compile-time constants. That is why the accessors may use them before
   * their declarations, and why other classes compile the literal value into themselves. Changing
   * a key string requires renaming the matching bundle entry and recompiling those callers.
   * Nothing checks that key values are distinct, so two constants with one value would share one
   * entry.
   */
  public static final String ENDPOINT_CONFIG = "endpoint_config";

  /**
   * Returned verbatim, with no MessageFormat pass. A stored value such as can't, or a doubled '',
   * appears here exactly as written, whereas the same text in a formatted accessor would have its
   * quotes treated as escapes.
   */
  public static String schedulerEnterCronExpression() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_ENTER_CRON_EXPRESSION);
  }
  public static final String SCHEDULER_ENTER_CRON_EXPRESSION = "scheduler_enter_cron_expression";

  /**
   * The bundle reference is fixed at class load, so this lookup keeps returning text for the
   * locale chosen then, even if Locale.setDefault is called later. Nothing is cached per key; each
   * call asks the bundle again.
   */
  public static String kafkaTruststorePassword() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TRUSTSTORE_PASSWORD);
  }
  public static final String KAFKA_TRUSTSTORE_PASSWORD = "kafka_truststore_password";

  /**
   * A key with no entry fails here, at call time, with MissingResourceException rather than at
   * class load, so a missing bundle line stays hidden until this text is first requested.
   */
  public static String mongodbListenerRefreshingCollections() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_REFRESHING_COLLECTIONS);
  }
  public static final String MONGODB_LISTENER_REFRESHING_COLLECTIONS = "mongodb_listener_refreshing_collections";

  /**
   * Lookup falls back through the parent chain. If a locale-specific bundle lacks this key, the
   * base bundle's entry is returned, so a partial translation still yields text, in the base
   * language.
   */
  public static String kafkaSyncCommits() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SYNC_COMMITS);
  }
  public static final String KAFKA_SYNC_COMMITS = "kafka_sync_commits";

  public static String ftpClientProtocol() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_PROTOCOL);
  }
  public static final String FTP_CLIENT_PROTOCOL = "ftp_client_protocol";

  /**
   * Lookups match the key string exactly and case-sensitively, so the bundle entry must be spelled
   * kafka_concurrenct, as in the constant, for this accessor to find it.
   */
  public static String kafkaConcurrenct() {
    return resourceBundle.getString(EndpointMessages.KAFKA_CONCURRENCT);
  }
  public static final String KAFKA_CONCURRENCT = "kafka_concurrenct";

  public static String kafkaReports() {
    return resourceBundle.getString(EndpointMessages.KAFKA_REPORTS);
  }
  public static final String KAFKA_REPORTS = "kafka_reports";

  public static String kafkaKeyPassword() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEY_PASSWORD);
  }
  public static final String KAFKA_KEY_PASSWORD = "kafka_key_password";

  /**
   * Only the quoted constant value takes part in the lookup. The method and constant names can be
   * renamed freely, but editing kafka_endpoint_indentification_algorithm needs the same edit in
   * every bundle file.
   */
  public static String kafkaEndpointIndentificationAlgorithm() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ENDPOINT_INDENTIFICATION_ALGORITHM);
  }
  public static final String KAFKA_ENDPOINT_INDENTIFICATION_ALGORITHM = "kafka_endpoint_indentification_algorithm";

  /**
   * If a class-based bundle stored a non-String object under this key, getString would throw
   * ClassCastException; entries read from a properties file are always strings.
   */
  public static String jmsDestination() {
    return resourceBundle.getString(EndpointMessages.JMS_DESTINATION);
  }
  public static final String JMS_DESTINATION = "jms_destination";

  public static String emailProtocol() {
    return resourceBundle.getString(EndpointMessages.EMAIL_PROTOCOL);
  }
  public static final String EMAIL_PROTOCOL = "email_protocol";

  public static String kafkaFetchMinBytes() {
    return resourceBundle.getString(EndpointMessages.KAFKA_FETCH_MIN_BYTES);
  }
  public static final String KAFKA_FETCH_MIN_BYTES = "kafka_fetch_min_bytes";

  /**
   * An entry that is present but has an empty value returns an empty string rather than throwing,
   * so a blank text passes silently to the caller.
   */
  public static String kafkaAckOnError() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ACK_ON_ERROR);
  }
  public static final String KAFKA_ACK_ON_ERROR = "kafka_ack_on_error";

  public static String kafkaTopicPartition() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_PARTITION);
  }
  public static final String KAFKA_TOPIC_PARTITION = "kafka_topic_partition";

  /**
   * If the bundle is a properties file, leading whitespace after the key's separator is dropped,
   * while trailing spaces on the line are kept in the returned text.
   */
  public static String kafkaSendBufferBytes() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SEND_BUFFER_BYTES);
  }
  public static final String KAFKA_SEND_BUFFER_BYTES = "kafka_send_buffer_bytes";

  public static String jmsTransacted() {
    return resourceBundle.getString(EndpointMessages.JMS_TRANSACTED);
  }
  public static final String JMS_TRANSACTED = "jms_transacted";

  /**
   * Adding a message takes three matching parts: a key constant, an accessor like this one, and a
   * line in each bundle file. Omitting the bundle line still compiles and fails only when the
   * accessor runs.
   */
  public static String testConfigurationSuccess() {
    return resourceBundle.getString(EndpointMessages.TEST_CONFIGURATION_SUCCESS);
  }
  public static final String TEST_CONFIGURATION_SUCCESS = "test_configuration_success";

  public static String aliasAtLeastOneHttp() {
    return resourceBundle.getString(EndpointMessages.ALIAS_AT_LEAST_ONE_HTTP);
  }
  public static final String ALIAS_AT_LEAST_ONE_HTTP = "alias_at_least_one_http";

  public static String ftpServerPermissions() {
    return resourceBundle.getString(EndpointMessages.FTP_SERVER_PERMISSIONS);
  }
  public static final String FTP_SERVER_PERMISSIONS = "ftp_server_permissions";

  /**
   * Member order in the class has no effect on lookup. Each accessor is followed by the constant
   * it reads, and the pair can be moved together freely.
   */
  public static String kafkaTruststoreType() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TRUSTSTORE_TYPE);
  }
  public static final String KAFKA_TRUSTSTORE_TYPE = "kafka_truststore_type";

  public static String kafkaReconnectBackoffMax() {
    return resourceBundle.getString(EndpointMessages.KAFKA_RECONNECT_BACKOFF_MAX);
  }
  public static final String KAFKA_RECONNECT_BACKOFF_MAX = "kafka_reconnect_backoff_max";

  public static String kafkaFetchMaxWait() {
    return resourceBundle.getString(EndpointMessages.KAFKA_FETCH_MAX_WAIT);
  }
  public static final String KAFKA_FETCH_MAX_WAIT = "kafka_fetch_max_wait";

  /**
   * Key prefixes such as mongodb_listener_ group entries only by naming convention; the class does
   * no grouping, filtering or validation by prefix.
   */
  public static String mongodbListenerCollectionName() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_COLLECTION_NAME);
  }
  public static final String MONGODB_LISTENER_COLLECTION_NAME = "mongodb_listener_collection_name";

  public static String jabberConnectionTimeout() {
    return resourceBundle.getString(EndpointMessages.JABBER_CONNECTION_TIMEOUT);
  }
  public static final String JABBER_CONNECTION_TIMEOUT = "jabber_connection_timeout";

  public static String kafkaAckCount() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ACK_COUNT);
  }
  public static final String KAFKA_ACK_COUNT = "kafka_ack_count";

  public static String kafkaRecordingLevel() {
    return resourceBundle.getString(EndpointMessages.KAFKA_RECORDING_LEVEL);
  }
  public static final String KAFKA_RECORDING_LEVEL = "kafka_recording_level";

  public static String ftpClientUsername() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_USERNAME);
  }
  public static final String FTP_CLIENT_USERNAME = "ftp_client_username";

  /**
   * The string comes from the bundle and may be the same instance on every call; because Strings
   * are immutable, callers can keep or share it.
   */
  public static String kafkaValueDeserializer() {
    return resourceBundle.getString(EndpointMessages.KAFKA_VALUE_DESERIALIZER);
  }
  public static final String KAFKA_VALUE_DESERIALIZER = "kafka_value_deserializer";

  public static String rssPollInterval() {
    return resourceBundle.getString(EndpointMessages.RSS_POLL_INTERVAL);
  }
  public static final String RSS_POLL_INTERVAL = "rss_poll_interval";

  public static String jabberReplyWithServiceResponse() {
    return resourceBundle.getString(EndpointMessages.JABBER_REPLY_WITH_SERVICE_RESPONSE);
  }
  public static final String JABBER_REPLY_WITH_SERVICE_RESPONSE = "jabber_reply_with_service_response";

  /**
   * Equivalent to getMessage(ONE_EVENT_REQUIRED); the dedicated method only saves callers from
   * naming the key.
   */
  public static String oneEventRequired() {
    return resourceBundle.getString(EndpointMessages.ONE_EVENT_REQUIRED);
  }
  public static final String ONE_EVENT_REQUIRED = "one_event_required";

  public static String oneActionRequired() {
    return resourceBundle.getString(EndpointMessages.ONE_ACTION_REQUIRED);
  }
  public static final String ONE_ACTION_REQUIRED = "one_action_required";

  public static String aliasSecured() {
    return resourceBundle.getString(EndpointMessages.ALIAS_SECURED);
  }
  public static final String ALIAS_SECURED = "alias_secured";

  /**
   * Because the key constants are compile-time constants, other code can use them as switch case
   * labels or map keys, and getMessage turns them back into text.
   */
  public static String schedulerCopyCronExpressionToClipboard() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_COPY_CRON_EXPRESSION_TO_CLIPBOARD);
  }
  public static final String SCHEDULER_COPY_CRON_EXPRESSION_TO_CLIPBOARD = "scheduler_copy_cron_expression_to_clipboard";

  public static String ftpClientPolling() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_POLLING);
  }
  public static final String FTP_CLIENT_POLLING = "ftp_client_polling";

  public static String schedulerScheduleType() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_SCHEDULE_TYPE);
  }
  public static final String SCHEDULER_SCHEDULE_TYPE = "scheduler_schedule_type";

  /**
   * In a properties bundle the same key may appear twice without error. The later line replaces
   * the earlier one, so this accessor returns whichever value comes last.
   */
  public static String jmsMaxConcurrentConsumers() {
    return resourceBundle.getString(EndpointMessages.JMS_MAX_CONCURRENT_CONSUMERS);
  }
  public static final String JMS_MAX_CONCURRENT_CONSUMERS = "jms_max_concurrent_consumers";

  public static String ftpClientDirectory() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_DIRECTORY);
  }
  public static final String FTP_CLIENT_DIRECTORY = "ftp_client_directory";

  public static String kafkaMaxPollRecords() {
    return resourceBundle.getString(EndpointMessages.KAFKA_MAX_POLL_RECORDS);
  }
  public static final String KAFKA_MAX_POLL_RECORDS = "kafka_max_poll_records";

  public static String kafkaKerberosTicketRenewJitter() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KERBEROS_TICKET_RENEW_JITTER);
  }
  public static final String KAFKA_KERBEROS_TICKET_RENEW_JITTER = "kafka_kerberos_ticket_renew_jitter";

  /**
   * Gives the same result whether it is called before or after any other accessor; its only
   * precondition is that class initialization succeeded in loading the bundle.
   */
  public static String permissionNoSelectedUsersOrGroups() {
    return resourceBundle.getString(EndpointMessages.PERMISSION_NO_SELECTED_USERS_OR_GROUPS);
  }
  public static final String PERMISSION_NO_SELECTED_USERS_OR_GROUPS = "permission_no_selected_users_or_groups";

  public static String schedulerStateful() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_STATEFUL);
  }
  public static final String SCHEDULER_STATEFUL = "scheduler_stateful";

  public static String redisListenerConnectionName() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_CONNECTION_NAME);
  }
  public static final String REDIS_LISTENER_CONNECTION_NAME = "redis_listener_connection_name";

  public static String dirwatcherDirectory() {
    return resourceBundle.getString(EndpointMessages.DIRWATCHER_DIRECTORY);
  }
  public static final String DIRWATCHER_DIRECTORY = "dirwatcher_directory";

  public static String kafkaKerberosServiceName() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KERBEROS_SERVICE_NAME);
  }
  public static final String KAFKA_KERBEROS_SERVICE_NAME = "kafka_kerberos_service_name";

  public static String kafkaSessionTimeout() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SESSION_TIMEOUT);
  }
  public static final String KAFKA_SESSION_TIMEOUT = "kafka_session_timeout";

  public static String endpointNameExists() {
    return resourceBundle.getString(EndpointMessages.ENDPOINT_NAME_EXISTS);
  }
  public static final String ENDPOINT_NAME_EXISTS = "endpoint_name_exists";

  public static String jabberPassword() {
    return resourceBundle.getString(EndpointMessages.JABBER_PASSWORD);
  }
  public static final String JABBER_PASSWORD = "jabber_password";

  public static String trackerResubmitDocType() {
    return resourceBundle.getString(EndpointMessages.TRACKER_RESUBMIT_DOC_TYPE);
  }
  public static final String TRACKER_RESUBMIT_DOC_TYPE = "tracker_resubmit_doc_type";

  public static String redisListenerChannel() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_CHANNEL);
  }
  public static final String REDIS_LISTENER_CHANNEL = "redis_listener_channel";

  public static String newEndpointName() {
    return resourceBundle.getString(EndpointMessages.NEW_ENDPOINT_NAME);
  }
  public static final String NEW_ENDPOINT_NAME = "new_endpoint_name";

  public static String kafkaCipherSuites() {
    return resourceBundle.getString(EndpointMessages.KAFKA_CIPHER_SUITES);
  }
  public static final String KAFKA_CIPHER_SUITES = "kafka_cipher_suites";

  /**
   * In a properties file, a line ending in a backslash is joined with the next line, whose leading
   * whitespace is dropped. A newline inside the text must be written as \n in the file.
   */
  public static String emailHostTypeSelectionTitle() {
    return resourceBundle.getString(EndpointMessages.EMAIL_HOST_TYPE_SELECTION_TITLE);
  }
  public static final String EMAIL_HOST_TYPE_SELECTION_TITLE = "email_host_type_selection_title";

  public static String jabberSendPresence() {
    return resourceBundle.getString(EndpointMessages.JABBER_SEND_PRESENCE);
  }
  public static final String JABBER_SEND_PRESENCE = "jabber_send_presence";

  /**
   * Fills {0} with host and {1} with port. When the placeholder has no format type, a Number
   * argument is formatted with the default locale's NumberFormat: an Integer port 21000 in an
   * English locale shows as 21,000. A pattern using {1,number,#}, or a String argument, keeps it
   * as 21000. Other objects are inserted through toString, and null appears as null.
   */
  public static String ftpServerInvalidPort(final Object host, final Object port) {
    // The key is read on every call, so a missing ftp_server_invalid_port entry throws
    // MissingResourceException before any formatting starts.
    final String pattern = resourceBundle.getString(EndpointMessages.FTP_SERVER_INVALID_PORT);
    // The formatter takes the default locale at this moment, while the pattern came from the
    // bundle fixed at class load. After a Locale.setDefault call, numbers may follow the new
    // locale while the words stay in the original language.
    final MessageFormat format = new MessageFormat(pattern);
    // Arguments the pattern does not reference are ignored. If the stored pattern mentions only
    // {0}, the port value never appears in the output.
    return format.format(new Object[] { host, port });
  }
  public static final String FTP_SERVER_INVALID_PORT = "ftp_server_invalid_port";

  public static String rssUrl() {
    return resourceBundle.getString(EndpointMessages.RSS_URL);
  }
  public static final String RSS_URL = "rss_url";

  public static String kafkaConnectionMaxIdle() {
    return resourceBundle.getString(EndpointMessages.KAFKA_CONNECTION_MAX_IDLE);
  }
  public static final String KAFKA_CONNECTION_MAX_IDLE = "kafka_connection_max_idle";

  public static String startEndpoint() {
    return resourceBundle.getString(EndpointMessages.START_ENDPOINT);
  }
  public static final String START_ENDPOINT = "start_endpoint";

  public static String kafkaTopicPosition() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_POSITION);
  }
  public static final String KAFKA_TOPIC_POSITION = "kafka_topic_position";

  public static String runAs() {
    return resourceBundle.getString(EndpointMessages.RUN_AS);
  }
  public static final String RUN_AS = "run_as";

  public static String autoStart() {
    return resourceBundle.getString(EndpointMessages.AUTO_START);
  }
  public static final String AUTO_START = "auto_start";

  /**
   * The key text kafka_kerberos_ticker_renew_window_factor ties this constant to its bundle line;
   * searching for that text finds both.
   */
  public static String kafkaKerberosTickerRenewWindowFactor() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KERBEROS_TICKER_RENEW_WINDOW_FACTOR);
  }
  public static final String KAFKA_KERBEROS_TICKER_RENEW_WINDOW_FACTOR = "kafka_kerberos_ticker_renew_window_factor";

  public static String ftpServerPort() {
    return resourceBundle.getString(EndpointMessages.FTP_SERVER_PORT);
  }
  public static final String FTP_SERVER_PORT = "ftp_server_port";

  public static String kafkaTrustmanagerAlgorithm() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TRUSTMANAGER_ALGORITHM);
  }
  public static final String KAFKA_TRUSTMANAGER_ALGORITHM = "kafka_trustmanager_algorithm";

  public static String ftpClientPassive() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_PASSIVE);
  }
  public static final String FTP_CLIENT_PASSIVE = "ftp_client_passive";

  public static String aliasInvalidUrl(final Object url) {
    final String pattern = resourceBundle.getString(EndpointMessages.ALIAS_INVALID_URL);
    // A single quote in the stored pattern starts a quoted span. A pattern like Can't open {0}
    // would print Cant open {0} without substitution, so apostrophes in this entry must be
    // doubled.
    final MessageFormat format = new MessageFormat(pattern);
    return format.format(new Object[] { url });
  }
  public static final String ALIAS_INVALID_URL = "alias_invalid_url";

  public static String kafkaBatch() {
    return resourceBundle.getString(EndpointMessages.KAFKA_BATCH);
  }
  public static final String KAFKA_BATCH = "kafka_batch";

  public static String aliasPermission() {
    return resourceBundle.getString(EndpointMessages.ALIAS_PERMISSION);
  }
  public static final String ALIAS_PERMISSION = "alias_permission";

  public static String kafkaAutoCommitInterval() {
    return resourceBundle.getString(EndpointMessages.KAFKA_AUTO_COMMIT_INTERVAL);
  }
  public static final String KAFKA_AUTO_COMMIT_INTERVAL = "kafka_auto_commit_interval";

  public static String kafkaMetadataMaxAge() {
    return resourceBundle.getString(EndpointMessages.KAFKA_METADATA_MAX_AGE);
  }
  public static final String KAFKA_METADATA_MAX_AGE = "kafka_metadata_max_age";

  public static String documentType() {
    return resourceBundle.getString(EndpointMessages.DOCUMENT_TYPE);
  }
  public static final String DOCUMENT_TYPE = "document_type";

  public static String kafkaSecurityProtocol() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SECURITY_PROTOCOL);
  }
  public static final String KAFKA_SECURITY_PROTOCOL = "kafka_security_protocol";

  public static String aliasUrl() {
    return resourceBundle.getString(EndpointMessages.ALIAS_URL);
  }
  public static final String ALIAS_URL = "alias_url";

  public static String jmsDurable() {
    return resourceBundle.getString(EndpointMessages.JMS_DURABLE);
  }
  public static final String JMS_DURABLE = "jms_durable";

  public static String mongodbListenerInvalidDatabaseCollection() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_INVALID_DATABASE_COLLECTION);
  }
  public static final String MONGODB_LISTENER_INVALID_DATABASE_COLLECTION = "mongodb_listener_invalid_database_collection";

  public static String kafkaKeystoreType() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEYSTORE_TYPE);
  }
  public static final String KAFKA_KEYSTORE_TYPE = "kafka_keystore_type";

  /**
   * Takes no arguments and never runs MessageFormat, so any {0} stored under this key is returned
   * literally. Text that must name a specific value needs the formatted form used by
   * aliasInvalidUrl.
   */
  public static String schedulerInvalidCronExpression() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_INVALID_CRON_EXPRESSION);
  }
  public static final String SCHEDULER_INVALID_CRON_EXPRESSION = "scheduler_invalid_cron_expression";

  public static String mongodbListenerRefreshConnections() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_REFRESH_CONNECTIONS);
  }
  public static final String MONGODB_LISTENER_REFRESH_CONNECTIONS = "mongodb_listener_refresh_connections";

  public static String jmsConcurrentConsumers() {
    return resourceBundle.getString(EndpointMessages.JMS_CONCURRENT_CONSUMERS);
  }
  public static final String JMS_CONCURRENT_CONSUMERS = "jms_concurrent_consumers";

  public static String kafkaKerberosKinitCmd() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KERBEROS_KINIT_CMD);
  }
  public static final String KAFKA_KERBEROS_KINIT_CMD = "kafka_kerberos_kinit_cmd";

  public static String kafkaProtocol() {
    return resourceBundle.getString(EndpointMessages.KAFKA_PROTOCOL);
  }
  public static final String KAFKA_PROTOCOL = "kafka_protocol";

  public static String schedulerImportCronExpression() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_IMPORT_CRON_EXPRESSION);
  }
  public static final String SCHEDULER_IMPORT_CRON_EXPRESSION = "scheduler_import_cron_expression";

  public static String kafkaReconnectBackoff() {
    return resourceBundle.getString(EndpointMessages.KAFKA_RECONNECT_BACKOFF);
  }
  public static final String KAFKA_RECONNECT_BACKOFF = "kafka_reconnect_backoff";

  public static String mongodbListenerConnectionName() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_CONNECTION_NAME);
  }
  public static final String MONGODB_LISTENER_CONNECTION_NAME = "mongodb_listener_connection_name";

  public static String kafkaIsolationLevel() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ISOLATION_LEVEL);
  }
  public static final String KAFKA_ISOLATION_LEVEL = "kafka_isolation_level";

  public static String kafkaLogContainerConfig() {
    return resourceBundle.getString(EndpointMessages.KAFKA_LOG_CONTAINER_CONFIG);
  }
  public static final String KAFKA_LOG_CONTAINER_CONFIG = "kafka_log_container_config";

  public static String emailSendReplyOnError() {
    return resourceBundle.getString(EndpointMessages.EMAIL_SEND_REPLY_ON_ERROR);
  }
  public static final String EMAIL_SEND_REPLY_ON_ERROR = "email_send_reply_on_error";

  public static String kafkaMaxPollInterval() {
    return resourceBundle.getString(EndpointMessages.KAFKA_MAX_POLL_INTERVAL);
  }
  public static final String KAFKA_MAX_POLL_INTERVAL = "kafka_max_poll_interval";

  public static String mongodbListenerDatabaseName() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_DATABASE_NAME);
  }
  public static final String MONGODB_LISTENER_DATABASE_NAME = "mongodb_listener_database_name";

  public static String jabberPkcs11Library() {
    return resourceBundle.getString(EndpointMessages.JABBER_PKCS11_LIBRARY);
  }
  public static final String JABBER_PKCS11_LIBRARY = "jabber_pkcs11_library";

  /**
   * Error-style and label-style keys are read the same way; the class does not tell them apart, so
   * callers decide how the text is shown.
   */
  public static String redisListenerInvalidDatabaseConnection() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_INVALID_DATABASE_CONNECTION);
  }
  public static final String REDIS_LISTENER_INVALID_DATABASE_CONNECTION = "redis_listener_invalid_database_connection";

  public static String kafkaExcludeInternalTopics() {
    return resourceBundle.getString(EndpointMessages.KAFKA_EXCLUDE_INTERNAL_TOPICS);
  }
  public static final String KAFKA_EXCLUDE_INTERNAL_TOPICS = "kafka_exclude_internal_topics";

  public static String kafkaEnableAutoCommit() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ENABLE_AUTO_COMMIT);
  }
  public static final String KAFKA_ENABLE_AUTO_COMMIT = "kafka_enable_auto_commit";

  public static String kafkaMaxPartitionFetchBytes() {
    return resourceBundle.getString(EndpointMessages.KAFKA_MAX_PARTITION_FETCH_BYTES);
  }
  public static final String KAFKA_MAX_PARTITION_FETCH_BYTES = "kafka_max_partition_fetch_bytes";

  public static String kafkaTopicRelativeToCurrent() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_RELATIVE_TO_CURRENT);
  }
  public static final String KAFKA_TOPIC_RELATIVE_TO_CURRENT = "kafka_topic_relative_to_current";

  public static String kafkaKeyDeserializer() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEY_DESERIALIZER);
  }
  public static final String KAFKA_KEY_DESERIALIZER = "kafka_key_deserializer";

  public static String emailSsl() {
    return resourceBundle.getString(EndpointMessages.EMAIL_SSL);
  }
  public static final String EMAIL_SSL = "email_ssl";

  public static String mongodbListenerFullDocumentLookup() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_FULL_DOCUMENT_LOOKUP);
  }
  public static final String MONGODB_LISTENER_FULL_DOCUMENT_LOOKUP = "mongodb_listener_full_document_lookup";

  public static String kafkaBootstrapServers() {
    return resourceBundle.getString(EndpointMessages.KAFKA_BOOTSTRAP_SERVERS);
  }
  public static final String KAFKA_BOOTSTRAP_SERVERS = "kafka_bootstrap_servers";

  public static String jabberPort() {
    return resourceBundle.getString(EndpointMessages.JABBER_PORT);
  }
  public static final String JABBER_PORT = "jabber_port";

  public static String aliasMethod() {
    return resourceBundle.getString(EndpointMessages.ALIAS_METHOD);
  }
  public static final String ALIAS_METHOD = "alias_method";

  public static String jabberServiceName() {
    return resourceBundle.getString(EndpointMessages.JABBER_SERVICE_NAME);
  }
  public static final String JABBER_SERVICE_NAME = "jabber_service_name";

  /**
   * Uses the locale fixed at class load, not the caller's. No accessor takes a Locale, so text in
   * another language requires a separate ResourceBundle.getBundle call.
   */
  public static String enterEndpointName() {
    return resourceBundle.getString(EndpointMessages.ENTER_ENDPOINT_NAME);
  }
  public static final String ENTER_ENDPOINT_NAME = "enter_endpoint_name";

  public static String kafkaEnableProtocols() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ENABLE_PROTOCOLS);
  }
  public static final String KAFKA_ENABLE_PROTOCOLS = "kafka_enable_protocols";

  public static String emailPassword() {
    return resourceBundle.getString(EndpointMessages.EMAIL_PASSWORD);
  }
  public static final String EMAIL_PASSWORD = "email_password";

  public static String emailPollingInterval() {
    return resourceBundle.getString(EndpointMessages.EMAIL_POLLING_INTERVAL);
  }
  public static final String EMAIL_POLLING_INTERVAL = "email_polling_interval";

  public static String jabberAllowEmptyUsername() {
    return resourceBundle.getString(EndpointMessages.JABBER_ALLOW_EMPTY_USERNAME);
  }
  public static final String JABBER_ALLOW_EMPTY_USERNAME = "jabber_allow_empty_username";

  public static String typeOfEvent() {
    return resourceBundle.getString(EndpointMessages.TYPE_OF_EVENT);
  }
  public static final String TYPE_OF_EVENT = "type_of_event";

  public static String kafkaPollTimeout() {
    return resourceBundle.getString(EndpointMessages.KAFKA_POLL_TIMEOUT);
  }
  public static final String KAFKA_POLL_TIMEOUT = "kafka_poll_timeout";

  public static String kafkaAutoOffsetReset() {
    return resourceBundle.getString(EndpointMessages.KAFKA_AUTO_OFFSET_RESET);
  }
  public static final String KAFKA_AUTO_OFFSET_RESET = "kafka_auto_offset_reset";

  public static String kafkaTopics() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPICS);
  }
  public static final String KAFKA_TOPICS = "kafka_topics";

  /**
   * Returns fixed text with no host inserted. ftpServerInvalidPort, by contrast, formats host and
   * port into its own pattern.
   */
  public static String invalidHost() {
    return resourceBundle.getString(EndpointMessages.INVALID_HOST);
  }
  public static final String INVALID_HOST = "invalid_host";

  public static String redisListenerPatterns() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_PATTERNS);
  }
  public static final String REDIS_LISTENER_PATTERNS = "redis_listener_patterns";

  public static String ftpClientPassword() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_PASSWORD);
  }
  public static final String FTP_CLIENT_PASSWORD = "ftp_client_password";

  public static String mongodbListenerInvalidDatabaseConnection() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_INVALID_DATABASE_CONNECTION);
  }
  public static final String MONGODB_LISTENER_INVALID_DATABASE_CONNECTION = "mongodb_listener_invalid_database_connection";

  public static String jabberUsername() {
    return resourceBundle.getString(EndpointMessages.JABBER_USERNAME);
  }
  public static final String JABBER_USERNAME = "jabber_username";

  public static String kafkaTopicInitialOffset() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_INITIAL_OFFSET);
  }
  public static final String KAFKA_TOPIC_INITIAL_OFFSET = "kafka_topic_initial_offset";

  public static String mongodbListenerPipelines() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_PIPELINES);
  }
  public static final String MONGODB_LISTENER_PIPELINES = "mongodb_listener_pipelines";

  public static String jabberResourceName() {
    return resourceBundle.getString(EndpointMessages.JABBER_RESOURCE_NAME);
  }
  public static final String JABBER_RESOURCE_NAME = "jabber_resource_name";

  public static String kafkaMechanism() {
    return resourceBundle.getString(EndpointMessages.KAFKA_MECHANISM);
  }
  public static final String KAFKA_MECHANISM = "kafka_mechanism";

  public static String kafkaInterceptorClasses() {
    return resourceBundle.getString(EndpointMessages.KAFKA_INTERCEPTOR_CLASSES);
  }
  public static final String KAFKA_INTERCEPTOR_CLASSES = "kafka_interceptor_classes";

  public static String kafkaClientId() {
    return resourceBundle.getString(EndpointMessages.KAFKA_CLIENT_ID);
  }
  public static final String KAFKA_CLIENT_ID = "kafka_client_id";

  public static String kafkaKeymanagerAlgorithm() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEYMANAGER_ALGORITHM);
  }
  public static final String KAFKA_KEYMANAGER_ALGORITHM = "kafka_keymanager_algorithm";

  public static String kafkaFetchMaxBytes() {
    return resourceBundle.getString(EndpointMessages.KAFKA_FETCH_MAX_BYTES);
  }
  public static final String KAFKA_FETCH_MAX_BYTES = "kafka_fetch_max_bytes";

  public static String jabberPacketReplyTimeout() {
    return resourceBundle.getString(EndpointMessages.JABBER_PACKET_REPLY_TIMEOUT);
  }
  public static final String JABBER_PACKET_REPLY_TIMEOUT = "jabber_packet_reply_timeout";

  /**
   * kafkaTopicNameWarning and kafkaTopicNameInvalid read separate keys, so editing one entry
   * leaves the other's text unchanged.
   */
  public static String kafkaTopicNameWarning() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_NAME_WARNING);
  }
  public static final String KAFKA_TOPIC_NAME_WARNING = "kafka_topic_name_warning";

  public static String kafkaRetryBackoff() {
    return resourceBundle.getString(EndpointMessages.KAFKA_RETRY_BACKOFF);
  }
  public static final String KAFKA_RETRY_BACKOFF = "kafka_retry_backoff";

  public static String kafkaCheckCrs() {
    return resourceBundle.getString(EndpointMessages.KAFKA_CHECK_CRS);
  }
  public static final String KAFKA_CHECK_CRS = "kafka_check_crs";

  public static String emailSendOutputAsReply() {
    return resourceBundle.getString(EndpointMessages.EMAIL_SEND_OUTPUT_AS_REPLY);
  }
  public static final String EMAIL_SEND_OUTPUT_AS_REPLY = "email_send_output_as_reply";

  public static String mongodbListenerKeepAlive() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_KEEP_ALIVE);
  }
  public static final String MONGODB_LISTENER_KEEP_ALIVE = "mongodb_listener_keep_alive";

  public static String mongodbListenerRefreshingDatabases() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_REFRESHING_DATABASES);
  }
  public static final String MONGODB_LISTENER_REFRESHING_DATABASES = "mongodb_listener_refreshing_databases";

  public static String kafkaJaasConfig() {
    return resourceBundle.getString(EndpointMessages.KAFKA_JAAS_CONFIG);
  }
  public static final String KAFKA_JAAS_CONFIG = "kafka_jaas_config";

  public static String kafkaTopicNameInvalid() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_NAME_INVALID);
  }
  public static final String KAFKA_TOPIC_NAME_INVALID = "kafka_topic_name_invalid";

  public static String jmsWarningConcurrentConsumers() {
    return resourceBundle.getString(EndpointMessages.JMS_WARNING_CONCURRENT_CONSUMERS);
  }
  public static final String JMS_WARNING_CONCURRENT_CONSUMERS = "jms_warning_concurrent_consumers";

  public static String kafkaNumberSamples() {
    return resourceBundle.getString(EndpointMessages.KAFKA_NUMBER_SAMPLES);
  }
  public static final String KAFKA_NUMBER_SAMPLES = "kafka_number_samples";

  public static String jabberUseObjectConvertOnServiceResponse() {
    return resourceBundle.getString(EndpointMessages.JABBER_USE_OBJECT_CONVERT_ON_SERVICE_RESPONSE);
  }
  public static final String JABBER_USE_OBJECT_CONVERT_ON_SERVICE_RESPONSE = "jabber_use_object_convert_on_service_response";

  public static String kafkaKeystorePassword() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEYSTORE_PASSWORD);
  }
  public static final String KAFKA_KEYSTORE_PASSWORD = "kafka_keystore_password";

  public static String invalidEndpointName() {
    return resourceBundle.getString(EndpointMessages.INVALID_ENDPOINT_NAME);
  }
  public static final String INVALID_ENDPOINT_NAME = "invalid_endpoint_name";

  public static String kafkaRequestTimeout() {
    return resourceBundle.getString(EndpointMessages.KAFKA_REQUEST_TIMEOUT);
  }
  public static final String KAFKA_REQUEST_TIMEOUT = "kafka_request_timeout";

  public static String kafkaGroupId() {
    return resourceBundle.getString(EndpointMessages.KAFKA_GROUP_ID);
  }
  public static final String KAFKA_GROUP_ID = "kafka_group_id";

  public static String emailDeleteOnReceive() {
    return resourceBundle.getString(EndpointMessages.EMAIL_DELETE_ON_RECEIVE);
  }
  public static final String EMAIL_DELETE_ON_RECEIVE = "email_delete_on_receive";

  public static String kafkaTruststoreLocation() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TRUSTSTORE_LOCATION);
  }
  public static final String KAFKA_TRUSTSTORE_LOCATION = "kafka_truststore_location";

  public static String emailPort() {
    return resourceBundle.getString(EndpointMessages.EMAIL_PORT);
  }
  public static final String EMAIL_PORT = "email_port";

  public static String logToTracker() {
    return resourceBundle.getString(EndpointMessages.LOG_TO_TRACKER);
  }
  public static final String LOG_TO_TRACKER = "log_to_tracker";

  public static String redisListenerChannelOnly() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_CHANNEL_ONLY);
  }
  public static final String REDIS_LISTENER_CHANNEL_ONLY = "redis_listener_channel_only";

  public static String schedulerSimpleRepeating() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_SIMPLE_REPEATING);
  }
  public static final String SCHEDULER_SIMPLE_REPEATING = "scheduler_simple_repeating";

  public static String ftpClientPort() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_PORT);
  }
  public static final String FTP_CLIENT_PORT = "ftp_client_port";

  public static String jabberHost() {
    return resourceBundle.getString(EndpointMessages.JABBER_HOST);
  }
  public static final String JABBER_HOST = "jabber_host";

  public static String mongodbListenerInvalidDatabase() {
    return resourceBundle.getString(EndpointMessages.MONGODB_LISTENER_INVALID_DATABASE);
  }
  public static final String MONGODB_LISTENER_INVALID_DATABASE = "mongodb_listener_invalid_database";

  public static String jabberAllowReconnection() {
    return resourceBundle.getString(EndpointMessages.JABBER_ALLOW_RECONNECTION);
  }
  public static final String JABBER_ALLOW_RECONNECTION = "jabber_allow_reconnection";

  public static String kafkaAckMode() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ACK_MODE);
  }
  public static final String KAFKA_ACK_MODE = "kafka_ack_mode";

  public static String kafkaSampleWindows() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SAMPLE_WINDOWS);
  }
  public static final String KAFKA_SAMPLE_WINDOWS = "kafka_sample_windows";

  /**
   * startEndpoint and stopEndpoint read separate keys, so each locale's bundle can word them
   * independently.
   */
  public static String stopEndpoint() {
    return resourceBundle.getString(EndpointMessages.STOP_ENDPOINT);
  }
  public static final String STOP_ENDPOINT = "stop_endpoint";

  public static String dirwatcherRecursive() {
    return resourceBundle.getString(EndpointMessages.DIRWATCHER_RECURSIVE);
  }
  public static final String DIRWATCHER_RECURSIVE = "dirwatcher_recursive";

  public static String kafkaReceiveBufferBytes() {
    return resourceBundle.getString(EndpointMessages.KAFKA_RECEIVE_BUFFER_BYTES);
  }
  public static final String KAFKA_RECEIVE_BUFFER_BYTES = "kafka_receive_buffer_bytes";

  public static String jabberSecurityMode() {
    return resourceBundle.getString(EndpointMessages.JABBER_SECURITY_MODE);
  }
  public static final String JABBER_SECURITY_MODE = "jabber_security_mode";

  public static String jabberKeystorePath() {
    return resourceBundle.getString(EndpointMessages.JABBER_KEYSTORE_PATH);
  }
  public static final String JABBER_KEYSTORE_PATH = "jabber_keystore_path";

  public static String kafkaKeystoreLocation() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KEYSTORE_LOCATION);
  }
  public static final String KAFKA_KEYSTORE_LOCATION = "kafka_keystore_location";

  public static String kafkaPartitionAssignmentStrategy() {
    return resourceBundle.getString(EndpointMessages.KAFKA_PARTITION_ASSIGNMENT_STRATEGY);
  }
  public static final String KAFKA_PARTITION_ASSIGNMENT_STRATEGY = "kafka_partition_assignment_strategy";

  public static String kafkaMonitorInterval() {
    return resourceBundle.getString(EndpointMessages.KAFKA_MONITOR_INTERVAL);
  }
  public static final String KAFKA_MONITOR_INTERVAL = "kafka_monitor_interval";

  public static String jabberEnableCompression() {
    return resourceBundle.getString(EndpointMessages.JABBER_ENABLE_COMPRESSION);
  }
  public static final String JABBER_ENABLE_COMPRESSION = "jabber_enable_compression";

  public static String jmsAcknowledgementMode() {
    return resourceBundle.getString(EndpointMessages.JMS_ACKNOWLEDGEMENT_MODE);
  }
  public static final String JMS_ACKNOWLEDGEMENT_MODE = "jms_acknowledgement_mode";

  public static String kafkaKerberosMinTimeBeforeLogin() {
    return resourceBundle.getString(EndpointMessages.KAFKA_KERBEROS_MIN_TIME_BEFORE_LOGIN);
  }
  public static final String KAFKA_KERBEROS_MIN_TIME_BEFORE_LOGIN = "kafka_kerberos_min_time_before_login";

  public static String emailUsername() {
    return resourceBundle.getString(EndpointMessages.EMAIL_USERNAME);
  }
  public static final String EMAIL_USERNAME = "email_username";

  public static String kafkaShutdownTimeout() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SHUTDOWN_TIMEOUT);
  }
  public static final String KAFKA_SHUTDOWN_TIMEOUT = "kafka_shutdown_timeout";

  public static String kafkaHeartbeatInterval() {
    return resourceBundle.getString(EndpointMessages.KAFKA_HEARTBEAT_INTERVAL);
  }
  public static final String KAFKA_HEARTBEAT_INTERVAL = "kafka_heartbeat_interval";

  public static String redisListenerChannelRequired() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_CHANNEL_REQUIRED);
  }
  public static final String REDIS_LISTENER_CHANNEL_REQUIRED = "redis_listener_channel_required";

  public static String trackerResubmitState() {
    return resourceBundle.getString(EndpointMessages.TRACKER_RESUBMIT_STATE);
  }
  public static final String TRACKER_RESUBMIT_STATE = "tracker_resubmit_state";

  public static String kafkaAckTime() {
    return resourceBundle.getString(EndpointMessages.KAFKA_ACK_TIME);
  }
  public static final String KAFKA_ACK_TIME = "kafka_ack_time";

  public static String jabberPingInterval() {
    return resourceBundle.getString(EndpointMessages.JABBER_PING_INTERVAL);
  }
  public static final String JABBER_PING_INTERVAL = "jabber_ping_interval";

  public static String ftpClientHost() {
    return resourceBundle.getString(EndpointMessages.FTP_CLIENT_HOST);
  }
  public static final String FTP_CLIENT_HOST = "ftp_client_host";

  public static String rssOnlyNewEntries() {
    return resourceBundle.getString(EndpointMessages.RSS_ONLY_NEW_ENTRIES);
  }
  public static final String RSS_ONLY_NEW_ENTRIES = "rss_only_new_entries";

  public static String redisListenerPatternsOnly() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_PATTERNS_ONLY);
  }
  public static final String REDIS_LISTENER_PATTERNS_ONLY = "redis_listener_patterns_only";

  /**
   * Even this one-word key is matched exactly, so an entry written with different capitalization
   * would not be found and the call would throw MissingResourceException.
   */
  public static String service() {
    return resourceBundle.getString(EndpointMessages.SERVICE);
  }
  public static final String SERVICE = "service";

  public static String kafkaSecureRandomImplementation() {
    return resourceBundle.getString(EndpointMessages.KAFKA_SECURE_RANDOM_IMPLEMENTATION);
  }
  public static final String KAFKA_SECURE_RANDOM_IMPLEMENTATION = "kafka_secure_random_implementation";

  public static String kafkaTopicName() {
    return resourceBundle.getString(EndpointMessages.KAFKA_TOPIC_NAME);
  }
  public static final String KAFKA_TOPIC_NAME = "kafka_topic_name";

  public static String redisListenerRefreshConnections() {
    return resourceBundle.getString(EndpointMessages.REDIS_LISTENER_REFRESH_CONNECTIONS);
  }
  public static final String REDIS_LISTENER_REFRESH_CONNECTIONS = "redis_listener_refresh_connections";

  public static String jabberKeystoreType() {
    return resourceBundle.getString(EndpointMessages.JABBER_KEYSTORE_TYPE);
  }
  public static final String JABBER_KEYSTORE_TYPE = "jabber_keystore_type";

  public static String schedulerCron() {
    return resourceBundle.getString(EndpointMessages.SCHEDULER_CRON);
  }
  public static final String SCHEDULER_CRON = "scheduler_cron";

  public static String emailFrom() {
    return resourceBundle.getString(EndpointMessages.EMAIL_FROM);
  }
  public static final String EMAIL_FROM = "email_from";

  public static String kafkaProvider() {
    return resourceBundle.getString(EndpointMessages.KAFKA_PROVIDER);
  }
  public static final String KAFKA_PROVIDER = "kafka_provider";

  /**
   * Like every no-argument accessor, this makes its own single getString call with its own
   * constant; there is no shared helper, so changing lookup behaviour means editing each method or
   * routing them through getMessage.
   */
  public static String emailHost() {
    return resourceBundle.getString(EndpointMessages.EMAIL_HOST);
  }
  public static final String EMAIL_HOST = "email_host";
}
