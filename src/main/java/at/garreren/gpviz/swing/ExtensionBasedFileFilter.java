package at.garreren.gpviz.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one file extension, given without the dot (e.g. "png"). Directories are
 * always shown so that the user can move through them.
 */
public class ExtensionBasedFileFilter extends FileFilter {

	private String extension;

	public ExtensionBasedFileFilter(String extension) {
		this.extension = extension;
	}

	/**
	 * The extension compares case-insensitively, so "plot.PNG" passes the "png" filter.
	 */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return "*." + extension;
	}

	public String getExtension() {
		return extension;
	}

}
