package io.toro.coder.ui.databind;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.value.ComputedValue;

/**
 * A computed value that can also be set. The getter computes the value and is run again whenever
 * an observable it reads changes; setting the value hands it to the setter, which usually changes
 * those observables.
 */
public class SettableComputedValue<T> extends ComputedValue<T> {

  private final Supplier<T> getter;

  private final Consumer<T> setter;

  private SettableComputedValue(Supplier<T> getter, Consumer<T> setter) {
    this.getter = getter;
    this.setter = setter;
  }

  /**
   * The getter must read observables for the value to be recomputed; the setter normally writes
   * those observables.
   */
  public static <T> SettableComputedValue<T> create(Supplier<T> getter, Consumer<T> setter) {
    return new SettableComputedValue<>(getter, setter);
  }

  @Override
  protected T calculate() {
    return getter.get();
  }

  @Override
  protected void doSetValue(T value) {
    // Nothing is stored here: the next value comes from the getter, recomputed once an observable
    // it reads changes.
    setter.accept(value);
  }
}
