package io.toro.coder.ui.util;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Hiding and showing controls in a GridLayout.
 */
public final class GridUtil {

  private GridUtil() {
  }

  /**
   * Hides the control and gives its space back to the grid (GridData.exclude), or shows it again.
   * A control without GridData gets one. The caller re-lays out the parent.
   */
  public static void setExcluded(Control control, boolean excluded) {
    GridData data;
    if (control.getLayoutData() instanceof GridData) {
      data = (GridData) control.getLayoutData();
    } else {
      // Layout data of another type is replaced by a fresh GridData.
      data = new GridData();
      control.setLayoutData(data);
    }
    // Both are needed. Exclude alone leaves the control drawn, and hiding alone keeps its cell
    // reserved.
    data.exclude = excluded;
    control.setVisible(!excluded);
  }

  public static void exclude(Control control) {
    setExcluded(control, true);
  }
}
