package ej.sni;

/**
 * Stand-in for the VM's native interface API: only the members that the library calls, working on this machine.
 */
public class SNI {

	/**
	 * Writes the characters of a string into an array, one byte each, followed by a 0 byte.
	 *
	 * @param string
	 *            the string to write
	 * @param cString
	 *            the array to write into, at least one byte longer than the string
	 */
	public static void toCString(String string, byte[] cString) {
		int length = string.length();
		for (int i = 0; i < length; i++) {
			cString[i] = (byte) string.charAt(i);
		}
		cString[length] = 0;
	}
}
