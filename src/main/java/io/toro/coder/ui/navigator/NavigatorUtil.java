package io.toro.coder.ui.navigator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;

/**
 * Reads the Coder Navigator's tree paths, /&lt;instance project&gt;/&lt;package folder&gt;/...
 */
public final class NavigatorUtil {

  private NavigatorUtil() {
  }

  /**
   * The instance project at the start of a tree path of the element in the selection; null when no
   * path of it starts with a project.
   */
  public static IProject getProject(ITreeSelection selection, Object element) {
    // An element shown in several places has several paths; the first that fits is used.
    for (TreePath path : selection.getPathsFor(element)) {
      if (path.getFirstSegment() instanceof IProject) {
        return (IProject) path.getFirstSegment();
      }
    }
    return null;
  }

  /**
   * The package folder, second on a tree path of the element in the selection; null when no path
   * of it has a resource there.
   */
  public static IResource getPackage(ITreeSelection selection, Object element) {
    for (TreePath path : selection.getPathsFor(element)) {
      // A one-segment path has no second segment, so the count is checked first.
      if (path.getSegmentCount() > 1 && path.getSegment(1) instanceof IResource) {
        return (IResource) path.getSegment(1);
      }
    }
    return null;
  }
}
