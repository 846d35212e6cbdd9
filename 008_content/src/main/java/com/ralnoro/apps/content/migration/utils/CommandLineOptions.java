package com.ralnoro.apps.content.migration.utils;

import com.ralnoro.apps.content.migration.invokers.RB;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * A Class that provides utility functions to create CLI Options to run the utility.
 */
public class CommandLineOptions {

	/** help: show the usage information */
	public static final String OPTION_HELP = "help";

	/** properties: 'properties' file */
	public static final String OPTION_PROPERTIES = "properties";
	
	/** packagedir: specify an output directory for the migration package */
	public static final String OPTION_PACKAGE_DIR = "packagedir";

	/** name of the 'properties' parameter */
	public static final String ARGNAME_FILE = "file";

	/** debug: enable verbose exception logging */
	public static final String OPTION_DEBUG = "debug";

	/** mode: migration operation mode */
	public static final String OPTION_MODE = "mode";

	/** Import/Export */
	public static final String ARGNAME_IMPORT_EXPORT = "import|export";

	/** log4j properties: Path to log4j properties file */
	public static final String OPTION_LOG4J = "log4jproperties";
	
	/**
	 * Creates the Options object for the Content Migration Utility.
	 * 
	 * @return the Options object.
	 */
	@SuppressWarnings("static-access")
	public static Options makeOptions() {

		// help takes no argument.
		Option help = new Option(OPTION_HELP, RB.getStringResource("CommandLine.help.msg.txt"));

		// OptionBuilder keeps its settings in static state until create() resets them. Each
		// withArgName, hasArg and withDescription group must end in create before the next option
		// starts, and concurrent calls can mix settings.
		OptionBuilder.withArgName(ARGNAME_FILE);
		OptionBuilder.hasArg();
		// properties option
		OptionBuilder.withDescription(RB.getStringResource("CommandLine.properties.msg.txt"));
		Option properties = OptionBuilder.create(OPTION_PROPERTIES);

		// "import|export" only appears in the usage text; the value given is not checked here.
		OptionBuilder.withArgName(ARGNAME_IMPORT_EXPORT);
		OptionBuilder.hasArg();
		// mode option
		OptionBuilder.withDescription(RB.getStringResource("CommandLine.mode.msg.txt"));
		Option mode = OptionBuilder.create(OPTION_MODE);
		
		// package directory, overrides cmu.package.dir
		OptionBuilder.withArgName("dir");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(RB.getStringResource("CommandLine.packagedir.msg.txt"));
		Option packageDir = OptionBuilder.create(OPTION_PACKAGE_DIR);

		// log4j properties file
		OptionBuilder.withArgName(ARGNAME_FILE);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Option for internal use only.");
		Option log4j = OptionBuilder.create(OPTION_LOG4J);
		
		// 'Debug'
		OptionBuilder.withArgName(OPTION_DEBUG);
		// debug is a plain flag with no value.
		OptionBuilder.hasArg(false);
		OptionBuilder.withDescription("Option for internal use only.");
		Option debug = OptionBuilder.create(OPTION_DEBUG);

		
		Options options = new Options();
		options.addOption(help);
		options.addOption(properties);
		options.addOption(log4j);
		options.addOption(debug);
		options.addOption(mode);
		options.addOption(packageDir);
		
		
		return options;
	}
}
