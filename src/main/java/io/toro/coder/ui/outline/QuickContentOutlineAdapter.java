package io.toro.coder.ui.outline;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * What an editor shows in the Quick Outline: the editor gives it as an adapter of this class, and
 * the Quick Outline lists its elements and reveals the one the user picks.
 */
public interface QuickContentOutlineAdapter {

  /**
   * The elements to list, in order.
   */
  List<?> getElements();

  /**
   * The text and image of each element.
   */
  ILabelProvider getLabelProvider();

  /**
   * Shows the element in the editor.
   */
  void reveal(Object element);
}
