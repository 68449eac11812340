package io.toro.coder.ui.editor;

import io.toro.coder.ui.databind.DataBindingContext;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * One page of an {@link AbstractFormEditor}: a scrolled form with a heading (title, image and a
 * title bar of the subclass) and a body filled by the subclass. The editor adds the result of
 * {@link #createControls(Composite)} as a page.
 *
 * Every value bound or validated through {@link #databindingContext} is watched: after any change
 * of one, {@link #handleChanged()} runs, so the page can set {@link #getDirty()}.
 */
public abstract class AbstractFormEditorPage {

  /**
   * The binding context of the page's controls; set by createControls before createForm runs, and
   * disposed with the controls.
   */
  protected DataBindingContext databindingContext;

  /**
   * Starts clean; the subclass sets it, usually from handleChanged.
   */
  private final IObservableValue<Boolean> dirty = new WritableValue<>(Boolean.FALSE, Boolean.class);

  private final IObservableValue<Image> titleImage = new WritableValue<>(null, Image.class);

  /**
   * Identity set: an observable shared by several bindings gets the listener once, whatever its
   * equals says.
   */
  private final Set<IObservable> watched = Collections.newSetFromMap(new IdentityHashMap<>());

  /**
   * One listener for every model, so watch can tell whether it is already added.
   */
  private final IChangeListener changeListener = event -> handleChanged();

  /**
   * Whether the page's values differ from the ones loaded; the editor follows it.
   */
  public IObservableValue<Boolean> getDirty() {
    return dirty;
  }

  /**
   * The image shown in the form heading; the page may change it at any time.
   */
  protected IObservableValue<Image> getTitleImage() {
    return titleImage;
  }

  /**
   * Builds the form under parent and returns its top control.
   */
  public Control createControls(Composite parent) {
    // Made before createForm, so the subclass binds through it.
    databindingContext = new DataBindingContext();
    FormToolkit toolkit = new FormToolkit(parent.getDisplay());
    ScrolledForm scrolledForm = toolkit.createScrolledForm(parent);
    Form form = scrolledForm.getForm();
    toolkit.decorateFormHeading(form);
    form.setText(getFormTitle());
    // Runs now and again on every change of titleImage. The disposed check covers a change that
    // arrives after the form is gone.
    ISideEffect titleImageUpdate = ISideEffect.create(titleImage::getValue, image -> {
      if (!form.isDisposed()) {
        form.setImage(image);
      }
    });

    Composite titleBar = new Composite(form.getHead(), SWT.NONE);
    createTitleBar(titleBar);
    // The title bar is kept as head client only when the subclass put controls in it; otherwise it
    // is disposed.
    if (titleBar.getChildren().length > 0) {
      form.setHeadClient(titleBar);
    } else {
      titleBar.dispose();
    }

    Composite body = form.getBody();
    body.setLayout(new GridLayout(1, false));
    // The widgets of the subclass take the form's background unless they set their own.
    body.setBackgroundMode(SWT.INHERIT_DEFAULT);
    createForm(body);

    // After createForm, so the bindings it made are found; later ones arrive through the list
    // listener.
    watchBoundValues();
    // The side effect, the bindings and the toolkit's resources are released together with the
    // form.
    scrolledForm.addDisposeListener(event -> {
      titleImageUpdate.dispose();
      databindingContext.dispose();
      toolkit.dispose();
    });
    // Lays out the body now that createForm has filled it.
    scrolledForm.reflow(true);
    return scrolledForm;
  }

  /**
   * Fills the title bar of the form heading, shown with the title; nothing by default.
   */
  protected void createTitleBar(Composite parent) {
  }

  /**
   * Creates the page's content in the form body, which has a one-column GridLayout.
   */
  protected abstract void createForm(Composite parent);

  protected abstract String getFormTitle();

  /**
   * Runs after any value bound or validated through the binding context has changed.
   */
  protected void handleChanged() {
  }

  /**
   * Listens to the values (models) of every binding and validation of the context, also of those
   * added later.
   */
  private void watchBoundValues() {
    IObservableList<ValidationStatusProvider> providers = databindingContext.getValidationStatusProviders();
    for (ValidationStatusProvider provider : providers) {
      watchModels(provider);
    }
    // Only additions are handled; providers that are removed keep their models' listener.
    providers.addListChangeListener(event -> {
      for (ListDiffEntry<? extends ValidationStatusProvider> entry : event.diff.getDifferences()) {
        if (entry.isAddition()) {
          watchModels(entry.getElement());
        }
      }
    });
  }

  private void watchModels(ValidationStatusProvider provider) {
    IObservableList<IObservable> models = provider.getModels();
    // Models present now are watched at once; later additions come through the listener below.
    models.forEach(this::watch);
    // A validation's models may be found only when it first runs.
    models.addListChangeListener(event -> {
      for (ListDiffEntry<? extends IObservable> entry : event.diff.getDifferences()) {
        if (entry.isAddition()) {
          watch(entry.getElement());
        }
      }
    });
  }

  private void watch(IObservable model) {
    // add is false for a model already watched, so the listener is added at most once.
    if (watched.add(model)) {
      model.addChangeListener(changeListener);
    }
  }
}
