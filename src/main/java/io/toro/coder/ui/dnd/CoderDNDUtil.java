package io.toro.coder.ui.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Tells which kind of drag a drop target is offered.
 */
public final class CoderDNDUtil {

  /**
   * Only static checks; never instantiated.
   */
  private CoderDNDUtil() {
  }

  /**
   * True for files dragged from the desktop or a file view: the drop data is then a String[] of paths.
   */
  public static boolean isFileTransfer(TransferData transferType) {
    return FileTransfer.getInstance().isSupportedType(transferType);
  }

  /**
   * True for a drag inside the workbench: the drop data is then the dragged viewer selection.
   */
  public static boolean isLocalTransfer(TransferData transferType) {
    // The transfer carries no bytes: the dragged selection is read from LocalSelectionTransfer
    // itself.
    return LocalSelectionTransfer.getTransfer().isSupportedType(transferType);
  }
}
