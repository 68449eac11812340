package io.toro.coder.job;

import io.toro.coder.core.util.ExceptionUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Work that a runner carries out in the background: {@link #executeJob} computes the result, or
 * {@link #handleException} gives one when it fails, and {@link #jobCompleted} receives it. A
 * cancelled job has a null result and does not complete.
 *
 * @param <T> the type of the result
 */
public abstract class AbstractCoderJob<T> {

  /**
   * The work of a simple job, which may throw anything.
   */
  @FunctionalInterface
  public interface Task {
    void run(IProgressMonitor monitor) throws Exception;
  }

  /**
   * Volatile, because the job runs on a runner's thread while other threads read the result and
   * set cancellation.
   */
  private volatile T result;

  private volatile boolean canceled;

  /**
   * A job with no result that runs the task.
   */
  public static AbstractCoderJob<Void> createSimpleJob(Task task) {
    return new AbstractCoderJob<Void>() {
      @Override
      public Void executeJob(IProgressMonitor monitor) throws Exception {
        task.run(monitor);
        return null;
      }
    };
  }

  /**
   * Computes the result. Runs outside the UI thread.
   */
  public abstract T executeJob(IProgressMonitor monitor) throws Exception;

  /**
   * Receives the result once the job has run, unless it was cancelled. Does nothing by default.
   */
  public void jobCompleted(IProgressMonitor monitor, T result) {
  }

  /**
   * Gives the result when {@link #executeJob} throws. By default the failure is logged and shown,
   * and the result is null.
   */
  public T handleException(IProgressMonitor monitor, Throwable exception) {
    // A failure with no message falls back to toString, so the status always has text.
    String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
    StatusManager.getManager().handle(ExceptionUtil.toStatus(message, exception),
        StatusManager.LOG | StatusManager.SHOW);
    return null;
  }

  /**
   * Runs the job and keeps its result: what {@link #executeJob} returned, what
   * {@link #handleException} returned if it failed, or null if the job was cancelled. The
   * runners call this; they call {@link #jobCompleted} themselves.
   */
  public T execute(IProgressMonitor monitor) {
    T value = null;
    // A job cancelled before it starts never calls executeJob.
    if (!canceled) {
      try {
        value = executeJob(monitor);
      } catch (Throwable e) {
        // A job cancelled while it waits fails as a consequence: that is not reported.
        if (!canceled) {
          value = handleException(monitor, e);
        }
      }
    }
    // A job cancelled while running has its computed value discarded, even one from a successful
    // executeJob.
    result = canceled ? null : value;
    return result;
  }

  /**
   * The result of the last run, or null before the job has run.
   */
  public T getResult() {
    return result;
  }

  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }

  public boolean isCanceled() {
    return canceled;
  }
}
