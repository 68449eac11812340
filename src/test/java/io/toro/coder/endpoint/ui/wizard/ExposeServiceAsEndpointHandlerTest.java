package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExposeServiceAsEndpointHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * A service file of the Coder Navigator is asked for the endpoint types its package's server supports before the
   * handler opens the wizard (which needs the running workbench, which a plain test lacks). A .gloop file that is not
   * one of its package's services has none, and the user is told so first.
   */
  @Test
  void aServiceWithoutSupportedTypesSaysSoBeforeTheWizard() throws Exception {
    // Each message check runs the handler once on one file.
    TestInstance instance = new TestInstance(tempDir);
    TestServices.register(instance);
    Shell shell = new Shell(Display.getDefault());
    try {
      // A service of its package's server has supported types, so no message appears; the handler
      // goes on to the wizard.
      assertEquals(List.of(), messagesShownWhileExposing(shell, "/local/orders/code/orders/PlaceOrder.gloop"));
      // Draft.gloop is no service of the package, so the user is told before any wizard is
      // attempted.
      assertEquals(List.of("There are no supported endpoint types for this service"),
          messagesShownWhileExposing(shell, "/local/orders/drafts/Draft.gloop"));
    } finally {
      shell.dispose();
      TestServices.clear();
    }
  }

  /**
   * Runs the handler on the file as the navigator's context menu runs it, and gives the messages of the "Not
   * Supported" dialogs it showed (each closed once read).
   */
  private static List<String> messagesShownWhileExposing(Shell shell, String filePath) throws Exception {
    Display display = shell.getDisplay();
    List<String> messages = new ArrayList<>();
    // An array so that the runnable can read a flag that the method sets after execute returns;
    // the flag stops the polling.
    boolean[] done = { false };
    Runnable closeNotSupported = new Runnable() {
      @Override
      public void run() {
        for (Shell each : display.getShells()) {
          // The dialog is found by its title. Its data is the Window, which is closed once its
          // text is read.
          if ("Not Supported".equals(each.getText()) && each.isVisible()) {
            messages.addAll(labels(each));
            ((Window) each.getData()).close();
          }
        }
        if (!done[0]) {
          // Polls every 20 ms, including while the dialog's own event loop runs.
          display.timerExec(20, this);
        }
      }
    };
    display.timerExec(20, closeNotSupported);
    StructuredSelection selection = new StructuredSelection(file(filePath));
    EvaluationContext context = new EvaluationContext(null, selection);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
    context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
    try {
      // The selection and shell are passed as context variables, as the context menu does.
      new ExposeServiceAsEndpointHandler().execute(new ExecutionEvent(null, Map.of(), null, context));
    } catch (LinkageError | IllegalStateException noWorkbench) {
      // Opening the wizard takes the workbench (PlatformUI), whose classes are not all on a test's class path.
    } finally {
      done[0] = true;
    }
    return messages;
  }

  private static IFile file(String fullPath) {
    IPath path = org.eclipse.core.runtime.Path.fromPortableString(fullPath);
    // Only the path and the extension are answered. Equality and hashing go by identity so that
    // the selection can hold the proxy, and every other call gives null.
    return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getFullPath":
              return path;
            case "getFileExtension":
              return path.getFileExtension();
            case "equals":
              return proxy == args[0];
            case "hashCode":
              return System.identityHashCode(proxy);
            default:
              return null;
          }
        });
  }

  private static List<String> labels(Composite composite) {
    List<String> texts = new ArrayList<>();
    for (Control child : composite.getChildren()) {
      // Labels without text are skipped, and nested composites are searched.
      if (child instanceof Label && !((Label) child).getText().isEmpty()) {
        texts.add(((Label) child).getText());
      } else if (child instanceof Composite) {
        texts.addAll(labels((Composite) child));
      }
    }
    return texts;
  }
}
