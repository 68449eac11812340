package io.toro.coder.ui.navigator;

import io.toro.coder.help.provider.SelectionContextProvider;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.ui.navigator.filter.TextSearchFilter;
import io.toro.coder.ui.navigator.filter.TextSearchViewerFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * The Coder Navigator: the workspace (instance projects, their package folders and files, and what
 * the navigator contents add, such as endpoints) under a search field. The Coder's contributions
 * join it through extension points: double-click listeners, text search filters, tooltip viewers
 * and the help context providers of its selection.
 */
public class CoderNavigator extends CommonNavigator {

  public static final String ID = "io.toro.coder.ui.navigator.CoderNavigator";

  static final String DOUBLE_CLICK_LISTENERS = "io.toro.coder.ui.navigator.doubleClickListeners";

  static final String TEXT_SEARCH_FILTERS = "io.toro.coder.ui.navigator.textSearchFilters";

  static final String TOOL_TIP_VIEWERS = "io.toro.coder.ui.navigator.toolTipViewers";

  /**
   * A help extension point, not a navigator one.
   */
  static final String CONTEXT_PROVIDERS = "io.toro.coder.help.structuredSelectionContextProviders";

  private List<CoderNavigatorDoubleClickListener> doubleClickListeners;

  private IContextProvider contextProvider;

  @Override
  public void createPartControl(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    // No margins, and 2 pixels between the search field and the tree.
    GridLayoutFactory.fillDefaults().spacing(0, 2).applyTo(area);
    Text searchText = new Text(area, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
    searchText.setMessage("Search");
    GridDataFactory.fillDefaults().grab(true, false).applyTo(searchText);
    Composite treeArea = new Composite(area, SWT.NONE);
    treeArea.setLayout(new FillLayout());
    GridDataFactory.fillDefaults().grab(true, true).applyTo(treeArea);

    // Read before super.createPartControl builds the viewer, so handleDoubleClick never sees a
    // null list.
    doubleClickListeners = contributions(DOUBLE_CLICK_LISTENERS, CoderNavigatorDoubleClickListener.class);
    // The viewer fills treeArea, below the search field.
    super.createPartControl(treeArea);

    CommonViewer viewer = getCommonViewer();
    // Contributions are loaded once per view; each is created here.
    TextSearchViewerFilter searchFilter =
        new TextSearchViewerFilter(viewer, contributions(TEXT_SEARCH_FILTERS, TextSearchFilter.class));
    searchText.addModifyListener(event -> {
      // The filter lowers the case of the text.
      searchFilter.setSearchText(searchText.getText());
      // The navigator's filter settings reset the viewer's filters, so the search filter is added
      // again when it is gone.
      if (Arrays.asList(viewer.getFilters()).contains(searchFilter)) {
        // Refresh re-runs the filter with the new text.
        viewer.refresh();
      } else {
        // Adding the filter refreshes the viewer by itself.
        viewer.addFilter(searchFilter);
      }
      if (!searchText.getText().isEmpty()) {
        // Expands so deep matches show. Clearing the text leaves the tree expanded.
        viewer.expandAll();
      }
    });
    // The tooltip hooks itself to the tree; no reference is kept.
    new CoderNavigatorToolTip(viewer.getTree(), contributions(TOOL_TIP_VIEWERS, ToolTipViewer.class));
  }

  @Override
  protected Object getInitialInput() {
    return ResourcesPlugin.getWorkspace().getRoot();
  }

  /**
   * Calls the registered double-click listeners with the double-clicked element after the
   * navigator's own handling (opening files, expanding folders).
   */
  @Override
  protected void handleDoubleClick(DoubleClickEvent event) {
    super.handleDoubleClick(event);
    // The common viewer is a tree viewer, so its selection has tree paths. Listeners get only the
    // first element.
    ITreeSelection selection = (ITreeSelection) event.getSelection();
    for (CoderNavigatorDoubleClickListener listener : doubleClickListeners) {
      listener.doubleClick(this, selection, selection.getFirstElement());
    }
  }

  /**
   * The help context of the selection comes from the registered structured selection context
   * providers.
   */
  @Override
  public <T> T getAdapter(Class<T> adapter) {
    if (adapter == IContextProvider.class) {
      if (contextProvider == null) {
        // Made on first request and kept; the supplier reads the selection each time help asks.
        contextProvider = new SelectionContextProvider(() -> getCommonViewer().getStructuredSelection(),
            contributions(CONTEXT_PROVIDERS, StructuredSelectionContextProvider.class));
      }
      return adapter.cast(contextProvider);
    }
    return super.getAdapter(adapter);
  }

  /**
   * The objects of the "class" attribute of the contributions to the extension point, in the
   * registry's order; a contribution that cannot be made is logged and left out.
   */
  private static <T> List<T> contributions(String extensionPointId, Class<T> type) {
    List<T> contributions = new ArrayList<>();
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId)) {
      try {
        contributions.add(type.cast(element.createExecutableExtension("class")));
      } catch (CoreException e) {
        // Logged to this bundle's log; the other contributions still load.
        Platform.getLog(CoderNavigator.class).log(e.getStatus());
      }
    }
    return contributions;
  }
}
