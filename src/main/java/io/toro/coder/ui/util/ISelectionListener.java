package io.toro.coder.ui.util;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A SelectionListener that a lambda can implement: the lambda receives the normal selection (a
 * button press, a combo choice); the default selection (e.g. Enter in a combo) is ignored.
 */
@FunctionalInterface
public interface ISelectionListener extends SelectionListener {

  @Override
  void widgetSelected(SelectionEvent e);

  /**
   * Empty default, so only widgetSelected stays abstract and a lambda can implement the interface.
   */
  @Override
  default void widgetDefaultSelected(SelectionEvent e) {
  }
}
