/*
 * Maps file paths to permission strings, keeps at most about CACHE_SIZE entries in memory, and
 * spills the rest to a dump file as "path|permissions" lines. When the map is full, add appends it
 * to the file and clears it. On a miss, getPermission reloads the matching entry and a window of
 * the lines after it. contains scans the file without loading anything. iterator first writes the
 * map to the file unless the map came from a pull, then streams the file's raw lines. CACHE_SIZE
 * is static, so the quota constructor changes the limit for every instance.
 */
package com.ralnoro.apps.content.migration.export.permissions;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OSPermissionCollection
{
	/**
	 * Number of in-memory entries allowed before a spill, unless a quota is given.
	 */
	private static final int DEFAULT_CACHE_SIZE = 8192;
	
	/**
	 * Static and shared, so setting it through the quota constructor also changes collections that
	 * already exist.
	 */
	private static int CACHE_SIZE = DEFAULT_CACHE_SIZE;
	
	private Map permissions = new LinkedHashMap();
	
	/**
	 * Running count of entries written to the dump file; each dump adds the current map size.
	 */
	private int capacity = 0;
	
	private File dumpFile;
	
	/**
	 * True only after a pull finds its path, and reset by add. When it is true, iterator skips
	 * writing the map, because the map was loaded from the file.
	 */
	private boolean isInCache = false;
	
	/**
	 * The given file is only appended to and read, so any lines it already holds count as entries.
	 */
	public OSPermissionCollection(File dumpFile)
	{
		this.dumpFile = dumpFile;
	}
	
	public OSPermissionCollection(int inmemoryQuota)
	{
		CACHE_SIZE = inmemoryQuota;
		// Entries past the quota spill to a temporary dump file, as the factory's collections do.
		try
		{
			this.dumpFile = File.createTempFile("permissions", "");
			this.dumpFile.deleteOnExit();
		}
		catch (IOException exception)
		{
			AnalyzerHelper.log(exception);
		}
	}
	
	/**
	 * The size check comes before the put, so the map can reach CACHE_SIZE entries. With a limit
	 * of 2, the third add writes the two held entries to the file, clears the map, then stores the
	 * new one.
	 */
	public void add(String filePath, String permissionString)
	{
		if(cacheFull())
		{
			dump(true);
		}
		
		this.permissions.put(filePath, permissionString);
		this.isInCache = false;
	}
	
	/**
	 * Looks in memory first, and on a miss pull reloads from the dump. Returns null when the path
	 * is in neither place.
	 */
	public String getPermission(String filePath)
	{
		String permission = null;
		ensurePresence(filePath);
		if(permissions.containsKey(filePath))
		{
			permission = (String)permissions.get(filePath);
		}
		return permission;
	}
	
	private void ensurePresence(String filePath)
	{
		if(!permissions.containsKey(filePath))
		{
			pull(filePath);
		}
	}
	
	private boolean cacheFull()
	{
		return (permissions.size() >= CACHE_SIZE);
	}
	
	/**
	 * Opens the file in append mode, so earlier spills are kept. Each entry becomes one line of
	 * path, "|", permission.
	 */
	private void dump(boolean clear)
	{
		BufferedWriter writer = null;
		String fileName = null;
		String value = null;
		String dumpString = null;
		
		try 
		{
			writer = new BufferedWriter(new FileWriter(this.dumpFile, true));
			if(!Tools.isEmpty(permissions))
			{
				capacity += permissions.size();
				
				for (Iterator keys = permissions.keySet().iterator(); keys.hasNext();) 
				{
					fileName = (String) keys.next();
					value = (String) permissions.get(fileName);
					dumpString = fileName + "|" + value;
					writer.write(dumpString);
					writer.newLine();
				}
			}
		} 
		catch (IOException exception) 
		{
			clear = false;
			AnalyzerHelper.log(exception);
			return;
		}
		finally 
		{
			if(writer != null)
			{
				try {writer.close();}catch(IOException exception){}
			}
			// Clears only when writing succeeded; otherwise the entries stay in memory.
			if(clear)
				permissions.clear();
		}	 
	}
	
	/**
	 * Returns the text after the first "|", or null when the input is empty or has no separator:
	 * "/a/b|rwx" gives "rwx" and "/a/b|" gives "".
	 */
	public static String getPermissionsString(String permissions)
	{
		String perms = null;
		
		if(!Tools.isEmpty(permissions))
		{
			int fileNameIndex = permissions.indexOf("|");
		
			if(fileNameIndex != -1)
			{
				if(permissions.length() > fileNameIndex)
				{
					perms = permissions.substring(fileNameIndex+1);
				}
			}
		}
		
		return perms;
	}

	/**
	 * Returns the text before the first "|", so "/a/b|rwx" gives "/a/b". Returns null when there
	 * is no separator.
	 */
	public static String getFileName(String permissions)
	{
		String fileName = null;
		
		if(!Tools.isEmpty(permissions))
		{
			int fileNameIndex = permissions.indexOf("|");
		
			if(fileNameIndex != -1)
			{
				fileName = permissions.substring(0,fileNameIndex);
			}
		}		
		return fileName;
	}
	
	/**
	 * Checks memory first, then scans the whole dump file; nothing found in the file is loaded
	 * into memory.
	 */
	public boolean contains(String filePath)
	{
		boolean contains = true;
		
		if(!permissions.containsKey(filePath))
			contains = checkDump(filePath);
		
		return contains;
	}
	

	/**
	 * Returns false when the file cannot be read; the exception is only logged.
	 */
	private boolean checkDump(String filePath)
	{
		BufferedReader reader = null;
		String line = null;
		boolean extract = false;
		
		try 
		{
			reader = new BufferedReader(new FileReader(this.dumpFile));
			
			while((line = reader.readLine()) != null)
			{
				// Compares the whole path before the "|" separator.
				if(filePath.equals(getFileName(line)))
				{
					extract = true;
					break;
				}
			}
		} 
		catch (IOException exception) 
		{
			AnalyzerHelper.log(exception);
		}
		finally
		{
			if(reader != null)
				try {reader.close();}catch(IOException exception){}
		}	 
		return extract;
	}
	
	/**
	 * The map is not cleared first. On a hit it gains the target plus up to CACHE_SIZE lines read
	 * after it: with a limit of 2 and file lines a, b, c, d, pull("b") loads b, c and d.
	 */
	private boolean pull(String filePath)
	{
		BufferedReader reader = null;
		String line = null;
		boolean extract = false;
		int extracatedCount = 0;
		
		try 
		{
			reader = new BufferedReader(new FileReader(this.dumpFile));
			
			while((line = reader.readLine()) != null)
			{
				// After the first match, up to CACHE_SIZE following lines are read ahead into the
				// map, which can then exceed the limit. Any later line for filePath also
				// overwrites its value.
				if(filePath.equals(getFileName(line)))
				{
					permissions.put(filePath, getPermissionsString(line));
					extract = true;
				}
				else if(extract)
				{
					if(extracatedCount < CACHE_SIZE)
					{
						permissions.put(getFileName(line), getPermissionsString(line));
						extracatedCount++;
					}
					else
					{
						break;
					}
				}
			}
		} 
		catch (IOException exception) 
		{
			AnalyzerHelper.log(exception);
		}
		finally
		{
			if(reader != null)
				try {reader.close();}catch(IOException exception){}
		}
		// Makes iterator skip its dump while the map holds data that came from the file.
		isInCache = extract;
		return extract;
	}
	
	/**
	 * Yields raw "path|permissions" strings from the dump file, not map entries; split them with
	 * getFileName and getPermissionsString. A path may appear more than once if several dumps
	 * wrote it, and remove does nothing.
	 */
	public Iterator iterator()
	{
		if(!this.isInCache)
			dump(false);
		
		return
		new Iterator()
				{
					private BufferedReader streamReader;
					
					private String nextLine = null;
					{
						try
						{
							// If the file cannot be opened, nextLine stays null and hasNext
							// returns false at once.
							streamReader = new BufferedReader( new FileReader(dumpFile));
							nextLine = streamReader.readLine();
						}
						catch(FileNotFoundException exception)
						{}
						catch(IOException exception)
						{}
					}
					public boolean hasNext()
					{
						return (nextLine != null);
					}
					
					public Object next()
					{
						String nextObject = nextLine;
						try
						{
							nextLine = streamReader.readLine();
							if(nextLine == null)
							{
								// The reader is closed only after the last line is read, so
								// stopping early leaves it open.
								closeStream();
							}
						}
						catch(IOException exception){}
						return nextObject;
					}
					
					public void remove(){}
					
					private void closeStream()
					{
						if(streamReader != null)
							try{streamReader.close();}catch(IOException exception){}
					}
				};
	}

}
