/*
 * Builds and runs an Eclipse form page for editing a Kafka listener endpoint. The top area holds
 * bootstrap servers, topics, group id and the two deserializers; below it are collapsed sections
 * for commit strategy, data, metrics, networking, resiliency, SASL, SSL and advanced settings. The
 * editor's init runs first: it captures the endpoint's ssl, sasl and metrics values with builders,
 * and builds a default endpoint whose values the reset menus restore. createAdvancedFormContent
 * then creates every widget and ends with initializeControls, which loads the endpoint into the
 * widgets and only afterwards attaches listeners that call endpointChanged. getModifiedEndpoint
 * reads all widgets back into the builders, and validate flags empty topics, bootstrap servers and
 * deserializers.
 */
package io.toro.coder.endpoint.ui.editor.kafka;

import static org.apache.commons.lang3.StringUtils.defaultString;

import io.toro.coder.endpoint.ui.editor.AbstractIntegrateEndpointFormPage;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditor;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.builder.CompositeBuilder;
import io.toro.coder.ui.control.builder.SectionBuilder;
import io.toro.coder.ui.control.builder.TableColumnViewerBuilder;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.Endpoint.Status;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.AckMode;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.AutoOffsetReset;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Builder;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.IsolationLevel;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Metrics;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Metrics.RecordingLevel;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Sasl;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.SecurityProtocol;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Ssl;
import io.toro.integrate.core.endpoint.KafkaListenerEndpoint.Topic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.jface.databinding.viewers.ObservableSetContentProvider;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Binds the shared endpoint-page base to KafkaListenerEndpoint and its Builder. The inherited
 * endpoint, endpointBuilder, formToolkit, message manager, error list and reset-menu helpers are
 * used throughout the page.
 */
public class KafkaListenerEndpointFormPage
		extends AbstractIntegrateEndpointFormPage<KafkaListenerEndpoint, Builder> {
	
	/**
	 * Tooltip texts for the top-level fields and the Advanced Configuration section. Each one is
	 * set on its field's label, either directly or through the FormUtil field helpers and
	 * createTableViewerWithSingleColumn.
	 */
	private static final String BOOTSTRAP_SERVERS_TOOLTIP          = "A list of host/port pairs to use for establishing the initial connection to the Kafka cluster.";
	private static final String KEY_DESERIALIZER_TOOLTIP           = "The default Deserializer class for record key that implements org.apache.kafka.common.serialization.Deserializer";
	private static final String GROUP_ID_TOOLTIP                   = "A unique string that identifies the consumer group this consumer belongs to.";
	private static final String TOPICS_TOOLTIP                     = "Topics with partitions and initial offsets.";
	private static final String VALUE_DESERIALIZER_TOOLTIP         = "The default Deserializer class for record value that implements org.apache.kafka.common.serialization.Deserializer.";
	private static final String CLIENT_ID_TOOLTIP                  = "An id string to pass to the server when making requests.";
	private static final String BATCH_TOOLTIP                      = "Set to true to receive records in batch.";
	private static final String CHECK_CRCS_TOOLTIP                  = "Automatically check the CRC32 of the records consumed.";
	private static final String CONCURRENCY_TOOLTIP                = "The maximum number of concurrent KafkaMessageListenerContainers running.";
	private static final String EXCLUDE_INTERNAL_TOPICS_TOOLTIP    = "Whether records from internal topics (such as offsets) should be exposed to the consumer.";
	private static final String INTERCEPTOR_CLASSES_TOOLTIP        = "A list of classes to use as interceptors. Implementing the org.apache.kafka.clients.consumer.ConsumerInterceptor interface allows you to intercept (and possibly mutate) records received by the consumer.";
	private static final String ISOLATION_LEVEL_TOOLTIP            = "Controls how to read messages written transactionally";
	private static final String LOG_CONTAINER_CONFIG_TOOLTIP       = " Set to true to instruct each container to log this configuration.";
	private static final String METADATA_MAX_AGE_TOOLTIP           = "The period of time in milliseconds after which we force a refresh of metadata even if we haven't seen any partition leadership changes to proactively discover any new brokers or partitions.";
	private static final String PARTITION_ASSIGNMENT_STRATEGY_TOOLTIP = "The class name of the partition assignment strategy that the client will use to distribute partition ownership amongst consumer instances when group management is used.";
	private static final String SECURITY_PROTOCOL_TOOLTIP          = "Protocol used to communicate with brokers.";
	private static final String SYNC_COMMITS_TOOLTIP               = "Whether or not to call  consumer commit sync or commit async when the container is responsible for commits.";
	
	
	/**
	 * Tooltips for the Commit Strategy and Data sections, which hold the acknowledgement,
	 * auto-commit, fetch-size and socket-buffer settings.
	 */
	private static final String ACK_COUNT_TOOLTIP                  = "The number of outstanding record count after which offsets should be committed when acknowledgement mode COUNT or COUNT_TIME is being used.";
	private static final String ACK_MODE_TOOLTIP                   = "The acknowledgement mode to use when auto ack is false or if enable auto ccommit is false";
	private static final String ACK_ON_ERROR_TOOLTIP               = "Whether or not the container should commit offsets (ack messages) where the listener throws exceptions.";
	private static final String ACK_TIME_TOOLTIP                   = "The time (ms) after which outstanding offsets should be committed when acknowledgement mode TIME or COUNT_TIME is being used. Should be larger than 0.";
	private static final String AUTO_COMMIT_INTERVAL_TOOLTIP       = "The frequency in milliseconds that the consumer offsets are auto-committed to Kafka if enable auto commit is set to true.";
	private static final String ENABLE_AUTO_COMMIT_TOOLTIP         = "If true the consumer's offset will be periodically committed in the background.";
	private static final String FETCH_MAX_BYTES_TOOLTIP            = "The maximum amount of data the server should return for a fetch request.";
	private static final String FETCH_MIN_BYTES_TOOLTIP            = "The minimum amount of data the server should return for a fetch request.";
	private static final String MAX_PARTITION_FETCH_BYTES_TOOLTIP  = "The maximum amount of data per-partition the server will return. ";
	private static final String RECEIVE_BUFFER_BYTES_TOOLTIP       = " The size of the TCP receive buffer (SO_RCVBUF) to use when reading data. If the value is -1, the OS default will be used.";
	private static final String SEND_BUFFER_BYTES_TOOLTIP          = "The size of the TCP send buffer (SO_SNDBUF) to use when sending data.";
	
	
	/**
	 * Tooltips for the Metrics section, whose values end up in the nested Metrics object rather
	 * than directly on the endpoint.
	 */
	private static final String NUMBER_SAMPLES_TOOLTIP             = "The number of samples maintained to compute metrics.";
	private static final String RECORDING_LEVEL_TOOLTIP            = "The highest recording level for metrics.";
	private static final String REPORTERS_TOOLTIP                    = "A list of classes to use as metrics reporters."
																   + "Implementing the org.apache.kafka.common.metrics.MetricsReporter interface allows plugging in classes "
																   + "that will be notified of new metric creation. The JmxReporter is always included to register JMX statistics.";
	private static final String SAMPLE_WINDOW_TOOLTIP            = "The window of time a metrics sample is computed over.";
	
	
	/**
	 * Tooltips for the Networking section's timing and polling spinners. The label beside each
	 * spinner names its unit, which is milliseconds except for the monitor interval in seconds.
	 */
	private static final String CONNECTION_MAX_IDLE_TOOLTIP        = "Close idle connections after the number of milliseconds specified by this config.";
	private static final String FETCH_MAX_WAIT_TOOLTIP             = "The maximum amount of time the server will block before answering the fetch request if there isn't sufficient data to immediately satisfy the requirement given fetch min bytes.";
	private static final String HEARTBEAT_INTERVAL_TOOLTIP         = "The expected time between heartbeats to the consumer coordinator when using Kafka's group management facilities.";
	private static final String MAX_POLL_INTERVAL_TOOLTIP          = "The maximum delay between invocations of poll when using consumer group management.";
	private static final String MAX_POLL_RECORDS_TOOLTIP           = "The maximum number of records returned in a single call to poll";
	private static final String MONITOR_INTERVAL_TOOLTIP           = "The interval between checks for a non-responsive consumer in seconds.";
	private static final String POLL_TIMEOUT_TOOLTIP               = "The max time to block in the consumer waiting for records.";
	private static final String REQUEST_TIMEOUT_TOOLTIP            = "The configuration controls the maximum amount of time the client will wait for the response of a request.";
	private static final String SESSION_TIMEOUT_TOOLTIP            = "The timeout used to detect consumer failures when using Kafka's group management facility.";
	private static final String SHUTDOWN_TIMEOUT_TOOLTIP           = "The timeout for shutting down the container.";
	
	
	/**
	 * Tooltips for the Resiliency section: the offset-reset choice and the three backoff spinners.
	 */
	private static final String AUTO_OFFSET_RESET_TOOLTIP          = "What to do when there is no initial offset in Kafka or if the current offset does not exist any more on the server";
	private static final String RECONNECT_BACKOFF_TOOLTIP          = "The amount of time to wait before attempting to reconnect to a given host.";
	private static final String RECONNECT_BACKOFF_MAX_TOOLTIP      = "The maximum amount of time in milliseconds to wait when reconnecting to a broker that has repeatedly failed to connect.";
	private static final String RETRY_BACKOFF_TOOLTIP              = "The amount of time to wait before attempting to retry a failed request to a given topic partition. ";
	
	
	/**
	 * Tooltips for the SASL section, whose values are collected by getModifiedSasl.
	 */
	private static final String JAAS_CONFIG_TOOLTIP                = "JAAS login context parameters for SASL connections in the format used by JAAS configuration files.";
	private static final String KERBEROS_KINIT_CMD_TOOLTIP         = "The Kerberos principal name that Kafka runs as. This can be defined either in Kafka's JAAS config or in Kafka's config.";
	private static final String KERBEROS_MIN_TIME_BEFORE_RELOGIN_TOOLTIP = "Login thread sleep time between refresh attempts.";
	private static final String KERBEROS_SERVICE_NAME_TOOLTIP      = "The Kerberos principal name that Kafka runs as. This can be defined either in Kafka's JAAS config or in Kafka's config.";
	private static final String KERBEROS_TICKET_RENEW_JITTER_TOOLTIP = "Percentage of random jitter added to the renewal time.";
	private static final String KERBEROS_TICKET_RENEW_WINDOW_FACTOR_TOOLTIP = "Login thread will sleep until the specified window factor of time from last refresh to ticket's expiry has been reached, at which time it will try to renew the ticket.";
	private static final String MECHANISM_TOOLTIP                  = "SASL mechanism used for client connections. This may be any mechanism for which a security provider is available. GSSAPI is the default mechanism.";
	
	
	/**
	 * Tooltips for the SSL section, whose values are collected by getModifiedSsl.
	 */
	private static final String CIPHER_SUITES_TOOLTIP              = "The list of cipher suites.";
	private static final String ENABLED_PROTOCOLS_TOOLTIP           = "The list of protocols enabled for SSL connections.";
	private static final String ENDPOINT_IDENTIFICATION_ALGORITHM_TOOLTIP = "The list of cipher suites. "
																 + "This is a named combination of authentication, encryption, MAC and key exchange algorithm used to "
																 + "negotiate the security settings for a network connection using TLS or SSL network protocol.";
	private static final String KEYMANAGER_ALGORITHM_TOOLTIP       = "The algorithm used by key manager factory for SSL connections. Default value is the key manager factory algorithm configured for the Java Virtual Machine.";
	private static final String KEY_PASSWORD_TOOLTIP               = "The password of the private key in the key store file. This is optional for client.";
	private static final String KEYSTORE_LOCATION_TOOLTIP          = "The location of the key store file. This is optional for client and can be used for two-way authentication for client";
	private static final String KEYSTORE_PASSWORD_TOOLTIP          = "The store password for the key store file. This is optional for client and only needed if Keystore Location is configured";
	private static final String KEYSTORE_TYPE_TOOLTIP              = "The file format of the key store file. This is optional for client.";
	private static final String PROTOCOL_TOOLTIP                   = "The SSL protocol used to generate the SSLContext. Default setting is TLS, which is fine for most cases. "
																 + "Allowed values in recent JVMs are TLS, TLSv1.1 and TLSv1.1. SSL, SSLv2 and SSLv3 may be supported in older JVMs, "
																 + "but their usage is discouraged due to known security vulnerabilities.";
	private static final String PROVIDER_TOOLTIP                   = "The name of the security provider used for SSL connections. Default value is the default security provider of the JVM.";
	private static final String SECURE_RANDOM_IMPLEMENTATION_TOOLTIP = "The SecureRandom PRNG implementation to use for SSL cryptography operations.";
	private static final String TRUSTMANAGER_ALGORITHM_TOOLTIP     = "The algorithm used by trust manager factory for SSL connections. Default value is the trust manager factory algorithm configured for the Java Virtual Machine.";
	private static final String TRUSTSTORE_LOCATION_TOOLTIP        = "The location of the trust store file.";
	private static final String TRUSTSTORE_PASSWORD_TOOLTIP        = "The password for the trust store file.";
	private static final String TRUSTSTORE_TYPE_TOOLTIP            = "The file format of the trust store file.";
	
	/**
	 * Deserializer combos. Their visible text, not their structured selection, is what validate
	 * checks and what getModifiedEndpoint stores.
	 */
	private ComboViewer keyDeserializerCombo;
	private ComboViewer valueDeserializerCombo;
	/**
	 * Table viewers kept as fields so that validate can anchor its error markers on their tables;
	 * the other single-column tables are not stored.
	 */
	private TableViewer bootstrapServersViewer;
	private TableViewer topicsViewer;
	
	/**
	 * Group id field. validateText checks it, and getModifiedEndpoint stores its text unchanged.
	 */
	private Text groupIdText;
	
	/**
	 * Fixed choices offered by both deserializer combos. If the endpoint holds a value missing
	 * from this list, initializeControls adds that value to the combo so it can still be selected.
	 */
	private final List<String> deserializers = Arrays.asList(
			"byte", "byte_buffer", "double", "integer", "long", "string", "json", "xml");
	
	/**
	 * Observable sets that back the topic and bootstrap-server tables through
	 * ObservableSetContentProvider. Adding or removing an element refreshes the table and, once
	 * initializeControls has attached its listener, fires endpointChanged. getModifiedEndpoint
	 * copies them into plain HashSets.
	 */
	private WritableSet<Topic> topics;
	private WritableSet<String> bootstrapServers;
	/**
	 * Check buttons, combos, spinners and the client id field of the Advanced and Networking
	 * sections. Each is filled and given a listener in initializeControls and read back in
	 * getModifiedEndpoint.
	 */
	private Button batchBtn;
	private Button checkCrcsBtn;
	private Button excludeInternalTopicsBtn;
	private Button logContainerConfigBtn;
	private Button syncCommitsBtn;
	private ComboViewer isolationLevelCombo;
	private ComboViewer securityProtocolCombo;
	private Spinner concurrencySpn;
	private Spinner metadataMaxAgeSpn;
	private Text clientIdText;
	/**
	 * Observable sets for the Advanced tables. They follow the same life cycle as topics and are
	 * copied into HashSets on save.
	 */
	private WritableSet<String> interceptorClasses;
	private WritableSet<String> partitionAssignmentStrategy;
	
	/**
	 * Commit Strategy controls. setAutoCommitControlsEnabled switches the acknowledgement controls
	 * and the interval spinner according to the auto-commit checkbox and the endpoint status.
	 */
	private ComboViewer ackModeCombo;
	private Button ackOnErrorBtn;
	private Button enableAutoCommitBtn;
	private Spinner ackCountSpn;
	private Spinner ackTimeSpn;
	private Spinner autoCommitIntervalSpn;
	private Spinner fetchMaxBytesSpn;
	private Spinner fetchMaxWaitSpn;
	private Spinner fetchMinBytesSpn;
	private Spinner maxPartitionFetchBytesSpn;
	private Spinner receiveBufferBytesSpn;
	private Spinner sendBufferBytesSpn;
	
	/**
	 * Metrics values captured in init, plus a builder seeded from them. getModifiedMetrics reuses
	 * this one builder, so it sets only the form's four values on top of what was loaded.
	 */
	private Metrics metrics;
	private Metrics.Builder metricsBuilder;
	private ComboViewer recordingLevelCombo;
	private Spinner numberSamplesSpn;
	private Spinner sampleWindowSpn;
	private WritableSet<String> reporters;
	/**
	 * Networking spinners; each accepts values from 1 up to Integer.MAX_VALUE.
	 */
	private Spinner connectionsMaxIdleSpn;
	private Spinner heartbeatIntervalSpn;
	private Spinner maxPollIntervalSpn;
	private Spinner maxPollRecordsSpn;
	private Spinner monitorIntervalSpn;
	private Spinner pollTimeoutSpn;
	private Spinner requestTimeoutSpn;
	private Spinner sessionTimeoutSpn;
	private Spinner shutdownTimeoutSpn;
	
	/**
	 * Resiliency controls; the three backoff spinners accept values from 0 up to
	 * Integer.MAX_VALUE.
	 */
	private ComboViewer autoOffsetResetCombo;
	private Spinner reconnectBackoffSpn;
	private Spinner reconnectBackoffMaxSpn;
	private Spinner retryBackoffSpn;
	
	/**
	 * SASL values captured in init, plus a builder seeded from them. getModifiedSasl sets the
	 * seven form fields on this builder.
	 */
	private Sasl sasl;
	private Sasl.Builder saslBuilder;
	/**
	 * Kerberos spinners. The jitter and window-factor spinners hold hundredths: initializeControls
	 * multiplies by 100 on load and getModifiedSasl divides by 100d on save.
	 */
	private Spinner kerberosMinTimeBeforeReloginSpn;
	private Spinner kerberosTicketRenewJitterSpn;
	private Spinner kerberosTicketRenewWindowFactorSpn;
	private Text kerberosKinitCmdText;
	private Text jaasConfigText;
	private Text kerberosServiceNameText;
	private Text mechanismText;
	
	/**
	 * SSL values captured in init, plus a builder seeded from them, which getModifiedSsl fills
	 * from the SSL fields.
	 */
	private Ssl ssl;
	private Ssl.Builder sslBuilder;
	/**
	 * SSL text fields. The ones with reset menus are saved exactly as typed, while the rest turn
	 * empty text into null on save.
	 */
	private Text endpointIdentificationAlgorithmText;
	private Text keymanagerAlgorithmText;
	private Text keyPasswordText;
	private Text keystoreLocationText;
	private Text keystorePasswordText;
	private Text keystoreTypeText;
	private Text secureRandomImplementationText;
	private Text trustmanagerAlgorithmText;
	private Text truststoreLocationText;
	private Text truststorePasswordText;
	private Text truststoreTypeText;
	private Text protocolText;
	private Text providerText;
	
	/**
	 * Observable sets for the SSL tables. initializeControls fills them from ssl, and
	 * getModifiedSsl copies them into HashSets.
	 */
	private WritableSet<String> enabledProtocols;
	private WritableSet<String> cipherSuites;
	
	/**
	 * Endpoint built in init from the current endpoint's name, service, track, group id and
	 * deserializers, with empty topic and server sets. Every other field keeps the builder's
	 * default, and those defaults are what the reset menus on labels and tables restore.
	 */
	private KafkaListenerEndpoint defaultKafkaListenerEndpoint;
	

	/**
	 * Passes the owning editor and the page key kafkaListener to the base page.
	 */
	public KafkaListenerEndpointFormPage(IntegrateEndpointEditor endpointEditor) {
		super(endpointEditor, "kafkaListener");
	}

	/**
	 * Lays out the top fields in the section body as a two-column grid, then adds each expandable
	 * section to the form body. initializeControls must come last: it needs every widget and
	 * observable set created above, and it attaches listeners only after filling values, so the
	 * initial load is not reported as a change.
	 */
	@Override
	protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
		section.setText("Kafka Listener Endpoint Configuration");
		
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);
		
		bootstrapServers = new WritableSet<>();
		// Bootstrap servers have no default set, so this table gets no reset menu. localhost:8081
		// is only the starting text of a newly added row.
		bootstrapServersViewer = createTableViewerWithSingleColumn(
				parent, bootstrapServers, "Bootstrap Servers", "Bootstrap Server", 
				BOOTSTRAP_SERVERS_TOOLTIP, "localhost:8081");
		
		createTopicsViewer(parent);
		
		groupIdText = FormUtil.createTextField(
				formToolkit, parent, "Group Id:", GROUP_ID_TOOLTIP, SWT.NONE, 1);
		
		keyDeserializerCombo = FormUtil.createComboField(
				formToolkit, parent, "Key Deserializer:", KEY_DESERIALIZER_TOOLTIP, 
				SWT.BORDER, 1);
		// ArrayContentProvider turns the deserializer list into combo items, showing each string
		// as is.
		keyDeserializerCombo.setContentProvider(ArrayContentProvider.getInstance());
		keyDeserializerCombo.setInput(deserializers);
		
		valueDeserializerCombo = FormUtil.createComboField(
				formToolkit, parent, "Value Deserializer:", VALUE_DESERIALIZER_TOOLTIP, 
				SWT.BORDER, 1);
		valueDeserializerCombo.setContentProvider(ArrayContentProvider.getInstance());
		valueDeserializerCombo.setInput(deserializers);
		
		// The sections go into the managed form's body rather than into parent, so they are laid
		// out after the main section.
		Composite formBody = managedForm.getForm().getBody();
		
		createCommitStrategySection(formBody);
		
		createDataSection(formBody);
		
		createMetricsSection(formBody);
		
		createNetworkingSection(formBody);
		
		createResiliencyConfiguration(formBody);

		createSASLSection(formBody);
		
		createSSLSection(formBody);
		
		createAdvancedSection(formBody);
		
		initializeControls();
	}

	/**
	 * Gives the base page a builder seeded from the endpoint. getModifiedEndpoint sets the form's
	 * fields on this builder.
	 */
	@Override
	protected Builder makeEndpointBuilder(KafkaListenerEndpoint endpoint) {
		return endpoint.toBuilder();
	}
	
	/**
	 * Runs the base checks, then four emptiness checks. Each check either adds or removes a keyed
	 * error message on its control, together with the matching entry in the page's error list.
	 * Both branches run on every call, so a fixed field loses its error on the next validation;
	 * the key and message text in each pair must stay identical for the removal to find them.
	 */
	@Override
	protected void validate() {
		super.validate();
		
		
		String topicsErrorMessage = "Topics must not be empty.";
		if (topics.isEmpty()) {
			getMessageManager().addMessage("topics", topicsErrorMessage, null, IMessageProvider.ERROR, topicsViewer.getTable()); 
			addError(topicsErrorMessage);
		} else {
			getMessageManager().removeMessage("topics", topicsViewer.getTable());
			removeError(topicsErrorMessage);
		} 
		
		
		String keyDeserializerErrorMessage = "Key Deserializer must be provided.";
		// Reads the combo's visible text, which is the same value getModifiedEndpoint saves.
		if (keyDeserializerCombo.getCombo().getText().isEmpty()) {
			getMessageManager().addMessage("keyDeserializer", keyDeserializerErrorMessage, null, IMessageProvider.ERROR, keyDeserializerCombo.getCombo()); 
			addError(keyDeserializerErrorMessage);
		} else {
			getMessageManager().removeMessage("keyDeserializer", keyDeserializerCombo.getCombo());
			removeError(keyDeserializerErrorMessage);
		} 
		
		
		String valueDeserializerErrorMessage = "Value Deserializer must be provided.";
		if (valueDeserializerCombo.getCombo().getText().isEmpty()) {
			getMessageManager().addMessage("valueDeserializer", valueDeserializerErrorMessage, null, IMessageProvider.ERROR, valueDeserializerCombo.getCombo()); 
			addError(valueDeserializerErrorMessage);
		} else {
			getMessageManager().removeMessage("valueDeserializer", valueDeserializerCombo.getCombo());
			removeError(valueDeserializerErrorMessage);
		} 
		
		
		String bootstrapServersErrorMessage = "Bootstrap Servers must not be empty.";
		if (bootstrapServers.isEmpty()) {
			getMessageManager().addMessage("bootstrapServers", bootstrapServersErrorMessage, null, IMessageProvider.ERROR, bootstrapServersViewer.getTable()); 
			addError(bootstrapServersErrorMessage);
		} else {
			getMessageManager().removeMessage("bootstrapServers", bootstrapServersViewer.getTable());
			removeError(bootstrapServersErrorMessage);
		} 
		
		
		// The group id uses the inherited text-field check.
		validateText(groupIdText); 
	}

	/**
	 * After the base enables or disables the page controls, reapplies the auto-commit rules. It
	 * uses the endpoint's saved enableAutoCommit flag, not the current checkbox, so the interval
	 * and acknowledgement controls end in the state those rules give.
	 */
	@Override
	protected void setPageControlsEnable(boolean enabled) {
		super.setPageControlsEnable(enabled);
		setAutoCommitControlsEnabled(endpoint.enableAutoCommit());
	}

	/**
	 * Prepares the data the page needs before any widget exists. super.init must run first because
	 * every statement after it reads endpoint.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		
		// Only name, service, track, the deserializers, the group id and the two empty sets are
		// given, so every remaining setting comes from the builder's defaults. For example, the
		// Concurrency reset restores whatever concurrency() returns on this object.
		defaultKafkaListenerEndpoint = KafkaListenerEndpoint.builder()
			.name(endpoint.name())
			.service(endpoint.service())
			.track(endpoint.track())
			.topics(Collections.emptySet())
			.bootstrapServers(Collections.emptySet())
			.keyDeserializer(endpoint.keyDeserializer())
			.valueDeserializer(endpoint.valueDeserializer())
			.groupId(endpoint.groupId())
			.build();
		
		// The nested ssl, sasl and metrics objects are kept along with builders seeded from them.
		// initializeControls loads the widgets from the objects, and the getModified helpers write
		// into the builders.
		ssl = endpoint.ssl();
		sslBuilder = ssl.toBuilder();
		
		sasl = endpoint.sasl();
		saslBuilder = sasl.toBuilder();
		
		metrics = endpoint.metrics();
		metricsBuilder = metrics.toBuilder();
	}

	/**
	 * After super.createPartControl returns, applies the auto-commit enablement for the loaded
	 * endpoint's flag and status.
	 */
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		setAutoCommitControlsEnabled(endpoint.enableAutoCommit());
	}

	/**
	 * Assembles the endpoint from the widgets on the seeded builder. Observable sets are copied
	 * into new HashSets, so the built endpoint does not share the sets the tables keep editing.
	 * The nested objects come from the three getModified helpers. Each enum combo gives its first
	 * selected element, which is null when nothing is selected. An empty client id is stored as
	 * null, mirroring the defaultString load in initializeControls.
	 */
	@Override
	public KafkaListenerEndpoint getModifiedEndpoint() {
		return endpointBuilder
				.topics(new HashSet<>(topics))
				.bootstrapServers(new HashSet<>(bootstrapServers))
				.keyDeserializer(keyDeserializerCombo.getCombo().getText())
				.valueDeserializer(valueDeserializerCombo.getCombo().getText())
				.groupId(groupIdText.getText())
				.ssl(getModifiedSsl())
				.sasl(getModifiedSasl())
				.metrics(getModifiedMetrics())
				.ackCount(ackCountSpn.getSelection())
				.ackTime(ackTimeSpn.getSelection())
				.ackMode((AckMode) ackModeCombo.getStructuredSelection().getFirstElement())
				.ackOnError(ackOnErrorBtn.getSelection())
				.autoOffsetReset((AutoOffsetReset) autoOffsetResetCombo.getStructuredSelection().getFirstElement())
				.autoCommitInterval(autoCommitIntervalSpn.getSelection())
				.enableAutoCommit(enableAutoCommitBtn.getSelection())
				.isolationLevel((IsolationLevel) isolationLevelCombo.getStructuredSelection().getFirstElement())
				.securityProtocol((SecurityProtocol) securityProtocolCombo.getStructuredSelection().getFirstElement())
				.pollTimeout(pollTimeoutSpn.getSelection())
				.shutdownTimeout(shutdownTimeoutSpn.getSelection())
				.monitorInterval(monitorIntervalSpn.getSelection())
				.maxPollInterval(maxPollIntervalSpn.getSelection())
				.maxPollRecords(maxPollRecordsSpn.getSelection())
				.requestTimeout(requestTimeoutSpn.getSelection())
				.reconnectBackoff(reconnectBackoffSpn.getSelection())
				.reconnectBackoffMax(reconnectBackoffMaxSpn.getSelection())
				.retryBackoff(retryBackoffSpn.getSelection())
				.heartbeatInterval(heartbeatIntervalSpn.getSelection())
				.sessionTimeout(sessionTimeoutSpn.getSelection())
				.connectionsMaxIdle(connectionsMaxIdleSpn.getSelection())
				.fetchMaxBytes(fetchMaxBytesSpn.getSelection())
				.fetchMinBytes(fetchMinBytesSpn.getSelection())
				.maxPartitionFetchBytes(maxPartitionFetchBytesSpn.getSelection())
				.fetchMaxWait(fetchMaxWaitSpn.getSelection())
				.receiveBufferBytes(receiveBufferBytesSpn.getSelection())
				.sendBufferBytes(sendBufferBytesSpn.getSelection())
				.metadataMaxAge(metadataMaxAgeSpn.getSelection())
				.concurrency(concurrencySpn.getSelection())
				.logContainerConfig(logContainerConfigBtn.getSelection())
				.syncCommits(syncCommitsBtn.getSelection())
				.excludeInternalTopics(excludeInternalTopicsBtn.getSelection())
				.checkCrcs(checkCrcsBtn.getSelection())
				.batch(batchBtn.getSelection())
				.partitionAssignmentStrategy(new HashSet<>(partitionAssignmentStrategy))
				.interceptorClasses(new HashSet<>(interceptorClasses))
				.clientId(clientIdText.getText().isEmpty() ? null : clientIdText.getText())
				.build();
	}
	
	/**
	 * Empty text becomes null for the SSL fields that have no reset menu. The five fields with
	 * reset menus (keystore type, truststore type, protocol and the two manager algorithms) are
	 * saved exactly as typed, even when empty. The protocol and cipher sets are copied out of
	 * their observable sets.
	 */
	private Ssl getModifiedSsl() {
		return sslBuilder
			.keyPassword(keyPasswordText.getText().isEmpty() ? null : keyPasswordText.getText())
			.keystoreLocation(keystoreLocationText.getText().isEmpty() ? null : keystoreLocationText.getText())
			.keystorePassword(keystorePasswordText.getText().isEmpty() ? null : keystorePasswordText.getText())
			.truststoreLocation(truststoreLocationText.getText().isEmpty() ? null : truststoreLocationText.getText())
			.truststorePassword(truststorePasswordText.getText().isEmpty() ? null : truststorePasswordText.getText())
			.truststoreType(truststoreTypeText.getText())
			.enabledProtocols(new HashSet<>(enabledProtocols))
			.keystoreType(keystoreTypeText.getText())
			.protocol(protocolText.getText())
			.provider(providerText.getText().isEmpty() ? null : providerText.getText())
			.cipherSuites(new HashSet<>(cipherSuites))
			.endpointIdentificationAlgorithm(endpointIdentificationAlgorithmText.getText().isEmpty() ? null : endpointIdentificationAlgorithmText.getText())
			.keymanagerAlgorithm(keymanagerAlgorithmText.getText())
			.secureRandomImplementation(secureRandomImplementationText.getText().isEmpty() ? null : secureRandomImplementationText.getText())
			.trustmanagerAlgorithm(trustmanagerAlgorithmText.getText())
			.build();
	}
	
	/**
	 * The jitter and window-factor spinners hold hundredths, so a spinner value of 5 is saved as
	 * 0.05 and 80 as 0.8. JAAS config and service name turn empty text into null, while the kinit
	 * command and mechanism, which have reset menus, are saved as typed.
	 */
	private Sasl getModifiedSasl() {
		return saslBuilder
			.kerberosKinitCmd(kerberosKinitCmdText.getText())
			.kerberosMinTimeBeforeRelogin(kerberosMinTimeBeforeReloginSpn.getSelection())
			.kerberosTicketRenewJitter(kerberosTicketRenewJitterSpn.getSelection() / 100d)
			.kerberosTicketRenewWindowFactor(kerberosTicketRenewWindowFactorSpn.getSelection() / 100d)
			.jaasConfig(jaasConfigText.getText().isEmpty() ? null : jaasConfigText.getText())
			.kerberosServiceName(kerberosServiceNameText.getText().isEmpty() ? null : kerberosServiceNameText.getText())
			.mechanism(mechanismText.getText())
			.build();
	}
	
	/**
	 * Copies the reporters and reads samples, window and recording level onto the seeded metrics
	 * builder. A missing recording-level selection is passed as null.
	 */
	private Metrics getModifiedMetrics() {
		return metricsBuilder
				.reporters(new HashSet<>(reporters))
				.numSamples(numberSamplesSpn.getSelection())
				.sampleWindow(sampleWindowSpn.getSelection())
				.recordingLevel((RecordingLevel) recordingLevelCombo.getStructuredSelection().getFirstElement())
				.build();
	}

	/**
	 * Builds the Topics label and a table of Topic objects with a toolbar beside it. Unlike the
	 * single-column string tables, topics are added and edited only through TopicDialog, never in
	 * the cell. The table shows name, partition, initial offset, position and relative-to-current.
	 */
	private void createTopicsViewer(Composite parent) {
		Label topicsLbl = formToolkit.createLabel(parent, "Topics:");
		topicsLbl.setToolTipText(TOPICS_TOOLTIP);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.TOP).applyTo(topicsLbl);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		topics = new WritableSet<Topic>();
		// Add opens the create dialog with the current set and inserts the returned topic only if
		// the dialog yields one.
		Consumer<Object> onAdd = obj -> {
			TopicDialog.createTopic(parent.getShell(), topics)
			.ifPresent(topic -> {
				topics.add(topic);
			});
		};
				
		// Holds the table and its toolbar side by side in two columns; the -5 indent shifts the
		// composite five pixels up and left.
		Composite composite = CompositeBuilder.newComposite(parent)
				.layout(GridLayoutFactory.swtDefaults().numColumns(2).create())
				.layoutData(GridDataFactory.fillDefaults().grab(true, true).indent(-5, -5).create())
				.build();
		topicsViewer = createTableViewer(composite, tableColumnLayout);
		topicsViewer.setContentProvider(new ObservableSetContentProvider<Topic>());
		
		// Edit works on the first selected topic. When the dialog returns a result, the old topic
		// is removed and the new one added, so the set emits a change and the row refreshes.
		// Nothing happens with an empty selection or an empty dialog result.
		Consumer<Object> onEdit = obj -> {
			IStructuredSelection selection = topicsViewer.getStructuredSelection();
			if (!selection.isEmpty()) {
				Topic selectedTopic = (Topic)selection.getFirstElement();
				TopicDialog.editTopic(parent.getShell(), topics, selectedTopic)
						.ifPresent(topic -> {
							topics.remove(selectedTopic);
							topics.add(topic);
						});
			}
		};
		
		// The shared toolbar supplies delete for topics as well, removing the selected Topic
		// objects from this set after confirmation.
		createToolBar(composite, topicsViewer, onAdd, onEdit, topics);
		
		// The input is the same observable set that the toolbar and dialogs modify.
		topicsViewer.setInput(topics);
		
		TableViewerColumn topicNameColumn = TableColumnViewerBuilder.newTableColumnViewer(topicsViewer)
			.columnName("Name").build();
		topicNameColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof Topic) {
					return ((Topic)element).name(); 
				} 
				return "";
			}
		});
		
		TableViewerColumn topicPartitionColumn = TableColumnViewerBuilder.newTableColumnViewer(topicsViewer)
				.columnName("Partition").build();
		topicPartitionColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof Topic) {
					return String.valueOf(((Topic)element).partition()); 
				} 
				return "";
			}
		});
		
		TableViewerColumn topicInitialOffsetColumn = TableColumnViewerBuilder.newTableColumnViewer(topicsViewer)
				.columnName("Initial Offset").build();
		topicInitialOffsetColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof Topic) {
					Topic topic = ((Topic)element);
					// Initial offset is optional, so a null value shows as an empty cell.
					if (topic.initialOffset() != null) {
						return topic.initialOffset().toString(); 
					}  
				} 
				return "";
			}
		});
		
		TableViewerColumn topicPositionColumn = TableColumnViewerBuilder.newTableColumnViewer(topicsViewer)
				.columnName("Position").build();
		topicPositionColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				Topic topic = ((Topic)element);
				// Position may be null, in which case the cell is empty.
				if (topic.position() != null) {
					return topic.position().toString(); 
				}  
				return "";
			}
		});
		
		TableViewerColumn topicRelativeToCurrentColumn = TableColumnViewerBuilder.newTableColumnViewer(topicsViewer)
				.columnName("Relative to Current").build();
		topicRelativeToCurrentColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				if (element instanceof Topic) {
					return String.valueOf(((Topic)element).relativeToCurrent()); 
				} 
				return "";
			}
		});
		
		
		// Five equal weights of 20 give each column a fifth of the table width, and each column
		// stays resizable.
		tableColumnLayout.setColumnData(topicNameColumn.getColumn(), new ColumnWeightData(20, true));
		tableColumnLayout.setColumnData(topicPartitionColumn.getColumn(), new ColumnWeightData(20, true));
		tableColumnLayout.setColumnData(topicInitialOffsetColumn.getColumn(), new ColumnWeightData(20, true));
		tableColumnLayout.setColumnData(topicPositionColumn.getColumn(), new ColumnWeightData(20, true));
		tableColumnLayout.setColumnData(topicRelativeToCurrentColumn.getColumn(), new ColumnWeightData(20, true));
	}
	
	
	/**
	 * Builds the Advanced section: the strategy and interceptor tables, client id, security
	 * protocol, metadata max age, concurrency and the container flags. Everything except client id
	 * gets a reset menu fed from the default endpoint, and the section starts collapsed.
	 */
	private void createAdvancedSection(Composite parent) {
		Section advancedSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Advanced Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		Composite advancedComposite = createSectionComposite(advancedSection);
		
		// A fresh observable set per table. initializeControls fills it later, and the reset menu
		// restores the default endpoint's set.
		partitionAssignmentStrategy = new WritableSet<>();
		createTableViewerWithSingleColumn(
				advancedComposite, partitionAssignmentStrategy, "Partition Assignment Strategies", "Partition Assignment Strategy", 
				PARTITION_ASSIGNMENT_STRATEGY_TOOLTIP, "RangeAssignor", defaultKafkaListenerEndpoint.partitionAssignmentStrategy());
		
		interceptorClasses = new WritableSet<>();
		createTableViewerWithSingleColumn(
				advancedComposite, interceptorClasses, "Interceptor Classes", "Interceptor Class", 
				INTERCEPTOR_CLASSES_TOOLTIP, "org.apache.kafka.clients.consumer.ConsumerInterceptor",
				defaultKafkaListenerEndpoint.interceptorClasses());
		
		clientIdText = FormUtil.createTextField(
				formToolkit, advancedComposite, "Client Id:", CLIENT_ID_TOOLTIP, SWT.NONE, 1);
		
		// UNRECOGNIZED is left out of the choices, so the read-only combo offers only the other
		// constants.
		EnumSet<SecurityProtocol> securityProtocolInput = EnumSet.complementOf(EnumSet.of(SecurityProtocol.UNRECOGNIZED));
		Label securityProtocolLbl = formToolkit.createLabel(advancedComposite, "Security Protocol:");
		securityProtocolLbl.setToolTipText(SECURITY_PROTOCOL_TOOLTIP);
		securityProtocolCombo = FormUtil.createCombo(formToolkit, advancedComposite, SWT.READ_ONLY, 1);
		securityProtocolCombo.setContentProvider(ArrayContentProvider.getInstance());
		securityProtocolCombo.setInput(securityProtocolInput);
		// The reset menu restores the default endpoint's security protocol.
		createComboViewerResetMenu(securityProtocolCombo, securityProtocolLbl, defaultKafkaListenerEndpoint.securityProtocol());
		
		Label metadataMaxAgeLbl = formToolkit.createLabel(advancedComposite, "Metadata Max Age:");
		metadataMaxAgeLbl.setToolTipText(METADATA_MAX_AGE_TOOLTIP);
		metadataMaxAgeSpn = FormUtil.createSpinner(formToolkit, advancedComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		// The long default is narrowed to int for the spinner, which runs from 0 to
		// Integer.MAX_VALUE.
		createSpinnerResetMenu(metadataMaxAgeSpn, metadataMaxAgeLbl, (int)defaultKafkaListenerEndpoint.metadataMaxAge());
		
		Label concurrencyLbl = formToolkit.createLabel(advancedComposite, "Concurrency:");
		concurrencyLbl.setToolTipText(CONCURRENCY_TOOLTIP);
		// Concurrency starts at 1, so zero cannot be entered.
		concurrencySpn = FormUtil.createSpinner(formToolkit, advancedComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(concurrencySpn, concurrencyLbl, defaultKafkaListenerEndpoint.concurrency());
		
		Label logContainerConfigLbl = formToolkit.createLabel(advancedComposite, "Log Container Config:");
		logContainerConfigLbl.setToolTipText(LOG_CONTAINER_CONFIG_TOOLTIP);
		logContainerConfigBtn =  FormUtil.createCheckButton(advancedComposite, formToolkit, "");
		createButtonResetMenu(logContainerConfigBtn, logContainerConfigLbl, defaultKafkaListenerEndpoint.logContainerConfig());
		
		Label syncCommitsLbl = formToolkit.createLabel(advancedComposite, "Sync Commits:");
		syncCommitsLbl.setToolTipText(SYNC_COMMITS_TOOLTIP);
		syncCommitsBtn =  FormUtil.createCheckButton(advancedComposite, formToolkit, "");
		createButtonResetMenu(syncCommitsBtn, syncCommitsLbl, defaultKafkaListenerEndpoint.syncCommits());
		
		Label excludeInternalTopicsLbl = formToolkit.createLabel(advancedComposite, "Exclude Internal Topics:");
		excludeInternalTopicsLbl.setToolTipText(EXCLUDE_INTERNAL_TOPICS_TOOLTIP);
		excludeInternalTopicsBtn =  FormUtil.createCheckButton(advancedComposite, formToolkit, "");
		createButtonResetMenu(excludeInternalTopicsBtn, excludeInternalTopicsLbl, defaultKafkaListenerEndpoint.excludeInternalTopics());
		
		Label checkCrcsLbl = formToolkit.createLabel(advancedComposite, "Check Crcs:");
		checkCrcsLbl.setToolTipText(CHECK_CRCS_TOOLTIP);
		checkCrcsBtn =  FormUtil.createCheckButton(advancedComposite, formToolkit, "");
		createButtonResetMenu(checkCrcsBtn, checkCrcsLbl, defaultKafkaListenerEndpoint.checkCrcs());
		
		// setClient attaches the composite, and setExpanded(false) leaves the section collapsed
		// until the user opens it.
		advancedSection.setClient(advancedComposite);
		advancedSection.setExpanded(false);
	}
	
	/**
	 * Builds the Commit Strategy section: the auto-commit checkbox and the settings it governs.
	 * Only the widgets and reset menus are made here; their enablement is decided in
	 * setAutoCommitControlsEnabled once values are loaded.
	 */
	private void createCommitStrategySection(Composite parent) {
		Section commitStrategySection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Commit Strategy Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		
		Composite commitStrategyComposite = createSectionComposite(commitStrategySection);
		
		Label enableAutoCommitLbl = formToolkit.createLabel(commitStrategyComposite, "Enable Auto Commit:");
		enableAutoCommitLbl.setToolTipText(ENABLE_AUTO_COMMIT_TOOLTIP);
		enableAutoCommitBtn = FormUtil.createCheckButton(commitStrategyComposite, formToolkit, "");
		createButtonResetMenu(enableAutoCommitBtn, enableAutoCommitLbl, defaultKafkaListenerEndpoint.enableAutoCommit());
		
		// As with the other enum combos, UNRECOGNIZED is left out of the choices.
		EnumSet<AckMode> ackModeInput = EnumSet.complementOf(EnumSet.of(AckMode.UNRECOGNIZED));
		Label ackModeLbl = formToolkit.createLabel(commitStrategyComposite, "Acknowledgement Mode:");
		ackModeLbl.setToolTipText(ACK_MODE_TOOLTIP);
		ackModeCombo = FormUtil.createCombo(formToolkit, commitStrategyComposite, SWT.READ_ONLY, 1);
		ackModeCombo.setContentProvider(ArrayContentProvider.getInstance());
		ackModeCombo.setInput(ackModeInput);
		createComboViewerResetMenu(ackModeCombo, ackModeLbl, defaultKafkaListenerEndpoint.ackMode());
		
		Label ackCountLbl = formToolkit.createLabel(commitStrategyComposite, "Acknowledgement Count:");
		ackCountLbl.setToolTipText(ACK_COUNT_TOOLTIP);
		ackCountSpn = FormUtil.createSpinner(formToolkit, commitStrategyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(ackCountSpn, ackCountLbl, defaultKafkaListenerEndpoint.ackCount());
		
		Label ackTimeLbl = formToolkit.createLabel(commitStrategyComposite, "Acknowledgement Time (ms):");
		ackTimeLbl.setToolTipText(ACK_TIME_TOOLTIP);
		ackTimeSpn = FormUtil.createSpinner(formToolkit, commitStrategyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		// Ack time is a long on the endpoint and is narrowed to int for the spinner, just as on
		// load in initializeControls.
		createSpinnerResetMenu(ackTimeSpn, ackTimeLbl, (int) defaultKafkaListenerEndpoint.ackTime());
		
		Label autoCommitIntervalLbl = formToolkit.createLabel(commitStrategyComposite, "Auto Commit Interval (ms):");
		autoCommitIntervalLbl.setToolTipText(AUTO_COMMIT_INTERVAL_TOOLTIP);
		autoCommitIntervalSpn = FormUtil.createSpinner(formToolkit, commitStrategyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(autoCommitIntervalSpn, autoCommitIntervalLbl, defaultKafkaListenerEndpoint.autoCommitInterval());
		
		Label ackOnErrorLbl = formToolkit.createLabel(commitStrategyComposite, "Acknowledgement On Error:");
		ackOnErrorLbl.setToolTipText(ACK_ON_ERROR_TOOLTIP);
		ackOnErrorBtn = FormUtil.createCheckButton(commitStrategyComposite, formToolkit, "");
		createButtonResetMenu(ackOnErrorBtn, ackOnErrorLbl, defaultKafkaListenerEndpoint.ackOnError());
		
		commitStrategySection.setClient(commitStrategyComposite);
		commitStrategySection.setExpanded(false);
	}
	
	/**
	 * Decides which commit controls can be edited, from the auto-commit flag and the endpoint
	 * status. The interval spinner is enabled only when auto-commit is on and the endpoint is
	 * STOPPED. When the status is STARTED the method returns early and leaves the acknowledgement
	 * controls as they are; for any other status they are enabled exactly when auto-commit is off.
	 * Example: STOPPED with the flag true gives an enabled interval and disabled mode, count, time
	 * and on-error controls.
	 */
	private void setAutoCommitControlsEnabled(boolean enabled) {
		Status status = endpoint.status();
		autoCommitIntervalSpn.setEnabled(enabled && status == Status.STOPPED); 
		
		if (status == Status.STARTED) {
			return;
		}
		
		// acknowledgement settings only apply while auto commit is off
		ackModeCombo.getCombo().setEnabled(!enabled);
		ackCountSpn.setEnabled(!enabled); 
		ackTimeSpn.setEnabled(!enabled);
		ackOnErrorBtn.setEnabled(!enabled);
	}
	
	/**
	 * Builds the Data section, which holds the fetch-size and socket-buffer spinners.
	 */
	private void createDataSection(Composite parent) {
		Section dataSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Data Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		Composite dataComposite = createSectionComposite(dataSection);
		
		Label fetchMaxBytesLbl = formToolkit.createLabel(dataComposite, "Fetch Max Bytes:");
		fetchMaxBytesLbl.setToolTipText(FETCH_MAX_BYTES_TOOLTIP);
		// Fetch sizes start at 1, so zero cannot be entered.
		fetchMaxBytesSpn = FormUtil.createSpinner(formToolkit, dataComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(fetchMaxBytesSpn, fetchMaxBytesLbl, defaultKafkaListenerEndpoint.fetchMaxBytes());
		
		Label fetchMinBytesLbl = formToolkit.createLabel(dataComposite, "Fetch Min Bytes:");
		fetchMinBytesLbl.setToolTipText(FETCH_MIN_BYTES_TOOLTIP);
		fetchMinBytesSpn = FormUtil.createSpinner(formToolkit, dataComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(fetchMinBytesSpn, fetchMinBytesLbl, defaultKafkaListenerEndpoint.fetchMinBytes());
		
		Label maxPartitionFetchBytesLbl = formToolkit.createLabel(dataComposite, "Max Partition Fetch Bytes:");
		maxPartitionFetchBytesLbl.setToolTipText(MAX_PARTITION_FETCH_BYTES_TOOLTIP);
		maxPartitionFetchBytesSpn = FormUtil.createSpinner(formToolkit, dataComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(maxPartitionFetchBytesSpn, maxPartitionFetchBytesLbl, defaultKafkaListenerEndpoint.maxPartitionFetchBytes());
		
		Label receiveBufferBytesLbl = formToolkit.createLabel(dataComposite, "Receive Buffer Bytes:");
		receiveBufferBytesLbl.setToolTipText(RECEIVE_BUFFER_BYTES_TOOLTIP);
		// The buffer spinners start at -1 so that the OS-default value described in the tooltip
		// can be entered.
		receiveBufferBytesSpn = FormUtil.createSpinner(formToolkit, dataComposite, SWT.BORDER, -1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(receiveBufferBytesSpn, receiveBufferBytesLbl, defaultKafkaListenerEndpoint.receiveBufferBytes());
		
		Label sendBufferBytesLbl = formToolkit.createLabel(dataComposite, "Send Buffer Bytes:");
		sendBufferBytesLbl.setToolTipText(SEND_BUFFER_BYTES_TOOLTIP);
		sendBufferBytesSpn = FormUtil.createSpinner(formToolkit, dataComposite, SWT.BORDER, -1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(sendBufferBytesSpn, sendBufferBytesLbl, defaultKafkaListenerEndpoint.sendBufferBytes());

		dataSection.setClient(dataComposite);
		dataSection.setExpanded(false);
	}
	
	/**
	 * Builds the Metrics section. Its defaults come from the default endpoint's nested metrics,
	 * not from the endpoint itself.
	 */
	private void createMetricsSection(Composite parent) {
		Section metricsSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Metrics Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		Metrics defaultMetrics = defaultKafkaListenerEndpoint.metrics();
		Composite metricsComposite = createSectionComposite(metricsSection);
		
		// Reporters reset to the default metrics' reporter set;
		// "org.apache.kafka.common.metrics.MetricsReporter" is the starting text for a new row.
		reporters = new WritableSet<>();
		createTableViewerWithSingleColumn(
				metricsComposite, reporters, "Reporters", "Report,", 
				REPORTERS_TOOLTIP, "org.apache.kafka.common.metrics.MetricsReporter", defaultMetrics.reporters());
		
		EnumSet<RecordingLevel> recordingLevelInput = EnumSet.complementOf(EnumSet.of(RecordingLevel.UNRECOGNIZED));
		Label recordingLevelLbl = formToolkit.createLabel(metricsComposite, "Recording Level:");
		recordingLevelLbl.setToolTipText(RECORDING_LEVEL_TOOLTIP);
		recordingLevelCombo = FormUtil.createCombo(formToolkit, metricsComposite, SWT.READ_ONLY, 1);
		recordingLevelCombo.setContentProvider(ArrayContentProvider.getInstance());
		recordingLevelCombo.setInput(recordingLevelInput);
		createComboViewerResetMenu(recordingLevelCombo, recordingLevelLbl, defaultMetrics.recordingLevel());
		
		Label numberSamplesLbl = formToolkit.createLabel(metricsComposite, "Number Samples:");
		numberSamplesLbl.setToolTipText(NUMBER_SAMPLES_TOOLTIP);
		numberSamplesSpn = FormUtil.createSpinner(formToolkit, metricsComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(numberSamplesSpn, numberSamplesLbl, defaultMetrics.numSamples());
		
		Label sampleWindowLbl = formToolkit.createLabel(metricsComposite, "Sample Window (ms):");
		sampleWindowLbl.setToolTipText(SAMPLE_WINDOW_TOOLTIP);
		sampleWindowSpn = FormUtil.createSpinner(formToolkit, metricsComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		// The sample window is a long narrowed to int for the spinner.
		createSpinnerResetMenu(sampleWindowSpn, sampleWindowLbl, (int) defaultMetrics.sampleWindow());
		
		metricsSection.setClient(metricsComposite);
		metricsSection.setExpanded(false);
	}
	
	/**
	 * Builds the Networking section: isolation level, ten timing or count spinners and the batch
	 * checkbox. Every spinner here has a minimum of 1.
	 */
	private void createNetworkingSection(Composite parent) {
		Section networkingSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Networking Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		Composite networkingComposite = createSectionComposite(networkingSection);
		
		EnumSet<IsolationLevel> isolationLevelInput = EnumSet.complementOf(EnumSet.of(IsolationLevel.UNRECOGNIZED));
		Label isolationLevelLbl = formToolkit.createLabel(networkingComposite, "Isolation Level:");
		isolationLevelLbl.setToolTipText(ISOLATION_LEVEL_TOOLTIP);
		isolationLevelCombo = FormUtil.createCombo(formToolkit, networkingComposite, SWT.READ_ONLY, 1);
		isolationLevelCombo.setContentProvider(ArrayContentProvider.getInstance());
		isolationLevelCombo.setInput(isolationLevelInput);
		createComboViewerResetMenu(isolationLevelCombo, isolationLevelLbl, defaultKafkaListenerEndpoint.isolationLevel());
		
		Label connectionsMaxIdleLbl = formToolkit.createLabel(networkingComposite, "Connections Max Idle (ms):");
		connectionsMaxIdleLbl.setToolTipText(CONNECTION_MAX_IDLE_TOOLTIP);
		connectionsMaxIdleSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(connectionsMaxIdleSpn, connectionsMaxIdleLbl, defaultKafkaListenerEndpoint.connectionsMaxIdle());
		
		Label fetchMaxWaitLbl = formToolkit.createLabel(networkingComposite, "Fetch Max Wait (ms):");
		fetchMaxWaitLbl.setToolTipText(FETCH_MAX_WAIT_TOOLTIP);
		fetchMaxWaitSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(fetchMaxWaitSpn, fetchMaxWaitLbl, defaultKafkaListenerEndpoint.fetchMaxWait());
		
		Label heartbeatIntervalLbl = formToolkit.createLabel(networkingComposite, "Heartbeat Interval (ms):");
		heartbeatIntervalLbl.setToolTipText(HEARTBEAT_INTERVAL_TOOLTIP);
		heartbeatIntervalSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(heartbeatIntervalSpn, heartbeatIntervalLbl, defaultKafkaListenerEndpoint.heartbeatInterval());
		
		Label maxPollIntervalLbl = formToolkit.createLabel(networkingComposite, "Max Poll Interval (ms):");
		maxPollIntervalLbl.setToolTipText(MAX_POLL_INTERVAL_TOOLTIP);
		maxPollIntervalSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(maxPollIntervalSpn, maxPollIntervalLbl, defaultKafkaListenerEndpoint.maxPollInterval());
		
		Label maxPollRecordsLbl = formToolkit.createLabel(networkingComposite, "Max Poll Records:");
		maxPollRecordsLbl.setToolTipText(MAX_POLL_RECORDS_TOOLTIP);
		maxPollRecordsSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(maxPollRecordsSpn, maxPollRecordsLbl, defaultKafkaListenerEndpoint.maxPollRecords());
		
		Label monitorIntervalLbl = formToolkit.createLabel(networkingComposite, "Monitor Interval (s):");
		monitorIntervalLbl.setToolTipText(MONITOR_INTERVAL_TOOLTIP);
		monitorIntervalSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(monitorIntervalSpn, monitorIntervalLbl, defaultKafkaListenerEndpoint.monitorInterval());
		
		Label pollTimeoutLbl = formToolkit.createLabel(networkingComposite, "Poll Timeout (ms):");
		pollTimeoutLbl.setToolTipText(POLL_TIMEOUT_TOOLTIP);
		pollTimeoutSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		// Poll and shutdown timeouts are longs narrowed to int for their spinners.
		createSpinnerResetMenu(pollTimeoutSpn, pollTimeoutLbl, (int)defaultKafkaListenerEndpoint.pollTimeout());
		
		Label requestTimeoutLbl = formToolkit.createLabel(networkingComposite, "Request Timeout (ms):");
		requestTimeoutLbl.setToolTipText(REQUEST_TIMEOUT_TOOLTIP);
		requestTimeoutSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(requestTimeoutSpn, requestTimeoutLbl, defaultKafkaListenerEndpoint.requestTimeout());
		
		Label sessionTimeoutLbl = formToolkit.createLabel(networkingComposite, "Session Timeout (ms):");
		sessionTimeoutLbl.setToolTipText(SESSION_TIMEOUT_TOOLTIP);
		sessionTimeoutSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(sessionTimeoutSpn, sessionTimeoutLbl, defaultKafkaListenerEndpoint.sessionTimeout());
		
		Label shutdownTimeoutLbl = formToolkit.createLabel(networkingComposite, "Shutdown Timeout (ms):");
		shutdownTimeoutLbl.setToolTipText(SHUTDOWN_TIMEOUT_TOOLTIP);
		shutdownTimeoutSpn = FormUtil.createSpinner(formToolkit, networkingComposite, SWT.BORDER, 1, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(shutdownTimeoutSpn, shutdownTimeoutLbl, (int) defaultKafkaListenerEndpoint.shutdownTimeout());
		
		Label batchLbl = formToolkit.createLabel(networkingComposite, "Batch:");
		batchLbl.setToolTipText(BATCH_TOOLTIP);
		batchBtn = FormUtil.createCheckButton(networkingComposite, formToolkit, "");
		createButtonResetMenu(batchBtn, batchLbl, defaultKafkaListenerEndpoint.batch());
		
		networkingSection.setClient(networkingComposite);
		networkingSection.setExpanded(false);
	}
	
	
	/**
	 * Builds the Resiliency section: auto offset reset and three backoff spinners starting at 0,
	 * with defaults narrowed from long.
	 */
	private void createResiliencyConfiguration(Composite parent) {
		Section resiliencySection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("Resiliency Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		Composite resiliencyComposite = createSectionComposite(resiliencySection);
		
		EnumSet<AutoOffsetReset> autoOffsetComboInput = EnumSet.complementOf(EnumSet.of(AutoOffsetReset.UNRECOGNIZED));
		Label autoOffsetResetLbl = formToolkit.createLabel(resiliencyComposite, "Auto Offset Reset:");
		autoOffsetResetLbl.setToolTipText(AUTO_OFFSET_RESET_TOOLTIP);
		autoOffsetResetCombo = FormUtil.createCombo(formToolkit, resiliencyComposite, SWT.READ_ONLY, 1);
		autoOffsetResetCombo.setContentProvider(ArrayContentProvider.getInstance());
		autoOffsetResetCombo.setInput(autoOffsetComboInput);
		createComboViewerResetMenu(autoOffsetResetCombo, autoOffsetResetLbl, defaultKafkaListenerEndpoint.autoOffsetReset());
		
		Label reconnectBackoffLbl = formToolkit.createLabel(resiliencyComposite, "Reconnect Backoff (ms):");
		reconnectBackoffLbl.setToolTipText(RECONNECT_BACKOFF_TOOLTIP);
		reconnectBackoffSpn = FormUtil.createSpinner(formToolkit, resiliencyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(reconnectBackoffSpn, reconnectBackoffLbl, (int) defaultKafkaListenerEndpoint.reconnectBackoff());
		
		Label reconnectBackoffMaxLbl = formToolkit.createLabel(resiliencyComposite, "Reconnect Backoff Max (ms):");
		reconnectBackoffMaxLbl.setToolTipText(RECONNECT_BACKOFF_MAX_TOOLTIP);
		reconnectBackoffMaxSpn = FormUtil.createSpinner(formToolkit, resiliencyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(reconnectBackoffMaxSpn, reconnectBackoffMaxLbl, (int) defaultKafkaListenerEndpoint.reconnectBackoffMax());
		
		Label retryBackoffLbl = formToolkit.createLabel(resiliencyComposite, "Retry Backoff (ms):");
		retryBackoffLbl.setToolTipText(RETRY_BACKOFF_TOOLTIP);
		retryBackoffSpn = FormUtil.createSpinner(formToolkit, resiliencyComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(retryBackoffSpn, retryBackoffLbl, (int) defaultKafkaListenerEndpoint.retryBackoff());
		
		resiliencySection.setClient(resiliencyComposite);
		resiliencySection.setExpanded(false);
	}
	
	/**
	 * Builds the SASL section. JAAS config and service name use createTextField and get no reset
	 * menu; the kinit command, mechanism and the three Kerberos spinners do get one.
	 */
	private void createSASLSection(Composite parent) {
		Section saslSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("SASL Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		Composite saslComposite = createSectionComposite(saslSection);
		
		// The SASL defaults come from the default endpoint's nested sasl.
		Sasl defaultSASL = defaultKafkaListenerEndpoint.sasl();
		
		jaasConfigText = FormUtil.createTextField(
				formToolkit, saslComposite, "JAAS Config:", JAAS_CONFIG_TOOLTIP, SWT.NONE, 1); 
		
		Label kerberosKinitCmdLbl = formToolkit.createLabel(saslComposite, "Kerberos Kinit Command:");
		kerberosKinitCmdLbl.setToolTipText(KERBEROS_KINIT_CMD_TOOLTIP);
		kerberosKinitCmdText = FormUtil.createText(saslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(kerberosKinitCmdText, kerberosKinitCmdLbl, defaultSASL.kerberosKinitCmd());
		
		kerberosServiceNameText = FormUtil.createTextField(
				formToolkit, saslComposite, "Kerberos Service Name:", KERBEROS_SERVICE_NAME_TOOLTIP, SWT.NONE, 1); 
		
		
		Label mechanismLbl = formToolkit.createLabel(saslComposite, "Mechanism:");
		mechanismLbl.setToolTipText(MECHANISM_TOOLTIP);
		mechanismText = FormUtil.createText(saslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(mechanismText, mechanismLbl, defaultSASL.mechanism());
		
		
		Label kerberosMinTimeBeforeReloginLbl = formToolkit.createLabel(
				saslComposite, "Kerberos Minimum Time Before Login");
		kerberosMinTimeBeforeReloginLbl.setToolTipText(KERBEROS_MIN_TIME_BEFORE_RELOGIN_TOOLTIP);
		kerberosMinTimeBeforeReloginSpn = FormUtil.createSpinner(
				formToolkit, saslComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(kerberosMinTimeBeforeReloginSpn, kerberosMinTimeBeforeReloginLbl, (int)defaultSASL.kerberosMinTimeBeforeRelogin());
		
		
		// fractional values are shown with two decimal digits, so the spinner holds the value times 100
		int defaultKerberosTicketRenewJitter = (int)(defaultSASL.kerberosTicketRenewJitter() * 100);
		
		Label kerberosTicketRenewJitterLbl = formToolkit.createLabel(saslComposite, "Kerberos Ticket Renew Jitter:");
		kerberosTicketRenewJitterLbl.setToolTipText(KERBEROS_TICKET_RENEW_JITTER_TOOLTIP);
		kerberosTicketRenewJitterSpn = FormUtil.createSpinner(
				formToolkit, saslComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(kerberosTicketRenewJitterSpn, kerberosTicketRenewJitterLbl, defaultKerberosTicketRenewJitter);
		// setDigits(2) shows a stored 5 as 0.05. It changes only the display, so the value handed
		// to the reset menu above is on the same hundredths scale.
		kerberosTicketRenewJitterSpn.setDigits(2);
		
		
		// The window factor uses the same hundredths scale, so 0.8 becomes 80.
		int defaultKerberosTicketRenewWindowFactor = (int) (defaultSASL.kerberosTicketRenewWindowFactor() * 100);
		
		Label kerberosTicketRenewWindowFactorLbl = formToolkit.createLabel(saslComposite, "Kerberos Ticket Renew Window Factor:");
		kerberosTicketRenewWindowFactorLbl.setToolTipText(KERBEROS_TICKET_RENEW_WINDOW_FACTOR_TOOLTIP);
		kerberosTicketRenewWindowFactorSpn = FormUtil.createSpinner(
				formToolkit, saslComposite, SWT.BORDER, 0, Integer.MAX_VALUE, 1);
		createSpinnerResetMenu(kerberosTicketRenewWindowFactorSpn, kerberosTicketRenewWindowFactorLbl, defaultKerberosTicketRenewWindowFactor);
		kerberosTicketRenewWindowFactorSpn.setDigits(2);
		
		
		saslSection.setClient(saslComposite);
		saslSection.setExpanded(false);
	}
	
	/**
	 * Builds the SSL section: cipher and protocol tables with reset menus, followed by text
	 * fields. The password fields are created with SWT.PASSWORD so their text is masked.
	 */
	private void createSSLSection(Composite parent) {
		Section sslSection = SectionBuilder.newExpandingSection(parent, formToolkit, getManagedForm().getForm())
				.title("SSL Configuration")
				.layoutData(GridDataFactory.fillDefaults().grab(true, false).create())
				.build();
		
		// The SSL defaults come from the default endpoint's nested ssl.
		Ssl defaultSSL = defaultKafkaListenerEndpoint.ssl();
		
		Composite sslComposite = createSectionComposite(sslSection);
		
		cipherSuites = new WritableSet<>();
		// "Cipher" is only the starting text for a new row. If it is taken,
		// generateUniqueStringName yields Cipher1, then Cipher2.
		createTableViewerWithSingleColumn(
				sslComposite, cipherSuites, "Cipher Suites", "Cipher Suite", 
				CIPHER_SUITES_TOOLTIP, "Cipher", defaultSSL.cipherSuites());

		enabledProtocols = new WritableSet<>();
		createTableViewerWithSingleColumn(
				sslComposite, enabledProtocols, "Enabled Protocols", "Enabled Protocol", 
				ENABLED_PROTOCOLS_TOOLTIP, "Protocol", defaultSSL.enabledProtocols());
		
		endpointIdentificationAlgorithmText = FormUtil.createTextField(
				formToolkit, sslComposite, "Enpoint Identification Algorithm:", ENDPOINT_IDENTIFICATION_ALGORITHM_TOOLTIP, SWT.NONE, 1);
		
		Label keymanagerAlgorithmLbl = formToolkit.createLabel(sslComposite, "Keymanager Algorithm:");
		keymanagerAlgorithmLbl.setToolTipText(KEYMANAGER_ALGORITHM_TOOLTIP);
		keymanagerAlgorithmText = FormUtil.createText(sslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(keymanagerAlgorithmText, keymanagerAlgorithmLbl, defaultSSL.keymanagerAlgorithm());
		
		keyPasswordText = FormUtil.createTextField(
				formToolkit, sslComposite, "Key Password:", KEY_PASSWORD_TOOLTIP, SWT.PASSWORD, 1); 
		
		keystoreLocationText = FormUtil.createTextField(
				formToolkit, sslComposite, "Keystore Location:", KEYSTORE_LOCATION_TOOLTIP, SWT.NONE, 1); 
		
		keystorePasswordText = FormUtil.createTextField(
				formToolkit, sslComposite, "Keystore Password:", KEYSTORE_PASSWORD_TOOLTIP, SWT.PASSWORD, 1); 
		
		Label keystoreTypeLbl = formToolkit.createLabel(sslComposite, "Keystore Type:");
		keystoreTypeLbl.setToolTipText(KEYSTORE_TYPE_TOOLTIP);
		keystoreTypeText = FormUtil.createText(sslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(keystoreTypeText, keystoreTypeLbl, defaultSSL.keystoreType());
		
		Label protocolLbl = formToolkit.createLabel(sslComposite, "Protocol:");
		protocolLbl.setToolTipText(PROTOCOL_TOOLTIP);
		protocolText = FormUtil.createText(sslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(protocolText, protocolLbl, defaultSSL.protocol());
		
		providerText = FormUtil.createTextField(
				formToolkit, sslComposite, "Provider:", PROVIDER_TOOLTIP, SWT.NONE, 1); 

		secureRandomImplementationText = FormUtil.createTextField(
				formToolkit, sslComposite, "Secure Random Implementation:", SECURE_RANDOM_IMPLEMENTATION_TOOLTIP, SWT.NONE, 1); 
		
		Label trustmanagerAlgorithmLbl = formToolkit.createLabel(sslComposite, "Trustmanager Algorithm:");
		trustmanagerAlgorithmLbl.setToolTipText(TRUSTMANAGER_ALGORITHM_TOOLTIP);
		trustmanagerAlgorithmText = FormUtil.createText(sslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(trustmanagerAlgorithmText, trustmanagerAlgorithmLbl, defaultSSL.trustmanagerAlgorithm());
		
		truststoreLocationText = FormUtil.createTextField(
				formToolkit, sslComposite, "Truststore Location:", TRUSTSTORE_LOCATION_TOOLTIP, SWT.NONE, 1); 
		
		truststorePasswordText = FormUtil.createTextField(
				formToolkit, sslComposite, "Truststore Password:", TRUSTSTORE_PASSWORD_TOOLTIP, SWT.PASSWORD, 1); 
		
		Label truststoreTypeLbl = formToolkit.createLabel(sslComposite, "Truststore Type:");
		truststoreTypeLbl.setToolTipText(TRUSTSTORE_TYPE_TOOLTIP);
		truststoreTypeText = FormUtil.createText(sslComposite, formToolkit, "", SWT.NONE);
		createTextResetMenu(truststoreTypeText, truststoreTypeLbl, defaultSSL.truststoreType());
	
		
		sslSection.setClient(sslComposite);
		sslSection.setExpanded(false);
	}
	
	/**
	 * Overload for tables that have no default set; these get no reset menu.
	 */
	private TableViewer createTableViewerWithSingleColumn(Composite parent, Set<String> inputs, String tableLabel, String dialogLabel, String tooltip, String defaultName) {
		return createTableViewerWithSingleColumn(parent, inputs, tableLabel, dialogLabel, tooltip, defaultName, null);
	}
	
	/**
	 * Builds a label and a headerless one-column table of strings backed directly by inputs, with
	 * an add, edit and delete toolbar. Rows are edited in place through
	 * KafkaListenerPropertyEditingSupport, which writes into the same set. Every edit, add, delete
	 * and reset therefore goes through inputs and whatever change listeners it carries.
	 */
	private TableViewer createTableViewerWithSingleColumn(Composite parent, Set<String> inputs, String tableLabel, String dialogLabel, String tooltip, String defaultName, Set<String> defaultValues) {
		Label label = formToolkit.createLabel(parent, String.format("%s:", tableLabel));
		label.setToolTipText(tooltip);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.TOP).applyTo(label);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = CompositeBuilder.newComposite(parent)
				.layout(GridLayoutFactory.swtDefaults().numColumns(2).create())
				.layoutData(GridDataFactory.fillDefaults().grab(true, true).indent(-5, -5).create())
				.build();
		TableViewer tableViewer = createTableViewer(composite, tableColumnLayout);
		tableViewer.getTable().setHeaderVisible(false);
		
		TableViewerColumn tableViewerColumn = TableColumnViewerBuilder.newTableColumnViewer(tableViewer)
				.build();
		tableViewerColumn.setLabelProvider(new ColumnLabelProvider());
		// The editing support holds the same inputs collection, so a committed cell edit replaces
		// the string in the set rather than only in the table.
		tableViewerColumn.setEditingSupport(new KafkaListenerPropertyEditingSupport(tableViewer, inputs));
		
		// A single weighted column fills the table's width.
		tableColumnLayout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(20, true));
		
		// cell editing opens only from the keyboard or programmatically, not on mouse clicks
		ColumnViewerEditorActivationStrategy activationStrategy = new ColumnViewerEditorActivationStrategy(tableViewerColumn.getViewer()) {
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		        if (event.eventType != ColumnViewerEditorActivationEvent.KEY_PRESSED && event.eventType != ColumnViewerEditorActivationEvent.PROGRAMMATIC) 
		        	return false;
		        return true;
		    }
		};
		
		// Tab and arrow traversal move the editor between cells and rows, and KEYBOARD_ACTIVATION
		// lets a key start editing under the strategy above.
		TableViewerEditor.create(tableViewer, activationStrategy, ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.KEYBOARD_ACTIVATION);
		
		// Enter opens the editor on the first selected row.
		tableViewer.getTable().addKeyListener(KeyListener.keyPressedAdapter(e -> {
			if (e.keyCode == SWT.CR) {
				tableViewer.editElement(tableViewer.getStructuredSelection().getFirstElement(), 0);
			}
		}));
		
		// The input is the caller's set itself, so the table and the page share one collection.
		tableViewer.setInput(inputs);
		
		// Add does nothing while a cell is being edited. Otherwise it inserts a unique placeholder
		// (for example localhost:8082 when localhost:8081 is already present) and opens the editor
		// on it. If the edit is left empty the placeholder stays, because the editing support
		// ignores empty values.
		Consumer<Object> onAdd = obj -> {
			if(tableViewer.isCellEditorActive()) {
				return;
			}
			
			String name = generateUniqueStringName(defaultName, inputs);
			inputs.add(name);
			tableViewer.editElement(name, 0);
		};
		
		// Edit also does nothing while an editor is open; otherwise it edits the first selected
		// row.
		Consumer<Object> onEdit = obj -> {
			if(tableViewer.isCellEditorActive()) {
				return;
			}
			
			tableViewer.editElement(tableViewer.getStructuredSelection().getFirstElement(), 0);
		};
		
		createToolBar(composite, tableViewer, onAdd, onEdit, inputs);
		
		// Only tables given defaults get a reset menu on their label. The reset empties the set
		// and refills it from defaultValues, which produces change events just like a user edit.
		if (defaultValues != null) {
			Consumer<Object> onReset = obj -> {
				inputs.clear();
				inputs.addAll(defaultValues);
			};
			
			createResetContextMenu(label, onReset);
		}
		
		return tableViewer;
	}
	
	/**
	 * Returns name unchanged if it is free. If name ends in a digit d, each attempt replaces every
	 * occurrence of d with d plus index: localhost:8081 yields localhost:8082, then
	 * localhost:8083. A name not ending in a digit gets the index appended: Cipher1, Cipher2. The
	 * loop stops at the first candidate not in inputs.
	 */
	private String generateUniqueStringName(String name, Collection<?> inputs) {
		if (!inputs.contains(name)) {
			return name;
		}
		
		int index = 1;
		String uniqueName;
		do {
			String value = String.valueOf(name.charAt(name.length() - 1));
			if(ValidationUtil.isInteger(value)) {
				uniqueName = name.replace(value, String.valueOf(Integer.valueOf(value) + index++));
			}
			else {
				uniqueName = new StringBuilder(name).append(index++).toString();
			}
		} while (inputs.contains(uniqueName));
		
		return uniqueName;
	}

	/**
	 * Wraps a TableViewer in its own composite so the TableColumnLayout governs only the columns.
	 * The 100-pixel height hint sets the starting height, and SWT.MULTI allows the multi-row
	 * delete in the toolbar.
	 */
	private TableViewer createTableViewer(Composite parent, TableColumnLayout tableColumnLayout) {
		Composite tableViewerComposite = CompositeBuilder.newComposite(parent)
				.layout(tableColumnLayout)
				.layoutData(GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, 100).create())
				.build();
		
		TableViewer tableViewer = new TableViewer(tableViewerComposite,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		
		// The content provider follows set changes, so callers update the table by modifying the
		// set.
		tableViewer.setContentProvider(new ObservableSetContentProvider<>());
		// Headers are on by default; the single-column builder turns them off for its tables.
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(false);
		
		return tableViewer;
	}

	

	/**
	 * Creates a section body with two columns, so each label sits beside its control.
	 */
	private Composite createSectionComposite(Section section) {
		Composite composite = formToolkit.createComposite(section);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		
		return composite;
	}

	/**
	 * Adds a vertical add, edit and delete toolbar beside a table. Add and edit call the caller's
	 * callbacks. Delete is handled here for every table: it asks for confirmation and then removes
	 * all selected elements from the input set, which updates the table through its observable
	 * content provider.
	 */
	private ToolBar createToolBar(Composite composite, TableViewer tableViewer, Consumer<Object> onAdd, Consumer<Object> onEdit, Set<?> input) {
		ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL);
		CoderStyleUtil.styleFlatButton(toolBar);
		GridDataFactory.swtDefaults().align(SWT.LEFT, SWT.TOP).applyTo(toolBar);
		
		ToolItem addToolItem = new ToolItem(toolBar, SWT.PUSH);
		addToolItem.setImage(CoderUIPlugin.getImage(Images.ADD));
		addToolItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> onAdd.accept(null)));
		
		ToolItem editToolItem = new ToolItem(toolBar, SWT.PUSH);
		editToolItem.setImage(CoderUIPlugin.getImage(Images.EDIT));
		editToolItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> onEdit.accept(null)));
		
		ToolItem removeToolItem = new ToolItem(toolBar, SWT.PUSH);
		removeToolItem.setImage(CoderUIPlugin.getImage(Images.DELETE));
		removeToolItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			IStructuredSelection selection = tableViewer.getStructuredSelection();
			
			// An empty selection deletes nothing and opens no dialog.
			if (selection.isEmpty()) {
				return;
			}
			
			String message = "Are you sure you want to delete ";
			List<?> selectedItems = selection.toList();
			// Message example: three selected rows give "the 3 selected items?", while a single
			// row uses its toString, such as a server string.
			if (selectedItems.size() > 1) {
				message += ("the "+ selectedItems.size() + " selected items?");
			}
			else {
				message += (selectedItems.get(0) + "?");
			}
			
			// Removal happens only if the user answers yes.
			if (MessageDialog.openQuestion(composite.getShell(), "Delete", message)) {
				input.removeAll(selectedItems);
			}
		}));
		
		return toolBar;
	}
	
	/**
	 * Loads every widget from endpoint, ssl, sasl and metrics, attaching each listener only after
	 * the value is set so that loading does not count as an edit. Four listener kinds cover
	 * observable sets, text and combo modifications, viewer selections and widget selections, and
	 * all of them report to endpointChanged.
	 */
	private void initializeControls() {
		IChangeListener changeListener = e -> endpointChanged();
		ModifyListener modifyListener = e -> endpointChanged();
		ISelectionChangedListener selectionChangedListener = e -> endpointChanged();
		SelectionListener selectionListener = SelectionListener.widgetSelectedAdapter(e -> endpointChanged());

		
		bootstrapServers.addAll(endpoint.bootstrapServers());
		bootstrapServers.addChangeListener(changeListener);
		
		topics.addAll(endpoint.topics());
		topics.addChangeListener(changeListener);
		
		groupIdText.setText(endpoint.groupId());
		groupIdText.addModifyListener(modifyListener);
		
		String keyDeserializer = endpoint.keyDeserializer();
		// A deserializer outside the fixed list is added to the combo so that the selection below
		// has a matching item to show.
		if (!deserializers.contains(keyDeserializer)) {
			keyDeserializerCombo.add(keyDeserializer);
		}
		// The programmatic selection happens before the modify listener is attached, so the
		// initial value is not reported.
		keyDeserializerCombo.setSelection(new StructuredSelection(keyDeserializer));
		keyDeserializerCombo.getCombo().addModifyListener(modifyListener);
		
		String valueDeserializer = endpoint.valueDeserializer();
		if (!deserializers.contains(valueDeserializer)) {
			valueDeserializerCombo.add(valueDeserializer);
		}
		valueDeserializerCombo.setSelection(new StructuredSelection(valueDeserializer));
		valueDeserializerCombo.getCombo().addModifyListener(modifyListener);
		
		partitionAssignmentStrategy.addAll(endpoint.partitionAssignmentStrategy());
		partitionAssignmentStrategy.addChangeListener(changeListener);
		
		interceptorClasses.addAll(endpoint.interceptorClasses());
		interceptorClasses.addChangeListener(changeListener);
		
		// defaultString turns a null client id into empty text, and getModifiedEndpoint turns
		// empty text back into null, so an unset id round-trips.
		clientIdText.setText(defaultString(endpoint.clientId()));
		clientIdText.addModifyListener(modifyListener);
		
		metadataMaxAgeSpn.setSelection((int)endpoint.metadataMaxAge());
		metadataMaxAgeSpn.addSelectionListener(selectionListener);
		
		// Enum combos are selected by wrapping the endpoint's constant in a StructuredSelection.
		securityProtocolCombo.setSelection(new StructuredSelection(endpoint.securityProtocol()));
		securityProtocolCombo.addSelectionChangedListener(selectionChangedListener);
		
		concurrencySpn.setSelection(endpoint.concurrency());
		concurrencySpn.addSelectionListener(selectionListener);
		
		logContainerConfigBtn.setSelection(endpoint.logContainerConfig());
		logContainerConfigBtn.addSelectionListener(selectionListener);
		
		syncCommitsBtn.setSelection(endpoint.syncCommits());
		syncCommitsBtn.addSelectionListener(selectionListener);
		
		excludeInternalTopicsBtn.setSelection(endpoint.excludeInternalTopics());
		excludeInternalTopicsBtn.addSelectionListener(selectionListener);
		
		checkCrcsBtn.setSelection(endpoint.checkCrcs());
		checkCrcsBtn.addSelectionListener(selectionListener);
		
		enableAutoCommitBtn.setSelection(endpoint.enableAutoCommit());
		// The auto-commit checkbox first updates which commit controls are editable, then reports
		// the change.
		enableAutoCommitBtn.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			setAutoCommitControlsEnabled(enableAutoCommitBtn.getSelection());
			endpointChanged();
		}));
		
		ackModeCombo.setSelection(new StructuredSelection(endpoint.ackMode()));
		ackModeCombo.addSelectionChangedListener(selectionChangedListener);
		
		ackCountSpn.setSelection(endpoint.ackCount()); 
		ackCountSpn.addSelectionListener(selectionListener);
		
		ackTimeSpn.setSelection((int)endpoint.ackTime());
		ackTimeSpn.addSelectionListener(selectionListener);
		
		ackOnErrorBtn.setSelection(endpoint.ackOnError());
		ackOnErrorBtn.addSelectionListener(selectionListener);
		
		autoCommitIntervalSpn.setSelection(endpoint.autoCommitInterval());
		autoCommitIntervalSpn.addSelectionListener(selectionListener);
		
		fetchMaxBytesSpn.setSelection(endpoint.fetchMaxBytes());
		fetchMaxBytesSpn.addSelectionListener(selectionListener);
		
		fetchMinBytesSpn.setSelection(endpoint.fetchMinBytes());
		fetchMinBytesSpn.addSelectionListener(selectionListener);
		
		maxPartitionFetchBytesSpn.setSelection(endpoint.maxPartitionFetchBytes());
		maxPartitionFetchBytesSpn.addSelectionListener(selectionListener);
		
		receiveBufferBytesSpn.setSelection(endpoint.receiveBufferBytes());
		receiveBufferBytesSpn.addSelectionListener(selectionListener);
		
		sendBufferBytesSpn.setSelection(endpoint.sendBufferBytes());
		sendBufferBytesSpn.addSelectionListener(selectionListener);
		
		// The metrics widgets load from the metrics captured in init, not from the default
		// endpoint.
		reporters.addAll(metrics.reporters());
		reporters.addChangeListener(changeListener);
		
		numberSamplesSpn.setSelection(metrics.numSamples());
		numberSamplesSpn.addSelectionListener(selectionListener);
		
		sampleWindowSpn.setSelection((int)metrics.sampleWindow());
		sampleWindowSpn.addSelectionListener(selectionListener);
		
		recordingLevelCombo.setSelection(new StructuredSelection(metrics.recordingLevel()));
		recordingLevelCombo.addSelectionChangedListener(selectionChangedListener);
		
		isolationLevelCombo.setSelection(new StructuredSelection(endpoint.isolationLevel()));
		isolationLevelCombo.addSelectionChangedListener(selectionChangedListener);
		
		fetchMaxWaitSpn.setSelection(endpoint.fetchMaxWait());
		fetchMaxWaitSpn.addSelectionListener(selectionListener);
		
		connectionsMaxIdleSpn.setSelection(endpoint.connectionsMaxIdle());
		connectionsMaxIdleSpn.addSelectionListener(selectionListener);
		
		heartbeatIntervalSpn.setSelection(endpoint.heartbeatInterval());
		heartbeatIntervalSpn.addSelectionListener(selectionListener);
		
		maxPollIntervalSpn.setSelection(endpoint.maxPollInterval());
		maxPollIntervalSpn.addSelectionListener(selectionListener);
		
		maxPollRecordsSpn.setSelection(endpoint.maxPollRecords());
		maxPollRecordsSpn.addSelectionListener(selectionListener);
		
		monitorIntervalSpn.setSelection(endpoint.monitorInterval());
		monitorIntervalSpn.addSelectionListener(selectionListener);
		
		pollTimeoutSpn.setSelection((int)endpoint.pollTimeout());
		pollTimeoutSpn.addSelectionListener(selectionListener);
		
		requestTimeoutSpn.setSelection(endpoint.requestTimeout());
		requestTimeoutSpn.addSelectionListener(selectionListener);
		
		shutdownTimeoutSpn.setSelection((int)endpoint.shutdownTimeout());
		shutdownTimeoutSpn.addSelectionListener(selectionListener);
		
		sessionTimeoutSpn.setSelection(endpoint.sessionTimeout());
		sessionTimeoutSpn.addSelectionListener(selectionListener);
		
		batchBtn.setSelection(endpoint.batch());
		batchBtn.addSelectionListener(selectionListener);
		
		autoOffsetResetCombo.setSelection(new StructuredSelection(endpoint.autoOffsetReset()));
		autoOffsetResetCombo.addSelectionChangedListener(selectionChangedListener);
		
		reconnectBackoffSpn.setSelection((int)endpoint.reconnectBackoff());
		reconnectBackoffSpn.addSelectionListener(selectionListener);
		
		reconnectBackoffMaxSpn.setSelection((int)endpoint.reconnectBackoffMax());
		reconnectBackoffMaxSpn.addSelectionListener(selectionListener);
		
		retryBackoffSpn.setSelection((int)endpoint.retryBackoff());
		retryBackoffSpn.addSelectionListener(selectionListener);
		
		// Nullable SASL strings go through defaultString; getModifiedSasl maps empty text back to
		// null for the same two fields.
		jaasConfigText.setText(defaultString(sasl.jaasConfig()));
		jaasConfigText.addModifyListener(modifyListener);
		
		kerberosKinitCmdText.setText(sasl.kerberosKinitCmd());
		kerberosKinitCmdText.addModifyListener(modifyListener);
		
		kerberosMinTimeBeforeReloginSpn.setSelection((int)sasl.kerberosMinTimeBeforeRelogin());
		kerberosMinTimeBeforeReloginSpn.addSelectionListener(selectionListener);
		
		kerberosServiceNameText.setText(defaultString(sasl.kerberosServiceName()));
		kerberosServiceNameText.addModifyListener(modifyListener);
		
		// On the hundredths scale, 0.05 loads as 5, matching the division by 100d on save.
		kerberosTicketRenewJitterSpn.setSelection((int)(sasl.kerberosTicketRenewJitter() * 100));
		kerberosTicketRenewJitterSpn.addSelectionListener(selectionListener);
		
		kerberosTicketRenewWindowFactorSpn.setSelection((int)(sasl.kerberosTicketRenewWindowFactor() * 100));
		kerberosTicketRenewWindowFactorSpn.addSelectionListener(selectionListener);
		
		mechanismText.setText(defaultString(sasl.mechanism()));
		mechanismText.addModifyListener(modifyListener);
		
		cipherSuites.addAll(ssl.cipherSuites());
		cipherSuites.addChangeListener(changeListener);
		
		enabledProtocols.addAll(ssl.enabledProtocols());
		enabledProtocols.addChangeListener(changeListener);
		
		// Nullable SSL strings go through defaultString; the fields with reset menus are set
		// directly.
		endpointIdentificationAlgorithmText.setText(defaultString(ssl.endpointIdentificationAlgorithm()));
		endpointIdentificationAlgorithmText.addModifyListener(modifyListener);
		
		keymanagerAlgorithmText.setText(ssl.keymanagerAlgorithm());
		keymanagerAlgorithmText.addModifyListener(modifyListener);
		
		keyPasswordText.setText(defaultString(ssl.keyPassword()));
		keyPasswordText.addModifyListener(modifyListener);
		
		keystoreLocationText.setText(defaultString(ssl.keystoreLocation()));
		keystoreLocationText.addModifyListener(modifyListener);
		
		keystorePasswordText.setText(defaultString(ssl.keystorePassword()));
		keystorePasswordText.addModifyListener(modifyListener);
		
		keystoreTypeText.setText(ssl.keystoreType());
		keystoreTypeText.addModifyListener(modifyListener);
		
		protocolText.setText(ssl.protocol());
		protocolText.addModifyListener(modifyListener);
		
		providerText.setText(defaultString(ssl.provider()));
		providerText.addModifyListener(modifyListener);
		
		secureRandomImplementationText.setText(defaultString(ssl.secureRandomImplementation()));
		secureRandomImplementationText.addModifyListener(modifyListener);
		
		trustmanagerAlgorithmText.setText(ssl.trustmanagerAlgorithm());
		trustmanagerAlgorithmText.addModifyListener(modifyListener);
		
		truststoreLocationText.setText(defaultString(ssl.truststoreLocation()));
		truststoreLocationText.addModifyListener(modifyListener);
		
		truststorePasswordText.setText(defaultString(ssl.truststorePassword()));
		truststorePasswordText.addModifyListener(modifyListener);
		
		truststoreTypeText.setText(ssl.truststoreType());
		truststoreTypeText.addModifyListener(modifyListener);
	}
	
	/**
	 * Cell editing for the single-column string tables. One TextCellEditor is shared by every row
	 * of a table, the cell's value is the string element itself, and a committed edit replaces
	 * that element in the backing collection.
	 */
	static private class KafkaListenerPropertyEditingSupport extends EditingSupport {
		 
		private TextCellEditor editor;
		private Collection<String> inputs;
		
		public KafkaListenerPropertyEditingSupport(TableViewer viewer, Collection<String> inputs) {
			super(viewer);
			// The cell editor is parented to the viewer's table and created once per table.
			editor = new TextCellEditor(viewer.getTable());
			this.inputs = inputs;
		}
		
        @Override
        protected CellEditor getCellEditor(Object element) {
        		// The same editor instance is returned for every element.
        		return editor;
        }
 
        @Override
        protected boolean canEdit(Object element) {
            // Every row is editable.
            return true;
        }
 
        @Override
        protected Object getValue(Object element) {
            // The element is its own value, since rows are plain strings.
            return element;
        }
 
        @Override
        protected void setValue(Object element, Object value) {
            // Example: editing localhost:8081 to broker:9092 removes the old string and adds the
            // new one, and the set's change event refreshes the table.
            String newValue = (String) value;
            // empty or duplicate values are ignored
            if (!newValue.isEmpty() && !inputs.contains(newValue)) {
            		inputs.remove(element);
            		inputs.add(value.toString());
	        }
        }
    }


}
