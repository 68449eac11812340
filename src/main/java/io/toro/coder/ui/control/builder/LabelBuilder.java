package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Creates a Label at once; each chained call applies straight to it, so {@link #build()} only
 * returns it.
 */
public class LabelBuilder {

  private final Label label;

  private LabelBuilder(Label label) {
    this.label = label;
  }

  public static LabelBuilder newLabel(Composite parent, String text) {
    // Uses the plain SWT.NONE style.
    return newLabel(parent, SWT.NONE, text);
  }

  public static LabelBuilder newLabel(Composite parent, int style, String text) {
    // The widget is created here, and each chained call changes it directly, so the order of the
    // calls is the order of the changes.
    Label label = new Label(parent, style);
    label.setText(text);
    return new LabelBuilder(label);
  }

  public LabelBuilder layoutData(Object layoutData) {
    label.setLayoutData(layoutData);
    return this;
  }

  public Label build() {
    return label;
  }
}
