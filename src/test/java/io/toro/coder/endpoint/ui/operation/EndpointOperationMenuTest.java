package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RssEndpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.CompositeExpression;
import org.eclipse.core.expressions.ElementHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.expressions.IIterable;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Coder Navigator's context menu entries of the endpoint operations, as plugin.xml declares them: which show for
 * a selection, evaluated with the property testers and adapter factories that plugin.xml registers. Outside a running
 * platform the expression framework has no tester registry, adapter lookup or class cache: the test, adapt and
 * instanceof elements are evaluated here, with what plugin.xml registers; every other element by the framework.
 */
class EndpointOperationMenuTest {

  private static final String NAVIGATOR_MENU = "popup:io.toro.coder.ui.navigator.CoderNavigator?after=additions";

  private static final String OPERATION = "io.toro.coder.endpoint.ui.commands.EndpointOperation";

  private static final String REFRESH = "io.toro.coder.endpoint.ui.commands.RefreshEndpoints";

  @Test
  void theEntriesShownFollowTheFirstEndpointsStatusAndPackageAndRefreshIsOnEndpointLists() throws Exception {
    Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"))
        .getDocumentElement();
    List<IAdapterFactory> factories = registerAdapterFactories(plugin);
    try {
      Endpoint stopped = endpoint("orders", Endpoint.Status.STOPPED);
      Endpoint started = endpoint("orders", Endpoint.Status.STARTED);
      assertEquals(List.of("Start", "Delete", "Configure"), shown(plugin, stopped));
      assertEquals(List.of("Stop", "Restart", "Delete", "Configure"), shown(plugin, started, stopped));
      assertEquals(List.of("Stop", "Restart", "Configure"), shown(plugin, endpoint("core", Endpoint.Status.STARTED)));
      assertEquals(List.of("Refresh"), shown(plugin, new EndpointList(null, TestInstance.resource("/local/orders"))));
      assertEquals(List.of(), shown(plugin, TestInstance.resource("/local/orders")));
    } finally {
      for (IAdapterFactory factory : factories) {
        AdapterManager.getDefault().unregisterAdapters(factory);
      }
    }
  }

  /**
   * The labels of this plug-in's operation entries in the navigator's context menu that show for a selection of
   * the elements. An operation entry's parameter must be the value its label stands for.
   */
  private static List<String> shown(Element plugin, Object... elements) throws CoreException {
    ISelection selection = new MenuSelection(elements);
    Map<String, String> operations = new EndpointOperationTypeValues().getParameterValues();
    ExpressionConverter converter = new ExpressionConverter(
        new ElementHandler[] { new PlatformElements(plugin), ElementHandler.getDefault() });
    List<String> labels = new ArrayList<>();
    for (Element contribution : elements(plugin, "menuContribution")) {
      if (!NAVIGATOR_MENU.equals(contribution.getAttribute("locationURI"))) {
        continue;
      }
      for (Element command : elements(contribution, "command")) {
        String commandId = command.getAttribute("commandId");
        if (!commandId.equals(OPERATION) && !commandId.equals(REFRESH)) {
          continue;
        }
        if (commandId.equals(OPERATION)) {
          assertEquals(operations.get(command.getAttribute("label")),
              elements(command, "parameter").get(0).getAttribute("value"));
        }
        Element visibleWhen = elements(command, "visibleWhen").get(0);
        EvaluationContext context = new EvaluationContext(null, selection);
        context.addVariable("activeMenuSelection", selection);
        Expression expression = converter.perform(firstChild(visibleWhen));
        if (expression.evaluate(context) == EvaluationResult.TRUE) {
          labels.add(command.getAttribute("label"));
        }
      }
    }
    return labels;
  }

  /**
   * Registers the adapter factories of plugin.xml.
   */
  private static List<IAdapterFactory> registerAdapterFactories(Element plugin) {
    List<IAdapterFactory> factories = new ArrayList<>();
    for (Element factory : elements(plugin, "factory")) {
      IAdapterFactory adapterFactory = (IAdapterFactory) instantiate(factory.getAttribute("class"));
      AdapterManager.getDefault().registerAdapters(adapterFactory, type(factory.getAttribute("adaptableType")));
      factories.add(adapterFactory);
    }
    return factories;
  }

  /**
   * A selection as the workbench gives it to expressions: the workbench adapts a selection to IIterable for iterate.
   */
  @SuppressWarnings("unchecked")
  private static final class MenuSelection extends StructuredSelection implements IIterable<Object> {

    MenuSelection(Object... elements) {
      super(elements);
    }
  }

  /**
   * A test element is evaluated by the property tester that plugin.xml registers for the property's namespace, the
   * property and the receiver's type; an adapt element by the registered adapter factories; instanceof by the class.
   */
  private static final class PlatformElements extends ElementHandler {

    private final Element plugin;

    PlatformElements(Element plugin) {
      this.plugin = plugin;
    }

    @Override
    public Expression create(ExpressionConverter converter, IConfigurationElement element) {
      return null;
    }

    @Override
    public Expression create(ExpressionConverter converter, Element element) throws CoreException {
      if (element.getNodeName().equals("adapt")) {
        return adapt(converter, element);
      }
      if (element.getNodeName().equals("instanceof")) {
        String typeName = element.getAttribute("value");
        return new Expression() {
          @Override
          public EvaluationResult evaluate(IEvaluationContext context) {
            return EvaluationResult.valueOf(type(typeName).isInstance(context.getDefaultVariable()));
          }
        };
      }
      if (!element.getNodeName().equals("test")) {
        return null;
      }
      String property = element.getAttribute("property");
      String namespace = property.substring(0, property.lastIndexOf('.'));
      String name = property.substring(property.lastIndexOf('.') + 1);
      return new Expression() {
        @Override
        public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
          Object receiver = context.getDefaultVariable();
          for (Element tester : elements(plugin, "propertyTester")) {
            if (tester.getAttribute("namespace").equals(namespace)
                && Arrays.asList(tester.getAttribute("properties").split(",")).contains(name)
                && type(tester.getAttribute("type")).isInstance(receiver)) {
              PropertyTester propertyTester = (PropertyTester) instantiate(tester.getAttribute("class"));
              return EvaluationResult.valueOf(propertyTester.test(receiver, name, new Object[0], null));
            }
          }
          throw new IllegalStateException("No property tester of " + property + " for " + receiver);
        }
      };
    }

    /**
     * The children evaluated on the default variable, or on its adapter to the type; false when it has none.
     */
    private Expression adapt(ExpressionConverter converter, Element element) throws CoreException {
      String typeName = element.getAttribute("type");
      CompositeExpression children = new CompositeExpression() {
        @Override
        public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
          return evaluateAnd(context);
        }
      };
      processChildren(converter, element, children);
      return new Expression() {
        @Override
        public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
          Object variable = context.getDefaultVariable();
          Object adapted = type(typeName).isInstance(variable) ? variable
              : AdapterManager.getDefault().getAdapter(variable, typeName);
          return adapted == null ? EvaluationResult.FALSE : children.evaluate(new EvaluationContext(context, adapted));
        }
      };
    }
  }

  private static Class<?> type(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object instantiate(String className) {
    try {
      return type(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The elements of that name under the parent, at any depth.
   */
  private static List<Element> elements(Element parent, String name) {
    List<Element> elements = new ArrayList<>();
    NodeList nodes = parent.getElementsByTagName(name);
    for (int i = 0; i < nodes.getLength(); i++) {
      elements.add((Element) nodes.item(i));
    }
    return elements;
  }

  private static Element firstChild(Element parent) {
    Node child = parent.getFirstChild();
    while (!(child instanceof Element)) {
      child = child.getNextSibling();
    }
    return (Element) child;
  }

  private static Endpoint endpoint(String packageName, Endpoint.Status status) {
    return RssEndpoint.builder().name("news").packageName(packageName).status(status).build();
  }
}
