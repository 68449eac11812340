package io.toro.coder.ipackage.api;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;
import io.toro.martini.ipackage.Package;
import io.toro.martini.ipackage.PackageApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The packages of the instances and their endpoints, through each instance's server API. Every
 * operation that fails is reported here: shown to the user and logged in the workbench, logged
 * otherwise. The packages are read from the server on each call.
 */
@Component(service = IntegratePackageManager.class)
public class IntegratePackageManager {

  private static final Logger logger = LoggerFactory.getLogger(IntegratePackageManager.class);

  private IntegrateInstanceManager instanceManager;

  /**
   * Declarative Services sets this mandatory static reference before the component is activated.
   * The manager is therefore present whenever its methods are called.
   */
  @Reference
  public void setInstanceManager(IntegrateInstanceManager instanceManager) {
    this.instanceManager = instanceManager;
  }

  /**
   * The package with its endpoints; empty when the instance has no such package.
   */
  public Optional<Package> getPackage(String instanceName, String packageName) {
    // This call is not wrapped in report: its failures reach the caller, unlike those of the other
    // operations.
    return instanceManager.getApi(instanceName, PackageApi.class).getPackage(packageName);
  }

  /**
   * Whether the server accepts the endpoint for the package. When it does not, the reason is
   * reported.
   */
  public boolean validateEndpoint(String instanceName, String packageName, Endpoint endpoint) {
    Optional<String> reason;
    try {
      reason = endpointApi(instanceName).validateEndpoint(packageName, endpoint);
    } catch (RuntimeException e) {
      report(String.format("Could not validate endpoint '%s'", endpoint.name()), e);
      return false;
    }
    // An empty reason means the server accepts the endpoint. A reason is reported with no
    // exception.
    reason.ifPresent(text -> report("Invalid endpoint configuration: " + text, null));
    return reason.isEmpty();
  }

  /**
   * Creates or updates the endpoint in the package; false when that failed.
   */
  public boolean saveEndpoint(String instanceName, String packageName, Endpoint endpoint) {
    try {
      endpointApi(instanceName).saveEndpoint(packageName, endpoint);
      return true;
    } catch (RuntimeException e) {
      report(String.format("Could not save endpoint '%s'", endpoint.name()), e);
      return false;
    }
  }

  public void startEndpoint(String instanceName, String packageName, String endpointName) {
    run(String.format("Could not start endpoint '%s'", endpointName), instanceName,
        api -> api.startEndpoint(packageName, endpointName));
  }

  public void stopEndpoint(String instanceName, String packageName, String endpointName) {
    run(String.format("Could not stop endpoint '%s'", endpointName), instanceName,
        api -> api.stopEndpoint(packageName, endpointName));
  }

  /**
   * Starts the endpoint in a background job, which is returned scheduled.
   */
  public Job startEndpointAsync(String instanceName, String packageName, String endpointName) {
    return runAsync(String.format("Starting endpoint '%s'", endpointName),
        String.format("Could not start endpoint '%s'", endpointName), instanceName,
        api -> api.startEndpoint(packageName, endpointName));
  }

  /**
   * Stops the endpoint in a background job, which is returned scheduled.
   */
  public Job stopEndpointAsync(String instanceName, String packageName, String endpointName) {
    return runAsync(String.format("Stopping endpoint '%s'", endpointName),
        String.format("Could not stop endpoint '%s'", endpointName), instanceName,
        api -> api.stopEndpoint(packageName, endpointName));
  }

  /**
   * Restarts the endpoint in a background job, which is returned scheduled.
   */
  public Job restartEndpointAsync(String instanceName, String packageName, String endpointName) {
    return runAsync(String.format("Restarting endpoint '%s'", endpointName),
        String.format("Could not restart endpoint '%s'", endpointName), instanceName,
        api -> api.restartEndpoint(packageName, endpointName));
  }

  /**
   * Deletes the endpoint in a background job, which is returned scheduled.
   */
  public Job deleteEndpointAsync(String instanceName, String packageName, String endpointName) {
    return runAsync(String.format("Deleting endpoint '%s'", endpointName),
        String.format("Could not delete endpoint '%s'", endpointName), instanceName,
        api -> api.deleteEndpoint(packageName, endpointName));
  }

  /**
   * Writes the endpoint's XML to the destination: into "&lt;endpoint&gt;.xml" when it is a
   * directory, else to that file. Nothing is written when the server cannot export it.
   */
  public void exportEndpoint(String instanceName, String packageName, Endpoint endpoint, File destination) {
    // When the destination is a directory, the file goes inside it: directory out and endpoint
    // "orders" give out/orders.xml. Otherwise the destination file itself is written, replacing
    // its content.
    File file = destination.isDirectory() ? new File(destination, endpoint.name() + ".xml") : destination;
    try {
      // The XML is buffered and written only after the server has exported it all. A failed export
      // leaves the file as it was.
      ByteArrayOutputStream xml = new ByteArrayOutputStream();
      endpointApi(instanceName).exportEndpoint(packageName, endpoint.name(), xml);
      Files.write(file.toPath(), xml.toByteArray());
    } catch (IOException | RuntimeException e) {
      report(String.format("Could not export endpoint '%s' to %s", endpoint.name(), file), e);
    }
  }

  /**
   * Reads an endpoint's XML file, as exported, into the package.
   */
  public void importEndpoint(String instanceName, String packageName, File endpointXmlFile) {
    // The stream is closed whether the import succeeds or fails.
    try (InputStream in = Files.newInputStream(endpointXmlFile.toPath())) {
      endpointApi(instanceName).importEndpoint(packageName, in);
    } catch (IOException | RuntimeException e) {
      report(String.format("Could not import endpoint from %s", endpointXmlFile), e);
    }
  }

  private EndpointApi endpointApi(String instanceName) {
    return instanceManager.getApi(instanceName, EndpointApi.class);
  }

  /**
   * Only RuntimeExceptions are reported; Errors still propagate.
   */
  private void run(String failure, String instanceName, Consumer<EndpointApi> operation) {
    try {
      operation.accept(endpointApi(instanceName));
    } catch (RuntimeException e) {
      report(failure, e);
    }
  }

  private Job runAsync(String jobName, String failure, String instanceName, Consumer<EndpointApi> operation) {
    // The cast picks the ICoreRunnable overload of Job.create. Because run reports every failure
    // itself, the job ends normally and the failure is not reported a second time.
    Job job = Job.create(jobName, (ICoreRunnable) monitor -> run(failure, instanceName, operation));
    // The job is already scheduled when the caller gets it.
    job.schedule();
    return job;
  }

  /**
   * Shows and logs the failure in the workbench; only logs it outside one.
   */
  private static void report(String message, Throwable exception) {
    // Without an exception only the message is shown. Otherwise the reason is appended: "Could not
    // stop endpoint 'x': <reason>".
    String text = exception == null ? message : message + ": " + reason(exception);
    // Outside OSGi there is no platform, and so no workbench.
    if (FrameworkUtil.getBundle(IntegratePackageManager.class) != null && PlatformUI.isWorkbenchRunning()) {
      // LOG and SHOW together log the status and also present it to the user.
      StatusManager.getManager().handle(ExceptionUtil.toStatus(text, exception),
          StatusManager.LOG | StatusManager.SHOW);
    } else {
      // The exception may be null, and then only the text is logged.
      logger.error(text, exception);
    }
  }

  private static String reason(Throwable exception) {
    return exception.getMessage() != null ? exception.getMessage() : exception.toString();
  }
}
