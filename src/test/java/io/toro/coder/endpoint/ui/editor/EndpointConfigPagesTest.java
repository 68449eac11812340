package io.toro.coder.endpoint.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.martini.endpoint.DirectoryWatcherEndpoint;
import io.toro.martini.endpoint.EmailEndpoint;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.FtpClientEndpoint;
import io.toro.martini.endpoint.FtpServerEndpoint;
import io.toro.martini.endpoint.JabberEndpoint;
import io.toro.martini.endpoint.RssEndpoint;
import io.toro.martini.endpoint.SchedulerEndpoint;
import io.toro.martini.endpoint.TrackerResubmitEndpoint;
import io.toro.martini.endpoint.UrlAliasEndpoint;

import java.net.URI;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each config page as the editor joins it: injected from a context holding the Coder services,
 * given an endpoint of the instance, its controls created on a shell; then one field is edited
 * through its widget and the configured endpoint read back, and one bad value refused.
 */
@ExtendWith(InDisplayRealm.class)
class EndpointConfigPagesTest {

  @TempDir
  Path tempDir;

  private TestInstance instance;

  private Shell shell;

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
  void email() {
    EmailEndpointConfigPage page = open(new EmailEndpointConfigPage(), EmailEndpoint.builder().name("inbox")
        .service("gloop:examples.HelloWorld").documentType("Email").protocol(EmailEndpoint.Protocol.IMAP)
        .host("imap.example.com").port(993).username("jdoe").password("secret").build());
    setText("Host:", "mail.example.com");
    assertEquals("mail.example.com", page.<EmailEndpoint> getConfiguredEndpoint().host());
    assertTrue(page.getDirty().getValue());
    assertNull(error(page));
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
    assertEquals(120, configured.pollInterval(TimeUnit.SECONDS));
    assertNull(error(page));
    setText("URL:", "");
    assertEquals(blank(page), error(page));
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
    assertEquals(EndpointMessages.invalidHost(), error(page));
  }

  @Test
  void ftpServer() {
    FTPServerEndpointConfigPage page = open(new FTPServerEndpointConfigPage(), FtpServerEndpoint.builder()
        .name("drop").service("gloop:examples.HelloWorld").documentType("Ftp").port(2121).build());
    spin("Port:", 2222);
    assertEquals(2222, page.<FtpServerEndpoint> getConfiguredEndpoint().port());
    assertNull(error(page));
    setText("Document Type:", "");
    assertEquals(blank(page), error(page));
  }

  @Test
  void directoryWatcher() {
    DirectoryWatcherEndpointConfigPage page = open(new DirectoryWatcherEndpointConfigPage(),
        DirectoryWatcherEndpoint.builder().name("inbox").service("gloop:examples.HelloWorld").documentType("File")
            .directory("/tmp/in").eventTypes(Set.of(DirectoryWatcherEndpoint.EventType.ADDITION)).build());
    setText("Directory:", "/tmp/other");
    assertEquals("/tmp/other", page.<DirectoryWatcherEndpoint> getConfiguredEndpoint().directory());
    assertNull(error(page));
    Button addition = (Button) find(shell, Button.class, "Addition");
    addition.setSelection(false);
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
    setText("State:", "");
    assertEquals(blank(page), error(page));
  }

  @Test
  void urlAlias() {
    URLAliasEndpointConfigPage page = open(new URLAliasEndpointConfigPage(),
        (UrlAliasEndpoint) sample("orders", "place-order"));
    setText("URL Alias:", "/orders/new");
    UrlAliasEndpoint configured = page.getConfiguredEndpoint();
    assertEquals("/orders/new", configured.urlAlias());
    assertEquals(Set.of("jdoe"), configured.users());
    assertNull(error(page));
    setText("URL Alias:", "");
    assertEquals(blank(page), error(page));
  }

  @Test
  void scheduler() {
    SchedulerEndpointConfigPage page = open(new SchedulerEndpointConfigPage(),
        ((SchedulerEndpoint) sample("examples", "hello-every-30-seconds")).toBuilder().documentType("Hello").build());
    spin("Polling Interval (seconds):", 45);
    assertEquals(45, page.<SchedulerEndpoint> getConfiguredEndpoint().repeating().interval(TimeUnit.SECONDS));
    assertNull(error(page));
    setText("Service:", "");
    assertEquals(blank(page), error(page));
  }

  @Test
  void jabber() {
    JabberEndpointConfigPage page = open(new JabberEndpointConfigPage(), JabberEndpoint.builder().name("chat")
        .service("gloop:examples.HelloWorld").documentType("Chat").username("bot").password("secret")
        .host("xmpp.example.com").serviceName("example.com").build());
    setText("Host:", "chat.example.com");
    assertEquals("chat.example.com", page.<JabberEndpoint> getConfiguredEndpoint().host());
    assertNull(error(page));
    setText("Password:", "");
    assertEquals(blank(page), error(page));
  }

  /**
   * Injects the page, gives it the endpoint of the package "examples" and creates its controls.
   */
  private <E extends Endpoint, P extends AbstractIntegrateEndpointConfigPage<E>> P open(P page, E endpoint) {
    IEclipseContext context = EclipseContextFactory.create();
    context.set(IntegratePackageManager.class, instance.packageManager);
    context.set(IntegrateInstanceManager.class, instance.instanceManager);
    ContextInjectionFactory.inject(page, context);
    String packageName = endpoint.packageName() == null ? "examples" : endpoint.packageName();
    page.setInputEndpoint(instance.store.getInstanceByName("local").get(), packageName, endpoint);
    page.setEndpointStatus(endpoint.status());
    page.createControls(shell);
    return page;
  }

  private Endpoint sample(String packageName, String endpointName) {
    return instance.packageManager.getPackage("local", packageName).get().endpoints().stream()
        .filter(endpoint -> endpoint.name().equals(endpointName)).findFirst().get();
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
   * The control after the first label with that text.
   */
  private Control field(String label) {
    Control found = find(shell, Label.class, label);
    Control[] siblings = found.getParent().getChildren();
    for (int i = 0; i < siblings.length - 1; i++) {
      if (siblings[i] == found) {
        return siblings[i + 1];
      }
    }
    throw new AssertionError("Nothing follows " + label);
  }

  private static Control find(Composite parent, Class<?> type, String text) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child) && text.equals(child instanceof Label ? ((Label) child).getText() : ((Button) child).getText())) {
        return child;
      }
      if (child instanceof Composite) {
        Control found = find((Composite) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The message of the page's first validation error; null when there is none.
   */
  private static String error(AbstractIntegrateEndpointConfigPage<?> page) {
    ValidationStatusProvider provider = page.getBindingContext().getValidationStatus().getValue();
    return provider == null ? null : provider.getValidationStatus().getValue().getMessage();
  }

  private static String blank(AbstractIntegrateEndpointConfigPage<?> page) {
    return page.getBindingContext().getNotBlank().apply("").getMessage();
  }
}
