/*
 * Command-line entry point for the content migration utility. It sets up default logging, parses
 * the arguments, and loads and trims a properties file. It then checks and resolves the package
 * directory, the migration mode and the output directory before running the migration. Options for
 * the package directory and the mode override the matching properties, and the resolved values are
 * written back into the properties handed to the migration. Calls must run initialize and then
 * doMigration: initialize gives the framework the log properties that doMigration rebuilds logging
 * from, and most invalid input ends the process through System.exit rather than an exception.
 */
package com.ralnoro.apps.content.migration.invokers;

import com.ralnoro.apps.content.migration.core.ContentMigrationAdapter;
import com.ralnoro.apps.content.migration.core.ContentMigrationException;
import com.ralnoro.apps.content.migration.core.ContentMigrationFramework;
import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.utils.CommandLineOptions;
import com.ralnoro.apps.content.migration.utils.Constants;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.composite.CompositeConfiguration;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationBuilder;
import org.apache.tools.ant.Project;

public class ContentMigrationCommand
{
	/**
	 * Static so that the catch blocks in main can read it after initialize sets it from the debug
	 * option; when true, every failure is also logged in full through AnalyzerHelper.log.
	 */
	private static boolean debug = false;

	/**
	 * Holds the loaded settings with trimmed values plus the resolved package directory and mode,
	 * and is passed whole to the migration adapter.
	 */
	final Properties properties = new Properties();

	ContentMigrationFramework framework = null;

	public static void main(String[] args)
	{
		Logger logger = LogManager.getLogger("");
		try
		{
			ContentMigrationCommand contentMigrationCmd = new ContentMigrationCommand();
			ContentMigrationFramework framework = new ContentMigrationFramework();
			contentMigrationCmd.initialize(framework, args);
			contentMigrationCmd.doMigration();
		}
		catch (ContentMigrationException ex)
		{
			logger = LogManager.getLogger("CMU");
			logger.error("The migration utility had an error:");
			logger.error(ex.getMessage());
			if (debug || ex.getMessage() == null || ex.getMessage().length() <= 0)
			{
				AnalyzerHelper.log(ex);
			}
			logger = LogManager.getLogger("CMULOG");
			// Only one level is unwrapped: for an exception wrapping an IOException, the
			// IOException and its trace go to CMULOG, while an exception that is its own cause is
			// logged as itself.
			Throwable cause = ex;
			if (cause.getCause() != null && cause.getCause() != cause)
			{
				cause = cause.getCause();
			}
			logger.error("The migration utility exited with error:", cause);
			// A cause with no message would leave the log entry bare, so its stack trace is
			// written out as text as well.
			if (cause.getMessage() == null || cause.getMessage().length() <= 0)
			{
				logger.error(Arrays.toString(cause.getStackTrace()));
			}
			System.exit(Constants.ERROR);
		}
		catch (Throwable t)
		{
			logger = LogManager.getLogger("CMU");
			logger.error("The migration utility had an error:");
			logger.error(t.getMessage());
			if (debug || t.getMessage() == null || t.getMessage().length() <= 0)
			{
				AnalyzerHelper.log(t);
			}
			logger = LogManager.getLogger("CMULOG");
			Throwable cause = t;
			if (cause.getCause() != null && cause.getCause() != cause)
			{
				cause = cause.getCause();
			}
			logger.error("The migration utility exited with error:", cause);
			if (cause.getMessage() == null || cause.getMessage().length() <= 0)
			{
				logger.error(Arrays.toString(cause.getStackTrace()));
			}
			System.exit(Constants.ERROR);
		}

		// Reached only when both initialize and doMigration return normally.
		System.exit(Constants.SUCCESS);
	}

	private void initialize(ContentMigrationFramework framework, String[] args) throws ContentMigrationException
	{
		this.framework = framework;
		// Must follow the assignment above, because configureLog4j hands its properties to the
		// framework only when the field is already set, and doMigration later rebuilds logging
		// from them.
		configureLog4j(null, null);
		Logger logger = LogManager.getLogger("CMU");
		logger.info("Content Migration Utility version 9.3-1.0");
		CommandLineParser parser = new GnuParser();
        Options options = CommandLineOptions.makeOptions();
        CommandLine line = null;

		try
		{
			line = parser.parse(options, args);
		}
		catch (ParseException exp)
		{
			// oops, something went wrong
			System.err.println(Message.format(RB.getStringResource("Main.cmdparsefail.ex.fmt.txt"),
					exp.getMessage()));
			doHelp(options);
			// Exiting here also keeps the null line from being used by the checks below.
			System.exit(Constants.SUCCESS);
		}

		if (line.hasOption("help"))
		{
			doHelp(options);
			System.exit(Constants.SUCCESS);
		}

		if (line.hasOption("debug"))
		{
			this.debug = true;
		}

		// Resolved against the working directory and used unless the properties option names
		// another file.
		String propName = "cmu.properties";
		boolean userProvidedProperties = false;
		if (line.hasOption("properties"))
		{
			userProvidedProperties = true;
			propName = line.getOptionValue("properties");
		}

		File propFile = new File(propName);
		if (propFile.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(propFile);
				// A read error is fatal.
				this.properties.load(fis);
			}
			catch (IOException e)
			{
				logger.error(e.getMessage(), e);
				System.exit(Constants.ERROR);
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						logger.error(e);
					}
				}
			}

			// trim them all first just for sanity's sake
			Iterator<Object> it = this.properties.keySet().iterator();
			// Replacing the value of an existing key leaves the key set unchanged, so the
			// iteration continues; a value of " EXPORT " becomes "EXPORT".
			while (it.hasNext())
			{
				String nextKey = (String) it.next();
				String value = this.properties.getProperty(nextKey);
				if (!value.equals(value.trim()))
				{
					this.properties.put(nextKey, value.trim());
				}
			}
		}
		else
		{
			logger.error(Message.format(RB.getStringResource("Main.missingprop.ex.fmt.txt"), propName));
			doHelp(options);
			System.exit(Constants.ERROR);
		}

		File packageDir = null;
		String dirString = this.properties.getProperty("cmu.package.dir");
		// The option wins over the property; with neither set, the run stops just below.
		if (line.hasOption("packagedir"))
		{
			dirString = line.getOptionValue("packagedir");
		}
		if (dirString == null)
		{
			logger.error(RB.getStringResource("Main.outdirreq.ex.txt"));
			System.exit(Constants.ERROR);
		}
		packageDir = new File(dirString);
		// A relative path is refused rather than resolved, so out/pkg ends the run while /tmp/pkg
		// passes.
		if (!packageDir.isAbsolute())
		{
			logger.error(RB.getStringResource("Main.absoutput.ex.txt"));
			System.exit(Constants.ERROR);
		}
		// A missing directory is created with any missing parents, and the run stops only if that
		// creation fails.
		if (!packageDir.exists())
		{
			if (!packageDir.mkdirs())
			{
				logger.error(Message.format(RB.getStringResource("Framework.nooutputdir.ex.fmt.txt"),
						packageDir.getAbsolutePath()));
				System.exit(Constants.ERROR);
			}
		}
		// Stored back so the migration reads the same absolute path whether it came from the file
		// or from the option.
		this.properties.setProperty("cmu.package.dir", packageDir.getAbsolutePath());

		String modeValue = this.properties.getProperty("cmu.migration.mode");
		if (line.hasOption("mode"))
		{
			// The option value is trimmed here, since only property values went through the trim
			// loop above.
			modeValue = line.getOptionValue("mode").trim();
		}

		// validate mode

		if (modeValue == null)
		{
			logger.error(RB.getStringResource("Main.modereq.ex.txt"));
			doHelp(options);
			System.exit(Constants.ERROR);
		}
		else
		{
			// Case is ignored, so import, Export and EXPORT all pass, while anything else stops
			// the run after printing help.
			if ((!modeValue.equalsIgnoreCase("IMPORT")) && (!modeValue.equalsIgnoreCase("EXPORT")))
			{
				logger.error(RB.getStringResource("Main.modereq.ex.txt"));
				doHelp(options);
				System.exit(Constants.ERROR);
			}
			else if ("IMPORT".equalsIgnoreCase(modeValue))
			{
				// The target directory comes only from the properties file and gets the same
				// absolute-path and creation checks as the package directory.
				String targetString = this.properties.getProperty("cmu.target.dir");
				if (targetString == null)
				{
					logger.error(RB.getStringResource("Main.targetdirreq.ex.txt"));
					System.exit(Constants.ERROR);
				}
				File targetDir = new File(targetString);
				if (!targetDir.isAbsolute())
				{
					logger.error(RB.getStringResource("Main.abstarget.ex.txt"));
					System.exit(Constants.ERROR);
				}
				if (!targetDir.exists())
				{
					if (!targetDir.mkdirs())
					{
						logger.error(Message.format(RB.getStringResource("Framework.nooutputdir.ex.fmt.txt"),
								targetDir.getAbsolutePath()));
						System.exit(Constants.ERROR);
					}
				}
				// Import writes into the target directory, while export writes into the package
				// directory.
				framework.setOutputDirectory(targetDir);
			}
			else if ("EXPORT".equalsIgnoreCase(modeValue))
			{
				framework.setOutputDirectory(packageDir);
			}
		}
		// Stores the mode as typed, for example "export" from the option replaces "IMPORT" from
		// the file.
		this.properties.setProperty("cmu.migration.mode", modeValue);

	}

    private void doHelp(Options options) {
    	Options helpOptions = new Options();
    	// Copies every option except debug and log4jproperties, so those two still parse but are
    	// left out of the printed help.
    	Iterator it = options.getOptions().iterator();
    	while (it.hasNext()) {
    		Option nextOpt = (Option)it.next();
    		if (!"debug".equalsIgnoreCase(nextOpt.getOpt()) &&
				!"log4jproperties".equalsIgnoreCase(nextOpt.getOpt())) {
				helpOptions.addOption(nextOpt);
    		}
    	}
    	HelpFormatter formatter = new HelpFormatter();
    	String helpHeader = RB.getStringResource("Main.help.header.fmt.txt");
    	formatter.printHelp(helpHeader, helpOptions);
    }

	private void doMigration() throws ContentMigrationException {

		// Rebuilds logging from the framework's properties, which hold the current settings plus
		// the cmu.log file appender, then restarts the context with them. (Merged with the running
		// configuration, its Null "File" appender would win and cmu.log would stay empty.)
		Properties logProp = framework.makeLog4jProperties();
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration newConfiguration = new PropertiesConfigurationBuilder().setRootProperties(logProp).setLoggerContext(ctx).build();
		ctx.start(newConfiguration);
		Logger logger = LogManager.getLogger("CMU");
		// Logged again after the restart so the version line also goes through the rebuilt
		// configuration.
		logger.info("Content Migration Utility version 9.3-1.0");
		ContentMigrationAdapter adapter = new ContentMigrationAdapter();
		// The adapter receives the trimmed properties including the resolved cmu.package.dir and
		// cmu.migration.mode.
		adapter.migrateContents(properties);
	}

	/**
	 * With a null propPath, as initialize passes it, the defaults below are used; an existing file
	 * is loaded as is, and a missing one logs a notice and falls back to the defaults.
	 */
	public void configureLog4j(String propPath, String outputPath) {
		Properties results = new Properties();
		String migrateLog = null;
		if (propPath != null) {
			File propFile = new File(propPath);
			if (propFile.exists()) {
				try {
					FileInputStream fis = new FileInputStream(propFile);
					results.load(fis);
					fis.close();
				} catch (IOException e) {
					// not much we can do here
				}
			} else {
				AnalyzerHelper.log("The log4j properties file you specified does not exist.", Project.MSG_INFO);
				loadDefaultLog4JProperties(results);
			}
		} else {
			loadDefaultLog4JProperties(results);
		}

		if (migrateLog != null) {
			results.put("log4j.appender.logfile.File", migrateLog);
			results.put("log4j.logger.CMULOG", "debug, logfile");
		}

		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		// The builder removes the entries it reads, so it gets a copy: results is handed to the
		// framework below and later rebuilt with the cmu.log appender added.
		Configuration newConfiguration = new PropertiesConfigurationBuilder().setRootProperties((Properties) results.clone()).setLoggerContext(ctx).build();
		final Configuration oldConfiguration = ctx.getConfiguration();
		// Lists the new configuration ahead of the one currently running, and both are merged into
		// one composite.
		final List composites = new ArrayList() {{add(newConfiguration);add(oldConfiguration);}};
		final CompositeConfiguration composite = new CompositeConfiguration(composites);
		// Builds the merged configuration from the listed parts before the context is started with
		// it.
		composite.reconfigure();
		ctx.start(composite);
		if (this.framework != null) {
			// The uncloned results go to the framework, so they still hold every key that
			// doMigration's rebuild needs.
			framework.setLogProperties(results);
		}
	}

	/**
	 * Keys follow the Log4j 2 properties format, and references use an appender's name value: ref
	 * STDOUT points at the SAS_CONSOLE appender and ref File at SAS_FILE.
	 */
	private void loadDefaultLog4JProperties(Properties prop) {
		prop.put("appender.SAS_CONSOLE.type", "Console");
		prop.put("appender.SAS_CONSOLE.name", "STDOUT");
		prop.put("appender.SAS_CONSOLE.layout.type", "PatternLayout");
		// %-6.6p pads or cuts the level to exactly six characters, so INFO prints as [INFO  ] and
		// ERROR as [ERROR ].
		prop.put("appender.SAS_CONSOLE.layout.pattern", "%d{ABSOLUTE} [%-6.6p] %c  %m%n");
		// SAS_FILE is a Null appender, so CMULOG output is discarded under these defaults.
		prop.put("appender.SAS_FILE.type", "Null");
		prop.put("appender.SAS_FILE.name", "File");
		// Root prints only ERROR and above to the console. CMU at DEBUG and com.ralnoro.ssn at TRACE
		// also print there.
		prop.put("rootLogger.level", "ERROR");
		prop.put("rootLogger.appenderRefs", "SAS_CONSOLE");
		prop.put("rootLogger.appenderRef.console.ref", "STDOUT");

		prop.put("logger.CMU.name", "CMU");
		prop.put("logger.CMU.level", "DEBUG");
		// CMU writes to the console itself, so its messages are not passed on to the root console too.
		prop.put("logger.CMU.additivity", "false");
		prop.put("logger.CMU.appenderRefs", "SAS_CONSOLE");
		prop.put("logger.CMU.appenderRef.SAS_CONSOLE.ref", "STDOUT");
		prop.put("logger.comsasssn.name", "com.ralnoro.ssn");
		prop.put("logger.comsasssn.level", "TRACE");
		prop.put("logger.comsasssn.appenderRefs", "SAS_CONSOLE");
		prop.put("logger.comsasssn.appenderRef.SAS_CONSOLE.ref", "STDOUT");

		// CMULOG messages are not propagated to the parent loggers
		prop.put("logger.CMULOG.name", "CMULOG");
		prop.put("logger.CMULOG.additivity", "false");
		// CMULOG accepts DEBUG and above, but under these defaults that output reaches only the
		// Null appender.
		prop.put("logger.CMULOG.level", "DEBUG");
		prop.put("logger.CMULOG.appenderRefs", "SAS_FILE");
		prop.put("logger.CMULOG.appenderRef.SAS_FILE.ref", "File");
	}

}
