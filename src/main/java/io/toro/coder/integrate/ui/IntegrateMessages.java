package io.toro.coder.integrate.ui;

import java.util.ResourceBundle;

/**
 * Typed accessors over the texts of the Coder's Integrate screens, the bundle named after this
 * class.
 */
@io.toro.coder.xtend.common.annotations.Messages
public class IntegrateMessages {

  /**
   * Loaded once. A missing bundle fails class initialization with MissingResourceException.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(IntegrateMessages.class.getName());

  public static String jmsDestinationForm() {
    // Throws MissingResourceException when the bundle lacks the key.
    return resourceBundle.getString(IntegrateMessages.JMS_DESTINATION_FORM);
  }
  public static final String JMS_DESTINATION_FORM = "jms_destination_form";
}
