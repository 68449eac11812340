package io.toro.coder.ui.util;

import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Putting data on the system clipboard.
 */
public final class ClipboardUtil {

  private ClipboardUtil() {
  }

  /**
   * Puts the text on the system clipboard. Must be called in the UI thread.
   */
  public static void copyText(String text) {
    // A new clipboard each call, disposed in finally even when setContents throws.
    Clipboard clipboard = new Clipboard(Display.getDefault());
    try {
      clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
    } finally {
      clipboard.dispose();
    }
  }

  /**
   * Puts the data on the given clipboard, each item in the transfer at the same index. The caller
   * disposes the clipboard.
   */
  public static void setContents(Clipboard clipboard, List<?> data, List<? extends Transfer> transfers) {
    // Both lists must be the same length and not empty; SWT rejects empty or mismatched arrays.
    clipboard.setContents(data.toArray(), transfers.toArray(new Transfer[0]));
  }
}
