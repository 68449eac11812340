/*
 * Checks the navigator content and label providers for endpoints using folder and project proxies.
 * In an instance project, a package folder gets one EndpointList child labelled "Endpoints". That
 * list's children are the package's endpoints, which have no children, each with its name as text
 * and its type and status image. Folders outside an instance project, and elements that are not
 * resources, get no children.
 */
package io.toro.coder.endpoint.ui.navigator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.EndpointUtil;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.martini.endpoint.Endpoint;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndpointContentProviderTest {

  @TempDir
  Path tempDir;

  @Test
  void aPackageFolderHoldsAnEndpointListOfItsEndpointsWithTheirLabelsAndImages() {
    TestInstance instance = new TestInstance(tempDir);
    EndpointContentProvider content = new EndpointContentProvider(instance.packageManager);
    EndpointLabelProvider labels = new EndpointLabelProvider();
    // The display is created before labels.getImage is called, because SWT images need a display.
    Display.getDefault();

    IResource orders = workspaceResource("/local/orders", true);
    assertTrue(content.hasChildren(orders));
    Object[] packageChildren = content.getChildren(orders);
    // The comparison uses EndpointList.equals, so a newly built list for the same manager and
    // folder must equal the one the provider made.
    assertArrayEquals(new Object[] { new EndpointList(instance.packageManager, orders) }, packageChildren);
    EndpointList list = (EndpointList) packageChildren[0];
    assertEquals("Endpoints", labels.getText(list));
    // The list reports the package folder as its parent, which lets the tree move back up from it.
    assertSame(orders, content.getParent(list));
    assertTrue(content.hasChildren(list));

    List<String> tree = new ArrayList<>();
    for (Object child : content.getChildren(list)) {
      Endpoint endpoint = (Endpoint) child;
      // assertSame requires the label provider to return the very image instance that EndpointUtil
      // gives for that type and status.
      assertSame(EndpointUtil.getEndpointImage(endpoint.type(), endpoint.status()), labels.getImage(endpoint));
      assertFalse(content.hasChildren(endpoint));
      tree.add(labels.getText(endpoint) + " " + endpoint.type());
    }
    // The expected order is alphabetical by endpoint name, not grouped by type.
    assertEquals("[invoice-listener JMS_LISTENER, order-events REDIS_LISTENER, place-order URL_ALIAS, "
        + "resubmit-failed-orders TRACKER_RESUBMIT]", tree.toString());
    // The export dialog gives the list as input, or nothing.
    assertArrayEquals(content.getChildren(list), content.getElements(list));
    // getElements gives the list's endpoints when passed a list, and an empty array when passed
    // null.
    assertEquals(0, content.getElements(null).length);
  }

  @Test
  void foldersOutsideAnInstanceProjectAndOtherElementsHaveNoEndpoints() {
    TestInstance instance = new TestInstance(tempDir);
    EndpointContentProvider content = new EndpointContentProvider(instance.packageManager);
    // The project proxy has no instance property here, so the folder belongs to no instance.
    IResource folder = workspaceResource("/other/orders", false);
    assertFalse(content.hasChildren(folder));
    assertEquals(0, content.getChildren(folder).length);
    assertEquals(0, content.getChildren("orders").length);
    // The label provider returns no text for a plain folder.
    assertNull(new EndpointLabelProvider().getText(folder));
  }

  /**
   * A folder directly in a project, which is an Integrate instance project or not.
   */
  private static IResource workspaceResource(String fullPath, boolean inInstanceProject) {
    // The first segment of the path is used as the instance name, for example "local" in
    // "/local/orders".
    IPath path = org.eclipse.core.runtime.Path.fromPortableString(fullPath);
    IProject project = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(),
        new Class<?>[] { IProject.class }, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getType":
              return IResource.PROJECT;
            case "isAccessible":
              return true;
            case "getPersistentProperty":
              // The property is returned only when inInstanceProject is true and the key is the
              // instance property; otherwise it is null.
              return inInstanceProject && CoderResourceUtil.INTEGRATE_INSTANCE_PROPERTY.equals(args[0])
                  ? path.segment(0) : null;
            default:
              return null;
          }
        });
    return (IResource) Proxy.newProxyInstance(IFolder.class.getClassLoader(), new Class<?>[] { IFolder.class },
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getType":
              return IResource.FOLDER;
            // The folder sits directly in the project, so getParent and getProject both return the
            // same project proxy.
            case "getParent":
            case "getProject":
              return project;
            case "getFullPath":
              return path;
            case "getName":
              return path.lastSegment();
            // hashCode comes from the path, but equals is by identity. Two proxies for the same
            // path therefore hash alike but are not equal, and only the same folder proxy matches.
            case "hashCode":
              return path.hashCode();
            case "equals":
              return proxy == args[0];
            default:
              return null;
          }
        });
  }
}
