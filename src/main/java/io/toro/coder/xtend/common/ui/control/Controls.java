package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * Factories of SWT widgets and JFace viewers, and GridLayout helpers, used as extension methods.
 * Each newX factory creates the widget, runs init on it and returns it. The GridData helpers change
 * the GridData they are given and return it, so they chain.
 */
public final class Controls {

  private Controls() {
  }

  // Layouts

  /**
   * Installs a GridLayout with the default margins and spacing.
   */
  public static GridLayout defaultGridLayout(Composite composite, int numColumns) {
    // false: the columns are not forced to equal width.
    GridLayout layout = new GridLayout(numColumns, false);
    composite.setLayout(layout);
    return layout;
  }

  /**
   * Installs a one-column GridLayout without margins.
   */
  public static GridLayout fillGridLayout(Composite composite) {
    return fillGridLayout(composite, 1);
  }

  /**
   * Installs a GridLayout without margins.
   */
  public static GridLayout fillGridLayout(Composite composite, int numColumns) {
    // Only the outer margins are zeroed. The spacing between cells keeps its default.
    return margins(defaultGridLayout(composite, numColumns), 0, 0);
  }

  public static GridLayout margins(GridLayout layout, int marginWidth, int marginHeight) {
    layout.marginWidth = marginWidth;
    layout.marginHeight = marginHeight;
    return layout;
  }

  // Layout data

  /**
   * Installs a default GridData on the control.
   */
  public static GridData defaultGridData(Control control) {
    return install(control, new GridData());
  }

  /**
   * Installs a GridData that fills the cell both ways.
   */
  public static GridData fillGridData(Control control) {
    // FILL fills the cell but grabs nothing. The cell gets extra space only after hGrab or vGrab.
    return install(control, new GridData(SWT.FILL, SWT.FILL, false, false));
  }

  /**
   * Installs a GridData that fills the cell horizontally.
   */
  public static GridData fillHGridData(Control control) {
    // Vertically centered in its row.
    return install(control, new GridData(SWT.FILL, SWT.CENTER, false, false));
  }

  /**
   * Installs a GridData that fills the cell vertically.
   */
  public static GridData fillVGridData(Control control) {
    // BEGINNING keeps the control at the left of its cell.
    return install(control, new GridData(SWT.BEGINNING, SWT.FILL, false, false));
  }

  public static GridData hGrab(GridData data) {
    data.grabExcessHorizontalSpace = true;
    return data;
  }

  public static GridData vGrab(GridData data) {
    data.grabExcessVerticalSpace = true;
    return data;
  }

  public static GridData grabBoth(GridData data) {
    return vGrab(hGrab(data));
  }

  public static GridData hSpan(GridData data, int span) {
    data.horizontalSpan = span;
    return data;
  }

  /**
   * Sets the width and height hints; SWT.DEFAULT (-1) leaves one free.
   */
  public static GridData hints(GridData data, int widthHint, int heightHint) {
    // For example, hints(data, 300, SWT.DEFAULT) sets the preferred width to 300 and keeps the
    // computed height.
    data.widthHint = widthHint;
    data.heightHint = heightHint;
    return data;
  }

  public static GridData topLeft(GridData data) {
    data.horizontalAlignment = SWT.LEFT;
    data.verticalAlignment = SWT.TOP;
    return data;
  }

  public static GridData bottomRight(GridData data) {
    data.horizontalAlignment = SWT.RIGHT;
    data.verticalAlignment = SWT.BOTTOM;
    return data;
  }

  public static GridData indent(GridData data, int horizontalIndent, int verticalIndent) {
    data.horizontalIndent = horizontalIndent;
    data.verticalIndent = verticalIndent;
    return data;
  }

  private static GridData install(Control control, GridData data) {
    control.setLayoutData(data);
    return data;
  }

  // Widgets

  public static Composite newComposite(Composite parent, Procedure1<? super Composite> init) {
    // SWT.NONE: no style bits.
    return newComposite(parent, SWT.NONE, init);
  }

  public static Composite newComposite(Composite parent, int style, Procedure1<? super Composite> init) {
    return init(new Composite(parent, style), init);
  }

  public static Label newLabel(Composite parent, String text) {
    // An empty init, so the label gets only its text.
    return newLabel(parent, text, label -> {
    });
  }

  public static Label newLabel(Composite parent, String text, Procedure1<? super Label> init) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return init(label, init);
  }

  public static Text newText(Composite parent, int style, Procedure1<? super Text> init) {
    return init(new Text(parent, style), init);
  }

  public static Button newPushButton(Composite parent, String text, Procedure1<? super Button> init) {
    // Same as newButton(parent, text, init).
    return newButton(parent, SWT.PUSH, text, init);
  }

  /**
   * A push button.
   */
  public static Button newButton(Composite parent, String text, Procedure1<? super Button> init) {
    return newButton(parent, SWT.PUSH, text, init);
  }

  public static Button newCheckButton(Composite parent) {
    // A check box without a label text.
    return newCheckButton(parent, "");
  }

  public static Button newCheckButton(Composite parent, Procedure1<? super Button> init) {
    return newCheckButton(parent, "", init);
  }

  public static Button newCheckButton(Composite parent, String text) {
    return newCheckButton(parent, text, button -> {
    });
  }

  public static Button newCheckButton(Composite parent, String text, Procedure1<? super Button> init) {
    return newButton(parent, SWT.CHECK, text, init);
  }

  public static Button newRadioButton(Composite parent, String text) {
    return newRadioButton(parent, text, button -> {
    });
  }

  public static Button newRadioButton(Composite parent, String text, Procedure1<? super Button> init) {
    return newButton(parent, SWT.RADIO, text, init);
  }

  /**
   * The style picks the kind of button: SWT.PUSH, SWT.CHECK or SWT.RADIO.
   */
  private static Button newButton(Composite parent, int style, String text, Procedure1<? super Button> init) {
    Button button = new Button(parent, style);
    button.setText(text);
    return init(button, init);
  }

  public static Spinner newSpinner(Composite parent, int style, Procedure1<? super Spinner> init) {
    return init(new Spinner(parent, style), init);
  }

  public static Spinner min(Spinner spinner, int minimum) {
    spinner.setMinimum(minimum);
    return spinner;
  }

  public static Spinner max(Spinner spinner, int maximum) {
    spinner.setMaximum(maximum);
    return spinner;
  }

  public static ToolBar newToolBar(Composite parent, int style, Procedure1<? super ToolBar> init) {
    return init(new ToolBar(parent, style), init);
  }

  public static ToolBar newFlatToolBar(Composite parent, Procedure1<? super ToolBar> init) {
    return newToolBar(parent, SWT.FLAT, init);
  }

  /**
   * A flat tool bar whose items are stacked vertically.
   */
  public static ToolBar newVFlatToolBar(Composite parent, Procedure1<? super ToolBar> init) {
    return newToolBar(parent, SWT.FLAT | SWT.VERTICAL, init);
  }

  public static ToolItem newPushToolItem(ToolBar toolBar, Procedure1<? super ToolItem> init) {
    return init(new ToolItem(toolBar, SWT.PUSH), init);
  }

  /**
   * Runs the handler on each selection of the widget, e.g. a Button or a ToolItem.
   */
  public static void onSelection(Widget widget, Procedure1<? super SelectionEvent> handler) {
    // Only SWT.Selection is listened to. A default selection, e.g. Enter in a text, does not reach
    // the handler.
    widget.addListener(SWT.Selection, event -> handler.apply(new SelectionEvent(event)));
  }

  /**
   * A runnable that runs the action only while the widget is not disposed, e.g. for a side effect
   * that changes the widget.
   */
  public static Runnable guard(Widget widget, Runnable action) {
    // The check runs when the runnable runs, not when it is made. This matters for
    // Display.asyncExec, where the widget may be disposed in between.
    return () -> {
      if (!widget.isDisposed()) {
        action.run();
      }
    };
  }

  /**
   * The display form of a key, as the platform shows it in menus; a name that is no key is returned as it
   * is.
   */
  public static String formatKey(String keyName) {
    try {
      // The name is upper-cased before parsing, e.g. "enter" becomes "ENTER". The output follows
      // the platform's key formatting.
      return SWTKeySupport.getKeyFormatterForPlatform().format(KeySequence.getInstance(keyName.toUpperCase()));
    } catch (ParseException e) {
      return keyName;
    }
  }

  // Viewers

  public static ComboViewer newComboViewer(Composite parent, int style, Procedure1<? super ComboViewer> init) {
    return init(new ComboViewer(parent, style), init);
  }

  /**
   * A table with a check box on each row.
   */
  public static CheckboxTableViewer newCheckboxTable(Composite parent, int style,
      Procedure1<? super CheckboxTableViewer> init) {
    // newCheckList gives the table the SWT.CHECK style that a checkbox viewer needs.
    return init(CheckboxTableViewer.newCheckList(parent, style), init);
  }

  /**
   * A column with the header text; its width is given by {@link #weight(TableViewerColumn, int, boolean)}.
   */
  public static TableViewerColumn newTableViewerColumn(TableViewer viewer, String headerText,
      Procedure1<? super TableViewerColumn> init) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
    column.getColumn().setText(headerText);
    return init(column, init);
  }

  /**
   * Sets the column's share of the table width in the TableColumnLayout of the table's parent.
   */
  public static void weight(TableViewerColumn column, int weight, boolean resizable) {
    TableColumn tableColumn = column.getColumn();
    // The table's parent must have a TableColumnLayout, or this line fails. Weights 1 and 3 give a
    // quarter and three quarters of the width.
    TableColumnLayout layout = (TableColumnLayout) tableColumn.getParent().getParent().getLayout();
    layout.setColumnData(tableColumn, new ColumnWeightData(weight, resizable));
  }

  /**
   * Installs a label provider of the viewer's elements, taken to be of the given type.
   */
  public static <T> ConfigurableLabelProvider<T> labelProvider(StructuredViewer viewer, Class<T> type,
      Procedure1<? super ConfigurableLabelProvider<T>> init) {
    // init runs before the provider is installed, so the viewer's first labels already use its
    // text function.
    ConfigurableLabelProvider<T> provider = init(new ConfigurableLabelProvider<T>(), init);
    viewer.setLabelProvider(provider);
    return provider;
  }

  /**
   * Installs a label provider of the column's rows, taken to be of the given type.
   */
  public static <T> ConfigurableColumnLabelProvider<T> labelProvider(TableViewerColumn column, Class<T> type,
      Procedure1<? super ConfigurableColumnLabelProvider<T>> init) {
    ConfigurableColumnLabelProvider<T> provider = init(new ConfigurableColumnLabelProvider<T>(), init);
    column.setLabelProvider(provider);
    return provider;
  }

  /**
   * Installs a check state provider of the viewer's elements, taken to be of the given type.
   */
  public static <T> ConfigurableCheckStateProvider<T> checkStateProvider(CheckboxTableViewer viewer, Class<T> type,
      Procedure1<? super ConfigurableCheckStateProvider<T>> init) {
    ConfigurableCheckStateProvider<T> provider = init(new ConfigurableCheckStateProvider<T>(), init);
    viewer.setCheckStateProvider(provider);
    return provider;
  }

  private static <T> T init(T object, Procedure1<? super T> init) {
    // init sees the object right after construction, and the factories return it only afterwards.
    init.apply(object);
    return object;
  }
}
