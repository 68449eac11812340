/*
 * Exercises the export and import wizards end to end on a temporary instance, with
 * ResourcesPlugin.getWorkspace mocked statically to return the instance's workspace while the
 * wizards run. finish() drives each wizard as the workbench would. The test exports an endpoint,
 * deletes it through the instance's endpoint API and imports it back through the package's list.
 * It then imports again with nothing selected, and checks that a resource outside any package
 * leaves the page with an error.
 */
package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.wizard.AbstractCoderWizard;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class ExportImportIntegrateEndpointWizardTest {

  @TempDir
  Path tempDir;

  /**
   * The shell is created in the test and is the parent of the composites that finish() creates
   * pages on.
   */
  private Shell shell;

  /**
   * The export wizard, opened on an endpoint of the navigator, writes it into the folder typed as
   * &lt;endpoint&gt;.xml. Once it is deleted, the import wizard opened on the package's endpoint list reads that file
   * back as it was; opened with nothing selected, it reads it into the package that it preselects, the first.
   */
  @Test
  void anExportedEndpointImportsIntoTheSelectedOrThePreselectedPackage() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    TestServices.register(instance);
    IWorkspace workspace = instance.workspace();
    IProject local = workspace.getRoot().getProject("local");
    // The orders folder is taken from the project's members, so the tree path holds the
    // workspace's own resource.
    IResource orders = Stream.of(local.members()).filter(each -> each.getName().equals("orders")).findFirst().get();
    EndpointList endpointList = new EndpointList(instance.packageManager, orders);
    TrackerResubmitEndpoint endpoint = (TrackerResubmitEndpoint) find(endpointList, "resubmit-failed-orders").get();
    // The export writes <endpoint>.xml into this folder, so the folder must exist first.
    Path folder = Files.createDirectory(tempDir.resolve("exported"));
    String file = folder.resolve("resubmit-failed-orders.xml").toString();
    shell = new Shell(Display.getDefault());
    // try-with-resources ends the static mock before the final check, which needs only the package
    // manager.
    try (MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class)) {
      resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
      finish(new ExportIntegrateEndpointWizard(), new TreeSelection(new TreePath(
          new Object[] { local, orders, endpointList, endpoint })), folder.toString());

      // The endpoint is deleted so that the import has to create it again.
      instance.instanceManager.getApi("local", EndpointApi.class).deleteEndpoint("orders", endpoint.name());
      finish(new ImportIntegrateEndpointWizard(), new StructuredSelection(endpointList), file);
      // Optional equality compares the whole endpoint, so every exported field must come back
      // unchanged.
      assertEquals(Optional.of(endpoint), find(endpointList, endpoint.name()));

      // With nothing selected the import goes into the preselected first package, examples, which
      // is checked after the finally block.
      finish(new ImportIntegrateEndpointWizard(), StructuredSelection.EMPTY, file);

      // A file beside the packages names no package: the page asks for one.
      ImportIntegrateEndpointWizard outside = new ImportIntegrateEndpointWizard();
      // readme.txt lies in the project outside any package folder.
      outside.init(null, new StructuredSelection(TestInstance.resource("/local/readme.txt")));
      outside.addPages();
      outside.createPageControls(new Composite(shell, 0));
      assertEquals("Choose an Integrate package", outside.getPages()[0].getErrorMessage());
      assertFalse(outside.canFinish());
    } finally {
      shell.dispose();
      TestServices.clear();
    }
    EndpointList examples = new EndpointList(instance.packageManager, TestInstance.resource("/local/examples"));
    // The copy in examples differs from the original only in its package name.
    assertEquals(Optional.of(endpoint.toBuilder().packageName("examples").build()), find(examples, endpoint.name()));
  }

  /**
   * Runs the wizard as the workbench does: init with the selection, its page's controls, the path typed into the
   * page's file field, Finish.
   */
  private void finish(AbstractCoderWizard wizard, IStructuredSelection selection, String path) {
    wizard.init(null, selection);
    wizard.addPages();
    wizard.createPageControls(new Composite(shell, 0));
    // Only the first page is used, and every file field found under its control gets the path.
    type(wizard.getPages()[0].getControl(), path);
    assertTrue(wizard.canFinish());
    assertTrue(wizard.performFinish());
  }

  private static Optional<Endpoint> find(EndpointList endpointList, String name) {
    return endpointList.getEndpoints().stream().filter(each -> each.name().equals(name)).findFirst();
  }

  /**
   * Walks the control tree depth first and sets the text of each FileBrowseComposite found,
   * without descending into it.
   */
  private static void type(Control control, String path) {
    if (control instanceof FileBrowseComposite) {
      ((FileBrowseComposite) control).getTextControl().setText(path);
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        type(child, path);
      }
    }
  }
}
