/*
 * Drives a JFace tree of two endpoint lists through a text search filter built on the endpoint
 * search filter, and checks which rows stay visible. The tree's content provider returns the two
 * lists as roots and hands children and hasChildren to the real endpoint content provider. The
 * label provider names a list by its package folder and leaves endpoints to the endpoint label
 * provider. Each search text is set first, and shown() then refreshes the tree, expands it and
 * reads what is visible.
 */
package io.toro.coder.endpoint.ui.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.ui.navigator.filter.TextSearchViewerFilter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndpointSearchFilterTest {

  @TempDir
  Path tempDir;

  @Test
  void theSearchShowsTheMatchingEndpointsCaseInsensitiveAndTheListsAboveThem() {
    TestInstance instance = new TestInstance(tempDir);
    EndpointContentProvider endpoints = new EndpointContentProvider(instance.packageManager);
    // The input is a plain object because getElements ignores it and returns the two lists every
    // time.
    Object root = new Object();
    EndpointList orders = new EndpointList(instance.packageManager, TestInstance.resource("/local/orders"));
    EndpointList examples = new EndpointList(instance.packageManager, TestInstance.resource("/local/examples"));
    Shell shell = new Shell(Display.getDefault());
    try {
      TreeViewer viewer = new TreeViewer(shell);
      viewer.setContentProvider(new ITreeContentProvider() {
        @Override
        public Object[] getElements(Object input) {
          return new Object[] { orders, examples };
        }

        @Override
        public Object[] getChildren(Object parent) {
          return endpoints.getChildren(parent);
        }

        @Override
        public Object getParent(Object element) {
          return null;
        }

        @Override
        public boolean hasChildren(Object element) {
          return endpoints.hasChildren(element);
        }
      });
      viewer.setLabelProvider(new EndpointLabelProvider() {
        @Override
        public String getText(Object element) {
          return element instanceof EndpointList ? ((EndpointList) element).getPackageResource().getName()
              : super.getText(element);
        }
      });
      viewer.setInput(root);
      // The filter is added after the input is set, and each new search text takes effect at the
      // refresh inside shown().
      TextSearchViewerFilter filter = new TextSearchViewerFilter(null, List.of(new EndpointSearchFilter()));
      viewer.addFilter(filter);

      filter.setSearchText("ORDER");
      // "ORDER" matches order-events, place-order and resubmit-failed-orders in any case but not
      // invoice-listener, and the examples list drops out because none of its endpoints match.
      assertEquals("[orders [order-events, place-order, resubmit-failed-orders]]", shown(viewer));
      filter.setSearchText("every");
      assertEquals("[examples [hello-every-30-seconds, hello-every-minute]]", shown(viewer));
      filter.setSearchText("nothing");
      // A text that matches nothing hides the lists as well, so no root row is left.
      assertEquals("[]", shown(viewer));
      // An empty text shows every list with all its endpoints again.
      filter.setSearchText("");
      assertEquals("[orders [invoice-listener, order-events, place-order, resubmit-failed-orders], "
          + "examples [customer-changes, hello-alias, hello-every-30-seconds, hello-every-minute]]", shown(viewer));
    } finally {
      // The shell is disposed in finally, so a failed assertion still frees the tree widget.
      shell.dispose();
    }
  }

  /**
   * Refreshes so the filter's current text applies, expands all so child items exist, then renders
   * each visible root as its label followed by its children, e.g. "orders [place-order]".
   */
  private static String shown(TreeViewer viewer) {
    viewer.refresh();
    viewer.expandAll();
    List<String> lists = new ArrayList<>();
    for (TreeItem list : viewer.getTree().getItems()) {
      List<String> endpoints = new ArrayList<>();
      for (TreeItem endpoint : list.getItems()) {
        endpoints.add(endpoint.getText());
      }
      lists.add(list.getText() + " " + endpoints);
    }
    return lists.toString();
  }
}
