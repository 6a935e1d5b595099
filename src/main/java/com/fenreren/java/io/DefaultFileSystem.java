package com.fenreren.java.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@link FileSystem} of the platform: paths separated by '/', as the platform's file layer takes them.
 */
public class DefaultFileSystem extends FileSystem {

	/**
	 * The separator of the names in a path.
	 */
	private static final char SEPARATOR = '/';

	/**
	 * The root of the file system.
	 */
	private static final String ROOT = "/";

	@Override
	public String normalize(String path) {
		int length = path.length();
		StringBuilder normalized = new StringBuilder(length);
		char previous = 0;
		for (int i = 0; i < length; i++) {
			char c = path.charAt(i);
			// A separator is kept only when the previous character is not one. Because previous
			// starts at 0, the first character is always kept: "//a//b/" gives "/a/b/".
			if (c != SEPARATOR || previous != SEPARATOR) {
				normalized.append(c);
			}
			previous = c;
		}
		int last = normalized.length() - 1;
		// last > 0 keeps a lone "/" as the root, so "//" gives "/". An empty path gives last -1
		// and stays "".
		if (last > 0 && normalized.charAt(last) == SEPARATOR) {
			normalized.setLength(last);
		}
		return normalized.toString();
	}

	@Override
	public int prefixLength(String path) {
		// Only a leading '/' makes a path absolute. An empty path gives 0.
		return path.length() > 0 && path.charAt(0) == SEPARATOR ? 1 : 0;
	}

	@Override
	public String resolve(String parent, String child) {
		// The parent comes back as given, without being normalized.
		if (child.length() == 0) {
			return parent;
		}
		// Normalizing folds the doubled separator of a root parent, so "/" and "b" give "/b".
		return normalize(parent + SEPARATOR + child);
	}

	/**
	 * Makes a path absolute: a relative one is resolved against the user.dir property.
	 *
	 * @param path
	 *            the path
	 * @return the absolute path
	 */
	private String absolute(String path) {
		return prefixLength(path) != 0 ? path : resolve(System.getProperty("user.dir"), path);
	}

	@Override
	public String resolve(File path) {
		return absolute(path.getPath());
	}

	@Override
	public String canonicalize(String path) {
		List<String> names = new ArrayList<String>();
		// The leading '/' yields an empty first name, and "." is dropped as well. A ".." with
		// nothing left to remove is dropped, so "/.." gives "/".
		for (String name : absolute(path).split(String.valueOf(SEPARATOR))) {
			if (name.equals("..")) {
				if (!names.isEmpty()) {
					names.remove(names.size() - 1);
				}
			} else if (name.length() > 0 && !name.equals(".")) {
				names.add(name);
			}
		}
		if (names.isEmpty()) {
			return ROOT;
		}
		StringBuilder canonical = new StringBuilder();
		for (String name : names) {
			canonical.append(SEPARATOR).append(name);
		}
		return canonical.toString();
	}

	@Override
	public boolean isAbsolute(File path) {
		return prefixLength(path.getPath()) != 0;
	}

	@Override
	public int compare(String name1, String name2) {
		return name1.compareTo(name2);
	}

	@Override
	public int hashCode(File path) {
		// The path was normalized when the File was made, so "//a/" and "/a" hash alike.
		return path.getPath().hashCode();
	}

	@Override
	public File[] listRoots() {
		return new File[] { new File(ROOT) };
	}

	@Override
	public boolean isRoot(String path) {
		return ROOT.equals(path);
	}
}
