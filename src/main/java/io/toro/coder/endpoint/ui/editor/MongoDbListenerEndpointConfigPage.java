/*
 * Builds the configuration form for a MongoDB listener endpoint and turns the edited values back
 * into an endpoint builder. Each setting lives in an observable that the widgets bind to;
 * setInputEndpoint fills these from an endpoint, and getConfiguredEndpointBuilder reads them out
 * again. The connection, database and collection combos cascade: a changed connection reloads the
 * databases, and a changed database reloads the collections. Each reload runs as a background job
 * whose completion handler replaces the option list and then keeps or picks a selection. The
 * pipelines list round-trips through an embedded Mongo DSL editor as the text of one array.
 */
package io.toro.coder.endpoint.ui.editor;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.api.IntegrateDatabaseManager;
import io.toro.coder.endpoint.ui.EndpointMessages;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.mongo.DefaultMongoDslOptions;
import io.toro.coder.mongo.MongoDslOptionsAdapter;
import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.ui.embedded.EmbeddedMongoQueryViewerFactory;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.databind.SettableComputedValue;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.MongoDatabaseApi;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.MongoDbListenerEndpoint;
import io.toro.martini.endpoint.MongoDbListenerEndpoint.FullDocument;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.ui.editor.model.XtextDocument;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.osgi.service.event.Event;

public class MongoDbListenerEndpointConfigPage extends AbstractIntegrateEndpointConfigPage<MongoDbListenerEndpoint> {

	/**
	 * Source of the instance's configured databases, filtered in getAvailableConnections to give
	 * the connection choices.
	 */
	@Inject private IntegrateDatabaseManager databaseManager;
	
    /**
     * Edited settings of the endpoint; setInputEndpoint writes them and
     * getConfiguredEndpointBuilder reads them, with the widgets bound to them in between.
     */
    private final IObservableValue<String> connectionName = new WritableValue<String>("", String.class);
    private final IObservableValue<String> databaseName = new WritableValue<String>("", String.class);
    private final IObservableValue<String> collectionName = new WritableValue<String>("", String.class);
    private final IObservableValue<FullDocument> fullDocumentLookup = new WritableValue<FullDocument>(MongoDbListenerEndpoint.FullDocument.DEFAULT, String.class);
    private final IObservableValue<Boolean> keepAlive = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
    private final IObservableList<String> pipelines = new WritableList<String>();

    /**
     * Items shown by the three read-only combos; they are replaced wholesale by the refresh
     * methods, so a value not in a list cannot be picked from it.
     */
    private final IObservableList<String> connections = new WritableList<String>();
    private final IObservableList<String> databases = new WritableList<String>();
    private final IObservableList<String> collections = new WritableList<String>();
    
    /**
     * Shown as a collection choice when no collection is set; blank on input maps to it and it
     * maps back to null on output.
     */
    private final String noneCollection = "<none>";
    
    /**
     * Root of the form, kept so background jobs can be guarded against the form being gone when
     * they finish.
     */
    private Control partControl;
    
	public MongoDbListenerEndpointConfigPage() {
		// Seeds the collection combo so the placeholder is selectable before any collection fetch
		// has completed.
		this.collections.add(noneCollection);
	}
    
    @Override
	protected void doCreateForm(Composite parent) {
    	
		// Fills the section with a two-column grid of label and control pairs, then a full-width
		// pipelines editor below them.
		final Function1<Section, Control> _function = (Section it) -> {
			Composite _xblockexpression = null;
			{
				Controls.grabBoth(Controls.fillGridData(it));
				it.setExpanded(true);
				final Procedure1<Composite> _function_1 = (Composite it_1) -> {
					Controls.defaultGridLayout(it_1, 2);
					final Procedure1<Label> _function_2 = (Label it_2) -> {
						Forms.reset(it_2, inputEndpoint.connectionName(), connectionName);
						it_2.setToolTipText(EndpointMessages.mongodbListenerConnectionName());
					};
					Controls.newLabel(it_1, "Connection Name:", _function_2);
					final Procedure1<ComboViewer> _function_3 = (ComboViewer it_2) -> {
						Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
						LabelProvider _labelProvider = new LabelProvider();
						it_2.setLabelProvider(_labelProvider);
						ObservableListContentProvider<Object> _observableListContentProvider = new ObservableListContentProvider<Object>();
						it_2.setContentProvider(_observableListContentProvider);
						it_2.setInput(connections);
						// Returns null when the name is one of the started MongoDB connections and
						// an error status otherwise, so a stale name kept in the list still shows
						// as invalid.
						final Function<String, IStatus> connectionValidator = (String it_3) -> {
							IStatus _xblockexpression_1 = null;
							{
								IStatus status = null;
								boolean _contains = getAvailableConnections().contains(it_3);
								boolean _not = (!_contains);
								if (_not) {
									String _mongodbListenerInvalidDatabaseConnection = EndpointMessages.mongodbListenerInvalidDatabaseConnection();
									status = ValidationStatus.error(_mongodbListenerInvalidDatabaseConnection);
								}
								_xblockexpression_1 = status;
							}
							return _xblockexpression_1;
						};
						databindingContext.bind(it_2, MongoDbListenerEndpointConfigPage.this.connectionName, 
					        databindingContext.getNotBlank(),
					        connectionValidator);
					};
					Controls.newComboViewer(it_1, SWT.READ_ONLY, _function_3);
					final Procedure1<Label> _function_4 = (Label it_2) -> {
						Forms.reset(it_2, inputEndpoint.databaseName(), databaseName);
						it_2.setToolTipText(EndpointMessages.mongodbListenerDatabaseName());
					};
					Controls.newLabel(it_1, "Database Name:", _function_4);
					final Procedure1<ComboViewer> _function_5 = (ComboViewer it_2) -> {
						Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
						LabelProvider _labelProvider = new LabelProvider();
						it_2.setLabelProvider(_labelProvider);
						ObservableListContentProvider<Object> _observableListContentProvider = new ObservableListContentProvider<Object>();
						it_2.setContentProvider(_observableListContentProvider);
						it_2.setInput(databases);
						databindingContext.bind(it_2, databaseName, 
					        databindingContext.getNotBlank());
					};
					Controls.newComboViewer(it_1, SWT.READ_ONLY, _function_5);
					final Procedure1<Label> _function_6 = (Label it_2) -> {
						Forms.reset(it_2, inputEndpoint.collectionName(), this.noneCollection, collectionName);
						it_2.setToolTipText(EndpointMessages.mongodbListenerCollectionName());
					};
					Controls.newLabel(it_1, "Collection Name:", _function_6);
					final Procedure1<ComboViewer> _function_7 = (ComboViewer it_2) -> {
						Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
						LabelProvider _labelProvider = new LabelProvider();
						it_2.setLabelProvider(_labelProvider);
						ObservableListContentProvider<Object> _observableListContentProvider = new ObservableListContentProvider<Object>();
						it_2.setContentProvider(_observableListContentProvider);
						it_2.setInput(collections);
						// No not-blank check here, since the placeholder entry is always a valid
						// choice.
						databindingContext.bind(it_2, collectionName);
					};
					Controls.newComboViewer(it_1, SWT.READ_ONLY, _function_7);
					final Procedure1<Label> _function_8 = (Label it_2) -> {
						Forms.reset(it_2, inputEndpoint.fullDocumentLookup(), 
					        FullDocument.DEFAULT, fullDocumentLookup);
						it_2.setToolTipText(EndpointMessages.mongodbListenerFullDocumentLookup());
					};
					Controls.newLabel(it_1, "Full Document Lookup:", _function_8);
					final Procedure1<ComboViewer> _function_9 = (ComboViewer it_2) -> {
						Controls.hGrab(Controls.fillHGridData(it_2.getControl()));
						final Procedure1<ConfigurableLabelProvider<FullDocument>> _function_10 = (ConfigurableLabelProvider<FullDocument> it_3) -> {
							final Function1<FullDocument,String> _function_11 = (FullDocument it_4) -> {
								return StringUtil.prettifyEnum(it_4);
							};
							it_3.setText(_function_11);
						};
						// Enum constants are shown through prettifyEnum rather than their raw
						// names.
						Controls.<FullDocument>labelProvider(it_2, FullDocument.class, _function_10);
						it_2.setContentProvider(ArrayContentProvider.getInstance());
						it_2.setInput(FullDocument.values());
						databindingContext.bind(it_2, fullDocumentLookup);
					};
					Controls.newComboViewer(it_1, SWT.READ_ONLY, _function_9);
					final Procedure1<Label> _function_10 = (Label it_2) -> {
						Forms.reset(it_2, Boolean.valueOf(inputEndpoint.keepAlive()), Boolean.valueOf(true), keepAlive);
						it_2.setToolTipText(EndpointMessages.mongodbListenerKeepAlive());
					};
					Controls.newLabel(it_1, "Keep Alive:", _function_10);
					// Keep Alive has a plain check box rather than a combo, bound straight to the
					// boolean observable.
					databindingContext.bind(Controls.newCheckButton(it_1), keepAlive);
					final Procedure1<Label> _function_11 = (Label it_2) -> {
						Controls.hSpan(Controls.topLeft(Controls.defaultGridData(it_2)), 2);
						it_2.setToolTipText(EndpointMessages.mongodbListenerPipelines());
					};
					Controls.newLabel(it_1, "Pipelines:", _function_11);
					final Procedure1<Composite> _function_12 = (Composite it_2) -> {
						Controls.fillGridLayout(it_2);
						Controls.hSpan(Controls.grabBoth(Controls.fillGridData(it_2)), 2);
						// Aggregate mode is switched on so the editor accepts the pipeline stages
						// as an aggregation.
						final Procedure1<DefaultMongoDslOptions.Builder> _function_13 = (DefaultMongoDslOptions.Builder it_3) -> {
							it_3.setAggregate(true);
						};
						final MongoDslOptionsAdapter dslOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_13));
						databindingContext.<String>validate(it_2, pipelines);
						final Procedure1<EmbeddedEditorFactory.Builder> _function_14 = (EmbeddedEditorFactory.Builder it_3) -> {
							it_3.showLineNumbers();
							it_3.showErrorAndWarningAnnotations();
						};
						final EmbeddedEditor queryViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(it_2, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(dslOptions)), _function_14);
						final Procedure1<EmbeddedEditor> _function_15 = (EmbeddedEditor it_3) -> {
							// No fixed prefix or suffix; the whole text, starting as an empty
							// array, is editable.
							it_3.createPartialEditor("", "[]", "", false);
							Controls.grabBoth(Controls.fillGridData(it_3.getViewer().getControl()));
							SourceViewerFactory.adjustRulers(it_3.getViewer());
							final StyledText textWidget = it_3.getViewer().getTextWidget();
							textWidget.setFont(JFaceResources.getTextFont());
							final XtextDocument document = it_3.getDocument();
							// Renders pipelines as editor text: each stage not already starting
							// with a newline and four spaces gets that indent, and stages are
							// joined by commas. For stages "a" and "b" this yields "[\n    a,\n
							// b\n]"; an empty list yields "[\n\n]".
							final Supplier<String> _function_16 = () -> {
								String _xblockexpression_2 = null;
								{
									boolean _isEmpty = pipelines.isEmpty();
									if (_isEmpty) {
										return "[\n\n]";
									}
									final Function1<String, String> _function_17 = (String it_4) -> {
										String _xifexpression = null;
										boolean _startsWith = it_4.startsWith("\n    ");
										boolean _not = (!_startsWith);
										if (_not) {
											_xifexpression = ("\n    " + it_4);
										} else {
											_xifexpression = it_4;
										}
										return _xifexpression;
									};
									String _join = IterableExtensions.join(ListExtensions.<String, String>map(pipelines, _function_17), ",");
									String _plus = ("[" + _join);
									_xblockexpression_2 = (_plus + "\n]");
								}
								return _xblockexpression_2;
							};
							// Parses the editor back into pipelines: takes the first Array among
							// the resource's top-level contents and stores each element's source
							// text with tabs widened to four spaces and ends trimmed. When no
							// Array is found, pipelines keeps its earlier entries.
							final Consumer<String> _function_17 = (String it_4) -> {
								final IUnitOfWork<XtextResource, XtextResource> _function_18 = (XtextResource xtextResource) -> {
									return xtextResource;
								};
								// The identity unit of work just hands back the document's
								// resource so its parsed contents can be read.
								XtextResource resource = document.<XtextResource>readOnly(_function_18);
								final Function1<EObject, Boolean> _function_19 = (EObject it_5) -> {
									return Boolean.valueOf((it_5 instanceof Array));
								};
								EObject _findFirst = IterableExtensions.<EObject>findFirst(resource.getContents(), _function_19);
								final Array array = ((Array) _findFirst);
								if (array!=null) {
									final Function1<Value, String> _function_20 = (Value it_5) -> {
										ICompositeNode _node = NodeModelUtils.getNode(it_5);
										String _text = _node.getText();
										// Trimming drops the leading newline and indent, which the
										// renderer above adds back, so a stage does not gain extra
										// indent on each round trip.
										String _replace = _text.replace("\t", "    ");
										return _replace.trim();
									};
									List<String> _map = ListExtensions.<Value, String>map(array.getValues(), _function_20);
									final List<String> pipelineStrings = IterableExtensions.<String>toList(_map);
									CollectionExtensions2.<String>replace(pipelines, pipelineStrings);
								}
							};
							// Delayed binding lets typing settle before the text is parsed into
							// pipelines, rather than on every keystroke.
							databindingContext.bindDelayed(it_3.getViewer(), SettableComputedValue.<String>create(_function_16, _function_17));
						};
						ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(queryViewer, _function_15);
					};
					Controls.newComposite(it_1, SWT.BORDER, _function_12);
				};
				_xblockexpression = Controls.newComposite(it, _function_1);
			}
			return _xblockexpression;
		};
		// Kept in partControl for use as the job guard in the refresh methods.
		this.partControl = Forms.newSection(parent, EndpointMessages.endpointConfig("MongoDB Listener"), _function);
	
		// Loads the connection list at once and, being forced, chains on to the databases and
		// collections of the current connection.
		this.refreshConnections(true);
        Observables.observeDelayedValue(500, connectionName).addValueChangeListener((ValueChangeEvent<? extends String> it) -> {
            databindingContext.refreshValidationStatus();
            // Passing true refreshes the collections too, since another connection may have a
            // database of the same name, which fires no database listener below.
            this.refreshDatabases(true);
        });
		// Reloads collections only; databases are reloaded from the connection listener above.
		Observables.observeDelayedValue(500, databaseName).addValueChangeListener((ValueChangeEvent<? extends String> it) -> {
            this.refreshCollections();
		});
	}
	
	@Override
	protected void doCreateTitleBar(Composite it) {
		// Four-column title bar with a refresh button that forces the whole chain of connection,
		// database and collection reloads.
		Controls.margins(Controls.defaultGridLayout(it, 4), 0, 0);
			final Procedure1<ToolBar> _function_1 = (ToolBar toolBar) -> {
				CoderStyleUtil.styleFlatButton(toolBar);
				final Procedure1<ToolItem> _function_2 = (ToolItem it_1) -> {
					it_1.setImage(CoderUIPlugin.getImage("refresh"));
					it_1.setToolTipText(EndpointMessages.mongodbListenerRefreshConnections());
					final Procedure1<SelectionEvent> _function_3 = (SelectionEvent it_2) -> {
						this.refreshConnections(true);
					};
					Controls.onSelection(it_1, _function_3);
				};
				Controls.newPushToolItem(toolBar, _function_2);
			};
			Controls.newFlatToolBar(it, _function_1);
	}

	@Override
	public void setInputEndpoint(MongoDbListenerEndpoint it) {
		// The endpoint's values are copied into the observables before the lists are checked, so
		// the checks below use the new values.
		connectionName.setValue(it.connectionName());
		databaseName.setValue(it.databaseName());
		collectionName.setValue((StringUtils.isBlank(it.collectionName()) ? 
			this.noneCollection : 
			it.collectionName()));
		fullDocumentLookup.setValue(it.fullDocumentLookup());
		keepAlive.setValue(Boolean.valueOf(it.keepAlive()));
		CollectionExtensions2.<String>replace(pipelines, it.pipelines());
		// Each value is added to its option list when missing, so the read-only combos can show a
		// saved setting before its list has been fetched or when the server no longer lists it.
		boolean _contains = connections.contains(connectionName.getValue());
		boolean _not = (!_contains);
		if (_not) {
			String _value = connectionName.getValue();
			connections.add(_value);
		}
		boolean _contains_1 = databases.contains(databaseName.getValue());
		boolean _not_1 = (!_contains_1);
		if (_not_1) {
			String _value_1 = databaseName.getValue();
			databases.add(_value_1);
		}
		boolean _contains_2 = collections.contains(collectionName.getValue());
		boolean _not_2 = (!_contains_2);
		if (_not_2) {
			String _value_2 = collectionName.getValue();
			collections.add(_value_2);
		}
	}

	@Override
	protected <B extends Endpoint.Builder<?,?>> B getConfiguredEndpointBuilder() {
		MongoDbListenerEndpoint.Builder _builder = MongoDbListenerEndpoint.builder();
		final Procedure1<MongoDbListenerEndpoint.Builder> _function = (MongoDbListenerEndpoint.Builder it_1) -> {
			it_1.name(this.inputEndpoint.name());
			it_1.service(this.inputEndpoint.service());
			it_1.status(this.inputEndpoint.status());
			it_1.connectionName(connectionName.getValue());
			it_1.databaseName(databaseName.getValue());
			// the placeholder entry stands for no collection
			String _xifexpression = null;
			String _value = this.collectionName.getValue();
			boolean _equals = Objects.equal(_value, this.noneCollection);
			if (_equals) {
				_xifexpression = null;
			} else {
				_xifexpression = this.collectionName.getValue();
			}
			it_1.collectionName(_xifexpression);
			it_1.fullDocumentLookup(this.fullDocumentLookup.getValue());
			it_1.keepAlive(this.keepAlive.getValue());
			// Pipelines are copied into an immutable list, so later edits in the form do not reach
			// the built endpoint.
			it_1.pipelines(ImmutableList.<String>copyOf(this.pipelines));
		};
		return ((B) ObjectExtensions.<MongoDbListenerEndpoint.Builder>operator_doubleArrow(_builder, _function));
	}
	
	/**
	 * Rebuilds the connection list from the started MongoDB databases while keeping the current
	 * choice, then with forceRefresh reloads databases too. The event handler passes false, so an
	 * outside database change updates only the connection list.
	 */
	private void refreshConnections(boolean forceRefresh) {
		final List<String> availableConnections = this.getAvailableConnections();
		final String oldConnectionName = this.connectionName.getValue();
		CollectionExtensions2.<String>replace(connections, availableConnections);
		boolean _contains = availableConnections.contains(oldConnectionName);
		boolean _not = (!_contains);
		// A current name that is no longer available is kept as an extra entry, so the combo still
		// shows it and the validator flags it, rather than the choice vanishing.
		if (_not) {
			connections.add(oldConnectionName);
		}
		// Sets the earlier name back after the list replacement, so the selection ends on it
		// whatever the replacement did to the combo.
		this.connectionName.setValue(oldConnectionName);
		
		if (forceRefresh) {
			this.refreshDatabases(forceRefresh);
		}
	}
	
	/**
	 * Fetches the database names of the current connection in a background job and refreshes the
	 * database list when it completes. Blank or unavailable connections return before any job is
	 * created, leaving the list as it was.
	 */
	private void refreshDatabases(boolean forceRefresh) {
		final String connectionName = this.connectionName.getValue();
		if (StringUtils.isBlank(connectionName) || !this.getAvailableConnections().contains(connectionName))  {
			return;
		}
		final Procedure1<CoderUIJobBuilder<List<String>>> _function = (CoderUIJobBuilder<List<String>> it) -> {
			// The guard ties the job to the form's root control, so its completion is bound to
			// that control's lifetime.
			it.guard(partControl);
			// Each database job gets a scheduling rule built on the databases list.
			final MutexSchedulingRule _mutexSchedulingRule = new MutexSchedulingRule(databases);
			it.setRule(_mutexSchedulingRule);
			final Procedure2<IProgressMonitor, List<String>> _function_1 = (IProgressMonitor monitor, List<String> result) -> {
				// A null result is treated as no databases, so the list is cleared rather than the
				// handler failing.
				List<String> _elvis = null;
				if (result != null) {
					_elvis = result;
				} else {
					List<String> _emptyList = CollectionLiterals.<String>emptyList();
					_elvis = _emptyList;
				}
				final List<String> databases = _elvis;
				final String oldDatabaseName = this.databaseName.getValue();
				CollectionExtensions2.<String>replace(this.databases, databases);
				String _xifexpression = null;
				// Keeps the earlier database if it is still listed, otherwise picks the first
				// name, or null when the list is empty. For example, "sales" against ["admin",
				// "local"] becomes "admin".
				boolean _contains = databases.contains(oldDatabaseName);
				if (_contains) {
					_xifexpression = oldDatabaseName;
				} else {
					String _head = IterableExtensions.<String>head(databases);
					_xifexpression = _head;
				}
				this.databaseName.setValue(_xifexpression);
				
				// Only forced refreshes cascade into collections; a plain database change already
				// does so through the delayed listener.
				if (forceRefresh) {
					this.refreshCollections();
				}
			};
			it.onComplete(_function_1);
			final Function1<IProgressMonitor, List<String>> _function_2 = (IProgressMonitor monitor) -> {
				final Function1<MongoDbDatabase.DatabaseMetadata, String> _function_3 = (MongoDbDatabase.DatabaseMetadata it_1) -> {
					return it_1.name();
				};
				// Runs off the UI thread, using the connection name read when the refresh began,
				// not any later selection.
				Iterable<MongoDbDatabase.DatabaseMetadata> _databases = this.integrateInstanceManager.<MongoDatabaseApi>getApi(this.integrateInstance.getName(), MongoDatabaseApi.class).getDatabases(connectionName);
				Iterable<String> _map = IterableExtensions.<MongoDbDatabase.DatabaseMetadata, String>map(_databases, _function_3);
				return IterableExtensions.<String>toList(_map);
			};
			it.<List<String>>run(_function_2);
		};
		CoderUIJobBuilder.<List<String>>createJob(EndpointMessages.mongodbListenerRefreshingDatabases(), _function);
	}
	
	/**
	 * Fetches collection names for the current connection and database in a background job, then
	 * refreshes the collection list. It returns early when the connection is blank or unavailable
	 * or the database is blank.
	 */
	private void refreshCollections() {
		final String connectionName = this.connectionName.getValue();
		final String databaseName = this.databaseName.getValue();
		if (StringUtils.isBlank(connectionName) || 
			!this.getAvailableConnections().contains(connectionName) ||
			StringUtils.isBlank(databaseName)) {
			return;
		}
		final Procedure1<CoderUIJobBuilder<List<String>>> _function = (CoderUIJobBuilder<List<String>> it) -> {
			it.guard(partControl);
			final MutexSchedulingRule _mutexSchedulingRule = new MutexSchedulingRule(collections);
			it.setRule(_mutexSchedulingRule);
			final Procedure2<IProgressMonitor, List<String>> _function_1 = (IProgressMonitor monitor, List<String> result) -> {
				List<String> _elvis = null;
				if (result != null) {
					_elvis = result;
				} else {
					// A fresh mutable list is used here because the placeholder is appended to the
					// result just below.
					List<String> _emptyList = CollectionLiterals.<String>newArrayList();
					_elvis = _emptyList;
				}
				final List<String> collections = _elvis;
				// The placeholder goes last, so the fallback below picks the first real collection
				// and picks the placeholder only when the database has none.
				collections.add(this.noneCollection);
				final String oldCollectionName = this.collectionName.getValue();
				CollectionExtensions2.<String>replace(this.collections, collections);
				String _xifexpression = null;
				boolean _contains = collections.contains(oldCollectionName);
				if (_contains) {
					_xifexpression = oldCollectionName;
				} else {
					String _head = IterableExtensions.<String>head(collections);
					_xifexpression = _head;
				}
				this.collectionName.setValue(_xifexpression);
			};
			it.onComplete(_function_1);
			final Function1<IProgressMonitor, List<String>> _function_2 = (IProgressMonitor monitor) -> {
				final Function1<MongoDbDatabase.CollectionMetadata, String> _function_3 = (MongoDbDatabase.CollectionMetadata it_1) -> {
					return it_1.name();
				};
				Iterable<MongoDbDatabase.CollectionMetadata> _collections = this.integrateInstanceManager.<MongoDatabaseApi>getApi(this.integrateInstance.getName(), MongoDatabaseApi.class).getCollections(connectionName, databaseName);
				Iterable<String> _map = IterableExtensions.<MongoDbDatabase.CollectionMetadata, String>map(_collections, _function_3);
				return IterableExtensions.<String>toList(_map);
			};
			it.<List<String>>run(_function_2);
		};
		CoderUIJobBuilder.<List<String>>createJob(EndpointMessages.mongodbListenerRefreshingCollections(), _function);
	}
	
	/**
	 * A connection counts as available only when its type is MONGODB and its status is STARTED;
	 * the names come in the manager's order.
	 */
	private List<String> getAvailableConnections() {
		final Function1<Database<?>, Boolean> _function = (Database<?> it) -> {
			return Boolean.valueOf((Objects.equal(it.type(), Database.Type.MONGODB) && 
				Objects.equal(it.status(), Database.Status.STARTED)));
		};
		final Function1<Database<?>, String> _function_1 = (Database<?> it) -> {
			return it.name();
		};
		Iterable<Database<?>> _filter = IterableExtensions.<Database<?>>filter(this.databaseManager.getDatabases(this.integrateInstance.getName()), _function);
		Iterable<String> _map = IterableExtensions.<Database<?>, String>map(_filter, _function_1);
		return IterableExtensions.<String>toList(_map);
	}
	
	/**
	 * Runs when a database changed event is posted on the UI thread; with no event in the context
	 * the optional injection skips it. It reloads only the connection list.
	 */
	@Inject
	@Optional
	private void handleEvent(@UIEventTopic("coder/integrate/database/changed") final Event event) {
		refreshConnections(false);
	}
}
