/*
 * Runs the endpoint operation handler on a temporary test instance the way the navigator's context
 * menu does, through an evaluation context that carries the selection, the active shell and the
 * operation type parameter. run() answers confirmation dialogs from a list of button labels using
 * a repeating display timer. It records the jobs the handler schedules through a job change
 * listener, waits for them and returns the dialog titles. Results are checked in three places:
 * endpoint status in the package manager, endpoint files under the instance home, and endpoint
 * events recorded by the instance. setUp registers a fresh instance as the services and tearDown
 * clears them.
 */
package io.toro.coder.endpoint.ui.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.event.EndpointEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EndpointOperationHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * Each test gets a new instance; the shell is the one passed to the handler as the active shell.
   */
  private TestInstance instance;

  private Shell shell;

  @BeforeEach
  void setUp() {
    instance = new TestInstance(tempDir);
    TestServices.register(instance);
    shell = new Shell(Display.getDefault());
  }

  @AfterEach
  void tearDown() {
    TestServices.clear();
    shell.dispose();
  }

  @Test
  void theSelectedEndpointsStartAndAreDeletedOnlyWhenTheUserConfirms() throws Exception {
    // The third path ends at an endpoint list instead of an endpoint, and the expectations show
    // that only the two endpoint paths are acted on.
    TreeSelection selection = new TreeSelection(new TreePath[] {
        path("examples", "hello-every-30-seconds"),
        path("orders", "resubmit-failed-orders"),
        new TreePath(new Object[] { "local", folder("orders"), list("orders") }) });

    // Start asks nothing, so no titles come back.
    assertEquals(List.of(), run("start", selection));
    assertEquals(Endpoint.Status.STARTED, endpoint("examples", "hello-every-30-seconds").status());
    assertEquals(Endpoint.Status.STARTED, endpoint("orders", "resubmit-failed-orders").status());

    // Each delete asks for confirmation: the first dialog gets OK and hello-every-30-seconds loses
    // its file, the second gets Cancel and resubmit-failed-orders keeps its file.
    assertEquals(List.of("Delete Endpoint", "Delete Endpoint"), run("delete", selection, "OK", "Cancel"));
    assertFalse(Files.exists(endpointFile("examples", "hello-every-30-seconds")));
    assertTrue(Files.exists(endpointFile("orders", "resubmit-failed-orders")));
    // What the navigator follows to change the status badge and to drop the deleted endpoint.
    assertEquals(List.of("hello-every-30-seconds DELETED", "hello-every-30-seconds STARTED",
        "resubmit-failed-orders STARTED"), endpointEvents().stream().sorted().collect(Collectors.toList()));
  }

  @Test
  void stopAndRestartAskFirst() throws Exception {
    TreeSelection selection = new TreeSelection(path("orders", "place-order"));

    // Cancel on the stop dialog posts nothing, so the only events are the restart's STOPPED then
    // STARTED.
    assertEquals(List.of("Stop Endpoint"), run("stop", selection, "Cancel"));
    assertEquals(List.of("Restart Endpoint"), run("restart", selection, "OK"));
    assertEquals(List.of("place-order STOPPED", "place-order STARTED"), endpointEvents());
  }

  @Test
  void aCoreEndpointIsRefusedForDelete() throws Exception {
    // Copies an examples endpoint into a package named core, then clears the events so that only
    // the delete's events are counted.
    instance.packageManager.saveEndpoint("local", "core", endpoint("examples", "hello-every-30-seconds"));
    instance.events.clear();

    // The refusal dialog is answered with OK; the file stays and no endpoint event is posted.
    assertEquals(List.of("Cannot Delete Core Endpoint"),
        run("delete", new TreeSelection(path("core", "hello-every-30-seconds")), "OK"));
    assertTrue(Files.exists(endpointFile("core", "hello-every-30-seconds")));
    assertEquals(List.of(), endpointEvents());
  }

  @Test
  void nothingRunsWithoutATreeSelectionOrThePackageManager() throws Exception {
    Endpoint stopped = endpoint("examples", "hello-every-30-seconds");
    // A plain structured selection starts nothing, and once the services are cleared neither does
    // a tree selection, so the endpoint still equals the stopped one read first.
    run("start", new StructuredSelection(stopped));
    TestServices.clear();
    run("start", new TreeSelection(path("examples", "hello-every-30-seconds")));
    assertEquals(stopped, endpoint("examples", "hello-every-30-seconds"));
  }

  /**
   * Runs the handler as the context menu does, answering each dialog it opens with the next of the buttons; the
   * titles of the dialogs, once the jobs it started are done.
   */
  private List<String> run(String operation, ISelection selection, String... buttons) throws Exception {
    EvaluationContext context = new EvaluationContext(null, selection);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
    context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
    // The handler reads the operation ("start", "stop", "restart", "delete") from this parameter.
    ExecutionEvent event = new ExecutionEvent(null,
        Map.of("io.toro.coder.endpoint.ui.commands.EndpointOperation.type", operation), null, context);

    Display display = shell.getDisplay();
    // Answers are used in the order the dialogs appear.
    Deque<String> answers = new ArrayDeque<>(List.of(buttons));
    List<String> titles = new ArrayList<>();
    Runnable answer = new Runnable() {
      @Override
      public void run() {
        for (Shell dialog : display.getShells()) {
          if (dialog.getData() instanceof MessageDialog && dialog.isVisible()) {
            titles.add(dialog.getText());
            // A dialog beyond the answers given is closed, and shows in the titles.
            if (answers.isEmpty()) {
              dialog.close();
            } else {
              press(dialog, answers.poll());
            }
          }
        }
        // The runnable reschedules itself every 10 ms, so dialogs opened inside the nested event
        // loop of a blocking execute still get answered; the timerExec(-1) call in finally cancels
        // it.
        display.timerExec(10, this);
      }
    };
    // This is a thread-safe list because job change callbacks need not run on the test's thread.
    List<Job> jobs = new CopyOnWriteArrayList<>();
    IJobChangeListener scheduled = new JobChangeAdapter() {
      @Override
      public void scheduled(IJobChangeEvent jobEvent) {
        jobs.add(jobEvent.getJob());
      }
    };
    // The listener is in place before execute, so no job the handler schedules is missed.
    Job.getJobManager().addJobChangeListener(scheduled);
    display.timerExec(10, answer);
    try {
      new EndpointOperationHandler().execute(event);
    } finally {
      display.timerExec(-1, answer);
      Job.getJobManager().removeJobChangeListener(scheduled);
    }
    // Each job is joined so that its files, statuses and events exist before the caller asserts on
    // them.
    for (Job job : jobs) {
      job.join();
    }
    // Every given answer must have been used; a button label left over fails the run.
    assertEquals(List.of(), List.copyOf(answers));
    return titles;
  }

  /**
   * Clicks the button of that label, which closes the dialog; false when there is none.
   */
  private static boolean press(Composite parent, String label) {
    for (Control control : parent.getChildren()) {
      // Searches nested composites depth first, and sends a Selection event to the matching button
      // as a click would.
      if (control instanceof Button && label.equals(((Button) control).getText())) {
        control.notifyListeners(SWT.Selection, new Event());
        return true;
      } else if (control instanceof Composite && press((Composite) control, label)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The navigator's path to an endpoint: instance project, package folder, endpoint list, endpoint.
   */
  private TreePath path(String packageName, String endpointName) {
    // The instance project is given as the plain string "local".
    return new TreePath(new Object[] { "local", folder(packageName), list(packageName),
        endpoint(packageName, endpointName) });
  }

  private static IResource folder(String packageName) {
    return TestInstance.resource("/local/" + packageName);
  }

  private EndpointList list(String packageName) {
    return new EndpointList(instance.packageManager, folder(packageName));
  }

  private Endpoint endpoint(String packageName, String name) {
    // Reads the endpoint again from the package manager, so its status reflects what the handler
    // did; an unknown name throws NoSuchElementException.
    return instance.packageManager.getPackage("local", packageName).get().endpoints().stream()
        .filter(endpoint -> endpoint.name().equals(name)).findFirst().get();
  }

  private Path endpointFile(String packageName, String name) {
    // Endpoint files lie at packages/<package>/endpoints/<name>.xml under the instance home.
    return instance.home.resolve("packages/" + packageName + "/endpoints/" + name + ".xml");
  }

  private List<String> endpointEvents() {
    List<String> events = new ArrayList<>();
    for (org.osgi.service.event.Event event : instance.events) {
      // Only events on the endpoint topic count; their "data" property wraps an EndpointEvent,
      // which is rendered as "name EVENT", e.g. "place-order STOPPED".
      if (event.getTopic().equals("coder/integrate/endpoint")) {
        EndpointEvent endpointEvent = (EndpointEvent) ((CoderIntegrateEvent<?>) event.getProperty("data")).getEvent();
        events.add(endpointEvent.endpoint().name() + " " + endpointEvent.event());
      }
    }
    return events;
  }
}
