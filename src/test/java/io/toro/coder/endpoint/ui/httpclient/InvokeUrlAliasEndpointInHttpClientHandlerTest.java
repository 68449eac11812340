/*
 * Tests the handler that turns URL alias endpoints into HTTP client requests, along with the
 * fixtures that UrlAliasEndpointRequestDropAdapterTest reuses. The fixtures build a proxy project
 * marked as an instance project and navigator tree paths that end at an endpoint. The first test
 * passes a selection that mixes aliases, a JMS listener and a package folder through an evaluation
 * context. It expects a request only for each alias, in selection order, with the alias's first
 * method, its API URL and its auth. The second test calls generateHttpRequest directly to check
 * the GET fallback and what happens with an unknown instance name. describe flattens each request
 * into one line for comparison.
 */
package io.toro.coder.endpoint.ui.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.ui.view.HttpClientView;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InvokeUrlAliasEndpointInHttpClientHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * The workspace project of the instance, marked as an Integrate instance project.
   */
  static IProject instanceProject(String name) {
    // The proxy reports itself as an accessible project named name. Only the instance property key
    // returns the name; every other method, including other properties, returns null.
    return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getType":
              return IResource.PROJECT;
            case "isAccessible":
              return true;
            case "getPersistentProperty":
              return CoderResourceUtil.INTEGRATE_INSTANCE_PROPERTY.equals(args[0]) ? name : null;
            case "getName":
              return name;
            default:
              return null;
          }
        });
  }

  static Endpoint endpoint(TestInstance instance, String packageName, String name) {
    // Reads the endpoint from the "local" instance's package, and fails if the package or the
    // endpoint name is missing.
    return instance.packageManager.getPackage("local", packageName).get().endpoints().stream()
        .filter(endpoint -> endpoint.name().equals(name)).findFirst().get();
  }

  /**
   * The navigator's path to an endpoint: project, package folder, endpoint list, endpoint.
   */
  static TreePath path(IProject project, Endpoint endpoint) {
    // The third segment is the plain string "Endpoints" rather than an EndpointList object, since
    // it only fills that place in the path.
    return new TreePath(new Object[] { project, TestInstance.resource("/local/" + endpoint.packageName()), "Endpoints",
        endpoint });
  }

  @Test
  void aFreshRequestIsFilledPerSelectedAliasWithItsFirstMethodApiUrlAndAuth() {
    TestInstance instance = new TestInstance(tempDir);
    IProject local = instanceProject("local");
    TreeSelection selection = new TreeSelection(new TreePath[] {
        path(local, endpoint(instance, "orders", "place-order")),
        path(local, endpoint(instance, "orders", "invoice-listener")),
        new TreePath(new Object[] { local, TestInstance.resource("/local/orders") }),
        path(local, endpoint(instance, "examples", "hello-alias")) });
    // The selection is both the default variable and the current selection variable. The window
    // proxy answers only getService for IntegrateInstanceStore and returns null for everything
    // else.
    EvaluationContext context = new EvaluationContext(null, selection);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
    context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, Proxy.newProxyInstance(
        IWorkbenchWindow.class.getClassLoader(), new Class<?>[] { IWorkbenchWindow.class },
        (proxy, method, args) -> "getService".equals(method.getName()) && args[0] == IntegrateInstanceStore.class
            ? instance.store : null));
    List<HttpRequest> requests = new ArrayList<>();

    // requestSupplier adds each request it hands out to the list, so the list shows what the
    // handler filled and in which order.
    boolean filled = new InvokeUrlAliasEndpointInHttpClientHandler()
        .generateRequest(new ExecutionEvent(null, Collections.emptyMap(), null, context),
            HttpClientView.requestSupplier(requests));

    // Only the two aliases give requests: invoice-listener and the bare package folder path add
    // nothing.
    assertTrue(filled);
    // place-order accepts POST and PUT, is secured; hello-alias accepts GET, is not secured.
    assertEquals("[place-order POST http://localhost:8080/api/orders INTEGRATE_SESSION [[local.currentSessionId]], "
        + "hello-alias GET http://localhost:8080/api/hello NONE null]", describe(requests));
  }

  @Test
  void anAliasWithoutMethodsIsAGetAndAnUnknownInstanceFillsNothing() {
    TestInstance instance = new TestInstance(tempDir);
    // Clears the alias's HTTP methods to test the case of an alias with no methods.
    UrlAliasEndpoint hello = ((UrlAliasEndpoint) endpoint(instance, "examples", "hello-alias")).toBuilder()
        .httpMethods(Set.of()).build();
    HttpRequest request = new HttpRequest();
    // DELETE is set first so the assertion shows that GET comes from the alias having no methods,
    // not from the request's default.
    request.setHttpMethod(HttpRequest.HttpMethod.DELETE);
    assertTrue(InvokeUrlAliasEndpointInHttpClientHandler.generateHttpRequest(hello, request, instance.store, "local"));
    assertEquals(HttpRequest.HttpMethod.GET, request.getHttpMethod());

    HttpRequest untouched = new HttpRequest();
    // The name "other" is not an instance in the store, so the call returns false and leaves the
    // name and URL unset.
    assertFalse(InvokeUrlAliasEndpointInHttpClientHandler.generateHttpRequest(hello, untouched, instance.store, "other"));
    assertNull(untouched.getName());
    assertNull(untouched.getUrl());
  }

  static String describe(List<HttpRequest> requests) {
    List<String> described = new ArrayList<>();
    for (HttpRequest request : requests) {
      // The session id is read even when the auth type is NONE, so an alias without auth prints
      // null there, as hello-alias does.
      described.add(request.getName() + " " + request.getHttpMethod() + " " + request.getUrl() + " "
          + request.getAuthType() + " " + request.getIntegrateSessionAuth().getSessionId());
    }
    return described.toString();
  }
}
