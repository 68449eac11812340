/* Stand-in for the Coder's Mongo query editor (io.toro.coder.mongo.ui, on the Xtext UI, which can't run in this host): the embedded query viewer, a plain viewer over a resource of the stand-in Mongo query language. */
package io.toro.coder.mongo.ui.embedded;

import io.toro.coder.mongo.MongoDslResource;

import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * Embedded editors of Mongo queries.
 */
public final class EmbeddedMongoQueryViewerFactory {

  private EmbeddedMongoQueryViewerFactory() {
  }

  /**
   * An editor of a Mongo query in parent, whose resource carries resourceAdapters (such as the
   * query's options); configure sets what it shows.
   */
  public static EmbeddedEditor newQueryViewer(Composite parent, List<Adapter> resourceAdapters,
      Procedure1<? super EmbeddedEditorFactory.Builder> configure) {
    EmbeddedEditorFactory.Builder builder = new EmbeddedEditorFactory().newEditor(() -> {
      MongoDslResource resource = new MongoDslResource();
      resource.eAdapters().addAll(resourceAdapters);
      return resource;
    });
    configure.apply(builder);
    return builder.withParent(parent);
  }
}
