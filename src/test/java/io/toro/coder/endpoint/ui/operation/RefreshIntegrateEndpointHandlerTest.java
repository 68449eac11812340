/*
 * Checks that the refresh handler, run on an endpoint list, posts a refresh event for the instance
 * that owns the list's folder, and posts nothing when the folder belongs to no known instance.
 * Dynamic proxies stand in for the workbench window and its event broker. The window returns the
 * broker only for getService(IEventBroker.class), and the broker records each post as "topic
 * data".
 */
package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.navigator.EndpointList;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RefreshIntegrateEndpointHandlerTest {

  @TempDir
  Path tempDir;

  @AfterEach
  void tearDown() {
    TestServices.clear();
  }

  @Test
  void aRefreshOfTheListsInstanceIsPostedForTheNavigatorAndNoneForAnUnknownInstance() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    // The instance is registered so that the handler can find the instance named local.
    TestServices.register(instance);

    assertEquals(List.of("coder/integrate/endpoint/refresh IntegrateInstance[local]"), refresh("/local/orders"));
    // No instance is called "other", so nothing is posted.
    assertEquals(List.of(), refresh("/other/orders"));
  }

  /**
   * What the handler posts, run on the endpoint list of that package folder.
   */
  private static List<String> refresh(String packageFolder) throws Exception {
    List<String> posted = new ArrayList<>();
    IEventBroker eventBroker = (IEventBroker) Proxy.newProxyInstance(IEventBroker.class.getClassLoader(),
        new Class<?>[] { IEventBroker.class }, (proxy, method, args) -> {
          if ("post".equals(method.getName())) {
            // args[1] is the posted property map, and only its "data" entry is recorded.
            posted.add(args[0] + " " + ((Map<?, ?>) args[1]).get("data"));
          }
          // Returning true answers post and the broker's other boolean methods.
          return true;
        });
    StructuredSelection selection =
        new StructuredSelection(new EndpointList(null, TestInstance.resource(packageFolder)));
    EvaluationContext context = new EvaluationContext(null, selection);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
    context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, Proxy.newProxyInstance(
        IWorkbenchWindow.class.getClassLoader(), new Class<?>[] { IWorkbenchWindow.class },
        (proxy, method, args) -> "getService".equals(method.getName()) && args[0] == IEventBroker.class
            ? eventBroker : null));

    // The handler gets an empty parameter map and takes everything it needs from the context.
    new RefreshIntegrateEndpointHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
    return posted;
  }
}
