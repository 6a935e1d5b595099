package com.fenreren.java.io;

import ej.sni.NativeException;
import ej.sni.SNI;

import java.io.File;
import java.io.IOException;

/**
 * Define static methods and constants outside any class.
 */
public abstract class FileSystem {

	/**
	 * File open mode read.
	 */
	public static final char FILE_MODE_READ = 'R';
	/**
	 * File open mode write.
	 */
	public static final char FILE_MODE_WRITE = 'W';
	/**
	 * File open mode read & write.
	 */
	public static final char FILE_MODE_READ_WRITE = 'B';
	/**
	 * File open mode read & write D sync.
	 */
	public static final char FILE_MODE_READ_WRITE_DSYNC = 'D';
	/**
	 * File open mode read & write sync.
	 */
	public static final char FILE_MODE_READ_WRITE_SYNC = 'S';
	/**
	 * File open mode Append.
	 */
	public static final char FILE_MODE_APPEND = 'A';

	/**
	 * Access mode: Read.
	 */
	public static final int ACCESS_READ = 4;
	/**
	 * Access mode: Write.
	 */
	public static final int ACCESS_WRITE = 2;
	/**
	 * Access mode: Execute.
	 */
	public static final int ACCESS_EXECUTE = 1;

	/**
	 * File space type: Free space.
	 */
	public static final int LLFS_FREE_SPACE = 0;
	/**
	 * File space type: Total space.
	 */
	public static final int LLFS_TOTAL_SPACE = 1;
	/**
	 * File space type: Usable space.
	 */
	public static final int LLFS_USABLE_SPACE = 2;

	/**
	 * ok API answer
	 */
	public static final int LLFS_OK = 0;
	/**
	 * eof API answer
	 */
	public static final int LLFS_EOF = -1;
	/**
	 * nok API answer
	 */
	public static final int LLFS_NOK = -2;
	/**
	 * Not Created API answer
	 */
	public static final int LLFS_NOT_CREATED = -3;

	/**
	 * Permission to be changed to to owner only (if true)
	 */
	public static final int LLFS_PERMISSION_OWNER_ONLY = 0;
	/**
	 * Permission to be changed for all users/modes (if != 0)
	 */
	public static final int LLFS_PERMISSION_ALL = 1;
	/**
	 * Permission to be enabled (if true)
	 */
	public static final int LLFS_PERMISSION_ENABLE = 0;
	/**
	 * Permission to be disabled (if true)
	 */
	public static final int LLFS_PERMISSION_DISABLE = 1;

	// Using an array of int vs a structure that have elements YEAR, MONTH,...
	/**
	 * Size for a date_t structure.
	 */
	public static final int LLFS_date_t_sizeof = 28;

	/**
	 * Offset for field YEAR in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_YEAR = 0;
	/**
	 * Offset for field MONTH in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_MONTH = 4;
	/**
	 * Offset for field DAY in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_DAY = 8;
	/**
	 * Offset for field HOUR in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_HOUR = 12;
	/**
	 * Offset for field MINUTE in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_MINUTE = 16;
	/**
	 * Offset for field SECOND in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_SECOND = 20;
	/**
	 * Offset for field MILLISECOND in a date_t structure.
	 */
	public static final int LLFS_date_t_offsetof_MILLISECOND = 24;

	/**
	 * See {@link File#normalize(String)}
	 *
	 * @param path
	 *            the path to normalize.
	 * @return the normalized path.
	 */
	public abstract String normalize(String path);

	/**
	 * See {@link File#prefixLength(String)}
	 *
	 * @param path
	 *            the object on which this method is called.
	 * @return the length of the prefix of the path that is the root.
	 */
	public abstract int prefixLength(String path);

	/**
	 * See {@link File#resolve(String, String)}
	 *
	 * @param parent
	 *            the parent path
	 * @param child
	 *            the child path
	 * @return the resolved path
	 */
	public abstract String resolve(String parent, String child);

	/**
	 * See {@link File#resolve(File)}
	 *
	 * @param path
	 *            the object on which this method is called.
	 */
	public abstract String resolve(File path);

	/**
	 * See {@link File#canonicalize(String)}
	 *
	 * @param path
	 *            the object to be canonicalized.
	 * @return the canonicalized path name
	 * @throws IOException
	 */
	public abstract String canonicalize(String path) throws IOException;

	/**
	 * See {@link File#isAbsolute()}
	 *
	 * @param path
	 *            the object on which this method is called.
	 * @return true if this abstract pathname is absolute; false otherwise
	 *         without checking if it corresponds to an existing file or
	 *         directory.
	 */
	public abstract boolean isAbsolute(File path);

	/**
	 * See {@link File#compare(String, String)}
	 *
	 * @param name1
	 *            the first object to compare.
	 * @param name2
	 *            the second object to compare.
	 * @return the comparison of the given names.
	 */
	public abstract int compare(String name1, String name2);

	/**
	 * See {@link File#hashCode()}
	 *
	 * @param path
	 *            the object on which this method is called.
	 * @return the hash code of this abstract pathname.
	 */
	public abstract int hashCode(File path);

	/**
	 * See {@link File#getRootsImpl()}
	 *
	 * @return the array of objects to get the roots name
	 */
	public abstract File[] listRoots();

	/**
	 * See {@link File#isRoot(String)}
	 *
	 * @param path
	 *            the directory to test if it is a root directory.
	 * @return true iff the file is a root directory.
	 */
	public abstract boolean isRoot(String path);

	/**
	 * Turns a Java path into the NUL-terminated byte form that every native method here takes as
	 * its path argument. A null pathname throws NullPointerException at the length call, before
	 * any native code runs.
	 */
	public static byte[] toCString(String pathname) {
		// One byte more than the character count leaves room for the terminating NUL; for example,
		// a 9-character path gets a 10-byte array.
		byte[] result = new byte[pathname.length() + 1];
		// SNI fills the buffer in place, so the array must be allocated by the caller before this
		// call.
		SNI.toCString(pathname, result);
		// The returned array is newly allocated on every call, so each native call gets its own
		// buffer.
		return result;
	}

	/**
	 * Initialize the IO engine.
	 *
	 * @throws NativeException
	 */
	public static native void initializeNative() throws NativeException;

	/**
	 * See {@link File#lastModified()}
	 *
	 * @param path
	 *            the path that identifies the file or directory whose time information is to be set.
	 * @param time
	 *            the modification time.
	 * @return the time the file was last modified, measure in milliseconds. i.e. the modification time.
	 */
	public static native int lastModifiedNative(byte[] path, byte[] time);

	/**
	 * See {@link File#setReadOnly()}
	 *
	 * @param path
	 *            the object on which this method is called.
	 * @return LLFS_OK or a negative value
	 */
	public static native int setReadOnlyNative(byte[] path);

	/**
	 * See {@link File#createNewFile()}
	 *
	 * @param path
	 *            the path that identifies the file or directory whose time information is to be set.
	 * @return LLFS_OK or a negative value
	 * @throws IOException
	 */
	public static native int createNative(byte[] path) throws IOException;

	/**
	 * See {@link File#list()}
	 *
	 * @param path
	 *            the directory to list
	 * @return handle of the directory
	 */
	public static native int opendirNative(byte[] path);

	/**
	 * See {@link File#list()}
	 *
	 * @param dir
	 *            handle of the directory to read (obtained by {@link #opendirNative(byte[])})
	 * @param path
	 *            the file name
	 * @return LLFS_OK or a negative value
	 */
	public static native int readdirNative(int dir, byte[] path);

	/**
	 * See {@link File#list()}
	 *
	 * @param dir
	 *            handle of the directory to close (obtained by {@link #opendirNative(byte[])})
	 * @return LLFS_OK or a negative value
	 */
	public static native int closedirNative(int dir);

	/**
	 * See {@link File#renameTo(File)}
	 *
	 * @param src
	 *            the source file name
	 * @param dst
	 *            the destination file name
	 * @return whether the rename succeeded.
	 */
	public static native int renameToNative(byte[] src, byte[] dst);

	/**
	 * See {@link File#length()}
	 *
	 * @return the number of bytes in the file.
	 */
	public static native long lengthNative(byte[] path);

	/**
	 * See {@link File#exists()}
	 *
	 * @param path
	 *            the path is the file which must exist
	 * @return value of {@link #LLFS_OK} if the file exists and is readable, {@link #LLFS_NOK} otherwise, iff the path
	 *         corresponds to an existing file or directory.
	 */
	public static native int existNative(byte[] path);

	/**
	 * See {@link File#mkdir()}
	 *
	 * @return value of {@link #LLFS_OK} if the directory is readable for given access mode, or a value less than 0 when
	 *         the path is not correct or when the path does not exist or when the access is not allowed.
	 */
	public static native int mkdirNative(byte[] path);

	/**
	 * See {@link File#isHidden()}
	 *
	 * @param path
	 *            the path references the file or directory for which this method returns true when it is hidden
	 * @return the value of {@link #LLFS_OK} if the file or directory is hidden, {@link #LLFS_NOK} otherwise.
	 */
	public static native int isHiddenNative(byte[] path);

	/**
	 * See {@link File#isDirectory()}
	 *
	 * @param path
	 *            the path references the directory for which this method returns true
	 * @return the value of {@link #LLFS_OK} if path is a directory, {@link #LLFS_NOK} otherwise
	 */
	public static native int isDirectoryNative(byte[] path);

	/**
	 * See {@link File#isFile()}
	 *
	 * @param path
	 *            the path references the file or directory for which this method returns true
	 * @return the value of {@link #LLFS_OK} if path is a file, {@link #LLFS_NOK} otherwise
	 */
	public static native int isFileNative(byte[] path);

	/**
	 * See {@link File#getFreeSpace()}, {@link File#getTotalSpace()} and {@link File#getUsableSpace()}
	 *
	 * @param path
	 *            the file path
	 * @param type
	 *            the type of space size: LLFS_FREE_SPACE, LLFS_TOTALSPACE or LLFS_USABLE_SPACE
	 * @return the free space of the volume computed from the path.
	 */
	public static native long getSpaceSizeNative(byte[] path, int type);

	/**
	 * See {@link File#setLastModified(long)} .
	 *
	 * @param path
	 *            the path references the file or directory for which to set the time
	 * @param time
	 *            a date_t structure (see the LLFS_date_t_offsetof_* constants)
	 * @return LLFS_OK if the lastModified time is set on the file or directory, LLFS_NOK otherwise
	 */
	public static native int setLastModifiedNative(byte[] path, byte[] time);

	/**
	 * See {@link File#delete()}
	 *
	 * @param path
	 *            the path of the file which must be deleted
	 * @return the value of the used routine: remove
	 */
	public static native int deleteNative(byte[] path);

	/**
	 * See {@link File#canExecute()}, {@link File#canRead()} and {@link File#canWrite()}
	 *
	 * @param path
	 *            references the file or directory for which this method will control the access
	 * @param access
	 *            maximum flag : ACCESS_READ, ACCESS_WRITE, or ACCESS_EXECUTE.
	 * @return the value of {@link #LLFS_OK} if the file or directory is writable, {@link #LLFS_NOK} otherwise.
	 */
	public static native int checkAccessNative(byte[] path, int access);

	/**
	 * See
	 * {@link File#setExecutable(boolean, boolean) setExecutable()}, {@link File#setReadable(boolean, boolean)
	 * setReadable()}, {@link File#setWritable(boolean, boolean) setWritable()}
	 *
	 * @param path
	 *            references the file or directory that must have its attributes changed
	 * @param access
	 *            maximum flag : ACCESS_READ, ACCESS_WRITE, or ACCESS_EXECUTE.
	 * @param ownerOnly
	 *            specifies if the new permission has to be assigned to the owner
	 *            ({@link #LLFS_PERMISSION_OWNER_ONLY}) or to all users ({@link #LLFS_PERMISSION_ALL})
	 * @param enable
	 *            enables or disables the access permission ({@link #LLFS_PERMISSION_ENABLE},
	 *            {@link #LLFS_PERMISSION_DISABLE})
	 * @return the value of {@link #LLFS_OK} if the permission is successfully enabled. Return {@link #LLFS_NOK} if
	 *         permission is not granted.
	 */
	public static native int setPermissionNative(byte[] path, int access, int ownerOnly, int enable);

	/**
	 * Opens a file, for performing further file operations.
	 *
	 * @param path
	 *            the valid file system path; it not must be null (no check is done)
	 * @param flags
	 *            possible flags are :<br>
	 *            {@link #FILE_MODE_READ} to open for read only mode<br>
	 *            {@link #FILE_MODE_WRITE} (not supported) to open for write only mode<br>
	 *            {@link #FILE_MODE_READ_WRITE} to open for read/write mode<br>
	 *            {@link #FILE_MODE_APPEND} (not supported) to open for read/write mode with append feature<br>
	 *            {@link #FILE_MODE_READ_WRITE_SYNC} to open for read/write mode with other process synchronization
	 *            (demand for the lock file)<br>
	 *            {@link #FILE_MODE_READ_WRITE_DSYNC} to open for read/write mode with nearly (except for meta data) same
	 *            goal as MODE_READ_WRITE_SYNC mode<br>
	 *
	 * @return an integer which identify the open file ; -1 if the file has failed to open.
	 */
	public static native int openNative(byte[] path, char flags) throws IOException;

	/**
	 * Closes a file, for performing further file operations.
	 *
	 * @param fd
	 *            the file descriptor.
	 */
	public static native void closeNative(int fd) throws IOException;

	/**
	 * Read a byte from a file.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @return LLFS_EOF if end of file.
	 */
	public static native int readByteNative(int fd) throws IOException;

	/**
	 * Read n bytes from a file.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @return LLFS_EOF if end of file.
	 */
	public static native int readNative(int fd, byte[] buffer, int offset, int length) throws IOException;

	/**
	 * Set the file pointer.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @param pos
	 *            the position.
	 */
	public static native void seekNative(int fd, long pos) throws IOException;

	/**
	 * Get the file pointer position.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @return the position.
	 */
	public static native long getFilePointerNative(int fd) throws IOException;

	/**
	 * Get the file length.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @return the length.
	 */
	public static native long lengthWithFdNative(int fd) throws IOException;

	/**
	 * Set the file length, the position is unchanged
	 *
	 * @param fd
	 *            the file descriptor.
	 */
	public static native void setLengthNative(int fd, long length) throws IOException;

	/**
	 * Get the number of available bytes.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @return the number of available bytes.
	 */
	public static native int availableNative(int fd) throws IOException;

	/**
	 * Write n bytes to a file.
	 *
	 * @param fd
	 *            the file descriptor.
	 * @param b
	 *            the bytes to write.
	 * @return The number of successfully written bytes.
	 * @throws IOException
	 *             If an I/O error has occurred.
	 */
	public static native int writeNative(int fd, byte[] b, int off, int len) throws IOException;

	/**
	 * Write one byte to a file.
	 *
	 * @param fd
	 *            the file descriptor.
	 */
	public static native void writeByteNative(int fd, int b) throws IOException;

	/**
	 * Get the max length for a path.
	 *
	 * @return the max length for a path.
	 */
	public static native int getMaxPathLength();

	/**
	 * Writes the content of the stream buffer to the physical storage.
	 *
	 * @param fd
	 *            the file descriptor.
	 */
	public static native void flushNative(int fd);
}
