/*
 * Ant file selector that keeps a null file out and otherwise requires more than canRead: a
 * directory is rejected if list() returns null, and a regular file must also open with a
 * FileReader, which is closed at once.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.selectors.FileSelector;

/**
 * Implementation of a file selector which checks if the file is accessible.
 *
 */
public class ReadableSelector implements FileSelector {
	/* (non-Javadoc)
	 * @see org.apache.tools.ant.types.selectors.FileSelector#isSelected(java.io.File, java.lang.String, java.io.File)
	 */
	public boolean isSelected(File basedir, String filename, File file) throws BuildException {
		boolean result = false;
		if (file != null) {
			result = file.canRead();
			// A directory keeps canRead's result unless listing fails; an unreadable regular file
			// is rejected without trying to open it.
			if (!result || file.isDirectory()) {
				if (file.isDirectory()) {
					String[] newfiles = file.list();
					if (newfiles == null) {
						result = false;
					}
				}
			}
			else {
				// Opening the file catches cases where canRead is true yet the open throws
				// FileNotFoundException.
				FileReader in = null;
				try {
					in = new FileReader(file);
				} catch (FileNotFoundException e) {
					result = false;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return result;
	}
}
