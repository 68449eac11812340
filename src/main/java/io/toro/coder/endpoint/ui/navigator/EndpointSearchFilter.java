/*
 * Matches endpoints whose lower-cased name contains the search text; endpoints with no name are
 * rejected, and so is every non-endpoint element.
 */
package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.ui.navigator.filter.TextSearchFilter;
import io.toro.martini.endpoint.Endpoint;

import org.eclipse.ui.navigator.CommonViewer;

public class EndpointSearchFilter implements TextSearchFilter {

	@Override
	public boolean filter(CommonViewer viewer, String searchText, Object parentElement, Object element) {
		if (element instanceof Endpoint) {
			Endpoint endpoint = (Endpoint) element;
			if (endpoint.name() != null && endpoint.name().toLowerCase().contains(searchText))
				return true;
			else
				return false;

		} else
			return false;
	}

}
