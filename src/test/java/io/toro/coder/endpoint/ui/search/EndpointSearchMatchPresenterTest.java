/*
 * Checks how the presenter turns a reference search location into text.
 */
package io.toro.coder.endpoint.ui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.martini.search.code.ReferenceSearchResult;

import org.junit.jupiter.api.Test;

class EndpointSearchMatchPresenterTest {

  @Test
  void theEndpointNameIsAllAfterThePackageAndALocationWithoutOneShowsRaw() {
    EndpointSearchMatchPresenter presenter = new EndpointSearchMatchPresenter();

    // "local_orders_retry_failed_orders" shows as "orders/retry_failed_orders": the instance part
    // is dropped and everything after the package, underscores included, is the endpoint name.
    assertEquals("orders/retry_failed_orders", text(presenter, "local_orders_retry_failed_orders"));
    // Without a part after the package, or with an empty package as on the next line, the location
    // is shown unchanged.
    assertEquals("local_orders", text(presenter, "local_orders"));
    assertEquals("local__place-order", text(presenter, "local__place-order"));
  }

  private static String text(EndpointSearchMatchPresenter presenter, String location) {
    return presenter.getText(ReferenceSearchResult.Match.create(location));
  }
}
