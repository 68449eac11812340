package io.toro.coder.ui.theme;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Styling of widgets through the workbench theme (E4 CSS).
 */
public final class CoderStyleUtil {

  private CoderStyleUtil() {
  }

  /**
   * Gives the widget a CSS class and applies the theme's styles to it at once.
   */
  public static void setClassName(Widget widget, String cssClassName) {
    // The theme is the workbench's: outside a running platform there is none to apply.
    if (!Platform.isRunning()) {
      return;
    }
    // Assumes a workbench exists: PlatformUI.getWorkbench throws when none has been created, even
    // with the platform running.
    IStylingEngine engine = PlatformUI.getWorkbench().getService(IStylingEngine.class);
    engine.setClassname(widget, cssClassName);
  }

  /**
   * Gives a tool bar the theme's flat-button look (CSS class {@code flatButton}). It keeps no
   * background of its own, so it shows the one of the form it lies on.
   */
  public static void styleFlatButton(ToolBar toolBar) {
    // Only the class name is set here; how it looks comes from the theme's rules for flatButton.
    setClassName(toolBar, "flatButton");
  }
}
