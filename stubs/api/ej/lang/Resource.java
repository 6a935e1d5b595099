package ej.lang;

/**
 * Stand-in for the VM's resource API: a resource that its {@link ResourceManager} can reclaim.
 */
public interface Resource {

	/**
	 * Gets the object this resource was created for.
	 *
	 * @return the source of this resource
	 */
	Object getSource();

	/**
	 * Releases this resource.
	 */
	void reclaim();
}
