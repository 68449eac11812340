package io.toro.coder.ui.control.tooltip;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Composite;

/**
 * The tooltip of a kind of navigator element. The navigator asks {@link #hasToolTip(Object)} first,
 * then builds the content; a null content means no tooltip.
 */
public interface ToolTipViewer {

  /**
   * Like the overload with a tree path, but without the path. Returns null for no tooltip.
   */
  Composite createToolTipContentArea(Object element, Composite parentControl);

  /**
   * @param treePath the path of the hovered element in the navigator tree
   */
  Composite createToolTipContentArea(Object element, TreePath treePath, Composite parentControl);

  /**
   * Asked before any content is built. False skips the content call entirely.
   */
  boolean hasToolTip(Object element);
}
