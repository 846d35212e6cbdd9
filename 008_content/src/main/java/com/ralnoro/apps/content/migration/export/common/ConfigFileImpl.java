/*
 * Reads one configuration file from a directory into two maps and answers lookups from them. Each
 * constructor stores the directory, creates both maps and parses at once, so the getters only
 * reflect what was read at construction. Parsing finds the file and reads it line by line. Lines
 * starting with "-" go to the option map, and name=value lines, optionally prefixed by "set ", go
 * to the variable map. Option keys are case-sensitive, while variable keys are lower-cased on
 * write and read; the map getters return HashMap copies.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.Project;

public class ConfigFileImpl implements ConfigFile {	
	//Directory searched for configuration files
	private File configDir = null;
	private static final String CONFIG_OPTION_PREFIX = "-";
	private static final String VARIABLE_SET_OPTION = "set ";
	/**
	 * Although named a suffix, it is matched as a prefix of the trimmed line, so "# note" is a
	 * comment but "key=value # note" is a variable whose value is "value # note".
	 */
	private static final String COMMENT_SUFFIX = "#";
	private static final int OPTION_TYPE_VARIABLE = 1;
	private static final int OPTION_TYPE_CONFIG = 0;
	/**
	 * A line without "set " counts as a variable only when splitting on "=" gives exactly this
	 * many parts: "a=b" qualifies, "a=b=c" does not, and neither does "a=", because split drops
	 * the trailing empty part.
	 */
	private static final int VAR_PART_COUNT = 2;
	private static final String SPACE = " ";
	/**
	 * Option names without their leading "-", mapped to their values; when an option repeats, the
	 * value from its last line wins.
	 */
	private Map configOptions = null;
	private Map varOptions = null;
	
	@Override
	public String getConfigurationOption(String option)
	{
		String configValue = null;
		configValue = (String) configOptions.get(option);
		return configValue;
	}

	@Override
	public Map getConfigurationOptions()
	{
		return new HashMap(configOptions);
	}

	@Override
	public String getVariable(String varName)
	{
		String varValue = null;
		// The name is lower-cased to match how keys were stored; a null name throws
		// NullPointerException.
		varValue = (String) varOptions.get(varName.toLowerCase());
		return varValue;
	}

	@Override
	public Map getVariables()
	{
		return new HashMap(varOptions);
	}

	@Override
	public void init(String context, String configFile)
	{
	}

	@Override
	public boolean isConfigOptionSet(String optionName)
	{
		// True even for a flag such as "-verbose", which is stored with an empty value before
		// quote trimming.
		return configOptions.containsKey(optionName);
	}

	@Override
	public boolean isVariableSet(String varName)
	{
		return varOptions.containsKey(varName.toLowerCase());
	}
	/**
	 * Searches by extension rather than by name. If nothing is found, the FileNotFoundException
	 * ends in the empty catch and both maps stay empty, while other read errors still surface as
	 * IllegalStateException.
	 */
	public ConfigFileImpl(File config) {
		this.configDir = config;
		configOptions = new HashMap();
		varOptions = new HashMap();
		try
		{
			parseConfigFile(null);
		}
		catch(FileNotFoundException exception)
		{
		}
	}
	/**
	 * 
	 * Constructor
	 * 
	 * @param configDir
	 * @param fileName
	 */
	public ConfigFileImpl(File configDir, String fileName) {
		this.configDir = configDir;
		configOptions = new HashMap();
		varOptions = new HashMap();
		try
		{
			// Matches the given name case-insensitively; a missing file likewise leaves both maps
			// empty without an exception.
			parseConfigFile(fileName);
		}
		catch(FileNotFoundException exception)
		{
		}
	}

	/**
	 * 
	 * Constructor
	 * 
	 * @param configDir
	 * @param fileName
	 */
	public ConfigFileImpl(File configDir, String fileName, String ext) throws FileNotFoundException {
		this.configDir = configDir;
		configOptions = new HashMap();
		varOptions = new HashMap();
		// Unlike the other two constructors, a missing file propagates to the caller as
		// FileNotFoundException.
		parseConfigFile(fileName);
	}

	public ConfigFile getConfigurationFile()
	{
		return this;
	}
	private File searchConfigFile(final String fileFileterName)
	{
		File configFile = null;

		File[] configFiles = configDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// A given name must match exactly apart from case; with null, any file ending in
				// .bat, .sh, .cfg or .ini qualifies, and that suffix test is case-sensitive.
				return fileFileterName != null ? name.equalsIgnoreCase(fileFileterName) : (name.endsWith(".bat") || name.endsWith(".sh") || name.endsWith(".cfg") || name.endsWith(".ini")); 
			}
		}
	);        
		if (!AnalyzerHelper.isEmpty(configFiles)) {            
			// With several matches the first element of listFiles is read, and File.listFiles
			// guarantees no order.
			configFile=configFiles[0];
		}
		return configFile;

	}
	private void parseConfigFile(String fileName) throws FileNotFoundException
	{
		File configFile = searchConfigFile(fileName);
		BufferedReader reader = null;
		try
		{
			if (configFile != null)
			{
				reader = new BufferedReader(new FileReader(configFile));
				String line = null;
				while((line=reader.readLine())!=null)
				{
					parseConfigLine(line);				
				}
			}
			else
			{
				AnalyzerHelper.log(" NO CONFIG FILE FOUND ", Project.MSG_ERR);
				throw new FileNotFoundException("File Not Found "+fileName);
			}
		}
		catch(FileNotFoundException exception)
		{
			throw exception;
		}
		catch(Exception exception)
		{
			// Any other failure while reading, including runtime errors from parsing a line, is
			// wrapped here; the finally block still closes the reader.
			throw new IllegalStateException("Cannot read configuration file " + configFile, exception);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch(IOException e)
			{	
			}
		}
	}
	private void parseConfigLine(String line)
	{
		if (hasToProcess(line))
		{
			if (isConfigOption(line))
			{
				// The "-" test comes first, so "-x=1" is stored as option "x=1" with an empty
				// value, not as a variable.
				parseConfigurationOption(line);	
			}
			else if (isVariableOption(line))
			{
				parseVariableOption(line);
			}
		}
	}
	
	private boolean hasToProcess(String line)
	{
		String tempLine = null;
		boolean isToProcess = false;
		if (line != null)
		{
			tempLine = line.trim();
			isToProcess = !isCommentLine(line) && (tempLine.startsWith(CONFIG_OPTION_PREFIX) || isVarOption(tempLine));
		}
		return isToProcess;
	}
	private boolean isCommentLine(String line)
	{
		String tempLine = null;
		boolean isCommentLine = false;
		if (line != null)
		{
			tempLine = line.trim();
			isCommentLine = tempLine.startsWith(COMMENT_SUFFIX);
		}
		return isCommentLine;
	}
	private int getOptionType(String line)
	{
		String tempLine = null;
		int optionType = -1;
		if (line != null)
		{
			tempLine = line.trim();
			if (tempLine.startsWith(CONFIG_OPTION_PREFIX))
			{
				optionType = OPTION_TYPE_CONFIG;
			}
			else if (isVarOption(tempLine))
			{
				optionType = OPTION_TYPE_VARIABLE;
			}		
		}
		return optionType;
	}
	private boolean isVarOption(String line)
	{
		String tempLine = null;
		boolean isVar = false;
		String[] values = null;
		if (line != null)
		{
			tempLine = line.trim();
			isVar = line.startsWith(VARIABLE_SET_OPTION);
			isVar = isVar || ( ((values = tempLine.split("=")) != null) && (values.length == VAR_PART_COUNT));
		}
		return isVar;
	}
	private boolean isConfigOption(String line)
	{
		return getOptionType(line) == OPTION_TYPE_CONFIG;
	}
	private boolean isVariableOption(String line)
	{
		return getOptionType(line) == OPTION_TYPE_VARIABLE;
	}
		
	private void parseLine(String line)
	{
	}
	private void parseConfigurationOption(String line)
	{
		String tempLine = line.trim();
		// Everything from the first space on is the value, the space included: "-out C:/x" gives
		// option "out" and value " C:/x" before quote trimming. Without a space the rest of the
		// line is the name and the value is empty.
		int configValueStart = tempLine.indexOf(SPACE);
		String configOption = ""; 
		String configValue = "";
		if (configValueStart != -1)
		{
			configOption = tempLine.substring(1, configValueStart);
			configValue = tempLine.substring(configValueStart);	
		}
		else
		{
			configOption = tempLine.substring(1);
		}
		configOptions.put(configOption, AnalyzerHelper.trimQuotes(configValue));
	}
	private void parseVariableOption(String line)
	{
		// Keys are stored in lower case and looked up so, while values keep their case: "set
		// Root=Dir" stores "root" -> "Dir" before quote trimming, found as "ROOT" or "Root" too.
		String tempLine = line.trim();
		String[] variables = null;
		// "set " is searched anywhere in the lower-cased line, not only at its start, and only the
		// text after its first occurrence is parsed.
		boolean isSetUsed = tempLine.toLowerCase().indexOf(VARIABLE_SET_OPTION) != -1;
		int varStringStart = 0;
		varStringStart = isSetUsed ? (tempLine.toLowerCase().indexOf(VARIABLE_SET_OPTION) + VARIABLE_SET_OPTION.length()) : 0;
		tempLine = tempLine.substring(varStringStart);
		variables = tempLine.split("=");
		if (variables != null && variables.length > 1)
		{
			// Only the first two "=" parts are used and neither is trimmed: "set a = b=c" stores
			// key "a " with value " b" before quote trimming. A line whose split yields one part,
			// such as "set a=", stores nothing.
			varOptions.put(variables[0].toLowerCase(), AnalyzerHelper.trimQuotes(variables[1]));
		}		
	}
}
