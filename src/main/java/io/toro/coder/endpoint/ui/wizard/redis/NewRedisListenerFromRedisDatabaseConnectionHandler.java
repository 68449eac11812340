/*
 * Command handler that opens the new-endpoint wizard for a Redis listener from a selected Redis
 * database. The wizard is limited to that endpoint type, given a default name, and given a
 * pre-processor that stamps the database name onto the endpoint as its connection.
 */
package io.toro.coder.endpoint.ui.wizard.redis;

import io.toro.coder.endpoint.ui.wizard.NewIntegrateEndpointWizard;
import io.toro.martini.database.RedisDatabase;
import io.toro.martini.endpoint.Endpoint;
import io.toro.martini.endpoint.RedisListenerEndpoint;

import java.util.EnumSet;
import java.util.function.Function;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewRedisListenerFromRedisDatabaseConnectionHandler extends AbstractHandler {
    @Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        Object ret = null;
        var selection = HandlerUtil.getCurrentStructuredSelection(event);

        // An empty selection yields a null first element, which fails instanceof, so nothing opens
        // and null is returned.
        if (!(selection.getFirstElement() instanceof RedisDatabase))
            return null;

        var redisDb = (RedisDatabase) selection.getFirstElement();

        var wizard = new NewIntegrateEndpointWizard();
        wizard.setSupportedEndpointTypes(EnumSet.<Endpoint.Type>of(Endpoint.Type.REDIS_LISTENER));
        // For example, database "cache" gives "cache-listener".
        var endpointName = redisDb.name() + "-listener";
        wizard.setDefaultEndpointName(endpointName);
        // The cast assumes the wizard only builds RedisListenerEndpoint, as restricted above; a
        // builder copy is returned with connectionName set from the captured database.
        Function<Endpoint, Endpoint> preProcessor = it -> {
            var listenerEndpoint = RedisListenerEndpoint.class.cast(it);
            
            return listenerEndpoint.toBuilder()
                .connectionName(redisDb.name())
                .build();
        };    
        wizard.setEndpointPreProcessor(preProcessor);
        // Unlike the tracker handler, init receives the actual current selection.
        wizard.init(PlatformUI.getWorkbench(), selection);
        
        Shell parent = HandlerUtil.getActiveShell(event);
        WizardDialog dlg = new WizardDialog(parent, wizard);
        dlg.open();

        return ret;
	}
}
