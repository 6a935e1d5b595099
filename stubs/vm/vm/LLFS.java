package vm;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's file layer, which implements the natives of com.fenreren.java.io.FileSystem in C on
 * the device: the natives the library calls, on this machine's files. A descriptor is an int mapped to an open file.
 */
public class LLFS {

	/**
	 * The open files by descriptor.
	 */
	private static final Map<Integer, RandomAccessFile> FILES = new HashMap<Integer, RandomAccessFile>();

	/**
	 * The next descriptor.
	 */
	private static int nextFd;

	/**
	 * Gets an open file.
	 *
	 * @param fd
	 *            the descriptor
	 * @return the file
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	private static synchronized RandomAccessFile file(int fd) throws IOException {
		RandomAccessFile file = FILES.get(fd);
		if (file == null) {
			throw new IOException("Unknown file descriptor " + fd);
		}
		return file;
	}

	/**
	 * Opens a file for reading (FileSystem.FILE_MODE_READ).
	 *
	 * @param path
	 *            the path, ended by a 0
	 * @param flags
	 *            the mode
	 * @return the descriptor
	 * @throws IOException
	 *             If the file can't be opened
	 */
	public static synchronized int openNative(byte[] path, char flags) throws IOException {
		int length = 0;
		while (path[length] != 0) {
			length++;
		}
		FILES.put(nextFd, new RandomAccessFile(new String(path, 0, length, StandardCharsets.ISO_8859_1), "r"));
		return nextFd++;
	}

	/**
	 * Closes a file.
	 *
	 * @param fd
	 *            the descriptor
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	public static synchronized void closeNative(int fd) throws IOException {
		file(fd).close();
		FILES.remove(fd);
	}

	/**
	 * Reads a byte.
	 *
	 * @param fd
	 *            the descriptor
	 * @return the byte, or -1 (FileSystem.LLFS_EOF) at the end of the file
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	public static int readByteNative(int fd) throws IOException {
		return file(fd).read();
	}

	/**
	 * Reads bytes.
	 *
	 * @param fd
	 *            the descriptor
	 * @param buffer
	 *            the array to read into
	 * @param offset
	 *            where the bytes go in the array
	 * @param length
	 *            the number of bytes to read at most
	 * @return the number of bytes read, or -1 (FileSystem.LLFS_EOF) at the end of the file
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	public static int readNative(int fd, byte[] buffer, int offset, int length) throws IOException {
		return file(fd).read(buffer, offset, length);
	}

	/**
	 * Counts the bytes left to read.
	 *
	 * @param fd
	 *            the descriptor
	 * @return the bytes between the file pointer and the end, never below 0
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	public static int availableNative(int fd) throws IOException {
		RandomAccessFile file = file(fd);
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, file.length() - file.getFilePointer()));
	}

	/**
	 * Gets the file pointer.
	 *
	 * @param fd
	 *            the descriptor
	 * @return the position
	 * @throws IOException
	 *             If the descriptor is unknown
	 */
	public static long getFilePointerNative(int fd) throws IOException {
		return file(fd).getFilePointer();
	}

	/**
	 * Sets the file pointer; past the end of the file, it stays at the end.
	 *
	 * @param fd
	 *            the descriptor
	 * @param pos
	 *            the position
	 * @throws IOException
	 *             If the descriptor is unknown or the position negative
	 */
	public static void seekNative(int fd, long pos) throws IOException {
		RandomAccessFile file = file(fd);
		file.seek(Math.min(pos, file.length()));
	}
}
