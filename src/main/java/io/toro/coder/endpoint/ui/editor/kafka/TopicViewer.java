/*
 * Shows the Kafka listener's topics in a table with a header and one row per topic, and lets the
 * user add or edit topics through a topic dialog. Each new or edited topic is written straight
 * into the inherited `elements` list, which backs the rows. The dialog also receives the names of
 * the topics already present. A topic name that the dialog returns replaces an entry in place
 * during an edit and is appended during an add.
 */
package io.toro.coder.endpoint.ui.editor.kafka;

import io.toro.coder.ui.control.GenericTableViewer;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableColumnLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.endpoint.KafkaListenerEndpoint;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class TopicViewer extends GenericTableViewer<KafkaListenerEndpoint.Topic> {
  public TopicViewer(final Composite parent, final int style) {
    super(parent, style);
  }
  
  /**
   * Builds the viewer first and then runs the caller's builder on it, so the builder can set up a
   * viewer whose table already exists. The method then returns that same viewer.
   */
  public static TopicViewer newTopicViewer(final Composite parent, final int style, final Procedures.Procedure1<? super TopicViewer> builder) {
    TopicViewer _xblockexpression = null;
    {
      final TopicViewer viewer = new TopicViewer(parent, style);
      builder.apply(viewer);
      _xblockexpression = viewer;
    }
    return _xblockexpression;
  }
  
  protected void configureTableViewer(final TableViewer it) {
    final Table table = it.getTable();
    table.setHeaderVisible(true);
    // All five columns get the same weight of 2, so no column is given more room than another.
    Controls.newTableViewerColumn(it, "Name", ((Procedures.Procedure1<TableViewerColumn>) (TableViewerColumn column) -> {
      Controls.<KafkaListenerEndpoint.Topic>labelProvider(column, KafkaListenerEndpoint.Topic.class, ((Procedures.Procedure1<ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic>>) (ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic> provider) -> {
        provider.setText(((Functions.Function1<KafkaListenerEndpoint.Topic, String>) (KafkaListenerEndpoint.Topic topic) -> {
          return topic.name();
        }));
      }));
      Controls.weight(column, 2, true);
    }));
    Controls.newTableViewerColumn(it, "Partition", ((Procedures.Procedure1<TableViewerColumn>) (TableViewerColumn column) -> {
      Controls.<KafkaListenerEndpoint.Topic>labelProvider(column, KafkaListenerEndpoint.Topic.class, ((Procedures.Procedure1<ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic>>) (ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic> provider) -> {
        provider.setText(((Functions.Function1<KafkaListenerEndpoint.Topic, String>) (KafkaListenerEndpoint.Topic topic) -> {
          // The int partition is shown as plain decimal, for example 3 becomes "3".
          return Integer.valueOf(topic.partition()).toString();
        }));
      }));
      Controls.weight(column, 2, true);
    }));
    Controls.newTableViewerColumn(it, "Initial Offset", ((Procedures.Procedure1<TableViewerColumn>) (TableViewerColumn column) -> {
      Controls.<KafkaListenerEndpoint.Topic>labelProvider(column, KafkaListenerEndpoint.Topic.class, ((Procedures.Procedure1<ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic>>) (ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic> provider) -> {
        provider.setText(((Functions.Function1<KafkaListenerEndpoint.Topic, String>) (KafkaListenerEndpoint.Topic topic) -> {
          String _xifexpression = null;
          // A topic with no initial offset shows an empty cell rather than the text "null".
          Long _initialOffset = topic.initialOffset();
          boolean _tripleNotEquals = (_initialOffset != null);
          if (_tripleNotEquals) {
            _xifexpression = topic.initialOffset().toString();
          } else {
            _xifexpression = "";
          }
          return _xifexpression;
        }));
      }));
      Controls.weight(column, 2, true);
    }));
    Controls.newTableViewerColumn(it, "Position", ((Procedures.Procedure1<TableViewerColumn>) (TableViewerColumn column) -> {
      Controls.<KafkaListenerEndpoint.Topic>labelProvider(column, KafkaListenerEndpoint.Topic.class, ((Procedures.Procedure1<ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic>>) (ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic> provider) -> {
        provider.setText(((Functions.Function1<KafkaListenerEndpoint.Topic, String>) (KafkaListenerEndpoint.Topic topic) -> {
          String _xifexpression = null;
          // A null seek position also shows an empty cell. Otherwise the cell shows the position's
          // own display text.
          KafkaListenerEndpoint.Topic.SeekPosition _position = topic.position();
          boolean _tripleNotEquals = (_position != null);
          if (_tripleNotEquals) {
            _xifexpression = topic.position().getText();
          } else {
            _xifexpression = "";
          }
          return _xifexpression;
        }));
      }));
      Controls.weight(column, 2, true);
    }));
    Controls.newTableViewerColumn(it, "Relative to Current", ((Procedures.Procedure1<TableViewerColumn>) (TableViewerColumn column) -> {
      Controls.<KafkaListenerEndpoint.Topic>labelProvider(column, KafkaListenerEndpoint.Topic.class, ((Procedures.Procedure1<ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic>>) (ConfigurableColumnLabelProvider<KafkaListenerEndpoint.Topic> provider) -> {
        provider.setText(((Functions.Function1<KafkaListenerEndpoint.Topic, String>) (KafkaListenerEndpoint.Topic topic) -> {
          // Shows the literal "true" or "false".
          return Boolean.valueOf(topic.relativeToCurrent()).toString();
        }));
      }));
      Controls.weight(column, 2, true);
    }));
  }
  
  /**
   * If the user cancels the dialog, `makeNewElement` yields null and the list is left unchanged.
   * Otherwise the new topic goes to the end of `elements`.
   */
  protected void add() {
    KafkaListenerEndpoint.Topic _makeNewElement = this.makeNewElement();
    final KafkaListenerEndpoint.Topic newElem = _makeNewElement;
    if ((newElem != null)) {
      this.elements.add(newElem);
    }
  }
  
  @Override
  protected KafkaListenerEndpoint.Topic makeNewElement() {
    // The names of every topic already listed are passed to the create dialog.
    List<String> _map = ListExtensions.<KafkaListenerEndpoint.Topic, String>map(this.elements, new Functions.Function1<KafkaListenerEndpoint.Topic, String>() {
      public String apply(final KafkaListenerEndpoint.Topic topic) {
        return topic.name();
      }
    });
    // Turns the dialog's Optional into the topic or null. Null means no topic was created.
    return ((KafkaListenerEndpoint.Topic) TopicDialog.createTopic(this.control.getShell(), _map).orElse(null));
  }
  
  @Override
  protected KafkaListenerEndpoint.Topic convert(final Object value) {
    return null;
  }
  
  @Override
  protected void edit(final KafkaListenerEndpoint.Topic selection) {
    // Does nothing when no topic is selected.
    if ((selection != null)) {
      Shell _shell = this.control.getShell();
      // The list of names includes the selected topic's own name, and the dialog receives that
      // topic to edit.
      List<String> _map = ListExtensions.<KafkaListenerEndpoint.Topic, String>map(this.elements, new Functions.Function1<KafkaListenerEndpoint.Topic, String>() {
        public String apply(final KafkaListenerEndpoint.Topic topic) {
          return topic.name();
        }
      });
      List<String> _list = IterableExtensions.<String>toList(_map);
      final Consumer<KafkaListenerEndpoint.Topic> _function = new Consumer<KafkaListenerEndpoint.Topic>() {
        public void accept(final KafkaListenerEndpoint.Topic topic) {
          // Finds the old topic by `indexOf`, which uses equals. The edited topic is then put at
          // that same position, so the row order does not change.
          final int index = TopicViewer.this.elements.indexOf(selection);
          TopicViewer.this.elements.set(index, topic);
          // Makes the selection a one-element list holding the edited topic, so the selection no
          // longer refers to the replaced object.
          CollectionExtensions2.replace(TopicViewer.this.selection, Collections.<KafkaListenerEndpoint.Topic>unmodifiableList(CollectionLiterals.<KafkaListenerEndpoint.Topic>newArrayList(topic)));
        }
      };
      // The replacement runs only when the dialog returns a topic. A cancelled edit changes
      // nothing.
      TopicDialog.editTopic(_shell, _list, selection).ifPresent(_function);
    }
  }
}
