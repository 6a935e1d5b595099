/*
 * Checks the path rules of DefaultFileSystem, both directly and through File, which normalizes
 * each path it is given; the class is loaded through VmRunner.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenreren.java.io.DefaultFileSystem;
import com.fenreren.java.io.FileSystem;

import vm.VmRunner;

/**
 * Tests the path rules of the file system, loaded through the VM stand-in.
 */
@RunWith(VmRunner.class)
public class FileSystemTest {

	/**
	 * The file system that File uses.
	 */
	private final FileSystem fs = new DefaultFileSystem();

	@Test
	public void endsCStringWithZero() {
		// The C string keeps the trailing '/' as given; only the 0 byte is added.
		assertArrayEquals(new byte[] { 'a', '/', 0 }, FileSystem.toCString("a/"));
	}

	@Test
	public void normalizesSeparators() {
		// Runs of '/' become one, giving "/a/b/", then the trailing '/' goes; in "//" it stays,
		// being the only character left.
		assertEquals("/a/b", fs.normalize("//a//b/"));
		assertEquals("/", fs.normalize("//"));
		assertEquals("a", new File("a/").getPath());
	}

	@Test
	public void resolvesAgainstParentOrUserDir() {
		assertEquals("/a/b", fs.resolve("/a", "b"));
		assertEquals("/b", fs.resolve("/", "b"));
		// An empty child gives back the parent unchanged.
		assertEquals("/a", fs.resolve("/a", ""));
		assertEquals("/x", fs.resolve(new File("/x")));
		assertEquals(fs.normalize(System.getProperty("user.dir") + "/x"), fs.resolve(new File("x")));
	}

	@Test
	public void canonicalizesDotsAway() throws IOException {
		// '.' is dropped, '..' removes b, and the empty name after the last '/' is skipped; '..'
		// at the root has nothing to remove.
		assertEquals("/a/c", fs.canonicalize("/a/./b/../c/"));
		assertEquals("/", fs.canonicalize("/.."));
		assertEquals(fs.canonicalize(System.getProperty("user.dir") + "/x"), fs.canonicalize("x"));
	}

	@Test
	public void tellsAbsolutePaths() {
		assertEquals(1, fs.prefixLength("/a"));
		assertEquals(0, fs.prefixLength("a"));
		assertTrue(fs.isAbsolute(new File("/a")));
		assertFalse(fs.isAbsolute(new File("a")));
	}

	@Test
	public void comparesAndHashesPaths() {
		assertTrue(fs.compare("/a", "/b") < 0);
		assertEquals(0, fs.compare("/a", "/a"));
		// The hash is that of the normalized path, so both names hash alike.
		assertEquals(fs.hashCode(new File("/a")), fs.hashCode(new File("//a/")));
	}

	@Test
	public void hasOneRoot() {
		assertTrue(fs.isRoot("/"));
		assertFalse(fs.isRoot("/a"));
		File[] roots = fs.listRoots();
		assertEquals(1, roots.length);
		assertEquals("/", roots[0].getPath());
	}
}
