package io.toro.coder.integrate.api;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;

/**
 * The server instances of this Coder. They are read at activation from the system property
 * {@value #INSTANCES_PROPERTY}: {@code <name>,<home folder>,<base URL>} per instance, instances
 * separated by ";". For each instance an Integrate instance project named after it is opened,
 * created when missing, whose location is the {@code packages} folder of its home, so the
 * workspace reads {@code /<instance>/<package>/...}.
 */
@Component(service = IntegrateInstanceStore.class, immediate = true)
public class IntegrateInstanceStore {

  static final String INSTANCES_PROPERTY = "coder.instances";

  /**
   * Replaced as a whole at activation, and volatile so other threads see the new list. Before that
   * it is empty.
   */
  private volatile List<IntegrateInstance> instances = Collections.emptyList();

  /**
   * Reads the instances and opens their projects in a workspace job. Without a workspace, e.g.
   * outside a running platform, the projects are left out.
   *
   * @throws IllegalArgumentException when an instance is not given by three fields
   */
  @Activate
  public void activate() {
    List<IntegrateInstance> read = new ArrayList<>();
    // An unset or empty property gives one blank entry, which is skipped. So are blank entries
    // between ";;".
    for (String entry : System.getProperty(INSTANCES_PROPERTY, "").split(";")) {
      if (entry.isBlank()) {
        continue;
      }
      String[] fields = entry.split(",", 3);
      if (fields.length < 3) {
        throw new IllegalArgumentException(
            "Expected <name>,<home folder>,<base URL> in " + INSTANCES_PROPERTY + ", got '" + entry + "'");
      }
      // The home is made absolute against the working directory and normalized, so "a/../b" and
      // "b" give the same home and the same project location. Duplicate names are both kept; the
      // lookups below return the first.
      read.add(new IntegrateInstance(fields[0].trim(), Paths.get(fields[1].trim()).toAbsolutePath().normalize(),
          fields[2].trim()));
    }
    instances = Collections.unmodifiableList(read);
    // Runs after the list is set, so lookups already answer while the projects are still being
    // opened.
    openProjects(instances);
  }

  public List<IntegrateInstance> getInstances() {
    return instances;
  }

  public Optional<IntegrateInstance> getInstanceByName(String name) {
    return instances.stream().filter(instance -> instance.getName().equals(name)).findFirst();
  }

  /**
   * The instance of a workspace path: its project "/&lt;name&gt;" or a resource in it, such as a
   * package folder "/&lt;name&gt;/&lt;package&gt;".
   */
  public Optional<IntegrateInstance> getInstanceByLocation(String location) {
    // The "/" suffix keeps "/dev" from matching "/development/...".
    return instances.stream()
        .filter(instance -> location.equals(instance.getLocation())
            || location.startsWith(instance.getLocation() + "/"))
        .findFirst();
  }

  private static void openProjects(List<IntegrateInstance> toOpen) {
    // Outside OSGi there is no platform, and so no workspace.
    if (FrameworkUtil.getBundle(IntegrateInstanceStore.class) == null) {
      return;
    }
    IWorkspace workspace;
    try {
      workspace = ResourcesPlugin.getWorkspace();
    } catch (IllegalStateException e) {
      // The workspace is closed.
      return;
    }
    WorkspaceJob job = new WorkspaceJob("Opening instance projects") {
      @Override
      public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
        for (IntegrateInstance instance : toOpen) {
          openProject(workspace, instance, monitor);
        }
        return Status.OK_STATUS;
      }
    };
    // Creating and deleting projects needs the root rule. The rule also keeps the job from running
    // alongside other workspace changes.
    job.setRule(workspace.getRoot());
    // Runs later in the background: the projects may not exist yet when activate returns.
    job.schedule();
  }

  /**
   * Opens the instance's project, first creating it when it is missing or making it anew (its
   * content kept) when it is located elsewhere, then marks it as an Integrate instance project.
   */
  private static void openProject(IWorkspace workspace, IntegrateInstance instance, IProgressMonitor monitor)
      throws CoreException {
    IProject project = workspace.getRoot().getProject(instance.getName());
    IPath location = Path.fromOSString(instance.getHome().resolve("packages").toString());
    // A project of that name at another location, for example after the home moved, is removed
    // from the workspace only. Its files stay on disk, and it is created again below.
    if (project.exists() && !location.equals(project.getLocation())) {
      project.delete(IResource.NEVER_DELETE_PROJECT_CONTENT | IResource.FORCE, monitor);
    }
    if (!project.exists()) {
      IProjectDescription description = workspace.newProjectDescription(instance.getName());
      description.setLocation(location);
      project.create(description, monitor);
    }
    if (!project.isOpen()) {
      project.open(monitor);
    }
    // Packages and endpoints change on disk through the server, outside the workspace.
    project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
    // Persistent, so it survives restarts. It is set again on every open.
    project.setPersistentProperty(CoderResourceUtil.INTEGRATE_INSTANCE_PROPERTY, instance.getName());
  }
}
