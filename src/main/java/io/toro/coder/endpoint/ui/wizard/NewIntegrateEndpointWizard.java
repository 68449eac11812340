/*
 * Creates a new endpoint with defaults for the type picked on its page and opens it in the
 * endpoint editor, marked as new. The setters configure the wizard, and several must run before
 * init. init derives the package and instance from the workbench selection, builds the page with
 * them, the supported types and the default name, and hides the package choice when a service is
 * set. addPages adds the page built in init, so init must come first. At finish,
 * generateDefaultEndpoint dispatches on the page's type to a per-type builder method, and the
 * result passes through the preprocessor before being wrapped with the page's instance and
 * package.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.endpoint.ui.EndpointUIConstants;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditorInput;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.coder.ui.wizard.AbstractCoderWizard;
import io.toro.martini.broker.Destination;
import io.toro.martini.endpoint.DirectoryWatcherEndpoint;
import io.toro.martini.endpoint.EmailEndpoint;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.Endpoint.Status;
import io.toro.martini.endpoint.FtpClientEndpoint;
import io.toro.martini.endpoint.FtpServerEndpoint;
import io.toro.martini.endpoint.JabberEndpoint;
import io.toro.martini.endpoint.JabberEndpoint.SecurityMode;
import io.toro.martini.endpoint.JmsListenerEndpoint;
import io.toro.martini.endpoint.KafkaListenerEndpoint;
import io.toro.martini.endpoint.MongoDbListenerEndpoint;
import io.toro.martini.endpoint.RedisListenerEndpoint;
import io.toro.martini.endpoint.RssEndpoint;
import io.toro.martini.endpoint.SchedulerEndpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;
import io.toro.martini.web.HttpMethod;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class NewIntegrateEndpointWizard extends AbstractCoderWizard {

    private NewIntegrateEndpointWizardPage integrateEndpointWizardPage;
    private String packageName;
    private String instanceName;
    /**
     * Blank by default, so endpoints built without a call to setServiceQualifiedName get an empty
     * service and the page keeps its package choice.
     */
    private String serviceQualifiedName = "";
    /**
     * Handed to the page only in init, so later changes do not reach it.
     */
    private EnumSet<Endpoint.Type> supportedEndpointTypes;
    private String defaultEndpointName = "";
    private String defaultTrackerResubmitStateName = "";
    private String defaultTrackerResubmitDocumentType = "Tracker Resubmit";
    /**
     * The identity default makes finish pass the generated endpoint through unchanged.
     */
    private Function<Endpoint, Endpoint> endpointPreProcessor = Function.identity();

    public NewIntegrateEndpointWizard() {
        super("Integrate Endpoint Wizard", CoderUIPlugin.getImageDescriptor(Images.ENDPOINT_WIZARD));
        // Every endpoint type except ANY and UNRECOGNIZED is offered by default.
        this.supportedEndpointTypes = EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED));
    }

    /**
     * Sets the qualified name of the service this endpoint is to be associated to. If it is not blank,
     * the page will not show the package selection.
     * @param qualifiedName the qualified name of the parent service.
     *                      Can be set to blank if it is not to be associated to any
     */
    public void setServiceQualifiedName(String qualifiedName) {
        // Read in init to decide package visibility and again at finish as the service of every
        // built endpoint.
        this.serviceQualifiedName = qualifiedName;
    }

    public void setSupportedEndpointTypes(EnumSet<Endpoint.Type> supportedEndpointTypes) {
        // Read only in init, so this must be called before init to take effect.
        this.supportedEndpointTypes = supportedEndpointTypes;
    }

    /**
     * The name the page starts with. Must be called before init, which passes it to the page.
     */
    public void setDefaultEndpointName(String endpointName) {
        this.defaultEndpointName = endpointName;
    }

    /**
     * The document state a new tracker resubmit endpoint resubmits.
     */
    public void setDefaultTrackerResubmitStateName(String stateName) {
        // Read only at finish, when the tracker resubmit endpoint is built; it defaults to an
        // empty string.
        this.defaultTrackerResubmitStateName = stateName;
    }

    /**
     * The document type a new tracker resubmit endpoint resubmits.
     */
    public void setDefaultTrackerResubmitDocumentType(String documentType) {
        // Read only at finish; it defaults to "Tracker Resubmit".
        this.defaultTrackerResubmitDocumentType = documentType;
    }

    /**
     * The instance whose first package the page selects when the selection presets no package.
     * Must be called before init.
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Applied to the default endpoint at finish, before the editor opens on it.
     */
    public void setEndpointPreProcessor(Function<Endpoint, Endpoint> preProcessor) {
        this.endpointPreProcessor = preProcessor;
    }

    @Override
    public boolean performFinish() {
        // Order matters: the default endpoint is built from the page's type and name, the
        // preprocessor then runs on it, and only the result goes into the editor input with the
        // page's instance and package.
        IntegrateEndpointEditorInput editorInput = new IntegrateEndpointEditorInput(endpointPreProcessor.apply(generateDefaultEndpoint()),
                integrateEndpointWizardPage.getSelectedIntegrateInstance(), integrateEndpointWizardPage.getPackageName());
        // Marks the input as a new endpoint rather than an existing one.
        editorInput.markAsNewEndpoint();

        // Returning true closes the wizard once the editor has been asked to open.
        WorkbenchUtil.openEditor(editorInput, EndpointUIConstants.ID_INTEGRATE_ENDPOINT_EDITOR);

        return true;
    }

    @Override
    public void addPages() {
        // The page is created in init; addPages relies on init having run before it.
        addPage(integrateEndpointWizardPage);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        super.init(workbench, selection);

        // An EndpointList selection gives its package resource, and both names are read from that
        // resource.
        if (selection.getFirstElement() instanceof EndpointList) {
            EndpointList endpointList = (EndpointList) selection.getFirstElement();
            IResource integratePackage = endpointList.getPackageResource();

            packageName = integratePackage.getName();
            instanceName = CoderResourceUtil.getInstanceName(integratePackage.getFullPath());

        } else if (selection.getFirstElement() instanceof IResource) {
            IResource resource = (IResource) selection.getFirstElement();
            
            // For a core package, neither name is derived here: packageName stays null and
            // instanceName keeps any value from setInstanceName.
            if (!CoderResourceUtil.isIntegrateCorePackage(resource)) {
                // Here the package name is read from the path rather than from the resource's own
                // name, since the selected resource may lie below the package.
                packageName = CoderResourceUtil.getIntegratePackageName(resource.getFullPath());
                instanceName = CoderResourceUtil.getInstanceName(resource.getFullPath());
            }
        } 

        // The page receives whichever names the branches above left, possibly null for both.
        integrateEndpointWizardPage = new NewIntegrateEndpointWizardPage(packageName, instanceName, supportedEndpointTypes);
        integrateEndpointWizardPage.setDefaultEndpointName(defaultEndpointName);

        // isNotBlank treats null, empty and whitespace-only names alike, so each of them keeps the
        // package choice visible.
        if (StringUtils.isNotBlank(serviceQualifiedName)) {
            integrateEndpointWizardPage.setShowPackage(false);
        }
    }

    private Endpoint generateDefaultEndpoint() {
        // Each listed type maps to one builder method; any other type falls through to null, which
        // is then passed to the preprocessor as is.
        switch (integrateEndpointWizardPage.getEndpointType()) {
            case DIRECTORY_WATCHER:
                return getDefaultDirectoryWatcherEndpoint();
            case EMAIL:
                return getDefaultEmailEndpoint();
            case FTP_CLIENT:
                return getDefaultFtpClientEndpoint();
            case FTP_SERVER:
                return getDefaultFtpServerEndpoint();
            case JABBER:
                return getDefaultJabberEndpoint();
            case JMS_LISTENER:
                return getDefaultJmsListenerEndpoint();
            case KAFKA_LISTENER:
                return getDefaultKafkaListenerEndpoint();
            case URL_ALIAS:
                return getDefaultUrlAliasEndpoint();
            case RSS:
                return getDefaultRssEndpoint();
            case SCHEDULER:
                return getDefaultSchedulerEndpoint();
            case TRACKER_RESUBMIT:
                return getDefaultTrackerResubmitEndpoint();
            case REDIS_LISTENER:
                return getDefaultRedisListenerEndpoint();
            case MONGODB_LISTENER:
                return getDefaultMongoDbListenerEndpoint();
        }

        return null;
    }

    private DirectoryWatcherEndpoint getDefaultDirectoryWatcherEndpoint() {
    	// A mutable set holding only ADDITION, so the endpoint starts by reacting only to added
    	// entries.
    	Set<DirectoryWatcherEndpoint.EventType> defaultEventType = new HashSet<>();
    	defaultEventType.add(DirectoryWatcherEndpoint.EventType.ADDITION);
    	
        // Like every default below, this endpoint starts STOPPED, takes its name from the page and
        // its service from the wizard; it watches "/" non-recursively.
        DirectoryWatcherEndpoint directoryWatcherEndpoint = DirectoryWatcherEndpoint.builder()
        		.name(integrateEndpointWizardPage.getEndpointName())
        		.modifiable(true)
        		.status(Endpoint.Status.STOPPED)
        		.enabled(true)
        		.runAs("")
        		.service(serviceQualifiedName)
        		.track(false)
        		.directory("/")
        		.recursive(false)
        		.documentType("Directory Watcher")
        		.eventTypes(defaultEventType)
        		.build();
        
        return directoryWatcherEndpoint;
    }
    
    private EmailEndpoint getDefaultEmailEndpoint() {
        // The defaults are IMAP on port 993 without SSL, polling every second, and reply port 1;
        // credentials and hosts are empty strings.
        EmailEndpoint emailEndpoint = EmailEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .ssl(false)
                .runAs("")
                .service(serviceQualifiedName)
                .username("")
                .password("")
                .host("")
                .port(993)
                .protocol(EmailEndpoint.Protocol.IMAP)
                .pollInterval(1, TimeUnit.SECONDS)
                .sendOutputAsReply(false)
                .sendReplyOnError(false)
                .deleteOnReceive(false)
                .replyUsername("")
                .replyPassword("")
                .replyHost("")
                .replyPort(1)
                .replySsl(false)
                .documentType("E-Mail")
                .track(false)
                .build();

        return emailEndpoint;
    }
    
    private FtpClientEndpoint getDefaultFtpClientEndpoint() {
        // The defaults are FTP on port 1 in active mode, using the DELETE action, polling "/"
        // every second.
        FtpClientEndpoint ftpClientEndpoint = FtpClientEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .host("")
                .protocol(FtpClientEndpoint.Protocol.FTP)
                .action(FtpClientEndpoint.Action.DELETE)
                .username("")
                .password("")
                .directory("/")
                .passive(false)
                .doActionOnException(false)
                .pollInterval(1, TimeUnit.SECONDS)
                .port(1)
                .documentType("FTP Client")
                .track(false)
                .build();

        return ftpClientEndpoint;
    }

    private FtpServerEndpoint getDefaultFtpServerEndpoint() {
        // Starts on port 1 with fresh, empty, mutable lists of groups and users.
        FtpServerEndpoint ftpServerEndpoint = FtpServerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .groups(new ArrayList<>())
                .users(new ArrayList<>())
                .port(1)
                .documentType("FTP Server")
                .track(false)
                .build();

        return ftpServerEndpoint;
    }

    private JabberEndpoint getDefaultJabberEndpoint() {
        // The timeouts are expressed in milliseconds: 50000 ms is a 50 s connect timeout and 10000
        // ms a 10 s packet reply timeout, with a ping every 20 s.
        JabberEndpoint jabberEndpoint = JabberEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .username("")
                .password("")
                .serviceName("")
                .replyWithServiceResponse(false)
                .useObjectConverterOnServiceResponse(false)
                .securityMode(SecurityMode.DEFAULT)
                .pingInterval(20, TimeUnit.SECONDS)
                .connectTimeout(50000, TimeUnit.MILLISECONDS)
                .packetReplyTimeout(10000, TimeUnit.MILLISECONDS)
                .resourceName("")
                .keystorePath("")
                .keystoreType("")
                .pkcs11Library("")
                .enableCompression(false)
                .allowEmptyUsername(false)
                .documentType("Jabber")
                .track(false)
                .build();

        return jabberEndpoint;
    }
    
    private JmsListenerEndpoint getDefaultJmsListenerEndpoint() {
        // Listens on a topic destination whose name is empty, neither transacted nor durable.
        JmsListenerEndpoint jmsListenerEndpoint = JmsListenerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .destination(Destination.create(Destination.Type.TOPIC, ""))
                .transacted(false)
                .durable(false)
                .documentType("JMS")
                .track(false)
                .build();

        return jmsListenerEndpoint;
    }

    private UrlAliasEndpoint getDefaultUrlAliasEndpoint() {
        // A mutable set that allows GET only.
        Set<HttpMethod> httpMethods = new HashSet<>();
        httpMethods.add(HttpMethod.GET);

        // Serves under the fixed alias "/restUrlAlias" with the GET-only method set.
        UrlAliasEndpoint urlAliasEndpoint = UrlAliasEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .urlAlias("/restUrlAlias")
                .httpMethods(httpMethods)
                .documentType("REST Alias")
                .track(false)
                .build();

        return urlAliasEndpoint;
    }
    
    private RssEndpoint getDefaultRssEndpoint() {
        // URI.create("") yields an empty relative URI, polled every second.
        RssEndpoint rssEndpoint = RssEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .pollInterval(1, TimeUnit.SECONDS)
                .uri(URI.create(""))
                .documentType("RSS")
                .track(false)
                .build();
        
        return rssEndpoint;
    }

    /**
     * It repeats every second.
     */
    private SchedulerEndpoint getDefaultSchedulerEndpoint() {
        // Uses a simple repeating schedule of one second rather than any other schedule form.
        SchedulerEndpoint schedulerEndpoint = SchedulerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .simpleRepeating(1, TimeUnit.SECONDS)
                .documentType("Scheduler")
                .track(false)
                .build();

        return schedulerEndpoint;
    }

    private TrackerResubmitEndpoint getDefaultTrackerResubmitEndpoint() {
        // The document state and type come from the wizard's setters, so the defaults are an empty
        // state and "Tracker Resubmit"; runAs and track are not set here.
        TrackerResubmitEndpoint trackerResubmitEndpoint = TrackerResubmitEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .service(serviceQualifiedName)
                .documentState(defaultTrackerResubmitStateName)
                .documentType(defaultTrackerResubmitDocumentType)
                .build();

        return trackerResubmitEndpoint;
    }

    private KafkaListenerEndpoint getDefaultKafkaListenerEndpoint() {
        // Unlike the other defaults, modifiable, enabled and runAs are not set; the topic and
        // server sets are immutable empty sets.
        KafkaListenerEndpoint kafkaListenerEndpoint = KafkaListenerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .service(serviceQualifiedName)
                .track(false)
                .status(Status.STOPPED)
                .documentType("Kafka Listener")
                .topicNames(Collections.emptySet())
                .keyDeserializer("")
                .valueDeserializer("")
                .bootstrapServers(Collections.emptySet())
                .groupId("")
                .build();

        return kafkaListenerEndpoint;
    }

    /**
     * Listens on a blank channel of a blank connection, with no patterns; the pattern set is a
     * fresh HashSet.
     */
    private RedisListenerEndpoint getDefaultRedisListenerEndpoint() {
        // Like the other listeners it starts STOPPED, with its document type set to "Redis
        // Listener".
        RedisListenerEndpoint redisListenerEndpoint = RedisListenerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .connectionName("")
                .channel("")
                .patterns(new HashSet<>())
                .documentType("Redis Listener")
                .track(false)
                .build();

        return redisListenerEndpoint;
    }

    /**
     * Watches a blank database of a blank connection, without a full document lookup, kept alive
     * and with no pipeline stages; the stage list is a fresh ArrayList.
     */
    private MongoDbListenerEndpoint getDefaultMongoDbListenerEndpoint() {
        // Like the other listeners it starts STOPPED, with its document type set to "MongoDB
        // Listener".
        MongoDbListenerEndpoint mongoDbListenerEndpoint = MongoDbListenerEndpoint.builder()
                .name(integrateEndpointWizardPage.getEndpointName())
                .modifiable(true)
                .status(Status.STOPPED)
                .enabled(true)
                .runAs("")
                .service(serviceQualifiedName)
                .connectionName("")
                .databaseName("")
                .collectionName("")
                .fullDocumentLookup(MongoDbListenerEndpoint.FullDocument.DEFAULT)
                .keepAlive(true)
                .pipelines(new ArrayList<>())
                .documentType("MongoDB Listener")
                .track(false)
                .build();

        return mongoDbListenerEndpoint;
    }
    
}
