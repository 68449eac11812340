/*
 * Checks when the URL alias drop adapter accepts a drag: only for a local selection transfer whose
 * selection contains a URL alias. The paths are built with the fixtures from
 * InvokeUrlAliasEndpointInHttpClientHandlerTest.
 */
package io.toro.coder.endpoint.ui.httpclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UrlAliasEndpointRequestDropAdapterTest {

  @TempDir
  Path tempDir;

  @Test
  void onlyAWorkbenchDragOfASelectionWithAUrlAliasIsSupported() {
    // Makes sure a display exists before the SWT transfer types are looked up.
    Display.getDefault();
    TestInstance instance = new TestInstance(tempDir);
    IProject local = InvokeUrlAliasEndpointInHttpClientHandlerTest.instanceProject("local");
    TreePath jmsListener = InvokeUrlAliasEndpointInHttpClientHandlerTest.path(local,
        InvokeUrlAliasEndpointInHttpClientHandlerTest.endpoint(instance, "orders", "invoice-listener"));
    TreePath alias = InvokeUrlAliasEndpointInHttpClientHandlerTest.path(local,
        InvokeUrlAliasEndpointInHttpClientHandlerTest.endpoint(instance, "orders", "place-order"));
    TransferData localTransfer = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
    UrlAliasEndpointRequestDropAdapter adapter = new UrlAliasEndpointRequestDropAdapter();

    // A selection holding only a JMS listener is refused. Adding an alias to the same selection
    // makes it accepted, so one alias among other endpoints is enough.
    assertFalse(adapter.support(new TreeSelection(jmsListener), localTransfer));
    assertTrue(adapter.support(new TreeSelection(new TreePath[] { jmsListener, alias }), localTransfer));
    // The same alias dragged as a text transfer is refused.
    assertFalse(adapter.support(new TreeSelection(alias), TextTransfer.getInstance().getSupportedTypes()[0]));
  }
}
