/*
 * Drives the dialog without blocking: each test opens it over a fresh shell and test instance,
 * then walks the widget tree to find the connection combo, the editable texts and the Publish
 * button. Publish is pressed by sending a Selection event rather than real input. The results are
 * read back from files under the instance home: the channel's log file, and databases.properties,
 * which one test rewrites to change a connection's state while the dialog is open.
 */
package io.toro.coder.database.redis.ui.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dialog as the Redis listener page opens it: a message published on the channel of a started
 * connection is taken by the server; one the server refuses keeps the dialog open with the reason.
 */
class SendRedisChannelMessageDialogTest {

  /**
   * JUnit gives each test its own empty directory, and the instance is built over it, so log and
   * conf files written by one test are never seen by another.
   */
  @TempDir
  Path tempDir;

  private TestInstance instance;

  private Shell shell;

  /**
   * Runs before each test, so every test gets a new instance and a new parent shell for its
   * dialog.
   */
  @BeforeEach
  void createShell() {
    instance = new TestInstance(tempDir);
    shell = new Shell(Display.getDefault());
  }

  @AfterEach
  void disposeShell() {
    shell.dispose();
  }

  @Test
  void publishesOnTheChannel() throws IOException {
    // The connection and channel passed here are the presets; the combo must show the connection
    // and the first editable text the channel.
    SendRedisChannelMessageDialog dialog = open(Set.of("cache"), "cache", "orders.events");
    assertEquals("cache", find(dialog.getShell(), Combo.class).getText());
    List<Text> texts = texts(dialog.getShell());
    assertEquals("orders.events", texts.get(0).getText());
    texts.get(1).setText("{\"order\": 1001}");
    publish(dialog);
    assertEquals(Window.OK, dialog.getReturnCode());
    // One publish must give exactly one log line, and that line must end with a space and the
    // message body.
    List<String> log = Files.readAllLines(instance.home.resolve("logs/redis/cache/orders.events.log"));
    assertEquals(1, log.size());
    assertTrue(log.get(0).endsWith(" {\"order\": 1001}"));
  }

  @Test
  void keepsWhatTheServerRefuses() throws IOException {
    // The page offered the connection while it was started; it has stopped since.
    SendRedisChannelMessageDialog dialog = open(Set.of("cache"), "cache", "orders.events");
    Path databases = instance.home.resolve("conf/databases.properties");
    // The conf is changed after the dialog has opened, so the dialog still offers the connection
    // while the server now sees it as stopped.
    Files.writeString(databases, Files.readString(databases).replace("cache = REDIS, STARTED", "cache = REDIS, STOPPED"));
    texts(dialog.getShell()).get(1).setText("late");
    publish(dialog);
    // A refused publish leaves the shell open with a non-empty error and writes no log file; the
    // test then closes the dialog itself.
    assertFalse(dialog.getShell().isDisposed());
    assertTrue(dialog.getErrorMessage() != null && !dialog.getErrorMessage().isEmpty());
    assertFalse(Files.exists(instance.home.resolve("logs/redis/cache/orders.events.log")));
    dialog.close();
  }

  @Test
  void needsAConnectionAndAChannel() {
    // With only patterns, the page opens it with no connection chosen.
    SendRedisChannelMessageDialog dialog = open(new LinkedHashSet<>(List.of("cache")), "", "orders.*");
    Button publish = button(dialog.getShell(), "Publish");
    assertFalse(publish.isEnabled());
    Combo connection = find(dialog.getShell(), Combo.class);
    connection.select(0);
    // Selecting from code sends no Modify event in SWT, so the test sends it to make the dialog
    // check its fields again.
    connection.notifyListeners(SWT.Modify, null);
    assertTrue(publish.isEnabled());
    // A channel of only whitespace counts as no channel and disables Publish again.
    texts(dialog.getShell()).get(0).setText(" ");
    assertFalse(publish.isEnabled());
    dialog.close();
  }

  private SendRedisChannelMessageDialog open(Set<String> connections, String connection, String channel) {
    SendRedisChannelMessageDialog dialog = new SendRedisChannelMessageDialog(shell, instance.instanceManager, "local",
        connections, connection, channel);
    // Without blocking, open() returns at once, so the test can work the widgets of the open
    // dialog.
    dialog.setBlockOnOpen(false);
    dialog.open();
    return dialog;
  }

  private static void publish(SendRedisChannelMessageDialog dialog) {
    button(dialog.getShell(), "Publish").notifyListeners(SWT.Selection, null);
  }

  /**
   * Depth-first search, children in order, for the first Button with exactly this text; null when
   * there is none.
   */
  private static Button button(Composite parent, String text) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Button && text.equals(((Button) child).getText())) {
        return (Button) child;
      }
      if (child instanceof Composite) {
        Button found = button((Composite) child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Depth-first search, children in order, for the first control of the type; null when there is
   * none.
   */
  private static <T extends Control> T find(Composite parent, Class<T> type) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Composite) {
        T found = find((Composite) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The dialog's editable texts: the channel, then the message.
   */
  private static List<Text> texts(Composite parent) {
    List<Text> texts = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      // Read-only texts are skipped so that index 0 is the channel and index 1 the message.
      if (child instanceof Text && ((Text) child).getEditable()) {
        texts.add((Text) child);
      } else if (child instanceof Composite) {
        texts.addAll(texts((Composite) child));
      }
    }
    return texts;
  }
}
