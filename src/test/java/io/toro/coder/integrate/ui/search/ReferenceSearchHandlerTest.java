package io.toro.coder.integrate.ui.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.search.EndpointSearchMatchPresenter;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.martini.search.code.ReferenceSearchResult;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReferenceSearchHandlerTest {

  @TempDir
  Path tempDir;

  @Test
  void theReferencesOfAServiceFileAreItsEndpointsShownAsPackageSlashEndpointWithTheEndpointIcon() {
    TestInstance instance = new TestInstance(tempDir);
    EndpointSearchMatchPresenter presenter = new EndpointSearchMatchPresenter();
    Display.getDefault();

    ReferenceSearchResult result = ReferenceSearchHandler.searchReferences(instance.instanceManager,
        org.eclipse.core.runtime.Path.fromPortableString("/local/orders/code/orders/PlaceOrder.gloop"));

    List<String> labels = new ArrayList<>();
    for (ReferenceSearchResult.Match match : result.matches()) {
      labels.add(presenter.getText(match));
      assertSame(CoderUIPlugin.getImage(Images.ENDPOINT), presenter.getImage(match));
    }
    assertEquals(List.of("orders/place-order", "orders/resubmit-failed-orders"), labels);
  }

  @Test
  void aServiceIsSearchedByTheNameEndpointsGiveIt() {
    assertEquals("gloop:orders.PlaceOrder", qualifiedName("/local/orders/code/orders/PlaceOrder.gloop"));
    assertEquals("flux:orders.ProcessInvoice", qualifiedName("/local/orders/code/orders/ProcessInvoice.flux"));
    assertEquals("orders.util.OrderUtils", qualifiedName("/local/orders/code/orders/util/OrderUtils.groovy"));
  }

  private static String qualifiedName(String servicePath) {
    return ReferenceSearchHandler.serviceQualifiedName(org.eclipse.core.runtime.Path.fromPortableString(servicePath));
  }
}
