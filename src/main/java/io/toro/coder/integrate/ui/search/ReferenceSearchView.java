package io.toro.coder.integrate.ui.search;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.martini.search.code.ReferenceSearchResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The results of the last reference search: one row a match, labelled by the search match
 * presenter registered for its kind, which opens the match on double-click. A service's references
 * are the endpoints that use it, so every match is presented by the presenter of
 * {@value #ENDPOINT_MATCHES} matches.
 */
public class ReferenceSearchView extends ViewPart {

  public static final String ID = "io.toro.coder.integrate.ui.search.ReferenceSearchView";

  static final String PRESENTERS = "io.toro.coder.integrate.ui.search.searchMatchPresenters";

  static final String ENDPOINT_MATCHES = "endpoint";

  private TableViewer viewer;

  private SearchMatchPresenter presenter;

  private IntegrateInstance instance;

  @Override
  public void createPartControl(Composite parent) {
    // The presenter is chosen once, when the view is created, and then serves every match.
    presenter = presenter(ENDPOINT_MATCHES);
    viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setLabelProvider(presenter);
    // The table allows single selection, so a double-click concerns one match. It opens that match
    // in the instance of the last show call.
    viewer.addDoubleClickListener(event -> presenter.open(instance,
        ((ReferenceSearchResult.Match) viewer.getStructuredSelection().getFirstElement()).location()));
    setContentDescription("Choose References on a service file to list what uses it.");
  }

  /**
   * Lists the matches of a search for the references to the service of the instance.
   */
  public void show(IntegrateInstance integrateInstance, String serviceQualifiedName, ReferenceSearchResult result) {
    // This instance is kept for double-clicks on these matches.
    instance = integrateInstance;
    setContentDescription(String.format("'%s' in %s: %d reference(s)", serviceQualifiedName,
        integrateInstance.getName(), result.matches().size()));
    viewer.setInput(result.matches());
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }

  /**
   * A new instance of the first presenter registered for the kind of match that can be made (a
   * failure is logged); null when there is none.
   */
  private static SearchMatchPresenter presenter(String matchType) {
    // Presenters are tried in registry order. The first one for the kind whose class can be
    // created wins. One that fails to create is logged and the next is tried.
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(PRESENTERS)) {
      if (matchType.equals(element.getAttribute("matchType"))) {
        try {
          return (SearchMatchPresenter) element.createExecutableExtension("class");
        } catch (CoreException e) {
          Platform.getLog(ReferenceSearchView.class).log(e.getStatus());
        }
      }
    }
    return null;
  }
}
