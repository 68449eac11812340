package io.toro.coder.job.ui;

import io.toro.coder.core.util.ExceptionUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

/**
 * Builds a background job whose result is handed to a completion on the UI thread.
 *
 * @param <T> the type of the result
 */
public final class CoderUIJobBuilder<T> {

  private Display display;

  private Control guard;

  private ISchedulingRule rule;

  private Procedure2<? super IProgressMonitor, ? super T> completion;

  private Function1<? super IProgressMonitor, ? extends T> task;

  private CoderUIJobBuilder(Display display) {
    this.display = display;
  }

  /**
   * Creates the job, lets configure set it up, and schedules it. Call it from the UI thread: the
   * completion runs on the display of that thread, or on the guard control's display.
   */
  public static <T> Job createJob(String name, Procedure1<? super CoderUIJobBuilder<T>> configure) {
    // The default display; guard() replaces it with the guard control's display.
    CoderUIJobBuilder<T> builder = new CoderUIJobBuilder<>(Display.getDefault());
    configure.apply(builder);
    // configure has run, so the rule, task and completion it set are in place when the job is
    // built.
    Job job = builder.build(name);
    job.schedule();
    return job;
  }

  /**
   * Skips the completion when the control is disposed by then.
   */
  public void guard(Control control) {
    this.guard = control;
    this.display = control.getDisplay();
  }

  public void setRule(ISchedulingRule rule) {
    this.rule = rule;
  }

  /**
   * The completion, run on the UI thread with the task's result, which is null if the task
   * failed.
   */
  public void onComplete(Procedure2<? super IProgressMonitor, ? super T> handler) {
    this.completion = handler;
  }

  /**
   * The task, run in the background job.
   */
  public <R extends T> void run(Function1<? super IProgressMonitor, ? extends R> task) {
    this.task = task;
  }

  private Job build(String name) {
    Job job = new Job(name) {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        T result = null;
        IStatus status = Status.OK_STATUS;
        try {
          result = task.apply(monitor);
        } catch (Throwable e) {
          // The failure is the job's status, which the job framework logs.
          status = ExceptionUtil.toStatus(name, e);
        }
        // Completing synchronously keeps the completion inside the job, under its rule.
        T value = result;
        // Checked before syncExec, which fails on a disposed display, and again inside, since the
        // display or guard may be disposed while the call waits for the UI thread.
        if (!isGone()) {
          display.syncExec(() -> {
            if (!isGone()) {
              completion.apply(monitor, value);
            }
          });
        }
        // The completion has already run, with a null value if the task failed; the failure status
        // is still returned.
        return status;
      }
    };
    // A null rule lets the job run alongside any other.
    job.setRule(rule);
    return job;
  }

  private boolean isGone() {
    // The guard is optional; without one, only disposal of the display skips the completion.
    return display.isDisposed() || (guard != null && guard.isDisposed());
  }
}
