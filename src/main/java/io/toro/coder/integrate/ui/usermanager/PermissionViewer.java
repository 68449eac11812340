/*
 * Builds a two-column grid with a label row above a users table on the left and a groups table on
 * the right. Callers hand each table an observable list of names. The menu actions edit those
 * lists in place, so changes reach whoever owns the lists, and the tables follow through their
 * observable content providers. The names offered for adding are fetched from the instance's
 * AccessControlApi on every add.
 */
package io.toro.coder.integrate.ui.usermanager;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.access.AccessControlApi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Two tables, the users and the groups that are granted a permission. Each shows an observable
 * list of names and, with its menu enabled, edits that list: users and groups of the instance are
 * added from a dialog, selected ones removed.
 */
public class PermissionViewer {

  private final Composite control;

  private final IntegrateInstance instance;

  private final IntegrateInstanceManager instanceManager;

  private final TableViewer usersViewer;

  private final TableViewer groupsViewer;

  /**
   * @param style the style of the two tables
   */
  public PermissionViewer(Composite parent, int style, IntegrateInstance instance,
      IntegrateInstanceManager instanceManager) {
    this.instance = instance;
    this.instanceManager = instanceManager;
    control = new Composite(parent, SWT.NONE);
    // Two equal-width columns: the two labels fill the first row and the two tables the second, in
    // creation order. Zero margins let the grid line up with the parent's edges.
    GridLayout layout = new GridLayout(2, true);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);
    new Label(control, SWT.NONE).setText("Users:");
    new Label(control, SWT.NONE).setText("Groups:");
    // Users must be created before groups so that each table lands under its own label.
    usersViewer = newTable(style);
    groupsViewer = newTable(style);
  }

  public Control getControl() {
    return control;
  }

  /**
   * Turns the add and remove menus of the tables on or off.
   */
  public void setEnabledUserTableMenu(boolean enabled) {
    // Both tables are switched together. The function chooses which server names the add dialog
    // offers for each table.
    setMenu(usersViewer, enabled, "Add Users...", AccessControlApi::getUsers);
    setMenu(groupsViewer, enabled, "Add Groups...", AccessControlApi::getGroups);
  }

  public void setUsersTableInput(IObservableList<String> users) {
    usersViewer.setInput(users);
  }

  public void setGroupsTableInput(IObservableList<String> groups) {
    groupsViewer.setInput(groups);
  }

  private TableViewer newTable(int style) {
    TableViewer viewer = new TableViewer(control, style | SWT.BORDER | SWT.V_SCROLL);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 80;
    viewer.getTable().setLayoutData(data);
    // This provider needs an IObservableList input. The menu actions also read that input through
    // list, so a set...TableInput call must come before the menu is used.
    viewer.setContentProvider(new ObservableListContentProvider<String>());
    viewer.setLabelProvider(new LabelProvider());
    return viewer;
  }

  private void setMenu(TableViewer viewer, boolean enabled, String addText,
      Function<AccessControlApi, List<String>> names) {
    if (!enabled) {
      // Disabling only detaches the menu. Enabling builds a new menu every time it is called.
      viewer.getTable().setMenu(null);
      return;
    }
    MenuManager menu = new MenuManager();
    menu.add(new Action(addText) {
      @Override
      public void run() {
        add(viewer, addText, names);
      }
    });
    menu.add(new Action("Remove") {
      @Override
      public void run() {
        // Removes every selected name from the observable list, and the table refreshes from that
        // change. An empty selection removes nothing.
        list(viewer).removeAll(((IStructuredSelection) viewer.getSelection()).toList());
      }
    });
    viewer.getTable().setMenu(menu.createContextMenu(viewer.getTable()));
  }

  /**
   * Adds the names the user checks among those of the instance that the list lacks.
   */
  private void add(TableViewer viewer, String title, Function<AccessControlApi, List<String>> names) {
    IObservableList<String> list = list(viewer);
    List<String> choices = new ArrayList<>(
        names.apply(instanceManager.getApi(instance.getName(), AccessControlApi.class)));
    // Names already in the list are dropped, so nothing can be added twice. For example, server
    // users [a, b, c] with list [b] leave choices [a, c].
    choices.removeAll(list);
    ListSelectionDialog dialog = new ListSelectionDialog(control.getShell(), choices, ArrayContentProvider.getInstance(),
        new LabelProvider(), title.replace("...", ":"));
    dialog.setTitle(title.replace("...", ""));
    if (dialog.open() == Window.OK) {
      // Runs only after OK. The checked names are appended in the dialog's result order.
      for (Object name : dialog.getResult()) {
        list.add((String) name);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static IObservableList<String> list(TableViewer viewer) {
    // An unchecked cast: the input must be the IObservableList passed to setUsersTableInput or
    // setGroupsTableInput.
    return (IObservableList<String>) viewer.getInput();
  }
}
