/* Stand-in for the Martini server's client library (io.toro.martini): an endpoint that consumes the records of Kafka topics. */
package io.toro.martini.endpoint;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Consumes the records of its {@link #topics()} from the Kafka cluster at {@link #bootstrapServers()}
 * and invokes its service for them. Durations given with a unit are kept as given; the builder's
 * own are in seconds.
 */
public final class KafkaListenerEndpoint extends Endpoint {

  /** A topic the listener subscribes to, optionally at a partition, offset and seek position. */
  public static final class Topic {

    /** Where reading a partition starts. */
    public enum SeekPosition {
      BEGINNING("Beginning"),
      END("End");

      private final String text;

      SeekPosition(String text) {
        this.text = text;
      }

      /** The display text. */
      public String getText() {
        return text;
      }
    }

    private final String name;
    private final int partition;
    private final Long initialOffset;
    private final SeekPosition position;
    private final boolean relativeToCurrent;

    private Topic(String name, int partition, Long initialOffset, SeekPosition position,
        boolean relativeToCurrent) {
      this.name = name;
      this.partition = partition;
      this.initialOffset = initialOffset;
      this.position = position;
      this.relativeToCurrent = relativeToCurrent;
    }

    /** The topic with the given settings; the offset and the position may be null. */
    public static Topic create(String name, int partition, Long initialOffset, SeekPosition position,
        boolean relativeToCurrent) {
      return new Topic(name, partition, initialOffset, position, relativeToCurrent);
    }

    public String name() {
      return name;
    }

    public int partition() {
      return partition;
    }

    /** The offset reading starts at; null when not set. */
    public Long initialOffset() {
      return initialOffset;
    }

    /** The seek position; null when not set. */
    public SeekPosition position() {
      return position;
    }

    /** Whether the initial offset counts from the current position. */
    public boolean relativeToCurrent() {
      return relativeToCurrent;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Topic)) {
        return false;
      }
      Topic other = (Topic) o;
      return partition == other.partition
          && relativeToCurrent == other.relativeToCurrent
          && Objects.equals(name, other.name)
          && Objects.equals(initialOffset, other.initialOffset)
          && Objects.equals(position, other.position);
    }

    @Override
    public int hashCode() {
      return Objects.hash(name, partition, initialOffset, position, relativeToCurrent);
    }

    @Override
    public String toString() {
      return "Topic[name=" + name + ", partition=" + partition + ", initialOffset=" + initialOffset
          + ", position=" + position + ", relativeToCurrent=" + relativeToCurrent + "]";
    }
  }

  /**
   * The consumer's metrics settings.
   */
  public static final class Metrics {

    /** The metrics recording level. */
    public enum RecordingLevel {
      INFO,
      DEBUG,
      UNRECOGNIZED
    }

    private final int numSamples;
    private final RecordingLevel recordingLevel;
    private final long sampleWindow;
    private final Set<String> reporters;

    private Metrics(Builder builder) {
      this.numSamples = builder.numSamples;
      this.recordingLevel = builder.recordingLevel;
      this.sampleWindow = builder.sampleWindow;
      this.reporters = Endpoint.immutableSet(builder.reporters);
    }

    public static Builder builder() {
      return new Builder();
    }

    public int numSamples() {
      return numSamples;
    }

    public RecordingLevel recordingLevel() {
      return recordingLevel;
    }

    /** The sample window in milliseconds. */
    public long sampleWindow() {
      return sampleWindow;
    }

    /** The metrics reporter classes; never null. */
    public Set<String> reporters() {
      return reporters;
    }

    /** A builder holding every field of this value. */
    public Builder toBuilder() {
      return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Metrics)) {
        return false;
      }
      Metrics other = (Metrics) o;
      return numSamples == other.numSamples
          && Objects.equals(recordingLevel, other.recordingLevel)
          && sampleWindow == other.sampleWindow
          && Objects.equals(reporters, other.reporters);
    }

    @Override
    public int hashCode() {
      return Objects.hash(numSamples, recordingLevel, sampleWindow, reporters);
    }

    @Override
    public String toString() {
      return "Metrics[numSamples=" + numSamples
          + ", recordingLevel=" + recordingLevel
          + ", sampleWindow=" + sampleWindow
          + ", reporters=" + reporters
          + "]";
    }

    /**
     * Builds the {@link Metrics}. Unset: 2 samples, INFO, a 30 000 ms window, no reporters.
     */
    public static final class Builder {

      private int numSamples = 2;
      private RecordingLevel recordingLevel = RecordingLevel.INFO;
      private long sampleWindow = 30_000L;
      private Set<String> reporters = Set.of();

      private Builder() {
      }

      private Builder(Metrics value) {
        this.numSamples = value.numSamples;
        this.recordingLevel = value.recordingLevel;
        this.sampleWindow = value.sampleWindow;
        this.reporters = value.reporters;
      }

      public Builder numSamples(int numSamples) {
        this.numSamples = numSamples;
        return this;
      }

      public Builder recordingLevel(RecordingLevel recordingLevel) {
        this.recordingLevel = recordingLevel;
        return this;
      }

      public Builder sampleWindow(long sampleWindow) {
        this.sampleWindow = sampleWindow;
        return this;
      }

      public Builder reporters(Set<String> reporters) {
        this.reporters = reporters;
        return this;
      }

      public Metrics build() {
        return new Metrics(this);
      }
    }
  }

  /**
   * The consumer's SASL settings.
   */
  public static final class Sasl {

    private final String mechanism;
    private final String jaasConfig;
    private final String kerberosServiceName;
    private final String kerberosKinitCmd;
    private final long kerberosMinTimeBeforeRelogin;
    private final double kerberosTicketRenewJitter;
    private final double kerberosTicketRenewWindowFactor;

    private Sasl(Builder builder) {
      this.mechanism = builder.mechanism;
      this.jaasConfig = builder.jaasConfig;
      this.kerberosServiceName = builder.kerberosServiceName;
      this.kerberosKinitCmd = builder.kerberosKinitCmd;
      this.kerberosMinTimeBeforeRelogin = builder.kerberosMinTimeBeforeRelogin;
      this.kerberosTicketRenewJitter = builder.kerberosTicketRenewJitter;
      this.kerberosTicketRenewWindowFactor = builder.kerberosTicketRenewWindowFactor;
    }

    public static Builder builder() {
      return new Builder();
    }

    public String mechanism() {
      return mechanism;
    }

    /** The JAAS login configuration; null when not set. */
    public String jaasConfig() {
      return jaasConfig;
    }

    /** Null when not set. */
    public String kerberosServiceName() {
      return kerberosServiceName;
    }

    public String kerberosKinitCmd() {
      return kerberosKinitCmd;
    }

    /** In milliseconds. */
    public long kerberosMinTimeBeforeRelogin() {
      return kerberosMinTimeBeforeRelogin;
    }

    /** A fraction, e.g. 0.05. */
    public double kerberosTicketRenewJitter() {
      return kerberosTicketRenewJitter;
    }

    /** A fraction, e.g. 0.80. */
    public double kerberosTicketRenewWindowFactor() {
      return kerberosTicketRenewWindowFactor;
    }

    /** A builder holding every field of this value. */
    public Builder toBuilder() {
      return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Sasl)) {
        return false;
      }
      Sasl other = (Sasl) o;
      return Objects.equals(mechanism, other.mechanism)
          && Objects.equals(jaasConfig, other.jaasConfig)
          && Objects.equals(kerberosServiceName, other.kerberosServiceName)
          && Objects.equals(kerberosKinitCmd, other.kerberosKinitCmd)
          && kerberosMinTimeBeforeRelogin == other.kerberosMinTimeBeforeRelogin
          && Double.compare(kerberosTicketRenewJitter, other.kerberosTicketRenewJitter) == 0
          && Double.compare(kerberosTicketRenewWindowFactor, other.kerberosTicketRenewWindowFactor) == 0;
    }

    @Override
    public int hashCode() {
      return Objects.hash(mechanism, jaasConfig, kerberosServiceName, kerberosKinitCmd,
          kerberosMinTimeBeforeRelogin, kerberosTicketRenewJitter, kerberosTicketRenewWindowFactor);
    }

    @Override
    public String toString() {
      return "Sasl[mechanism=" + mechanism
          + ", jaasConfig=" + jaasConfig
          + ", kerberosServiceName=" + kerberosServiceName
          + ", kerberosKinitCmd=" + kerberosKinitCmd
          + ", kerberosMinTimeBeforeRelogin=" + kerberosMinTimeBeforeRelogin
          + ", kerberosTicketRenewJitter=" + kerberosTicketRenewJitter
          + ", kerberosTicketRenewWindowFactor=" + kerberosTicketRenewWindowFactor
          + "]";
    }

    /**
     * Builds the {@link Sasl}. Unset: GSSAPI, kinit at /usr/bin/kinit, relogin after 60 000 ms,
     * jitter 0.05, window factor 0.80, no JAAS configuration or service name.
     */
    public static final class Builder {

      private String mechanism = "GSSAPI";
      private String jaasConfig;
      private String kerberosServiceName;
      private String kerberosKinitCmd = "/usr/bin/kinit";
      private long kerberosMinTimeBeforeRelogin = 60_000L;
      private double kerberosTicketRenewJitter = 0.05;
      private double kerberosTicketRenewWindowFactor = 0.80;

      private Builder() {
      }

      private Builder(Sasl value) {
        this.mechanism = value.mechanism;
        this.jaasConfig = value.jaasConfig;
        this.kerberosServiceName = value.kerberosServiceName;
        this.kerberosKinitCmd = value.kerberosKinitCmd;
        this.kerberosMinTimeBeforeRelogin = value.kerberosMinTimeBeforeRelogin;
        this.kerberosTicketRenewJitter = value.kerberosTicketRenewJitter;
        this.kerberosTicketRenewWindowFactor = value.kerberosTicketRenewWindowFactor;
      }

      public Builder mechanism(String mechanism) {
        this.mechanism = mechanism;
        return this;
      }

      public Builder jaasConfig(String jaasConfig) {
        this.jaasConfig = jaasConfig;
        return this;
      }

      public Builder kerberosServiceName(String kerberosServiceName) {
        this.kerberosServiceName = kerberosServiceName;
        return this;
      }

      public Builder kerberosKinitCmd(String kerberosKinitCmd) {
        this.kerberosKinitCmd = kerberosKinitCmd;
        return this;
      }

      public Builder kerberosMinTimeBeforeRelogin(long kerberosMinTimeBeforeRelogin) {
        this.kerberosMinTimeBeforeRelogin = kerberosMinTimeBeforeRelogin;
        return this;
      }

      public Builder kerberosTicketRenewJitter(double kerberosTicketRenewJitter) {
        this.kerberosTicketRenewJitter = kerberosTicketRenewJitter;
        return this;
      }

      public Builder kerberosTicketRenewWindowFactor(double kerberosTicketRenewWindowFactor) {
        this.kerberosTicketRenewWindowFactor = kerberosTicketRenewWindowFactor;
        return this;
      }

      public Sasl build() {
        return new Sasl(this);
      }
    }
  }

  /**
   * The consumer's SSL settings.
   */
  public static final class Ssl {

    private final String protocol;
    private final String provider;
    private final Set<String> enabledProtocols;
    private final Set<String> cipherSuites;
    private final String keystoreType;
    private final String keystoreLocation;
    private final String keystorePassword;
    private final String keyPassword;
    private final String truststoreType;
    private final String truststoreLocation;
    private final String truststorePassword;
    private final String keymanagerAlgorithm;
    private final String trustmanagerAlgorithm;
    private final String endpointIdentificationAlgorithm;
    private final String secureRandomImplementation;

    private Ssl(Builder builder) {
      this.protocol = builder.protocol;
      this.provider = builder.provider;
      this.enabledProtocols = Endpoint.immutableSet(builder.enabledProtocols);
      this.cipherSuites = Endpoint.immutableSet(builder.cipherSuites);
      this.keystoreType = builder.keystoreType;
      this.keystoreLocation = builder.keystoreLocation;
      this.keystorePassword = builder.keystorePassword;
      this.keyPassword = builder.keyPassword;
      this.truststoreType = builder.truststoreType;
      this.truststoreLocation = builder.truststoreLocation;
      this.truststorePassword = builder.truststorePassword;
      this.keymanagerAlgorithm = builder.keymanagerAlgorithm;
      this.trustmanagerAlgorithm = builder.trustmanagerAlgorithm;
      this.endpointIdentificationAlgorithm = builder.endpointIdentificationAlgorithm;
      this.secureRandomImplementation = builder.secureRandomImplementation;
    }

    public static Builder builder() {
      return new Builder();
    }

    public String protocol() {
      return protocol;
    }

    /** Null when not set. */
    public String provider() {
      return provider;
    }

    /** Never null. */
    public Set<String> enabledProtocols() {
      return enabledProtocols;
    }

    /** Never null; empty means the provider's default. */
    public Set<String> cipherSuites() {
      return cipherSuites;
    }

    public String keystoreType() {
      return keystoreType;
    }

    public String keystoreLocation() {
      return keystoreLocation;
    }

    public String keystorePassword() {
      return keystorePassword;
    }

    public String keyPassword() {
      return keyPassword;
    }

    public String truststoreType() {
      return truststoreType;
    }

    public String truststoreLocation() {
      return truststoreLocation;
    }

    public String truststorePassword() {
      return truststorePassword;
    }

    public String keymanagerAlgorithm() {
      return keymanagerAlgorithm;
    }

    public String trustmanagerAlgorithm() {
      return trustmanagerAlgorithm;
    }

    /** Null when not set. */
    public String endpointIdentificationAlgorithm() {
      return endpointIdentificationAlgorithm;
    }

    /** Null when not set. */
    public String secureRandomImplementation() {
      return secureRandomImplementation;
    }

    /** A builder holding every field of this value. */
    public Builder toBuilder() {
      return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Ssl)) {
        return false;
      }
      Ssl other = (Ssl) o;
      return Objects.equals(protocol, other.protocol)
          && Objects.equals(provider, other.provider)
          && Objects.equals(enabledProtocols, other.enabledProtocols)
          && Objects.equals(cipherSuites, other.cipherSuites)
          && Objects.equals(keystoreType, other.keystoreType)
          && Objects.equals(keystoreLocation, other.keystoreLocation)
          && Objects.equals(keystorePassword, other.keystorePassword)
          && Objects.equals(keyPassword, other.keyPassword)
          && Objects.equals(truststoreType, other.truststoreType)
          && Objects.equals(truststoreLocation, other.truststoreLocation)
          && Objects.equals(truststorePassword, other.truststorePassword)
          && Objects.equals(keymanagerAlgorithm, other.keymanagerAlgorithm)
          && Objects.equals(trustmanagerAlgorithm, other.trustmanagerAlgorithm)
          && Objects.equals(endpointIdentificationAlgorithm, other.endpointIdentificationAlgorithm)
          && Objects.equals(secureRandomImplementation, other.secureRandomImplementation);
    }

    @Override
    public int hashCode() {
      return Objects.hash(protocol, provider, enabledProtocols, cipherSuites, keystoreType,
          keystoreLocation, keystorePassword, keyPassword, truststoreType, truststoreLocation,
          truststorePassword, keymanagerAlgorithm, trustmanagerAlgorithm,
          endpointIdentificationAlgorithm, secureRandomImplementation);
    }

    @Override
    public String toString() {
      return "Ssl[protocol=" + protocol
          + ", provider=" + provider
          + ", enabledProtocols=" + enabledProtocols
          + ", cipherSuites=" + cipherSuites
          + ", keystoreType=" + keystoreType
          + ", keystoreLocation=" + keystoreLocation
          + ", keystorePassword=" + keystorePassword
          + ", keyPassword=" + keyPassword
          + ", truststoreType=" + truststoreType
          + ", truststoreLocation=" + truststoreLocation
          + ", truststorePassword=" + truststorePassword
          + ", keymanagerAlgorithm=" + keymanagerAlgorithm
          + ", trustmanagerAlgorithm=" + trustmanagerAlgorithm
          + ", endpointIdentificationAlgorithm=" + endpointIdentificationAlgorithm
          + ", secureRandomImplementation=" + secureRandomImplementation
          + "]";
    }

    /**
     * Builds the {@link Ssl}. Unset: TLS with TLSv1.2, TLSv1.1 and TLSv1 enabled, JKS stores, SunX509
     * and PKIX managers, other values null and no cipher suites.
     */
    public static final class Builder {

      private String protocol = "TLS";
      private String provider;
      private Set<String> enabledProtocols = Set.of("TLSv1.2", "TLSv1.1", "TLSv1");
      private Set<String> cipherSuites = Set.of();
      private String keystoreType = "JKS";
      private String keystoreLocation;
      private String keystorePassword;
      private String keyPassword;
      private String truststoreType = "JKS";
      private String truststoreLocation;
      private String truststorePassword;
      private String keymanagerAlgorithm = "SunX509";
      private String trustmanagerAlgorithm = "PKIX";
      private String endpointIdentificationAlgorithm;
      private String secureRandomImplementation;

      private Builder() {
      }

      private Builder(Ssl value) {
        this.protocol = value.protocol;
        this.provider = value.provider;
        this.enabledProtocols = value.enabledProtocols;
        this.cipherSuites = value.cipherSuites;
        this.keystoreType = value.keystoreType;
        this.keystoreLocation = value.keystoreLocation;
        this.keystorePassword = value.keystorePassword;
        this.keyPassword = value.keyPassword;
        this.truststoreType = value.truststoreType;
        this.truststoreLocation = value.truststoreLocation;
        this.truststorePassword = value.truststorePassword;
        this.keymanagerAlgorithm = value.keymanagerAlgorithm;
        this.trustmanagerAlgorithm = value.trustmanagerAlgorithm;
        this.endpointIdentificationAlgorithm = value.endpointIdentificationAlgorithm;
        this.secureRandomImplementation = value.secureRandomImplementation;
      }

      public Builder protocol(String protocol) {
        this.protocol = protocol;
        return this;
      }

      public Builder provider(String provider) {
        this.provider = provider;
        return this;
      }

      public Builder enabledProtocols(Set<String> enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
        return this;
      }

      public Builder cipherSuites(Set<String> cipherSuites) {
        this.cipherSuites = cipherSuites;
        return this;
      }

      public Builder keystoreType(String keystoreType) {
        this.keystoreType = keystoreType;
        return this;
      }

      public Builder keystoreLocation(String keystoreLocation) {
        this.keystoreLocation = keystoreLocation;
        return this;
      }

      public Builder keystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
        return this;
      }

      public Builder keyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
        return this;
      }

      public Builder truststoreType(String truststoreType) {
        this.truststoreType = truststoreType;
        return this;
      }

      public Builder truststoreLocation(String truststoreLocation) {
        this.truststoreLocation = truststoreLocation;
        return this;
      }

      public Builder truststorePassword(String truststorePassword) {
        this.truststorePassword = truststorePassword;
        return this;
      }

      public Builder keymanagerAlgorithm(String keymanagerAlgorithm) {
        this.keymanagerAlgorithm = keymanagerAlgorithm;
        return this;
      }

      public Builder trustmanagerAlgorithm(String trustmanagerAlgorithm) {
        this.trustmanagerAlgorithm = trustmanagerAlgorithm;
        return this;
      }

      public Builder endpointIdentificationAlgorithm(String endpointIdentificationAlgorithm) {
        this.endpointIdentificationAlgorithm = endpointIdentificationAlgorithm;
        return this;
      }

      public Builder secureRandomImplementation(String secureRandomImplementation) {
        this.secureRandomImplementation = secureRandomImplementation;
        return this;
      }

      public Ssl build() {
        return new Ssl(this);
      }
    }
  }

  /** Which records of transactions are read. */
  public enum IsolationLevel {
    READ_UNCOMITTED,
    READ_COMMITTED,
    UNRECOGNIZED
  }

  /** How the consumer talks to the brokers. */
  public enum SecurityProtocol {
    PLAINTEXT,
    SSL,
    SASL_PLAINTEXT,
    SASL_SSL,
    UNRECOGNIZED
  }

  /** When consumed offsets are committed. */
  public enum AckMode {
    RECORD,
    BATCH,
    TIME,
    COUNT,
    COUNT_TIME,
    MANUAL,
    MANUAL_IMMEDIATE,
    UNRECOGNIZED
  }

  /** Where to start when a partition has no committed offset. */
  public enum AutoOffsetReset {
    LATEST,
    EARLIEST,
    NONE,
    UNRECOGNIZED
  }

  private final Set<String> bootstrapServers;
  private final Set<Topic> topics;
  private final String groupId;
  private final String clientId;
  private final String keyDeserializer;
  private final String valueDeserializer;
  private final boolean batch;
  private final int concurrency;
  private final AckMode ackMode;
  private final boolean ackOnError;
  private final int ackCount;
  private final long ackTime;
  private final boolean enableAutoCommit;
  private final int autoCommitInterval;
  private final TimeUnit autoCommitIntervalUnit;
  private final boolean syncCommits;
  private final IsolationLevel isolationLevel;
  private final AutoOffsetReset autoOffsetReset;
  private final int fetchMaxBytes;
  private final int fetchMinBytes;
  private final int fetchMaxWait;
  private final int maxPartitionFetchBytes;
  private final int receiveBufferBytes;
  private final int sendBufferBytes;
  private final Metrics metrics;
  private final int connectionsMaxIdle;
  private final TimeUnit connectionsMaxIdleUnit;
  private final int heartbeatInterval;
  private final int maxPollInterval;
  private final TimeUnit maxPollIntervalUnit;
  private final int maxPollRecords;
  private final int monitorInterval;
  private final long pollTimeout;
  private final TimeUnit pollTimeoutUnit;
  private final int requestTimeout;
  private final TimeUnit requestTimeoutUnit;
  private final int sessionTimeout;
  private final TimeUnit sessionTimeoutUnit;
  private final long shutdownTimeout;
  private final TimeUnit shutdownTimeoutUnit;
  private final long metadataMaxAge;
  private final long reconnectBackoff;
  private final long reconnectBackoffMax;
  private final long retryBackoff;
  private final SecurityProtocol securityProtocol;
  private final Sasl sasl;
  private final Ssl ssl;
  private final boolean checkCrcs;
  private final boolean excludeInternalTopics;
  private final boolean logContainerConfig;
  private final Set<String> interceptorClasses;
  private final Set<String> partitionAssignmentStrategy;

  private KafkaListenerEndpoint(Builder builder) {
    super(builder);
    this.bootstrapServers = Endpoint.immutableSet(builder.bootstrapServers);
    this.topics = Endpoint.immutableSet(builder.topics);
    this.groupId = builder.groupId;
    this.clientId = builder.clientId;
    this.keyDeserializer = builder.keyDeserializer;
    this.valueDeserializer = builder.valueDeserializer;
    this.batch = builder.batch;
    this.concurrency = builder.concurrency;
    this.ackMode = builder.ackMode;
    this.ackOnError = builder.ackOnError;
    this.ackCount = builder.ackCount;
    this.ackTime = builder.ackTime;
    this.enableAutoCommit = builder.enableAutoCommit;
    this.autoCommitInterval = builder.autoCommitInterval;
    this.autoCommitIntervalUnit = builder.autoCommitIntervalUnit;
    this.syncCommits = builder.syncCommits;
    this.isolationLevel = builder.isolationLevel;
    this.autoOffsetReset = builder.autoOffsetReset;
    this.fetchMaxBytes = builder.fetchMaxBytes;
    this.fetchMinBytes = builder.fetchMinBytes;
    this.fetchMaxWait = builder.fetchMaxWait;
    this.maxPartitionFetchBytes = builder.maxPartitionFetchBytes;
    this.receiveBufferBytes = builder.receiveBufferBytes;
    this.sendBufferBytes = builder.sendBufferBytes;
    this.metrics = builder.metrics;
    this.connectionsMaxIdle = builder.connectionsMaxIdle;
    this.connectionsMaxIdleUnit = builder.connectionsMaxIdleUnit;
    this.heartbeatInterval = builder.heartbeatInterval;
    this.maxPollInterval = builder.maxPollInterval;
    this.maxPollIntervalUnit = builder.maxPollIntervalUnit;
    this.maxPollRecords = builder.maxPollRecords;
    this.monitorInterval = builder.monitorInterval;
    this.pollTimeout = builder.pollTimeout;
    this.pollTimeoutUnit = builder.pollTimeoutUnit;
    this.requestTimeout = builder.requestTimeout;
    this.requestTimeoutUnit = builder.requestTimeoutUnit;
    this.sessionTimeout = builder.sessionTimeout;
    this.sessionTimeoutUnit = builder.sessionTimeoutUnit;
    this.shutdownTimeout = builder.shutdownTimeout;
    this.shutdownTimeoutUnit = builder.shutdownTimeoutUnit;
    this.metadataMaxAge = builder.metadataMaxAge;
    this.reconnectBackoff = builder.reconnectBackoff;
    this.reconnectBackoffMax = builder.reconnectBackoffMax;
    this.retryBackoff = builder.retryBackoff;
    this.securityProtocol = builder.securityProtocol;
    this.sasl = builder.sasl;
    this.ssl = builder.ssl;
    this.checkCrcs = builder.checkCrcs;
    this.excludeInternalTopics = builder.excludeInternalTopics;
    this.logContainerConfig = builder.logContainerConfig;
    this.interceptorClasses = Endpoint.immutableSet(builder.interceptorClasses);
    this.partitionAssignmentStrategy = Endpoint.immutableSet(builder.partitionAssignmentStrategy);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Type type() {
    return Type.KAFKA_LISTENER;
  }

  /** host:port pairs; never null. */
  public Set<String> bootstrapServers() {
    return bootstrapServers;
  }

  /** Never null. */
  public Set<Topic> topics() {
    return topics;
  }

  public String groupId() {
    return groupId;
  }

  /** Null when not set. */
  public String clientId() {
    return clientId;
  }

  public String keyDeserializer() {
    return keyDeserializer;
  }

  public String valueDeserializer() {
    return valueDeserializer;
  }

  /** Whether the service receives the records of a poll together. */
  public boolean batch() {
    return batch;
  }

  public int concurrency() {
    return concurrency;
  }

  public AckMode ackMode() {
    return ackMode;
  }

  public boolean ackOnError() {
    return ackOnError;
  }

  public int ackCount() {
    return ackCount;
  }

  public long ackTime() {
    return ackTime;
  }

  public boolean enableAutoCommit() {
    return enableAutoCommit;
  }

  /** The autoCommitInterval converted to the given unit. */
  public int autoCommitInterval(TimeUnit unit) {
    return (int) unit.convert(autoCommitInterval, autoCommitIntervalUnit);
  }

  public boolean syncCommits() {
    return syncCommits;
  }

  public IsolationLevel isolationLevel() {
    return isolationLevel;
  }

  public AutoOffsetReset autoOffsetReset() {
    return autoOffsetReset;
  }

  public int fetchMaxBytes() {
    return fetchMaxBytes;
  }

  public int fetchMinBytes() {
    return fetchMinBytes;
  }

  /** In milliseconds. */
  public int fetchMaxWait() {
    return fetchMaxWait;
  }

  public int maxPartitionFetchBytes() {
    return maxPartitionFetchBytes;
  }

  public int receiveBufferBytes() {
    return receiveBufferBytes;
  }

  public int sendBufferBytes() {
    return sendBufferBytes;
  }

  /** Never null unless set so. */
  public Metrics metrics() {
    return metrics;
  }

  /** The connectionsMaxIdle converted to the given unit. */
  public int connectionsMaxIdle(TimeUnit unit) {
    return (int) unit.convert(connectionsMaxIdle, connectionsMaxIdleUnit);
  }

  /** In milliseconds. */
  public int heartbeatInterval() {
    return heartbeatInterval;
  }

  /** The maxPollInterval as stored, in the unit it was given in. */
  public int maxPollInterval() {
    return maxPollInterval;
  }

  /** The maxPollInterval converted to the given unit. */
  public int maxPollInterval(TimeUnit unit) {
    return (int) unit.convert(maxPollInterval, maxPollIntervalUnit);
  }

  public int maxPollRecords() {
    return maxPollRecords;
  }

  /** In seconds. */
  public int monitorInterval() {
    return monitorInterval;
  }

  /** The pollTimeout converted to the given unit. */
  public long pollTimeout(TimeUnit unit) {
    return unit.convert(pollTimeout, pollTimeoutUnit);
  }

  /** The requestTimeout converted to the given unit. */
  public int requestTimeout(TimeUnit unit) {
    return (int) unit.convert(requestTimeout, requestTimeoutUnit);
  }

  /** The sessionTimeout converted to the given unit. */
  public int sessionTimeout(TimeUnit unit) {
    return (int) unit.convert(sessionTimeout, sessionTimeoutUnit);
  }

  /** The shutdownTimeout converted to the given unit. */
  public long shutdownTimeout(TimeUnit unit) {
    return unit.convert(shutdownTimeout, shutdownTimeoutUnit);
  }

  /** In milliseconds. */
  public long metadataMaxAge() {
    return metadataMaxAge;
  }

  /** In milliseconds. */
  public long reconnectBackoff() {
    return reconnectBackoff;
  }

  /** In milliseconds. */
  public long reconnectBackoffMax() {
    return reconnectBackoffMax;
  }

  /** In milliseconds. */
  public long retryBackoff() {
    return retryBackoff;
  }

  public SecurityProtocol securityProtocol() {
    return securityProtocol;
  }

  /** Never null unless set so. */
  public Sasl sasl() {
    return sasl;
  }

  /** Never null unless set so. */
  public Ssl ssl() {
    return ssl;
  }

  public boolean checkCrcs() {
    return checkCrcs;
  }

  public boolean excludeInternalTopics() {
    return excludeInternalTopics;
  }

  public boolean logContainerConfig() {
    return logContainerConfig;
  }

  /** Never null. */
  public Set<String> interceptorClasses() {
    return interceptorClasses;
  }

  /** The assignor classes; never null. */
  public Set<String> partitionAssignmentStrategy() {
    return partitionAssignmentStrategy;
  }

  /** A builder holding every field of this endpoint. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    KafkaListenerEndpoint other = (KafkaListenerEndpoint) o;
    return Objects.equals(bootstrapServers, other.bootstrapServers)
        && Objects.equals(topics, other.topics)
        && Objects.equals(groupId, other.groupId)
        && Objects.equals(clientId, other.clientId)
        && Objects.equals(keyDeserializer, other.keyDeserializer)
        && Objects.equals(valueDeserializer, other.valueDeserializer)
        && batch == other.batch
        && concurrency == other.concurrency
        && Objects.equals(ackMode, other.ackMode)
        && ackOnError == other.ackOnError
        && ackCount == other.ackCount
        && ackTime == other.ackTime
        && enableAutoCommit == other.enableAutoCommit
        && autoCommitInterval == other.autoCommitInterval
        && Objects.equals(autoCommitIntervalUnit, other.autoCommitIntervalUnit)
        && syncCommits == other.syncCommits
        && Objects.equals(isolationLevel, other.isolationLevel)
        && Objects.equals(autoOffsetReset, other.autoOffsetReset)
        && fetchMaxBytes == other.fetchMaxBytes
        && fetchMinBytes == other.fetchMinBytes
        && fetchMaxWait == other.fetchMaxWait
        && maxPartitionFetchBytes == other.maxPartitionFetchBytes
        && receiveBufferBytes == other.receiveBufferBytes
        && sendBufferBytes == other.sendBufferBytes
        && Objects.equals(metrics, other.metrics)
        && connectionsMaxIdle == other.connectionsMaxIdle
        && Objects.equals(connectionsMaxIdleUnit, other.connectionsMaxIdleUnit)
        && heartbeatInterval == other.heartbeatInterval
        && maxPollInterval == other.maxPollInterval
        && Objects.equals(maxPollIntervalUnit, other.maxPollIntervalUnit)
        && maxPollRecords == other.maxPollRecords
        && monitorInterval == other.monitorInterval
        && pollTimeout == other.pollTimeout
        && Objects.equals(pollTimeoutUnit, other.pollTimeoutUnit)
        && requestTimeout == other.requestTimeout
        && Objects.equals(requestTimeoutUnit, other.requestTimeoutUnit)
        && sessionTimeout == other.sessionTimeout
        && Objects.equals(sessionTimeoutUnit, other.sessionTimeoutUnit)
        && shutdownTimeout == other.shutdownTimeout
        && Objects.equals(shutdownTimeoutUnit, other.shutdownTimeoutUnit)
        && metadataMaxAge == other.metadataMaxAge
        && reconnectBackoff == other.reconnectBackoff
        && reconnectBackoffMax == other.reconnectBackoffMax
        && retryBackoff == other.retryBackoff
        && Objects.equals(securityProtocol, other.securityProtocol)
        && Objects.equals(sasl, other.sasl)
        && Objects.equals(ssl, other.ssl)
        && checkCrcs == other.checkCrcs
        && excludeInternalTopics == other.excludeInternalTopics
        && logContainerConfig == other.logContainerConfig
        && Objects.equals(interceptorClasses, other.interceptorClasses)
        && Objects.equals(partitionAssignmentStrategy, other.partitionAssignmentStrategy);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(bootstrapServers, topics, groupId, clientId,
        keyDeserializer, valueDeserializer, batch, concurrency, ackMode, ackOnError, ackCount,
        ackTime, enableAutoCommit, autoCommitInterval, autoCommitIntervalUnit, syncCommits,
        isolationLevel, autoOffsetReset, fetchMaxBytes, fetchMinBytes, fetchMaxWait,
        maxPartitionFetchBytes, receiveBufferBytes, sendBufferBytes, metrics, connectionsMaxIdle,
        connectionsMaxIdleUnit, heartbeatInterval, maxPollInterval, maxPollIntervalUnit,
        maxPollRecords, monitorInterval, pollTimeout, pollTimeoutUnit, requestTimeout,
        requestTimeoutUnit, sessionTimeout, sessionTimeoutUnit, shutdownTimeout,
        shutdownTimeoutUnit, metadataMaxAge, reconnectBackoff, reconnectBackoffMax, retryBackoff,
        securityProtocol, sasl, ssl, checkCrcs, excludeInternalTopics, logContainerConfig,
        interceptorClasses, partitionAssignmentStrategy);
  }

  @Override
  public String toString() {
    return "KafkaListenerEndpoint[" + commonFieldsToString()
        + ", bootstrapServers=" + bootstrapServers
        + ", topics=" + topics
        + ", groupId=" + groupId
        + ", clientId=" + clientId
        + ", keyDeserializer=" + keyDeserializer
        + ", valueDeserializer=" + valueDeserializer
        + ", batch=" + batch
        + ", concurrency=" + concurrency
        + ", ackMode=" + ackMode
        + ", ackOnError=" + ackOnError
        + ", ackCount=" + ackCount
        + ", ackTime=" + ackTime
        + ", enableAutoCommit=" + enableAutoCommit
        + ", autoCommitInterval=" + autoCommitInterval
        + ", autoCommitIntervalUnit=" + autoCommitIntervalUnit
        + ", syncCommits=" + syncCommits
        + ", isolationLevel=" + isolationLevel
        + ", autoOffsetReset=" + autoOffsetReset
        + ", fetchMaxBytes=" + fetchMaxBytes
        + ", fetchMinBytes=" + fetchMinBytes
        + ", fetchMaxWait=" + fetchMaxWait
        + ", maxPartitionFetchBytes=" + maxPartitionFetchBytes
        + ", receiveBufferBytes=" + receiveBufferBytes
        + ", sendBufferBytes=" + sendBufferBytes
        + ", metrics=" + metrics
        + ", connectionsMaxIdle=" + connectionsMaxIdle
        + ", connectionsMaxIdleUnit=" + connectionsMaxIdleUnit
        + ", heartbeatInterval=" + heartbeatInterval
        + ", maxPollInterval=" + maxPollInterval
        + ", maxPollIntervalUnit=" + maxPollIntervalUnit
        + ", maxPollRecords=" + maxPollRecords
        + ", monitorInterval=" + monitorInterval
        + ", pollTimeout=" + pollTimeout
        + ", pollTimeoutUnit=" + pollTimeoutUnit
        + ", requestTimeout=" + requestTimeout
        + ", requestTimeoutUnit=" + requestTimeoutUnit
        + ", sessionTimeout=" + sessionTimeout
        + ", sessionTimeoutUnit=" + sessionTimeoutUnit
        + ", shutdownTimeout=" + shutdownTimeout
        + ", shutdownTimeoutUnit=" + shutdownTimeoutUnit
        + ", metadataMaxAge=" + metadataMaxAge
        + ", reconnectBackoff=" + reconnectBackoff
        + ", reconnectBackoffMax=" + reconnectBackoffMax
        + ", retryBackoff=" + retryBackoff
        + ", securityProtocol=" + securityProtocol
        + ", sasl=" + sasl
        + ", ssl=" + ssl
        + ", checkCrcs=" + checkCrcs
        + ", excludeInternalTopics=" + excludeInternalTopics
        + ", logContainerConfig=" + logContainerConfig
        + ", interceptorClasses=" + interceptorClasses
        + ", partitionAssignmentStrategy=" + partitionAssignmentStrategy
        + "]";
  }

  /**
   * Builds a {@link KafkaListenerEndpoint}. Unset values are Kafka's and Spring Kafka's defaults;
   * the durations set with a unit default to seconds: auto commit 5, connections max idle 540,
   * max poll interval 300, poll timeout 1, request timeout 305, session timeout 10, shutdown
   * timeout 10.
   */
  public static final class Builder extends Endpoint.Builder<Builder, KafkaListenerEndpoint> {

    private Set<String> bootstrapServers = Set.of();
    private Set<Topic> topics = Set.of();
    private String groupId;
    private String clientId;
    private String keyDeserializer;
    private String valueDeserializer;
    private boolean batch;
    private int concurrency = 1;
    private AckMode ackMode = AckMode.BATCH;
    private boolean ackOnError;
    private int ackCount = 1;
    private long ackTime = 1L;
    private boolean enableAutoCommit;
    private int autoCommitInterval = 5;
    private TimeUnit autoCommitIntervalUnit = TimeUnit.SECONDS;
    private boolean syncCommits;
    private IsolationLevel isolationLevel = IsolationLevel.READ_UNCOMITTED;
    private AutoOffsetReset autoOffsetReset = AutoOffsetReset.LATEST;
    private int fetchMaxBytes = 52_428_800;
    private int fetchMinBytes = 1;
    private int fetchMaxWait = 500;
    private int maxPartitionFetchBytes = 1_048_576;
    private int receiveBufferBytes = 65_536;
    private int sendBufferBytes = 131_072;
    private Metrics metrics = Metrics.builder().build();
    private int connectionsMaxIdle = 540;
    private TimeUnit connectionsMaxIdleUnit = TimeUnit.SECONDS;
    private int heartbeatInterval = 3000;
    private int maxPollInterval = 300;
    private TimeUnit maxPollIntervalUnit = TimeUnit.SECONDS;
    private int maxPollRecords = 500;
    private int monitorInterval = 30;
    private long pollTimeout = 1L;
    private TimeUnit pollTimeoutUnit = TimeUnit.SECONDS;
    private int requestTimeout = 305;
    private TimeUnit requestTimeoutUnit = TimeUnit.SECONDS;
    private int sessionTimeout = 10;
    private TimeUnit sessionTimeoutUnit = TimeUnit.SECONDS;
    private long shutdownTimeout = 10L;
    private TimeUnit shutdownTimeoutUnit = TimeUnit.SECONDS;
    private long metadataMaxAge = 300_000L;
    private long reconnectBackoff = 50L;
    private long reconnectBackoffMax = 1000L;
    private long retryBackoff = 100L;
    private SecurityProtocol securityProtocol = SecurityProtocol.PLAINTEXT;
    private Sasl sasl = Sasl.builder().build();
    private Ssl ssl = Ssl.builder().build();
    private boolean checkCrcs;
    private boolean excludeInternalTopics;
    private boolean logContainerConfig;
    private Set<String> interceptorClasses = Set.of();
    private Set<String> partitionAssignmentStrategy = Set.of();

    private Builder() {
    }

    private Builder(KafkaListenerEndpoint value) {
      super(value);
      this.bootstrapServers = value.bootstrapServers;
      this.topics = value.topics;
      this.groupId = value.groupId;
      this.clientId = value.clientId;
      this.keyDeserializer = value.keyDeserializer;
      this.valueDeserializer = value.valueDeserializer;
      this.batch = value.batch;
      this.concurrency = value.concurrency;
      this.ackMode = value.ackMode;
      this.ackOnError = value.ackOnError;
      this.ackCount = value.ackCount;
      this.ackTime = value.ackTime;
      this.enableAutoCommit = value.enableAutoCommit;
      this.autoCommitInterval = value.autoCommitInterval;
      this.autoCommitIntervalUnit = value.autoCommitIntervalUnit;
      this.syncCommits = value.syncCommits;
      this.isolationLevel = value.isolationLevel;
      this.autoOffsetReset = value.autoOffsetReset;
      this.fetchMaxBytes = value.fetchMaxBytes;
      this.fetchMinBytes = value.fetchMinBytes;
      this.fetchMaxWait = value.fetchMaxWait;
      this.maxPartitionFetchBytes = value.maxPartitionFetchBytes;
      this.receiveBufferBytes = value.receiveBufferBytes;
      this.sendBufferBytes = value.sendBufferBytes;
      this.metrics = value.metrics;
      this.connectionsMaxIdle = value.connectionsMaxIdle;
      this.connectionsMaxIdleUnit = value.connectionsMaxIdleUnit;
      this.heartbeatInterval = value.heartbeatInterval;
      this.maxPollInterval = value.maxPollInterval;
      this.maxPollIntervalUnit = value.maxPollIntervalUnit;
      this.maxPollRecords = value.maxPollRecords;
      this.monitorInterval = value.monitorInterval;
      this.pollTimeout = value.pollTimeout;
      this.pollTimeoutUnit = value.pollTimeoutUnit;
      this.requestTimeout = value.requestTimeout;
      this.requestTimeoutUnit = value.requestTimeoutUnit;
      this.sessionTimeout = value.sessionTimeout;
      this.sessionTimeoutUnit = value.sessionTimeoutUnit;
      this.shutdownTimeout = value.shutdownTimeout;
      this.shutdownTimeoutUnit = value.shutdownTimeoutUnit;
      this.metadataMaxAge = value.metadataMaxAge;
      this.reconnectBackoff = value.reconnectBackoff;
      this.reconnectBackoffMax = value.reconnectBackoffMax;
      this.retryBackoff = value.retryBackoff;
      this.securityProtocol = value.securityProtocol;
      this.sasl = value.sasl;
      this.ssl = value.ssl;
      this.checkCrcs = value.checkCrcs;
      this.excludeInternalTopics = value.excludeInternalTopics;
      this.logContainerConfig = value.logContainerConfig;
      this.interceptorClasses = value.interceptorClasses;
      this.partitionAssignmentStrategy = value.partitionAssignmentStrategy;
    }

    public Builder bootstrapServers(Set<String> bootstrapServers) {
      this.bootstrapServers = bootstrapServers;
      return this;
    }

    public Builder topics(Set<Topic> topics) {
      this.topics = topics;
      return this;
    }

    public Builder groupId(String groupId) {
      this.groupId = groupId;
      return this;
    }

    public Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder keyDeserializer(String keyDeserializer) {
      this.keyDeserializer = keyDeserializer;
      return this;
    }

    public Builder valueDeserializer(String valueDeserializer) {
      this.valueDeserializer = valueDeserializer;
      return this;
    }

    public Builder batch(boolean batch) {
      this.batch = batch;
      return this;
    }

    public Builder concurrency(int concurrency) {
      this.concurrency = concurrency;
      return this;
    }

    public Builder ackMode(AckMode ackMode) {
      this.ackMode = ackMode;
      return this;
    }

    public Builder ackOnError(boolean ackOnError) {
      this.ackOnError = ackOnError;
      return this;
    }

    public Builder ackCount(int ackCount) {
      this.ackCount = ackCount;
      return this;
    }

    public Builder ackTime(long ackTime) {
      this.ackTime = ackTime;
      return this;
    }

    public Builder enableAutoCommit(boolean enableAutoCommit) {
      this.enableAutoCommit = enableAutoCommit;
      return this;
    }

    public Builder autoCommitInterval(int autoCommitInterval, TimeUnit unit) {
      this.autoCommitInterval = autoCommitInterval;
      this.autoCommitIntervalUnit = unit;
      return this;
    }

    public Builder syncCommits(boolean syncCommits) {
      this.syncCommits = syncCommits;
      return this;
    }

    public Builder isolationLevel(IsolationLevel isolationLevel) {
      this.isolationLevel = isolationLevel;
      return this;
    }

    public Builder autoOffsetReset(AutoOffsetReset autoOffsetReset) {
      this.autoOffsetReset = autoOffsetReset;
      return this;
    }

    public Builder fetchMaxBytes(int fetchMaxBytes) {
      this.fetchMaxBytes = fetchMaxBytes;
      return this;
    }

    public Builder fetchMinBytes(int fetchMinBytes) {
      this.fetchMinBytes = fetchMinBytes;
      return this;
    }

    public Builder fetchMaxWait(int fetchMaxWait) {
      this.fetchMaxWait = fetchMaxWait;
      return this;
    }

    public Builder maxPartitionFetchBytes(int maxPartitionFetchBytes) {
      this.maxPartitionFetchBytes = maxPartitionFetchBytes;
      return this;
    }

    public Builder receiveBufferBytes(int receiveBufferBytes) {
      this.receiveBufferBytes = receiveBufferBytes;
      return this;
    }

    public Builder sendBufferBytes(int sendBufferBytes) {
      this.sendBufferBytes = sendBufferBytes;
      return this;
    }

    public Builder metrics(Metrics metrics) {
      this.metrics = metrics;
      return this;
    }

    public Builder connectionsMaxIdle(int connectionsMaxIdle, TimeUnit unit) {
      this.connectionsMaxIdle = connectionsMaxIdle;
      this.connectionsMaxIdleUnit = unit;
      return this;
    }

    public Builder heartbeatInterval(int heartbeatInterval) {
      this.heartbeatInterval = heartbeatInterval;
      return this;
    }

    public Builder maxPollInterval(int maxPollInterval, TimeUnit unit) {
      this.maxPollInterval = maxPollInterval;
      this.maxPollIntervalUnit = unit;
      return this;
    }

    public Builder maxPollRecords(int maxPollRecords) {
      this.maxPollRecords = maxPollRecords;
      return this;
    }

    public Builder monitorInterval(int monitorInterval) {
      this.monitorInterval = monitorInterval;
      return this;
    }

    public Builder pollTimeout(long pollTimeout, TimeUnit unit) {
      this.pollTimeout = pollTimeout;
      this.pollTimeoutUnit = unit;
      return this;
    }

    public Builder requestTimeout(int requestTimeout, TimeUnit unit) {
      this.requestTimeout = requestTimeout;
      this.requestTimeoutUnit = unit;
      return this;
    }

    public Builder sessionTimeout(int sessionTimeout, TimeUnit unit) {
      this.sessionTimeout = sessionTimeout;
      this.sessionTimeoutUnit = unit;
      return this;
    }

    public Builder shutdownTimeout(long shutdownTimeout, TimeUnit unit) {
      this.shutdownTimeout = shutdownTimeout;
      this.shutdownTimeoutUnit = unit;
      return this;
    }

    public Builder metadataMaxAge(long metadataMaxAge) {
      this.metadataMaxAge = metadataMaxAge;
      return this;
    }

    public Builder reconnectBackoff(long reconnectBackoff) {
      this.reconnectBackoff = reconnectBackoff;
      return this;
    }

    public Builder reconnectBackoffMax(long reconnectBackoffMax) {
      this.reconnectBackoffMax = reconnectBackoffMax;
      return this;
    }

    public Builder retryBackoff(long retryBackoff) {
      this.retryBackoff = retryBackoff;
      return this;
    }

    public Builder securityProtocol(SecurityProtocol securityProtocol) {
      this.securityProtocol = securityProtocol;
      return this;
    }

    public Builder sasl(Sasl sasl) {
      this.sasl = sasl;
      return this;
    }

    public Builder ssl(Ssl ssl) {
      this.ssl = ssl;
      return this;
    }

    public Builder checkCrcs(boolean checkCrcs) {
      this.checkCrcs = checkCrcs;
      return this;
    }

    public Builder excludeInternalTopics(boolean excludeInternalTopics) {
      this.excludeInternalTopics = excludeInternalTopics;
      return this;
    }

    public Builder logContainerConfig(boolean logContainerConfig) {
      this.logContainerConfig = logContainerConfig;
      return this;
    }

    public Builder interceptorClasses(Set<String> interceptorClasses) {
      this.interceptorClasses = interceptorClasses;
      return this;
    }

    public Builder partitionAssignmentStrategy(Set<String> partitionAssignmentStrategy) {
      this.partitionAssignmentStrategy = partitionAssignmentStrategy;
      return this;
    }

    /** Sets the topics by name only: no partition, offset or seek position. */
    public Builder topicNames(Set<String> topicNames) {
      Set<Topic> named = new LinkedHashSet<>();
      for (String name : topicNames) {
        named.add(Topic.create(name, 0, null, null, false));
      }
      this.topics = named;
      return this;
    }

    @Override
    protected Builder self() {
      return this;
    }

    @Override
    public KafkaListenerEndpoint build() {
      return new KafkaListenerEndpoint(this);
    }
  }
}
