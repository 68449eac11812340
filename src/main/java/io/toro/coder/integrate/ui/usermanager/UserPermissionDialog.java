package io.toro.coder.integrate.ui.usermanager;

import io.toro.martini.access.AccessControlApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick a user of an instance.
 */
public final class UserPermissionDialog {

  /**
   * The pseudo-user that stands for no user at all.
   */
  private static final String ANONYMOUS = "Anonymous";

  private UserPermissionDialog() {
  }

  /**
   * The picked user names, "Anonymous" first in the list; empty when the dialog is cancelled.
   */
  public static Optional<List<String>> getSelectedUsersAsStringWithAnonymousUser(Shell parentShell,
      AccessControlApi api) {
    List<String> users = new ArrayList<>();
    // "Anonymous" is put ahead of the instance's users, so it can be picked even though the server
    // does not list it.
    users.add(ANONYMOUS);
    users.addAll(api.getUsers());
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(parentShell, new LabelProvider());
    dialog.setTitle("Choose User");
    dialog.setMessage("User:");
    // With single selection, the returned list holds at most one name.
    dialog.setMultipleSelection(false);
    dialog.setElements(users.toArray());
    if (dialog.open() != Window.OK) {
      return Optional.empty();
    }
    List<String> selected = new ArrayList<>();
    for (Object user : dialog.getResult()) {
      // Every element offered is a String, so each result can be cast.
      selected.add((String) user);
    }
    return Optional.of(selected);
  }
}
