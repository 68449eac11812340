package io.toro.coder.endpoint.ui.editor;

import java.lang.reflect.Method;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test with the display's realm as the default realm of data binding, as the workbench
 * runs its parts.
 */
class InDisplayRealm implements InvocationInterceptor {

  @Override
  public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
      ExtensionContext extensionContext) throws Throwable {
    // The lambda runs as a Runnable, which cannot throw checked exceptions, so a test failure is
    // kept here and rethrown once the default realm is restored.
    Throwable[] failure = new Throwable[1];
    Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
      try {
        invocation.proceed();
      } catch (Throwable e) {
        failure[0] = e;
      }
    });
    // Without this rethrow, a failing test would pass.
    if (failure[0] != null) {
      throw failure[0];
    }
  }
}
