package java.io;

import com.fenreren.java.io.FileSystem;
import com.fenreren.tools.ArrayTools;

import ej.lang.Resource;
import ej.lang.ResourceManager;

/**
 * A <code>FileInputStream</code> reads bytes from a {@link File} using the {@link FileSystem}. The restrictions concerning the
 * file system can be found here : {@link java.io}
 * <ul>
 * <li>{@link #mark} and {@link #reset} are not supported in this implementation
 * </ul>
 *
 */
public class FileInputStream extends InputStream implements Resource {

	/**
	 * File handle
	 */
	private int fd;

	/**
	 * Used for synchronization between {@link #close} and {@link #reclaim}
	 */
	private final Object closesync = new Object();

	/**
	 * Creates a <code>FileInputStream</code> with the File
	 *
	 * @param name
	 *            The system dependent file name.
	 * @throws FileNotFoundException
	 *             If the file does not exist
	 * @throws NullPointerException
	 *             If name is null
	 */
	public FileInputStream(String name) throws FileNotFoundException {
		// A null name becomes a null File, so the other constructor throws the documented
		// NullPointerException when it reads file.path.
		this(name != null ? new File(name) : null);
	}

	/**
	 * Creates a <code>FileInputStream</code> with the File
	 *
	 * @param file
	 *            The File to read from
	 * @throws FileNotFoundException
	 *             If the file does not exist
	 * @throws NullPointerException
	 *             If file is null
	 */
	public FileInputStream(File file) throws FileNotFoundException {
		// The permission check runs first, so a denied read fails before path validation or any
		// native open.
		FilePermission.checkRead(file.path);

		// Invalid paths are rejected here and never reach openNative.
		if (file.isInvalid()) {
			throw new FileNotFoundException("Invalid file path");
		}

		try {
			// The stream is registered with the resource manager only after openNative returns
			// without throwing, so a failed open never produces a registered resource.
			fd = FileSystem.openNative(file.getAbsolutePathCString(), FileSystem.FILE_MODE_READ);
			// There may be no resource manager; registration is skipped in that case.
			ResourceManager rm = ResourceManager.getResourceManager();
			if (rm != null) {
				rm.resourceCreated(this);
			}
		} catch (IOException ioe) {
			// Callers of this constructor see only FileNotFoundException; the native IOException
			// is kept as the cause.
			FileNotFoundException fnfe = new FileNotFoundException(file.getPath());
			fnfe.initCause(ioe);
			throw fnfe;
		}
	}

	/**
	 * Reads a single byte from the file stream.
	 *
	 * @return The byte read, or -1 if the end of the file has been reached.
	 * @throws IOException
	 *             If an I/O error has occurred or the stream is closed
	 */
	@Override
	public synchronized int read() throws IOException {
		// Reads the field once into a local. reclaim locks closesync, not this, so it can set
		// this.fd to -1 at any time; the local makes the check and the native call use the same
		// value.
		int fd = this.fd;
		if (fd == -1) {
			File.throwClosedException();
		}
		return FileSystem.readByteNative(fd);
	}

	@Override
	public synchronized int read(byte[] b) throws IOException {
		// fully is false, so the read may return fewer bytes than requested once nothing more is
		// available.
		return FileInputStream.read(fd, b, 0, b.length, false);
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		return FileInputStream.read(fd, b, off, len, false);
	}

	/**
	 * Reads up to len bytes of data from the file stream into an array of bytes. Reading goes on while bytes are
	 * available, or until len bytes are read when <code>fully</code> is set.
	 *
	 * @param fd
	 *            The file descriptor to read from
	 * @param b
	 *            A byte array to read into.
	 * @param off
	 *            The offset within b of the first byte read.
	 * @param len
	 *            The maximum number of bytes to read.
	 * @param fully
	 *            If true, exactly len bytes are read and an {@link EOFException} is thrown at the end of file.
	 * @return The number of bytes read, or -1 if the end of the file has been reached.
	 * @throws IOException
	 *             If an I/O error has occurred or the stream is closed
	 */
	protected static int read(int fd, byte[] b, int off, int len, boolean fully) throws IOException {
		// -1 is the closed marker set by reclaim.
		if (fd == -1) {
			File.throwClosedException();
		}

		// Bounds are checked before the zero-length shortcut, so bad offsets throw even when len
		// is 0.
		ArrayTools.checkBounds(b, off, len);

		// A zero-length request returns 0 rather than -1, as the InputStream contract requires.
		if (len == 0) {
			return 0;
		}

		int totalBytesRead = 0;
		int currentReadSize;

		// Loops until len is satisfied. In non-fully mode it also stops as soon as no bytes are
		// available. For example, with len 10, a first read of 4 and available 0, the method
		// returns 4.
		do {
			currentReadSize = FileSystem.readNative(fd, b, off, len);
			// In fully mode, end of file throws even after a partial read. Otherwise the bytes
			// already counted are returned.
			if (currentReadSize == FileSystem.LLFS_EOF) {
				if (fully) {
					throw new EOFException();
				}
				// there will no byte to read later
				break;
			}
			totalBytesRead += currentReadSize;
			off += currentReadSize;
			len -= currentReadSize;
		} while (len > 0 && (FileSystem.availableNative(fd) > 0 || fully));

		// Nothing read means the first native read hit end of file, so -1 is reported.
		if (totalBytesRead == 0) {
			totalBytesRead = -1;
		}
		return totalBytesRead;
	}

	/**
	 * Skips n bytes of input by moving the file pointer.
	 *
	 * @param n
	 *            The number of bytes to skip.
	 * @return n
	 * @throws IOException
	 *             If an I/O error has occurred or the stream is closed
	 */
	@Override
	public synchronized long skip(long n) throws IOException {
		int fd = this.fd;
		if (fd == -1) {
			File.throwClosedException();
		}
		// The new position is the current pointer plus n.
		long position = FileSystem.getFilePointerNative(fd);

		// Saturating the sum stops a huge n from wrapping to a negative position.
		long newPosition = saturatingAdd(position, n);
		FileSystem.seekNative(fd, newPosition);
		// Returns the requested n regardless of the file length or the position actually reached.
		return n;
	}

	/**
	 * Add 2 long arguments. The result is switched to {@link Long#MAX_VALUE}
	 * or {@link Long#MIN_VALUE} according to the arguments signs if it overflow.
	 *
	 * @param x an integer
	 * @param y an integer
	 * @return x + y capped to [{@link Long#MIN_VALUE};{@link Long#MAX_VALUE}]
	 */
	private long saturatingAdd(long x, long y) {
		// Only x and y with the same non-zero sign may overflow.
		boolean xNonZero = x != 0;
		boolean yNonZero = y != 0;
		boolean overflow;
		// Overflow is only possible when both operands are nonzero and share a sign; other cases
		// fall through to the plain sum.
		if (xNonZero && yNonZero && !(x > 0 ^ y > 0)) {
			if (x > 0) {
				// positive: z < max - x
				overflow = Long.MAX_VALUE - x < y;
				// For example, x = Long.MAX_VALUE - 5 and y = 10 give MAX - x = 5 < 10, so the
				// result is Long.MAX_VALUE.
				return overflow ? Long.MAX_VALUE : x + y;
			}
			// negative: z > min - x
			overflow = Long.MIN_VALUE - x > y;
			// For example, x = -3 and y = Long.MIN_VALUE give MIN - x = MIN + 3 > y, so the result
			// is Long.MIN_VALUE.
			return overflow ? Long.MIN_VALUE : x + y;
		}
		return x + y;
	}

	/**
	 * Gets the number of bytes that can be read (or skipped over) from this input stream without blocking by the next
	 * caller of a method for this input stream.
	 *
	 * @return Number of bytes that can be read from this input stream without blocking.
	 * @throws IOException
	 *             If an I/O error has occurred or the stream is closed
	 */
	@Override
	public synchronized int available() throws IOException {
		int fd = this.fd;
		if (fd == -1) {
			File.throwClosedException();
		}
		return FileSystem.availableNative(fd);
	}

	/**
	 * Closes the stream and releases any system resources associated with the stream. This method must be called
	 * otherwise memory could be lost and the corresponding file descriptor could be still acquired.
	 *
	 * @throws IOException
	 *             If an I/O error has occurred
	 */
	@Override
	public void close() throws IOException {
		// Holding this monitor makes close wait for any synchronized read, skip or available in
		// progress. reclaim then takes closesync.
		synchronized (this) {
			reclaim();
		}
	}

	/**
	 * See {@link FileOutputStream#getSource()}
	 *
	 * @return Source
	 */
	public Object getSource() {
		// The stream itself is the object reported as the resource source.
		return this;
	}

	/**
	 * Close the resource, that is, close its underlying file descriptor.
	 * <p>
	 * This method can be called even if the resource is already closed. After calling this method, the object must be
	 * considered as closed.
	 * <p>
	 * This method is called during reclamation procedure. See the ResourceManager top-level documentation.
	 */
	public void reclaim() {
		// lock to ensure no close() is active
		synchronized (closesync) {
			// Repeated calls return here, so closing twice does nothing.
			int fd = this.fd;
			if (fd == -1) {
				return;
			}

			// The fd is marked closed before closeNative, so a failing native close still leaves
			// the stream closed.
			this.fd = -1;
			try {
				FileSystem.closeNative(fd);
			} catch (IOException e) {
				// ignored: the stream is considered closed anyway
			}
			// resourceReclaimed is reached only on the call that actually closed the fd, matching
			// the single resourceCreated made at construction.
			ResourceManager rm = ResourceManager.getResourceManager();
			if (rm != null) {
				rm.resourceReclaimed(this);
			}
		}
	}
}
