/*
 * Lets URL-alias endpoints dragged from a local tree selection be dropped into the HTTP client.
 * support says whether a drop qualifies, and adapt fills one request per endpoint through the
 * shared InvokeUrlAliasEndpointInHttpClientHandler.generateHttpRequest, using a store injected by
 * the component runtime.
 */
package io.toro.coder.endpoint.ui.httpclient;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.dnd.CoderDNDUtil;
import io.toro.martini.endpoint.UrlAliasEndpoint;

import java.util.function.Supplier;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component
@SuppressWarnings("restriction")
public class UrlAliasEndpointRequestDropAdapter implements RequestDropAdapter {

    /**
     * Injected by Declarative Services; adapt uses it in place of the workbench service that the
     * command handler looks up.
     */
    @Reference
    private IntegrateInstanceStore instanceStore;

    @Override
    public boolean support(final Object data, final TransferData transferType) {
        var ret = false;
        // exists stops at the first path ending at an endpoint, so a selection that mixes
        // endpoints and other nodes is still supported.
        if (CoderDNDUtil.isLocalTransfer(transferType) && data instanceof ITreeSelection) {
            final Functions.Function1<TreePath, Boolean> _function = (TreePath it) -> {
                return (it.getLastSegment() instanceof UrlAliasEndpoint);
            };
            return IterableExtensions.<TreePath>exists(((Iterable<TreePath>)Conversions.doWrapArray(((ITreeSelection) data).getPaths())), _function);
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean adapt(final Object data, final Supplier<HttpRequest> requestSupplier) {
        var ret = false;
        // Unchecked cast: adapt relies on support having accepted the same data first.
        final var selection = ((ITreeSelection) data);
        final Functions.Function1<TreePath, Boolean> _function = (TreePath it) -> {
            return (it.getLastSegment() instanceof UrlAliasEndpoint);
        };
        final Iterable<TreePath> endpoints = IterableExtensions.<TreePath>filter(((Iterable<TreePath>)Conversions.doWrapArray(selection.getPaths())), _function);
        var requestOpened = false;
        for (final TreePath treePath : endpoints) {
            final var endpoint = ((UrlAliasEndpoint) treePath.getLastSegment());
            final var resource = ((IResource) treePath.getFirstSegment());
            // The supplier is only called for Integrate instance projects, and the result is true
            // if any endpoint filled a request.
            if ((CoderResourceUtil.isIntegrateInstanceProject(resource) && InvokeUrlAliasEndpointInHttpClientHandler.generateHttpRequest(endpoint, requestSupplier.get(), this.instanceStore, resource.getName()))) {
                requestOpened = true;
            }
        }
        ret = requestOpened;
        return ret;
    }

}
