package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench actions needed from places that have no part or window at hand.
 */
public final class WorkbenchUtil {

  private WorkbenchUtil() {
  }

  /**
   * Opens an editor on the input in the active workbench page, or activates the editor already open
   * on an equal input. Empty when there is no active page or the editor cannot be opened (the
   * failure is logged). Must be called in the UI thread.
   */
  public static Optional<IEditorPart> openEditor(IEditorInput input, String editorId) {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    // With no active window, e.g. when called off the UI thread, page stays null and the result is
    // empty.
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    if (page == null) {
      return Optional.empty();
    }
    try {
      // ofNullable also covers a null editor from openEditor.
      return Optional.ofNullable(page.openEditor(input, editorId));
    } catch (PartInitException e) {
      // The exception's status carries the reason. It is logged under this class's bundle, and the
      // caller only sees empty.
      Platform.getLog(WorkbenchUtil.class).log(e.getStatus());
      return Optional.empty();
    }
  }
}
