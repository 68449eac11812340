package io.toro.coder.ui.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks of values typed into forms.
 */
public final class ValidationUtil {

  private ValidationUtil() {
  }

  /**
   * True for a TCP/UDP port from 1 to 65535.
   */
  public static boolean isValidPortNumber(int port) {
    return port >= 1 && port <= 65535;
  }

  /**
   * True when the string parses as a URI that names a host, e.g. "ftp://example.org:1".
   */
  public static boolean isValidURI(String uri) {
    try {
      // "localhost:8081" parses with scheme "localhost" and no host, so here it gives false.
      return new URI(uri).getHost() != null;
    } catch (URISyntaxException e) {
      return false;
    }
  }

  /**
   * Null when the value is a URI ("localhost:8081" is one), otherwise the error message.
   */
  public static String validateUri(String value) {
    // A blank value gets its own message instead of a parse error.
    if (value == null || value.isBlank()) {
      return "Enter a URI";
    }
    try {
      // Only the syntax is checked, so unlike isValidURI a URI without a host passes.
      new URI(value);
      return null;
    } catch (URISyntaxException e) {
      return "'" + value + "' is not a valid URI: " + e.getReason();
    }
  }
}
