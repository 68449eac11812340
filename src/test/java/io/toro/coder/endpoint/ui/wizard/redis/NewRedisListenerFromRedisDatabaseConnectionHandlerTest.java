package io.toro.coder.endpoint.ui.wizard.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.toro.coder.database.ui.DatabasesView;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.TestViewSite;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;

import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewRedisListenerFromRedisDatabaseConnectionHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * The Databases view lists the instance's connections as the server's values, so a selected Redis connection is the
   * RedisDatabase the handler opens the wizard from (which needs the running workbench, which a plain test lacks);
   * with a MongoDB connection selected it opens nothing.
   */
  @Test
  void aRedisConnectionSelectedInTheDatabasesViewIsWhatTheHandlerTakes() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    TestServices.register(instance);
    TestViewSite site = new TestViewSite();
    Shell shell = new Shell(Display.getDefault());
    DatabasesView view = new DatabasesView();
    try {
      view.init(site.site);
      view.createPartControl(shell);
      TreeViewer viewer = (TreeViewer) site.getSelectionProvider();
      TreeItem local = viewer.getTree().getItem(0);
      assertEquals("local", local.getText());
      assertEquals("cache (REDIS, STARTED)", local.getItem(0).getText());
      assertEquals("shop-mongo (MONGODB, STARTED)", local.getItem(1).getText());
      assertEquals(RedisDatabase.create("cache", Database.Status.STARTED), local.getItem(0).getData());

      viewer.setSelection(new StructuredSelection(local.getItem(1).getData()));
      assertNull(execute(viewer.getSelection()));
    } finally {
      view.dispose();
      shell.dispose();
      TestServices.clear();
    }
  }

  /**
   * Runs the handler on the selection, as a command of the view's context menu runs.
   */
  private static Object execute(ISelection selection) throws Exception {
    EvaluationContext context = new EvaluationContext(null, selection);
    context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
    return new NewRedisListenerFromRedisDatabaseConnectionHandler()
        .execute(new ExecutionEvent(null, Map.of(), null, context));
  }
}
