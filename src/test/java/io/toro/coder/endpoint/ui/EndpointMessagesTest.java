/*
 * Checks the EndpointMessages accessors by reflection and by calling a few directly: each public
 * no-argument method returns non-blank text, and the formatting ones fill in their arguments.
 */
package io.toro.coder.endpoint.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class EndpointMessagesTest {

  @Test
  void everyAccessorReturnsItsText() throws Exception {
    int accessors = 0;
    for (Method method : EndpointMessages.class.getDeclaredMethods()) {
      if (Modifier.isPublic(method.getModifiers()) && method.getParameterCount() == 0) {
        // invoke(null) works only on static methods, so an accessor that is not static fails the
        // test here.
        String text = (String) method.invoke(null);
        assertFalse(text.isBlank(), method.getName());
        accessors++;
      }
    }
    // Pins the number of no-argument accessors, so adding or removing one means changing this
    // count.
    assertEquals(180, accessors);
  }

  @Test
  void formattingAccessorsFillTheirArguments() {
    assertTrue(EndpointMessages.endpointConfig("Kafka Listener").contains("Kafka Listener"));
    String port = EndpointMessages.ftpServerInvalidPort(1, 65535);
    // No "{" must remain, so every placeholder was filled.
    assertTrue(port.contains("1") && port.contains("65") && !port.contains("{"), port);
    assertTrue(EndpointMessages.aliasInvalidUrl("no slash").contains("no slash"));
  }
}
