package io.toro.coder.integrate.ui.search;

import io.toro.coder.integrate.api.IntegrateInstance;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows and opens the matches of one kind in the results of a reference search. Presenters are
 * registered for a kind of match on the extension point {@value ReferenceSearchView#PRESENTERS};
 * the results view labels the matches with the presenter's text and image and opens a
 * double-clicked match through it.
 */
public abstract class SearchMatchPresenter extends LabelProvider {

  /**
   * Opens what the match at the location of the instance stands for.
   *
   * @return whether something was opened
   */
  public abstract boolean open(IntegrateInstance integrateInstance, String location);
}
