package io.toro.coder.httpclient.ui.view;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The HTTP client: lists the requests it receives (name, method, URL, auth). Requests come from
 * the invoke commands and from drops: what is dragged from another view and dropped on the list
 * becomes requests through the first registered {@link RequestDropAdapter} service that supports
 * it.
 */
public class HttpClientView extends ViewPart {

  public static final String ID = "io.toro.coder.httpclient.ui.view.HttpClientView";

  private final List<HttpRequest> requests = new ArrayList<>();

  private TableViewer viewer;

  private ServiceTracker<RequestDropAdapter, RequestDropAdapter> dropAdapters;

  /**
   * A supplier of fresh requests that keeps each request it gives in the list.
   */
  public static Supplier<HttpRequest> requestSupplier(List<HttpRequest> taken) {
    // Every request handed out is kept, filled or not; addRequests later leaves out those without
    // a URL.
    return () -> {
      HttpRequest request = new HttpRequest();
      taken.add(request);
      return request;
    };
  }

  @Override
  public void createPartControl(Composite parent) {
    // MULTI lets all requests added together be selected at once.
    viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLinesVisible(true);
    addColumn("Name", 180, HttpRequest::getName);
    addColumn("Method", 80, request -> request.getHttpMethod().name());
    addColumn("URL", 320, HttpRequest::getUrl);
    addColumn("Auth", 260, HttpClientView::auth);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    // The viewer shows this live list, so changes to it appear only after refresh().
    viewer.setInput(requests);

    // The tracker stays open for the life of the view and is closed in dispose().
    dropAdapters = new ServiceTracker<>(FrameworkUtil.getBundle(HttpClientView.class).getBundleContext(),
        RequestDropAdapter.class, null);
    dropAdapters.open();
    // Only LocalSelectionTransfer is accepted, so only drags from inside the workbench can drop
    // here.
    viewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT,
        new Transfer[] { LocalSelectionTransfer.getTransfer() }, new DropTargetAdapter() {
          @Override
          public void dragEnter(DropTargetEvent event) {
            accept(event);
          }

          @Override
          public void dragOperationChanged(DropTargetEvent event) {
            accept(event);
          }

          @Override
          public void dragOver(DropTargetEvent event) {
            accept(event);
          }

          @Override
          public void drop(DropTargetEvent event) {
            // The adapter is looked up again on drop, because the tracked services may have
            // changed since the drag was accepted.
            RequestDropAdapter adapter = findDropAdapter(event.data, event.currentDataType);
            if (adapter == null) {
              // DROP_NONE tells the drag source nothing was done, so a move does not remove the
              // source.
              event.detail = DND.DROP_NONE;
              return;
            }
            List<HttpRequest> taken = new ArrayList<>();
            // The result of adapt is ignored; requests it took but left without a URL are filtered
            // out by addRequests.
            adapter.adapt(event.data, requestSupplier(taken));
            addRequests(taken);
          }
        });
  }

  /**
   * Lists the requests that were filled; a request left untouched has no URL and is left out.
   */
  public void addRequests(List<HttpRequest> taken) {
    List<HttpRequest> filled = new ArrayList<>();
    for (HttpRequest request : taken) {
      if (request.getUrl() != null) {
        filled.add(request);
      }
    }
    requests.addAll(filled);
    viewer.refresh();
    // Selects and reveals only the requests just added. An empty list clears the selection.
    viewer.setSelection(new StructuredSelection(filled), true);
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }

  @Override
  public void dispose() {
    // Null when createPartControl never ran.
    if (dropAdapters != null) {
      dropAdapters.close();
    }
    super.dispose();
  }

  /**
   * A drag is copied when a drop adapter supports it. While dragging, the data of a drag inside the
   * workbench is the selection held by the local selection transfer.
   */
  private void accept(DropTargetEvent event) {
    // Only copy is offered. A drag that allows only a move is refused, and a move that is allowed
    // is turned into a copy.
    boolean supported = (event.operations & DND.DROP_COPY) != 0
        && findDropAdapter(LocalSelectionTransfer.getTransfer().getSelection(), event.currentDataType) != null;
    event.detail = supported ? DND.DROP_COPY : DND.DROP_NONE;
  }

  private RequestDropAdapter findDropAdapter(Object data, TransferData transferType) {
    // The first adapter that supports the data wins. With no services tracked the array is empty
    // and the result is null.
    for (RequestDropAdapter adapter : dropAdapters.getServices(new RequestDropAdapter[0])) {
      if (adapter.support(data, transferType)) {
        return adapter;
      }
    }
    return null;
  }

  private void addColumn(String title, int width, Function<HttpRequest, String> text) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return text.apply((HttpRequest) element);
      }
    });
  }

  private static String auth(HttpRequest request) {
    // Any auth type other than INTEGRATE_SESSION shows as "None".
    if (request.getAuthType() == AbstractAuth.AuthType.INTEGRATE_SESSION) {
      return "Session " + request.getIntegrateSessionAuth().getSessionId();
    }
    return "None";
  }
}
