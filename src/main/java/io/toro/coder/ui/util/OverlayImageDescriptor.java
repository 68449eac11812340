package io.toro.coder.ui.util;

import java.util.Objects;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * An image drawn from a base image with an optional badge in its top-right corner, e.g. a status
 * over a type icon. Descriptors of equal inputs are equal, so an image cache keyed by descriptor
 * makes each combination once.
 */
public class OverlayImageDescriptor extends CompositeImageDescriptor {

  private final Image base;

  private final ImageDescriptor topRight;

  /**
   * Private: descriptors are made only through the Builder.
   */
  private OverlayImageDescriptor(Image base, ImageDescriptor topRight) {
    this.base = base;
    this.topRight = topRight;
  }

  @Override
  protected void drawCompositeImage(int width, int height) {
    drawImage(createCachedImageDataProvider(base), 0, 0);
    if (topRight != null) {
      CachedImageDataProvider overlay = createCachedImageDataProvider(topRight);
      // The badge is right-aligned. A 16-wide base and a 7-wide badge put the badge at x = 9, y =
      // 0.
      drawImage(overlay, width - overlay.getWidth(), 0);
    }
  }

  @Override
  protected Point getSize() {
    // The composite always has the base image's size, whatever the badge's size.
    Rectangle bounds = base.getBounds();
    return new Point(bounds.width, bounds.height);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof OverlayImageDescriptor)) {
      return false;
    }
    OverlayImageDescriptor other = (OverlayImageDescriptor) obj;
    // Matches hashCode: both use exactly base and topRight, and topRight may be null.
    return base.equals(other.base) && Objects.equals(topRight, other.topRight);
  }

  @Override
  public int hashCode() {
    return Objects.hash(base, topRight);
  }

  /**
   * Collects the base image and the badge; {@link #build()} makes the descriptor.
   */
  public static class Builder {

    private final Image base;

    private ImageDescriptor topRight;

    /**
     * @param base the image drawn underneath; it must stay undisposed while the descriptor is used
     */
    public Builder(Image base) {
      this.base = base;
    }

    /**
     * A later call, or null, replaces the badge. Returns the builder so calls chain.
     */
    public Builder topRight(ImageDescriptor overlay) {
      this.topRight = overlay;
      return this;
    }

    /**
     * The composed descriptor; with no badge set it draws the base image alone.
     */
    public ImageDescriptor build() {
      return new OverlayImageDescriptor(base, topRight);
    }
  }
}
