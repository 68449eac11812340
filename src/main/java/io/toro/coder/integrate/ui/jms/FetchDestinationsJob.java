package io.toro.coder.integrate.ui.jms;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.FutureCoderJob;
import io.toro.martini.broker.BrokerApi;
import io.toro.martini.broker.Destination;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches the queues and topics of an instance's message broker. When the fetch fails, the
 * failure is shown and the result is null.
 */
public class FetchDestinationsJob extends FutureCoderJob<List<Destination>> {

  private final IntegrateInstance instance;

  public FetchDestinationsJob(IntegrateInstance instance) {
    this.instance = instance;
  }

  /**
   * Runs outside the UI thread. A failing server call is not caught here; it goes to the job's
   * failure handling.
   */
  @Override
  public List<Destination> executeJob(IProgressMonitor monitor) {
    IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
    return instanceManager.getApi(instance.getName(), BrokerApi.class).getDestinations();
  }
}
