package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates a Button at once; each chained call applies straight to it, so {@link #build()} only
 * returns it.
 */
public class ButtonBuilder {

  private final Button button;

  /**
   * Private: instances come only from newButton, which has already created the button.
   */
  private ButtonBuilder(Button button) {
    this.button = button;
  }

  /**
   * A push button.
   */
  public static ButtonBuilder newButton(Composite parent, String text) {
    return newButton(parent, SWT.PUSH, text);
  }

  public static ButtonBuilder newButton(Composite parent, int style, String text) {
    // The widget exists from this point, before any chained call and whether or not build is ever
    // called.
    Button button = new Button(parent, style);
    button.setText(text);
    return new ButtonBuilder(button);
  }

  public ButtonBuilder selectionListener(SelectionListener listener) {
    // Each call adds one more listener; earlier ones stay.
    button.addSelectionListener(listener);
    return this;
  }

  public ButtonBuilder layoutData(Object layoutData) {
    button.setLayoutData(layoutData);
    return this;
  }

  public Button build() {
    return button;
  }
}
