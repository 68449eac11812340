/*
 * Builds the editor page for a scheduler endpoint, where the user picks either a fixed polling
 * interval in seconds or a cron schedule built from checkbox lists, plus a stateful flag. Every
 * control writes straight into the inherited endpointBuilder and then calls endpointChanged, and
 * getModifiedEndpoint builds the result from that builder. Cron edits go through a separate
 * cronBuilder, which is rebuilt into endpointBuilder.cron after each change. cronBuilder must
 * therefore be set, either by choosing Cron or at page creation for a cron endpoint, before any
 * cron checkbox fires. Both schedule groups are created up front, and the GridUtil exclude/include
 * calls switch which one is laid out.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.ui.util.FormUtil;
import io.toro.coder.ui.util.GridUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.ValidationUtil;
import io.toro.integrate.core.endpoint.Cron;
import io.toro.integrate.core.endpoint.ScheduleType;
import io.toro.integrate.core.endpoint.SchedulerEndpoint;

import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class SchedulerEndpointFormPage extends AbstractIntegrateEndpointFormPage<SchedulerEndpoint, SchedulerEndpoint.Builder> {

    private Button simpleRepeatingBtn;
    private Button cronBtn;
    private Button weekDayButton;
    private Button dayOfMonthButton;
    private Button statefulButton;
    private Spinner pollingIntervalSpinner;
    private Group simpleRepeatingGroup;
    private Group cronGroup;
    /**
     * Parses hour labels such as "3 PM" into an hour of day; the English locale makes the AM/PM
     * text match the labels built in createCronGroup.
     */
    private DateTimeFormatter hoursFormatter = DateTimeFormatter.ofPattern("h a", Locale.ENGLISH);
    /**
     * Working copy of the cron schedule; each checkbox or day-type change edits it and then builds
     * a new Cron into endpointBuilder.
     */
    private Cron.Builder cronBuilder;
    /**
     * All seven DayOfWeek values in enum order, Monday first, used as the weekday checkbox items.
     */
    private List<DayOfWeek> weekdays = Stream.of(DayOfWeek.values()).collect(Collectors.toList());
    /**
     * Hour labels whose index is the hour of day, so index 0 is "12 Midnight", 12 is "12 Noon" and
     * 15 is "3 PM"; filled in createCronGroup and read by initializeCronControls.
     */
    private List<String> hoursList;
    private CheckboxTableViewer secondsViewer;
    private CheckboxTableViewer minutesViewer;
    private CheckboxTableViewer weekdaysViewer;
    private CheckboxTableViewer daysViewer;
    private CheckboxTableViewer monthsViewer;
    private CheckboxTableViewer hoursViewer;


    public SchedulerEndpointFormPage(IntegrateEndpointEditor integrateEndpointEditor) {
        super(integrateEndpointEditor, "scheduler");
    }

    /**
     * Both groups are created before the radio listeners are attached. The initial selection at
     * the end uses setSelection, which in SWT fires no selection listeners, so opening the page
     * leaves the builder unchanged.
     */
    @Override
    protected void createAdvancedFormContent(IManagedForm managedForm, Section section, Composite parent) {
        section.setText("Scheduler Endpoint Configuration");
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(parent);

        //** Selection type - Simple repeating or Cron
        Label typeLabel = formToolkit.createLabel(parent, "Type: ");
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(typeLabel);
        Composite typeButtonComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(typeButtonComposite);
        simpleRepeatingBtn = FormUtil.createRadionButton(typeButtonComposite, formToolkit, "Simple Repeating");
        cronBtn = FormUtil.createRadionButton(typeButtonComposite, formToolkit, "Cron");

        //** Stateful**//
        Label statefulLabel = formToolkit.createLabel(parent, "Stateful: ");
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(statefulLabel);
        statefulButton = formToolkit.createButton(parent, "", SWT.CHECK);
        statefulButton.setSelection(endpoint.stateful());
        statefulButton.addSelectionListener((ISelectionListener) listener -> {
            endpointBuilder.stateful(statefulButton.getSelection());

            endpointChanged();

        });

        FormUtil.emptyContainer(parent, formToolkit);
        Composite typeComposite = new Composite(parent, SWT.NONE);
        typeComposite.setLayout(new GridLayout());
        typeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Both groups exist from here on; only their inclusion in the layout changes when the type
        // changes.
        simpleRepeatingGroup = createSimpleRepeatingGroup(typeComposite, formToolkit);
        cronGroup = createCronGroup(typeComposite);

        //** Selection listener **//
        simpleRepeatingBtn.addSelectionListener((ISelectionListener) listener -> {
            // SWT radio buttons also fire when they are deselected, so this check lets only the
            // newly chosen button act.
            if (simpleRepeatingBtn.getSelection()) {
                endpointBuilder.scheduleType(ScheduleType.SIMPLE_REPEATING);
                // Keeps an existing interval or falls back to 1, and clears cron so the built
                // endpoint carries only one schedule kind.
                endpointBuilder.simpleRepeating(endpoint.simpleRepeating() != null ? endpoint.simpleRepeating() : 1L);
                endpointBuilder.cron(null);

                GridUtil.exclude(cronGroup);
                GridUtil.include(simpleRepeatingGroup);
                // The group swap changes sizes, so the parent is laid out again and the form
                // reflowed to update its scroll area.
                parent.layout();
                managedForm.reflow(true);

                endpointChanged();
            }
        });
        cronBtn.addSelectionListener((ISelectionListener) listener -> {
            if (cronBtn.getSelection()) {
                // Starts from the cron of the endpoint as loaded, not from the builder, or from a
                // default expression when it has none; cronBuilder is reset from that value.
                Cron cron = endpoint.cron() != null ? endpoint.cron() : Cron.fromExpression("* * * * * ?");

                endpointBuilder.scheduleType(ScheduleType.CRON);
                endpointBuilder.cron(cron);
                endpointBuilder.simpleRepeating(null);
                cronBuilder = cron.toBuilder();

                GridUtil.include(cronGroup);
                GridUtil.exclude(simpleRepeatingGroup);

                parent.layout();
                managedForm.reflow(true);

                endpointChanged();
            }
        });

        // A schedule type that is neither value leaves both radio buttons unselected.
        if (endpoint.scheduleType() == ScheduleType.SIMPLE_REPEATING) {
            simpleRepeatingBtn.setSelection(true);
            GridUtil.exclude(cronGroup);
            GridUtil.include(simpleRepeatingGroup);
            parent.layout();
        } else if (endpoint.scheduleType() == ScheduleType.CRON) {
            cronBtn.setSelection(true);
            GridUtil.include(cronGroup);
            // cronBuilder is seeded here so the cron checkboxes can write to it before the user
            // ever clicks the Cron button.
            cronBuilder = endpoint.cron().toBuilder();
            GridUtil.exclude(simpleRepeatingGroup);
            // Only cron endpoints get their saved values checked, because initializeCronControls
            // reads endpoint.cron().
            initializeCronControls();
            parent.layout();
        }

    }

    /**
     * Builds a two-column grid of labels and checkbox lists for seconds, minutes, days, months and
     * hours; each list gets a consumer that writes its checked values into cronBuilder.
     */
    private Group createCronGroup(Composite composite) {

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

        Group group = new Group(composite, SWT.NONE);
        group.setLayoutData(gridData);
        group.setLayout(new GridLayout(2, false));
        group.setText("Cron Expression");

        //** Day Type Selector
        Label dayTypeLabel = formToolkit.createLabel(group, "Cron day type: ");
        dayTypeLabel.setBackground(null);
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(dayTypeLabel);
        Composite dayTypeComposite = new Composite(group, SWT.NONE);
        GridLayoutFactory.swtDefaults().margins(0, 1).applyTo(dayTypeComposite);
        {
            weekDayButton = FormUtil.createRadionButton(dayTypeComposite, formToolkit, "Day of week");
            dayOfMonthButton = FormUtil.createRadionButton(dayTypeComposite, formToolkit, "Day of month");
        }
        //** Seconds
        List<Integer> timeList = IntStream.range(0, 60).boxed().collect(Collectors.toList());
        Label secondsLabel = formToolkit.createLabel(group, "Seconds: ");
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(secondsLabel);
        // Runs on every check change with all currently checked items and replaces the seconds set
        // in cronBuilder.
        Consumer<Object[]> onSecondCheck = obj -> cronBuilder.second(convertToSet(obj, Integer::valueOf));
        secondsViewer = createCronCheckboxTableViewer(group, timeList, onSecondCheck, new LabelProvider());


        //** Minutes
        Label minutesLabel = formToolkit.createLabel(group, "Minutes: ");
        minutesLabel.setBackground(null);
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(minutesLabel);
        Consumer<Object[]> onMinuteCheck = obj -> cronBuilder.minute(convertToSet(obj, Integer::valueOf));
        minutesViewer = createCronCheckboxTableViewer(group, timeList, onMinuteCheck, new LabelProvider());


        //** Day selection**//
        List<Integer> dayList = IntStream.range(1, 32).boxed().collect(Collectors.toList());
        // Text is set below because this one label serves both the weekday and day-of-month
        // viewers, only one of which is shown at a time.
        Label daysLabel = formToolkit.createLabel(group, "");

        //** weekdays
        Consumer<Object[]> onWeekdayCheck = obj -> cronBuilder.dayOfWeek(convertToSet(obj, DayOfWeek::valueOf));
        LabelProvider capitalizeLabel = new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Shows enum names like MONDAY as "Monday"; "*" passes through unchanged.
                return StringUtils.capitalize(super.getText(element).toLowerCase());
            }
        };
        weekdaysViewer = createCronCheckboxTableViewer(group, weekdays, onWeekdayCheck, capitalizeLabel);

        //** days
        Consumer<Object[]> onDayCheck = obj -> cronBuilder.dayOfMonth(convertToSet(obj, Integer::valueOf));
        daysViewer = createCronCheckboxTableViewer(group, dayList, onDayCheck, new LabelProvider());

        //** Days Text Change
        if (endpoint.scheduleType() == ScheduleType.SIMPLE_REPEATING || endpoint.cron().dayType().equals(Cron.DayType.WEEK)) {
            daysLabel.setText("Weekdays:");
            GridUtil.exclude(daysViewer.getControl());
            GridUtil.include(weekdaysViewer.getControl());
            weekDayButton.setSelection(true);
        } else if (endpoint.cron().dayType().equals(Cron.DayType.MONTH)) {
            daysLabel.setText("Days:");
            GridUtil.exclude(weekdaysViewer.getControl());
            GridUtil.include(daysViewer.getControl());
            dayOfMonthButton.setSelection(true);
        }

        // Switching day type rebuilds the cron at once, so the change reaches endpointBuilder
        // without waiting for a checkbox click; checks in the hidden viewer are left as they are.
        weekDayButton.addSelectionListener((ISelectionListener) listener -> {
            if (weekDayButton.getSelection()) {
                daysLabel.setText("Weekdays:");
                GridUtil.exclude(daysViewer.getControl());
                GridUtil.include(weekdaysViewer.getControl());
                cronBuilder.dayType(Cron.DayType.WEEK);
                endpointBuilder.cron(cronBuilder.build());
                endpointChanged();
                group.layout();
            }
        });

        dayOfMonthButton.addSelectionListener((ISelectionListener) listener -> {
            if (dayOfMonthButton.getSelection()) {
                daysLabel.setText("Days:");
                GridUtil.exclude(weekdaysViewer.getControl());
                GridUtil.include(daysViewer.getControl());
                cronBuilder.dayType(Cron.DayType.MONTH);
                endpointBuilder.cron(cronBuilder.build());
                endpointChanged();
                group.layout();
            }
        });


        //** Months
        Label monthsLabel = formToolkit.createLabel(group, "Months: ");
        monthsLabel.setBackground(null);
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(monthsLabel);
        // Month's toString gives names such as JANUARY, which Month.valueOf parses back.
        Consumer<Object[]> onMonthsCheck = obj -> cronBuilder.month(convertToSet(obj, Month::valueOf));
        monthsViewer = createCronCheckboxTableViewer(group, Stream.of(Month.values()).collect(Collectors.toList()), onMonthsCheck, capitalizeLabel);

        //** Hours (list index matches the hour of day)
        Label hoursLabel = formToolkit.createLabel(group, "Hours: ");
        GridDataFactory.swtDefaults().indent(0, 2).align(SWT.FILL, SWT.TOP).applyTo(hoursLabel);
        hoursList = new ArrayList<String>();
        // Two passes, AM then PM: each adds its 12 o'clock label first, then 1 through 11, giving
        // 24 entries whose index equals the hour of day.
        for (Integer i = 0; i < 2; i++) {

            if (i.equals(1))
                hoursList.add("12 Noon");
            else if (i.equals(0))
                hoursList.add("12 Midnight");

            for (Integer h = 1; h < 12; h++) {

                String hours = "";
                if (i.equals(0))
                    hours = h.toString() + " AM";
                else if (i.equals(1))
                    hours = h.toString() + " PM";
                hoursList.add(hours);
            }
        }

        // Hour labels are turned back into 0..23 by hoursNameToInteger.
        Consumer<Object[]> onHoursCheck = obj -> cronBuilder.hour(convertToSet(obj, this::hoursNameToInteger));
        hoursViewer = createCronCheckboxTableViewer(group, hoursList, onHoursCheck, new LabelProvider());

        return group;
    }


    /**
     * Must run after createCronGroup, which builds the viewers and fills hoursList.
     */
    private void initializeCronControls() {
        setCheckedItems(endpoint.cron().second(), secondsViewer);
        setCheckedItems(endpoint.cron().minute(), minutesViewer);
        setCheckedItems(endpoint.cron().dayOfWeek(), weekdaysViewer);
        setCheckedItems(endpoint.cron().dayOfMonth(), daysViewer);
        setCheckedItems(endpoint.cron().month(), monthsViewer);

        // Hours are stored as ints but the viewer holds labels, so each hour is mapped through
        // hoursList; for example 0 becomes "12 Midnight" and 13 becomes "1 PM".
        Set<String> hour = endpoint.cron().hour().stream().map(h -> hoursList.get(h)).collect(Collectors.toSet());
        setCheckedItems(hour, hoursViewer);

    }

    private Group createSimpleRepeatingGroup(Composite composite, FormToolkit formToolkit) {

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        Group group = new Group(composite, SWT.NONE);
        group.setLayoutData(gridData);
        group.setLayout(new GridLayout(3, false));
        group.setText("Simple Repeating");

        Label pollingIntervalLabel = formToolkit.createLabel(group, "Polling Interval (seconds): ");
        pollingIntervalLabel.setBackground(null);

        // Defaults to 1 second unless the endpoint is already simple repeating.
        long pollingInterval = 1L;

        if (endpoint.scheduleType() == ScheduleType.SIMPLE_REPEATING) {
            pollingInterval = endpoint.simpleRepeating();
        }

        pollingIntervalSpinner = new Spinner(group, SWT.NONE);
        // The minimum of 1 keeps the interval at one second or more.
        pollingIntervalSpinner.setMinimum(1);
        pollingIntervalSpinner.setMaximum(Integer.MAX_VALUE);
        pollingIntervalSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        pollingIntervalSpinner.addSelectionListener((ISelectionListener) listener -> {
            // The text is checked before parsing, so a non-numeric entry only leads to
            // endpointChanged.
            if (ValidationUtil.isInteger(pollingIntervalSpinner.getText()))
                endpointBuilder.simpleRepeating(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            endpointChanged();
        });
        // setSelection fires no listeners, so the initial value is not written back to the
        // builder.
        pollingIntervalSpinner.setSelection((int) pollingInterval);
        pollingIntervalSpinner.addSelectionListener((ISelectionListener) listener -> {
            endpointBuilder.simpleRepeating(Integer.valueOf(pollingIntervalSpinner.getText()), TimeUnit.SECONDS);
            endpointChanged();
        });

        return group;
    }

    @Override
    protected void validate() {
        super.validate();
        // The number check applies only while Simple Repeating is chosen; otherwise its
        // "textTypeNumbersOnly" message is removed from the spinner so it does not linger after
        // switching to Cron.
        if (simpleRepeatingBtn.getSelection()) {
            validateValueIfNumber(pollingIntervalSpinner, pollingIntervalSpinner.getText());
        } else if (pollingIntervalSpinner != null) {
            getMessageManager().removeMessage("textTypeNumbersOnly", pollingIntervalSpinner);
        }
    }

    /**
     * Maps labels to 0..23. The two special labels are rewritten to "12 AM" and "12 PM" to fit the
     * "h a" pattern, so "12 Noon" gives 12, "12 Midnight" gives 0 and "11 PM" gives 23.
     */
    private Integer hoursNameToInteger(String hourName) {

        if ("12 Midnight".equals(hourName))
            hourName = "12 AM";
        else if ("12 Noon".equals(hourName))
            hourName = "12 PM";

        return hoursFormatter.parse(hourName).get(ChronoField.HOUR_OF_DAY);
    }


    /**
     * Turns each checked item to its string, drops the "*" entry and parses the rest, so a list
     * with only "*" checked gives an empty set; repeated values collapse into one entry.
     */
    private <T> Set<T> convertToSet(Object[] obj, Function<String, T> function) {
        return Stream.of(obj).map(Object::toString).filter(value -> !"*".equals(value)).map(function).collect(Collectors.toSet());
    }

    /**
     * Each viewer starts with a checked "*" item ahead of the real items; "*" stands for any value
     * and is never checked together with them.
     */
    private CheckboxTableViewer createCronCheckboxTableViewer
            (Composite parent, List<?> input, Consumer<Object[]> onCheck, IBaseLabelProvider labelProvider) {

        CheckboxTableViewer checkboxTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
        // The height hint of 60 keeps each list short and scrollable.
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 60).applyTo(checkboxTableViewer.getControl());
        checkboxTableViewer.setContentProvider(new ArrayContentProvider());
        checkboxTableViewer.setLabelProvider(labelProvider);
        checkboxTableViewer.add("*");
        checkboxTableViewer.setChecked("*", true);
        checkboxTableViewer.add(input.toArray());
        checkboxTableViewer.addCheckStateListener(event -> {

            String selectedItem = event.getElement().toString();

            // Clicking "*", even to uncheck it, clears every other check and leaves "*" checked;
            // clicking any real item unchecks "*".
            if ("*".equals(selectedItem)) {
                checkboxTableViewer.setAllChecked(false);
                checkboxTableViewer.setChecked(selectedItem, true);
            } else {
                checkboxTableViewer.setChecked("*", false);
            }

            // For example, with only 5 checked, unchecking 5 leaves nothing checked, so "*" is
            // rechecked and the consumer receives an empty set.
            if (checkboxTableViewer.getCheckedElements().length == 0) {
                checkboxTableViewer.setChecked("*", true);
            }

            // The consumer updates cronBuilder first, and a fresh Cron is then built into
            // endpointBuilder.
            onCheck.accept(checkboxTableViewer.getCheckedElements());
            endpointBuilder.cron(cronBuilder.build());
            endpointChanged();
        });
        return checkboxTableViewer;
    }

    /**
     * An empty saved set means any value and is shown by checking "*". Otherwise
     * setCheckedElements checks exactly the given items, which also unchecks the default "*"; the
     * items must equal the viewer's elements.
     */
    private void setCheckedItems(Set<?> items, CheckboxTableViewer viewer) {
        if (!items.isEmpty())
            viewer.setCheckedElements(items.toArray());
        else
            viewer.setChecked("*", true);
    }

    /**
     * Edits go to a builder copied from the loaded endpoint.
     */
    @Override
    protected SchedulerEndpoint.Builder makeEndpointBuilder(SchedulerEndpoint endpoint) {
        return endpoint.toBuilder();
    }

    @Override
    public SchedulerEndpoint getModifiedEndpoint() {
        return endpointBuilder.build();
    }

}
