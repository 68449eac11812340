/*
 * Lets the user drop files from the file system onto an endpoint list node in a navigator and
 * imports them as endpoints. validateDrop and isSupportedType accept only file transfers, and
 * validateDrop also requires an EndpointList target. handleDrop keeps the dropped paths ending in
 * ".xml" and passes each one to the package manager's importEndpoint, together with the list's
 * instance name and package name.
 */
package io.toro.coder.endpoint.ui.wizard;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.navigator.EndpointList;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.dnd.CoderDNDUtil;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class EndpointDropAdapterAssistant extends CommonDropAdapterAssistant {
    @Override
    public IStatus validateDrop(Object target, int operation,
                                TransferData transferType) {
        // A drop is accepted only when both hold: the target is an endpoint list and the data is a
        // file transfer.
        if (target instanceof EndpointList && CoderDNDUtil.isFileTransfer(
                transferType)) {
            return Status.OK_STATUS;
        }
        return Status.CANCEL_STATUS;
    }

    @Override
    public IStatus handleDrop(CommonDropAdapter commonDropAdapter,
                              DropTargetEvent dropTargetEvent, Object target) {
        String[] filePaths = (String[]) dropTargetEvent.data;
        // The suffix check is case-sensitive, so "orders.XML" is filtered out while "orders.xml"
        // is kept.
        List<String> endpointFilePaths = Stream.of(filePaths)
                .filter(filePath -> filePath.endsWith(".xml"))
                .collect(Collectors.toList());
        // When no XML file was dropped, the drop is cancelled and the package manager is never
        // looked up.
        if (endpointFilePaths.isEmpty()) {
            return Status.CANCEL_STATUS;
        }
        IntegratePackageManager packageManager = CoderServiceUtil
                .getBundleService(IntegratePackageManager.class);
        // This cast depends on validateDrop having accepted only EndpointList targets.
        EndpointList endpointList = (EndpointList) target;
        // Files are imported one after another, in the order they were dropped, into the same
        // instance and package.
        endpointFilePaths.forEach(filePath -> {
            File file = new File(filePath);
            packageManager
                    .importEndpoint(endpointList.getIntegrateInstanceName(),
                            endpointList.getPackageResource().getName(), file);
        });
        return Status.OK_STATUS;
    }

    @Override
    public boolean isSupportedType(TransferData transferType) {
        return CoderDNDUtil.isFileTransfer(transferType);
    }

}
