package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Exception helpers shared by the Coder's plug-ins.
 */
public final class ExceptionUtil {

  private ExceptionUtil() {}

  /**
   * An error status of this bundle carrying the message and the exception.
   */
  public static IStatus toStatus(String message, Throwable exception) {
    // Passing the class lets Status take the plug-in id from the bundle that loaded it.
    return new Status(IStatus.ERROR, ExceptionUtil.class, message, exception);
  }
}
