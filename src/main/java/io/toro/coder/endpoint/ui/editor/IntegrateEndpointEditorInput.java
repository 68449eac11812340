package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.martini.endpoint.Endpoint;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the endpoint editor: an endpoint of a package of an instance. Two inputs are equal
 * when their instance names, package names and endpoint names are, so opening an endpoint that is
 * already open activates its editor.
 *
 * The input may carry the endpoint itself, or only its name, in which case the editor fetches the
 * endpoint from the package and stores it here with {@link #setEndpoint(Endpoint)}. An input marked
 * new holds an endpoint not saved yet.
 */
public class IntegrateEndpointEditorInput implements IEditorInput {

  private final IntegrateInstance integrateInstance;

  private final String packageName;

  private final String endpointName;

  private Endpoint endpoint;

  private boolean newEndpoint;

  public IntegrateEndpointEditorInput(Endpoint endpoint, IntegrateInstance integrateInstance, String packageName) {
    this.integrateInstance = integrateInstance;
    this.packageName = packageName;
    this.endpoint = endpoint;
    // A null endpoint gives a null name. getName then shows "" for it.
    this.endpointName = endpoint == null ? null : endpoint.name();
  }

  public IntegrateEndpointEditorInput(String integrateInstanceName, String packageName, Endpoint endpoint) {
    // Builds an instance from its name alone, with the path /<name>. Each call makes a fresh
    // instance object.
    this(endpoint, new IntegrateInstance(integrateInstanceName, "/" + integrateInstanceName), packageName);
  }

  public IntegrateInstance getIntegrateInstance() {
    return integrateInstance;
  }

  public String getIntegrateInstanceName() {
    return integrateInstance.getName();
  }

  public String getPackageName() {
    return packageName;
  }

  public String getEndpointName() {
    return endpointName;
  }

  /**
   * The endpoint; null while the input carries only its name.
   */
  public Endpoint getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(Endpoint endpoint) {
    this.endpoint = endpoint;
  }

  public boolean isNewEndpoint() {
    return newEndpoint;
  }

  public void markAsNewEndpoint() {
    newEndpoint = true;
  }

  public void markAsExistingEndpoint() {
    newEndpoint = false;
  }

  @Override
  public String getName() {
    // An editor input's name must not be null.
    return endpointName == null ? "" : endpointName;
  }

  @Override
  public String getToolTipText() {
    return getIntegrateInstanceName() + "/" + packageName + "/" + getName();
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return CoderUIPlugin.getImageDescriptor("endpoint");
  }

  /**
   * False: the input is not kept in the list of recently opened editors.
   */
  @Override
  public boolean exists() {
    return false;
  }

  @Override
  public IPersistableElement getPersistable() {
    // null, so the editor is not restored on the next start.
    return null;
  }

  @Override
  public <T> T getAdapter(Class<T> adapter) {
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof IntegrateEndpointEditorInput)) {
      return false;
    }
    IntegrateEndpointEditorInput other = (IntegrateEndpointEditorInput) obj;
    // Instances are compared by name, not by object, because the second constructor creates a new
    // instance each time.
    return Objects.equals(getIntegrateInstanceName(), other.getIntegrateInstanceName())
        && Objects.equals(packageName, other.packageName) && Objects.equals(endpointName, other.endpointName);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals.
    return Objects.hash(getIntegrateInstanceName(), packageName, endpointName);
  }
}
