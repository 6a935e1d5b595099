package ej.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VM's resource API: the one manager, which keeps each resource created until it is reclaimed.
 */
public class ResourceManager {

	/**
	 * The one manager.
	 */
	private static final ResourceManager MANAGER = new ResourceManager();

	/**
	 * The resources created and not reclaimed yet.
	 */
	private final List<Resource> resources = new ArrayList<Resource>();

	/**
	 * Gets the resource manager.
	 *
	 * @return the one manager
	 */
	public static ResourceManager getResourceManager() {
		return MANAGER;
	}

	/**
	 * Keeps a resource that has been created.
	 *
	 * @param resource
	 *            the resource created
	 */
	public synchronized void resourceCreated(Resource resource) {
		resources.add(resource);
	}

	/**
	 * Forgets a resource that has been reclaimed.
	 *
	 * @param resource
	 *            the resource reclaimed
	 */
	public synchronized void resourceReclaimed(Resource resource) {
		resources.remove(resource);
	}
}
