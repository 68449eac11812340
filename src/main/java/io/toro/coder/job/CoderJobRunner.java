package io.toro.coder.job;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs Coder jobs in the background as Eclipse jobs. The job completes in the background thread.
 */
public final class CoderJobRunner {

  private static final CoderJobRunner INSTANCE = new CoderJobRunner();

  private CoderJobRunner() {}

  public static CoderJobRunner getInstance() {
    return INSTANCE;
  }

  /**
   * Schedules the job and returns at once. Cancelling the Eclipse job, for example from the
   * Progress view, cancels the Coder job.
   */
  public <T> void runJob(String jobName, AbstractCoderJob<T> job) {
    Job eclipseJob = new Job(jobName) {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        T result = job.execute(monitor);
        // The cancel check comes after execute, so a job cancelled while it ran reports
        // CANCEL_STATUS and never reaches jobCompleted, whatever it returned.
        if (job.isCanceled()) {
          return Status.CANCEL_STATUS;
        }
        job.jobCompleted(monitor, result);
        return Status.OK_STATUS;
      }

      @Override
      protected void canceling() {
        // The job framework calls this when the Eclipse job is cancelled while it runs.
        job.setCanceled(true);
      }
    };
    eclipseJob.schedule();
  }
}
