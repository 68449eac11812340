/*
 * Shows a three-level tree of connected instances, their tracker documents and each document's
 * states, loaded once when the part control is created. load asks each connected instance's
 * tracker API for its documents and keys them by instance, and the content provider serves that
 * map to the viewer. Selection changes flow through selectState into the shared source provider,
 * and dispose clears it so the variables do not outlive the view.
 */
package io.toro.coder.tracker.ui;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.tracker.ui.document.TrackerDocument;
import io.toro.martini.tracker.Document;
import io.toro.martini.tracker.DocumentRecord;
import io.toro.martini.tracker.TrackerApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * The tracker documents of the connected instances: instance, document, the states it reached.
 * Selecting a state sets the variables of {@link TrackerStateSourceProvider}, which the commands
 * of the view's context menu read.
 */
public class TrackerView extends ViewPart {

  public static final String ID = "io.toro.coder.tracker.ui.TrackerView";

  private TreeViewer viewer;

  private TrackerStateSourceProvider sourceProvider;

  @Override
  public void createPartControl(Composite parent) {
    // With single selection at most one node is selected, which matches selectState's use of the
    // first element and first path.
    viewer = new TreeViewer(parent, SWT.SINGLE);
    viewer.setContentProvider(new DocumentContentProvider());
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof IntegrateInstance) {
          return ((IntegrateInstance) element).getName();
        }
        if (element instanceof TrackerDocument) {
          TrackerDocument document = (TrackerDocument) element;
          // A document shows its id and its type's name, so an id "42" whose type name is "Order"
          // shows as "42 (Order)".
          return document.getId() + " (" + document.getDocument().type().name() + ")";
        }
        return ((Document.State) element).name();
      }
    });
    // The load runs synchronously on the UI thread, with one getDocuments call per connected
    // instance, so creating the view waits for every server.
    viewer.setInput(load(CoderServiceUtil.getBundleService(IntegrateInstanceStore.class),
        CoderServiceUtil.getBundleService(IntegrateInstanceManager.class)));
    viewer.expandToLevel(2);

    // The provider is found by a variable name it provides; the cast expects that name to be
    // registered to a TrackerStateSourceProvider.
    sourceProvider = (TrackerStateSourceProvider) getSite().getService(ISourceProviderService.class)
        .getSourceProvider(TrackerStateSourceProvider.SELECTED_STATE);
    viewer.addSelectionChangedListener(event -> selectState((ITreeSelection) event.getSelection()));
    getSite().setSelectionProvider(viewer);

    MenuManager menuManager = new MenuManager();
    menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
    getSite().registerContextMenu(menuManager, viewer);
  }

  /**
   * The tracker documents of each connected instance, as the server lists them.
   */
  static Map<IntegrateInstance, List<TrackerDocument>> load(IntegrateInstanceStore instanceStore,
      IntegrateInstanceManager instanceManager) {
    Map<IntegrateInstance, List<TrackerDocument>> documents = new LinkedHashMap<>();
    for (IntegrateInstance instance : instanceStore.getInstances()) {
      // Disconnected instances get no node at all, not an empty one.
      if (!instance.isConnected()) {
        continue;
      }
      List<TrackerDocument> instanceDocuments = new ArrayList<>();
      for (DocumentRecord record : instanceManager.getApi(instance.getName(), TrackerApi.class).getDocuments()) {
        instanceDocuments.add(new TrackerDocument(instance, record));
      }
      // Because the map is a LinkedHashMap, the roots appear in the order the store returns the
      // instances.
      documents.put(instance, instanceDocuments);
    }
    return documents;
  }

  /**
   * A selected state, with the document above it, becomes the selected tracker state; any other
   * selection clears it.
   */
  private void selectState(ITreeSelection selection) {
    Document.State state = null;
    TrackerDocument document = null;
    if (selection.getFirstElement() instanceof Document.State) {
      // The tree path is needed to find the owning document, because getParent returns null for a
      // state and a state cannot lead back to its document.
      TreePath path = selection.getPaths()[0];
      state = (Document.State) path.getLastSegment();
      // A state's parent segment is always a TrackerDocument, since the content provider places
      // states only under documents.
      document = (TrackerDocument) path.getParentPath().getLastSegment();
    }
    sourceProvider.select(state, document);
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }

  @Override
  public void dispose() {
    // sourceProvider is null if createPartControl never ran; clearing it stops commands from
    // acting on a state of a closed view.
    if (sourceProvider != null) {
      sourceProvider.select(null, null);
    }
    super.dispose();
  }

  private static class DocumentContentProvider implements ITreeContentProvider {

    private Map<?, ?> documents = Map.of();

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      documents = newInput == null ? Map.of() : (Map<?, ?>) newInput;
    }

    @Override
    public Object[] getElements(Object inputElement) {
      return documents.keySet().toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      if (parentElement instanceof IntegrateInstance) {
        // Each instance the viewer shows came from this map's keys, so get finds its list.
        return ((List<?>) documents.get(parentElement)).toArray();
      }
      if (parentElement instanceof TrackerDocument) {
        return ((TrackerDocument) parentElement).getStates().toArray();
      }
      return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      if (element instanceof TrackerDocument) {
        return ((TrackerDocument) element).getIntegrateInstance();
      }
      // Instances are roots, and states return null because a state alone does not identify its
      // document.
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return getChildren(element).length > 0;
    }
  }
}
