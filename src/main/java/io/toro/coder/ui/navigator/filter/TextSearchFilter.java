package io.toro.coder.ui.navigator.filter;

import org.eclipse.ui.navigator.CommonViewer;

/**
 * A contribution to the Coder Navigator's search: tells whether an element matches the search text.
 */
public interface TextSearchFilter {

  /**
   * @param searchText the text typed in the navigator's search field, in lower case
   * @return whether the element matches the text
   */
  boolean filter(CommonViewer viewer, String searchText, Object parentElement, Object element);
}
