package io.toro.coder.filesystem.resources;

import java.util.Optional;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Reads the workspace layout of the server instances: an instance is the project
 * {@code /<instance>}, its packages are the folders {@code /<instance>/<package>} in it, and a
 * package's services are the files under its {@code code/} folder.
 */
public final class CoderResourceUtil {

  /**
   * The persistent property that marks a project as an Integrate instance project; its value is
   * the instance name. The instance store sets it on the projects it opens.
   */
  public static final QualifiedName INTEGRATE_INSTANCE_PROPERTY =
      new QualifiedName("io.toro.coder.integrate", "instance");

  private static final String CORE_PACKAGE = "core";

  /**
   * Instance, package and code. /local/orders/code/api/Orders.gloop loses three segments, leaving
   * api/Orders.gloop.
   */
  private static final int CODE_FOLDER_SEGMENT_COUNT = 3;

  private CoderResourceUtil() {}

  /**
   * The folder /&lt;instance&gt;/&lt;package&gt;, or empty when it does not exist.
   */
  public static Optional<IFolder> findIntegratePackageResource(String instanceName, String packageName) {
    // getProject and getFolder only build handles. exists() asks whether the folder is really in
    // the workspace.
    IFolder folder = ResourcesPlugin.getWorkspace().getRoot().getProject(instanceName).getFolder(packageName);
    return folder.exists() ? Optional.of(folder) : Optional.empty();
  }

  /**
   * The first segment of a workspace path; null for the root.
   */
  public static String getInstanceName(IPath path) {
    // In a workspace-absolute path the first segment is the project, which is the instance.
    return path.segment(0);
  }

  /**
   * The second segment of a workspace path; null for a shorter path.
   */
  public static String getIntegratePackageName(IPath path) {
    return path.segment(1);
  }

  /**
   * The service name of a service file: its path under the package's code folder, dotted and
   * without the extension; /local/orders/code/api/Orders.gloop gives "api.Orders".
   */
  public static String getNamespace(IPath path) {
    return String.join(".", path.removeFirstSegments(CODE_FOLDER_SEGMENT_COUNT).removeFileExtension().segments());
  }

  /**
   * Whether the resource is an open project that the instance store marked as an Integrate
   * instance project.
   */
  public static boolean isIntegrateInstanceProject(IResource resource) {
    // A closed project's persistent properties cannot be read, so it never counts.
    if (resource.getType() != IResource.PROJECT || !resource.isAccessible()) {
      return false;
    }
    try {
      return resource.getPersistentProperty(INTEGRATE_INSTANCE_PROPERTY) != null;
    } catch (CoreException e) {
      // Failing to read the property counts as not an instance project.
      return false;
    }
  }

  /**
   * Whether the resource is a package: a folder directly in an Integrate instance project.
   */
  public static boolean isIntegratePackage(IResource resource) {
    // A folder nested deeper has a folder as parent, which fails the project check. Only folders
    // one level down qualify.
    return resource.getType() == IResource.FOLDER && isIntegrateInstanceProject(resource.getParent());
  }

  /**
   * Whether the resource is the core package of an instance or a resource in it.
   */
  public static boolean isIntegrateCorePackage(IResource resource) {
    IPath path = resource.getFullPath();
    // At least two segments excludes the project itself. A resource at any depth under "core"
    // counts, as does the folder itself.
    return path.segmentCount() >= 2 && CORE_PACKAGE.equals(path.segment(1))
        && isIntegrateInstanceProject(resource.getProject());
  }
}
