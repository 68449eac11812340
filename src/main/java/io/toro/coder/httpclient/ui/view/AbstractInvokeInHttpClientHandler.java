package io.toro.coder.httpclient.ui.view;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Invokes what the command was run on in the HTTP client: the subclass fills a fresh request per
 * item, then the HTTP client view opens and lists the requests filled.
 */
public abstract class AbstractInvokeInHttpClientHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // The requests are made before the view opens, which makes it the active part, so that the
    // subclass reads the selection the command was run on.
    List<HttpRequest> requests = new ArrayList<>();
    // The result of generateRequest is not checked. A request taken but left without a URL is
    // dropped by addRequests.
    generateRequest(event, HttpClientView.requestSupplier(requests));
    try {
      // Throws ExecutionException when there is no active window. showView opens the view, or
      // brings an open one to the front, and throws PartInitException when it cannot be created.
      HttpClientView view = (HttpClientView) HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage()
          .showView(HttpClientView.ID);
      view.addRequests(requests);
    } catch (PartInitException e) {
      throw new ExecutionException("Cannot open the HTTP client", e);
    }
    return null;
  }

  /**
   * Fills a request, taken fresh from the supplier, per item of the event's selection.
   *
   * @return whether any request was filled
   */
  protected abstract boolean generateRequest(ExecutionEvent event, Supplier<HttpRequest> requestSupplier);
}
