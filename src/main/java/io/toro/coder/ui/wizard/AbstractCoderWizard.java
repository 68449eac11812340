package io.toro.coder.ui.wizard;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ipackage.api.IntegratePackageManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * A workbench wizard of the Coder (a new, import or export wizard): it has the package manager and
 * the instance store at hand for its pages from the start.
 */
public abstract class AbstractCoderWizard extends Wizard implements INewWizard, IImportWizard, IExportWizard {

  protected IntegratePackageManager packageManager;

  private final IntegrateInstanceStore integrateInstanceStore;

  protected AbstractCoderWizard(String windowTitle, ImageDescriptor defaultPageImage) {
    setWindowTitle(windowTitle);
    setDefaultPageImageDescriptor(defaultPageImage);
    // Looked up in the constructor, so both are set before any page is added or created.
    packageManager = CoderServiceUtil.getBundleService(IntegratePackageManager.class);
    integrateInstanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
  }

  /**
   * Nothing to do here; subclasses read the selection after calling it.
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
  }

  public IntegrateInstanceStore getIntegrateInstanceStore() {
    return integrateInstanceStore;
  }

  /**
   * The OSGi service of the class, or else the workbench service; null when there is neither.
   */
  public <T> T getService(Class<T> serviceClass) {
    // The bundle service wins. The workbench is asked only when the bundle lookup gives null.
    T service = CoderServiceUtil.getBundleService(serviceClass);
    return service != null ? service : PlatformUI.getWorkbench().getService(serviceClass);
  }
}
