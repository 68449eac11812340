package io.toro.coder.ui.control;

import java.util.ArrayList;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * An editor of a list: a table of its elements with Add, Edit and Remove tool items beside it. The
 * list is the caller's own observable list, so every change made here is a change of that list.
 */
public abstract class GenericTableViewer<T> {

  /**
   * The top control: the table and the tool items.
   */
  protected Control control;

  /**
   * The edited list, given by {@link #setInput(IObservableList)}.
   */
  protected IObservableList<T> elements;

  /**
   * The selected elements; changing this list changes the table's selection.
   */
  protected IObservableList<T> selection;

  private final TableViewer viewer;

  /**
   * @param style the style of the table, e.g. SWT.BORDER | SWT.MULTI
   */
  public GenericTableViewer(Composite parent, int style) {
    Composite composite = new Composite(parent, SWT.NONE);
    // Two columns: the table, then the tool bar to its right. Zero margins let the editor line up
    // with the page's other fields.
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    control = composite;

    // The table is alone in its composite, whose TableColumnLayout shares the width among the
    // columns.
    Composite tableComposite = new Composite(composite, SWT.NONE);
    tableComposite.setLayout(new TableColumnLayout());
    tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // FULL_SELECTION is added to any style the caller gives, so a click anywhere in a row selects
    // the whole row.
    viewer = new TableViewer(tableComposite, style | SWT.FULL_SELECTION);
    viewer.setContentProvider(new ObservableListContentProvider<T>());
    selection = ViewerProperties.<TableViewer, T> multipleSelection().observe(viewer);
    configureTableViewer(viewer);
    // A double click on empty space still calls edit, with null when nothing is selected.
    viewer.addDoubleClickListener(event -> edit(getFirstSelected()));

    ToolBar items = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL | SWT.RIGHT);
    items.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    newItem(items, "Add", this::add);
    ToolItem edit = newItem(items, "Edit", () -> edit(getFirstSelected()));
    // The selection is copied first: removing elements also changes the table's selection, and so
    // this observed list, while removeAll reads it.
    ToolItem remove = newItem(items, "Remove", () -> elements.removeAll(new ArrayList<>(selection)));
    // Both start disabled, because nothing is selected yet. The listener below keeps them in step
    // with the selection.
    edit.setEnabled(false);
    remove.setEnabled(false);
    viewer.addSelectionChangedListener(event -> {
      edit.setEnabled(!event.getStructuredSelection().isEmpty());
      remove.setEnabled(!event.getStructuredSelection().isEmpty());
    });
  }

  public Control getControl() {
    return control;
  }

  /**
   * The table viewer of the elements.
   */
  public TableViewer getViewer() {
    return viewer;
  }

  /**
   * Shows and edits the list.
   */
  public void setInput(IObservableList<T> elements) {
    // Until this is called the field is null. Add is enabled from the start, so Add throws a
    // NullPointerException before any input is set.
    this.elements = elements;
    viewer.setInput(elements);
  }

  /**
   * Adds the columns and label providers; called once while the table is built.
   */
  protected abstract void configureTableViewer(TableViewer viewer);

  /**
   * The Add item: appends a new element, unless {@link #makeNewElement()} gives none.
   */
  protected void add() {
    T element = makeNewElement();
    if (element != null) {
      elements.add(element);
    }
  }

  /**
   * A new element to add, or null to add none.
   */
  protected abstract T makeNewElement();

  /**
   * Turns an entered value into an element, or null to reject it.
   */
  protected abstract T convert(Object value);

  /**
   * The Edit item and a double click: edits the selected element, null when none is selected.
   */
  protected abstract void edit(T selection);

  private T getFirstSelected() {
    // With several rows selected, the first element of the observed selection is used.
    return selection.isEmpty() ? null : selection.get(0);
  }

  private static ToolItem newItem(ToolBar toolBar, String text, Runnable action) {
    ToolItem item = new ToolItem(toolBar, SWT.PUSH);
    item.setText(text);
    // A push tool item's Selection event is its click.
    item.addListener(SWT.Selection, event -> action.run());
    return item;
  }
}
