package io.toro.coder.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The bundle's activator, and the shared icons by key: each key is the file {@code icons/<key>.png}.
 */
public class CoderUIPlugin extends AbstractUIPlugin {

  public static ImageDescriptor getImageDescriptor(String key) {
    // The leading slash makes the path absolute in the bundle: the key "tracker" gives
    // /icons/tracker.png.
    return ImageDescriptor.createFromFile(CoderUIPlugin.class, "/icons/" + key + ".png");
  }

  public static ImageDescriptor getDisabledImageDescriptor(String key) {
    // Greyed out from the enabled icon; there is no separate disabled file.
    return ImageDescriptor.createWithFlags(getImageDescriptor(key), SWT.IMAGE_DISABLE);
  }

  public static Image getImage(String key) {
    return getImage(getImageDescriptor(key));
  }

  /**
   * The image of a descriptor, made once and kept by the shared resource manager; callers do not dispose it.
   */
  public static Image getImage(ImageDescriptor descriptor) {
    return JFaceResources.getResources().createImage(descriptor);
  }
}
