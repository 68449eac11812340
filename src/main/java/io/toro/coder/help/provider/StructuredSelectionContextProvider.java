package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A contribution to the help of the Coder Navigator: the help context id of a selected element.
 */
public interface StructuredSelectionContextProvider {

  /**
   * @param target the first selected element
   * @return the help context id, or null when this provider offers none for the target
   */
  String getContextId(Object target, IStructuredSelection selection);
}
