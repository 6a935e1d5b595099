package java.io;

import com.fenreren.java.io.DefaultFileSystem;
import com.fenreren.java.io.FileSystem;

/**
 * A <code>File</code> is the path of a file or directory, normalized by the {@link FileSystem}.
 */
public class File {

	/**
	 * The file system of the platform.
	 */
	static final FileSystem fs = new DefaultFileSystem();

	/**
	 * The normalized path.
	 */
	final String path;

	/**
	 * Creates a <code>File</code> from a path.
	 *
	 * @param pathname
	 *            the path
	 * @throws NullPointerException
	 *             If pathname is null
	 */
	public File(String pathname) {
		// The path is normalized once, here, so "a/" is kept as "a" and every later use sees that
		// form.
		path = fs.normalize(pathname);
	}

	/**
	 * Tells whether the path can't name a file, as when it holds a NUL character.
	 *
	 * @return true if the path is invalid
	 */
	boolean isInvalid() {
		// A C string ends at its first 0, so an inner NUL would cut the path short.
		return path.indexOf('\0') >= 0;
	}

	/**
	 * Gets the path.
	 *
	 * @return the normalized path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Gets the absolute path as a C string, for the natives of the {@link FileSystem}.
	 *
	 * @return the bytes of the absolute path followed by a 0
	 */
	byte[] getAbsolutePathCString() {
		// A relative path is resolved against user.dir at each call, so changing that property
		// changes the file opened.
		return FileSystem.toCString(fs.resolve(this));
	}

	/**
	 * Throws the exception of a stream that is closed.
	 *
	 * @throws IOException
	 *             Always
	 */
	static void throwClosedException() throws IOException {
		throw new IOException("Stream closed");
	}
}
