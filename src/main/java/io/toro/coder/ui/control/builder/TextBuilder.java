/*
 * newText makes the widget under the parent right away, each setter acts on it at once and returns
 * the same builder for chaining, and build only hands it back.
 */
package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a single-line, bordered Text at once; each chained call applies straight to it.
 */
public class TextBuilder {

  private final Text text;

  private TextBuilder(Text text) {
    this.text = text;
  }

  public static TextBuilder newText(Composite parent) {
    return new TextBuilder(new Text(parent, SWT.SINGLE | SWT.BORDER));
  }

  public TextBuilder text(String value) {
    text.setText(value);
    return this;
  }

  public TextBuilder editable(boolean editable) {
    text.setEditable(editable);
    return this;
  }

  /**
   * Listeners accumulate, and setText fires modify events, so a listener added before a text call
   * sees that change while one added after does not.
   */
  public TextBuilder modifyListener(ModifyListener listener) {
    text.addModifyListener(listener);
    return this;
  }

  public TextBuilder layoutData(Object layoutData) {
    text.setLayoutData(layoutData);
    return this;
  }

  public Text build() {
    return text;
  }
}
