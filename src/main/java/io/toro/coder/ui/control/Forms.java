package io.toro.coder.ui.control;

import io.toro.coder.ui.util.ActionUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;

import java.util.Collection;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * Helpers of form pages: sections, title bar tool bars, reset menus on field labels and layout
 * updates.
 */
public final class Forms {

  /**
   * Key of the display data that holds the shared toolkit; class-qualified so it cannot clash with
   * other data keys.
   */
  private static final String TOOLKIT_KEY = Forms.class.getName() + ".toolkit";

  private Forms() {
  }

  /**
   * A flat tool bar whose items init adds.
   */
  public static ToolBarManager newToolBar(Composite parent, Procedure1<? super ToolBarManager> init) {
    ToolBarManager manager = new ToolBarManager(SWT.FLAT);
    // Items are added before createControl, so the tool bar is built with them.
    init.apply(manager);
    ToolBar toolBar = manager.createControl(parent);
    // Items hold resources of their own; disposing them with the tool bar releases these when the
    // form goes away.
    toolBar.addDisposeListener(event -> {
      for (IContributionItem item : manager.getItems()) {
        item.dispose();
      }
    });
    return manager;
  }

  /**
   * Adds a push item of the command; init sets the item's fields, e.g. its icon.
   */
  public static void newPushCommand(IContributionManager manager, String commandId,
      Procedure1<? super CommandContributionItemParameter> init) {
    // Commands are the workbench's: a page built outside a running platform has none to add.
    if (!Platform.isRunning()) {
      return;
    }
    CommandContributionItemParameter parameter = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
        null, commandId, CommandContributionItem.STYLE_PUSH);
    // init must set the fields before the item is constructed from the parameter.
    init.apply(parameter);
    manager.add(new CommandContributionItem(parameter));
  }

  /**
   * Adds a push action with the text as label and tooltip; init sets its icons and handler.
   */
  public static Action newPushAction(IContributionManager manager, String text,
      Procedure1<? super ActionUtil.ActionBuilder> init) {
    ActionUtil.ActionBuilder builder = new ActionUtil.ActionBuilder();
    init.apply(builder);
    Action action = builder.build(text);
    manager.add(action);
    return action;
  }

  /**
   * An expandable section with the title, whose client is the control that clientFactory creates
   * in it.
   */
  public static Section newSection(Composite parent, String title,
      Function1<? super Section, ? extends Control> clientFactory) {
    // One toolkit per display, shared by every section.
    Section section = getToolkit(parent.getDisplay()).createSection(parent,
        ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
    section.setText(title);
    // The client and its children take the section's background unless they set their own.
    section.setBackgroundMode(SWT.INHERIT_DEFAULT);
    // The client is created with the section as its parent, as setClient requires.
    section.setClient(clientFactory.apply(section));
    section.addExpansionListener(new ExpansionAdapter() {
      @Override
      public void expansionStateChanged(ExpansionEvent event) {
        // Expanding or collapsing changes the section's height, so the page around it must lay out
        // again.
        updateLayout(section);
      }
    });
    return section;
  }

  /**
   * Puts a menu on the label whose Reset item sets the target to the loaded value.
   */
  public static <T> void reset(Label label, T loadedValue, IObservableValue<T> target) {
    // loadedValue is fixed now; later edits to the target do not move the reset point.
    setResetMenu(label, () -> target.setValue(loadedValue), null);
  }

  /**
   * Puts a menu on the label whose items set the target to the loaded value or to the default
   * value.
   */
  public static <T> void reset(Label label, T loadedValue, T defaultValue, IObservableValue<T> target) {
    resetMenu(label, () -> target.setValue(loadedValue), () -> target.setValue(defaultValue));
  }

  /**
   * Puts a menu on the label whose Reset item replaces the list's contents by the loaded ones.
   */
  public static <T> void reset(Label label, Collection<? extends T> loadedValue, IObservableList<T> target) {
    // The loaded collection is read when Reset is chosen, so changes made to it after this call
    // affect the reset.
    setResetMenu(label, () -> CollectionExtensions2.replace(target, loadedValue), null);
  }

  /**
   * Puts a menu on the label whose items replace the list's contents by the loaded ones or by the
   * default ones.
   */
  public static <T> void reset(Label label, Collection<? extends T> loadedValue,
      Collection<? extends T> defaultValue, IObservableList<T> target) {
    resetMenu(label, () -> CollectionExtensions2.replace(target, loadedValue),
        () -> CollectionExtensions2.replace(target, defaultValue));
  }

  /**
   * Puts a menu on the label whose Reset and Reset to Default items run the given actions.
   */
  public static void resetMenu(Label label, Procedure0 resetToLoaded, Procedure0 resetToDefault) {
    // resetToDefault may be null, for a menu with the Reset item only.
    setResetMenu(label, resetToLoaded, resetToDefault);
  }

  /**
   * Lays out the control's ancestors again after a change of its size or exclusion, and reflows the
   * scrolled form around it.
   */
  public static void updateLayout(Control control) {
    ScrolledComposite scrolled = findScrolledComposite(control);
    Control content = scrolled == null ? null : scrolled.getContent();
    // The scrolled form's content is laid out if there is one, otherwise the shell. A control that
    // is itself the content falls back to the shell.
    Composite top = content instanceof Composite && content != control ? (Composite) content : control.getShell();
    // The changed controls must be descendants of top, or SWT throws. The check skips a control
    // that is its own shell.
    if (top != control) {
      top.layout(new Control[] { control }, SWT.NONE);
    }
    // reflow(true) recomputes the content size, so the scroll bars follow the new height.
    if (scrolled instanceof SharedScrolledComposite) {
      ((SharedScrolledComposite) scrolled).reflow(true);
    }
  }

  /**
   * The nearest ScrolledComposite among the control's parents, or null.
   */
  public static ScrolledComposite findScrolledComposite(Control control) {
    // Starts at the parent, so the control itself is never returned.
    for (Composite parent = control.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof ScrolledComposite) {
        return (ScrolledComposite) parent;
      }
    }
    return null;
  }

  /**
   * @param resetToDefault null for a menu with the Reset item only
   */
  private static void setResetMenu(Label label, Procedure0 resetToLoaded, Procedure0 resetToDefault) {
    // The label owns the menu, which is disposed with the label.
    Menu menu = new Menu(label);
    addItem(menu, "Reset", resetToLoaded);
    if (resetToDefault != null) {
      addItem(menu, "Reset to Default", resetToDefault);
    }
    label.setMenu(menu);
  }

  private static void addItem(Menu menu, String text, Procedure0 action) {
    MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    // The action runs on the UI thread, in the item's selection event.
    item.addListener(SWT.Selection, event -> action.apply());
  }

  /**
   * The toolkit of the display's sections, made once and disposed with the display.
   */
  private static FormToolkit getToolkit(Display display) {
    // getData and setData must run on the display's thread, so this method must too; with that,
    // the check and the set cannot race.
    FormToolkit toolkit = (FormToolkit) display.getData(TOOLKIT_KEY);
    if (toolkit == null) {
      FormToolkit created = new FormToolkit(display);
      display.setData(TOOLKIT_KEY, created);
      // Registered only once, since the toolkit is created only once per display.
      display.disposeExec(created::dispose);
      toolkit = created;
    }
    return toolkit;
  }
}
