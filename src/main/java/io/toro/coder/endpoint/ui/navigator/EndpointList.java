/*
 * Groups the endpoints of one package folder under a single navigator node. The constructor
 * derives the instance and package names from the folder's full path, and getEndpoints asks the
 * package manager for that package on every call.
 */
package io.toro.coder.endpoint.ui.navigator;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ipackage.api.IntegratePackageManager;
import io.toro.martini.endpoint.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class EndpointList {

	private IntegratePackageManager packageManager;

	private IResource packageResource;
	private String instanceName;
	private String packageName;

	public EndpointList(IntegratePackageManager packageManager, IResource packageResource) {
		this.packageManager = packageManager;
		this.packageResource = packageResource;
		this.instanceName = CoderResourceUtil.getInstanceName(packageResource.getFullPath());
		this.packageName = CoderResourceUtil.getIntegratePackageName(packageResource.getFullPath());
	}

	public List<Endpoint> getEndpoints() {
		// Returns a fresh copy of the package's endpoints, or an empty list when the manager has
		// no package for that instance and name.
		return packageManager.getPackage(instanceName, packageName).<List<Endpoint>>map(pkg -> new ArrayList<>(pkg.endpoints())).orElseGet(Collections::emptyList);
	}

	public IResource getPackageResource() {
		return this.packageResource;
	}

	public String getIntegrateInstanceName() {
		return instanceName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageResource == null) ? 0 : packageResource.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EndpointList other = (EndpointList) obj;
		if (packageResource == null) {
			if (other.packageResource != null)
				return false;
		} else if (!packageResource.equals(other.packageResource))
			return false;
		return true;
	}

}
