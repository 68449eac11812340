package io.toro.coder.core.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers shared by the Coder's plug-ins.
 */
public final class StringUtil {

  private StringUtil() {}

  /**
   * The base name, or the base name with the lowest number from 1 appended, that none of the existing names is.
   */
  public static String generateUnique(Collection<String> existingNames, String baseName) {
    String name = baseName;
    // Numbers start at 1. With "orders" and "orders1" taken, the result is "orders2".
    for (int i = 1; existingNames.contains(name); i++) {
      name = baseName + i;
    }
    return name;
  }

  /**
   * Display text of an enum constant: READ_COMMITTED becomes "Read Committed".
   */
  public static String prettifyEnum(Enum<?> value) {
    // Each word is lowercased before its first letter is raised, so HTTP_URL gives "Http Url".
    return Arrays.stream(value.name().split("_"))
        .map(word -> StringUtils.capitalize(word.toLowerCase()))
        .collect(Collectors.joining(" "));
  }
}
