package io.toro.coder.ui.databind;

import io.toro.coder.ui.control.GenericTableViewer;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * The binding context of a form page: two-way bindings between widgets and the page's observable
 * values, and validation rules shown on the controls.
 * <p>
 * A rule is a function of the value that returns null, or an OK status, when the value is valid,
 * and an error or warning status otherwise. The rules of one bind or validate call are checked on
 * the page's value, not on the widget, and run again whenever that value or any other observable
 * they read changes. The worst of their statuses shows as a decoration on the control. Each such
 * call adds a validation status provider whose models hold the page's value.
 */
public class DataBindingContext extends org.eclipse.core.databinding.DataBindingContext {

  /**
   * The delay of {@link #bindDelayed(ITextViewer, IObservableValue)}, in milliseconds.
   */
  private static final int DELAY = 500;

  /**
   * Created on the first getValidationStatus call and shared after that.
   */
  private IObservableValue<ValidationStatusProvider> validationStatus;

  /**
   * A rule that rejects null, empty and whitespace-only text.
   */
  public Function<String, IStatus> getNotBlank() {
    return value -> StringUtils.isBlank(value) ? ValidationStatus.error("A value is required") : null;
  }

  /**
   * The first provider whose status is an error, or null when there is none: warnings do not
   * count.
   */
  public IObservableValue<ValidationStatusProvider> getValidationStatus() {
    if (validationStatus == null) {
      // The computed value tracks the provider list and each status it reads. It stops at the
      // first error, which is enough, since later providers cannot change the result until that
      // one changes.
      validationStatus = ComputedValue.create(() -> {
        for (ValidationStatusProvider provider : getValidationStatusProviders()) {
          // CANCEL counts as an error; INFO and WARNING do not.
          if (provider.getValidationStatus().getValue().matches(IStatus.ERROR | IStatus.CANCEL)) {
            return provider;
          }
        }
        return null;
      });
    }
    return validationStatus;
  }

  /**
   * Binds the text, updated on each keystroke.
   *
   * @param validators rules of the String value
   */
  public void bind(Text text, IObservableValue<String> value, Function<?, ?>... validators) {
    // SWT.Modify pushes each keystroke to the value, and the rules run on the value rather than on
    // the widget.
    bindValue(WidgetProperties.text(SWT.Modify).observe(text), value);
    // With no rules, no validation status provider is added.
    validateValue(text, value, validators);
  }

  /**
   * Binds the text of an editable combo, so a value that is not among its items can be typed.
   */
  @SafeVarargs
  public final void bindText(Combo combo, IObservableValue<String> value,
      Function<? super String, ? extends IStatus>... validators) {
    bindValue(WidgetProperties.<Combo> text().observe(combo), value);
    validateValue(combo, value, validators);
  }

  /**
   * Binds the selection of a check or radio button.
   */
  @SafeVarargs
  public final <T> void bind(Button button, IObservableValue<T> value,
      Function<? super T, ? extends IStatus>... validators) {
    bindValue(WidgetProperties.buttonSelection().observe(button), value);
    validateValue(button, value, validators);
  }

  /**
   * Binds the selection of a spinner to an Integer or a Long value.
   */
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <N extends Number> void bind(Spinner spinner, IObservableValue<N> value,
      Function<? super N, ? extends IStatus>... validators) {
    // Decided once, at bind time: from the value type or, when the value is untyped, from its
    // current value. An untyped null value is bound as Integer.
    boolean isLong = Long.class.equals(value.getValueType()) || value.getValue() instanceof Long;
    IConverter<Integer, N> toModel = IConverter.create(
        selection -> (N) (isLong ? (Number) Long.valueOf(selection.longValue()) : (Number) selection));
    // intValue truncates a Long outside the int range; for example 3000000000 becomes -1294967296.
    // The spinner then clamps that to its own minimum and maximum.
    IConverter<N, Integer> toSpinner = IConverter.create(number -> Integer.valueOf(number.intValue()));
    bindValue(WidgetProperties.spinnerSelection().observe(spinner), value, UpdateValueStrategy.create(toModel),
        UpdateValueStrategy.create(toSpinner));
    validateValue(spinner, value, validators);
  }

  /**
   * Binds the single selected element of the viewer.
   */
  @SafeVarargs
  public final <T> void bind(StructuredViewer viewer, IObservableValue<T> value,
      Function<? super T, ? extends IStatus>... validators) {
    bindValue(ViewerProperties.<StructuredViewer, T> singleSelection().observe(viewer), value);
    validateValue(viewer.getControl(), value, validators);
  }

  /**
   * Binds the single selected element of the table viewer.
   */
  public <T> void bindSelection(GenericTableViewer<T> viewer, IObservableValue<T> selection) {
    // No rules can be given here, and no validator is added.
    bindValue(ViewerProperties.<StructuredViewer, T> singleSelection().observe(viewer.getViewer()), selection);
  }

  /**
   * Binds the text of the viewer's widget; a change of the text reaches the value only once no
   * further change has come for a short delay.
   */
  public void bindDelayed(ITextViewer viewer, IObservableValue<String> value) {
    // Waits for 500 milliseconds without a change before the text reaches the value. This binding
    // adds no validation.
    bindValue(WidgetProperties.text(SWT.Modify).observeDelayed(DELAY, viewer.getTextWidget()), value);
  }

  /**
   * Validates a value that is not bound to the control; the status shows on the control.
   */
  @SafeVarargs
  public final <T> void validate(Control control, IObservableValue<T> value,
      Function<? super T, ? extends IStatus>... validators) {
    // Unlike the bind methods, this always adds a provider, even with no rules; its status is then
    // OK.
    addValidator(new ControlValidator(control, value, () -> check(value.getValue(), validators)));
  }

  /**
   * Validates a list that the control shows; with no rules the list is only registered, so its
   * changes count as changes of the page.
   */
  @SafeVarargs
  public final <T> void validate(Control control, IObservableList<T> list,
      Function<? super List<T>, ? extends IStatus>... validators) {
    addValidator(new ControlValidator(control, list, () -> {
      // Read the list even without rules, so its changes are tracked.
      list.size();
      return check(list, validators);
    }));
  }

  /**
   * Runs every rule again, for rules that read more than observables.
   */
  public void refreshValidationStatus() {
    for (ValidationStatusProvider provider : getValidationStatusProviders()) {
      // Bindings and other providers have no refresh and are skipped.
      if (provider instanceof ControlValidator) {
        ((ControlValidator) provider).refresh();
      }
    }
  }

  private <T> void validateValue(Control control, IObservableValue<T> value, Function<?, ?>[] validators) {
    // No rules means no provider, so the value alone adds no validation status.
    if (validators.length > 0) {
      addValidator(new ControlValidator(control, value, () -> check(value.getValue(), validators)));
    }
  }

  private void addValidator(ControlValidator validator) {
    // Registering the provider makes it count in getValidationStatus and in the context's own
    // providers.
    addValidationStatusProvider(validator);
    decorate(validator.getControl(), validator.getValidationStatus());
  }

  /**
   * The worst status the rules give for the value; OK when they give none.
   */
  @SuppressWarnings("unchecked")
  private static IStatus check(Object value, Function<?, ?>[] validators) {
    // Starts at OK, so a rule that returns null counts as OK, and no rules at all gives OK.
    IStatus worst = ValidationStatus.ok();
    for (Function<?, ?> validator : validators) {
      IStatus status = ((Function<Object, ? extends IStatus>) validator).apply(value);
      // Severities rise as OK 0, INFO 1, WARNING 2, ERROR 4, CANCEL 8. Because the test is
      // strictly greater, the first rule wins among equal severities.
      if (status != null && status.getSeverity() > worst.getSeverity()) {
        worst = status;
      }
    }
    return worst;
  }

  /**
   * Shows the status at the top left of the control while it is not OK.
   */
  private static void decorate(Control control, IObservableValue<IStatus> status) {
    ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
    // Hidden before the side effect first runs, so the control never shows an empty decoration.
    decoration.hide();
    // Runs once now and again whenever the status changes.
    ISideEffect update = ISideEffect.create(status::getValue, value -> {
      if (value.isOK()) {
        decoration.hide();
      } else {
        // The image is set on each change, because the severity can move, for example from a
        // warning to an error.
        decoration.setImage(getImage(value));
        decoration.setDescriptionText(value.getMessage());
        decoration.show();
      }
    });
    // Without this, the side effect would keep running on a disposed control's decoration.
    control.addDisposeListener(event -> update.dispose());
  }

  /**
   * The field decoration image of the status's severity.
   */
  static Image getImage(IStatus status) {
    String id;
    // CANCEL shares the error image. INFO, and any other severity that is not OK, shows the
    // information image.
    if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
      id = FieldDecorationRegistry.DEC_ERROR;
    } else if (status.matches(IStatus.WARNING)) {
      id = FieldDecorationRegistry.DEC_WARNING;
    } else {
      id = FieldDecorationRegistry.DEC_INFORMATION;
    }
    return FieldDecorationRegistry.getDefault().getFieldDecoration(id).getImage();
  }
}
