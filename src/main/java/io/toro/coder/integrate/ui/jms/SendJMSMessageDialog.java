/*
 * Sends text the user types to one queue or topic of an instance's broker. The static entry point
 * builds the dialog and opens it. createDialogArea creates the message field that okPressed later
 * reads. The broker API is looked up by the instance's name only when Send is pressed, so nothing
 * reaches the server until then.
 */
package io.toro.coder.integrate.ui.jms;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.messages.Messages;
import io.toro.martini.broker.BrokerApi;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Sends a text message to a queue or topic of an instance's broker. The dialog stays open, showing
 * the reason, when the server refuses the message.
 */
public final class SendJMSMessageDialog extends TitleAreaDialog {

  private final IntegrateInstance instance;

  private final String destinationQualifiedName;

  /**
   * Created in createDialogArea, so it stays null until the dialog area has been built; okPressed
   * depends on that having happened.
   */
  private Text message;

  private SendJMSMessageDialog(Shell parentShell, IntegrateInstance instance, String destinationQualifiedName) {
    super(parentShell);
    this.instance = instance;
    this.destinationQualifiedName = destinationQualifiedName;
  }

  /**
   * Opens the dialog for the destination, "queue://name" or "topic://name".
   */
  public static void sendJMSMessageToDestination(Shell parentShell, IntegrateInstance instance,
      String destinationQualifiedName) {
    new SendJMSMessageDialog(parentShell, instance, destinationQualifiedName).open();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.sendMessage());
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    setTitle(Messages.sendMessage());
    setMessage("Message to " + destinationQualifiedName + " on '" + instance.getName() + "':");
    Composite composite = new Composite(area, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    message = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The hints ask for a field of about 400 by 150 pixels at first layout; the fill grid data
    // lets it grow with the dialog.
    data.widthHint = 400;
    data.heightHint = 150;
    message.setLayoutData(data);
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Keeping the OK id under the "Send" label is what makes this button run okPressed.
    createButton(parent, IDialogConstants.OK_ID, "Send", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

  @Override
  protected void okPressed() {
    try {
      // The manager and API are fetched on every press, so a retry after an error goes through the
      // lookup again.
      IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
      instanceManager.getApi(instance.getName(), BrokerApi.class).sendMessage(destinationQualifiedName,
          message.getText());
    } catch (RuntimeException e) {
      // Returning before super.okPressed keeps the dialog and the typed text open for another try.
      // An exception without a message falls back to toString, so the error area is never left
      // blank.
      setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
      return;
    }
    // Reached only when sendMessage returned normally; it closes the dialog with OK.
    super.okPressed();
  }
}
