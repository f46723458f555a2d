/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.util.FileUtils),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.util;

import java.io.File;

/**
 * File name helpers. The extension is the text after the last dot of the last path segment.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * @return the extension without the dot, e.g. "vcf" for "a/sample.vcf"; "" if there is none
	 */
	public static String getExtension(String fileName) {
		int dot = extensionDot(fileName);
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/**
	 * @return the name without its extension, e.g. "sample" for "sample.vcf"
	 */
	public static String removeFileExtension(String fileName) {
		int dot = extensionDot(fileName);
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * Replaces the extension, or appends one to a name without: "/a/b.c/out" and ".png" give
	 * "/a/b.c/out.png".
	 *
	 * @param extension the new extension with its dot, e.g. ".png"
	 */
	public static String replaceFileExtension(String path, String extension) {
		return removeFileExtension(path) + extension;
	}

	private static int extensionDot(String fileName) {
		int dot = fileName.lastIndexOf('.');
		int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
		return dot > separator ? dot : -1;
	}
}
