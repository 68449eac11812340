/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): the options carried by a resource. */
package io.toro.coder.mongo;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * Carries the options of the Mongo query language on a resource: its parser reads them there.
 */
public class MongoDslOptionsAdapter extends AdapterImpl {

  private final DefaultMongoDslOptions options;

  private MongoDslOptionsAdapter(DefaultMongoDslOptions options) {
    this.options = options;
  }

  public static MongoDslOptionsAdapter create(DefaultMongoDslOptions options) {
    return new MongoDslOptionsAdapter(options);
  }

  public DefaultMongoDslOptions getOptions() {
    return options;
  }
}
