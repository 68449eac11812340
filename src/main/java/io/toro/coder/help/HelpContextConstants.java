package io.toro.coder.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class of help context id constants; each id is the plug-in id plus a suffix.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface HelpContextConstants {

  /**
   * The plug-in whose contexts.xml holds the contexts.
   */
  String pluginId();
}
