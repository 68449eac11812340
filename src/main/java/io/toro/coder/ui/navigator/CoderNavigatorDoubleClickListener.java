package io.toro.coder.ui.navigator;

import org.eclipse.jface.viewers.ITreeSelection;

/**
 * A contribution to the Coder Navigator's double-click: the navigator calls every registered
 * listener after its own handling.
 */
public interface CoderNavigatorDoubleClickListener {

  /**
   * @param selection the navigator's selection, with the tree paths of its elements
   * @param object the double-clicked element
   */
  void doubleClick(CoderNavigator navigator, ITreeSelection selection, Object object);
}
