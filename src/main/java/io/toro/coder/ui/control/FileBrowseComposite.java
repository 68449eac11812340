package io.toro.coder.ui.control;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A path field with a "Browse..." button that chooses the path in a file dialog.
 */
public class FileBrowseComposite extends Composite {

  private final Text text;

  private final int dialogStyle;

  private final Shell shell;

  private String defaultFileName;

  private String[] extensionsAndNames;

  /**
   * A composite whose dialog opens a file.
   */
  public FileBrowseComposite(Composite parent, int style, Shell shell) {
    this(parent, style, SWT.OPEN, shell);
  }

  /**
   * @param dialogStyle the style of the file dialog, SWT.OPEN or SWT.SAVE
   * @param shell the parent shell of the dialog
   */
  public FileBrowseComposite(Composite parent, int style, int dialogStyle, Shell shell) {
    super(parent, style);
    this.dialogStyle = dialogStyle;
    this.shell = shell;
    // Two columns: the text takes the spare width, and the button keeps its own size.
    GridLayout layout = new GridLayout(2, false);
    // Zero margins keep the composite flush in its cell, like a single field.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    text = new Text(this, SWT.SINGLE | SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    Button browse = new Button(this, SWT.PUSH);
    browse.setText("Browse...");
    browse.addListener(SWT.Selection, event -> browse());
  }

  public Text getTextControl() {
    return text;
  }

  /**
   * The file name the dialog proposes, e.g. "orders.xml".
   */
  public void setDefaultFileName(String fileName) {
    this.defaultFileName = fileName;
  }

  /**
   * The dialog's filters, as pairs of an extension and its display name, e.g. {"*.xml", "XML (*.xml)"}.
   */
  public void setExtensionsAndNames(String[] extensionsAndNames) {
    this.extensionsAndNames = extensionsAndNames;
  }

  public String getText() {
    return text.getText();
  }

  public File getFile() {
    return new File(getText());
  }

  /**
   * Whether the path names an existing file.
   */
  public boolean isValidFileOrUrl() {
    // A directory fails, and so does a blank or missing path.
    return StringUtils.isNotBlank(getText()) && getFile().isFile();
  }

  private void browse() {
    FileDialog dialog = new FileDialog(shell, dialogStyle);
    if (extensionsAndNames != null) {
      List<String> extensions = new ArrayList<>();
      List<String> names = new ArrayList<>();
      // Entries are read in pairs, and an odd last entry without a name is dropped: {"*.xml",
      // "XML", "*.json"} gives one filter.
      for (int i = 0; i + 1 < extensionsAndNames.length; i += 2) {
        extensions.add(extensionsAndNames[i]);
        names.add(extensionsAndNames[i + 1]);
      }
      dialog.setFilterExtensions(extensions.toArray(new String[0]));
      dialog.setFilterNames(names.toArray(new String[0]));
    }
    // The dialog opens where the current path points: in it if it is a directory, otherwise in its
    // parent. For a bare file name, getParent() is null.
    if (StringUtils.isNotBlank(getText())) {
      File current = getFile();
      dialog.setFilterPath(current.isDirectory() ? current.getPath() : current.getParent());
    }
    if (defaultFileName != null) {
      dialog.setFileName(defaultFileName);
    }
    String path = dialog.open();
    // Null when the dialog is cancelled; the text then keeps its value.
    if (path != null) {
      text.setText(path);
    }
  }
}
