package io.toro.coder.integrate.ui.jms;

import io.toro.martini.broker.Destination;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Lets the user pick one of the queues and topics of an instance's broker.
 */
public final class JMSQueuesAndTopicsDialog {

  private JMSQueuesAndTopicsDialog() {
  }

  /**
   * The picked destination; empty when the dialog is cancelled or nothing is picked.
   */
  public static Optional<Destination> getJMSQueueOrTopic(Shell parentShell, List<Destination> destinations) {
    ListDialog dialog = new ListDialog(parentShell);
    dialog.setTitle("Choose Destination");
    dialog.setMessage("Queue or topic:");
    dialog.setAddCancelButton(true);
    dialog.setContentProvider(ArrayContentProvider.getInstance());
    dialog.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        // The input holds only Destinations, so every element can be cast.
        return ((Destination) element).qualifiedName();
      }
    });
    dialog.setInput(destinations);
    // getResult is read only after OK. Even then it may be empty when nothing was selected, and
    // that check keeps index 0 in range.
    if (dialog.open() != Window.OK || dialog.getResult().length == 0) {
      return Optional.empty();
    }
    return Optional.of((Destination) dialog.getResult()[0]);
  }
}
