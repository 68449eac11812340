package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * What the config page tests share: a page opened as the editor joins it, and its controls found by their labels.
 */
final class ConfigPages {

  private ConfigPages() {
  }

  /**
   * Injects the page from a context holding the Coder services of the instance, gives it the endpoint (of the
   * package "examples" when it names none) and creates its controls on the shell.
   */
  static <E extends Endpoint, P extends AbstractIntegrateEndpointConfigPage<E>> P open(TestInstance instance,
      Shell shell, P page, E endpoint) {
    // A fresh context holding only these three services. The page is injected from it, so anything
    // else the page requires fails the injection.
    IEclipseContext context = EclipseContextFactory.create();
    context.set(IntegratePackageManager.class, instance.packageManager);
    context.set(IntegrateInstanceManager.class, instance.instanceManager);
    context.set(IntegrateDatabaseManager.class, instance.databaseManager);
    ContextInjectionFactory.inject(page, context);
    // Endpoints built in a test name no package, so they are placed in "examples".
    String packageName = endpoint.packageName() == null ? "examples" : endpoint.packageName();
    // The page is given its endpoint and status before its controls exist, as the editor does.
    page.setInputEndpoint(instance.store.getInstanceByName("local").get(), packageName, endpoint);
    page.setEndpointStatus(endpoint.status());
    page.createControls(shell);
    return page;
  }

  static Endpoint sample(TestInstance instance, String packageName, String endpointName) {
    // get() throws when the sample home lacks the package or endpoint, which fails the test.
    return instance.packageManager.getPackage("local", packageName).get().endpoints().stream()
        .filter(endpoint -> endpoint.name().equals(endpointName)).findFirst().get();
  }

  /**
   * The control after the first label with that text.
   */
  static Control field(Composite root, String label) {
    // A missing label makes find return null, and the next line then throws NullPointerException.
    Label found = find(root, Label.class, label);
    Control[] siblings = found.getParent().getChildren();
    // The loop stops one short so that i + 1 stays in bounds. A label that is its parent's last
    // child ends in the AssertionError.
    for (int i = 0; i < siblings.length - 1; i++) {
      if (siblings[i] == found) {
        return siblings[i + 1];
      }
    }
    throw new AssertionError("Nothing follows " + label);
  }

  /**
   * The first control of that type under parent with that text (a label's or button's text, a tool item's
   * tooltip; any text when null).
   */
  @SuppressWarnings("unchecked")
  static <T> T find(Composite parent, Class<T> type, String text) {
    // Depth-first in creation order: a match inside a child wins over later siblings.
    for (Control child : parent.getChildren()) {
      if (child instanceof ToolBar) {
        // Tool items aren't controls, so they are looked for inside each tool bar and matched by
        // tooltip.
        for (ToolItem item : ((ToolBar) child).getItems()) {
          if (type.isInstance(item) && text.equals(item.getToolTipText())) {
            return (T) item;
          }
        }
      }
      if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
        return (T) child;
      }
      if (child instanceof Composite) {
        T found = find((Composite) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String textOf(Control control) {
    if (control instanceof Label) {
      return ((Label) control).getText();
    }
    // Text and Combo fields give no text here, so they match only a null text.
    return control instanceof Button ? ((Button) control).getText() : null;
  }

  /**
   * The message of the page's first validation error; null when there is none.
   */
  static String error(AbstractIntegrateEndpointConfigPage<?> page) {
    // The binding context's aggregated status. The provider is null while no binding fails.
    ValidationStatusProvider provider = page.getBindingContext().getValidationStatus().getValue();
    return provider == null ? null : provider.getValidationStatus().getValue().getMessage();
  }
}
