/*
 * Shows a single-selection tree whose input is a map from each connected instance to its
 * connection list, loaded once from the OSGi services when the part is created. The content
 * provider reads instances as the map's keys and connections as their values. The label provider
 * tells the two apart by type. Registering the viewer as the site's selection provider and its
 * menu with the site lets other plug-ins contribute commands at the additions marker.
 */
package io.toro.coder.database.ui;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.martini.database.Database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The database connections of the connected instances: instance, then its connections (Redis and
 * MongoDB). The selected connection is the view's selection, which the commands of its context
 * menu take.
 */
public class DatabasesView extends ViewPart {

  public static final String ID = "io.toro.coder.database.ui.DatabasesView";

  private TreeViewer viewer;

  @Override
  public void createPartControl(Composite parent) {
    viewer = new TreeViewer(parent, SWT.SINGLE);
    viewer.setContentProvider(new ConnectionContentProvider());
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        if (element instanceof IntegrateInstance) {
          return ((IntegrateInstance) element).getName();
        }
        // Anything that is not an instance must be a connection, since map values are the only
        // other elements; it is shown as the name followed by type and status in parentheses.
        Database<?> database = (Database<?>) element;
        return database.name() + " (" + database.type() + ", " + database.status() + ")";
      }
    });
    // The input is built once here; the tree is not reloaded when connections change later.
    viewer.setInput(load(CoderServiceUtil.getBundleService(IntegrateInstanceStore.class),
        CoderServiceUtil.getBundleService(IntegrateDatabaseManager.class)));
    // Expands every instance so its connections are visible without clicking.
    viewer.expandAll();
    getSite().setSelectionProvider(viewer);

    MenuManager menuManager = new MenuManager();
    menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
    getSite().registerContextMenu(menuManager, viewer);
  }

  /**
   * The database connections of each connected instance, as the server lists them.
   */
  static Map<IntegrateInstance, List<Database<?>>> load(IntegrateInstanceStore instanceStore,
      IntegrateDatabaseManager databaseManager) {
    // LinkedHashMap keeps the store's order, so the root instances appear in the order
    // getInstances returns them.
    Map<IntegrateInstance, List<Database<?>>> connections = new LinkedHashMap<>();
    for (IntegrateInstance instance : instanceStore.getInstances()) {
      // Disconnected instances are left out entirely rather than shown with no children.
      if (instance.isConnected()) {
        connections.put(instance, databaseManager.getDatabases(instance.getName()));
      }
    }
    return connections;
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }

  private static class ConnectionContentProvider implements ITreeContentProvider {

    /**
     * Starts empty so the tree methods work before any input is set.
     */
    private Map<?, ?> connections = Map.of();

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      // A null input, as when the viewer is cleared, resets the map instead of failing the cast.
      connections = newInput == null ? Map.of() : (Map<?, ?>) newInput;
    }

    @Override
    public Object[] getElements(Object inputElement) {
      return connections.keySet().toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      // Connections are not keys, so get returns null for them and they get no children.
      List<?> children = (List<?>) connections.get(parentElement);
      return children == null ? new Object[0] : children.toArray();
    }

    @Override
    public Object getParent(Object element) {
      // No parent is reported for any element, so the viewer only learns an element's path by
      // walking down from the roots.
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      // An instance whose list is empty gets no expand arrow.
      return getChildren(element).length > 0;
    }
  }
}
