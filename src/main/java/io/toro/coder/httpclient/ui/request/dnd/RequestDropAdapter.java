package io.toro.coder.httpclient.ui.request.dnd;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.TransferData;

/**
 * Turns what is dropped on the HTTP client into requests. Implementations are OSGi services; the
 * HTTP client view asks each whether it supports a drop and lets the first that does adapt it.
 */
public interface RequestDropAdapter {

  /**
   * Whether the dropped data, of the given transfer type, can become requests. While dragging, the
   * data of a drag inside the workbench is the dragged selection.
   */
  boolean support(Object data, TransferData transferType);

  /**
   * Fills one fresh request, taken from the supplier, per item of the data that support accepted.
   *
   * @return whether any request was filled
   */
  boolean adapt(Object data, Supplier<HttpRequest> requestSupplier);
}
