/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): its XtextResource as the language's runtime module would make it. */
package io.toro.coder.mongo;

import io.toro.coder.mongo.parser.MongoDslParser;

import org.eclipse.xtext.resource.XtextResource;

/**
 * A resource of the Mongo query language: its text is read by {@link MongoDslParser} with the
 * options of the resource's {@link MongoDslOptionsAdapter}. The language has no cross-references,
 * so linking does nothing.
 */
public class MongoDslResource extends XtextResource {

  public MongoDslResource() {
    setParser(new MongoDslParser(this));
    setLinker((model, diagnostics) -> {
    });
  }

  @Override
  public String getEncoding() {
    return "UTF-8";
  }
}
