/* Stand-in for the Martini server (io.toro.martini), in-process: the "Martini home" folder of one instance, and the small file helpers its APIs share. */
package io.toro.martini;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The home folder of an instance: packages under {@code packages/}, settings under {@code conf/},
 * what the stand-in did under {@code logs/}.
 */
final class Home {

  private final String instanceName;
  private final Path root;

  Home(String instanceName, Path root) {
    this.instanceName = instanceName;
    this.root = root;
  }

  String instanceName() {
    return instanceName;
  }

  Path packages() {
    return root.resolve("packages");
  }

  /** The folder of the package; empty when there is none (or the name is not one folder name). */
  Optional<Path> packageDir(String packageName) {
    if (packageName == null || packageName.isEmpty()) {
      return Optional.empty();
    }
    Path dir = packages().resolve(packageName).normalize();
    return packages().normalize().equals(dir.getParent()) && Files.isDirectory(dir)
        ? Optional.of(dir) : Optional.empty();
  }

  Path conf(String fileName) {
    return root.resolve("conf").resolve(fileName);
  }

  /** A log file under {@code logs/}: the folders as given, the file named after {@code name}. */
  Path log(String folder, String name) {
    return root.resolve("logs").resolve(folder).resolve(fileName(name) + ".log");
  }

  /** The entries of a properties file under {@code conf/}, sorted by key; none if it is absent. */
  Map<String, String> readProperties(String confFile) {
    Map<String, String> entries = new TreeMap<>();
    Path file = conf(confFile);
    if (!Files.exists(file)) {
      return entries;
    }
    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      properties.load(reader);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    properties.stringPropertyNames().forEach(key -> entries.put(key, properties.getProperty(key).trim()));
    return entries;
  }

  /** The lines of a file under {@code conf/}, trimmed, without blank and "#" lines; none if it is absent. */
  List<String> readLines(String confFile) {
    Path file = conf(confFile);
    if (!Files.exists(file)) {
      return Collections.emptyList();
    }
    List<String> lines = new ArrayList<>();
    try {
      for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
        String trimmed = line.trim();
        if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
          lines.add(trimmed);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return lines;
  }

  /** Appends "&lt;instant&gt; &lt;text&gt;" as a line to the file, creating it and its folders. */
  synchronized void appendLog(Path file, String text) {
    try {
      Files.createDirectories(file.getParent());
      try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
          StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
        writer.write(Instant.now().truncatedTo(ChronoUnit.SECONDS) + " " + text + System.lineSeparator());
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** A name as one file name: URL-encoded, so "/" and the like cannot make folders. */
  static String fileName(String name) {
    return URLEncoder.encode(String.valueOf(name), StandardCharsets.UTF_8);
  }

  /** The non-blank, trimmed parts of a list written with the separator. */
  static List<String> split(String text, String separator) {
    List<String> parts = new ArrayList<>();
    for (String part : text.split(separator, -1)) {
      if (!part.isBlank()) {
        parts.add(part.trim());
      }
    }
    return parts;
  }
}
