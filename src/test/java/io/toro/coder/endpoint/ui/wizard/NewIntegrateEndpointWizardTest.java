package io.toro.coder.endpoint.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.EnumSet;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewIntegrateEndpointWizardTest {

  /**
   * The page as the user left it: the type chosen and the name typed.
   */
  private static class FilledPage extends NewIntegrateEndpointWizardPage {
    Endpoint.Type type;

    FilledPage() {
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
    TestInstance instance = new TestInstance(tempDir);
    Display.getDefault();
    NewIntegrateEndpointWizard wizard = new NewIntegrateEndpointWizard();
    wizard.setDefaultTrackerResubmitStateName("Failed");
    wizard.setDefaultTrackerResubmitDocumentType("Order");
    FilledPage page = new FilledPage();
    Field pageField = NewIntegrateEndpointWizard.class.getDeclaredField("integrateEndpointWizardPage");
    pageField.setAccessible(true);
    pageField.set(wizard, page);
    Method generateDefaultEndpoint = NewIntegrateEndpointWizard.class.getDeclaredMethod("generateDefaultEndpoint");
    generateDefaultEndpoint.setAccessible(true);

    for (Endpoint.Type type : EnumSet.complementOf(EnumSet.of(Endpoint.Type.ANY, Endpoint.Type.UNRECOGNIZED))) {
      page.type = type;
      Endpoint endpoint = (Endpoint) generateDefaultEndpoint.invoke(wizard);
      assertEquals(type, endpoint.type());
      assertEquals("new-" + type, endpoint.name());
      assertEquals(Endpoint.Status.STOPPED, endpoint.status());
      Endpoint.Builder<?, ?> configured = (Endpoint.Builder<?, ?>) endpoint.getClass().getMethod("toBuilder")
          .invoke(endpoint);
      assertTrue(instance.packageManager.saveEndpoint("local", "examples",
          configured.service("gloop:examples.HelloWorld").build()), type.name());
    }

    TrackerResubmitEndpoint resubmit = (TrackerResubmitEndpoint) instance.packageManager.getPackage("local", "examples")
        .get().endpoints().stream().filter(endpoint -> endpoint.name().equals("new-TRACKER_RESUBMIT")).findFirst().get();
    assertEquals("Failed", resubmit.documentState());
    assertEquals("Order", resubmit.documentType());
  }
}
