package example;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the file named by its argument through the library's FileInputStream and prints its text.
 */
public class ReadFile {

	/**
	 * Prints the bytes available in a file, then its text.
	 *
	 * @param args
	 *            the name of the file
	 * @throws IOException
	 *             If the file can't be read
	 */
	public static void main(String[] args) throws IOException {
		FileInputStream in = new FileInputStream(args[0]);
		// Nothing has been read yet, so this counts from the start of the file.
		System.out.println("available: " + in.available());
		byte[] buffer = new byte[64];
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int read;
		// Only -1 ends the loop. A read may fill less than the 64 bytes, so only `read` bytes are
		// copied.
		while ((read = in.read(buffer)) != -1) {
			text.write(buffer, 0, read);
		}
		// Decoded once at the end, so a UTF-8 character split across two chunks still decodes
		// whole.
		System.out.print(text.toString("UTF-8"));
		in.close();
	}
}
