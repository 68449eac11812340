package io.toro.coder.endpoint.ui.wizard.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.database.ui.DatabasesView;
import io.toro.coder.endpoint.ui.TestInstance;
import io.toro.coder.endpoint.ui.TestServices;
import io.toro.coder.endpoint.ui.TestViewSite;
import io.toro.martini.database.Database;
import io.toro.martini.database.RedisDatabase;

import java.nio.file.Path;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewRedisListenerFromRedisDatabaseConnectionHandlerTest {

  @TempDir
  Path tempDir;

  /**
   * The Databases view lists the instance's connections as the server's values, so a selected Redis connection is the
   * RedisDatabase the handler opens the wizard from (which needs the running workbench, which a plain test lacks).
   */
  @Test
  void aRedisConnectionSelectedInTheDatabasesViewIsWhatTheHandlerTakes() throws Exception {
    TestInstance instance = new TestInstance(tempDir);
    TestServices.register(instance);
    TestViewSite site = new TestViewSite();
    Shell shell = new Shell(Display.getDefault());
    DatabasesView view = new DatabasesView();
    try {
      // The view's viewer becomes the site's selection provider, read back on the next line.
      view.init(site.site);
      view.createPartControl(shell);
      TreeViewer viewer = (TreeViewer) site.getSelectionProvider();
      TreeItem local = viewer.getTree().getItem(0);
      assertEquals("local", local.getText());
      // Each label reads as name (type, status), in the test instance's order.
      assertEquals("cache (REDIS, STARTED)", local.getItem(0).getText());
      assertEquals("shop-mongo (MONGODB, STARTED)", local.getItem(1).getText());
      // This compares by equality with a value built here, so the tree item holds the server's
      // value, not a wrapper.
      assertEquals(RedisDatabase.create("cache", Database.Status.STARTED), local.getItem(0).getData());
    } finally {
      view.dispose();
      shell.dispose();
      TestServices.clear();
    }
  }
}
