/*
 * Builds an Eclipse form page that edits a scheduler endpoint as either a repeating interval in
 * seconds or a cron schedule. The page state lives in observable values and lists that are bound
 * to widgets. setInputEndpoint loads that state from an endpoint, and getConfiguredEndpointBuilder
 * writes it back onto a builder taken from inputEndpoint. The cron part shows one checkbox table
 * per field, with a default "Every ..." entry ahead of the choices; an empty observable list is
 * shown as that entry being checked. Side effects hide the repeating or cron controls, and the
 * day-of-month or weekday tables, based on boolean pairs that setScheduleType and setDayType
 * derive from a single enum. A cron expression can be imported through a dialog, or built from the
 * current selections and copied to the clipboard.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.ClipboardUtil;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableCheckStateProvider;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.Cron;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.ScheduleType;
import io.toro.martini.endpoint.SchedulerEndpoint;
import io.toro.martini.endpoint.SimpleRepeating;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IntegerRange;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pair;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.StringExtensions;

/**
 * inputEndpoint and databindingContext come from the superclass. The reset configurators on the
 * labels read inputEndpoint each time they run, so they assume an input endpoint is set.
 */
@SuppressWarnings("all")
public class SchedulerEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<SchedulerEndpoint> {
  /**
   * Bound to the Simple Repeating radio button and paired with cron. They start as true and false,
   * so a fresh page shows the repeating controls and hides the cron ones.
   */
  private final IObservableValue<Boolean> simpleRepeating = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  private final IObservableValue<Boolean> cron = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Bound to the Stateful check button and copied onto the builder whichever schedule type is
   * chosen.
   */
  private final IObservableValue<Boolean> stateful = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Interval in seconds, bound to the spinner. It starts at 1, which matches the spinner's
   * minimum, so the first value shown is in range.
   */
  private final IObservableValue<Long> pollingInterval = new WritableValue<Long>(Long.valueOf(1), Long.class);
  
  /**
   * Bound to the Day of Week radio button and paired with dayOfMonth. buildCron emits WEEK when
   * this is true and MONTH otherwise.
   */
  private final IObservableValue<Boolean> dayOfWeek = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  private final IObservableValue<Boolean> dayOfMonth = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Selected seconds for the cron. This list and the five below hold only the checked values,
   * never the "Every ..." entry. An empty list is what the table shows as the default entry
   * checked.
   */
  private final IObservableList<Integer> second = new WritableList<Integer>();
  
  private final IObservableList<Integer> minute = new WritableList<Integer>();
  
  private final IObservableList<Integer> hour = new WritableList<Integer>();
  
  private final IObservableList<DayOfWeek> weekday = new WritableList<DayOfWeek>();
  
  private final IObservableList<Integer> day = new WritableList<Integer>();
  
  private final IObservableList<Month> month = new WritableList<Month>();
  
  /**
   * Choices for the seconds table. IntegerRange includes both ends, so this holds 60 values, 0
   * through 59.
   */
  private final List<Integer> seconds = IterableExtensions.<Integer>toList(new IntegerRange(0, 59));
  
  private final List<Integer> minutes = IterableExtensions.<Integer>toList(new IntegerRange(0, 59));
  
  /**
   * 24 values, 0 through 23, shown through hourToLabel rather than as plain numbers.
   */
  private final List<Integer> hours = IterableExtensions.<Integer>toList(new IntegerRange(0, 23));
  
  /**
   * The seven DayOfWeek constants in enum order, starting from MONDAY.
   */
  private final List<DayOfWeek> weekdays = IterableExtensions.<DayOfWeek>toList(((Iterable<DayOfWeek>)Conversions.doWrapArray(DayOfWeek.values())));
  
  /**
   * Days of the month 1 through 31, a fixed 31 choices whatever the month.
   */
  private final List<Integer> days = IterableExtensions.<Integer>toList(new IntegerRange(1, 31));
  
  private final List<Month> months = IterableExtensions.<Month>toList(((Iterable<Month>)Conversions.doWrapArray(Month.values())));
  
  /**
   * Twelve-hour labels for the hour table, keyed 0 to 23. For example, 0 shows as "12 Midnight"
   * and 13 as "1 PM". The map is unmodifiable, so lookups are the only use.
   */
  private final Map<Integer, String> hourToLabel = Collections.<Integer, String>unmodifiableMap(CollectionLiterals.<Integer, String>newHashMap(
    Pair.<Integer, String>of(Integer.valueOf(0), "12 Midnight"), 
    Pair.<Integer, String>of(Integer.valueOf(1), "1 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(2), "2 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(3), "3 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(4), "4 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(5), "5 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(6), "6 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(7), "7 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(8), "8 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(9), "9 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(10), "10 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(11), "11 AM"), 
    Pair.<Integer, String>of(Integer.valueOf(12), "12 Noon"), 
    Pair.<Integer, String>of(Integer.valueOf(13), "1 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(14), "2 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(15), "3 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(16), "4 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(17), "5 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(18), "6 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(19), "7 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(20), "8 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(21), "9 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(22), "10 PM"), 
    Pair.<Integer, String>of(Integer.valueOf(23), "11 PM")));
  
  /**
   * Builds one expanded section holding a two-column grid: labels on the left, controls on the
   * right. The repeating and cron composites each span both columns, and only one is left in the
   * layout at a time.
   */
  @Override
  protected void doCreateForm(final Composite parent) {
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.grabBoth(Controls.fillGridData(section));
        section.setExpanded(true);
        final Procedure1<Composite> _function_1 = (Composite it) -> {
          Controls.defaultGridLayout(it, 2);
          final Procedure1<Label> _function_2 = (Label it_1) -> {
            Controls.topLeft(Controls.defaultGridData(it_1));
            it_1.setToolTipText(EndpointMessages.schedulerScheduleType());
            // Forms.resetMenu receives two actions: one reapplies the input endpoint's schedule
            // type, and the other applies SIMPLE_REPEATING. Both go through setScheduleType, so
            // both radio observables change together.
            final Procedure0 _function_3 = () -> {
              this.setScheduleType(this.inputEndpoint.scheduleType());
            };
            final Procedure0 _function_4 = () -> {
              this.setScheduleType(ScheduleType.SIMPLE_REPEATING);
            };
            Forms.resetMenu(it_1, _function_3, _function_4);
          };
          Controls.newLabel(it, "Type:", _function_2);
          final Procedure1<Composite> _function_3 = (Composite it_1) -> {
            Controls.fillGridLayout(it_1);
            Controls.hGrab(Controls.fillGridData(it_1));
            final Procedure1<Button> _function_4 = (Button it_2) -> {
              it_2.setToolTipText(EndpointMessages.schedulerSimpleRepeating());
              // The two radio buttons share a parent composite, so SWT keeps at most one of them
              // selected. Each is bound to its own observable.
              this.databindingContext.bind(it_2, this.simpleRepeating);
            };
            Controls.newRadioButton(it_1, "Simple Repeating", _function_4);
            final Procedure1<Button> _function_5 = (Button it_2) -> {
              it_2.setToolTipText(EndpointMessages.schedulerCron());
              this.databindingContext.bind(it_2, this.cron);
            };
            Controls.newRadioButton(it_1, "Cron", _function_5);
          };
          Controls.newComposite(it, _function_3);
          final Procedure1<Label> _function_4 = (Label it_1) -> {
            it_1.setToolTipText(EndpointMessages.schedulerStateful());
            // Forms.reset gets the endpoint's current stateful flag, false as the default, and the
            // observable to update.
            Forms.reset(it_1, Boolean.valueOf(this.inputEndpoint.stateful()), Boolean.valueOf(false), this.stateful);
          };
          Controls.newLabel(it, "Stateful:", _function_4);
          Button _newCheckButton = Controls.newCheckButton(it);
          this.databindingContext.bind(_newCheckButton, this.stateful);
          // The repeating config is created before the cron config, so it sits above it in the
          // grid.
          this.createSimpleRepeatingConfig(it);
          this.createCronConfig(it);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, EndpointMessages.endpointConfig("Scheduler"), _function);
  }
  
  /**
   * Loads page state from the endpoint. The schedule type is set first so the visibility side
   * effects switch to the matching controls.
   */
  @Override
  public void setInputEndpoint(final SchedulerEndpoint endpoint) {
    this.setScheduleType(endpoint.scheduleType());
    this.stateful.setValue(Boolean.valueOf(endpoint.stateful()));
    // A missing repeating schedule falls back to 1 second, which keeps the value within the
    // spinner's minimum of 1.
    long _elvis = (long) 0;
    SimpleRepeating _repeating = endpoint.repeating();
    boolean _tripleNotEquals = (_repeating != null);
    if (_tripleNotEquals) {
      _elvis = endpoint.repeating().interval(TimeUnit.SECONDS);
    } else {
      _elvis = 1;
    }
    final long interval = _elvis;
    this.pollingInterval.setValue(Long.valueOf(interval));
    Cron _cron = endpoint.cron();
    boolean _tripleEquals = (_cron == null);
    // With no cron, only the day type is reset to WEEK. The six field lists keep whatever they
    // held before this call.
    if (_tripleEquals) {
      this.setDayType(Cron.DayType.WEEK);
    } else {
      this.setDayType(endpoint.cron().dayType());
      // Each field list is filled from the cron through CollectionExtensions2.replace. The list
      // change listeners then refresh the matching tables.
      CollectionExtensions2.<Integer>replace(this.second, endpoint.cron().second());
      CollectionExtensions2.<Integer>replace(this.minute, endpoint.cron().minute());
      CollectionExtensions2.<DayOfWeek>replace(this.weekday, endpoint.cron().dayOfWeek());
      CollectionExtensions2.<Integer>replace(this.day, endpoint.cron().dayOfMonth());
      CollectionExtensions2.<Month>replace(this.month, endpoint.cron().month());
      CollectionExtensions2.<Integer>replace(this.hour, endpoint.cron().hour());
    }
  }
  
  /**
   * Starts from inputEndpoint.toBuilder(), so endpoint fields that this page does not edit carry
   * over. Only the schedule and stateful settings are overwritten.
   */
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    final SchedulerEndpoint.Builder builder = this.inputEndpoint.toBuilder();
    final Procedure1<SchedulerEndpoint.Builder> _function = (SchedulerEndpoint.Builder it) -> {
      Boolean _value = this.simpleRepeating.getValue();
      // Only simpleRepeating is tested. When it is false, the cron branch is taken even if the
      // cron flag is false too.
      if ((_value).booleanValue()) {
        it.scheduleType(ScheduleType.SIMPLE_REPEATING);
        final SimpleRepeating repeating = SimpleRepeating.withInterval(this.pollingInterval.getValue(), TimeUnit.SECONDS);
        it.repeating(repeating);
        // The unused schedule is set to null, so the built endpoint carries only one of repeating
        // or cron.
        it.cron(null);
      } else {
        it.scheduleType(ScheduleType.CRON);
        it.repeating(null);
        it.cron(this.buildCron());
      }
      it.stateful((this.stateful.getValue()).booleanValue());
    };
    // operator_doubleArrow runs the procedure on the builder and returns that same builder. It is
    // then cast, unchecked, to the caller's builder type.
    return (B) ObjectExtensions.<SchedulerEndpoint.Builder>operator_doubleArrow(builder, _function);
  }
  
  /**
   * Builds a Cron from the current page state alone, without reading inputEndpoint. Used both for
   * saving and for the clipboard copy.
   */
  private Cron buildCron() {
    final Cron.Builder builder = Cron.builder();
    final Procedure1<Cron.Builder> _function = (Cron.Builder it) -> {
      Cron.DayType _xifexpression = null;
      Boolean _value = this.dayOfWeek.getValue();
      // dayOfWeek true gives WEEK. Any other value, including both flags false, gives MONTH.
      if ((_value).booleanValue()) {
        _xifexpression = Cron.DayType.WEEK;
      } else {
        _xifexpression = Cron.DayType.MONTH;
      }
      it.dayType(_xifexpression);
      // Each list becomes a set, so a repeated value appears once. Empty lists pass through as
      // empty sets. Both the weekday set and the day-of-month set are always passed, whichever day
      // type is chosen.
      it.second(IterableExtensions.<Integer>toSet(this.second));
      it.minute(IterableExtensions.<Integer>toSet(this.minute));
      it.dayOfWeek(IterableExtensions.<DayOfWeek>toSet(this.weekday));
      it.dayOfMonth(IterableExtensions.<Integer>toSet(this.day));
      it.month(IterableExtensions.<Month>toSet(this.month));
      it.hour(IterableExtensions.<Integer>toSet(this.hour));
    };
    return ObjectExtensions.<Cron.Builder>operator_doubleArrow(builder, _function).build();
  }
  
  /**
   * Adds a composite spanning both parent columns, with its own two-column grid holding the
   * interval label and spinner.
   */
  private void createSimpleRepeatingConfig(final Composite parent) {
    final Procedure1<Composite> _function = (Composite it) -> {
      Controls.fillGridLayout(it, 2);
      Controls.hGrab(Controls.hSpan(Controls.fillGridData(it), 2));
      final Procedure1<Label> _function_1 = (Label it_1) -> {
        long _xifexpression = (long) 0;
        SimpleRepeating _repeating = this.inputEndpoint.repeating();
        boolean _tripleNotEquals = (_repeating != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.repeating().interval(TimeUnit.SECONDS);
        } else {
          _xifexpression = 1;
        }
        // The reset target is the endpoint's interval in seconds, or 1 when the endpoint has no
        // repeating schedule. The default is also 1.
        Forms.reset(it_1, Long.valueOf(_xifexpression), Long.valueOf(1), this.pollingInterval);
      };
      Controls.newLabel(it, "Polling Interval (seconds):", _function_1);
      final Procedure1<Spinner> _function_2 = (Spinner it_1) -> {
        Controls.hGrab(Controls.fillGridData(it_1));
        // The spinner allows 1 through Integer.MAX_VALUE, and its int value is bound to the Long
        // observable.
        Controls.max(Controls.min(it_1, 1), Integer.MAX_VALUE);
        this.databindingContext.bind(it_1, this.pollingInterval);
      };
      Controls.newSpinner(it, SWT.BORDER, _function_2);
      // The side effect reads simpleRepeating, so ISideEffect reruns it whenever that value
      // changes. It excludes the composite from the grid when repeating is off, then relays out so
      // the freed space is reclaimed.
      Runnable _function_3 = () -> {
        Boolean _value = this.simpleRepeating.getValue();
        boolean _not = (!(_value).booleanValue());
        GridUtil.setExcluded(it, _not);
        Forms.updateLayout(it);
      };
      ISideEffect.create(Controls.guard(it, _function_3));
    };
    Controls.newComposite(parent, _function);
  }
  
  /**
   * Adds a composite spanning both parent columns with a three-column grid. The first row is
   * label, radio buttons and toolbar. Each later row is a label followed by a table, and the table
   * spans the remaining two columns.
   */
  private void createCronConfig(final Composite parent) {
    final Procedure1<Composite> _function = (Composite it) -> {
      Controls.fillGridLayout(it, 3);
      Controls.hSpan(Controls.grabBoth(Controls.fillGridData(it)), 2);
      final Procedure1<Label> _function_1 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        final Procedure0 _function_2 = () -> {
          Cron _cron = this.inputEndpoint.cron();
          // When the endpoint has no cron, the reset action falls back to WEEK, the same default
          // that setInputEndpoint uses.
          Cron.DayType _dayType = (_cron != null ? _cron.dayType() : Cron.DayType.WEEK);
          this.setDayType(_dayType);
        };
        final Procedure0 _function_3 = () -> {
          this.setDayType(Cron.DayType.WEEK);
        };
        Forms.resetMenu(it_1, _function_2, _function_3);
      };
      Controls.newLabel(it, "Day Type:", _function_1);
      final Procedure1<Composite> _function_2 = (Composite it_1) -> {
        Controls.fillGridLayout(it_1);
        Controls.hGrab(Controls.fillGridData(it_1));
        // Day of Week and Day of Month share a composite and are therefore exclusive radio
        // buttons. Their observables decide which day table is shown.
        final Button dayOfWeek = Controls.newRadioButton(it_1, "Day of Week");
        this.databindingContext.bind(dayOfWeek, this.dayOfWeek);
        final Button dayOfMonth = Controls.newRadioButton(it_1, "Day of Month");
        this.databindingContext.bind(dayOfMonth, this.dayOfMonth);
      };
      Controls.newComposite(it, _function_2);
      // Two push items: one imports an expression into the page state, and one copies the
      // expression built from the current selections.
      final Procedure1<ToolBar> _function_3 = (ToolBar it_1) -> {
        CoderStyleUtil.styleFlatButton(it_1);
        Controls.bottomRight(Controls.fillGridData(it_1));
        final Procedure1<ToolItem> _function_4 = (ToolItem it_2) -> {
          it_2.setImage(CoderUIPlugin.getImage("input"));
          it_2.setToolTipText(EndpointMessages.schedulerImportCronExpression());
          final Procedure1<SelectionEvent> _function_5 = (SelectionEvent it_3) -> {
            this.importCronExpression();
          };
          Controls.onSelection(it_2, _function_5);
        };
        Controls.newPushToolItem(it_1, _function_4);
        final Procedure1<ToolItem> _function_5 = (ToolItem it_2) -> {
          it_2.setImage(CoderUIPlugin.getImage("copy"));
          it_2.setToolTipText(EndpointMessages.schedulerCopyCronExpressionToClipboard());
          final Procedure1<SelectionEvent> _function_6 = (SelectionEvent it_3) -> {
            this.copyCronExpressionToClipboard();
          };
          Controls.onSelection(it_2, _function_6);
        };
        Controls.newPushToolItem(it_1, _function_5);
      };
      Controls.newFlatToolBar(it, _function_3);
      // Each field label is given a reset with the endpoint's values for that field, or an empty
      // list when there is no cron. The default is an empty list, which the table shows as "Every
      // ..." checked.
      final Procedure1<Label> _function_4 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<Integer> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().second();
        } else {
          _xifexpression = Collections.<Integer>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.second);
      };
      Controls.newLabel(it, "Seconds:", _function_4);
      this.newCronCheckboxTableViewer(it, "Every Second", this.seconds, this.second);
      final Procedure1<Label> _function_5 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<Integer> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().minute();
        } else {
          _xifexpression = Collections.<Integer>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.minute);
      };
      Controls.newLabel(it, "Minutes:", _function_5);
      this.newCronCheckboxTableViewer(it, "Every Minute", this.minutes, this.minute);
      final Procedure1<Label> _function_6 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<Integer> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().hour();
        } else {
          _xifexpression = Collections.<Integer>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.hour);
      };
      Controls.newLabel(it, "Hours:", _function_6);
      // Hours are labelled through the map, for example 0 as "12 Midnight". Any value missing from
      // the map would give a null label.
      final Function1<Integer, String> _function_7 = (Integer hourValue) -> {
        return this.hourToLabel.get(hourValue);
      };
      this.newCronCheckboxTableViewer(it, "Every Hour", this.hours, this.hour, _function_7);
      final Procedure1<Label> _function_8 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<Integer> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().dayOfMonth();
        } else {
          _xifexpression = Collections.<Integer>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.day);
        // The Days label is excluded from the grid while dayOfMonth is false. The table's own side
        // effect below does the same and also relays out.
        final Runnable _function_9 = () -> {
          Boolean _value = this.dayOfMonth.getValue();
          boolean _not = (!(_value).booleanValue());
          GridUtil.setExcluded(it_1, _not);
        };
        ISideEffect.create(Controls.guard(it_1, _function_9));
      };
      Controls.newLabel(it, "Days:", _function_8);
      final CheckboxTableViewer daysViewer = this.newCronCheckboxTableViewer(it, "Every Day", this.days, this.day);
      final Procedure1<CheckboxTableViewer> _function_9 = (CheckboxTableViewer it_1) -> {
        // The side effect reads dayOfMonth, so toggling the Day Type radios shows or hides the
        // day-of-month table at once.
        final Runnable _function_10 = () -> {
          Control _control = it_1.getControl();
          Boolean _value = this.dayOfMonth.getValue();
          boolean _not = (!(_value).booleanValue());
          GridUtil.setExcluded(_control, _not);
          Forms.updateLayout(it_1.getControl());
        };
        ISideEffect.create(Controls.guard(it_1.getControl(), _function_10));
      };
      ObjectExtensions.<CheckboxTableViewer>operator_doubleArrow(daysViewer, _function_9);
      final Procedure1<Label> _function_10 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<DayOfWeek> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().dayOfWeek();
        } else {
          _xifexpression = Collections.<DayOfWeek>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.weekday);
        // Mirrors the Days logic, keyed on dayOfWeek, so only one of the two day rows is visible
        // at a time.
        final Runnable _function_11 = () -> {
          Boolean _value = this.dayOfWeek.getValue();
          boolean _not = (!(_value).booleanValue());
          GridUtil.setExcluded(it_1, _not);
        };
        ISideEffect.create(Controls.guard(it_1, _function_11));
      };
      Controls.newLabel(it, "Weekdays:", _function_10);
      // Enum names become title case, for example MONDAY becomes "Monday". The Months table below
      // uses the same conversion.
      final Function1<DayOfWeek, String> _function_11 = (DayOfWeek weekdayValue) -> {
        return StringUtils.capitalize(weekdayValue.toString().toLowerCase());
      };
      final CheckboxTableViewer weekdaysViewer = this.newCronCheckboxTableViewer(it, "Every Weekday", this.weekdays, this.weekday, _function_11);
      final Procedure1<CheckboxTableViewer> _function_12 = (CheckboxTableViewer it_1) -> {
        final Runnable _function_13 = () -> {
          Control _control = it_1.getControl();
          Boolean _value = this.dayOfWeek.getValue();
          boolean _not = (!(_value).booleanValue());
          GridUtil.setExcluded(_control, _not);
          Forms.updateLayout(it_1.getControl());
        };
        ISideEffect.create(Controls.guard(it_1.getControl(), _function_13));
      };
      ObjectExtensions.<CheckboxTableViewer>operator_doubleArrow(weekdaysViewer, _function_12);
      final Procedure1<Label> _function_13 = (Label it_1) -> {
        Controls.topLeft(Controls.defaultGridData(it_1));
        Collection<Month> _xifexpression = null;
        Cron _cron = this.inputEndpoint.cron();
        boolean _tripleNotEquals = (_cron != null);
        if (_tripleNotEquals) {
          _xifexpression = this.inputEndpoint.cron().month();
        } else {
          _xifexpression = Collections.<Month>emptyList();
        }
        Forms.reset(it_1, _xifexpression, Collections.emptyList(), this.month);
      };
      Controls.newLabel(it, "Months:", _function_13);
      final Function1<Month, String> _function_14 = (Month monthValue) -> {
        return StringUtils.capitalize(monthValue.toString().toLowerCase());
      };
      this.newCronCheckboxTableViewer(it, "Every Month", this.months, this.month, _function_14);
      // Hides the whole cron composite, including the toolbar and all tables, while cron is false.
      // The repeating composite does the same for its own flag.
      final Runnable _function_15 = () -> {
        Boolean _value = this.cron.getValue();
        boolean _not = (!(_value).booleanValue());
        GridUtil.setExcluded(it, _not);
        Forms.updateLayout(it);
      };
      ISideEffect.create(Controls.guard(it, _function_15));
    };
    Controls.newComposite(parent, _function);
  }
  
  /**
   * Convenience overload that labels each choice with its toString(), as the seconds, minutes and
   * days tables need.
   */
  private <T extends Object> CheckboxTableViewer newCronCheckboxTableViewer(final Composite parent, final String defaultSelection, final List<T> choices, final IObservableList<T> observable) {
    final Function1<T, String> _function = (T it) -> {
      return it.toString();
    };
    return this.<T>newCronCheckboxTableViewer(parent, defaultSelection, choices, observable, _function);
  }
  
  /**
   * Creates a bordered, vertically scrolling checkbox table whose rows are defaultSelection
   * followed by every choice. Check marks come from observableList, and checking or unchecking a
   * row edits that list.
   */
  private <T extends Object> CheckboxTableViewer newCronCheckboxTableViewer(final Composite parent, final String defaultSelection, final List<T> choices, final IObservableList<T> observableList, final Function1<? super T, ? extends String> labelProvider) {
    final Procedure1<CheckboxTableViewer> _function = (CheckboxTableViewer it) -> {
      final GridData gridData = Controls.hGrab(Controls.hSpan(Controls.fillGridData(it.getControl()), 2));
      // A fixed height hint of 60 keeps each table short. The table scrolls vertically when there
      // are more rows than fit.
      gridData.heightHint = 60;
      final ConfigurableLabelProvider provider = new ConfigurableLabelProvider();
      final Procedure1<ConfigurableLabelProvider> _function_1 = (ConfigurableLabelProvider it_1) -> {
        final Function1<Object, String> _function_2 = (Object item) -> {
          String _xifexpression = null;
          // The default entry is a String rather than a T, so it is shown as-is. Only real choices
          // are cast and passed to labelProvider.
          if ((item == defaultSelection)) {
            return item.toString();
          } else {
            _xifexpression = labelProvider.apply(((T) item));
          }
          return _xifexpression;
        };
        it_1.setText(_function_2);
      };
      final ConfigurableLabelProvider configuredProvider = ObjectExtensions.<ConfigurableLabelProvider>operator_doubleArrow(provider, _function_1);
      it.setLabelProvider(configuredProvider);
      it.setContentProvider(ArrayContentProvider.getInstance());
      // The default selection entry is checked while nothing else is, meaning every value.
      final Procedure1<ConfigurableCheckStateProvider<Object>> _function_2 = (ConfigurableCheckStateProvider<Object> it_1) -> {
        final Function1<Object, Boolean> _function_3 = (Object item) -> {
          boolean _xifexpression = false;
          // When the list is empty, only the default row is checked, because no choice can be
          // contained in an empty list.
          if ((observableList.isEmpty() && (item == defaultSelection))) {
            _xifexpression = true;
          } else {
            _xifexpression = observableList.contains(item);
          }
          return Boolean.valueOf(_xifexpression);
        };
        it_1.setChecked(_function_3);
      };
      Controls.checkStateProvider(it, Object.class, _function_2);
      // Rows are matched by toString() against defaultSelection. Checking or unchecking the
      // default row clears the list. For example, with minutes [5, 10], checking "Every Minute"
      // empties the list, and the refresh below then shows only the default row checked.
      final ICheckStateListener _function_3 = (CheckStateChangedEvent event) -> {
        final String selectedItem = event.getElement().toString();
        boolean _equals = Objects.equal(defaultSelection, selectedItem);
        if (_equals) {
          observableList.clear();
        } else {
          boolean _checked = event.getChecked();
          // A checked choice is appended and an unchecked one is removed. Once the list is
          // non-empty, the default row's check state evaluates to false on the next refresh.
          if (_checked) {
            final T element = ((T) event.getElement());
            observableList.add(element);
          } else {
            final T element_1 = ((T) event.getElement());
            observableList.remove(element_1);
          }
        }
      };
      it.addCheckStateListener(_function_3);
      // The input is a single flat list. For seconds that is 61 rows: "Every Second" followed by 0
      // through 59.
      it.setInput(IterableExtensions.<Object>toList(Iterables.<Object>concat(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(defaultSelection)), choices)));
      // Any change to the list, whether from a click, setInputEndpoint or an import, refreshes the
      // viewer so the check marks follow the list.
      final IListChangeListener refresher = (ListChangeEvent event) -> {
        it.refresh();
      };
      observableList.addListChangeListener(refresher);
      // The table and its list are registered with databindingContext.validate after the input and
      // listeners are in place.
      this.databindingContext.validate(it.getTable(), observableList);
    };
    return Controls.newCheckboxTable(parent, (SWT.BORDER | SWT.V_SCROLL), _function);
  }
  
  /**
   * Asks for an expression in an InputDialog, parses it with Cron.fromExpression, and overwrites
   * the day type and all six field lists. The schedule type is left unchanged.
   * Display.getCurrent() is only non-null on the UI thread, which is where toolbar selections run.
   */
  private void importCronExpression() {
    final Display display = Display.getCurrent();
    final Shell shell = display.getActiveShell();
    final String title = EndpointMessages.schedulerImportCronExpression();
    final String message = EndpointMessages.schedulerEnterCronExpression();
    // Under the InputDialog contract, a non-null return is the error message and null means the
    // input is valid. Only an empty string is rejected here.
    final IInputValidator _function = (String it) -> {
      boolean _isEmpty = it.isEmpty();
      if (_isEmpty) {
        return Messages.notBlank();
      }
      return null;
    };
    final InputDialog dialog = new InputDialog(shell, title, message, "", _function);
    final int result = dialog.open();
    boolean _equals = (result == Window.OK);
    if (_equals) {
      final String content = dialog.getValue();
      // Whitespace-only input passes the validator, so it is screened here and then silently
      // ignored.
      boolean _isNotBlank = StringUtils.isNotBlank(content);
      if (_isNotBlank) {
        try {
          final Cron newCron = Cron.fromExpression(content);
          // A null parse result leaves the page state untouched.
          if ((newCron != null)) {
            this.setDayType(newCron.dayType());
            CollectionExtensions2.<Integer>replace(this.second, newCron.second());
            CollectionExtensions2.<Integer>replace(this.minute, newCron.minute());
            CollectionExtensions2.<Integer>replace(this.hour, newCron.hour());
            CollectionExtensions2.<DayOfWeek>replace(this.weekday, newCron.dayOfWeek());
            CollectionExtensions2.<Integer>replace(this.day, newCron.dayOfMonth());
            CollectionExtensions2.<Month>replace(this.month, newCron.month());
          }
        } catch (final Throwable _t) {
          if (_t instanceof Exception) {
            final Exception e = (Exception)_t;
            Exception _switchResult = null;
            // A NumberFormatException is rewrapped with a readable message. For example, "For
            // input string: \"x\"" becomes "Invalid number for input string: \"x\"". Other
            // exceptions are reported as they are.
            if ((e instanceof NumberFormatException)) {
              final String lowerMessage = StringExtensions.toFirstLower(((NumberFormatException)e).getMessage());
              String _plus = ("Invalid number " + lowerMessage);
              _switchResult = new Exception(_plus);
            } else {
              _switchResult = e;
            }
            final Exception problem = _switchResult;
            // The error is shown to the user through StatusManager, and the page state stays as it
            // was before the import.
            StatusManager.getManager().handle(ExceptionUtil.toStatus(EndpointMessages.schedulerInvalidCronExpression(), problem), StatusManager.SHOW);
          } else {
            // Throwables that are not Exceptions, such as Errors, are rethrown without wrapping.
            throw Exceptions.sneakyThrow(_t);
          }
        }
      }
    }
  }
  
  /**
   * Builds the expression from the current cron selections, even while Simple Repeating is
   * selected.
   */
  private void copyCronExpressionToClipboard() {
    final Cron cron = this.buildCron();
    ClipboardUtil.copyText(cron.toExpression());
  }
  
  /**
   * Each flag is set to whether type equals its constant. A null type or any other constant
   * therefore leaves both flags false. Guava's Objects.equal accepts null.
   */
  private void setScheduleType(final ScheduleType type) {
    boolean _equals = Objects.equal(type, ScheduleType.SIMPLE_REPEATING);
    this.simpleRepeating.setValue(Boolean.valueOf(_equals));
    boolean _equals_1 = Objects.equal(type, ScheduleType.CRON);
    this.cron.setValue(Boolean.valueOf(_equals_1));
  }
  
  /**
   * Same pattern as setScheduleType. A null day type clears both flags, which hides both day rows.
   */
  private void setDayType(final Cron.DayType type) {
    boolean _equals = Objects.equal(type, Cron.DayType.WEEK);
    this.dayOfWeek.setValue(Boolean.valueOf(_equals));
    boolean _equals_1 = Objects.equal(type, Cron.DayType.MONTH);
    this.dayOfMonth.setValue(Boolean.valueOf(_equals_1));
  }
}
