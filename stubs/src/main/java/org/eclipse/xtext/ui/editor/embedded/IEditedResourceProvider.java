/* Stand-in for Xtext's org.eclipse.xtext.ui.editor.embedded.IEditedResourceProvider (the Xtext UI can't run in this host): the resource an embedded editor edits. */
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.xtext.resource.XtextResource;

public interface IEditedResourceProvider {

  XtextResource createResource();
}
