package io.toro.coder.ui.editor;

import io.toro.coder.ui.databind.DataBindingContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * A form editor whose subclass and pages are injected (E4 dependency injection) from a context of
 * the editor's own, a child of the part's context. {@code @Inject} fields and methods, including
 * {@code @UIEventTopic} event handlers, work in the subclass and in pages given to
 * {@link #injectPage(AbstractFormEditorPage)}; they are uninjected when the editor is disposed.
 *
 * The subclass adds its pages in {@link #createPages()}, usually as controls made by an
 * {@link AbstractFormEditorPage}, and keeps the dirty flag with {@link #setDirty(boolean)}.
 */
public abstract class AbstractFormEditor extends FormEditor {

  private IEclipseContext context;

  private final List<Object> injectedPages = new ArrayList<>();

  private boolean dirty;

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);
    // A child context of the editor's own, so disposing it drops the editor's injections and event
    // handlers and leaves the part's context untouched.
    context = site.getService(IEclipseContext.class).createChild(getClass().getName());
    // Injected before doInit, so @Inject members are set when doInit runs.
    ContextInjectionFactory.inject(this, context);
    try {
      doInit(site, input, context);
    } catch (Throwable e) {
      // A failed editor must not go on receiving events.
      disposeContext();
      // A precise rethrow: only PartInitException or unchecked throwables can pass out here.
      throw e;
    }
  }

  /**
   * Runs at the end of {@link #init(IEditorSite, IEditorInput)}, once the editor has been injected.
   *
   * @param context the editor's context, from which the editor was injected
   */
  protected abstract void doInit(IEditorSite site, IEditorInput input, IEclipseContext context)
      throws PartInitException;

  /**
   * Injects the page's {@code @Inject} members from the editor's context; call it from doInit.
   */
  protected void injectPage(AbstractFormEditorPage page) {
    ContextInjectionFactory.inject(page, context);
    // Kept so the page is uninjected with the editor. A page passed twice is listed, and
    // uninjected, twice.
    injectedPages.add(page);
  }

  /**
   * Pages are added by the subclass in {@link #createPages()}.
   */
  @Override
  protected void addPages() {
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  protected void setDirty(boolean dirty) {
    this.dirty = dirty;
    // Fires even when the flag is unchanged.
    firePropertyChange(PROP_DIRTY);
  }

  /**
   * False when a binding or validation of the context has an error; warnings pass.
   */
  protected boolean checkValidationStatus(DataBindingContext context) {
    for (ValidationStatusProvider provider : context.getValidationStatusProviders()) {
      IStatus status = provider.getValidationStatus().getValue();
      // matches tests severity bits, so CANCEL blocks too. A null status passes.
      if (status != null && status.matches(IStatus.ERROR | IStatus.CANCEL)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void dispose() {
    disposeContext();
    super.dispose();
  }

  private void disposeContext() {
    // Reached from both a failed init and dispose; after the first run, context is null and later
    // calls return at once.
    if (context == null) {
      return;
    }
    // Pages first, then the editor, then the context.
    for (Object page : injectedPages) {
      ContextInjectionFactory.uninject(page, context);
    }
    injectedPages.clear();
    ContextInjectionFactory.uninject(this, context);
    context.dispose();
    context = null;
  }
}
