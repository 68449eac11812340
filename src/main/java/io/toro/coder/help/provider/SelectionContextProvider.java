package io.toro.coder.help.provider;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The help context of a view's selection: the id that the first of the structured selection
 * context providers to offer one gives for the first selected element.
 */
public class SelectionContextProvider implements IContextProvider {

  private final Supplier<IStructuredSelection> selection;

  private final List<StructuredSelectionContextProvider> providers;

  /**
   * @param selection the view's current selection
   * @param providers asked in this order
   */
  public SelectionContextProvider(Supplier<IStructuredSelection> selection,
      List<StructuredSelectionContextProvider> providers) {
    this.selection = selection;
    this.providers = providers;
  }

  @Override
  public int getContextChangeMask() {
    // SELECTION makes the help system ask again for the context whenever the view's selection
    // changes, so the help follows the selected element.
    return SELECTION;
  }

  /**
   * The context of the current selection; null, so the view's own, when no provider offers one.
   */
  @Override
  public IContext getContext(Object target) {
    String contextId = getContextId(selection.get());
    return contextId == null ? null : HelpSystem.getContext(contextId);
  }

  @Override
  public String getSearchExpression(Object target) {
    return null;
  }

  /**
   * The id for the first element of the selection; null for an empty selection or when no provider
   * offers one.
   */
  public String getContextId(IStructuredSelection selection) {
    // Only the first element decides the id. The whole selection is still passed on for providers
    // that look at the rest.
    Object element = selection.getFirstElement();
    if (element == null) {
      return null;
    }
    // The order of the list matters: the first non-null id wins and later providers are not asked.
    for (StructuredSelectionContextProvider provider : providers) {
      String contextId = provider.getContextId(element, selection);
      if (contextId != null) {
        return contextId;
      }
    }
    return null;
  }
}
