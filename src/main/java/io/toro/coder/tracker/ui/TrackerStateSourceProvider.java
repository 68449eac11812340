package io.toro.coder.tracker.ui;

import io.toro.coder.tracker.ui.document.TrackerDocument;
import io.toro.martini.tracker.Document;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * The tracker state selected in the Tracker view, and its document, as the evaluation variables
 * {@value #SELECTED_STATE} and {@value #SELECTED_STATE_DOCUMENT} of the commands. Both are unset
 * while no state is selected.
 */
public class TrackerStateSourceProvider extends AbstractSourceProvider {

  public static final String SELECTED_STATE = "selectedTrackerState";

  public static final String SELECTED_STATE_DOCUMENT = "selectedTrackerStateDocument";

  private Document.State state;

  private TrackerDocument document;

  @Override
  public String[] getProvidedSourceNames() {
    return new String[] { SELECTED_STATE, SELECTED_STATE_DOCUMENT };
  }

  /**
   * The variables' values; a null value leaves the variable unset.
   */
  @Override
  public Map<String, Object> getCurrentState() {
    Map<String, Object> currentState = new HashMap<>();
    // HashMap rather than Map.of, which rejects the null values of an empty selection.
    currentState.put(SELECTED_STATE, state);
    currentState.put(SELECTED_STATE_DOCUMENT, document);
    return currentState;
  }

  /**
   * Sets the selected state and its document; nulls when no state is selected.
   */
  public void select(Document.State selectedState, TrackerDocument selectedDocument) {
    state = selectedState;
    document = selectedDocument;
    // Both variables change in one event, so the commands never see a state with another state's
    // document.
    fireSourceChanged(ISources.WORKBENCH, getCurrentState());
  }

  /**
   * Nothing to release: the provider holds only the two references.
   */
  @Override
  public void dispose() {
  }
}
