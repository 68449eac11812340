package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.EndpointApi;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportImportIntegrateEndpointWizardPageTest {

  @TempDir
  Path tempDir;

  /**
   * The export page, opened on an endpoint of the navigator, writes it into the folder typed as
   * &lt;endpoint&gt;.xml; once it is deleted, the import page reads that file back into the package as it was. Each
   * wizard finishes with its page's choices, as here.
   */
  @Test
  void anExportedEndpointImportsBackEqual() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    IResource orders = TestInstance.resource("/local/orders");
    EndpointList endpointList = new EndpointList(instance.packageManager, orders);
    Endpoint endpoint = endpointList.getEndpoints().stream()
        .filter(each -> each.name().equals("resubmit-failed-orders")).findFirst().get();
    Path folder = Files.createDirectory(tempDir.resolve("exported"));
    Shell shell = new Shell(Display.getDefault());
    try {
      ExportIntegrateEndpointWizardPage exportPage = new ExportIntegrateEndpointWizardPage(instance.packageManager,
          List.of(orders), endpointList, endpoint);
      exportPage.createControl(new Composite(shell, 0));
      assertFalse(exportPage.isPageComplete());
      type(exportPage.getControl(), folder.toString());
      assertTrue(exportPage.isPageComplete());
      instance.packageManager.exportEndpoint(exportPage.getIntegrateInstancename(), exportPage.getPackageName(),
          exportPage.getEndpoint(), new File(exportPage.getDestinationDirectory()));

      instance.instanceManager.getApi("local", EndpointApi.class).deleteEndpoint("orders", endpoint.name());
      ImportIntegrateEndpointWizardPage importPage = new ImportIntegrateEndpointWizardPage(List.of(orders), "local",
          "orders");
      importPage.createControl(new Composite(shell, 0));
      type(importPage.getControl(), folder.resolve("resubmit-failed-orders.xml").toString());
      assertTrue(importPage.isPageComplete());
      instance.packageManager.importEndpoint(importPage.getIntegrateInstanceName(), importPage.getPackageName(),
          importPage.getSelectedFile());
    } finally {
      shell.dispose();
    }

    assertEquals(endpoint, new EndpointList(instance.packageManager, orders).getEndpoints().stream()
        .filter(each -> each.name().equals("resubmit-failed-orders")).findFirst().get());
  }

  /**
   * Types the path into the page's file field.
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
