package io.toro.coder.ui.navigator;

import io.toro.coder.ui.control.tooltip.ToolTipViewer;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The tooltip of the hovered tree item, made by the first tooltip viewer that has one for its
 * element. It stays open while the mouse is in it, so its controls can be used.
 */
class CoderNavigatorToolTip extends ToolTip {

  private final Tree tree;

  private final List<ToolTipViewer> toolTipViewers;

  private ToolTipViewer toolTipViewer;

  private Object element;

  private TreePath treePath;

  CoderNavigatorToolTip(Tree tree, List<ToolTipViewer> toolTipViewers) {
    // Shown on hover. NO_RECREATE keeps an open tooltip while the mouse stays in the same area.
    super(tree, ToolTip.NO_RECREATE, false);
    this.tree = tree;
    this.toolTipViewers = toolTipViewers;
    // Clicks inside the tooltip don't close it, so its controls can be used.
    setHideOnMouseDown(false);
  }

  /**
   * Each item is an area of its own: moving to another item replaces the tooltip.
   */
  @Override
  protected Object getToolTipArea(Event event) {
    return tree.getItem(new Point(event.x, event.y));
  }

  @Override
  protected boolean shouldCreateToolTip(Event event) {
    TreeItem item = tree.getItem(new Point(event.x, event.y));
    if (item == null || !super.shouldCreateToolTip(event)) {
      return false;
    }
    // Element, path and viewer are kept for createToolTipContentArea, which runs next for this
    // hover.
    element = item.getData();
    treePath = pathOf(item);
    // The first viewer in contribution order that has a tooltip for the element wins.
    toolTipViewer = toolTipViewers.stream().filter(viewer -> viewer.hasToolTip(element)).findFirst().orElse(null);
    return toolTipViewer != null;
  }

  @Override
  protected Composite createToolTipContentArea(Event event, Composite parent) {
    Composite content = toolTipViewer.createToolTipContentArea(element, treePath, parent);
    if (content == null) {
      // No content means no tooltip: the shell being opened is closed again.
      parent.getDisplay().asyncExec(this::hide);
      // The parent still needs content until hide runs.
      return new Composite(parent, SWT.NONE);
    }
    return content;
  }

  private static TreePath pathOf(TreeItem item) {
    LinkedList<Object> segments = new LinkedList<>();
    // Walks up to the top item, prepending each segment, so the path runs from the top down to
    // this item.
    for (TreeItem segment = item; segment != null; segment = segment.getParentItem()) {
      segments.addFirst(segment.getData());
    }
    return new TreePath(segments.toArray());
  }
}
