package io.toro.coder.ui;

/**
 * Keys of the shared icons of {@link CoderUIPlugin}: each is the file {@code icons/<key>.png}.
 */
public final class Images {

  /**
   * A key added here needs its icons/<key>.png in the bundle, or its descriptor finds no file.
   */
  public static final String ENDPOINT = "endpoint";

  public static final String ENDPOINT_WIZARD = "endpoint_wizard";

  public static final String GLOOP = "gloop";

  public static final String FLUX = "flux";

  public static final String GROOVY = "groovy";

  public static final String USER_ACTIVE_AVATAR = "user_active_avatar";

  public static final String TRACKER = "tracker";

  public static final String WARNING = "warning";

  private Images() {
  }
}
