package com.fenreren.tools;

/**
 * Checks on arrays shared by the library.
 */
public class ArrayTools {

	/**
	 * Checks that a range lies within an array.
	 *
	 * @param b
	 *            the array
	 * @param off
	 *            the offset of the first element of the range
	 * @param len
	 *            the number of elements of the range
	 * @throws NullPointerException
	 *             If b is null
	 * @throws IndexOutOfBoundsException
	 *             If off or len is negative, or off + len is greater than the length of b
	 */
	public static void checkBounds(byte[] b, int off, int len) {
		// This compares off with b.length - len, not off + len with b.length, so a large off and
		// len can't overflow into a passing sum. A null b throws here through b.length.
		if (off > b.length - len || off < 0 || len < 0) {
			throw new IndexOutOfBoundsException();
		}
	}
}
