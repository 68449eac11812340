package io.toro.coder.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of an {@link AbstractCoderWizard}: the subclass builds its content in
 * {@link #createPage(Composite)} and reports its state with {@link #updateErrorMessage(String)}.
 */
public abstract class AbstractCoderWizardPage extends WizardPage {

  protected AbstractCoderWizardPage(String pageName, String title, String description) {
    // No page image, so the wizard's default page image is shown.
    super(pageName, title, null);
    setDescription(description);
  }

  @Override
  public void createControl(Composite parent) {
    // The returned composite becomes the page's control, which setFocus and the wizard rely on.
    setControl(createPage(parent));
  }

  /**
   * Creates the page's content under parent and returns its top control.
   */
  protected abstract Composite createPage(Composite parent);

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      // Runs after super, so the control is already visible when it takes focus.
      setFocus();
    }
  }

  /**
   * Runs each time the page is shown; it focuses the page's control unless overridden.
   */
  protected void setFocus() {
    getControl().setFocus();
  }

  /**
   * Shows the message as the page's error and lets the wizard finish only without one: null clears
   * the error and completes the page.
   */
  protected void updateErrorMessage(String message) {
    setErrorMessage(message);
    // The page is complete exactly when no error is shown.
    setPageComplete(message == null);
  }

  protected AbstractCoderWizard getCoderWizard() {
    // The cast requires the page to be added to an AbstractCoderWizard.
    return (AbstractCoderWizard) getWizard();
  }
}
