/*
 * Tests that the Tracker view feeds TrackerStateSourceProvider the variables that the resubmit
 * handler reads. The view is built on a shell with a TestViewSite whose source-provider service is
 * a proxy returning the provider under test. Selections are then set on the view's tree, and the
 * provider's current state is read after each one. The finally block disposes the view, then the
 * shell, and clears the registered services.
 */
package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.TestViewSite;
import io.toro.coder.tracker.ui.TrackerStateSourceProvider;
import io.toro.coder.tracker.ui.TrackerView;
import io.toro.coder.tracker.ui.document.TrackerDocument;
import io.toro.martini.tracker.Document;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackerStateToTrackerResubmitEndpointHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * The Tracker view lists the instance's documents with the states they reached; a selected state and its document
   * become the variables the handler reads (its wizard needs the running workbench, which a plain test lacks). Any
   * other selection clears them.
   */
  @Test
  void aStateSelectedInTheTrackerViewAndItsDocumentAreTheHandlersVariables() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    TestServices.register(instance);
    TrackerStateSourceProvider provider = new TrackerStateSourceProvider();
    // The view finds the provider through this service, so the selections below reach the same
    // provider object that is read afterwards.
    TestViewSite site = new TestViewSite().serve(ISourceProviderService.class, sourceProviders(provider));
    Shell shell = new Shell(Display.getDefault());
    TrackerView view = new TrackerView();
    try {
      view.init(site.site);
      view.createPartControl(shell);
      // The view registers its TreeViewer as the site's selection provider while building its
      // controls, so this works only after createPartControl.
      TreeViewer viewer = (TreeViewer) site.getSelectionProvider();
      TreeItem local = viewer.getTree().getItem(0);
      assertEquals("local", local.getText());
      // Documents are listed as "id (type)", so item 3 of this list is ORD-1002.
      assertEquals(List.of("INV-2001 (Invoice)", "INV-2002 (Invoice)", "ORD-1001 (Order)", "ORD-1002 (Order)"),
          texts(local.getItems()));
      Object order = local.getItem(3).getData();

      viewer.setSelection(new TreeSelection(
          new TreePath(new Object[] { local.getData(), order, Document.State.create("Failed") })));
      Map<String, Object> variables = provider.getCurrentState();
      TrackerDocument document = (TrackerDocument) variables.get("selectedTrackerStateDocument");
      // Compared by value: a freshly created "Failed" state equals the one stored in the
      // variables.
      assertEquals(Document.State.create("Failed"), variables.get("selectedTrackerState"));
      assertEquals("ORD-1002", document.getId());
      assertEquals("Order", document.getDocument().type().name());
      assertEquals("local", document.getIntegrateInstance().getName());

      // Selecting only the document, with no state below it, must clear both variables.
      viewer.setSelection(new TreeSelection(new TreePath(new Object[] { local.getData(), order })));
      assertNull(provider.getCurrentState().get("selectedTrackerState"));
      assertNull(provider.getCurrentState().get("selectedTrackerStateDocument"));
    } finally {
      view.dispose();
      shell.dispose();
      TestServices.clear();
    }
  }

  private static ISourceProviderService sourceProviders(TrackerStateSourceProvider provider) {
    // Only getSourceProvider is answered, always with the given provider whatever its arguments.
    // Every other method of the service returns null.
    return (ISourceProviderService) Proxy.newProxyInstance(ISourceProviderService.class.getClassLoader(),
        new Class<?>[] { ISourceProviderService.class },
        (proxy, method, args) -> "getSourceProvider".equals(method.getName()) ? provider : null);
  }

  /**
   * Only the direct items are read, not their children.
   */
  private static List<String> texts(TreeItem[] items) {
    List<String> texts = new ArrayList<>();
    for (TreeItem item : items) {
      texts.add(item.getText());
    }
    return texts;
  }
}
