package io.toro.coder.ui.outline;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The Quick Outline of the active editor: lists the elements of the editor's
 * {@link QuickContentOutlineAdapter} in a filterable popup and reveals the one the user picks.
 * Does nothing for an editor without that adapter.
 */
public class QuickOutlineHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) {
    IEditorPart editor = HandlerUtil.getActiveEditor(event);
    // Adapters.adapt also asks the adapter manager when the editor itself has no such adapter.
    QuickContentOutlineAdapter outline = editor == null ? null : Adapters.adapt(editor, QuickContentOutlineAdapter.class);
    if (outline == null) {
      return null;
    }
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(editor.getSite().getShell(),
        outline.getLabelProvider());
    dialog.setTitle("Quick Outline");
    // An empty outline still opens, with a message saying so.
    dialog.setMessage(outline.getElements().isEmpty() ? "Nothing to show." : "Go to:");
    // One element only, since reveal takes one.
    dialog.setMultipleSelection(false);
    dialog.setElements(outline.getElements().toArray());
    // getFirstResult is null when nothing was picked, such as on an empty list.
    if (dialog.open() == Window.OK && dialog.getFirstResult() != null) {
      outline.reveal(dialog.getFirstResult());
    }
    return null;
  }
}
