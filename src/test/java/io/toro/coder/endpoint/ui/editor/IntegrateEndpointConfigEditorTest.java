/*
 * Checks the endpoint config editor's Save As name check by opening the editor on the
 * "place-order" endpoint of a test instance, with a proxy site and services in place of the
 * workbench. The test queues a runnable on the display before calling doSaveAs, and that runnable
 * drives the dialog: it finds the dialog shell by its title, types names into it and records the
 * outcome of each. The record is then compared with the expected proposal, errors and acceptance.
 * InDisplayRealm runs the test inside the display's data binding realm.
 */
package io.toro.coder.endpoint.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.martini.endpoint.Endpoint;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.contexts.IContextService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor opened on an endpoint of the instance, its site standing in for the workbench's.
 */
@ExtendWith(InDisplayRealm.class)
class IntegrateEndpointConfigEditorTest {

  /**
   * JUnit makes a fresh folder per test, so each TestInstance starts from its own files.
   */
  @TempDir
  Path tempDir;

  /**
   * JUnit builds a new test instance for each test method, so each test gets its own shell and
   * disposeShell closes it afterwards.
   */
  private final Shell shell = new Shell(Display.getDefault());

  @AfterEach
  void disposeShell() {
    shell.dispose();
  }

  @Test
  void saveAsRefusesTheEndpointsOwnNameAndNamesOverFiftyCharacters() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    // The context holds the instance's managers and store, and it is also what the proxy site
    // returns when asked for IEclipseContext.
    IEclipseContext context = EclipseContextFactory.create();
    context.set(IntegratePackageManager.class, instance.packageManager);
    context.set(IntegrateInstanceStore.class, instance.store);
    context.set(IntegrateInstanceManager.class, instance.instanceManager);
    context.set(IContextService.class, workbench(IContextService.class, context));
    IntegrateEndpointConfigEditor editor = new IntegrateEndpointConfigEditor();
    Endpoint placeOrder = instance.packageManager.getPackage("local", "orders").get().endpoints().stream()
        .filter(endpoint -> endpoint.name().equals("place-order")).findFirst().get();
    // init has to come before createPartControl, and the editor input names the instance and
    // package the endpoint was read from.
    editor.init(workbench(IEditorSite.class, context), new IntegrateEndpointEditorInput("local", "orders", placeOrder));
    editor.createPartControl(shell);

    // Types names into the Save As dialog and notes whether each is accepted, or the error shown.
    List<String> checks = new ArrayList<>();
    // asyncExec only queues the runnable, so it runs the next time the display handles events.
    // That must happen while doSaveAs is still running, because the runnable looks for the dialog
    // and the assertion needs its results.
    Display.getCurrent().asyncExec(() -> {
      Shell dialog = Arrays.stream(Display.getCurrent().getShells())
          .filter(each -> each.getText().equals(EndpointMessages.newEndpointName())).findFirst().get();
      // texts.get(0) is read as the name field and texts.get(1) as the error text, following the
      // widget tree order that texts returns.
      List<Text> texts = texts(dialog, new ArrayList<>());
      Button ok = dialog.getDefaultButton();
      // The first entry shows the name offered before any typing, such as "place-order1 true",
      // which means OK is enabled for it.
      checks.add(texts.get(0).getText() + " " + ok.isEnabled());
      // The names are the endpoint's own name, which gives endpointNameExists, then exactly 50
      // characters, which is accepted, then 51 characters, which gives invalidEndpointName.
      for (String value : new String[] { "place-order", "x".repeat(50), "x".repeat(51) }) {
        texts.get(0).setText(value);
        checks.add(ok.isEnabled() ? "ok" : texts.get(1).getText());
      }
      // Closing the dialog lets doSaveAs return, so the assertion below can run.
      dialog.close();
    });
    editor.doSaveAs();

    assertEquals(List.of("place-order1 true", EndpointMessages.endpointNameExists(), "ok",
        EndpointMessages.invalidEndpointName()), checks);
  }

  /**
   * A workbench service that does nothing; a site that gives the context and such services.
   */
  @SuppressWarnings("unchecked")
  private <T> T workbench(Class<T> type, IEclipseContext context) {
    // A one-slot array is used so the lambda can store the selection provider. Each proxy gets its
    // own slot, so what setSelectionProvider stores is what getSelectionProvider gives back on the
    // same proxy.
    Object[] selectionProvider = new Object[1];
    return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getService":
          // Any service other than the context is answered with another do-nothing proxy of the
          // requested type, built from the same context.
          return args[0] == IEclipseContext.class ? context : workbench((Class<?>) args[0], context);
        case "getKeyBindingService":
          return workbench(INestableKeyBindingService.class, context);
        case "setSelectionProvider":
          selectionProvider[0] = args[0];
          return null;
        case "getSelectionProvider":
          return selectionProvider[0];
        // hashCode and equals go by identity, so a proxy only equals itself.
        case "hashCode":
          return System.identityHashCode(proxy);
        case "equals":
          return proxy == args[0];
        default:
          // Any other method does nothing, returning false where a boolean is expected and null
          // otherwise.
          return method.getReturnType() == boolean.class ? false : null;
      }
    });
  }

  /**
   * The texts under the composite, in the order of the tree.
   */
  private static List<Text> texts(Composite parent, List<Text> texts) {
    // Walks the tree depth-first, adding each Text where it is found and descending into
    // composites. The result is all texts in tree order, collected into the list passed in.
    for (Control child : parent.getChildren()) {
      if (child instanceof Text) {
        texts.add((Text) child);
      } else if (child instanceof Composite) {
        texts(((Composite) child), texts);
      }
    }
    return texts;
  }
}
