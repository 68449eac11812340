/* Stand-in for Xtext's org.eclipse.xtext.ui.editor.model.XtextDocument (the Xtext UI can't run in this host; the resource is Xtext's own): a text document whose model is an XtextResource. */
package org.eclipse.xtext.ui.editor.model;

import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.jface.text.Document;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

/**
 * A document over the resource given to {@link #setInput(XtextResource)}: the resource is reparsed
 * from the document's text when it is read after a change.
 */
public class XtextDocument extends Document {

  private XtextResource resource;

  private String parsedText;

  public void setInput(XtextResource resource) {
    this.resource = resource;
  }

  /**
   * Runs work on the resource, parsed from the current text; work must not change it.
   */
  public <T> T readOnly(IUnitOfWork<T, XtextResource> work) {
    try {
      String text = get();
      if (!text.equals(parsedText)) {
        resource.reparse(text);
        parsedText = text;
      }
      return work.exec(resource);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }
}
