package io.toro.coder.ui.util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Building JFace actions from a few settings.
 */
public final class ActionUtil {

  private ActionUtil() {
  }

  /**
   * Collects an action's icon, disabled icon and handler; {@link #build(String)} makes the action.
   */
  public static class ActionBuilder {

    private ImageDescriptor image;

    private ImageDescriptor disabledImage;

    private Runnable onRun;

    public ActionBuilder setImage(ImageDescriptor image) {
      this.image = image;
      return this;
    }

    public ActionBuilder setDisabledImage(ImageDescriptor disabledImage) {
      this.disabledImage = disabledImage;
      return this;
    }

    /**
     * The handler run when the action runs (a click on its tool item or menu item).
     */
    public ActionBuilder onRun(Runnable onRun) {
      this.onRun = onRun;
      return this;
    }

    /**
     * A push action with the text as label and tooltip, the icons set so far, running the handler.
     */
    public Action build(String text) {
      // Copied to a local, so a later onRun on the builder does not change actions already built;
      // the builder can be reused.
      Runnable handler = onRun;
      Action action = new Action(text, Action.AS_PUSH_BUTTON) {
        @Override
        public void run() {
          // With no handler set, running the action does nothing.
          if (handler != null) {
            handler.run();
          }
        }
      };
      action.setToolTipText(text);
      // Null icons leave the action without an image.
      action.setImageDescriptor(image);
      action.setDisabledImageDescriptor(disabledImage);
      return action;
    }
  }
}
