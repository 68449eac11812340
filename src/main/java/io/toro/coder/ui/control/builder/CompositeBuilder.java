/*
 * newComposite makes the widget with no style bits under the given parent, and layout sets its
 * layout and returns the same builder so calls can chain.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Creates a Composite at once; each chained call applies straight to it.
 */
public class CompositeBuilder {

  private final Composite composite;

  private CompositeBuilder(Composite composite) {
    this.composite = composite;
  }

  public static CompositeBuilder newComposite(Composite parent) {
    return new CompositeBuilder(new Composite(parent, SWT.NONE));
  }

  public CompositeBuilder layout(Layout layout) {
    composite.setLayout(layout);
    return this;
  }

  /**
   * Returns the same composite on every call; later layout calls still change it.
   */
  public Composite build() {
    return composite;
  }
}
