/*
 * Builds a working set of services over a private copy of the stub home and registers that copy as
 * the instance "local". The constructor does this in a fixed order. It copies the home and sets
 * the coder.instances system property. It activates the store, wires the instance manager to the
 * store and to an event sink that records each event, and activates that manager. Only then does
 * it hand the manager to the package and database managers. workspace() mocks an Eclipse workspace
 * over the copied home's package folders, and resource() builds a bare resource from a path, so
 * code that needs workspace objects can run without a workbench.
 */
package io.toro.coder.endpoint.ui;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ipackage.api.IntegratePackageManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The Coder services joined as the program joins them, over a fresh copy of the sample Martini home served as the
 * instance "local".
 */
public class TestInstance {

  /**
   * Root of the copy, tempDir/martini-home; tests edit files under its conf folder and read its
   * logs, and those edits touch only this copy.
   */
  public final Path home;
  public final IntegrateInstanceStore store = new IntegrateInstanceStore();
  public final IntegrateInstanceManager instanceManager = new IntegrateInstanceManager();
  public final IntegratePackageManager packageManager = new IntegratePackageManager();
  public final IntegrateDatabaseManager databaseManager = new IntegrateDatabaseManager();
  /**
   * A copy-on-write list, so events added from other threads never disturb a test that is
   * iterating it.
   */
  public final List<Event> events = new CopyOnWriteArrayList<>();

  public TestInstance(Path tempDir) {
    home = tempDir.resolve("martini-home");
    // Files.copy fails when a target already exists, so tempDir must not already hold a
    // martini-home; the source path is relative to the working directory.
    copy(Paths.get("stubs/martini-home"), home);
    System.setProperty("coder.instances", "local," + home.toAbsolutePath() + ",http://localhost:8080");
    store.activate();
    instanceManager.setInstanceStore(store);
    // Both delivery modes only append the event to events on the caller's thread; no handler is
    // ever called.
    instanceManager.setEventAdmin(new EventAdmin() {
      @Override
      public void postEvent(Event event) {
        events.add(event);
      }

      @Override
      public void sendEvent(Event event) {
        events.add(event);
      }
    });
    // Activated only after both the store and the event sink are set.
    instanceManager.activate();
    packageManager.setInstanceManager(instanceManager);
    databaseManager.setInstanceManager(instanceManager);
  }

  /**
   * The workspace as the instance store lays it out: the instance project "local", whose members are the folders of
   * the home's packages.
   */
  public IWorkspace workspace() throws CoreException, IOException {
    IProject project = mock(IProject.class);
    when(project.getType()).thenReturn(IResource.PROJECT);
    when(project.isAccessible()).thenReturn(true);
    when(project.getPersistentProperty(CoderResourceUtil.INTEGRATE_INSTANCE_PROPERTY)).thenReturn("local");
    List<IResource> packages = new ArrayList<>();
    // Sorted so the project's members come in name order; try-with-resources closes the directory
    // stream. Each entry of packages becomes a folder mock.
    try (Stream<Path> folders = Files.list(home.resolve("packages")).sorted()) {
      for (Path folder : (Iterable<Path>) folders::iterator) {
        IFolder packageFolder = mock(IFolder.class);
        when(packageFolder.getType()).thenReturn(IResource.FOLDER);
        when(packageFolder.getName()).thenReturn(folder.getFileName().toString());
        // For example, the folder "orders" gets the full path "/local/orders".
        when(packageFolder.getFullPath())
            .thenReturn(org.eclipse.core.runtime.Path.fromPortableString("/local/" + folder.getFileName()));
        when(packageFolder.getParent()).thenReturn(project);
        when(packageFolder.getProject()).thenReturn(project);
        packages.add(packageFolder);
      }
    }
    // The member array is fixed at this point, so packages added to the home afterwards are not
    // listed.
    when(project.members()).thenReturn(packages.toArray(new IResource[0]));
    IWorkspaceRoot root = mock(IWorkspaceRoot.class);
    // Only "local" is stubbed; any other name gets Mockito's default null.
    when(root.getProject("local")).thenReturn(project);
    IWorkspace workspace = mock(IWorkspace.class);
    when(workspace.getRoot()).thenReturn(root);
    return workspace;
  }

  /**
   * A workspace resource standing at the given full path, such as "/local/orders".
   */
  public static IResource resource(String fullPath) {
    // equals is identity while hashCode is the path's, so two resources made for the same path
    // hash alike but are not equal; every other method answers null.
    IPath path = org.eclipse.core.runtime.Path.fromPortableString(fullPath);
    return (IResource) Proxy.newProxyInstance(TestInstance.class.getClassLoader(), new Class<?>[] { IResource.class },
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getFullPath":
              return path;
            case "getName":
              return path.lastSegment();
            case "hashCode":
              return path.hashCode();
            case "equals":
              return proxy == args[0];
            default:
              return null;
          }
        });
  }

  /**
   * Files.walk visits a directory before its contents, so each parent exists when its children are
   * copied; the root itself relativizes to "" and so resolves to the target. The relative path is
   * passed as a string so that a path of one file system can be resolved against another's.
   */
  private static void copy(Path from, Path to) {
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Files.copy(path, to.resolve(from.relativize(path).toString()));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
