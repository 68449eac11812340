package io.toro.coder.endpoint.ui.editor.kafka;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.messages.Messages;
import io.toro.martini.endpoint.KafkaListenerEndpoint.Topic;
import io.toro.martini.endpoint.KafkaListenerEndpoint.Topic.SeekPosition;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Creates or edits one topic of a Kafka listener: its name, partition, initial offset, seek
 * position and whether the offset is relative to the current position. OK stays disabled while the
 * name is blank, not a valid topic name or the name of another listed topic, or while the offset is
 * not a number.
 */
public final class TopicDialog extends TitleAreaDialog {

  /**
   * One or more letters, digits, periods, underscores or hyphens. The length is not limited here.
   */
  private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9._-]+");

  /**
   * The combo's items: no position first, then the seek positions in declaration order.
   */
  private static final String NO_POSITION = "";

  private final List<String> existingTopicNames;

  /**
   * The edited topic; null when a new one is created.
   */
  private final Topic topic;

  private Text name;

  private Spinner partition;

  private Text initialOffset;

  private Combo position;

  private Button relativeToCurrent;

  private Topic result;

  /**
   * Use createTopic or editTopic. These open the dialog and hand back its result.
   */
  private TopicDialog(Shell parentShell, List<String> existingTopicNames, Topic topic) {
    super(parentShell);
    this.existingTopicNames = existingTopicNames;
    this.topic = topic;
  }

  /**
   * A new topic whose name is none of the given ones; empty when the dialog is cancelled.
   */
  public static Optional<Topic> createTopic(Shell shell, List<String> existingTopicNames) {
    return new TopicDialog(shell, existingTopicNames, null).openForResult();
  }

  /**
   * The topic as edited; empty when the dialog is cancelled. The given names may hold the topic's
   * own name, which it may keep.
   */
  public static Optional<Topic> editTopic(Shell shell, List<String> existingTopicNames, Topic topic) {
    return new TopicDialog(shell, existingTopicNames, topic).openForResult();
  }

  private Optional<Topic> openForResult() {
    // result is set only in okPressed, which runs before open returns OK.
    return open() == Window.OK ? Optional.of(result) : Optional.empty();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Topic");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    setTitle(topic == null ? "New Topic" : "Edit Topic");
    Composite composite = new Composite(area, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    newLabel(composite, "Name:", EndpointMessages.kafkaTopicName());
    name = new Text(composite, SWT.BORDER);
    name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    newLabel(composite, "Partition:", EndpointMessages.kafkaTopicPartition());
    partition = new Spinner(composite, SWT.BORDER);
    // Partitions are numbered from 0.
    partition.setMinimum(0);
    partition.setMaximum(Integer.MAX_VALUE);
    partition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    newLabel(composite, "Initial Offset:", EndpointMessages.kafkaTopicInitialOffset());
    initialOffset = new Text(composite, SWT.BORDER);
    initialOffset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    newLabel(composite, "Position:", EndpointMessages.kafkaTopicPosition());
    position = new Combo(composite, SWT.READ_ONLY);
    // Index 0 is no position, so seek position i sits at index i + 1.
    position.add(NO_POSITION);
    for (SeekPosition seekPosition : SeekPosition.values()) {
      position.add(seekPosition.getText());
    }
    position.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    newLabel(composite, "Relative to Current:", EndpointMessages.kafkaTopicRelativeToCurrent());
    relativeToCurrent = new Button(composite, SWT.CHECK);

    if (topic != null) {
      name.setText(topic.name());
      partition.setSelection(topic.partition());
      // A null offset leaves the field empty. validate accepts that, and okPressed turns it back
      // into null.
      initialOffset.setText(topic.initialOffset() == null ? "" : topic.initialOffset().toString());
      // The +1 matches the NO_POSITION item at index 0.
      position.select(topic.position() == null ? 0 : topic.position().ordinal() + 1);
      relativeToCurrent.setSelection(topic.relativeToCurrent());
    } else {
      position.select(0);
    }
    // Listeners come after the values are set. validate needs the OK button, which createContents
    // makes only after this method returns.
    name.addModifyListener(event -> validate());
    initialOffset.addModifyListener(event -> validate());
    return area;
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    // First check once the buttons exist. A new topic therefore opens with OK disabled because its
    // name is blank.
    validate();
    return contents;
  }

  /**
   * Shows the first problem and enables OK only when there is no error; a name with a period or an
   * underscore is allowed with a warning.
   */
  private void validate() {
    String error = null;
    String text = name.getText().trim();
    // An edited topic may keep its own name even though the list holds it. The trimmed text is
    // what is compared.
    boolean ownName = topic != null && topic.name().equals(text);
    // The checks run in order, and only the first failure is shown.
    if (text.isEmpty()) {
      error = Messages.cannotBeBlank("Name");
    } else if (!VALID_NAME.matcher(text).matches()) {
      error = EndpointMessages.kafkaTopicNameInvalid();
    } else if (!ownName && existingTopicNames.contains(text)) {
      error = "A topic named '" + text + "' is already listed.";
    } else if (!initialOffset.getText().trim().isEmpty() && parseOffset() == null) {
      error = Messages.invalid("Initial Offset");
    }
    setErrorMessage(error);
    // The period or underscore warning shows only when there is no error.
    if (error == null && (text.contains(".") || text.contains("_"))) {
      setMessage(EndpointMessages.kafkaTopicNameWarning(), IMessageProvider.WARNING);
    } else {
      setMessage(topic == null ? "A Kafka topic to listen to." : "Change the Kafka topic.");
    }
    getButton(IDialogConstants.OK_ID).setEnabled(error == null);
  }

  private Long parseOffset() {
    try {
      // A leading sign is accepted, so "-1" parses. A value outside the long range fails like
      // non-numeric text.
      return Long.valueOf(initialOffset.getText().trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  protected void okPressed() {
    int selected = position.getSelectionIndex();
    // The name is trimmed as in validate. A blank offset gives null.
    result = Topic.create(name.getText().trim(), partition.getSelection(), parseOffset(),
        selected <= 0 ? null : SeekPosition.values()[selected - 1], relativeToCurrent.getSelection());
    super.okPressed();
  }

  private static void newLabel(Composite parent, String text, String toolTip) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    label.setToolTipText(toolTip);
  }
}
