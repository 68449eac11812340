package io.toro.coder.ui.navigator.filter;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Shows the elements that one of the text search filters matches, and the elements above them;
 * shows everything while the search text is empty.
 */
public class TextSearchViewerFilter extends ViewerFilter {

  private final CommonViewer navigatorViewer;

  private final List<TextSearchFilter> filters;

  private String searchText = "";

  /**
   * @param navigatorViewer the viewer handed to the text search filters
   */
  public TextSearchViewerFilter(CommonViewer navigatorViewer, List<TextSearchFilter> filters) {
    this.navigatorViewer = navigatorViewer;
    this.filters = filters;
  }

  /**
   * Takes the text as typed; the filters receive it in lower case.
   */
  public void setSearchText(String searchText) {
    // Lowered once here with the default locale, so every filter compares against lower case.
    this.searchText = searchText.toLowerCase();
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // The viewer passed in is the one being filtered; filters get navigatorViewer.
    return searchText.isEmpty() || matches((StructuredViewer) viewer, parentElement, element);
  }

  /**
   * Whether a filter matches the element or one of its descendants, which are read from the
   * viewer's content provider.
   */
  private boolean matches(StructuredViewer viewer, Object parentElement, Object element) {
    for (TextSearchFilter filter : filters) {
      // A direct match ends the search; children are not read.
      if (filter.filter(navigatorViewer, searchText, parentElement, element)) {
        return true;
      }
    }
    ITreeContentProvider contentProvider = (ITreeContentProvider) viewer.getContentProvider();
    // Searches the whole subtree, so an element stays visible when any descendant matches. The
    // cost grows with the subtree size.
    for (Object child : contentProvider.getChildren(element)) {
      if (matches(viewer, element, child)) {
        return true;
      }
    }
    return false;
  }
}
