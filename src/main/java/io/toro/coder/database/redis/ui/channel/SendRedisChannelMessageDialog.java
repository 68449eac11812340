/*
 * A JFace title-area dialog that gathers a connection, a channel and a message, then publishes
 * them through the instance's Redis API looked up from the instance manager. JFace builds the
 * dialog area before the button bar, so the widgets exist when the Publish button's state is first
 * set. After that, each edit of the combo or channel field sets it again.
 */
package io.toro.coder.database.redis.ui.channel;

import io.toro.coder.database.redis.ui.RedisMessages;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.database.redis.RedisDatabaseApi;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Publishes a text message on a channel through one of an instance's started Redis connections. It
 * opens with the given connection chosen (when it is one of them) and the channel filled in; the
 * dialog stays open, showing the reason, when the server refuses the message.
 */
public class SendRedisChannelMessageDialog extends TitleAreaDialog {

  private final IntegrateInstanceManager instanceManager;

  private final String instanceName;

  /**
   * Offered in the combo in the set's iteration order, unfiltered.
   */
  private final Set<String> connectionNames;

  /**
   * Preselected only when it is one of connectionNames; otherwise indexOf gives -1, which select
   * ignores, so the combo opens empty.
   */
  private final String connectionName;

  /**
   * Goes straight into Text.setText, which rejects null, so callers pass an empty string for no
   * channel.
   */
  private final String channel;

  private Combo connectionCombo;

  private Text channelText;

  private Text messageText;

  public SendRedisChannelMessageDialog(Shell parentShell, IntegrateInstanceManager instanceManager,
      String instanceName, Set<String> connectionNames, String connectionName, String channel) {
    super(parentShell);
    this.instanceManager = instanceManager;
    this.instanceName = instanceName;
    this.connectionNames = connectionNames;
    this.connectionName = connectionName;
    this.channel = channel;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(RedisMessages.sendRedisChannelMessage());
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    setTitle(RedisMessages.sendRedisChannelMessage());
    setMessage("Message to publish through a started Redis connection of '" + instanceName + "':");
    Composite composite = new Composite(area, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    new Label(composite, SWT.NONE).setText("Connection:");
    connectionCombo = new Combo(composite, SWT.READ_ONLY);
    connectionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    connectionCombo.setItems(connectionNames.toArray(new String[0]));
    connectionCombo.select(connectionCombo.indexOf(connectionName));
    // A read-only combo fires modify events when the selection changes, which keeps Publish in
    // step with the choice.
    connectionCombo.addModifyListener(event -> updateSendButton());

    new Label(composite, SWT.NONE).setText("Channel:");
    channelText = new Text(composite, SWT.BORDER);
    channelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    channelText.setText(channel);
    // The listeners are added after setText so that they do not run before the button bar exists,
    // when getButton would still return null.
    channelText.addModifyListener(event -> updateSendButton());

    Label messageLabel = new Label(composite, SWT.NONE);
    messageLabel.setText("Message:");
    messageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    messageText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = 400;
    data.heightHint = 150;
    messageText.setLayoutData(data);
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "Publish", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    // Sets the initial state, so Publish starts disabled when no connection is preselected or the
    // channel is blank.
    updateSendButton();
  }

  /**
   * Publishing needs a connection and a channel.
   */
  private void updateSendButton() {
    // Whitespace-only text counts as blank. The message may be empty, since only these two fields
    // gate publishing.
    getButton(IDialogConstants.OK_ID).setEnabled(
        !StringUtils.isBlank(connectionCombo.getText()) && !StringUtils.isBlank(channelText.getText()));
  }

  @Override
  protected void okPressed() {
    try {
      // Sends the raw, untrimmed channel and message text under the selected connection name.
      instanceManager.getApi(instanceName, RedisDatabaseApi.class).publish(connectionCombo.getText(),
          channelText.getText(), messageText.getText());
    } catch (RuntimeException e) {
      // Any runtime failure keeps the dialog open with the reason in the title area. It falls back
      // to toString when the exception has no message, so the error text is not left null.
      setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
      return;
    }
    // Reached only when publish returned normally; this closes the dialog with the OK code.
    super.okPressed();
  }
}
