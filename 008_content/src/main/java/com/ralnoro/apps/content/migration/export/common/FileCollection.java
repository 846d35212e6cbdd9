/*
 * Keeps lists of file names per directory as lines appended to one dump file, and parses those
 * lines back. put writes one "directory|name|name" line per call, iterator loads all lines into
 * memory, and the static helpers split a line at its first separator. The file on disk is the only
 * shared state.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists of files per directory, kept in a dump file of "directory|file|file..." lines (like
 * {@link com.ralnoro.apps.content.migration.export.permissions.OSPermissionCollection}).
 */
public class FileCollection
{
	private static final String SEPARATOR = "|";

	private File dumpFile;

	public FileCollection(File dumpFile)
	{
		this.dumpFile = dumpFile;
	}

	/**
	 * Appends one line for the directory and its files to the dump file.
	 */
	public void put(String directory, List files) throws IOException
	{
		StringBuilder line = new StringBuilder(directory);
		// A null list still writes the separator, giving "dir|", while an empty list gives just
		// "dir". getFileList returns an empty list for both.
		if (files != null)
		{
			for (Object file : files)
			{
				line.append(SEPARATOR).append(file);
			}
		}
		else
		{
			line.append(SEPARATOR);
		}
		// The file is opened in append mode, so each call adds one line and a repeated directory
		// gives duplicate lines.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(dumpFile, true)))
		{
			writer.write(line.toString());
			writer.newLine();
		}
	}

	/**
	 * Iterates over the lines of the dump file.
	 */
	public Iterator iterator()
	{
		List lines = new ArrayList();
		try (BufferedReader reader = new BufferedReader(new FileReader(dumpFile)))
		{
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (IOException exception)
		{
			AnalyzerHelper.log(exception);
		}
		return lines.iterator();
	}

	public static String getDirectoryPath(String line)
	{
		int index = line.indexOf(SEPARATOR);
		return (index != -1) ? line.substring(0, index) : line;
	}

	public static List getFileList(String line)
	{
		List files = new ArrayList();
		int index = line.indexOf(SEPARATOR);
		if (index != -1)
		{
			// The separator is escaped because split takes a regular expression. For
			// "/data|a.txt||b.txt" this yields a.txt, an empty name that the check below drops,
			// and b.txt.
			String[] names = line.substring(index + 1).split("\\" + SEPARATOR);
			for (int i = 0; i < names.length; i++)
			{
				if (names[i].length() > 0)
				{
					files.add(names[i]);
				}
			}
		}
		return files;
	}
}
