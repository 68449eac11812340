package io.toro.coder.integrate.ui.jms;

import io.toro.martini.broker.Destination;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one of the queues and topics of an instance's broker.
 */
public final class JMSQueuesAndTopicsDialog {

  private JMSQueuesAndTopicsDialog() {
  }

  /**
   * The picked destination; empty when the dialog is cancelled.
   */
  public static Optional<Destination> getJMSQueueOrTopic(Shell parentShell, List<Destination> destinations) {
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(parentShell, new LabelProvider() {
      @Override
      public String getText(Object element) {
        return ((Destination) element).qualifiedName();
      }
    });
    dialog.setTitle("Choose Destination");
    dialog.setMessage("Queue or topic:");
    dialog.setMultipleSelection(false);
    dialog.setElements(destinations.toArray());
    if (dialog.open() != Window.OK) {
      return Optional.empty();
    }
    return Optional.of((Destination) dialog.getFirstResult());
  }
}
