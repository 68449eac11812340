/*
 * Drives the Redis and MongoDB listener pages through their widgets against a fresh instance per
 * test. After each edit it reads the configured endpoint and the first validation error back. Some
 * tests edit the copied home's conf files to stop or add connections and then refresh the page.
 * The MongoDB page fills its combos and parses its pipeline text later than the edit that triggers
 * it. So waitUntil and waitFor keep the SWT event loop running, with a deadline, until the
 * expected state shows or a pause has passed.
 */
package io.toro.coder.endpoint.ui.editor;

import static io.toro.coder.endpoint.ui.editor.ConfigPages.error;
import static io.toro.coder.endpoint.ui.editor.ConfigPages.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.MongoDbListenerEndpoint;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Redis and MongoDB listener pages as the editor joins them: injected from a context holding
 * the Coder services, given a sample endpoint, their controls created on a shell; then a change made
 * through the widgets is read back in the configured endpoint, and a connection stopped in the home
 * is refused.
 */
@ExtendWith(InDisplayRealm.class)
class DatabaseListenerConfigPagesTest {

  /**
   * JUnit gives each test its own empty directory, which is what the home copy in TestInstance
   * needs.
   */
  @TempDir
  Path tempDir;

  private TestInstance instance;

  private Shell shell;

  /**
   * A new instance per test keeps the conf edits made by stop and by the collections test from
   * reaching other tests.
   */
  @BeforeEach
  void createShell() {
    instance = new TestInstance(tempDir);
    shell = new Shell(Display.getDefault());
  }

  /**
   * Disposing the shell also disposes every control the page created on it.
   */
  @AfterEach
  void disposeShell() {
    shell.dispose();
  }

  @Test
  void redisListener() throws IOException {
    // The cast needs the sample "order-events" of package "orders" to be a Redis listener.
    RedisListenerConfigPage page = open(new RedisListenerConfigPage(),
        (RedisListenerEndpoint) sample("orders", "order-events"));
    // The connection combo offers the home's Redis connections, here only "cache".
    assertArrayEquals(new String[] { "cache" }, ((Combo) field("Connection Name:")).getItems());
    ((Text) field("Channel:")).setText("orders.shipped");
    RedisListenerEndpoint configured = page.getConfiguredEndpoint();
    assertEquals("orders.shipped", configured.channel());
    assertEquals("cache", configured.connectionName());
    assertTrue(page.getDirty().getValue());
    assertNull(error(page));

    ((Text) field("Channel:")).setText("");
    assertEquals(EndpointMessages.redisListenerChannelRequired(), error(page));
    ((Text) field("Channel:")).setText("orders.shipped");

    // Rewrites "cache = REDIS, STARTED" to "cache = REDIS, STOPPED"; the page only notices after
    // the refresh tool item re-reads the connections.
    stop("cache", "REDIS");
    click(EndpointMessages.redisListenerRefreshConnections());
    assertEquals(EndpointMessages.redisListenerInvalidDatabaseConnection(), error(page));
  }

  @Test
  void mongoDbListener() throws IOException {
    MongoDbListenerEndpointConfigPage page = open(new MongoDbListenerEndpointConfigPage(),
        (MongoDbListenerEndpoint) sample("examples", "customer-changes"));
    Combo databases = (Combo) field("Database Name:");
    Combo collections = (Combo) field("Collection Name:");
    waitUntil(() -> databases.getItemCount() == 2 && collections.getItemCount() == 4);
    assertArrayEquals(new String[] { "analytics", "shop" }, databases.getItems());
    assertArrayEquals(new String[] { "customers", "orders", "products", "<none>" }, collections.getItems());
    StyledText pipelines = pipelineText();
    // The pipeline is shown as a JSON array with one stage per line, indented by four spaces.
    assertEquals("[\n    { $match: { operationType: { $in: ['insert', 'update'] } } }\n]", pipelines.getText());

    pipelines.setText("[\n\t{ $match: { operationType: 'insert' } },\n    { $project: { fullDocument: 1 } }\n]");
    List<String> stages = List.of("{ $match: { operationType: 'insert' } }", "{ $project: { fullDocument: 1 } }");
    // The pipeline text is parsed after a delay, so this waits until the configured endpoint holds
    // the two new stages.
    waitUntil(() -> stages.equals(page.<MongoDbListenerEndpoint> getConfiguredEndpoint().pipelines()));
    assertTrue(page.getDirty().getValue());
    assertNull(error(page));

    // A text that is not a pipeline leaves the stages as they were.
    pipelines.setText("[\n    { $match: { operationType: 'insert' }\n]");
    // No change is expected here, so there is nothing to wait on; a fixed 700 ms pause lets any
    // delayed parse run before checking that the stages stayed.
    waitFor(700);
    assertEquals(stages, page.<MongoDbListenerEndpoint> getConfiguredEndpoint().pipelines());
    // The parser's complaint is shown in the text's tooltip.
    assertTrue(pipelines.getToolTipText().contains("',' or '}' was expected"));

    // Stops the connection the sample uses; after the refresh, a fixed pause again gives the
    // delayed reads time before the error is checked.
    stop("shop-mongo", "MONGODB");
    click(EndpointMessages.mongodbListenerRefreshConnections());
    waitFor(700);
    assertEquals(EndpointMessages.mongodbListenerInvalidDatabaseConnection(), error(page));
  }

  /**
   * Another connection with a database of the same name lists its own collections; a database whose collections
   * can't be read lists none.
   */
  @Test
  void mongoDbListenerCollectionsFollowTheConnectionAndDatabase() throws IOException {
    Path conf = instance.home.resolve("conf");
    // The leading newline starts the appended connection on its own line even when the file lacks
    // a trailing newline.
    Files.writeString(conf.resolve("databases.properties"), "\narchive-mongo = MONGODB, STARTED\n",
        StandardOpenOption.APPEND);
    // Lines map "connection/database" to a comma-separated list of collections, e.g.
    // archive-mongo/shop lists invoices and refunds.
    Files.writeString(conf.resolve("mongodb-databases.properties"),
        "archive-mongo/shop = invoices, refunds\narchive-mongo/audit = entries\n", StandardOpenOption.APPEND);
    open(new MongoDbListenerEndpointConfigPage(), (MongoDbListenerEndpoint) sample("examples", "customer-changes"));
    Combo connections = (Combo) field("Connection Name:");
    Combo databases = (Combo) field("Database Name:");
    Combo collections = (Combo) field("Collection Name:");
    // Waits for the first connection's collections to load, so the switch below starts from a
    // settled page.
    waitUntil(() -> collections.getItemCount() == 4);
    select(connections, "archive-mongo");
    waitUntil(() -> Arrays.asList(collections.getItems()).equals(List.of("invoices", "refunds", "<none>")));
    assertEquals("shop", databases.getText());

    Files.delete(conf.resolve("mongodb-databases.properties"));
    Files.createDirectory(conf.resolve("mongodb-databases.properties"));
    select(databases, "audit");
    waitUntil(() -> Arrays.asList(collections.getItems()).equals(List.of("<none>")));
  }

  /**
   * Combo.select sends no event, so Selection is sent by hand for the page to react.
   */
  private static void select(Combo combo, String item) {
    combo.select(combo.indexOf(item));
    combo.notifyListeners(SWT.Selection, new Event());
  }

  private <E extends Endpoint, P extends AbstractIntegrateEndpointConfigPage<E>> P open(P page, E endpoint) {
    return ConfigPages.open(instance, shell, page, endpoint);
  }

  private Endpoint sample(String packageName, String endpointName) {
    return ConfigPages.sample(instance, packageName, endpointName);
  }

  /**
   * Stops the connection in the home's connections file.
   */
  private void stop(String connection, String type) throws IOException {
    // Plain text replace; when no "name = TYPE, STARTED" line matches, the file is rewritten
    // unchanged.
    Path databases = instance.home.resolve("conf/databases.properties");
    Files.writeString(databases, Files.readString(databases).replace(connection + " = " + type + ", STARTED",
        connection + " = " + type + ", STOPPED"));
  }

  private void click(String toolTip) {
    ToolItem item = find(shell, ToolItem.class, toolTip);
    // SWT fills in an event when given null.
    item.notifyListeners(SWT.Selection, null);
  }

  private StyledText pipelineText() {
    // The Pipelines field is a composite; the null text makes find take the first StyledText
    // inside it.
    return find((Composite) field("Pipelines:"), StyledText.class, null);
  }

  private Control field(String label) {
    return ConfigPages.field(shell, label);
  }

  /**
   * Runs the event loop until the condition holds (the page's delayed reads and background jobs
   * complete through it).
   */
  private static void waitUntil(BooleanSupplier condition) {
    // Fails the test after 10 seconds of waiting.
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("Timed out");
      }
      // readAndDispatch returns false when no event is queued. The 20 ms timer then wakes sleep,
      // so the condition is checked again even when work finishing off the UI thread or plain
      // passing time, as in waitFor, posts no event.
      if (!Display.getDefault().readAndDispatch()) {
        Display.getDefault().timerExec(20, () -> { });
        Display.getDefault().sleep();
      }
    }
  }

  /**
   * Implemented as a wait on the clock, so events keep being dispatched during the pause.
   */
  private static void waitFor(long millis) {
    long end = System.currentTimeMillis() + millis;
    waitUntil(() -> System.currentTimeMillis() > end);
  }
}
