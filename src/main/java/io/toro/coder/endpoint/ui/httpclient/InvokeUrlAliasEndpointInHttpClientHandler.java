/*
 * Turns URL-alias endpoints picked in a tree view into filled HTTP client requests.
 * generateRequest keeps only the selected tree paths that end at a UrlAliasEndpoint and gets the
 * IntegrateInstanceStore from the active workbench window. For each such path whose first segment
 * is an Integrate instance project, it takes a fresh request from the supplier and passes it to
 * generateHttpRequest. That method sets the request's name, method, URL and, for secured
 * endpoints, session auth. The drop adapter in this package reuses the same public static method
 * with its own injected store.
 */
package io.toro.coder.endpoint.ui.httpclient;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.ui.view.AbstractInvokeInHttpClientHandler;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.martini.endpoint.UrlAliasEndpoint;
import io.toro.martini.web.HttpMethod;

import java.util.function.Supplier;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("restriction")
public class InvokeUrlAliasEndpointInHttpClientHandler extends AbstractInvokeInHttpClientHandler {

    @Override
    protected boolean generateRequest(final ExecutionEvent event, final Supplier<HttpRequest> requestSupplier) {
        var ret = false;
        final var selection = HandlerUtil.getCurrentStructuredSelection(event);
        if (selection instanceof ITreeSelection) {
            // Only the last segment is checked; the cast of the first segment to IResource below
            // assumes every such path starts at a resource.
            final Functions.Function1<TreePath, Boolean> _function = (TreePath it) -> {
                return (it.getLastSegment() instanceof UrlAliasEndpoint);
            };
            final Iterable<TreePath> endpoints = IterableExtensions.<TreePath>filter(((Iterable<TreePath>)Conversions.doWrapArray(((ITreeSelection) selection).getPaths())), _function);
            final boolean isEmpty = IterableExtensions.isEmpty(endpoints);
            // An empty match returns before the instance store service is looked up.
            if (isEmpty) {
                return false;
            }
            var requestOpened = false;
            final var instanceStore = HandlerUtil.getActiveWorkbenchWindow(event).<IntegrateInstanceStore>getService(IntegrateInstanceStore.class);
            for (final TreePath treePath : endpoints) {
                final var endpoint = ((UrlAliasEndpoint) treePath.getLastSegment());
                final var resource = ((IResource) treePath.getFirstSegment());
                // Because of the short-circuit, the supplier is only called for Integrate instance
                // projects, and once requestOpened is true it stays true, so the result is true if
                // any endpoint produced a request.
                if ((CoderResourceUtil.isIntegrateInstanceProject(resource) && InvokeUrlAliasEndpointInHttpClientHandler.generateHttpRequest(endpoint, requestSupplier.get(), instanceStore, resource.getName()))) {
                    requestOpened = true;
                }
            }
            return requestOpened;
        } else {
            ret = false;
        }
        return ret;
    }

    public static boolean generateHttpRequest(final UrlAliasEndpoint endpoint, final HttpRequest httpRequest, final IntegrateInstanceStore instanceStore, final String instanceName) {
        var ret = false;
        // The instance is looked up by the project name; when none matches, false is returned and
        // the request is left untouched.
        final var integrateInstance = instanceStore.getInstanceByName(instanceName);
        final var _isPresent = integrateInstance.isPresent();
        final var _not = (!_isPresent);
        if (_not) {
            return false;
        }
        httpRequest.setName(endpoint.name());
        HttpRequest.HttpMethod method = null;
        // An endpoint with no methods defaults to GET; otherwise the first of its methods is
        // mapped by name, so valueOf throws IllegalArgumentException if HttpRequest.HttpMethod
        // lacks a constant of that name.
        final var _isEmpty = endpoint.httpMethods().isEmpty();
        if (_isEmpty) {
            method = HttpRequest.HttpMethod.GET;
        } else {
            method = HttpRequest.HttpMethod.valueOf(((HttpMethod[])Conversions.unwrapArray(endpoint.httpMethods(), HttpMethod.class))[0].toString());
        }
        httpRequest.setHttpMethod(method);
        // The URL is built from the instance plus the two path segments "api" and the alias, so
        // alias "orders" ends in api/orders.
        httpRequest.setUrl(CoderURIBuilder.make().instance(integrateInstance.get()).paths(new String[]{"api", endpoint.urlAlias()}).build().toString());
        final var _secured = endpoint.secured();
        if (_secured) {
            // The session id is set to a bracketed template rather than a literal id, for example
            // instance "dev" gives "[[dev.currentSessionId]]".
            httpRequest.setAuthType(AbstractAuth.AuthType.INTEGRATE_SESSION);
            final var _integrateSessionAuth = httpRequest.getIntegrateSessionAuth();
            StringConcatenation _builder = new StringConcatenation();
            _builder.append("[[");
            _builder.append(instanceName);
            _builder.append(".currentSessionId]]");
            _integrateSessionAuth.setSessionId(_builder.toString());
        }
        ret = true;

        return ret;
    }

}
