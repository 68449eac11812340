/*
 * Lists the form's validation status providers whose current status is not OK, labelled by their
 * status message and image. On a pick, reveal focuses the provider's control, opening any
 * collapsed sections around it. The element list and the label provider both read each status
 * through getStatus.
 */
package io.toro.coder.ui.databind;

import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.outline.QuickContentOutlineAdapter;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Quick Outline of a form page: its validation problems, errors and warnings, each with its
 * message. Picking one shows its control, expanding the sections around it.
 */
public class ValidationStatusProviderQuickOutlineAdapter implements QuickContentOutlineAdapter {

  private final IObservableList<ValidationStatusProvider> providers;

  public ValidationStatusProviderQuickOutlineAdapter(IObservableList<ValidationStatusProvider> providers) {
    this.providers = providers;
  }

  /**
   * The providers whose status is not OK, in the order of the form.
   */
  @Override
  public List<?> getElements() {
    // Statuses are read on each call, so the list matches the form as it is when the Quick Outline
    // opens.
    return providers.stream().filter(provider -> !getStatus(provider).isOK()).collect(Collectors.toList());
  }

  @Override
  public ILabelProvider getLabelProvider() {
    return new LabelProvider() {
      @Override
      public String getText(Object element) {
        return getStatus(element).getMessage();
      }

      @Override
      public Image getImage(Object element) {
        return DataBindingContext.getImage(getStatus(element));
      }
    };
  }

  @Override
  public void reveal(Object element) {
    // Providers that are not a ControlValidator have no control to show, so picking them does
    // nothing.
    if (!(element instanceof ControlValidator)) {
      return;
    }
    Control control = ((ControlValidator) element).getControl();
    if (control.isDisposed()) {
      return;
    }
    // Walks up every ancestor, so each collapsed section on the way is opened when sections are
    // nested.
    for (Composite parent = control.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof Section && !((Section) parent).isExpanded()) {
        ((Section) parent).setExpanded(true);
        // The layout is updated right away so the control has its place before it is focused and
        // scrolled to.
        Forms.updateLayout(parent);
      }
    }
    control.setFocus();
    FormToolkit.ensureVisible(control);
  }

  /**
   * Throws ClassCastException for anything that is not a ValidationStatusProvider.
   */
  private static IStatus getStatus(Object provider) {
    return ((ValidationStatusProvider) provider).getValidationStatus().getValue();
  }
}
