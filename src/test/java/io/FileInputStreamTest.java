/*
 * Runs FileInputStream, with the test class loaded through VmRunner, against real files that
 * file() writes into the temporary folder and records so deleteFiles removes them after each test.
 * The tests read by byte and into arrays, resolve a relative name against user.dir, read fully
 * through the protected static read on a descriptor opened by hand, skip, count available bytes,
 * close while another thread waits, reclaim, and check which exception each bad name or denied
 * permission gives.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenreren.java.io.FileSystem;

import ej.lang.ResourceManager;
import vm.VmRunner;

/**
 * Tests FileInputStream, loaded through the VM stand-in, on files made in the temporary folder.
 */
@RunWith(VmRunner.class)
public class FileInputStreamTest {

	/**
	 * The files made by a test.
	 */
	private final List<Path> files = new ArrayList<Path>();

	/**
	 * Makes a file.
	 *
	 * @param bytes
	 *            its content
	 * @return its absolute path
	 * @throws IOException
	 *             If it can't be written
	 */
	private Path file(byte... bytes) throws IOException {
		// createTempFile makes an empty file with a unique name; write then fills it and returns
		// the same path.
		Path file = Files.write(Files.createTempFile("fis", ".bin"), bytes);
		files.add(file);
		return file;
	}

	/**
	 * Deletes the files made by the test.
	 *
	 * @throws IOException
	 *             If one can't be deleted
	 */
	@After
	public void deleteFiles() throws IOException {
		for (Path file : files) {
			// Files.delete throws if a file is already gone, so a test must not delete the files
			// it got from file().
			Files.delete(file);
		}
	}

	@Test
	public void opensByNameAndFileAndReadsEachByteThenEnd() throws IOException {
		// 0xff must come back as 255, not as the -1 of the end, and a 0 byte as 0; only after the
		// third byte does read give -1, whichever constructor opened the stream.
		String name = file((byte) 'a', (byte) 0xff, (byte) 0).toString();
		FileInputStream[] streams = { new FileInputStream(name), new FileInputStream(new File(name)) };
		for (FileInputStream in : streams) {
			assertEquals('a', in.read());
			assertEquals(0xff, in.read());
			assertEquals(0, in.read());
			assertEquals(-1, in.read());
			in.close();
		}
	}

	@Test
	public void resolvesRelativeNameAgainstUserDir() throws IOException {
		Path file = file((byte) 7);
		String userDir = System.getProperty("user.dir");
		// The name passed below has no '/', so the stream reaches the file only if it resolves the
		// name against user.dir as it is at open time; the old value is put back in finally for
		// the other tests.
		System.setProperty("user.dir", file.getParent().toString());
		try (FileInputStream in = new FileInputStream(file.getFileName().toString())) {
			assertEquals(7, in.read());
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	@Test
	public void readsIntoArrayWithinBounds() throws IOException {
		try (FileInputStream in = new FileInputStream(file(new byte[] { 1, 2, 3, 4, 5 }).toString())) {
			byte[] b = new byte[4];
			// Reading 2 bytes at offset 1 fills b[1] and b[2] only; a length of 0 gives 0, not -1,
			// and read(b) then takes the 3 bytes left into b[0..2], leaving b[3] at 0.
			assertEquals(2, in.read(b, 1, 2));
			assertArrayEquals(new byte[] { 0, 1, 2, 0 }, b);
			assertEquals(0, in.read(b, 0, 0));
			assertEquals(3, in.read(b));
			assertArrayEquals(new byte[] { 3, 4, 5, 0 }, b);
			assertEquals(-1, in.read(b));
			// Each range must lie within the array: a negative offset or length, or offset 5 in a
			// four-byte array, throws even though no byte would be read.
			assertThrows(IndexOutOfBoundsException.class, () -> in.read(b, -1, 0));
			assertThrows(IndexOutOfBoundsException.class, () -> in.read(b, 0, -1));
			assertThrows(IndexOutOfBoundsException.class, () -> in.read(b, 5, 0));
		}
	}

	/**
	 * A subclass, which may read fully through the protected static read.
	 */
	static class FullReader extends FileInputStream {

		/**
		 * Opens a file.
		 *
		 * @param name
		 *            the name of the file
		 * @throws FileNotFoundException
		 *             If it can't be opened
		 */
		FullReader(String name) throws FileNotFoundException {
			super(name);
		}

		/**
		 * Reads exactly len bytes.
		 *
		 * @param fd
		 *            the descriptor
		 * @param b
		 *            the array to read into
		 * @param len
		 *            the number of bytes
		 * @return the number of bytes read
		 * @throws IOException
		 *             If the file ends before
		 */
		static int readFully(int fd, byte[] b, int len) throws IOException {
			// The final true asks read for exactly len bytes, which the test below expects to end
			// in an EOFException when the file runs out first.
			return read(fd, b, 0, len, true);
		}
	}

	@Test
	public void readsFullyOrThrowsEOFException() throws IOException {
		byte[] path = FileSystem.toCString(file(new byte[] { 1, 2, 3 }).toString());
		// The file is opened as a C string path without any stream, so the descriptor has to be
		// closed here by hand.
		int fd = FileSystem.openNative(path, FileSystem.FILE_MODE_READ);
		byte[] b = new byte[3];
		assertEquals(2, FullReader.readFully(fd, b, 2));
		assertArrayEquals(new byte[] { 1, 2, 0 }, b);
		// One byte is left but two are asked for, so the full read must fail.
		assertThrows(EOFException.class, () -> FullReader.readFully(fd, b, 2));
		FileSystem.closeNative(fd);
	}

	@Test
	public void skipsWithoutWrappingAround() throws IOException {
		try (FileInputStream in = new FileInputStream(file(new byte[] { 1, 2, 3, 4 }).toString())) {
			assertEquals(2, in.skip(2));
			assertEquals(3, in.read());
			// Position 3 plus Long.MAX_VALUE overflows a long; skip must still report the whole
			// count and leave the stream at the end, so the next read gives -1.
			assertEquals(Long.MAX_VALUE, in.skip(Long.MAX_VALUE));
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void countsAvailableBytes() throws IOException {
		try (FileInputStream in = new FileInputStream(file(new byte[] { 1, 2, 3 }).toString())) {
			// Available is the file length minus the position: 3 - 0, then 3 - 1 after one read.
			assertEquals(3, in.available());
			in.read();
			assertEquals(2, in.available());
		}
	}

	@Test
	public void closesOnceAndThenRefusesToRead() throws Exception {
		FileInputStream in = new FileInputStream(file((byte) 1).toString());
		Field field = ResourceManager.class.getDeclaredField("resources");
		field.setAccessible(true);
		// The manager's private list is read by reflection to check that opening registered the
		// stream as a resource whose source is the stream itself.
		List<?> resources = (List<?>) field.get(ResourceManager.getResourceManager());
		assertTrue(resources.contains(in));
		assertSame(in, in.getSource());
		// The reader must block on the stream's monitor, held below, so the close happens before
		// its read begins and that read must then find the stream closed.
		Thread reader = new Thread(() -> assertThrows(IOException.class, () -> in.read(new byte[1])));
		synchronized (in) {
			reader.start();
			// Waits until the reader is blocked; if it ends first, the loop stops and the
			// assertion below fails.
			while (reader.getState() != Thread.State.BLOCKED && reader.isAlive()) {
				Thread.yield();
			}
			assertEquals(Thread.State.BLOCKED, reader.getState());
			// close is called while the lock is still held, so the reader only goes on after it.
			in.close();
		}
		reader.join();
		// Reclaiming after close must not throw and must drop the stream from the manager's list.
		in.reclaim();
		assertFalse(resources.contains(in));
		assertThrows(IOException.class, () -> in.read());
		assertThrows(IOException.class, () -> in.read(new byte[1]));
		assertThrows(IOException.class, () -> in.skip(1));
		assertThrows(IOException.class, () -> in.available());
	}

	@Test
	public void refusesNamesItCannotOpen() throws IOException {
		// The empty file exists, so the same name with .missing appended names no file; the
		// exception's message must be that name and its cause an IOException.
		String missing = file().toString() + ".missing";
		FileNotFoundException notFound = assertThrows(FileNotFoundException.class, () -> new FileInputStream(missing));
		assertEquals(missing, notFound.getMessage());
		assertTrue(notFound.getCause() instanceof IOException);
		// A name holding a NUL character must be refused with this message.
		FileNotFoundException invalid = assertThrows(FileNotFoundException.class, () -> new FileInputStream("a\0b"));
		assertEquals("Invalid file path", invalid.getMessage());
		assertThrows(NullPointerException.class, () -> new FileInputStream((String) null));
		assertThrows(NullPointerException.class, () -> new FileInputStream((File) null));
	}

	@Test
	public void asksReadPermissionFirst() {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed so that installing and later removing this manager
			// is not refused.
			@Override
			public void checkPermission(Permission perm) {
				// everything else is allowed
			}

			@Override
			public void checkRead(String file) {
				throw new SecurityException(file);
			}
		});
		try {
			// The name is invalid, yet a SecurityException carrying it is expected, so the read
			// check must come before the name is judged.
			assertEquals("a\0b", assertThrows(SecurityException.class, () -> new FileInputStream("a\0b")).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
