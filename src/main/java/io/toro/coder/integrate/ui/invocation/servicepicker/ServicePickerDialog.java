package io.toro.coder.integrate.ui.invocation.servicepicker;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.martini.invocation.Service;
import io.toro.martini.invocation.ServiceGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Lets the user pick one service, shown in groups by kind: Gloop, Flux and Groovy.
 */
public final class ServicePickerDialog {

  private ServicePickerDialog() {
  }

  /**
   * The qualified name of the picked service, as endpoints give it; empty when the dialog is
   * cancelled.
   */
  public static Optional<String> selectServiceAsString(Shell parentShell, ServiceGroupDescriptor descriptor) {
    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(parentShell, new ServiceLabelProvider(),
        new GroupContentProvider());
    dialog.setTitle("Choose Service");
    dialog.setMessage("Services of package '" + descriptor.getPackageName() + "':");
    dialog.setAllowMultiple(false);
    dialog.setInput(group(descriptor.findServices()));
    // OK stays disabled until exactly one service is selected, so a group name can never be the
    // result.
    dialog.setValidator(selection -> selection.length == 1 && selection[0] instanceof Service
        ? Status.OK_STATUS
        : new Status(IStatus.ERROR, "io.toro.coder.ui", "Choose a service"));
    if (dialog.open() != Window.OK) {
      return Optional.empty();
    }
    // The validator admits only a single Service, so after OK the first result is always one and
    // the cast holds.
    return Optional.of(((Service) dialog.getFirstResult()).qualifiedName());
  }

  /**
   * The services by group name, the groups in the order of their first service.
   */
  private static Map<String, List<Service>> group(List<Service> services) {
    // A LinkedHashMap keeps the groups in the order their first service appears: services of kinds
    // Flux, Gloop, Flux give the groups Flux, then Gloop.
    Map<String, List<Service>> groups = new LinkedHashMap<>();
    for (Service service : services) {
      // A group is created only together with its first service, so no group is ever empty.
      groups.computeIfAbsent(groupName(service), name -> new ArrayList<>()).add(service);
    }
    return groups;
  }

  private static String groupName(Service service) {
    // A service with no type counts as Groovy.
    if (service.type() == null) {
      return "Groovy";
    }
    // Every type other than GLOOP is shown as Flux.
    return service.type() == ServiceGroup.Type.GLOOP ? "Gloop" : "Flux";
  }

  /**
   * Input: the map of {@link #group(List)}; its group names are the roots, their services the
   * leaves.
   */
  private static final class GroupContentProvider implements ITreeContentProvider {

    private Map<?, ?> groups = Map.of();

    /**
     * The dialog asks for the elements before the viewer hands the input on, so the input is taken
     * here.
     */
    @Override
    public Object[] getElements(Object inputElement) {
      // Any input that is not a map gives no roots and an empty tree.
      groups = inputElement instanceof Map ? (Map<?, ?>) inputElement : Map.of();
      return groups.keySet().toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      Object children = groups.get(parentElement);
      return children instanceof List ? ((List<?>) children).toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      // Parents are not tracked; null tells the viewer the parent is unknown.
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      // Only group names are keys, so services are always leaves.
      return groups.containsKey(element);
    }
  }

  private static final class ServiceLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
      return element instanceof Service ? ((Service) element).name() : String.valueOf(element);
    }

    @Override
    public Image getImage(Object element) {
      String group = element instanceof Service ? groupName((Service) element) : String.valueOf(element);
      // The image key is the lower-cased group name, "gloop", "flux" or "groovy", shared by a
      // group and its services. Locale.ROOT keeps the key the same whatever the default locale.
      return CoderUIPlugin.getImage(group.toLowerCase(Locale.ROOT));
    }
  }
}
