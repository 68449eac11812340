package io.toro.coder.integrate.ui.resource;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.util.Optional;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick a directory of the machine an instance's server runs on.
 */
public final class DirectoryBrowserDialog {

  private DirectoryBrowserDialog() {
  }

  /**
   * The absolute path of the picked directory; empty when the dialog is cancelled. The instance's
   * server runs on this machine, so its directories are this machine's.
   *
   * @param initialPath the directory the dialog opens at
   */
  public static Optional<String> selectDirectory(Shell parentShell, IntegrateInstance instance, String initialPath) {
    DirectoryDialog dialog = new DirectoryDialog(parentShell);
    dialog.setText("Choose Directory");
    dialog.setMessage("Directory on the server of '" + instance.getName() + "':");
    // The dialog opens at this directory.
    dialog.setFilterPath(initialPath);
    // DirectoryDialog.open returns null when cancelled, which becomes an empty Optional.
    return Optional.ofNullable(dialog.open());
  }
}
