/*
 * Tests the endpoint wizard's default endpoints and how its page moves between packages. The first
 * two tests put a FilledPage into the wizard's private page field by reflection and call its
 * private generateDefaultEndpoint once for each endpoint type except ANY and UNRECOGNIZED. Nothing
 * is shown on screen in those two tests. The third test builds the real page on a shell, with the
 * workspace lookup mocked, and drives the page with a key event. TestInstance supplies the
 * packages that saving and name checks run against.
 */
package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class NewIntegrateEndpointWizardTest {

  /**
   * The page as the user left it: the type chosen and the name typed.
   */
  private static class FilledPage extends NewIntegrateEndpointWizardPage {
    /**
     * Set by the test before each call to generateDefaultEndpoint, and the name below is derived
     * from it: type SCHEDULER gives "new-SCHEDULER".
     */
    Endpoint.Type type;

    FilledPage() {
      // "examples" and "local" are the same names the first test later saves the endpoints under.
      super("examples", "local", EnumSet.allOf(Endpoint.Type.class));
    }

    @Override
    public Endpoint.Type getEndpointType() {
      return type;
    }

    @Override
    public String getEndpointName() {
      return "new-" + type;
    }
  }

  @TempDir
  Path tempDir;

  /**
   * Each type the wizard offers by default gets a stopped endpoint of that type with the typed name, which the server
   * stores once the user has chosen its service in the editor; the tracker handler's defaults reach the resubmit one.
   */
  @Test
  void everyOfferedTypeGetsADefaultThatIsStoredOnceItHasAService() throws Exception {
    // Its package manager receives the saves in the loop, and it is read back after the loop.
    TestInstance instance = new TestInstance(tempDir);
    // Makes sure the current thread has an SWT display before the wizard is created.
    Display.getDefault();
    NewIntegrateEndpointWizard wizard = new NewIntegrateEndpointWizard();
    // These two values are checked only at the end, on the TRACKER_RESUBMIT endpoint read back
    // from the package.
    wizard.setDefaultTrackerResubmitStateName("Failed");
    wizard.setDefaultTrackerResubmitDocumentType("Order");
    FilledPage page = new FilledPage();

    // ANY and UNRECOGNIZED are left out, so a default endpoint is expected for every other type.
    for (Endpoint.Type type : EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED))) {
      // The same page object is reused, so changing the type also changes the name it reports.
      page.type = type;
      Endpoint endpoint = generateDefaultEndpoint(wizard, page);
      assertEquals(type, endpoint.type());
      assertEquals("new-" + type, endpoint.name());
      assertEquals(Endpoint.Status.STOPPED, endpoint.status());
      // toBuilder is looked up on the runtime class, so each concrete endpoint type is rebuilt
      // through its own builder.
      Endpoint.Builder<?, ?> configured = (Endpoint.Builder<?, ?>) endpoint.getClass().getMethod("toBuilder")
          .invoke(endpoint);
      // The service is set before saving, because the test expects storing to succeed only once a
      // service is chosen. The type name is the failure message, so a failing save names its type.
      assertTrue(instance.packageManager.saveEndpoint("local", "examples",
          configured.service("gloop:examples.HelloWorld").build()), type.name());
    }

    // Read back from the stored package rather than from the generated object, so this shows the
    // defaults survived saving. The final get() fails the test if no endpoint named
    // "new-TRACKER_RESUBMIT" was stored.
    TrackerResubmitEndpoint resubmit = (TrackerResubmitEndpoint) instance.packageManager.getPackage("local", "examples")
        .get().endpoints().stream().filter(endpoint -> endpoint.name().equals("new-TRACKER_RESUBMIT")).findFirst().get();
    assertEquals("Failed", resubmit.documentState());
    assertEquals("Order", resubmit.documentType());
  }

  /**
   * The default of each type is bound to the service that the wizard was opened for (Expose as Endpoint).
   */
  @Test
  void theDefaultsOfAnExposedServiceCarryIt() throws Exception {
    Display.getDefault();
    NewIntegrateEndpointWizard wizard = new NewIntegrateEndpointWizard();
    // No TestInstance is needed: only generateDefaultEndpoint runs, and nothing is saved.
    wizard.setServiceQualifiedName("gloop:examples.HelloWorld");
    FilledPage page = new FilledPage();
    for (Endpoint.Type type : EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED))) {
      page.type = type;
      // Every type must carry the service name unchanged; the type name identifies any type that
      // loses it.
      assertEquals("gloop:examples.HelloWorld", generateDefaultEndpoint(wizard, page).service(), type.name());
    }
  }

  /**
   * Opened on a file beside the packages, the page starts in the first package; Ctrl+Up in the name field steps to the
   * previous package, and the name is checked again there.
   */
  @Test
  void theNameIsCheckedAgainInThePackageThatCtrlUpChooses() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    // Registered so the page's lookups find this instance. The finally block clears it again.
    TestServices.register(instance);
    IWorkspace workspace = instance.workspace();
    Shell shell = new Shell(Display.getDefault());
    // The mock lasts only for this try block, and closing it restores the real
    // ResourcesPlugin.getWorkspace.
    try (MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class)) {
      resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
      NewIntegrateEndpointWizard wizard = new NewIntegrateEndpointWizard();
      // The selection is a file directly under the instance folder, outside any package, so the
      // page has to pick a package itself.
      wizard.init(null, new StructuredSelection(TestInstance.resource("/local/readme.txt")));
      // addPages must run before createPageControls, or getPages has nothing to build or return.
      wizard.addPages();
      wizard.createPageControls(new Composite(shell, 0));
      NewIntegrateEndpointWizardPage page = (NewIntegrateEndpointWizardPage) wizard.getPages()[0];
      // The name field is taken to be the first Text found depth-first in the page's controls.
      Text name = texts(page.getControl()).get(0);
      name.setText("place-order");
      assertEquals("examples", page.getPackageName());
      // "place-order" is still free in "examples", so the page reports no error there.
      assertNull(page.getErrorMessage());

      Event up = new Event();
      up.keyCode = SWT.ARROW_UP;
      // SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so the event means the same on
      // each platform.
      up.stateMask = SWT.MOD1;
      // notifyListeners hands the event straight to the field's key listeners, without real
      // keyboard input.
      name.notifyListeners(SWT.KeyDown, up);
      assertEquals("orders", page.getPackageName());
      // The name was not typed again; moving to "orders" alone triggers the check against that
      // package's existing endpoint.
      assertEquals("Endpoint with name 'place-order' already exists", page.getErrorMessage());
    } finally {
      // Runs even when an assertion fails, so the shell and the registered services don't carry
      // over into other tests.
      shell.dispose();
      TestServices.clear();
    }
  }

  /**
   * Replaces the wizard's private page with the given one, then invokes the private
   * generateDefaultEndpoint, which reads its type and name from that page. A failure inside the
   * method arrives as InvocationTargetException.
   */
  private static Endpoint generateDefaultEndpoint(NewIntegrateEndpointWizard wizard, FilledPage page) throws Exception {
    Field pageField = NewIntegrateEndpointWizard.class.getDeclaredField("integrateEndpointWizardPage");
    pageField.setAccessible(true);
    pageField.set(wizard, page);
    Method generateDefaultEndpoint = NewIntegrateEndpointWizard.class.getDeclaredMethod("generateDefaultEndpoint");
    generateDefaultEndpoint.setAccessible(true);
    return (Endpoint) generateDefaultEndpoint.invoke(wizard);
  }

  /**
   * Collects the Text widgets under control depth-first, in getChildren order; any control that is
   * neither a Text nor a Composite adds nothing.
   */
  private static List<Text> texts(Control control) {
    List<Text> found = new ArrayList<>();
    if (control instanceof Text) {
      found.add((Text) control);
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        found.addAll(texts(child));
      }
    }
    return found;
  }
}
