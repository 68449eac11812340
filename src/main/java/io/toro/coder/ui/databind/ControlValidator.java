package io.toro.coder.ui.databind;

import java.util.Collections;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Control;

/**
 * The validation of one value of a page, shown on a control. The check runs again whenever an
 * observable it reads changes, the value itself or any other.
 */
class ControlValidator extends MultiValidator {

  private final Control control;

  private final IObservableList<IObservable> models;

  private final Supplier<IStatus> check;

  /**
   * @param model the page's value that is validated
   * @param check the status of the value, never null
   */
  ControlValidator(Control control, IObservable model, Supplier<IStatus> check) {
    this.control = control;
    // getModels reports only the validated value, even though the check may read other observables
    // as well.
    this.models = Observables.staticObservableList(model.getRealm(), Collections.singletonList(model));
    this.check = check;
  }

  Control getControl() {
    return control;
  }

  /**
   * Runs the check again, for a rule that reads more than observables.
   */
  void refresh() {
    // Forces a new status even when no observable the check read has changed.
    revalidate();
  }

  @Override
  public IObservableList<IObservable> getModels() {
    return models;
  }

  @Override
  protected IStatus validate() {
    // MultiValidator tracks every observable this check reads, and a change to any of them runs
    // the check again.
    return check.get();
  }
}
