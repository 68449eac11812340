/*
 * Gives the help system one fixed context, looked up by its id on every request whatever the
 * target, and no search expression.
 */
package io.toro.coder.help.provider;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;

/**
 * The help context of one fixed id, whatever the target.
 */
public class StaticContextProvider implements IContextProvider {

  private final String helpContextId;

  public StaticContextProvider(String helpContextId) {
    this.helpContextId = helpContextId;
  }

  @Override
  public int getContextChangeMask() {
    // The context never changes with the selection, so the help view has no reason to ask again.
    return NONE;
  }

  @Override
  public IContext getContext(Object target) {
    return HelpSystem.getContext(helpContextId);
  }

  @Override
  public String getSearchExpression(Object target) {
    return null;
  }
}
