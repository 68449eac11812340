package io.toro.coder.job;

import java.util.concurrent.Future;

/**
 * A job that waits on an asynchronous request. The request's future is registered through
 * {@link #setFuture} before the job blocks on it, so cancelling the job cancels the request.
 *
 * @param <T> the type of the result
 */
public abstract class FutureCoderJob<T> extends AbstractCoderJob<T> {

  private volatile Future<?> future;

  protected void setFuture(Future<?> future) {
    this.future = future;
    // The job may have been cancelled before the request was made.
    if (isCanceled()) {
      future.cancel(true);
    }
  }

  @Override
  public void setCanceled(boolean canceled) {
    super.setCanceled(canceled);
    // Read once into a local, so the null check and the cancel act on the same future even if
    // setFuture runs meanwhile.
    Future<?> pending = future;
    if (canceled && pending != null) {
      pending.cancel(true);
    }
  }
}
