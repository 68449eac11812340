/*
 * Background job that fetches the document types from an integrate instance's tracker API.
 * executeJob resolves the instance's API factory through the manager, fails with an
 * IllegalStateException naming the instance if none is available, starts the asynchronous request,
 * hands its future to the job and then blocks until the list arrives.
 */
package io.toro.coder.endpoint.ui.editor;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.FutureCoderJob;
import io.toro.coder.messages.Messages;
import io.toro.martini.MartiniApiFactory;
import io.toro.martini.tracker.Document;
import io.toro.martini.tracker.TrackerApi;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;

@Accessors(AccessorType.NONE)
class FetchDocumentTypesJob extends FutureCoderJob<List<Document.Type>> {

	@Extension
	private final IntegrateInstanceManager integrateInstanceManager;

	private final IntegrateInstance integrateInstance;

	@Override
	public List<Document.Type> executeJob(final IProgressMonitor monitor) throws Exception {
		try {
			List<Document.Type> _xblockexpression = null;
			{
				final TrackerApi trackerApi = integrateInstanceManager.getApiFactory(this.integrateInstance).map(((Function<MartiniApiFactory, TrackerApi>)(MartiniApiFactory it) -> {
					return it.getTrackerApi();
				})).orElseThrow(((Supplier<Throwable>)() -> {
					String _couldNotCreateApiFactory = Messages.couldNotCreateApiFactory(this.integrateInstance.getName());
					throw new IllegalStateException(_couldNotCreateApiFactory);
				}));
				CompletableFuture<List<Document.Type>> _documentTypesAsync = trackerApi.getDocumentTypesAsync();
				// The future is registered with the job before get blocks, so the job holds the
				// in-flight request while it waits.
				this.setFuture(_documentTypesAsync);
				_xblockexpression = _documentTypesAsync.get();
			}
			return _xblockexpression;
		} catch (Throwable _e) {
			// sneakyThrow rethrows the original Throwable unwrapped, including the
			// ExecutionException from a failed request.
			throw Exceptions.sneakyThrow(_e);
		}
	}

	public FetchDocumentTypesJob(final IntegrateInstanceManager integrateInstanceManager, final IntegrateInstance integrateInstance) {
		super();
		this.integrateInstanceManager = integrateInstanceManager;
		this.integrateInstance = integrateInstance;
	}
}
