/* Stand-in for Xtext's org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory (the Xtext UI can't run in this host): builds a plain source viewer on an XtextDocument. */
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.ui.editor.model.XtextDocument;

/**
 * Makes embedded editors of the resources of a provider.
 */
public class EmbeddedEditorFactory {

  public Builder newEditor(IEditedResourceProvider resourceProvider) {
    return new Builder(resourceProvider);
  }

  /**
   * What the embedded editor shows, then its parent.
   */
  public static class Builder {

    private final IEditedResourceProvider resourceProvider;

    private boolean lineNumbers;

    private boolean errorAnnotations;

    Builder(IEditedResourceProvider resourceProvider) {
      this.resourceProvider = resourceProvider;
    }

    /**
     * A ruler with the line numbers.
     */
    public Builder showLineNumbers() {
      lineNumbers = true;
      return this;
    }

    /**
     * The resource's errors: the stand-in underlines them and lists them in the tooltip.
     */
    public Builder showErrorAndWarningAnnotations() {
      errorAnnotations = true;
      return this;
    }

    /**
     * The editor in parent, on a new document over a resource of the provider; it shows a text
     * once {@link EmbeddedEditor#createPartialEditor(String, String, String, boolean)} has run.
     */
    public EmbeddedEditor withParent(Composite parent) {
      XtextDocument document = new XtextDocument();
      document.setInput(resourceProvider.createResource());
      CompositeRuler ruler = null;
      if (lineNumbers) {
        ruler = new CompositeRuler();
        ruler.addDecorator(0, new LineNumberRulerColumn());
      }
      // A plain SourceViewer, without the highlighting and content assist of Xtext's
      // XtextSourceViewer.
      SourceViewer viewer = new SourceViewer(parent, ruler, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
      return new EmbeddedEditor(document, viewer, errorAnnotations);
    }
  }
}
