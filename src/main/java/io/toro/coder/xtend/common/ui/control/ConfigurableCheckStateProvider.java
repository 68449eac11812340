package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

/**
 * A check state provider whose checked state is a function of the element, which is taken to be a
 * T. No element is grayed.
 */
public class ConfigurableCheckStateProvider<T> implements ICheckStateProvider {

  private Function1<? super T, ? extends Boolean> checked;

  public void setChecked(Function1<? super T, ? extends Boolean> checked) {
    this.checked = checked;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean isChecked(Object element) {
    // Unchecked while no function is set. The function must not return null, since booleanValue is
    // called on its result.
    return checked != null && checked.apply((T) element).booleanValue();
  }

  @Override
  public boolean isGrayed(Object element) {
    return false;
  }
}
