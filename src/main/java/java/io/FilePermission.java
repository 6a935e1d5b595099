package java.io;

/**
 * Checks the permissions on files against the installed security manager.
 */
public class FilePermission {

	/**
	 * Asks the security manager, if there is one, whether a file may be read.
	 *
	 * @param name
	 *            the path of the file
	 * @throws SecurityException
	 *             If the security manager denies reading the file
	 */
	public static void checkRead(String name) {
		SecurityManager sm = System.getSecurityManager();
		// With no security manager installed, every read is allowed.
		if (sm != null) {
			sm.checkRead(name);
		}
	}
}
