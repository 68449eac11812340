/*
 * Builds the form page for editing a Kafka listener endpoint and carries its settings between a
 * KafkaListenerEndpoint and a set of observable values and lists. setInputEndpoint copies an
 * endpoint into one observable per setting. The nine create…Config methods build sections whose
 * widgets are bound to those same observables through databindingContext.
 * getConfiguredEndpointBuilder reads the observables back into a builder seeded from
 * inputEndpoint. The observables are the only state that loading, editing and saving share, so a
 * setting must be handled in all three places to round-trip. Some durations are converted through
 * TimeUnit.SECONDS, and the two Kerberos ratios are held as whole hundredths.
 */
package io.toro.coder.endpoint.ui.editor.kafka;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.editor.AbstractIntegrateEndpointConfigPage;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.control.StringTableViewer;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.KafkaListenerEndpoint;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.lang.model.SourceVersion;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Page bound to the KafkaListenerEndpoint type, which fixes the type of the inherited
 * inputEndpoint and of the builder returned when saving. Apart from deserializers and
 * defaultValue, every field below is an observable holding one editable setting. setInputEndpoint
 * overwrites every one of them, so their initial values only matter before an endpoint is loaded.
 * getConfiguredEndpointBuilder reads every one of them back.
 */
@SuppressWarnings({ "all", "deprecation" })
public class KafkaListenerEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<KafkaListenerEndpoint> {

    // Shared input for both deserializer combos. Those combos are created without SWT.READ_ONLY
    // and bound with bindText, so these eight names are offered but not enforced. Typed text that
    // is not in the list is still stored, and the only check attached to it is
    // databindingContext.getNotBlank().
    private final List<String> deserializers = Collections.unmodifiableList(CollectionLiterals.<String>newArrayList("byte", "byte_buffer", "double", "integer", "long", "string", "json", "xml"));

    // Text of the key deserializer combo. It starts as an empty string, like
    // defaultValue.keyDeserializer(). It reaches the builder as typed: unlike clientId, it does
    // not go through StringUtils.defaultIfEmpty, so it is not turned into null.
    private final IObservableValue<String> keyDeserializer = new WritableValue<String>("", String.class);

    private final IObservableValue<String> valueDeserializer = new WritableValue<String>("", String.class);

    // Bound to a text field with databindingContext.getNotBlank(). It is passed to the builder
    // unchanged, with no empty-to-null mapping, in the same way as the two deserializer values.
    private final IObservableValue<String> groupId = new WritableValue<String>("", String.class);

    // Working copy of the endpoint's topics, shown in a TopicViewer. The field is a list here, but
    // it is saved through IterableExtensions.toSet, so equal topics collapse into one entry on
    // save. The list-level check in createEndpointConfig rejects it only when it has no entries.
    private final IObservableList<KafkaListenerEndpoint.Topic> topics = new WritableList<KafkaListenerEndpoint.Topic>();

    // Each entry is checked with ValidationUtil.validateUri as a table element, and the whole list
    // must not be empty. It is saved through toSet, so two rows that both read broker:9092 produce
    // a single entry in the endpoint.
    private final IObservableList<String> bootstrapServers = new WritableList<String>();

    private final IObservableValue<Boolean> batch = new WritableValue<Boolean>(false, Boolean.class);

    private final IObservableValue<Boolean> checkCrcs = new WritableValue<Boolean>(false, Boolean.class);

    private final IObservableValue<Boolean> excludeInternalTopics = new WritableValue<Boolean>(false, Boolean.class);

    private final IObservableValue<Boolean> logContainerConfig = new WritableValue<Boolean>(false, Boolean.class);

    private final IObservableValue<Boolean> syncCommits = new WritableValue<Boolean>(false, Boolean.class);

    // Chosen in a read-only combo that lists every IsolationLevel constant except UNRECOGNIZED.
    // The same combo pattern is used for ackMode, recordingLevel, autoOffsetReset and
    // securityProtocol.
    private final IObservableValue<KafkaListenerEndpoint.IsolationLevel> isolationLevel = new WritableValue<KafkaListenerEndpoint.IsolationLevel>(KafkaListenerEndpoint.IsolationLevel.READ_UNCOMITTED, KafkaListenerEndpoint.IsolationLevel.class);

    private final IObservableValue<KafkaListenerEndpoint.SecurityProtocol> securityProtocol = new WritableValue<KafkaListenerEndpoint.SecurityProtocol>(KafkaListenerEndpoint.SecurityProtocol.PLAINTEXT, KafkaListenerEndpoint.SecurityProtocol.class);

    // Its spinner's range starts at 1, so the page cannot produce a concurrency of zero or less.
    // The initial 1 is also the lowest value the spinner allows.
    private final IObservableValue<Integer> concurrency = new WritableValue<Integer>(1, Integer.class);

    // A long passed to the builder as is, with no TimeUnit conversion on either path. Its spinner
    // accepts 1 up to Integer.MAX_VALUE, and the initial 300_000 lies inside that range.
    private final IObservableValue<Long> metadataMaxAge = new WritableValue<Long>(300_000l, Long.class);

    // Empty text is saved as null through StringUtils.defaultIfEmpty, so a cleared field reaches
    // the builder as null and not as an empty string. Text made only of spaces is not empty and is
    // passed through unchanged.
    private final IObservableValue<String> clientId = new WritableValue<String>("", String.class);

    // Each entry must pass SourceVersion.isName. Dotted Java names are accepted; names containing
    // spaces or dashes, or having a keyword as one part, are rejected. The list is saved as a set.
    private final IObservableList<String> interceptorClasses = new WritableList<String>();

    // Unlike interceptorClasses, no per-entry validator is attached to its table, so any text the
    // table takes is kept. The list is saved as a set through toSet.
    private final IObservableList<String> partitionAssignmentStrategy = new WritableList<String>();

    // Its combo, like the ackCount and ackTime spinners, is disabled while enableAutoCommit is
    // true. getConfiguredEndpointBuilder still saves its current value whether the combo is
    // enabled or not.
    private final IObservableValue<KafkaListenerEndpoint.AckMode> ackMode = new WritableValue<KafkaListenerEndpoint.AckMode>(KafkaListenerEndpoint.AckMode.BATCH, KafkaListenerEndpoint.AckMode.class);

    private final IObservableValue<Boolean> ackOnError = new WritableValue<Boolean>(false, Boolean.class);

    // Drives the enabled state of three commit controls through the side effects created in
    // createCommitStrategyConfig. Because those side effects read this observable, any change to
    // it re-evaluates them, including the setValue in setInputEndpoint.
    private final IObservableValue<Boolean> enableAutoCommit = new WritableValue<Boolean>(false, Boolean.class);

    private final IObservableValue<Integer> ackCount = new WritableValue<Integer>(1, Integer.class);

    // Milliseconds, going by its label. It is a long handed to builder.ackTime without any
    // TimeUnit conversion, and it is read from endpoint.ackTime() the same way.
    private final IObservableValue<Long> ackTime = new WritableValue<Long>(1l, Long.class);

    // Held in seconds. It is loaded with autoCommitInterval(TimeUnit.SECONDS) and saved with the
    // same unit, so the initial 5 equals the 5-second interval that defaultValue is built with.
    private final IObservableValue<Integer> autoCommitInterval = new WritableValue<Integer>(5, Integer.class);

    // 50 * 1024 * 1024 = 52,428,800 bytes. This is well inside the spinner range of 1 to
    // Integer.MAX_VALUE set in createDataConfig.
    private final IObservableValue<Integer> fetchMaxBytes = new WritableValue<Integer>(50 * 1024 * 1024, Integer.class);

    private final IObservableValue<Integer> fetchMinBytes = new WritableValue<Integer>(1, Integer.class);

    private final IObservableValue<Integer> fetchMaxWait = new WritableValue<Integer>(500, Integer.class);

    // 1024 * 1024 = 1,048,576 bytes, the value shown before an endpoint is loaded.
    private final IObservableValue<Integer> maxPartitionFetchBytes = new WritableValue<Integer>(1024 * 1024, Integer.class);

    // 64 * 1024 = 65,536 bytes. Its send-side counterpart below starts at twice that.
    private final IObservableValue<Integer> receiveBufferBytes = new WritableValue<Integer>(64 * 1024, Integer.class);

    // 128 * 1024 = 131,072 bytes.
    private final IObservableValue<Integer> sendBufferBytes = new WritableValue<Integer>(128 * 1024, Integer.class);

    // Together with recordingLevel, sampleWindow and reporters, it is read from
    // endpoint.metrics(). On save these four go into a Metrics object built from a fresh
    // Metrics.builder(), not into a copy of the loaded one.
    private final IObservableValue<Integer> numSamples = new WritableValue<Integer>(2, Integer.class);

    private final IObservableValue<KafkaListenerEndpoint.Metrics.RecordingLevel> recordingLevel = new WritableValue<KafkaListenerEndpoint.Metrics.RecordingLevel>(KafkaListenerEndpoint.Metrics.RecordingLevel.INFO, KafkaListenerEndpoint.Metrics.RecordingLevel.class);

    // Milliseconds, going by its label. 30_000 is 30 seconds, and the value is passed to the
    // metrics builder without conversion.
    private final IObservableValue<Long> sampleWindow = new WritableValue<Long>(30_000l, Long.class);

    private final IObservableList<String> reporters = new WritableList<String>();

    // Seconds on both paths, through connectionsMaxIdle(TimeUnit.SECONDS). 540 seconds is nine
    // minutes.
    private final IObservableValue<Integer> connectionsMaxIdle = new WritableValue<Integer>(540, Integer.class);

    // Milliseconds, going by its label. It is read and written as a plain int with no TimeUnit
    // conversion.
    private final IObservableValue<Integer> heartbeatInterval = new WritableValue<Integer>(3000, Integer.class);

    // Seconds on both paths, through maxPollInterval(TimeUnit.SECONDS). 300 seconds is five
    // minutes.
    private final IObservableValue<Integer> maxPollInterval = new WritableValue<Integer>(300, Integer.class);

    private final IObservableValue<Integer> maxPollRecords = new WritableValue<Integer>(500, Integer.class);

    // Seconds, going by its label. It is copied as a plain int, unlike its neighbours, which go
    // through TimeUnit.
    private final IObservableValue<Integer> monitorInterval = new WritableValue<Integer>(30, Integer.class);

    // Seconds, through pollTimeout(TimeUnit.SECONDS). Because it is a Long observable, its reset
    // label boxes the values with Long.valueOf.
    private final IObservableValue<Long> pollTimeout = new WritableValue<Long>(1l, Long.class);

    // Seconds, through requestTimeout(TimeUnit.SECONDS). The initial 305 seconds is five minutes
    // and five seconds.
    private final IObservableValue<Integer> requestTimeout = new WritableValue<Integer>(305, Integer.class);

    // Seconds, through sessionTimeout(TimeUnit.SECONDS).
    private final IObservableValue<Integer> sessionTimeout = new WritableValue<Integer>(10, Integer.class);

    // A Long held in seconds, through shutdownTimeout(TimeUnit.SECONDS).
    private final IObservableValue<Long> shutdownTimeout = new WritableValue<Long>(10l, Long.class);

    private final IObservableValue<KafkaListenerEndpoint.AutoOffsetReset> autoOffsetReset = new WritableValue<KafkaListenerEndpoint.AutoOffsetReset>(KafkaListenerEndpoint.AutoOffsetReset.LATEST, KafkaListenerEndpoint.AutoOffsetReset.class);

    // Milliseconds, going by its label. It is copied raw on both paths. The three backoff spinners
    // share the range 1 to Integer.MAX_VALUE.
    private final IObservableValue<Long> reconnectBackoff = new WritableValue<Long>(50l, Long.class);

    // 1_000 ms is one second, shown until an endpoint is loaded.
    private final IObservableValue<Long> reconnectBackoffMax = new WritableValue<Long>(1_000l, Long.class);

    private final IObservableValue<Long> retryBackoff = new WritableValue<Long>(100l, Long.class);

    // Saved exactly as typed, without an empty-to-null mapping, in the same way as mechanism. In
    // contrast, jaasConfig and kerberosServiceName become null when empty.
    private final IObservableValue<String> kerberosKinitCmd = new WritableValue<String>("/usr/bin/kinit", String.class);

    // Milliseconds, going by its label. 60_000 is one minute, and the value is passed as a long
    // without conversion.
    private final IObservableValue<Long> kerberosMinTimeBeforeRelogin = new WritableValue<Long>(60_000l, Long.class);

    // Held as hundredths. The initial 5 means 0.05, the jitter that defaultValue's Sasl is built
    // with. The spinner allows 0 to 100 with two decimal digits, so the user sees 0.00 to 1.00.
    private final IObservableValue<Integer> kerberosTicketRenewJitter = new WritableValue<Integer>(5, Integer.class);

    // Held as hundredths. The initial 80 means 0.80, matching defaultValue. Its spinner has no
    // upper limit below Integer.MAX_VALUE, unlike the jitter spinner.
    private final IObservableValue<Integer> kerberosTicketRenewWindowFactor = new WritableValue<Integer>(80, Integer.class);

    // An empty value is saved as null through defaultIfEmpty. Any other text, including spaces, is
    // saved verbatim.
    private final IObservableValue<String> jaasConfig = new WritableValue<String>("", String.class);

    private final IObservableValue<String> kerberosServiceName = new WritableValue<String>("", String.class);

    // Starts as "GSSAPI" and is saved as typed. An empty field is passed on as an empty string,
    // not as null.
    private final IObservableValue<String> mechanism = new WritableValue<String>("GSSAPI", String.class);

    // Entered in a text field created with SWT.PASSWORD, so the characters are masked. An empty
    // value is saved as null.
    private final IObservableValue<String> keyPassword = new WritableValue<String>("", String.class);

    private final IObservableValue<String> keystoreLocation = new WritableValue<String>("", String.class);

    private final IObservableValue<String> keystorePassword = new WritableValue<String>("", String.class);

    private final IObservableValue<String> truststoreLocation = new WritableValue<String>("", String.class);

    private final IObservableValue<String> truststorePassword = new WritableValue<String>("", String.class);

    // Loaded from the endpoint's ssl().enabledProtocols() and saved as a set. No per-entry
    // validator is attached to its table.
    private final IObservableList<String> enabledProtocols = new WritableList<String>();

    // Saved as typed. keystoreType, protocol, truststoreType, keymanagerAlgorithm and
    // trustmanagerAlgorithm skip the defaultIfEmpty mapping that the other SSL strings get.
    private final IObservableValue<String> keystoreType = new WritableValue<String>("", String.class);

    private final IObservableValue<String> protocol = new WritableValue<String>("", String.class);

    private final IObservableValue<String> provider = new WritableValue<String>("", String.class);

    private final IObservableValue<String> truststoreType = new WritableValue<String>("", String.class);

    private final IObservableList<String> cipherSuites = new WritableList<String>();

    // An empty value is saved as null through defaultIfEmpty.
    private final IObservableValue<String> endpointIdentificationAlgorithm = new WritableValue<String>("", String.class);

    // Saved as typed. defaultValue's Ssl sets this to "SunX509", and that value feeds the reset
    // label in the SSL section.
    private final IObservableValue<String> keymanagerAlgorithm = new WritableValue<String>("", String.class);

    private final IObservableValue<String> secureRandomImplementation = new WritableValue<String>("", String.class);

    private final IObservableValue<String> trustmanagerAlgorithm = new WritableValue<String>("", String.class);

    // Baseline endpoint handed to Forms.reset beside each loaded value. It is built once per page
    // with an empty name, service, group id and deserializers; no topics or servers; a 5-second
    // auto-commit interval; a Sasl with jitter 0.05 and window factor 0.80; and an Ssl with three
    // enabled protocols and SunX509. Every other property is whatever the builders produce by
    // default. The topics, servers, reporters, cipher suites and enabled protocols labels pass an
    // empty list instead of a value from here.
    private final KafkaListenerEndpoint defaultValue = KafkaListenerEndpoint.builder().name("").service("").topics(CollectionLiterals.<KafkaListenerEndpoint.Topic>newHashSet()).keyDeserializer("").valueDeserializer("").track(false).bootstrapServers(CollectionLiterals.<String>newHashSet()).groupId("").autoCommitInterval(5, TimeUnit.SECONDS).sasl(KafkaListenerEndpoint.Sasl.builder().kerberosTicketRenewJitter((0.05)).kerberosTicketRenewWindowFactor((0.80)).build()).ssl(KafkaListenerEndpoint.Ssl.builder().enabledProtocols(Collections.<String>unmodifiableSet(CollectionLiterals.<String>newHashSet("TLSv1.2", "TLSv1.1", "TLSv1"))).keymanagerAlgorithm("SunX509").build()).build();

    // Adds the nine sections to parent in this call order, which is their order on the page. Only
    // the endpoint section is created expanded. The returned Section objects are not kept, because
    // every later read goes through the observables that the widgets are bound to.
    @Override
    public void doCreateForm(final Composite parent) {
        // The label callbacks in each section read this.inputEndpoint, and some read its
        // metrics(), sasl() and ssl(). Those objects must be available by the time the callbacks
        // run.
        this.createEndpointConfig(parent);
        this.createCommitStrategyConfig(parent);
        this.createDataConfig(parent);
        this.createMetricsConfig(parent);
        this.createNetworkingConfig(parent);
        this.createResiliencyConfig(parent);
        this.createSaslConfig(parent);
        this.createSslConfig(parent);
        this.createAdvancedConfig(parent);
    }

    // Copies every page setting from endpoint into its observable. Seven durations are read in
    // seconds, and the two Kerberos ratios are turned into hundredths with fromDecimal. The nested
    // metrics, sasl and ssl objects are unpacked with operator_doubleArrow, which applies a lambda
    // to the object and returns that object. This method does not assign inputEndpoint; that field
    // is inherited and is read separately when saving.
    @Override
    public void setInputEndpoint(final KafkaListenerEndpoint endpoint) {
        this.keyDeserializer.setValue(endpoint.keyDeserializer());
        this.valueDeserializer.setValue(endpoint.valueDeserializer());
        this.groupId.setValue(endpoint.groupId());
        // Lists are refilled through replace instead of being reassigned. The fields are final,
        // and they are the same instances that the table viewers received through setInput.
        CollectionExtensions2.<KafkaListenerEndpoint.Topic>replace(this.topics, endpoint.topics());
        CollectionExtensions2.<String>replace(this.bootstrapServers, endpoint.bootstrapServers());
        this.batch.setValue(endpoint.batch());
        this.checkCrcs.setValue(endpoint.checkCrcs());
        this.excludeInternalTopics.setValue(endpoint.excludeInternalTopics());
        this.logContainerConfig.setValue(endpoint.logContainerConfig());
        this.syncCommits.setValue(endpoint.syncCommits());
        this.isolationLevel.setValue(endpoint.isolationLevel());
        this.securityProtocol.setValue(endpoint.securityProtocol());
        this.concurrency.setValue(endpoint.concurrency());
        this.metadataMaxAge.setValue(endpoint.metadataMaxAge());
        this.clientId.setValue(endpoint.clientId());
        CollectionExtensions2.<String>replace(this.interceptorClasses, endpoint.interceptorClasses());
        CollectionExtensions2.<String>replace(this.partitionAssignmentStrategy, endpoint.partitionAssignmentStrategy());
        this.ackMode.setValue(endpoint.ackMode());
        this.ackOnError.setValue(endpoint.ackOnError());
        this.enableAutoCommit.setValue(endpoint.enableAutoCommit());
        this.ackCount.setValue(endpoint.ackCount());
        this.ackTime.setValue(endpoint.ackTime());
        // Read in seconds so that it matches the spinner and the seconds unit used in
        // getConfiguredEndpointBuilder. With the 5-second default this yields 5.
        this.autoCommitInterval.setValue(endpoint.autoCommitInterval(TimeUnit.SECONDS));
        this.fetchMaxBytes.setValue(endpoint.fetchMaxBytes());
        this.fetchMinBytes.setValue(endpoint.fetchMinBytes());
        this.fetchMaxWait.setValue(endpoint.fetchMaxWait());
        this.maxPartitionFetchBytes.setValue(endpoint.maxPartitionFetchBytes());
        this.receiveBufferBytes.setValue(endpoint.receiveBufferBytes());
        this.sendBufferBytes.setValue(endpoint.sendBufferBytes());
        final KafkaListenerEndpoint.Metrics metrics = endpoint.metrics();
        // Lambda applied to the endpoint's Metrics object. It fills the four metrics observables
        // from that single object.
        final Procedures.Procedure1<KafkaListenerEndpoint.Metrics> _function = (KafkaListenerEndpoint.Metrics it) -> {
            this.numSamples.setValue(it.numSamples());
            this.recordingLevel.setValue(it.recordingLevel());
            this.sampleWindow.setValue(it.sampleWindow());
            CollectionExtensions2.<String>replace(this.reporters, it.reporters());
        };
        ObjectExtensions.<KafkaListenerEndpoint.Metrics>operator_doubleArrow(metrics, _function);
        // From here, connectionsMaxIdle, maxPollInterval, pollTimeout, requestTimeout,
        // sessionTimeout and shutdownTimeout are all read with TimeUnit.SECONDS. The same unit is
        // used again when saving, so values round-trip in seconds.
        this.connectionsMaxIdle.setValue(endpoint.connectionsMaxIdle(TimeUnit.SECONDS));
        this.heartbeatInterval.setValue(endpoint.heartbeatInterval());
        this.maxPollInterval.setValue(endpoint.maxPollInterval(TimeUnit.SECONDS));
        this.maxPollRecords.setValue(endpoint.maxPollRecords());
        this.monitorInterval.setValue(endpoint.monitorInterval());
        this.pollTimeout.setValue(endpoint.pollTimeout(TimeUnit.SECONDS));
        this.requestTimeout.setValue(endpoint.requestTimeout(TimeUnit.SECONDS));
        this.sessionTimeout.setValue(endpoint.sessionTimeout(TimeUnit.SECONDS));
        this.shutdownTimeout.setValue(endpoint.shutdownTimeout(TimeUnit.SECONDS));
        this.autoOffsetReset.setValue(endpoint.autoOffsetReset());
        this.reconnectBackoff.setValue(endpoint.reconnectBackoff());
        this.reconnectBackoffMax.setValue(endpoint.reconnectBackoffMax());
        this.retryBackoff.setValue(endpoint.retryBackoff());
        final KafkaListenerEndpoint.Sasl sasl = endpoint.sasl();
        final Procedures.Procedure1<KafkaListenerEndpoint.Sasl> _function_1 = (KafkaListenerEndpoint.Sasl it) -> {
            this.kerberosKinitCmd.setValue(it.kerberosKinitCmd());
            this.kerberosMinTimeBeforeRelogin.setValue(it.kerberosMinTimeBeforeRelogin());
            // Stored ratios become spinner units. A jitter of 0.05 is loaded as 5, which the
            // two-digit spinner displays as 0.05 again.
            this.kerberosTicketRenewJitter.setValue(this.fromDecimal(it.kerberosTicketRenewJitter()));
            this.kerberosTicketRenewWindowFactor.setValue(this.fromDecimal(it.kerberosTicketRenewWindowFactor()));
            this.jaasConfig.setValue(it.jaasConfig());
            this.kerberosServiceName.setValue(it.kerberosServiceName());
            this.mechanism.setValue(it.mechanism());
        };
        ObjectExtensions.<KafkaListenerEndpoint.Sasl>operator_doubleArrow(sasl, _function_1);
        final KafkaListenerEndpoint.Ssl ssl = endpoint.ssl();
        // Fills all fifteen SSL observables from endpoint.ssl(). The list-valued ones are refilled
        // through replace, like the top-level lists.
        final Procedures.Procedure1<KafkaListenerEndpoint.Ssl> _function_2 = (KafkaListenerEndpoint.Ssl it) -> {
            this.keyPassword.setValue(it.keyPassword());
            this.keystoreLocation.setValue(it.keystoreLocation());
            this.keystorePassword.setValue(it.keystorePassword());
            this.truststoreLocation.setValue(it.truststoreLocation());
            this.truststorePassword.setValue(it.truststorePassword());
            CollectionExtensions2.<String>replace(this.enabledProtocols, it.enabledProtocols());
            this.keystoreType.setValue(it.keystoreType());
            this.protocol.setValue(it.protocol());
            this.provider.setValue(it.provider());
            this.truststoreType.setValue(it.truststoreType());
            CollectionExtensions2.<String>replace(this.cipherSuites, it.cipherSuites());
            this.endpointIdentificationAlgorithm.setValue(it.endpointIdentificationAlgorithm());
            this.keymanagerAlgorithm.setValue(it.keymanagerAlgorithm());
            this.secureRandomImplementation.setValue(it.secureRandomImplementation());
            this.trustmanagerAlgorithm.setValue(it.trustmanagerAlgorithm());
        };
        ObjectExtensions.<KafkaListenerEndpoint.Ssl>operator_doubleArrow(ssl, _function_2);
    }

    // Returns the edited endpoint as a builder. It starts from inputEndpoint.toBuilder(), so
    // properties this page never sets keep whatever toBuilder copied. Each edited property is then
    // overwritten from its observable. The nested Metrics, Sasl and Ssl values are built from
    // fresh builders filled only with the page's fields. The cast to B is unchecked, so the
    // caller's declared builder type is trusted as is.
    @Override
    public <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
        // Properties that the lambda below does not set keep the values copied from the loaded
        // endpoint.
        final KafkaListenerEndpoint.Builder endpointBuilder = this.inputEndpoint.toBuilder();
        final Procedures.Procedure1<KafkaListenerEndpoint.Builder> _function = (KafkaListenerEndpoint.Builder builder) -> {
            builder.keyDeserializer(this.keyDeserializer.getValue());
            builder.valueDeserializer(this.valueDeserializer.getValue());
            builder.groupId(this.groupId.getValue());
            // toSet turns the ordered list into a set, so duplicate rows collapse into one before
            // they reach the builder.
            builder.topics(IterableExtensions.<KafkaListenerEndpoint.Topic>toSet(this.topics));
            builder.bootstrapServers(IterableExtensions.<String>toSet(this.bootstrapServers));
            builder.batch(this.batch.getValue());
            builder.checkCrcs(this.checkCrcs.getValue());
            builder.excludeInternalTopics(this.excludeInternalTopics.getValue());
            builder.logContainerConfig(this.logContainerConfig.getValue());
            builder.syncCommits(this.syncCommits.getValue());
            builder.isolationLevel(this.isolationLevel.getValue());
            builder.securityProtocol(this.securityProtocol.getValue());
            builder.concurrency(this.concurrency.getValue());
            builder.metadataMaxAge(this.metadataMaxAge.getValue());
            // defaultIfEmpty maps "" to null, so a blank client id is left unset. A value made
            // only of spaces is not empty and passes through unchanged.
            builder.clientId(StringUtils.defaultIfEmpty(this.clientId.getValue(), null));
            builder.interceptorClasses(IterableExtensions.<String>toSet(this.interceptorClasses));
            builder.partitionAssignmentStrategy(IterableExtensions.<String>toSet(this.partitionAssignmentStrategy));
            builder.ackMode(this.ackMode.getValue());
            builder.ackOnError(this.ackOnError.getValue());
            builder.enableAutoCommit(this.enableAutoCommit.getValue());
            builder.ackCount(this.ackCount.getValue());
            builder.ackTime(this.ackTime.getValue());
            // Written back in seconds, which mirrors the autoCommitInterval(TimeUnit.SECONDS) read
            // in setInputEndpoint.
            builder.autoCommitInterval(this.autoCommitInterval.getValue(), TimeUnit.SECONDS);
            builder.fetchMaxBytes(this.fetchMaxBytes.getValue());
            builder.fetchMinBytes(this.fetchMinBytes.getValue());
            builder.fetchMaxWait(this.fetchMaxWait.getValue());
            builder.maxPartitionFetchBytes(this.maxPartitionFetchBytes.getValue());
            builder.receiveBufferBytes(this.receiveBufferBytes.getValue());
            builder.sendBufferBytes(this.sendBufferBytes.getValue());
            // Metrics is rebuilt from scratch with only numSamples, recordingLevel, sampleWindow
            // and reporters. A new metrics property must be added both here and in
            // setInputEndpoint, or it will not survive a save.
            final KafkaListenerEndpoint.Metrics.Builder metricsBuilder = KafkaListenerEndpoint.Metrics.builder();
            final Procedures.Procedure1<KafkaListenerEndpoint.Metrics.Builder> _function_1 = (KafkaListenerEndpoint.Metrics.Builder it) -> {
                it.numSamples(this.numSamples.getValue());
                it.recordingLevel(this.recordingLevel.getValue());
                it.sampleWindow(this.sampleWindow.getValue());
                it.reporters(IterableExtensions.<String>toSet(this.reporters));
            };
            // operator_doubleArrow returns metricsBuilder after the lambda has filled it, so
            // build() runs on the filled builder.
            builder.metrics(ObjectExtensions.<KafkaListenerEndpoint.Metrics.Builder>operator_doubleArrow(metricsBuilder, _function_1).build());
            builder.connectionsMaxIdle(this.connectionsMaxIdle.getValue(), TimeUnit.SECONDS);
            builder.heartbeatInterval(this.heartbeatInterval.getValue());
            builder.maxPollInterval(this.maxPollInterval.getValue(), TimeUnit.SECONDS);
            builder.maxPollRecords(this.maxPollRecords.getValue());
            builder.monitorInterval(this.monitorInterval.getValue());
            builder.pollTimeout(this.pollTimeout.getValue(), TimeUnit.SECONDS);
            builder.requestTimeout(this.requestTimeout.getValue(), TimeUnit.SECONDS);
            builder.sessionTimeout(this.sessionTimeout.getValue(), TimeUnit.SECONDS);
            builder.shutdownTimeout(this.shutdownTimeout.getValue(), TimeUnit.SECONDS);
            builder.autoOffsetReset(this.autoOffsetReset.getValue());
            builder.reconnectBackoff(this.reconnectBackoff.getValue());
            builder.reconnectBackoffMax(this.reconnectBackoffMax.getValue());
            builder.retryBackoff(this.retryBackoff.getValue());
            // Sasl is also built fresh. Its seven values come from the observables; nothing is
            // copied from inputEndpoint.sasl().
            final KafkaListenerEndpoint.Sasl.Builder saslBuilder = KafkaListenerEndpoint.Sasl.builder();
            final Procedures.Procedure1<KafkaListenerEndpoint.Sasl.Builder> _function_2 = (KafkaListenerEndpoint.Sasl.Builder it) -> {
                it.kerberosKinitCmd(this.kerberosKinitCmd.getValue());
                it.kerberosMinTimeBeforeRelogin(this.kerberosMinTimeBeforeRelogin.getValue());
                // intValue() unboxes the spinner's Integer, and toDecimal divides by 100 in
                // floating point. For example, 5 becomes 0.05 and 80 becomes 0.8.
                it.kerberosTicketRenewJitter(this.toDecimal((this.kerberosTicketRenewJitter.getValue()).intValue()));
                it.kerberosTicketRenewWindowFactor(this.toDecimal((this.kerberosTicketRenewWindowFactor.getValue()).intValue()));
                // jaasConfig and kerberosServiceName become null when empty. mechanism and
                // kerberosKinitCmd are passed unchanged.
                it.jaasConfig(StringUtils.defaultIfEmpty(this.jaasConfig.getValue(), null));
                it.kerberosServiceName(StringUtils.defaultIfEmpty(this.kerberosServiceName.getValue(), null));
                it.mechanism(this.mechanism.getValue());
            };
            builder.sasl(ObjectExtensions.<KafkaListenerEndpoint.Sasl.Builder>operator_doubleArrow(saslBuilder, _function_2).build());
            // Ssl is built fresh from its fifteen observables.
            final KafkaListenerEndpoint.Ssl.Builder sslBuilder = KafkaListenerEndpoint.Ssl.builder();
            final Procedures.Procedure1<KafkaListenerEndpoint.Ssl.Builder> _function_3 = (KafkaListenerEndpoint.Ssl.Builder it) -> {
                // The passwords, the store locations, provider, endpointIdentificationAlgorithm
                // and secureRandomImplementation become null when empty.
                it.keyPassword(StringUtils.defaultIfEmpty(this.keyPassword.getValue(), null));
                it.keystoreLocation(StringUtils.defaultIfEmpty(this.keystoreLocation.getValue(), null));
                it.keystorePassword(StringUtils.defaultIfEmpty(this.keystorePassword.getValue(), null));
                it.truststoreLocation(StringUtils.defaultIfEmpty(this.truststoreLocation.getValue(), null));
                it.truststorePassword(StringUtils.defaultIfEmpty(this.truststorePassword.getValue(), null));
                it.enabledProtocols(IterableExtensions.<String>toSet(this.enabledProtocols));
                // keystoreType, protocol, truststoreType, keymanagerAlgorithm and
                // trustmanagerAlgorithm are passed as typed, so an empty field stays an empty
                // string.
                it.keystoreType(this.keystoreType.getValue());
                it.provider(StringUtils.defaultIfEmpty(this.provider.getValue(), null));
                it.protocol(this.protocol.getValue());
                it.truststoreType(this.truststoreType.getValue());
                it.cipherSuites(IterableExtensions.<String>toSet(this.cipherSuites));
                it.endpointIdentificationAlgorithm(StringUtils.defaultIfEmpty(this.endpointIdentificationAlgorithm.getValue(), null));
                it.keymanagerAlgorithm(this.keymanagerAlgorithm.getValue());
                it.secureRandomImplementation(StringUtils.defaultIfEmpty(this.secureRandomImplementation.getValue(), null));
                it.trustmanagerAlgorithm(this.trustmanagerAlgorithm.getValue());
            };
            builder.ssl(ObjectExtensions.<KafkaListenerEndpoint.Ssl.Builder>operator_doubleArrow(sslBuilder, _function_3).build());
        };
        // Runs the lambda on endpointBuilder and returns that same builder, now configured.
        final KafkaListenerEndpoint.Builder configured = ObjectExtensions.<KafkaListenerEndpoint.Builder>operator_doubleArrow(endpointBuilder, _function);
        return ((B) configured);
    }

    // Builds the first section, which starts expanded. It holds bootstrap servers, topics, group
    // id and the two deserializer combos, laid out as label-and-control rows. Each label is passed
    // to Forms.reset with the loaded value, a default and the observable, and each control is
    // bound to that same observable. The section callback returns the composite to
    // Forms.newSection.
    private Section createEndpointConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(true);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                // Two columns, with each label followed by exactly one control. Adding a setting
                // without both would shift every later row by one cell.
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    // topLeft is applied only to labels that sit beside the tall table viewers.
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaBootstrapServers());
                    Forms.reset(it_2, this.inputEndpoint.bootstrapServers(), 
                        CollectionLiterals.<String>emptyList(), this.bootstrapServers);
                };
                Controls.newLabel(it_1, "Bootstrap Servers:", _function_2);
                final Procedures.Procedure1<StringTableViewer> _function_3 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    // grabBoth lets the table take spare space, and heightHint asks for a
                    // preferred height of 100 pixels.
                    _grabBoth.heightHint = 100;
                    it_2.setDefaultElement("localhost:8081");
                    it_2.setElementLabel("Bootstrap server");
                    // Element check for single entries: a non-null message from
                    // ValidationUtil.validateUri marks an entry as invalid.
                    final Functions.Function1<String, String> _function_4 = (String value) -> {
                        return ValidationUtil.validateUri(value);
                    };
                    it_2.setElementValidator(_function_4);
                    // The viewer receives the observable list itself. This is the same instance
                    // that setInputEndpoint refills and that getConfiguredEndpointBuilder reads.
                    it_2.setInput(this.bootstrapServers);
                    // List-level check: it returns null while at least one server exists and an
                    // error status only for an empty list, so one entry is enough to pass.
                    final Function<List<String>, IStatus> _function_5 = (List<String> values) -> {
                        IStatus result_1 = null;
                        boolean _isEmpty = values.isEmpty();
                        if (_isEmpty) {
                            result_1 = ValidationStatus.error(Messages.notEmpty());
                        }
                        return result_1;
                    };
                    this.databindingContext.validate(it_2.getControl(), this.bootstrapServers, _function_5);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaTopics());
                    Forms.reset(it_2, this.inputEndpoint.topics(), CollectionLiterals.<KafkaListenerEndpoint.Topic>emptyList(), this.topics);
                };
                Controls.newLabel(it_1, "Topics:", _function_4);
                final Procedures.Procedure1<TopicViewer> _function_5 = (TopicViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    it_2.setInput(this.topics);
                    // The same empty-list rule as for the servers, with a message that names
                    // Topics.
                    final Function<List<KafkaListenerEndpoint.Topic>, IStatus> _function_6 = (List<KafkaListenerEndpoint.Topic> values) -> {
                        IStatus result_1 = null;
                        boolean _isEmpty = values.isEmpty();
                        if (_isEmpty) {
                            result_1 = ValidationStatus.error(Messages.cannotBeEmpty("Topics"));
                        }
                        return result_1;
                    };
                    this.databindingContext.validate(it_2.getControl(), this.topics, _function_6);
                };
                TopicViewer.newTopicViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaGroupId());
                    Forms.reset(it_2, this.inputEndpoint.groupId(), this.defaultValue.groupId(), this.groupId);
                };
                Controls.newLabel(it_1, "Group Id:", _function_6);
                final Procedures.Procedure1<Text> _function_7 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // Bound with the not-blank validator, so an empty or blank group id is
                    // reported on the text field.
                    this.databindingContext.bind(it_2, this.groupId, this.databindingContext.getNotBlank());
                };
                Controls.newText(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeyDeserializer());
                    Forms.reset(it_2, this.inputEndpoint.keyDeserializer(), this.defaultValue.keyDeserializer(), this.keyDeserializer);
                };
                Controls.newLabel(it_1, "Key Deserializer:", _function_8);
                final Procedures.Procedure1<ComboViewer> _function_9 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    // ArrayContentProvider exposes the eight names in deserializers as combo
                    // items.
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    it_2.setInput(this.deserializers);
                    // bindText binds the combo's text rather than its selection, so a name that
                    // was typed and is not in the list is kept.
                    this.databindingContext.bindText(it_2.getCombo(), this.keyDeserializer, this.databindingContext.getNotBlank());
                };
                Controls.newComboViewer(it_1, SWT.BORDER, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaValueDeserializer());
                    Forms.reset(it_2, this.inputEndpoint.valueDeserializer(), this.defaultValue.valueDeserializer(), this.valueDeserializer);
                };
                Controls.newLabel(it_1, "Value Deserializer:", _function_10);
                final Procedures.Procedure1<ComboViewer> _function_11 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    it_2.setInput(this.deserializers);
                    this.databindingContext.bindText(it_2.getCombo(), this.valueDeserializer, this.databindingContext.getNotBlank());
                };
                Controls.newComboViewer(it_1, SWT.BORDER, _function_11);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Kafka Listener"), _function);
    }

    // Builds the collapsed commit section. Side effects tie the enabled state of the ack mode
    // combo and the ack count and ack time spinners to enableAutoCommit. The auto-commit interval
    // spinner and the ack-on-error checkbox are not disabled by anything here.
    private Section createCommitStrategyConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaEnableAutoCommit());
                    // The primitive booleans from both endpoints are boxed so they can be passed
                    // to reset alongside the Boolean observable.
                    Forms.reset(it_2, Boolean.valueOf(this.inputEndpoint.enableAutoCommit()), 
                        Boolean.valueOf(this.defaultValue.enableAutoCommit()), this.enableAutoCommit);
                };
                Controls.newLabel(it_1, "Enable Auto Commit:", _function_2);
                // Toggling this checkbox sets enableAutoCommit, which reruns the three side
                // effects below.
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.enableAutoCommit);
                final Procedures.Procedure1<Label> _function_3 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaAckMode());
                    Forms.reset(it_3, this.inputEndpoint.ackMode(), this.defaultValue.ackMode(), this.ackMode);
                };
                Controls.newLabel(it_1, "Acknowledgement Mode:", _function_3);
                final Procedures.Procedure1<ComboViewer> _function_4 = (ComboViewer it_3) -> {
                    Controls.hGrab(Controls.fillHGridData(it_3.getControl()));
                    it_3.setContentProvider(ArrayContentProvider.getInstance());
                    final Procedures.Procedure1<ConfigurableLabelProvider<KafkaListenerEndpoint.AckMode>> _function_5 = (ConfigurableLabelProvider<KafkaListenerEndpoint.AckMode> it_4) -> {
                        final Functions.Function1<KafkaListenerEndpoint.AckMode, String> _function_6 = (KafkaListenerEndpoint.AckMode mode) -> {
                            return StringUtil.prettifyEnum(mode);
                        };
                        it_4.setText(_function_6);
                    };
                    Controls.labelProvider(it_3, KafkaListenerEndpoint.AckMode.class, _function_5);
                    // complementOf drops UNRECOGNIZED, so the combo lists every other AckMode
                    // constant.
                    final EnumSet<KafkaListenerEndpoint.AckMode> excludedModes = EnumSet.<KafkaListenerEndpoint.AckMode>of(KafkaListenerEndpoint.AckMode.UNRECOGNIZED);
                    final EnumSet<KafkaListenerEndpoint.AckMode> availableModes = EnumSet.<KafkaListenerEndpoint.AckMode>complementOf(excludedModes);
                    it_3.setInput(availableModes);
                    this.databindingContext.bind(it_3, this.ackMode);
                    // Only editable while auto commit is off
                    final Runnable _function_6 = () -> {
                        final Control _control = it_3.getControl();
                        // Reading the observable inside the runnable is what makes the side effect
                        // track it and run again when the checkbox changes.
                        Boolean _value = this.enableAutoCommit.getValue();
                        boolean _not = (!(_value).booleanValue());
                        _control.setEnabled(_not);
                    };
                    // ISideEffect.create runs the runnable once straight away, so the initial
                    // enabled state matches enableAutoCommit before any toggle happens.
                    ISideEffect.create(Controls.guard(it_3.getControl(), _function_6));
                };
                Controls.newComboViewer(it_1, SWT.BORDER | SWT.READ_ONLY, _function_4);
                final Procedures.Procedure1<Label> _function_5 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaAckCount());
                    Forms.reset(it_3, Integer.valueOf(this.inputEndpoint.ackCount()), Integer.valueOf(this.defaultValue.ackCount()), this.ackCount);
                };
                Controls.newLabel(it_1, "Acknowledgement Count:", _function_5);
                final Procedures.Procedure1<Spinner> _function_6 = (Spinner it_3) -> {
                    Controls.hGrab(Controls.fillHGridData(it_3));
                    // The range 1 to Integer.MAX_VALUE rules out a count of zero or less.
                    Controls.max(Controls.min(it_3, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_3, this.ackCount);
                    // The same rule as for the combo: the spinner is enabled only while
                    // enableAutoCommit is false.
                    final Runnable _function_7 = () -> {
                        Boolean _value = this.enableAutoCommit.getValue();
                        boolean _not = (!(_value).booleanValue());
                        it_3.setEnabled(_not);
                    };
                    ISideEffect.create(Controls.guard(it_3, _function_7));
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_6);
                final Procedures.Procedure1<Label> _function_7 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaAckTime());
                    Forms.reset(it_3, Long.valueOf(this.inputEndpoint.ackTime()), Long.valueOf(this.defaultValue.ackTime()), this.ackTime);
                };
                Controls.newLabel(it_1, "Acknowledgement Time (ms):", _function_7);
                final Procedures.Procedure1<Spinner> _function_8 = (Spinner it_3) -> {
                    Controls.hGrab(Controls.fillHGridData(it_3));
                    Controls.max(Controls.min(it_3, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_3, this.ackTime);
                    // The ack time spinner follows the same auto-commit rule as the count spinner.
                    final Runnable _function_9 = () -> {
                        Boolean _value = this.enableAutoCommit.getValue();
                        boolean _not = (!(_value).booleanValue());
                        it_3.setEnabled(_not);
                    };
                    ISideEffect.create(Controls.guard(it_3, _function_9));
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_8);
                final Procedures.Procedure1<Label> _function_9 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaAutoCommitInterval());
                    // Both the loaded and the default intervals are read in seconds, so
                    // defaultValue's 5-second interval is shown as 5.
                    Forms.reset(it_3, Integer.valueOf(this.inputEndpoint.autoCommitInterval(TimeUnit.SECONDS)), Integer.valueOf(this.defaultValue.autoCommitInterval(TimeUnit.SECONDS)), this.autoCommitInterval);
                };
                Controls.newLabel(it_1, "Auto Commit Interval (seconds):", _function_9);
                final Procedures.Procedure1<Spinner> _function_10 = (Spinner it_3) -> {
                    Controls.hGrab(Controls.fillHGridData(it_3));
                    Controls.max(Controls.min(it_3, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_3, this.autoCommitInterval);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_10);
                final Procedures.Procedure1<Label> _function_11 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaAckOnError());
                    Forms.reset(it_3, Boolean.valueOf(this.inputEndpoint.ackOnError()), Boolean.valueOf(this.defaultValue.ackOnError()), this.ackOnError);
                };
                Controls.newLabel(it_1, "Acknowledgement On Error:", _function_11);
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.ackOnError);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Commit Strategy"), _function);
    }

    // Builds the collapsed data section with five byte-size spinners for fetch max, fetch min, max
    // partition fetch, receive buffer and send buffer. Each spinner is limited to 1 through
    // Integer.MAX_VALUE and is bound to its observable.
    private Section createDataConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaFetchMaxBytes());
                    // The int values are boxed with Integer.valueOf to match the Integer
                    // observable passed in the same call.
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.fetchMaxBytes()), Integer.valueOf(this.defaultValue.fetchMaxBytes()), this.fetchMaxBytes);
                };
                Controls.newLabel(it_1, "Fetch Max Bytes:", _function_2);
                final Procedures.Procedure1<Spinner> _function_3 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // A minimum of 1 rules out 0 bytes. The initial 52,428,800 fits within the
                    // range.
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.fetchMaxBytes);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaFetchMinBytes());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.fetchMinBytes()), Integer.valueOf(this.defaultValue.fetchMinBytes()), this.fetchMinBytes);
                };
                Controls.newLabel(it_1, "Fetch Min Bytes:", _function_4);
                final Procedures.Procedure1<Spinner> _function_5 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.fetchMinBytes);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMaxPartitionFetchBytes());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.maxPartitionFetchBytes()), Integer.valueOf(this.defaultValue.maxPartitionFetchBytes()), this.maxPartitionFetchBytes);
                };
                Controls.newLabel(it_1, "Max Partition Fetch Bytes:", _function_6);
                final Procedures.Procedure1<Spinner> _function_7 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.maxPartitionFetchBytes);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaReceiveBufferBytes());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.receiveBufferBytes()), Integer.valueOf(this.defaultValue.receiveBufferBytes()), this.receiveBufferBytes);
                };
                Controls.newLabel(it_1, "Receive Buffer Bytes:", _function_8);
                final Procedures.Procedure1<Spinner> _function_9 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.receiveBufferBytes);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaSendBufferBytes());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.sendBufferBytes()), Integer.valueOf(this.defaultValue.sendBufferBytes()), this.sendBufferBytes);
                };
                Controls.newLabel(it_1, "Send Buffer Bytes:", _function_10);
                final Procedures.Procedure1<Spinner> _function_11 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.sendBufferBytes);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_11);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Data"), _function);
    }

    // Builds the collapsed metrics section with the reporters table, the recording level combo,
    // and the number-of-samples and sample-window spinners. Its labels read
    // inputEndpoint.metrics() and defaultValue.metrics(), so both Metrics objects are used when
    // the labels are set up.
    private Section createMetricsConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaReports());
                    Forms.reset(it_2, this.inputEndpoint.metrics().reporters(), CollectionLiterals.<String>emptyList(), this.reporters);
                };
                Controls.newLabel(it_1, "Reporters:", _function_2);
                final Procedures.Procedure1<StringTableViewer> _function_3 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    // A full class name used as the default element, so it already passes the
                    // isName check below.
                    it_2.setDefaultElement("org.apache.kafka.common.metrics.MetricsReporter");
                    it_2.setElementLabel("Reporter");
                    // SourceVersion.isName accepts a dotted name whose parts are all identifiers
                    // and not keywords. "org.example.MyReporter" passes, while "my reporter" fails
                    // because of the space and "com.example.new" fails because "new" is a keyword.
                    final Functions.Function1<String, String> _function_4 = (String value) -> {
                        String result_1 = null;
                        final boolean isName = SourceVersion.isName(value);
                        final boolean notName = (!isName);
                        if (notName) {
                            result_1 = Messages.invalid("class name");
                        }
                        return result_1;
                    };
                    it_2.setElementValidator(_function_4);
                    it_2.setInput(this.reporters);
                    // Unlike bootstrapServers and topics, no list-level function is passed here,
                    // so this call adds no empty-list rule.
                    this.databindingContext.validate(it_2.getControl(), this.reporters);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaRecordingLevel());
                    Forms.reset(it_2, this.inputEndpoint.metrics().recordingLevel(), this.defaultValue.metrics().recordingLevel(), this.recordingLevel);
                };
                Controls.newLabel(it_1, "Recording Level:", _function_4);
                final Procedures.Procedure1<ComboViewer> _function_5 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    final Procedures.Procedure1<ConfigurableLabelProvider<KafkaListenerEndpoint.Metrics.RecordingLevel>> _function_6 = (ConfigurableLabelProvider<KafkaListenerEndpoint.Metrics.RecordingLevel> it_3) -> {
                        final Functions.Function1<KafkaListenerEndpoint.Metrics.RecordingLevel, String> _function_7 = (KafkaListenerEndpoint.Metrics.RecordingLevel level) -> {
                            return StringUtil.prettifyEnum(level);
                        };
                        it_3.setText(_function_7);
                    };
                    Controls.labelProvider(it_2, KafkaListenerEndpoint.Metrics.RecordingLevel.class, _function_6);
                    // As with AckMode, UNRECOGNIZED is left out of the selectable recording
                    // levels.
                    final EnumSet<KafkaListenerEndpoint.Metrics.RecordingLevel> excludedModes = EnumSet.<KafkaListenerEndpoint.Metrics.RecordingLevel>of(KafkaListenerEndpoint.Metrics.RecordingLevel.UNRECOGNIZED);
                    final EnumSet<KafkaListenerEndpoint.Metrics.RecordingLevel> availableModes = EnumSet.<KafkaListenerEndpoint.Metrics.RecordingLevel>complementOf(excludedModes);
                    it_2.setInput(availableModes);
                    this.databindingContext.bind(it_2, this.recordingLevel);
                };
                Controls.newComboViewer(it_1, SWT.BORDER | SWT.READ_ONLY, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaNumberSamples());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.metrics().numSamples()), Integer.valueOf(this.defaultValue.metrics().numSamples()), this.numSamples);
                };
                Controls.newLabel(it_1, "Number Samples:", _function_6);
                final Procedures.Procedure1<Spinner> _function_7 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.numSamples);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaSampleWindows());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.metrics().sampleWindow()), Long.valueOf(this.defaultValue.metrics().sampleWindow()), this.sampleWindow);
                };
                Controls.newLabel(it_1, "Sample Window (ms):", _function_8);
                final Procedures.Procedure1<Spinner> _function_9 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // The sample window is a Long observable, and the spinner's lowest value is 1
                    // ms.
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.sampleWindow);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_9);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Metrics"), _function);
    }

    // Builds the collapsed networking section. It holds the isolation level combo, ten timing and
    // count spinners, each limited to 1 through Integer.MAX_VALUE, and the batch checkbox. The
    // connections-max-idle, max-poll-interval, poll, request, session and shutdown values are
    // shown in seconds; the other timings are shown as stored.
    private Section createNetworkingConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaIsolationLevel());
                    Forms.reset(it_2, this.inputEndpoint.isolationLevel(), this.defaultValue.isolationLevel(), this.isolationLevel);
                };
                Controls.newLabel(it_1, "Isolation Level:", _function_2);
                final Procedures.Procedure1<ComboViewer> _function_3 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    final Procedures.Procedure1<ConfigurableLabelProvider<KafkaListenerEndpoint.IsolationLevel>> _function_4 = (ConfigurableLabelProvider<KafkaListenerEndpoint.IsolationLevel> it_3) -> {
                        final Functions.Function1<KafkaListenerEndpoint.IsolationLevel, String> _function_5 = (KafkaListenerEndpoint.IsolationLevel level) -> {
                            return StringUtil.prettifyEnum(level);
                        };
                        it_3.setText(_function_5);
                    };
                    Controls.labelProvider(it_2, KafkaListenerEndpoint.IsolationLevel.class, _function_4);
                    final EnumSet<KafkaListenerEndpoint.IsolationLevel> excludedModes = EnumSet.<KafkaListenerEndpoint.IsolationLevel>of(KafkaListenerEndpoint.IsolationLevel.UNRECOGNIZED);
                    final EnumSet<KafkaListenerEndpoint.IsolationLevel> availableModes = EnumSet.<KafkaListenerEndpoint.IsolationLevel>complementOf(excludedModes);
                    it_2.setInput(availableModes);
                    this.databindingContext.bind(it_2, this.isolationLevel);
                };
                Controls.newComboViewer(it_1, SWT.BORDER | SWT.READ_ONLY, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaConnectionMaxIdle());
                    // Both the loaded and default idle times are read in seconds so that the label
                    // matches the spinner.
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.connectionsMaxIdle(TimeUnit.SECONDS)), Integer.valueOf(this.defaultValue.connectionsMaxIdle(TimeUnit.SECONDS)), this.connectionsMaxIdle);
                };
                Controls.newLabel(it_1, "Connection Max Idle (seconds):", _function_4);
                final Procedures.Procedure1<Spinner> _function_5 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.connectionsMaxIdle);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaFetchMaxWait());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.fetchMaxWait()), Integer.valueOf(this.defaultValue.fetchMaxWait()), this.fetchMaxWait);
                };
                Controls.newLabel(it_1, "Fetch Max Wait (ms):", _function_6);
                final Procedures.Procedure1<Spinner> _function_7 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.fetchMaxWait);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaHeartbeatInterval());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.heartbeatInterval()), Integer.valueOf(this.defaultValue.heartbeatInterval()), this.heartbeatInterval);
                };
                Controls.newLabel(it_1, "Heartbeat Interval (ms):", _function_8);
                final Procedures.Procedure1<Spinner> _function_9 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.heartbeatInterval);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMaxPollInterval());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.maxPollInterval(TimeUnit.SECONDS)), Integer.valueOf(this.defaultValue.maxPollInterval(TimeUnit.SECONDS)), this.maxPollInterval);
                };
                Controls.newLabel(it_1, "Max Poll Interval (seconds):", _function_10);
                final Procedures.Procedure1<Spinner> _function_11 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.maxPollInterval);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_11);
                final Procedures.Procedure1<Label> _function_12 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMaxPollRecords());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.maxPollRecords()), Integer.valueOf(this.defaultValue.maxPollRecords()), this.maxPollRecords);
                };
                Controls.newLabel(it_1, "Max Poll Records:", _function_12);
                final Procedures.Procedure1<Spinner> _function_13 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.maxPollRecords);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_13);
                final Procedures.Procedure1<Label> _function_14 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMonitorInterval());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.monitorInterval()), Integer.valueOf(this.defaultValue.monitorInterval()), this.monitorInterval);
                };
                Controls.newLabel(it_1, "Monitor Interval (seconds):", _function_14);
                final Procedures.Procedure1<Spinner> _function_15 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.monitorInterval);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_15);
                final Procedures.Procedure1<Label> _function_16 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaPollTimeout());
                    // pollTimeout and shutdownTimeout are Long observables, so their values are
                    // boxed with Long.valueOf, while the Integer settings around them use
                    // Integer.valueOf.
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.pollTimeout(TimeUnit.SECONDS)), Long.valueOf(this.defaultValue.pollTimeout(TimeUnit.SECONDS)), this.pollTimeout);
                };
                Controls.newLabel(it_1, "Poll Timeout (seconds):", _function_16);
                final Procedures.Procedure1<Spinner> _function_17 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.pollTimeout);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_17);
                final Procedures.Procedure1<Label> _function_18 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaRequestTimeout());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.requestTimeout(TimeUnit.SECONDS)), Integer.valueOf(this.defaultValue.requestTimeout(TimeUnit.SECONDS)), this.requestTimeout);
                };
                Controls.newLabel(it_1, "Request Timeout (seconds):", _function_18);
                final Procedures.Procedure1<Spinner> _function_19 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.requestTimeout);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_19);
                final Procedures.Procedure1<Label> _function_20 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaSessionTimeout());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.sessionTimeout(TimeUnit.SECONDS)), Integer.valueOf(this.defaultValue.sessionTimeout(TimeUnit.SECONDS)), this.sessionTimeout);
                };
                Controls.newLabel(it_1, "Session Timeout (seconds):", _function_20);
                final Procedures.Procedure1<Spinner> _function_21 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.sessionTimeout);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_21);
                final Procedures.Procedure1<Label> _function_22 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaShutdownTimeout());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.shutdownTimeout(TimeUnit.SECONDS)), Long.valueOf(this.defaultValue.shutdownTimeout(TimeUnit.SECONDS)), this.shutdownTimeout);
                };
                Controls.newLabel(it_1, "Shutdown Timeout (seconds):", _function_22);
                final Procedures.Procedure1<Spinner> _function_23 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.shutdownTimeout);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_23);
                final Procedures.Procedure1<Label> _function_24 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaBatch());
                    Forms.reset(it_2, Boolean.valueOf(this.inputEndpoint.batch()), Boolean.valueOf(this.defaultValue.batch()), this.batch);
                };
                Controls.newLabel(it_1, "Batch:", _function_24);
                // The batch checkbox is bound directly to the Boolean observable, with no side
                // effect attached.
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.batch);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Networking"), _function);
    }

    // Builds the collapsed resiliency section. It holds the auto offset reset combo, without
    // UNRECOGNIZED, and three millisecond backoff spinners that each accept 1 through
    // Integer.MAX_VALUE.
    private Section createResiliencyConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaAutoOffsetReset());
                    Forms.reset(it_2, this.inputEndpoint.autoOffsetReset(), this.defaultValue.autoOffsetReset(), this.autoOffsetReset);
                };
                Controls.newLabel(it_1, "Auto Offset Reset:", _function_2);
                final Procedures.Procedure1<ComboViewer> _function_3 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    final Procedures.Procedure1<ConfigurableLabelProvider<KafkaListenerEndpoint.AutoOffsetReset>> _function_4 = (ConfigurableLabelProvider<KafkaListenerEndpoint.AutoOffsetReset> it_3) -> {
                        final Functions.Function1<KafkaListenerEndpoint.AutoOffsetReset, String> _function_5 = (KafkaListenerEndpoint.AutoOffsetReset reset) -> {
                            return StringUtil.prettifyEnum(reset);
                        };
                        it_3.setText(_function_5);
                    };
                    Controls.labelProvider(it_2, KafkaListenerEndpoint.AutoOffsetReset.class, _function_4);
                    final EnumSet<KafkaListenerEndpoint.AutoOffsetReset> excludedModes = EnumSet.<KafkaListenerEndpoint.AutoOffsetReset>of(KafkaListenerEndpoint.AutoOffsetReset.UNRECOGNIZED);
                    final EnumSet<KafkaListenerEndpoint.AutoOffsetReset> availableModes = EnumSet.<KafkaListenerEndpoint.AutoOffsetReset>complementOf(excludedModes);
                    it_2.setInput(availableModes);
                    this.databindingContext.bind(it_2, this.autoOffsetReset);
                };
                Controls.newComboViewer(it_1, SWT.BORDER | SWT.READ_ONLY, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaReconnectBackoff());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.reconnectBackoff()), Long.valueOf(this.defaultValue.reconnectBackoff()), this.reconnectBackoff);
                };
                Controls.newLabel(it_1, "Reconnect Backoff (ms):", _function_4);
                final Procedures.Procedure1<Spinner> _function_5 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.reconnectBackoff);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaReconnectBackoffMax());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.reconnectBackoffMax()), Long.valueOf(this.defaultValue.reconnectBackoffMax()), this.reconnectBackoffMax);
                };
                Controls.newLabel(it_1, "Reconnect Backoff Max (ms):", _function_6);
                final Procedures.Procedure1<Spinner> _function_7 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.reconnectBackoffMax);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaRetryBackoff());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.retryBackoff()), Long.valueOf(this.defaultValue.retryBackoff()), this.retryBackoff);
                };
                Controls.newLabel(it_1, "Retry Backoff (ms):", _function_8);
                final Procedures.Procedure1<Spinner> _function_9 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.retryBackoff);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_9);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Resiliency"), _function);
    }

    // Builds the collapsed SASL section. It holds four text fields, a relogin-time spinner and two
    // ratio spinners. The ratio labels pass both the loaded and the default values through
    // fromDecimal, so the label and the spinner both work in hundredths.
    private Section createSaslConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaJaasConfig());
                    Forms.reset(it_2, this.inputEndpoint.sasl().jaasConfig(), this.defaultValue.sasl().jaasConfig(), this.jaasConfig);
                };
                Controls.newLabel(it_1, "JAAS Config:", _function_2);
                final Procedures.Procedure1<Text> _function_3 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.jaasConfig);
                };
                Controls.newText(it_1, SWT.BORDER, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKerberosKinitCmd());
                    Forms.reset(it_2, this.inputEndpoint.sasl().kerberosKinitCmd(), this.defaultValue.sasl().kerberosKinitCmd(), this.kerberosKinitCmd);
                };
                Controls.newLabel(it_1, "Kerberos Kinit Command:", _function_4);
                final Procedures.Procedure1<Text> _function_5 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.kerberosKinitCmd);
                };
                Controls.newText(it_1, SWT.BORDER, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKerberosServiceName());
                    Forms.reset(it_2, this.inputEndpoint.sasl().kerberosServiceName(), this.defaultValue.sasl().kerberosServiceName(), this.kerberosServiceName);
                };
                Controls.newLabel(it_1, "Kerberos Service Name:", _function_6);
                final Procedures.Procedure1<Text> _function_7 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.kerberosServiceName);
                };
                Controls.newText(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMechanism());
                    Forms.reset(it_2, this.inputEndpoint.sasl().mechanism(), this.defaultValue.sasl().mechanism(), this.mechanism);
                };
                Controls.newLabel(it_1, "Mechanism:", _function_8);
                final Procedures.Procedure1<Text> _function_9 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.mechanism);
                };
                Controls.newText(it_1, SWT.BORDER, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKerberosMinTimeBeforeLogin());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.sasl().kerberosMinTimeBeforeRelogin()), Long.valueOf(this.defaultValue.sasl().kerberosMinTimeBeforeRelogin()), this.kerberosMinTimeBeforeRelogin);
                };
                Controls.newLabel(it_1, "Kerberos Minimum Time Before Login (ms):", _function_10);
                final Procedures.Procedure1<Spinner> _function_11 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.kerberosMinTimeBeforeRelogin);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_11);
                final Procedures.Procedure1<Label> _function_12 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKerberosTicketRenewJitter());
                    // Both ratios are converted before reaching reset. defaultValue's 0.05 becomes
                    // 5, the same unit as the observable.
                    Forms.reset(it_2, Integer.valueOf(this.fromDecimal(this.inputEndpoint.sasl().kerberosTicketRenewJitter())), Integer.valueOf(this.fromDecimal(this.defaultValue.sasl().kerberosTicketRenewJitter())), this.kerberosTicketRenewJitter);
                };
                Controls.newLabel(it_1, "Kerberos Ticket Renew Jitter:", _function_12);
                final Procedures.Procedure1<Spinner> _function_13 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // The range 0 to 100 with setDigits(2): SWT shows the value divided by 100, so
                    // the user sees 0.00 to 1.00, and a stored 5 appears as 0.05.
                    Controls.max(Controls.min(it_2, 0), 100);
                    it_2.setDigits(2);
                    this.databindingContext.bind(it_2, this.kerberosTicketRenewJitter);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_13);
                final Procedures.Procedure1<Label> _function_14 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKerberosTickerRenewWindowFactor());
                    Forms.reset(it_2, Integer.valueOf(this.fromDecimal(this.inputEndpoint.sasl().kerberosTicketRenewWindowFactor())), Integer.valueOf(this.fromDecimal(this.defaultValue.sasl().kerberosTicketRenewWindowFactor())), this.kerberosTicketRenewWindowFactor);
                };
                Controls.newLabel(it_1, "Kerberos Ticket Window Factor:", _function_14);
                final Procedures.Procedure1<Spinner> _function_15 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // The window factor may be 0, has no cap below Integer.MAX_VALUE, and is
                    // displayed with two decimals, so 80 shows as 0.80.
                    Controls.max(Controls.min(it_2, 0), Integer.MAX_VALUE);
                    it_2.setDigits(2);
                    this.databindingContext.bind(it_2, this.kerberosTicketRenewWindowFactor);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_15);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("SASL"), _function);
    }

    // Builds the collapsed SSL section. It holds the cipher suite and enabled protocol tables,
    // which have no per-entry validators, followed by one text field for each string setting. The
    // three password fields are created with SWT.PASSWORD.
    private Section createSslConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaCipherSuites());
                    Forms.reset(it_2, this.inputEndpoint.ssl().cipherSuites(), CollectionLiterals.<String>emptyList(), this.cipherSuites);
                };
                Controls.newLabel(it_1, "Cipher Suites:", _function_2);
                final Procedures.Procedure1<StringTableViewer> _function_3 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    // "Cipher" is only the element text passed to the viewer.
                    it_2.setDefaultElement("Cipher");
                    it_2.setElementLabel("Cipher");
                    it_2.setInput(this.cipherSuites);
                    this.databindingContext.validate(it_2.getControl(), this.cipherSuites);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaEnableProtocols());
                    Forms.reset(it_2, this.inputEndpoint.ssl().enabledProtocols(), CollectionLiterals.<String>emptyList(), this.enabledProtocols);
                };
                Controls.newLabel(it_1, "Enabled Protocols:", _function_4);
                final Procedures.Procedure1<StringTableViewer> _function_5 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    it_2.setDefaultElement("Protocol");
                    it_2.setElementLabel("Protocol");
                    it_2.setInput(this.enabledProtocols);
                    this.databindingContext.validate(it_2.getControl(), this.enabledProtocols);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaEndpointIndentificationAlgorithm());
                    Forms.reset(it_2, this.inputEndpoint.ssl().endpointIdentificationAlgorithm(), this.defaultValue.ssl().endpointIdentificationAlgorithm(), this.endpointIdentificationAlgorithm);
                };
                Controls.newLabel(it_1, "Endpoint Identification Algorithm:", _function_6);
                final Procedures.Procedure1<Text> _function_7 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.endpointIdentificationAlgorithm);
                };
                Controls.newText(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeymanagerAlgorithm());
                    Forms.reset(it_2, this.inputEndpoint.ssl().keymanagerAlgorithm(), this.defaultValue.ssl().keymanagerAlgorithm(), this.keymanagerAlgorithm);
                };
                Controls.newLabel(it_1, "Key Manager Algorithm:", _function_8);
                final Procedures.Procedure1<Text> _function_9 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.keymanagerAlgorithm);
                };
                Controls.newText(it_1, SWT.BORDER, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeyPassword());
                    Forms.reset(it_2, this.inputEndpoint.ssl().keyPassword(), this.defaultValue.ssl().keyPassword(), this.keyPassword);
                };
                Controls.newLabel(it_1, "Key Password:", _function_10);
                final Procedures.Procedure1<Text> _function_11 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.keyPassword);
                };
                // SWT.PASSWORD masks what is typed. The keystore and truststore passwords use the
                // same style.
                Controls.newText(it_1, SWT.BORDER | SWT.PASSWORD, _function_11);
                final Procedures.Procedure1<Label> _function_12 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeystoreLocation());
                    Forms.reset(it_2, this.inputEndpoint.ssl().keystoreLocation(), this.defaultValue.ssl().keystoreLocation(), this.keystoreLocation);
                };
                Controls.newLabel(it_1, "Key Store Location:", _function_12);
                final Procedures.Procedure1<Text> _function_13 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.keystoreLocation);
                };
                Controls.newText(it_1, SWT.BORDER, _function_13);
                final Procedures.Procedure1<Label> _function_14 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeystorePassword());
                    Forms.reset(it_2, this.inputEndpoint.ssl().keystorePassword(), this.defaultValue.ssl().keystorePassword(), this.keystorePassword);
                };
                Controls.newLabel(it_1, "Key Store Password:", _function_14);
                final Procedures.Procedure1<Text> _function_15 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.keystorePassword);
                };
                Controls.newText(it_1, SWT.BORDER | SWT.PASSWORD, _function_15);
                final Procedures.Procedure1<Label> _function_16 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaKeystoreType());
                    Forms.reset(it_2, this.inputEndpoint.ssl().keystoreType(), this.defaultValue.ssl().keystoreType(), this.keystoreType);
                };
                Controls.newLabel(it_1, "Key Store Type:", _function_16);
                final Procedures.Procedure1<Text> _function_17 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.keystoreType);
                };
                Controls.newText(it_1, SWT.BORDER, _function_17);
                final Procedures.Procedure1<Label> _function_18 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaProtocol());
                    Forms.reset(it_2, this.inputEndpoint.ssl().protocol(), this.defaultValue.ssl().protocol(), this.protocol);
                };
                Controls.newLabel(it_1, "Protocol:", _function_18);
                final Procedures.Procedure1<Text> _function_19 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.protocol);
                };
                Controls.newText(it_1, SWT.BORDER, _function_19);
                final Procedures.Procedure1<Label> _function_20 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaProvider());
                    Forms.reset(it_2, this.inputEndpoint.ssl().provider(), this.defaultValue.ssl().provider(), this.provider);
                };
                Controls.newLabel(it_1, "Provider:", _function_20);
                final Procedures.Procedure1<Text> _function_21 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.provider);
                };
                Controls.newText(it_1, SWT.BORDER, _function_21);
                final Procedures.Procedure1<Label> _function_22 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaSecureRandomImplementation());
                    Forms.reset(it_2, this.inputEndpoint.ssl().secureRandomImplementation(), this.defaultValue.ssl().secureRandomImplementation(), this.secureRandomImplementation);
                };
                Controls.newLabel(it_1, "Secure Random Implementation:", _function_22);
                final Procedures.Procedure1<Text> _function_23 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.secureRandomImplementation);
                };
                Controls.newText(it_1, SWT.BORDER, _function_23);
                final Procedures.Procedure1<Label> _function_24 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaTrustmanagerAlgorithm());
                    Forms.reset(it_2, this.inputEndpoint.ssl().trustmanagerAlgorithm(), this.defaultValue.ssl().trustmanagerAlgorithm(), this.trustmanagerAlgorithm);
                };
                Controls.newLabel(it_1, "Trust Manager Algorithm:", _function_24);
                final Procedures.Procedure1<Text> _function_25 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.trustmanagerAlgorithm);
                };
                Controls.newText(it_1, SWT.BORDER, _function_25);
                final Procedures.Procedure1<Label> _function_26 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaTruststoreLocation());
                    Forms.reset(it_2, this.inputEndpoint.ssl().truststoreLocation(), this.defaultValue.ssl().truststoreLocation(), this.truststoreLocation);
                };
                Controls.newLabel(it_1, "Trust Store Location:", _function_26);
                final Procedures.Procedure1<Text> _function_27 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.truststoreLocation);
                };
                Controls.newText(it_1, SWT.BORDER, _function_27);
                final Procedures.Procedure1<Label> _function_28 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaTruststorePassword());
                    Forms.reset(it_2, this.inputEndpoint.ssl().truststorePassword(), this.defaultValue.ssl().truststorePassword(), this.truststorePassword);
                };
                Controls.newLabel(it_1, "Trust Store Password:", _function_28);
                final Procedures.Procedure1<Text> _function_29 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.truststorePassword);
                };
                Controls.newText(it_1, SWT.BORDER | SWT.PASSWORD, _function_29);
                final Procedures.Procedure1<Label> _function_30 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaTruststoreType());
                    Forms.reset(it_2, this.inputEndpoint.ssl().truststoreType(), this.defaultValue.ssl().truststoreType(), this.truststoreType);
                };
                Controls.newLabel(it_1, "Trust Store Type:", _function_30);
                final Procedures.Procedure1<Text> _function_31 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.truststoreType);
                };
                Controls.newText(it_1, SWT.BORDER, _function_31);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("SSL"), _function);
    }

    // Builds the collapsed advanced section. It holds the partition assignment and interceptor
    // tables, the client id field, the security protocol combo, the metadata-max-age and
    // concurrency spinners, and four checkboxes bound straight to their Boolean observables.
    private Section createAdvancedConfig(final Composite parent) {
        final Functions.Function1<Section, Control> _function = (Section it) -> {
            Composite result = null;
            Controls.hGrab(Controls.fillGridData(it));
            it.setExpanded(false);
            final Procedures.Procedure1<Composite> _function_1 = (Composite it_1) -> {
                Controls.defaultGridLayout(it_1, 2);
                final Procedures.Procedure1<Label> _function_2 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaPartitionAssignmentStrategy());
                    // Unlike the other table labels, this one takes its default from defaultValue
                    // rather than from an empty list.
                    Forms.reset(it_2, this.inputEndpoint.partitionAssignmentStrategy(), this.defaultValue.partitionAssignmentStrategy(), this.partitionAssignmentStrategy);
                };
                Controls.newLabel(it_1, "Partition Assignment Strategies:", _function_2);
                final Procedures.Procedure1<StringTableViewer> _function_3 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    it_2.setDefaultElement("Range Assignor");
                    it_2.setElementLabel("Partition");
                    it_2.setInput(this.partitionAssignmentStrategy);
                    this.databindingContext.validate(it_2.getControl(), this.partitionAssignmentStrategy);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_3);
                final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
                    Controls.topLeft(Controls.defaultGridData(it_2));
                    it_2.setToolTipText(EndpointMessages.kafkaInterceptorClasses());
                    Forms.reset(it_2, this.inputEndpoint.interceptorClasses(), this.defaultValue.interceptorClasses(), this.interceptorClasses);
                };
                Controls.newLabel(it_1, "Interceptor Classes:", _function_4);
                final Procedures.Procedure1<StringTableViewer> _function_5 = (StringTableViewer it_2) -> {
                    GridData _grabBoth = Controls.grabBoth(Controls.fillHGridData(it_2.getControl()));
                    _grabBoth.heightHint = 100;
                    // The default element is a dotted class name, so it passes the isName check
                    // attached just below.
                    it_2.setDefaultElement("org.apache.kafka.clients.consumer.ConsumerInterceptor");
                    it_2.setElementLabel("Interceptor");
                    final Functions.Function1<String, String> _function_6 = (String value) -> {
                        String result_1 = null;
                        // The same class-name rule as for reporters. For example,
                        // "com.example.AuditInterceptor" passes and "audit-interceptor" is
                        // rejected.
                        final boolean isName = SourceVersion.isName(value);
                        final boolean notName = (!isName);
                        if (notName) {
                            result_1 = Messages.invalid("class name");
                        }
                        return result_1;
                    };
                    it_2.setElementValidator(_function_6);
                    it_2.setInput(this.interceptorClasses);
                    this.databindingContext.validate(it_2.getControl(), this.interceptorClasses);
                };
                StringTableViewer.newStringTableViewer(it_1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, _function_5);
                final Procedures.Procedure1<Label> _function_6 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaClientId());
                    Forms.reset(it_2, this.inputEndpoint.clientId(), this.defaultValue.clientId(), this.clientId);
                };
                Controls.newLabel(it_1, "Client Id:", _function_6);
                final Procedures.Procedure1<Text> _function_7 = (Text it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    this.databindingContext.bind(it_2, this.clientId);
                };
                Controls.newText(it_1, SWT.BORDER, _function_7);
                final Procedures.Procedure1<Label> _function_8 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaSecurityProtocol());
                    Forms.reset(it_2, this.inputEndpoint.securityProtocol(), this.defaultValue.securityProtocol(), this.securityProtocol);
                };
                Controls.newLabel(it_1, "Security Protocol:", _function_8);
                final Procedures.Procedure1<ComboViewer> _function_9 = (ComboViewer it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
                    it_2.setContentProvider(ArrayContentProvider.getInstance());
                    final Procedures.Procedure1<ConfigurableLabelProvider<KafkaListenerEndpoint.SecurityProtocol>> _function_10 = (ConfigurableLabelProvider<KafkaListenerEndpoint.SecurityProtocol> it_3) -> {
                        final Functions.Function1<KafkaListenerEndpoint.SecurityProtocol, String> _function_11 = (KafkaListenerEndpoint.SecurityProtocol protocolValue) -> {
                            return StringUtil.prettifyEnum(protocolValue);
                        };
                        it_3.setText(_function_11);
                    };
                    Controls.labelProvider(it_2, KafkaListenerEndpoint.SecurityProtocol.class, _function_10);
                    // UNRECOGNIZED is excluded from the selectable security protocols, matching
                    // the other enum combos.
                    final EnumSet<KafkaListenerEndpoint.SecurityProtocol> excludedModes = EnumSet.<KafkaListenerEndpoint.SecurityProtocol>of(KafkaListenerEndpoint.SecurityProtocol.UNRECOGNIZED);
                    final EnumSet<KafkaListenerEndpoint.SecurityProtocol> availableModes = EnumSet.<KafkaListenerEndpoint.SecurityProtocol>complementOf(excludedModes);
                    it_2.setInput(availableModes);
                    this.databindingContext.bind(it_2, this.securityProtocol);
                };
                Controls.newComboViewer(it_1, SWT.BORDER | SWT.READ_ONLY, _function_9);
                final Procedures.Procedure1<Label> _function_10 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaMetadataMaxAge());
                    Forms.reset(it_2, Long.valueOf(this.inputEndpoint.metadataMaxAge()), Long.valueOf(this.defaultValue.metadataMaxAge()), this.metadataMaxAge);
                };
                Controls.newLabel(it_1, "Metadata Max Age:", _function_10);
                final Procedures.Procedure1<Spinner> _function_11 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    // The metadata max age is a Long observable, and its spinner lower bound is 1.
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.metadataMaxAge);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_11);
                final Procedures.Procedure1<Label> _function_12 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaConcurrenct());
                    Forms.reset(it_2, Integer.valueOf(this.inputEndpoint.concurrency()), Integer.valueOf(this.defaultValue.concurrency()), this.concurrency);
                };
                Controls.newLabel(it_1, "Concurrency:", _function_12);
                final Procedures.Procedure1<Spinner> _function_13 = (Spinner it_2) -> {
                    Controls.hGrab(Controls.fillHGridData(it_2));
                    Controls.max(Controls.min(it_2, 1), Integer.MAX_VALUE);
                    this.databindingContext.bind(it_2, this.concurrency);
                };
                Controls.newSpinner(it_1, SWT.BORDER, _function_13);
                final Procedures.Procedure1<Label> _function_14 = (Label it_2) -> {
                    it_2.setToolTipText(EndpointMessages.kafkaLogContainerConfig());
                    Forms.reset(it_2, Boolean.valueOf(this.inputEndpoint.logContainerConfig()), Boolean.valueOf(this.defaultValue.logContainerConfig()), this.logContainerConfig);
                };
                Controls.newLabel(it_1, "Log Container Config:", _function_14);
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.logContainerConfig);
                final Procedures.Procedure1<Label> _function_15 = (Label it_3) -> {
                    it_3.setToolTipText(EndpointMessages.kafkaSyncCommits());
                    Forms.reset(it_3, Boolean.valueOf(this.inputEndpoint.syncCommits()), Boolean.valueOf(this.defaultValue.syncCommits()), this.syncCommits);
                };
                Controls.newLabel(it_1, "Sync Commits:", _function_15);
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.syncCommits);
                final Procedures.Procedure1<Label> _function_16 = (Label it_4) -> {
                    it_4.setToolTipText(EndpointMessages.kafkaExcludeInternalTopics());
                    Forms.reset(it_4, Boolean.valueOf(this.inputEndpoint.excludeInternalTopics()), Boolean.valueOf(this.defaultValue.excludeInternalTopics()), this.excludeInternalTopics);
                };
                Controls.newLabel(it_1, "Exclude Internal Topics:", _function_16);
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.excludeInternalTopics);
                final Procedures.Procedure1<Label> _function_17 = (Label it_5) -> {
                    it_5.setToolTipText(EndpointMessages.kafkaCheckCrs());
                    Forms.reset(it_5, Boolean.valueOf(this.inputEndpoint.checkCrcs()), Boolean.valueOf(this.defaultValue.checkCrcs()), this.checkCrcs);
                };
                Controls.newLabel(it_1, "Check Crcs:", _function_17);
                this.databindingContext.bind(Controls.newCheckButton(it_1), this.checkCrcs);
            };
            result = Controls.newComposite(it, _function_1);
            return result;
        };
        return Forms.newSection(parent, EndpointMessages.endpointConfig("Advanced"), _function);
    }

    // Spinners hold these fractions as hundredths
    private double toDecimal(final double value) {
        // The parameter is a double, so the division is floating point even when an int is passed:
        // 5 gives 0.05 rather than 0.
        return (value / 100);
    }

    // This is the reverse of toDecimal, for loading a stored fraction into a hundredths spinner:
    // 0.05 gives 5 and 0.80 gives 80, rounded to the nearest hundredth.
    private int fromDecimal(final double value) {
        // Math.round returns a long, which intValue narrows. Rounding instead of truncating
        // matters because value * 100 can come out just below the whole number in binary floating
        // point.
        return Long.valueOf(Math.round((value * 100))).intValue();
    }
}
