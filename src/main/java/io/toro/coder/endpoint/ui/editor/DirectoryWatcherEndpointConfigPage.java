/*
 * Builds the editor form for a directory-watcher endpoint and converts between the endpoint and
 * five observable values: the watched directory, a recursive flag, and one flag for each of the
 * three event types. setInputEndpoint copies an endpoint into those observables. doCreateForm
 * binds widgets to the same observables and attaches reset actions and validators.
 * getConfiguredEndpointBuilder reads them back into a builder taken from the input endpoint. The
 * observables are the only state shared between the widgets, the reset menus and the builder, so a
 * value set anywhere shows up in all three.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.integrate.ui.resource.DirectoryBrowserDialog;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.DirectoryWatcherEndpoint;
import io.toro.martini.endpoint.Endpoint;

import java.util.HashSet;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class DirectoryWatcherEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<DirectoryWatcherEndpoint> {
  /**
   * Starts empty. The text box below binds to it with a not-blank rule, and the Choose button can
   * overwrite it.
   */
  private final IObservableValue<String> directory = new WritableValue<String>("", String.class);
  
  /**
   * The initial values of this flag and of the three event flags below (recursive off, Addition
   * only) are the same defaults the reset actions in doCreateForm restore.
   */
  private final IObservableValue<Boolean> recursive = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  private final IObservableValue<Boolean> addition = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  private final IObservableValue<Boolean> modification = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  private final IObservableValue<Boolean> deletion = new WritableValue<Boolean>(Boolean.valueOf(false), Boolean.class);
  
  @Override
  protected void doCreateForm(final Composite parent) {
    final Functions.Function1<Section, Control> _function = (Section section) -> {
      Controls.hGrab(Controls.fillGridData(section));
      section.setExpanded(true);
      final Procedures.Procedure1<Composite> _function_1 = (Composite composite) -> {
        // Three columns fit the label, text box and Choose button. Rows with only a label and one
        // control make that control span two columns, so every row fills the grid.
        Controls.fillGridLayout(composite, 3);
        final Procedures.Procedure1<Label> _function_2 = (Label label) -> {
          label.setToolTipText(EndpointMessages.dirwatcherDirectory());
          // Receives the endpoint's saved directory and an empty default together with the
          // observable, which gives this label the choice of restoring either value.
          Forms.reset(label, this.inputEndpoint.directory(), "", this.directory);
        };
        Controls.newLabel(composite, "Directory:", _function_2);
        final Procedures.Procedure1<Text> _function_3 = (Text text) -> {
          Controls.hGrab(Controls.fillHGridData(text));
          // getNotBlank() is the validator passed to this binding, so a blank path is rejected
          // here rather than in the builder.
          this.databindingContext.bind(text, this.directory, this.databindingContext.getNotBlank());
        };
        Controls.newText(composite, SWT.BORDER, _function_3);
        final Procedures.Procedure1<Button> _function_4 = (Button button) -> {
          // The shell is looked up once, when the button is made, and reused by every click to
          // parent the directory dialog.
          final Shell shell = button.getShell();
          final Procedures.Procedure1<SelectionEvent> _function_5 = (SelectionEvent event) -> {
            this.selectDirectory(shell);
          };
          Controls.onSelection(button, _function_5);
        };
        Controls.newPushButton(composite, Messages.choose(), _function_4);
        final Procedures.Procedure1<Label> _function_5 = (Label label) -> {
          label.setToolTipText(EndpointMessages.dirwatcherRecursive());
          // Same pattern as the directory label: the saved recursive flag and a false default are
          // offered for this observable.
          Forms.reset(label, Boolean.valueOf(this.inputEndpoint.recursive()), Boolean.valueOf(false), this.recursive);
        };
        Controls.newLabel(composite, "Recursive:", _function_5);
        final Procedures.Procedure1<Button> _function_6 = (Button button) -> {
          Controls.hSpan(Controls.defaultGridData(button), 2);
          this.databindingContext.bind(button, this.recursive);
        };
        Controls.newCheckButton(composite, _function_6);
        final Procedures.Procedure1<Label> _function_7 = (Label label) -> {
          label.setToolTipText(EndpointMessages.typeOfEvent());
          // The first callback reloads all three event flags from the endpoint's saved event set.
          // The second restores the Addition-only default that matches the field initializers.
          Forms.resetMenu(label, 
            () -> {
              this.addition.setValue(Boolean.valueOf(this.inputEndpoint.eventTypes().contains(DirectoryWatcherEndpoint.EventType.ADDITION)));
              this.modification.setValue(Boolean.valueOf(this.inputEndpoint.eventTypes().contains(DirectoryWatcherEndpoint.EventType.MODIFICATION)));
              this.deletion.setValue(Boolean.valueOf(this.inputEndpoint.eventTypes().contains(DirectoryWatcherEndpoint.EventType.DELETION)));
            }, 
            () -> {
              this.addition.setValue(Boolean.valueOf(true));
              this.modification.setValue(Boolean.valueOf(false));
              this.deletion.setValue(Boolean.valueOf(false));
            });
        };
        Controls.newLabel(composite, "Events:", _function_7);
        // Each event check box is invalid when it would leave no event type selected.
        final Procedures.Procedure1<Button> _function_8 = (Button button) -> {
          Controls.hSpan(Controls.defaultGridData(button), 2);
          // The validator receives the box's new value and reads the other two flags as they
          // stand. It returns null, meaning no error, unless all three would be false. For
          // example, unchecking Addition while Modification and Deletion are both false gives the
          // oneActionRequired error, but with Deletion true it returns null.
          final Function<Boolean, IStatus> _function_9 = (Boolean selected) -> {
            IStatus _xblockexpression = null;
            {
              final Boolean modificationOn = this.modification.getValue();
              final Boolean deletionOn = this.deletion.getValue();
              IStatus _xifexpression = null;
              if (((!(selected).booleanValue()) && (!(modificationOn).booleanValue())) && (!(deletionOn).booleanValue())) {
                _xifexpression = ValidationStatus.error(EndpointMessages.oneActionRequired());
              }
              _xblockexpression = _xifexpression;
            }
            return _xblockexpression;
          };
          this.databindingContext.<Boolean>bind(button, this.addition, _function_9);
        };
        Controls.newCheckButton(composite, "Addition", _function_8);
        // This empty label fills the first column, so the Modification box lines up under
        // Addition.
        Controls.newLabel(composite, "");
        final Procedures.Procedure1<Button> _function_9 = (Button button) -> {
          Controls.hSpan(Controls.defaultGridData(button), 2);
          // Same rule as the Addition validator, with this box's new value checked against the
          // Addition and Deletion flags.
          final Function<Boolean, IStatus> _function_10 = (Boolean selected) -> {
            IStatus _xblockexpression = null;
            {
              final Boolean additionOn = this.addition.getValue();
              final Boolean deletionOn = this.deletion.getValue();
              IStatus _xifexpression = null;
              if (((!(selected).booleanValue()) && (!(additionOn).booleanValue())) && (!(deletionOn).booleanValue())) {
                _xifexpression = ValidationStatus.error(EndpointMessages.oneActionRequired());
              }
              _xblockexpression = _xifexpression;
            }
            return _xblockexpression;
          };
          this.databindingContext.<Boolean>bind(button, this.modification, _function_10);
        };
        Controls.newCheckButton(composite, "Modification", _function_9);
        Controls.newLabel(composite, "");
        final Procedures.Procedure1<Button> _function_10 = (Button button) -> {
          Controls.hSpan(Controls.defaultGridData(button), 2);
          // Same rule again, with the new Deletion value checked against the Addition and
          // Modification flags. The order of the conditions changes nothing.
          final Function<Boolean, IStatus> _function_11 = (Boolean selected) -> {
            IStatus _xblockexpression = null;
            {
              final Boolean additionOn = this.addition.getValue();
              final Boolean modificationOn = this.modification.getValue();
              IStatus _xifexpression = null;
              if (((!(selected).booleanValue()) && (!(modificationOn).booleanValue())) && (!(additionOn).booleanValue())) {
                _xifexpression = ValidationStatus.error(EndpointMessages.oneActionRequired());
              }
              _xblockexpression = _xifexpression;
            }
            return _xblockexpression;
          };
          this.databindingContext.<Boolean>bind(button, this.deletion, _function_11);
        };
        Controls.newCheckButton(composite, "Deletion", _function_10);
      };
      return Controls.newComposite(section, _function_1);
    };
    Forms.newSection(parent, EndpointMessages.endpointConfig("Directory Watcher"), _function);
  }
  
  @Override
  public void setInputEndpoint(final DirectoryWatcherEndpoint it) {
    // Turns the endpoint's event set into three independent flags, each true only if that event
    // type is in the set. An endpoint whose set holds only MODIFICATION leaves Addition and
    // Deletion unchecked.
    this.directory.setValue(it.directory());
    this.recursive.setValue(Boolean.valueOf(it.recursive()));
    this.addition.setValue(Boolean.valueOf(it.eventTypes().contains(DirectoryWatcherEndpoint.EventType.ADDITION)));
    this.modification.setValue(Boolean.valueOf(it.eventTypes().contains(DirectoryWatcherEndpoint.EventType.MODIFICATION)));
    this.deletion.setValue(Boolean.valueOf(it.eventTypes().contains(DirectoryWatcherEndpoint.EventType.DELETION)));
  }
  
  @Override
  protected <B extends Endpoint.Builder<?, ?>> B getConfiguredEndpointBuilder() {
    // Starting from the input endpoint's own builder keeps every property this page does not edit.
    // Only the directory, recursive flag and event set are replaced below.
    final DirectoryWatcherEndpoint.Builder endpointBuilder = this.inputEndpoint.toBuilder();
    final Procedures.Procedure1<DirectoryWatcherEndpoint.Builder> _function = (DirectoryWatcherEndpoint.Builder it) -> {
      it.directory(this.directory.getValue());
      it.recursive((this.recursive.getValue()).booleanValue());
      // A new set is built on each call and filled from the three flags in a fixed order. For
      // example, Addition true, Modification false and Deletion true give {ADDITION, DELETION}.
      // Three false flags give an empty set, which the check box validators are there to prevent.
      final HashSet<DirectoryWatcherEndpoint.EventType> eventTypes = CollectionLiterals.<DirectoryWatcherEndpoint.EventType>newHashSet();
      final Boolean added = this.addition.getValue();
      if ((added).booleanValue()) {
        eventTypes.add(DirectoryWatcherEndpoint.EventType.ADDITION);
      }
      final Boolean modified = this.modification.getValue();
      if ((modified).booleanValue()) {
        eventTypes.add(DirectoryWatcherEndpoint.EventType.MODIFICATION);
      }
      final Boolean removed = this.deletion.getValue();
      if ((removed).booleanValue()) {
        eventTypes.add(DirectoryWatcherEndpoint.EventType.DELETION);
      }
      it.eventTypes(eventTypes);
    };
    final DirectoryWatcherEndpoint.Builder configured = ObjectExtensions.<DirectoryWatcherEndpoint.Builder>operator_doubleArrow(endpointBuilder, _function);
    // The cast is unchecked, so callers must use the result as a DirectoryWatcherEndpoint.Builder
    // or a supertype of it.
    return ((B) configured);
  }
  
  /**
   * Opens the directory dialog with the current path as its starting point. The observable changes
   * only when the dialog returns a value, so cancelling leaves the text box as it was.
   */
  private void selectDirectory(final Shell parentShell) {
    final Consumer<String> _function = (String it) -> {
      this.directory.setValue(it);
    };
    DirectoryBrowserDialog.selectDirectory(parentShell, this.integrateInstance, this.directory.getValue()).ifPresent(_function);
  }
}
