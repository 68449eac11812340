/* Stand-in for Xtext's org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor (the Xtext UI can't run in this host): a plain source viewer on an XtextDocument. */
package org.eclipse.xtext.ui.editor.embedded;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.xtext.diagnostics.AbstractDiagnostic;
import org.eclipse.xtext.ui.editor.model.XtextDocument;

/**
 * An editor of the text of an XtextDocument, made by {@link EmbeddedEditorFactory}.
 */
public class EmbeddedEditor {

  private final XtextDocument document;

  private final SourceViewer viewer;

  private final boolean errorAnnotations;

  EmbeddedEditor(XtextDocument document, SourceViewer viewer, boolean errorAnnotations) {
    this.document = document;
    this.viewer = viewer;
    this.errorAnnotations = errorAnnotations;
  }

  /**
   * Sets the document to prefix, editable part and suffix (on lines of their own with
   * insertLineBreaks) and shows the editable part only.
   */
  public void createPartialEditor(String prefix, String editablePart, String suffix, boolean insertLineBreaks) {
    // Returns nothing here; Xtext's version returns an EmbeddedEditorModelAccess.
    String lineBreak = insertLineBreaks ? "\n" : "";
    document.set(prefix + lineBreak + editablePart + lineBreak + suffix);
    viewer.setDocument(document, prefix.length() + lineBreak.length(), editablePart.length());
    if (errorAnnotations) {
      viewer.getTextWidget().addModifyListener(event -> showErrors());
      showErrors();
    }
  }

  public SourceViewer getViewer() {
    return viewer;
  }

  public XtextDocument getDocument() {
    return document;
  }

  /**
   * Underlines the resource's errors in the text and lists them in its tooltip.
   */
  private void showErrors() {
    // Xtext shows these errors as annotations, not as style ranges and a tooltip.
    List<Resource.Diagnostic> errors = document.readOnly(resource -> new ArrayList<>(resource.getErrors()));
    StyledText text = viewer.getTextWidget();
    text.setStyleRanges(new StyleRange[0]);
    List<String> messages = new ArrayList<>();
    for (Resource.Diagnostic error : errors) {
      messages.add("Line " + error.getLine() + ": " + error.getMessage());
      if (error instanceof AbstractDiagnostic) {
        AbstractDiagnostic diagnostic = (AbstractDiagnostic) error;
        IRegion range = viewer.modelRange2WidgetRange(new Region(diagnostic.getOffset(), diagnostic.getLength()));
        if (range != null) {
          StyleRange style = new StyleRange();
          style.start = range.getOffset();
          style.length = range.getLength();
          style.underline = true;
          style.underlineStyle = SWT.UNDERLINE_SQUIGGLE;
          style.underlineColor = text.getDisplay().getSystemColor(SWT.COLOR_RED);
          text.setStyleRange(style);
        }
      }
    }
    text.setToolTipText(messages.isEmpty() ? null : String.join("\n", messages));
  }
}
