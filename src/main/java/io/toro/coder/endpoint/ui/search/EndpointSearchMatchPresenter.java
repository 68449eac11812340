/*
 * Presents endpoint reference-search matches and opens them. A match's location string is split on
 * "_" into a package name and an endpoint name, shown as "package/endpoint" and used to find the
 * endpoint in the instance's package and open its configuration editor. Elements that are not
 * matches go to the base presenter.
 */
package io.toro.coder.endpoint.ui.search;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.endpoint.ui.EndpointUIConstants;
import io.toro.coder.endpoint.ui.editor.IntegrateEndpointEditorInput;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.ui.search.SearchMatchPresenter;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.search.code.Position;
import io.toro.martini.search.code.ReferenceSearchResult;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;

public class EndpointSearchMatchPresenter extends SearchMatchPresenter {

    @Override
    public String getText(Object element) {
        if (element instanceof ReferenceSearchResult.Match) {
            String packageName = getPackageName(((ReferenceSearchResult.Match) element).location());
            String endpointName = getEndpointName(((ReferenceSearchResult.Match) element).location());
            // With fewer than three tokens both parts are null, so the raw location is shown
            // instead.
            if (!StringUtils.isBlank(packageName) && !StringUtils.isBlank(endpointName)) {
                return packageName + "/" + endpointName;
            } else {
                return ((ReferenceSearchResult.Match) element).location();
            }
        } else {
            return super.getText(element);
        }
    }

    // Location is "_"-separated: the package name is the second token, the endpoint name is the rest
    private String getEndpointName(String location) {
        // Example: "a_pkg_my_endpoint" splits into four tokens and the name becomes "my_endpoint",
        // rejoined so underscores inside it survive.
        String[] locTokens = location.split("_");
        if (locTokens.length >= 3) {
            return String.join("_", Arrays.copyOfRange(locTokens, 2, locTokens.length));
        }
        return null;
    }

    private String getPackageName(String location) {
        String[] locTokens = location.split("_");
        if (locTokens.length >= 3) {
            // With "a_pkg_my_endpoint" this gives "pkg".
            return locTokens[1];
        }
        return null;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof ReferenceSearchResult.Match) {
            return CoderUIPlugin.getImage(Images.ENDPOINT);
        } else {
            return super.getImage(element);
        }
    }

    /**
     * Returns true only when the package exists, holds an endpoint with the parsed name and the
     * editor opens; a missing step at any point leaves the chain empty and gives false.
     */
    public boolean open(IntegrateInstance integrateInstance, String location) {
        String packageName = getPackageName(location);
        String endpointName = getEndpointName(location);
        IntegratePackageManager packageManager = CoderServiceUtil.getBundleService(IntegratePackageManager.class);
        return packageManager.getPackage(integrateInstance.getName(), getPackageName(location))
                .map(pkg -> pkg.endpoints().stream()
                        .filter(e -> Objects.equals(e.name(), endpointName))
                        .findFirst()
                        .orElse(null))
                .map(endpoint -> WorkbenchUtil.openEditor(
                        new IntegrateEndpointEditorInput(endpoint, integrateInstance, packageName),
                        EndpointUIConstants.ID_INTEGRATE_ENDPOINT_EDITOR)
                        .orElse(null))
                .isPresent();
    }

    /**
     * The positions are not used; this opens the same editor as the two-argument form.
     */
    public boolean open(IntegrateInstance integrateInstance, String location, Position begin, Position end) {
        return open(integrateInstance, location);
    }

}
