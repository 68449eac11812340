package io.toro.coder.ui.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A labelled text field that reports the Up and Down arrow keys pressed in it. The parent has a
 * three-column grid: the label takes the first column and the text the other two.
 */
public class UpDownText {

  private final Text text;

  private final List<Consumer<KeyEvent>> upListeners = new ArrayList<>();

  private final List<Consumer<KeyEvent>> downListeners = new ArrayList<>();

  /**
   * @param toolTip the tooltip of the label and the text
   * @param consumeKeys whether Up and Down go only to the listeners, so they do not also move the
   *        caret or the focus
   */
  public UpDownText(Composite parent, String label, String toolTip, boolean consumeKeys) {
    Label labelControl = new Label(parent, SWT.NONE);
    labelControl.setText(label);
    labelControl.setToolTipText(toolTip);
    text = new Text(parent, SWT.SINGLE | SWT.BORDER);
    text.setToolTipText(toolTip);
    // Spans the second and third columns of the parent's three-column grid and takes any spare
    // width.
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    text.addKeyListener(KeyListener.keyPressedAdapter(event -> {
      List<Consumer<KeyEvent>> listeners;
      if (event.keyCode == SWT.ARROW_UP) {
        listeners = upListeners;
      } else if (event.keyCode == SWT.ARROW_DOWN) {
        listeners = downListeners;
      } else {
        // Other keys are not touched and keep their default handling.
        return;
      }
      if (consumeKeys) {
        // Set before the listeners run, so a listener can still set doit back to true for one
        // press.
        event.doit = false;
      }
      // Listeners run in the order they were added, each receiving the same event object.
      listeners.forEach(listener -> listener.accept(event));
    }));
  }

  /**
   * The text field.
   */
  public Control getControl() {
    return text;
  }

  /**
   * Runs the listener on each Up key press; the event's stateMask tells the modifier keys.
   */
  public void addUpListener(Consumer<KeyEvent> listener) {
    upListeners.add(listener);
  }

  /**
   * Runs the listener on each Down key press; the event's stateMask tells the modifier keys.
   */
  public void addDownListener(Consumer<KeyEvent> listener) {
    downListeners.add(listener);
  }
}
