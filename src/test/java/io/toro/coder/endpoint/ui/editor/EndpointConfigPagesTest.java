/*
 * Opens each endpoint config page through ConfigPages with either a built endpoint or a sample
 * from the copied home. It edits a field through its widget, sending by hand the events that
 * setters don't send, then reads the configured endpoint and the first validation error back. The
 * JMS tests also register the instance's services in TestServices, and the cleanup clears them.
 * Modal dialogs are driven by onDialog, which queues the work on the dialog before the blocking
 * open and rethrows any failure on the test's thread. dispatch drains the event loop where the
 * page defers work.
 */
package io.toro.coder.endpoint.ui.editor;

import static io.toro.coder.endpoint.ui.editor.ConfigPages.error;
import static io.toro.coder.endpoint.ui.editor.ConfigPages.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.editor.kafka.KafkaListenerEndpointConfigPage;
import io.toro.coder.endpoint.ui.editor.kafka.TopicDialog;
import io.toro.coder.integrate.ui.IntegrateMessages;
import io.toro.coder.integrate.ui.jms.SendJMSMessageDialog;
import io.toro.coder.messages.Messages;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.broker.AcknowledgementMode;
import io.toro.martini.endpoint.DirectoryWatcherEndpoint;
import io.toro.martini.endpoint.EmailEndpoint;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.FtpClientEndpoint;
import io.toro.martini.endpoint.FtpServerEndpoint;
import io.toro.martini.endpoint.JabberEndpoint;
import io.toro.martini.endpoint.JmsListenerEndpoint;
import io.toro.martini.endpoint.KafkaListenerEndpoint;
import io.toro.martini.endpoint.KafkaListenerEndpoint.Topic;
import io.toro.martini.endpoint.RssEndpoint;
import io.toro.martini.endpoint.SchedulerEndpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each config page as the editor joins it: injected from a context holding the Coder services,
 * given an endpoint of the instance, its controls created on a shell; then one field is edited
 * through its widget and the configured endpoint read back; each distinct check of the pages refuses one bad value.
 */
@ExtendWith(InDisplayRealm.class)
class EndpointConfigPagesTest {

  @TempDir
  Path tempDir;

  private TestInstance instance;

  private Shell shell;

  /**
   * Each test gets its own home copy and shell.
   */
  @BeforeEach
  void createShell() {
    instance = new TestInstance(tempDir);
    shell = new Shell(Display.getDefault());
  }

  @AfterEach
  void disposeShell() {
    shell.dispose();
    // Clearing the registry keeps one JMS test's services from being found by the next test.
    TestServices.clear();
  }

  @Test
  void email() {
    EmailEndpointConfigPage page = open(new EmailEndpointConfigPage(), EmailEndpoint.builder().name("inbox")
        .service("gloop:examples.HelloWorld").documentType("Email").protocol(EmailEndpoint.Protocol.IMAP)
        .host("imap.example.com").port(993).username("jdoe").password("secret").build());
    setText("Host:", "mail.example.com");
    assertEquals("mail.example.com", page.<EmailEndpoint> getConfiguredEndpoint().host());
    assertTrue(page.getDirty().getValue());
    assertNull(error(page));
    // A blank username is refused with the page's not-blank message, taken from the page itself by
    // blank.
    setText("Username:", " ");
    assertEquals(blank(page), error(page));
  }

  @Test
  void rss() {
    RssEndpointConfigPage page = open(new RssEndpointConfigPage(), RssEndpoint.builder().name("news")
        .service("gloop:examples.HelloWorld").documentType("Rss").uri(URI.create("http://localhost/feed"))
        .pollInterval(2L, TimeUnit.MINUTES).build());
    setText("URL:", "http://localhost/news");
    RssEndpoint configured = page.getConfiguredEndpoint();
    assertEquals(URI.create("http://localhost/news"), configured.uri());
    // The poll interval of 2 minutes is read back unchanged, as 120 seconds.
    assertEquals(120, configured.pollInterval(TimeUnit.SECONDS));
    assertNull(error(page));
    setText("URL:", "http://local host/feed");
    // A space in the host makes java.net.URI reject the text with that message; the second
    // argument shows the actual error when the check fails.
    assertTrue(error(page).startsWith("Illegal character in authority"), error(page));
  }

  @Test
  void ftpClient() {
    FTPClientEndpointConfigPage page = open(new FTPClientEndpointConfigPage(), FtpClientEndpoint.builder()
        .name("uploads").service("gloop:examples.HelloWorld").documentType("Ftp").host("ftp.example.com").port(21)
        .username("jdoe").password("secret").directory("/in").build());
    setText("Host:", "files.example.com");
    assertEquals("files.example.com", page.<FtpClientEndpoint> getConfiguredEndpoint().host());
    assertNull(error(page));
    setText("Host:", "no such host");
    // A host containing spaces gives the invalid-host message.
    assertEquals(EndpointMessages.invalidHost(), error(page));
  }

  /**
   * An SFTP endpoint that allows only known RSA keys keeps that restriction on the page.
   */
  @Test
  void ftpClientKeepsTheKnownRsaKeysOfSftp() {
    FTPClientEndpointConfigPage page = open(new FTPClientEndpointConfigPage(), FtpClientEndpoint.builder()
        .name("uploads").service("gloop:examples.HelloWorld").documentType("Ftp").host("ftp.example.com").port(22)
        .username("jdoe").password("secret").directory("/in").protocol(FtpClientEndpoint.Protocol.SFTP)
        .onlyAllowKnownRsaKeys(true).build());
    // Runs the page's deferred work first, so the check shows that the restriction outlives it.
    dispatch();
    assertTrue(page.<FtpClientEndpoint> getConfiguredEndpoint().onlyAllowKnownRsaKeys());
  }

  @Test
  void ftpServer() {
    FTPServerEndpointConfigPage page = open(new FTPServerEndpointConfigPage(), FtpServerEndpoint.builder()
        .name("drop").service("gloop:examples.HelloWorld").documentType("Ftp").port(2121).build());
    // Spinner.setSelection sends no event, so spin notifies Selection itself.
    spin("Port:", 2222);
    assertEquals(2222, page.<FtpServerEndpoint> getConfiguredEndpoint().port());
    assertNull(error(page));
  }

  @Test
  void directoryWatcher() {
    DirectoryWatcherEndpointConfigPage page = open(new DirectoryWatcherEndpointConfigPage(),
        DirectoryWatcherEndpoint.builder().name("inbox").service("gloop:examples.HelloWorld").documentType("File")
            .directory("/tmp/in").eventTypes(Set.of(DirectoryWatcherEndpoint.EventType.ADDITION)).build());
    setText("Directory:", "/tmp/other");
    assertEquals("/tmp/other", page.<DirectoryWatcherEndpoint> getConfiguredEndpoint().directory());
    assertNull(error(page));
    Button addition = find(shell, Button.class, "Addition");
    addition.setSelection(false);
    // Unchecking the only chosen event type leaves none, which gives the one-action-required
    // error.
    addition.notifyListeners(SWT.Selection, null);
    assertEquals(EndpointMessages.oneActionRequired(), error(page));
  }

  @Test
  void trackerResubmit() {
    TrackerResubmitEndpointConfigPage page = open(new TrackerResubmitEndpointConfigPage(),
        (TrackerResubmitEndpoint) sample("orders", "resubmit-failed-orders"));
    setText("State:", "Received");
    assertEquals("Received", page.<TrackerResubmitEndpoint> getConfiguredEndpoint().documentState());
    assertNull(error(page));
  }

  @Test
  void urlAlias() {
    URLAliasEndpointConfigPage page = open(new URLAliasEndpointConfigPage(),
        (UrlAliasEndpoint) sample("orders", "place-order"));
    setText("URL Alias:", "/orders/new");
    UrlAliasEndpoint configured = page.getConfiguredEndpoint();
    assertEquals("/orders/new", configured.urlAlias());
    // Editing the alias leaves the sample's users as they were.
    assertEquals(Set.of("jdoe"), configured.users());
    assertNull(error(page));
  }

  @Test
  void scheduler() {
    SchedulerEndpointConfigPage page = open(new SchedulerEndpointConfigPage(),
        (SchedulerEndpoint) sample("examples", "hello-every-30-seconds"));
    spin("Polling Interval (seconds):", 45);
    // The interval typed in seconds comes back as 45 seconds on the repeating schedule.
    assertEquals(45, page.<SchedulerEndpoint> getConfiguredEndpoint().repeating().interval(TimeUnit.SECONDS));
    assertNull(error(page));
  }

  @Test
  void jabber() {
    JabberEndpointConfigPage page = open(new JabberEndpointConfigPage(), JabberEndpoint.builder().name("chat")
        .service("gloop:examples.HelloWorld").documentType("Chat").username("bot").password("secret")
        .host("xmpp.example.com").serviceName("example.com").build());
    setText("Host:", "chat.example.com");
    assertEquals("chat.example.com", page.<JabberEndpoint> getConfiguredEndpoint().host());
    assertNull(error(page));
  }

  @Test
  void jmsListener() {
    // Registered before the page opens, so code that finds services through TestServices' bundle
    // rather than the injection context gets this instance's services.
    TestServices.register(instance);
    JMSListenerEndpointConfigPage page = open(new JMSListenerEndpointConfigPage(),
        (JmsListenerEndpoint) sample("orders", "invoice-listener"));
    // Choose fetches the broker's destinations and offers them.
    onDialog(ListDialog.class, () -> press(shell, "Choose"), dialog -> {
      Table destinations = dialog.getTableViewer().getTable();
      assertEquals(List.of("queue://orders.invoices", "topic://orders.events"),
          Arrays.stream(destinations.getItems()).map(TableItem::getText).collect(Collectors.toList()));
      destinations.setSelection(1);
      press(dialog.getShell(), IDialogConstants.OK_LABEL);
    });
    JmsListenerEndpoint configured = page.getConfiguredEndpoint();
    assertEquals("topic://orders.events", configured.destination().jmsDestination().qualifiedName());
    // Fields the test didn't touch keep the sample's values, such as 4 concurrent consumers.
    assertEquals(4, configured.maxConcurrentConsumers());
    assertNull(error(page));
    setText("Destination:", "queue://");
    // A scheme with no destination name is refused with the destination-form message.
    assertEquals(IntegrateMessages.jmsDestinationForm(), error(page));
  }

  /**
   * Transaction Safe and an acknowledgement mode exclude each other: resetting the mode to its default while another
   * is chosen gives auto acknowledge, and a transacted endpoint stays transacted once the editor loads it back saved.
   */
  @Test
  void jmsListenerAcknowledgementOrTransaction() {
    TestServices.register(instance);
    JMSListenerEndpointConfigPage page = open(new JMSListenerEndpointConfigPage(),
        ((JmsListenerEndpoint) sample("orders", "invoice-listener")).toBuilder()
            .acknowledgementMode(AcknowledgementMode.CLIENT_ACKNOWLEDGE).build());
    // The sample is set to client acknowledge first, so the reset has a non-default mode to
    // replace.
    reset("Acknowledgement:", "Reset to Default");
    JmsListenerEndpoint configured = page.getConfiguredEndpoint();
    assertEquals(AcknowledgementMode.AUTO_ACKNOWLEDGE, configured.acknowledgementMode());
    assertFalse(configured.transacted());

    Button transactionSafe = (Button) field("Transaction Safe:");
    transactionSafe.setSelection(true);
    // Button.setSelection sends no event, so Selection is sent for the binding to see the tick.
    transactionSafe.notifyListeners(SWT.Selection, new Event());
    JmsListenerEndpoint transacted = page.getConfiguredEndpoint();
    assertTrue(transacted.transacted());
    // Feeds the configured endpoint back as the input, as when the editor reloads a saved
    // endpoint, to check transacted is not dropped.
    page.setInputEndpoint(instance.store.getInstanceByName("local").get(), "orders", transacted);
    assertTrue(page.<JmsListenerEndpoint> getConfiguredEndpoint().transacted());
  }

  /**
   * While the endpoint runs, a message goes to the destination in the field; one the broker lacks keeps the dialog
   * open with the reason. A stopped endpoint offers no sending.
   */
  @Test
  void jmsListenerSendsMessage() throws IOException {
    TestServices.register(instance);
    JMSListenerEndpointConfigPage page = open(new JMSListenerEndpointConfigPage(),
        (JmsListenerEndpoint) sample("orders", "invoice-listener"));
    // The item is found by its tooltip: the send-message label, a space, then the formatted Return
    // key. Its tool bar shows while the endpoint runs.
    ToolItem send = toolItem(shell, Messages.sendMessage() + " " + Controls.formatKey("Return"));
    assertTrue(send.getParent().getVisible());
    onDialog(SendJMSMessageDialog.class, () -> send.notifyListeners(SWT.Selection, new Event()), dialog -> {
      // The dialog's first Text is taken as the message body.
      descendant(dialog.getShell(), Text.class).setText("INV-2003 paid");
      press(dialog.getShell(), "Send");
    });
    // The home's log for queue orders.invoices must hold the sent body after a space.
    assertTrue(Files.readString(instance.home.resolve("logs/jms/queue/orders.invoices.log")).contains(" INV-2003 paid"));

    setText("Destination:", "queue://nowhere");
    // A destination the broker lacks leaves the dialog open with its error, so the test must
    // cancel it for open to return.
    onDialog(SendJMSMessageDialog.class, () -> send.notifyListeners(SWT.Selection, new Event()), dialog -> {
      press(dialog.getShell(), "Send");
      assertEquals("No destination queue://nowhere", dialog.getErrorMessage());
      press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
    });

    // The status change hides the send tool bar only once its side effect has run through the
    // event loop.
    page.setEndpointStatus(Endpoint.Status.STOPPED);
    // runs the side effect that follows the status
    dispatch();
    assertFalse(send.getParent().getVisible());
  }

  @Test
  void kafkaListener() {
    Topic clicks = Topic.create("clicks", 0, null, null, false);
    KafkaListenerEndpointConfigPage page = open(new KafkaListenerEndpointConfigPage(), kafkaListener(clicks));
    // Partition 2, offset 10, position index 1 and Relative ticked become Topic.create("views", 2,
    // 10L, BEGINNING, true), as the assertion below expects.
    onDialog(TopicDialog.class, () -> pressTopics("Add"), dialog -> {
      ((Text) ConfigPages.field(dialog.getShell(), "Name:")).setText("views");
      ((Spinner) ConfigPages.field(dialog.getShell(), "Partition:")).setSelection(2);
      ((Text) ConfigPages.field(dialog.getShell(), "Initial Offset:")).setText("10");
      ((Combo) ConfigPages.field(dialog.getShell(), "Position:")).select(1);
      ((Button) ConfigPages.field(dialog.getShell(), "Relative to Current:")).setSelection(true);
      press(dialog.getShell(), IDialogConstants.OK_LABEL);
    });
    assertEquals(Set.of(clicks, Topic.create("views", 2, 10L, Topic.SeekPosition.BEGINNING, true)),
        page.<KafkaListenerEndpoint> getConfiguredEndpoint().topics());
    assertNull(error(page));
  }

  /**
   * Reset puts back the endpoint's Max Poll Interval in the field's seconds, whatever unit the endpoint holds it in.
   */
  @Test
  void kafkaListenerResetsMaxPollIntervalInSeconds() {
    KafkaListenerEndpointConfigPage page = open(new KafkaListenerEndpointConfigPage(),
        kafkaListener(Topic.create("clicks", 0, null, null, false)).toBuilder()
            .maxPollInterval(600_000, TimeUnit.MILLISECONDS).build());
    // Moves the field off the endpoint's value first, so the reset has something to undo.
    spin("Max Poll Interval (seconds):", 30);
    reset("Max Poll Interval (seconds):", "Reset");
    assertEquals(600, page.<KafkaListenerEndpoint> getConfiguredEndpoint().maxPollInterval(TimeUnit.SECONDS));
  }

  /**
   * The topic dialog refuses a name already listed, but lets an edited topic keep its own; cancelling leaves the
   * list as it was.
   */
  @Test
  void topicDialogRefusesListedName() {
    Topic clicks = Topic.create("clicks", 0, null, null, false);
    KafkaListenerEndpointConfigPage page = open(new KafkaListenerEndpointConfigPage(), kafkaListener(clicks));
    onDialog(TopicDialog.class, () -> pressTopics("Add"), dialog -> {
      ((Text) ConfigPages.field(dialog.getShell(), "Name:")).setText("clicks");
      // The duplicate name shows an error and disables OK; cancelling leaves only the original
      // topic.
      assertNotNull(dialog.getErrorMessage());
      assertFalse(find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL).getEnabled());
      press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
    });
    Table table = descendant((Composite) field("Topics:"), Table.class);
    table.setSelection(0);
    // Selecting row 0 and notifying lets Edit act on "clicks"; changing only the partition keeps
    // its own name without an error.
    table.notifyListeners(SWT.Selection, new Event());
    onDialog(TopicDialog.class, () -> pressTopics("Edit"), dialog -> {
      ((Spinner) ConfigPages.field(dialog.getShell(), "Partition:")).setSelection(3);
      assertNull(dialog.getErrorMessage());
      press(dialog.getShell(), IDialogConstants.OK_LABEL);
    });
    // The edited topic replaces the old one instead of being added next to it.
    assertEquals(Set.of(Topic.create("clicks", 3, null, null, false)),
        page.<KafkaListenerEndpoint> getConfiguredEndpoint().topics());
  }

  private <E extends Endpoint, P extends AbstractIntegrateEndpointConfigPage<E>> P open(P page, E endpoint) {
    return ConfigPages.open(instance, shell, page, endpoint);
  }

  private Endpoint sample(String packageName, String endpointName) {
    return ConfigPages.sample(instance, packageName, endpointName);
  }

  private void setText(String label, String text) {
    ((Text) field(label)).setText(text);
  }

  private void spin(String label, int value) {
    Spinner spinner = (Spinner) field(label);
    spinner.setSelection(value);
    spinner.notifyListeners(SWT.Selection, null);
  }

  /**
   * Picks the item of the reset menu of the first label with that text.
   */
  private void reset(String label, String item) {
    // Each menu item with that text is fired, not only the first.
    for (MenuItem each : find(shell, Label.class, label).getMenu().getItems()) {
      if (item.equals(each.getText())) {
        each.notifyListeners(SWT.Selection, new Event());
      }
    }
  }

  /**
   * Runs what the page left to the event loop, such as its side effects.
   */
  private static void dispatch() {
    // readAndDispatch returns false once the queue is empty; nothing sleeps, so only work already
    // queued runs.
    while (Display.getDefault().readAndDispatch()) {
      // until the queue is empty
    }
  }

  private Control field(String label) {
    return ConfigPages.field(shell, label);
  }

  private static KafkaListenerEndpoint kafkaListener(Topic topic) {
    // A minimal listener with one topic; tests vary it through toBuilder.
    return KafkaListenerEndpoint.builder().name("clicks").service("gloop:examples.HelloWorld").documentType("Click")
        .groupId("coder").keyDeserializer("string").valueDeserializer("json")
        .bootstrapServers(Set.of("localhost:9092")).topics(Set.of(topic)).build();
  }

  private void pressTopics(String item) {
    // Looks for the tool item inside the Topics field, matched by its text or its tooltip.
    toolItem((Composite) field("Topics:"), item).notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Runs open, which opens a dialog of that type, and works on the dialog once it is up. A failure closes the
   * dialog and is thrown here.
   */
  private static <D extends Window> void onDialog(Class<D> type, Runnable open, Consumer<D> action) {
    Display display = Display.getDefault();
    Throwable[] failure = new Throwable[1];
    // Queued before open.run(), because a modal dialog's open blocks in its own event loop, and
    // that loop is what runs this runnable.
    display.asyncExec(new Runnable() {
      @Override
      public void run() {
        // JFace sets a window's shell data to the window itself, which is how the dialog is found
        // among the shells.
        Shell dialogShell = Arrays.stream(display.getShells()).filter(s -> type.isInstance(s.getData())).findFirst()
            .orElse(null);
        if (dialogShell == null) {
          // The dialog is not up yet, so the runnable queues itself again; if open never shows
          // such a dialog, this keeps going.
          display.asyncExec(this);
          return;
        }
        D dialog = type.cast(dialogShell.getData());
        try {
          action.accept(dialog);
        } catch (Throwable e) {
          failure[0] = e;
          // Closing the dialog lets the blocked open return, so the failure can be rethrown below
          // instead of leaving the test hanging.
          dialog.close();
        }
      }
    });
    open.run();
    // Errors, such as failed assertions, are rethrown as they are; anything else is thrown as a
    // RuntimeException.
    if (failure[0] instanceof Error) {
      throw (Error) failure[0];
    }
    if (failure[0] != null) {
      throw (RuntimeException) failure[0];
    }
  }

  /**
   * The first tool item under the parent whose text or tooltip is the given one.
   */
  private static ToolItem toolItem(Composite parent, String text) {
    // Tool bars are searched in pre-order; an AssertionError is thrown when no item matches.
    for (ToolBar toolBar : descendants(parent, ToolBar.class)) {
      for (ToolItem item : toolBar.getItems()) {
        if (text.equals(item.getText()) || text.equals(item.getToolTipText())) {
          return item;
        }
      }
    }
    throw new AssertionError("No tool item " + text);
  }

  private static <C extends Control> C descendant(Composite parent, Class<C> type) {
    // Throws IndexOutOfBoundsException when there is no control of that type.
    return descendants(parent, type).get(0);
  }

  /**
   * Pre-order: a composite comes before the controls inside it, and the parent itself is not
   * included.
   */
  private static <C extends Control> List<C> descendants(Composite parent, Class<C> type) {
    List<C> found = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Composite) {
        found.addAll(descendants((Composite) child, type));
      }
    }
    return found;
  }

  private static void press(Shell dialogShell, String button) {
    // Buttons are matched by their label, e.g. IDialogConstants.OK_LABEL.
    find(dialogShell, Button.class, button).notifyListeners(SWT.Selection, new Event());
  }

  private static String blank(AbstractIntegrateEndpointConfigPage<?> page) {
    // The message the page's not-blank check gives for an empty string, so tests don't hard-code
    // its text.
    return page.getBindingContext().getNotBlank().apply("").getMessage();
  }
}
