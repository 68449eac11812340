/*
 * Checks EndpointUtil.getEndpointLabel against a table of expected labels for every Endpoint.Type
 * constant, and checks that null gives the empty label.
 */
package io.toro.coder.endpoint.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.martini.endpoint.Endpoint;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EndpointUtilTest {

  @Test
  void everyTypeHasItsDisplayLabel() {
    Map<Endpoint.Type, String> labels = new EnumMap<>(Endpoint.Type.class);
    labels.put(Endpoint.Type.DIRECTORY_WATCHER, "Directory Watcher");
    labels.put(Endpoint.Type.EMAIL, "Email");
    labels.put(Endpoint.Type.FTP_CLIENT, "FTP Client");
    labels.put(Endpoint.Type.FTP_SERVER, "FTP Server");
    labels.put(Endpoint.Type.JABBER, "Jabber");
    labels.put(Endpoint.Type.JMS_LISTENER, "JMS Listener");
    labels.put(Endpoint.Type.KAFKA_LISTENER, "Kafka Listener");
    labels.put(Endpoint.Type.MONGODB_LISTENER, "MongoDB Listener");
    labels.put(Endpoint.Type.URL_ALIAS, "URL Alias");
    labels.put(Endpoint.Type.REDIS_LISTENER, "Redis Pub/Sub Listener");
    labels.put(Endpoint.Type.RSS, "RSS");
    labels.put(Endpoint.Type.SCHEDULER, "Scheduler");
    labels.put(Endpoint.Type.TRACKER_RESUBMIT, "Tracker Resubmit");
    // ANY and UNRECOGNIZED are expected to give the empty label, not a name.
    labels.put(Endpoint.Type.ANY, "");
    labels.put(Endpoint.Type.UNRECOGNIZED, "");
    // Walks every constant, so a constant missing from the table is expected to give null and
    // fails unless the method returns null for it.
    for (Endpoint.Type type : Endpoint.Type.values()) {
      assertEquals(labels.get(type), EndpointUtil.getEndpointLabel(type), type.name());
    }
    assertEquals("", EndpointUtil.getEndpointLabel(null));
  }
}
