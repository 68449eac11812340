/*
 * Looks each key up in one resource bundle loaded when the class is first used, and the accessors
 * that take an argument fill it into the looked-up pattern as argument {0}.
 */
package io.toro.coder.messages;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Typed accessors over the Coder's common texts, the bundle named after this class. Each entry has
 * a constant holding its key and a method returning its text; the ones with arguments fill them in
 * with MessageFormat.
 */
@io.toro.coder.xtend.common.annotations.Messages
public class Messages {

  /**
   * Loaded once, during static initialization, for the default locale; if no bundle of this name
   * is found, getBundle throws MissingResourceException, the class fails to initialize and every
   * accessor then fails.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(Messages.class.getName());

  public static String testConfig() {
    // getString throws MissingResourceException when the bundle lacks the key; it never returns
    // null.
    return resourceBundle.getString(Messages.TEST_CONFIG);
  }
  /**
   * Declaring the constant after its accessor is fine: a static final String set to a literal is a
   * compile-time constant, inlined where it is used.
   */
  public static final String TEST_CONFIG = "test_config";

  public static String revert() {
    return resourceBundle.getString(Messages.REVERT);
  }
  public static final String REVERT = "revert";

  public static String revertAllTooltip() {
    return resourceBundle.getString(Messages.REVERT_ALL_TOOLTIP);
  }
  public static final String REVERT_ALL_TOOLTIP = "revert_all_tooltip";

  public static String revertAllTitle() {
    return resourceBundle.getString(Messages.REVERT_ALL_TITLE);
  }
  public static final String REVERT_ALL_TITLE = "revert_all_title";

  public static String revertAll() {
    return resourceBundle.getString(Messages.REVERT_ALL);
  }
  public static final String REVERT_ALL = "revert_all";

  public static String open() {
    return resourceBundle.getString(Messages.OPEN);
  }
  public static final String OPEN = "open";

  public static String choose() {
    return resourceBundle.getString(Messages.CHOOSE);
  }
  public static final String CHOOSE = "choose";

  public static String generalConfig() {
    return resourceBundle.getString(Messages.GENERAL_CONFIG);
  }
  public static final String GENERAL_CONFIG = "general_config";

  public static String couldNotCreateApiFactory(final Object instanceName) {
    final String pattern = resourceBundle.getString(Messages.COULD_NOT_CREATE_API_FACTORY);
    // MessageFormat treats single quotes in the pattern as quoting, so a literal apostrophe must
    // be doubled in the bundle; with a pattern such as "{0} failed" and instanceName "dev", the
    // result is "dev failed".
    return new MessageFormat(pattern).format(new Object[] { instanceName });
  }
  public static final String COULD_NOT_CREATE_API_FACTORY = "could_not_create_api_factory";

  public static String success() {
    return resourceBundle.getString(Messages.SUCCESS);
  }
  public static final String SUCCESS = "success";

  public static String cannotBeBlank(final Object name) {
    final String pattern = resourceBundle.getString(Messages.CANNOT_BE_BLANK);
    return new MessageFormat(pattern).format(new Object[] { name });
  }
  public static final String CANNOT_BE_BLANK = "cannot_be_blank";

  public static String notBlank() {
    return resourceBundle.getString(Messages.NOT_BLANK);
  }
  public static final String NOT_BLANK = "not_blank";

  public static String notEmpty() {
    return resourceBundle.getString(Messages.NOT_EMPTY);
  }
  public static final String NOT_EMPTY = "not_empty";

  public static String cannotBeEmpty(final Object name) {
    final String pattern = resourceBundle.getString(Messages.CANNOT_BE_EMPTY);
    // A non-String argument is formatted by MessageFormat for the default locale, so the Integer
    // 1234 becomes "1,234" in an English locale.
    return new MessageFormat(pattern).format(new Object[] { name });
  }
  public static final String CANNOT_BE_EMPTY = "cannot_be_empty";

  public static String invalid(final Object what) {
    final String pattern = resourceBundle.getString(Messages.INVALID);
    return new MessageFormat(pattern).format(new Object[] { what });
  }
  public static final String INVALID = "invalid";

  public static String sendMessage() {
    return resourceBundle.getString(Messages.SEND_MESSAGE);
  }
  public static final String SEND_MESSAGE = "send_message";

  public static String fetchingDestinations() {
    return resourceBundle.getString(Messages.FETCHING_DESTINATIONS);
  }
  public static final String FETCHING_DESTINATIONS = "fetching_destinations";
}
