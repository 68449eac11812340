package io.toro.coder.job.ui;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.job.AbstractCoderJob;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Runs Coder jobs from the UI thread with a progress dialog and returns once they have finished:
 * the job's result can be read right after the call. The job completes on the UI thread.
 */
public final class CoderUIJobRunner {

  private static final CoderUIJobRunner INSTANCE = new CoderUIJobRunner();

  private CoderUIJobRunner() {}

  public static CoderUIJobRunner getInstance() {
    return INSTANCE;
  }

  /**
   * Runs the job with a cancelable progress dialog.
   */
  public void runUIJob(String title, Shell parentShell, AbstractCoderJob<?> job) {
    runUIJob(title, parentShell, job, true);
  }

  /**
   * Runs the job in a background thread while a progress dialog on the shell keeps the UI
   * responsive, then completes it on the UI thread. The Cancel button, shown when cancelable,
   * cancels the job.
   */
  public <T> void runUIJob(String title, Shell parentShell, AbstractCoderJob<T> job, boolean cancelable) {
    ProgressMonitorDialog dialog = new ProgressMonitorDialog(parentShell) {
      @Override
      protected void cancelPressed() {
        // The Coder job is flagged before the dialog marks its monitor cancelled, so the job sees
        // the cancel either way.
        job.setCanceled(true);
        super.cancelPressed();
      }
    };
    try {
      // Fork is true: the job runs off the UI thread while the dialog keeps handling events.
      dialog.run(true, cancelable, monitor -> {
        monitor.beginTask(title, IProgressMonitor.UNKNOWN);
        job.execute(monitor);
        monitor.done();
      });
    } catch (InvocationTargetException e) {
      // Only a failure of the job's own exception handling gets here.
      StatusManager.getManager().handle(ExceptionUtil.toStatus(title, e.getCause()),
          StatusManager.LOG | StatusManager.SHOW);
      return;
    } catch (InterruptedException e) {
      // Restores the interrupt flag for callers further up.
      Thread.currentThread().interrupt();
      return;
    }
    // A cancelled job is not completed. The dialog's monitor is closed by now, so completion gets
    // a fresh one.
    if (!job.isCanceled()) {
      job.jobCompleted(new NullProgressMonitor(), job.getResult());
    }
  }
}
