package io.toro.coder.ui.control;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Helpers of source viewers embedded in forms.
 */
public final class SourceViewerFactory {

  private SourceViewerFactory() {
  }

  /**
   * Gives the viewer's rulers (line numbers, annotations) the background of its text, so they read
   * as part of the text area rather than as a separate strip.
   */
  public static void adjustRulers(ISourceViewer viewer) {
    StyledText text = viewer.getTextWidget();
    // Only a Viewer exposes its control, so any other implementation is left unchanged.
    if (!(viewer instanceof Viewer)) {
      return;
    }
    // With rulers, the viewer's control is a composite of the text and the rulers.
    Control control = ((Viewer) viewer).getControl();
    // Without rulers the control is the text widget itself, and there is nothing to recolour.
    if (control == text || !(control instanceof Composite)) {
      return;
    }
    for (Control ruler : ((Composite) control).getChildren()) {
      if (ruler != text) {
        setBackground(ruler, text);
      }
    }
  }

  /**
   * Recurses so nested composites inside a ruler match too. The colour is copied once, so a later
   * change of the text background is not followed.
   */
  private static void setBackground(Control control, StyledText text) {
    control.setBackground(text.getBackground());
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        setBackground(child, text);
      }
    }
  }
}
