package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a URL of an instance's server: its base URL followed by path segments. Segments are
 * joined with single slashes whatever slashes they start or end with, so "api" and "/orders" give
 * ".../api/orders".
 */
public class CoderURIBuilder {

  private IntegrateInstance instance;

  private final List<String> paths = new ArrayList<>();

  private CoderURIBuilder() {}

  public static CoderURIBuilder make() {
    return new CoderURIBuilder();
  }

  public CoderURIBuilder instance(IntegrateInstance instance) {
    this.instance = instance;
    return this;
  }

  /**
   * Appends the segments after those already given.
   */
  public CoderURIBuilder paths(String... paths) {
    Collections.addAll(this.paths, paths);
    return this;
  }

  /**
   * The URL. Characters not allowed in a path, such as spaces, are quoted.
   */
  public URI build() {
    // Needs an instance made by the store: only those have a base URL to build on.
    URI base = URI.create(instance.getBaseUrl());
    List<String> segments = new ArrayList<>();
    segments.add(base.getPath());
    segments.addAll(paths);
    StringBuilder path = new StringBuilder();
    for (String segment : segments) {
      String stripped = StringUtils.strip(segment, "/");
      if (StringUtils.isNotEmpty(stripped)) {
        path.append('/').append(stripped);
      }
    }
    try {
      // This constructor quotes characters not allowed in a path. Any query or fragment of the
      // base URL is dropped.
      return new URI(base.getScheme(), base.getAuthority(), path.toString(), null, null);
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
