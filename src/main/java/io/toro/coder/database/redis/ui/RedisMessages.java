package io.toro.coder.database.redis.ui;

import java.util.ResourceBundle;

/**
 * Typed accessors over the texts of the Coder's Redis screens, the bundle named after this class.
 */
@io.toro.coder.xtend.common.annotations.Messages
public class RedisMessages {

  /**
   * Loaded once, when the class is initialised. A missing bundle fails then with
   * MissingResourceException.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(RedisMessages.class.getName());

  public static String sendRedisChannelMessage() {
    return resourceBundle.getString(RedisMessages.SEND_REDIS_CHANNEL_MESSAGE);
  }
  /**
   * This is a key into the bundle, not the text shown.
   */
  public static final String SEND_REDIS_CHANNEL_MESSAGE = "send_redis_channel_message";
}
