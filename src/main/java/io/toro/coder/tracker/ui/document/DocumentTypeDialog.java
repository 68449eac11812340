package io.toro.coder.tracker.ui.document;

import io.toro.martini.tracker.Document;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick a tracker document type.
 */
public final class DocumentTypeDialog {

  private DocumentTypeDialog() {
  }

  /**
   * The id of the picked type; empty when the dialog is cancelled. A type is shown by its name, and
   * its id too when that differs.
   */
  public static Optional<String> selectDocumentTypeId(Shell parentShell, List<Document.Type> types) {
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(parentShell, new LabelProvider() {
      @Override
      public String getText(Object element) {
        Document.Type type = (Document.Type) element;
        // An endpoint without a document type adds an entry whose name is null: shown as blank.
        String name = Objects.toString(type.name(), "");
        // A type with id "order" and name "Order" shows as "Order (order)"; equal id and name show
        // the name alone, and both null show blank.
        return Objects.equals(type.id(), type.name()) ? name : name + " (" + type.id() + ")";
      }
    });
    dialog.setTitle("Choose Document Type");
    dialog.setMessage("Document type:");
    // With one selection only, getFirstResult is the whole pick.
    dialog.setMultipleSelection(false);
    dialog.setElements(types.toArray());
    if (dialog.open() != Window.OK) {
      return Optional.empty();
    }
    return Optional.of(((Document.Type) dialog.getFirstResult()).id());
  }
}
