package io.toro.coder.ui.util;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Small ready-made dialogs.
 */
public final class DialogUtil {

  private DialogUtil() {
  }

  /**
   * Lets the user pick one of the elements, shown by their toString(), from a filterable list.
   * Empty when the dialog is cancelled.
   */
  @SuppressWarnings("unchecked")
  public static <T> Optional<T> elementListDialog(Shell shell, String title, String message, List<T> elements) {
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider());
    dialog.setTitle(title);
    dialog.setMessage(message);
    // Single selection, so the first result is the whole choice.
    dialog.setMultipleSelection(false);
    dialog.setElements(elements.toArray());
    // Cancel, closing the shell, or any other return code than OK gives empty.
    if (dialog.open() != Window.OK) {
      return Optional.empty();
    }
    // The unchecked cast holds because the result is one of the given elements.
    return Optional.ofNullable((T) dialog.getFirstResult());
  }
}
