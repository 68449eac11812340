/* Stand-in for the Coder's Mongo query language (io.toro.coder.mongo, an Xtext language whose editor can't run in this host): the options a query is read with. */
package io.toro.coder.mongo;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * How the Mongo query language reads a text: in aggregate mode the text is an aggregation pipeline,
 * an array of stages; otherwise it is any value, such as a query document.
 */
public class DefaultMongoDslOptions {

  private final boolean aggregate;

  private DefaultMongoDslOptions(Builder builder) {
    this.aggregate = builder.aggregate;
  }

  public static DefaultMongoDslOptions build(Procedure1<? super Builder> configure) {
    Builder builder = new Builder();
    configure.apply(builder);
    return new DefaultMongoDslOptions(builder);
  }

  public boolean isAggregate() {
    return aggregate;
  }

  public static class Builder {

    private boolean aggregate;

    public void setAggregate(boolean aggregate) {
      this.aggregate = aggregate;
    }
  }
}
