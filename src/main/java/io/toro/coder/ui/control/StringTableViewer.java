package io.toro.coder.ui.control;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * An editor of a list of strings, each row edited in place. Add appends the default element and
 * starts editing it.
 */
public class StringTableViewer extends GenericTableViewer<String> {

  private String defaultElement;

  private String elementLabel;

  private Function1<? super String, ? extends String> elementValidator;

  private ControlDecoration errorDecoration;

  public StringTableViewer(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Builds and configures in one expression. configure runs after the table is built, so its
   * settings take effect on later Add and edit calls.
   */
  public static StringTableViewer newStringTableViewer(Composite parent, int style,
      Procedure1<? super StringTableViewer> configure) {
    StringTableViewer viewer = new StringTableViewer(parent, style);
    configure.apply(viewer);
    return viewer;
  }

  /**
   * The text of a new row, e.g. "localhost:8081".
   */
  public void setDefaultElement(String element) {
    this.defaultElement = element;
  }

  /**
   * The name of one element in messages, e.g. "Pattern".
   */
  public void setElementLabel(String label) {
    this.elementLabel = label;
  }

  /**
   * The check of an entered row: an error message, or null when the row is valid. A row that fails
   * it is not stored; without a check any text is.
   */
  public void setElementValidator(Function1<? super String, ? extends String> validator) {
    this.elementValidator = validator;
  }

  @Override
  protected void configureTableViewer(TableViewer viewer) {
    TextCellEditor cellEditor = new TextCellEditor(viewer.getTable());
    // The field is read on every check, so the validator may be set after construction. A null
    // validator accepts every value.
    cellEditor.setValidator(value -> elementValidator == null ? null : elementValidator.apply((String) value));
    cellEditor.addListener(new ICellEditorListener() {
      @Override
      public void editorValueChanged(boolean oldValidState, boolean newValidState) {
        // Runs on each keystroke. The message is null once the text is valid again, and that hides
        // the decoration.
        showError(cellEditor.getErrorMessage());
      }

      @Override
      public void applyEditorValue() {
        showError(null);
      }

      @Override
      public void cancelEditor() {
        showError(null);
      }
    });

    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
    // The only column shows the String itself through the label provider's default text.
    column.setLabelProvider(new ColumnLabelProvider());
    column.setEditingSupport(new EditingSupport(viewer) {
      @Override
      protected CellEditor getCellEditor(Object element) {
        return cellEditor;
      }

      @Override
      protected boolean canEdit(Object element) {
        return true;
      }

      @Override
      protected Object getValue(Object element) {
        return element;
      }

      @Override
      protected void setValue(Object element, Object value) {
        // indexOf matches by equals, so with duplicate rows the first equal row is replaced, not
        // always the edited one. A row removed meanwhile gives -1 and is skipped, and unchanged
        // text leaves the list untouched.
        String row = convert(value);
        int index = elements.indexOf(element);
        if (row != null && index >= 0 && !row.equals(element)) {
          elements.set(index, row);
        }
      }
    });
    ((TableColumnLayout) viewer.getTable().getParent().getLayout()).setColumnData(column.getColumn(),
        new ColumnWeightData(1));

    // Rows are edited only through Add, Edit and a double click.
    TableViewerEditor.create(viewer, new ColumnViewerEditorActivationStrategy(viewer) {
      @Override
      protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        // Only editElement calls open the cell editor. Clicks and keys on a row do not.
        return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
      }
    }, ColumnViewerEditor.DEFAULT);
  }

  /**
   * Appends the default element and starts editing it.
   */
  @Override
  protected void add() {
    super.add();
    // makeNewElement returns defaultElement, so super.add appended a row only when this is
    // non-null. That row is the last one.
    if (defaultElement != null) {
      String added = elements.get(elements.size() - 1);
      // Selection and editing match by equals, so if the default text is already in the list, the
      // first equal row is the one selected and edited.
      getViewer().setSelection(new StructuredSelection(added), true);
      getViewer().editElement(added, 0);
    }
  }

  @Override
  protected String makeNewElement() {
    return defaultElement;
  }

  @Override
  protected String convert(Object value) {
    // A TextCellEditor's values are Strings.
    return (String) value;
  }

  /**
   * Edits the row in place.
   */
  @Override
  protected void edit(String selection) {
    if (selection != null) {
      getViewer().editElement(selection, 0);
    }
  }

  /**
   * Shows the error of the row being edited beside the table, or hides it for null.
   */
  private void showError(String message) {
    if (errorDecoration == null) {
      // Created on the first call and then reused. It is attached to the whole editor, table and
      // tool items together.
      errorDecoration = new ControlDecoration(control, SWT.BOTTOM | SWT.LEFT);
      errorDecoration.setImage(FieldDecorationRegistry.getDefault()
          .getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
    }
    if (message == null) {
      // The hover is hidden as well; hiding only the image would leave the message showing.
      errorDecoration.hideHover();
      errorDecoration.hide();
    } else {
      errorDecoration.setDescriptionText(elementLabel == null ? message : elementLabel + ": " + message);
      errorDecoration.show();
      errorDecoration.showHoverText(errorDecoration.getDescriptionText());
    }
  }
}
