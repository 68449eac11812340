/* Stand-in for the Martini server's client library (io.toro.martini): argument checks, here of URL aliases. */
package io.toro.martini.util;

/** Argument checks that throw {@link IllegalArgumentException} with a message meant for the user. */
public final class Preconditions2 {

  private static final String ALIAS_CHARACTERS =
      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~/";

  private Preconditions2() {
  }

  /**
   * Checks that {@code alias} can be a URL alias: not blank, and made only of letters, digits and the
   * characters "-", ".", "_", "~" and "/".
   *
   * @throws IllegalArgumentException if it cannot; the message starts with a capital letter
   */
  public static void checkValidAlias(String alias) {
    if (alias == null || alias.isBlank()) {
      throw new IllegalArgumentException("Alias must not be blank");
    }
    for (int i = 0; i < alias.length(); i++) {
      char c = alias.charAt(i);
      if (ALIAS_CHARACTERS.indexOf(c) < 0) {
        throw new IllegalArgumentException("Alias must not contain '" + c + "'");
      }
    }
  }
}
