/* Stand-in for the Martini server's client library (io.toro.martini): the HTTP request methods a URL alias can accept. */
package io.toro.martini.web;

/** The HTTP request methods. The label of each is its name. */
public enum HttpMethod {
  GET,
  POST,
  PUT,
  PATCH,
  DELETE,
  HEAD,
  OPTIONS
}
