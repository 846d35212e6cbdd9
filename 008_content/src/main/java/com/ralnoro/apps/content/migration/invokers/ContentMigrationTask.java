/*
 * Runs the content migration as an Ant task: execute builds a ContentMigrationFramework, has
 * initialize set up Log4j and load and check the migration properties, and hands them to
 * doMigration only if no check failed. A failed check writes an error to the CMU logger and sets
 * returnCode to ERROR rather than throwing. Exceptions from any step are caught in execute and
 * logged to both the CMU and CMULOG loggers. The framework must exist before initialize, because
 * configureLog4j passes it the log properties that doMigration later asks it to rebuild. The JVM
 * always exits with returnCode at the end of execute.
 */
package com.ralnoro.apps.content.migration.invokers;

import com.ralnoro.apps.content.migration.core.ContentMigrationAdapter;
import com.ralnoro.apps.content.migration.core.ContentMigrationException;
import com.ralnoro.apps.content.migration.core.ContentMigrationFramework;
import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.utils.CommonProperties;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.composite.CompositeConfiguration;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationBuilder;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ContentMigrationTask extends Task {

	/**
	 * Set from the task's propertyFile attribute through setPropertyFile; when left null,
	 * initialize points it at cmu.properties in the Ant project's base directory.
	 */
	File propertyFile;
	/**
	 * Filled by initialize, trimmed and completed with the absolute package directory, then passed
	 * to the adapter in doMigration.
	 */
	private final Properties properties = new Properties();
	/**
	 * Static, so one setDebug call affects every instance; when true, execute passes each caught
	 * exception to AnalyzerHelper.log even if it has a message.
	 */
	private static boolean debug = false;
	ContentMigrationFramework framework = null;
	/**
	 * Starts at SUCCESS (0); initialize and execute only ever move it to ERROR (8), and execute
	 * passes it to System.exit.
	 */
	private int returnCode = Constants.SUCCESS;

	public File getPropertyFile() {
		return propertyFile;
	}

	public void setPropertyFile(File propertyFile) {
		this.propertyFile = propertyFile;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		ContentMigrationTask.debug = debug;
	}

	@Override
	public void execute() throws BuildException {
		Logger logger = LogManager.getLogger("");
		try{
		// Created before initialize so that configureLog4j finds a non-null framework and stores
		// its log properties there.
		framework = new ContentMigrationFramework();

		initialize();

		// A failed check in initialize skips the migration but still reaches the exit in finally,
		// giving exit code 8.
		if (returnCode != Constants.ERROR) {
			doMigration();
		}
		}catch (ContentMigrationException ex) {
			returnCode = Constants.ERROR;
			logger = LogManager.getLogger(Constants.DEFAULT_LOGGER_NAME);
			logger.error("The migration utility had an error:");
			logger.error(ex.getMessage());
			// The exception also goes to AnalyzerHelper.log when debug is on, or when the message
			// is null or empty and the line above therefore logged nothing useful.
			if (debug || ex.getMessage() == null || ex.getMessage().length() <= 0) {
				AnalyzerHelper.log(ex);
			}
			logger = LogManager.getLogger("CMULOG");
			// Steps down one level only, to the direct cause when there is one; deeper causes show
			// up in that cause's own stack trace.
			Throwable cause = ex;
			if (cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			logger.error("The migration utility exited with error:", cause);
			// A cause with no message also gets its stack frames written out as one line.
			if (cause.getMessage() == null || cause.getMessage().length() <= 0) {
				logger.error(Arrays.toString(cause.getStackTrace()));
			}
		} catch (Throwable t) {
			returnCode = Constants.ERROR;
			logger = LogManager.getLogger(Constants.DEFAULT_LOGGER_NAME);
			logger.error("The migration utility had an error:");
			logger.error(t.getMessage());
			if (debug || t.getMessage() == null || t.getMessage().length() <= 0) {
				AnalyzerHelper.log(t);
			}
			logger = LogManager.getLogger("CMULOG");
			Throwable cause = t;
			if (cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			logger.error("The migration utility exited with error:", cause);
			if (cause.getMessage() == null || cause.getMessage().length() <= 0) {
				logger.error(Arrays.toString(cause.getStackTrace()));
			}
		} finally {
			// Runs on every path, so the JVM running Ant ends here, with 0 when no check failed
			// and the migration returned normally, or 8 otherwise; nothing after this task in the
			// build runs.
			System.exit(returnCode);
		}
	}

	/**
	 * Sets up default logging first so the checks below can report errors. It then loads the
	 * property file and checks cmu.package.dir, cmu.migration.mode and, for IMPORT,
	 * cmu.target.dir. A missing required value returns at once; a relative or uncreatable
	 * directory only sets ERROR and lets the remaining checks run, so several problems can be
	 * reported in one run.
	 */
	private void initialize() {
		configureLog4j(null, null);
		Logger logger = LogManager.getLogger(Constants.DEFAULT_LOGGER_NAME);
		
		Project project = this.getProject();
		String propName = Constants.DEFAULT_PROPERTY_FILE_NAME;
		// Without an explicit file, the default name is resolved against the project base
		// directory; with one, only its name is kept for the not-found message.
		if(propertyFile == null) {
			propertyFile = new File(project.getBaseDir(), propName);
		} else {
			propName = propertyFile.getName();
		}

		if (propertyFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(propertyFile);
				properties.load(fis);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				returnCode = Constants.ERROR;
				
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// close quietly
					}
				}
			}
			
			// Properties.load keeps trailing blanks in values, so each value is trimmed here, e.g.
			// "EXPORT " becomes "EXPORT" and then passes the mode check; only values of existing
			// keys are replaced, so iterating the key set stays valid.
			@SuppressWarnings("rawtypes")
			Iterator it = properties.keySet().iterator();
			while (it.hasNext()) {
				String nextKey = (String) it.next();
				String value = properties.getProperty(nextKey);
				if (!value.equals(value.trim())) {
					properties.put(nextKey, value.trim());
				}
			}

		} else {
			// property file not found.
			logger.error(Message.format(RB.getStringResource("Main.missingprop.ex.fmt.txt"), propName));
			returnCode = Constants.ERROR;
		}
		
		File packageDir = null;
		String dirString = properties.getProperty(CommonProperties.PROPERTY_PACKAGE_DIR);
		if (dirString == null) {
			logger.error(com.ralnoro.apps.content.migration.invokers.RB.getStringResource("Main.outdirreq.ex.txt"));
			returnCode = Constants.ERROR;
			return;
		}
		
		packageDir = new File(dirString);
		
		if (!packageDir.isAbsolute()) {
			logger.error(RB.getStringResource("Main.absoutput.ex.txt"));
			returnCode = Constants.ERROR;
		} 
		
		// Creates the directory and any missing parents; this runs even after the relative-path
		// error above.
		if (!packageDir.exists() && !packageDir.mkdirs()) {
			logger.error(Message.format(RB.getStringResource("Framework.nooutputdir.ex.fmt.txt"), packageDir.getAbsolutePath()));
			returnCode = Constants.ERROR;
		} 
		
		// Written back in absolute form, so later readers of cmu.package.dir get a full path; a
		// relative value such as pkg is resolved against the JVM's working directory.
		properties.setProperty(CommonProperties.PROPERTY_PACKAGE_DIR, packageDir.getAbsolutePath());
		
		String modeValue = properties.getProperty(CommonProperties.PROPERTY_MODE);
		if(modeValue == null){
			logger.error(RB.getStringResource("Main.modereq.ex.txt"));
			returnCode = Constants.ERROR;
			return;
		}
		// Both comparisons ignore case, so export, Export and EXPORT are all accepted; any other
		// value is reported with the same message as a missing mode.
		if(modeValue.equalsIgnoreCase(Constants.IMPORT_TASK_NAME) || modeValue.equalsIgnoreCase(Constants.EXPORT_TASK_NAME)) {
			if(Constants.IMPORT_TASK_NAME.equalsIgnoreCase(modeValue)){
				String targetString = properties.getProperty(CommonProperties.PROPERTY_TARGET_DIR);
				if (targetString == null) {
					logger.error(RB.getStringResource("Main.targetdirreq.ex.txt"));
					returnCode = Constants.ERROR;
					return;
				} 

				File targetDir = new File(targetString);
				if (!targetDir.isAbsolute()) {
					logger.error(RB.getStringResource("Main.abstarget.ex.txt"));
					returnCode = Constants.ERROR;
				} 

				if (!targetDir.exists() && !targetDir.mkdirs()) {
					logger.error(Message.format(RB.getStringResource("Framework.nooutputdir.ex.fmt.txt"), targetDir.getAbsolutePath()));
					returnCode = Constants.ERROR;
				} 
				// In IMPORT mode the framework writes to the target directory; in EXPORT mode it
				// writes to the package directory instead.
				framework.setOutputDirectory(targetDir);
			}else if("EXPORT".equalsIgnoreCase(modeValue)){
				framework.setOutputDirectory(packageDir);
			}	
		}else{
			logger.error(RB.getStringResource("Main.modereq.ex.txt"));
			returnCode = Constants.ERROR;
		}
		
		properties.setProperty(CommonProperties.PROPERTY_MODE, modeValue);
		
		
	}

	/**
	 * Starts the framework's Log4j properties as the active configuration, then runs the adapter
	 * on the properties loaded in initialize.
	 */
	private void doMigration() throws ContentMigrationException {
		
		Properties logProp = framework.makeLog4jProperties();
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration newConfiguration  = new PropertiesConfigurationBuilder()
				.setRootProperties(logProp)
				.setLoggerContext(ctx)
				.build();
		// The framework's properties hold the current settings plus the cmu.log file appender.
		// Starting the context with them replaces the active configuration (merged with it, its
		// Null "File" appender would win and cmu.log would stay empty); loggers fetched after this
		// line use it.
		ctx.start(newConfiguration);

		
		Logger logger = LogManager.getLogger(Constants.DEFAULT_LOGGER_NAME);
		
		logger.info("Content Migration Utility version 9.3-1.0");
		
		ContentMigrationAdapter adapter = new  ContentMigrationAdapter();


		// A ContentMigrationException from the migration propagates to execute, which logs it and
		// exits with 8.
		adapter.migrateContents(properties);
	}

	  /**
	   * Configures Log4J based on provided Log4J Properties, falling back to
	   * the built-in defaults
	   *
	   * @param log4JProperties A String containing the absolute path of a Log4J
	   * Properties file to use for logging
	   */
	public void configureLog4j(String log4JProperties, String outputPath) {
		Properties results = new Properties();
		Properties props = new Properties();
		String migrateLog = null;
		// A path that exists is loaded as given, with no defaults added; a path that does not
		// exist falls back to the defaults after an info message, as does a null path.
		if(log4JProperties != null) {
			File propFile = new File(log4JProperties);
			if(propFile.exists()){
				FileInputStream fis;
				try {
					fis = new FileInputStream(propFile);
					props.load(fis);
					fis.close();
				} catch (IOException e) {
				}
			}else{
				AnalyzerHelper.log("The log4j properties file you specified does not exist.", Constants.MSG_INFO);
				loadDefaultLog4JProperties(props);
			} 
		}else{
			loadDefaultLog4JProperties(props);
		}
		
		results = props;
		
		if(migrateLog != null){
			props.put("log4j.appender.logfile.File", migrateLog);
			props.put("log4j.logger.CMULOG", "debug, logfile");;
		}
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		// The builder removes the entries it reads, so it gets a copy: props is handed to the
		// framework below and later rebuilt with the cmu.log appender added.
		Configuration newConfiguration  = new PropertiesConfigurationBuilder()
				.setRootProperties((Properties) results.clone())
				.setLoggerContext(ctx)
				.build();
		// The new configuration is listed first, ahead of the context's current one, and the
		// composite merges both before the context is restarted with it.
		Configuration oldConfiguration = ctx.getConfiguration();
		List<AbstractConfiguration> composites = new ArrayList<AbstractConfiguration>()
		{
			{
				add((AbstractConfiguration) newConfiguration);
				add((AbstractConfiguration) oldConfiguration);
			}
		};
		CompositeConfiguration composite = new CompositeConfiguration(composites);
		composite.reconfigure();
		
		ctx.start(composite);
		
		// framework is null when this public method runs before execute creates it, and then the
		// properties are not stored.
		if(this.framework != null){
			framework.setLogProperties(props);
		}
	}
	  
	  /**
	   * Fills in the default Log4J Properties of the application
	   *
	   * @param prop The Properties object to populate with the Default Log4J
	   * Properties
	   */
	  private void loadDefaultLog4JProperties(Properties prop) {

		    // console and file appender properties
		    prop.put("appender.SAS_CONSOLE.type", "Console");
		    // Loggers refer to this appender by the name STDOUT, not by the SAS_CONSOLE key, so
		    // every appenderRef ref below must change along with it.
		    prop.put("appender.SAS_CONSOLE.name", "STDOUT");
		    prop.put("appender.SAS_CONSOLE.layout.type", "PatternLayout");
		    // Prints the time of day, the level padded or cut to six characters in brackets, the
		    // logger name and the message.
		    prop.put("appender.SAS_CONSOLE.layout.pattern", "%d{ABSOLUTE} [%-6.6p] %c  %m%n");

		    // A Null appender drops everything, so CMULOG output goes nowhere under the defaults.
		    prop.put("appender.SAS_FILE.type", "Null");
		    prop.put("appender.SAS_FILE.name", "File");
		    
		    // root category
		    prop.put("rootLogger.level", "ERROR");
		    prop.put("rootLogger.appenderRefs", "SAS_CONSOLE");
		    prop.put("rootLogger.appenderRef.console.ref", "STDOUT");


		    // Set the general CMU logging
		    
		    prop.put("logger.CMU.name", "CMU");
		    prop.put("logger.CMU.level", "DEBUG");
		    // CMU writes to the console itself, so its messages are not passed on to the root console too.
		    prop.put("logger.CMU.additivity", "false");
		    prop.put("logger.CMU.appenderRefs", "SAS_CONSOLE");
		    prop.put("logger.CMU.appenderRef.SAS_CONSOLE.ref", "STDOUT");
		    

		    // Set the com.ralnoro.ssn logging
		    prop.put("logger.comsasssn.name", "com.ralnoro.ssn");
		    // Loggers under com.ralnoro.ssn send every level down to TRACE to the console.
		    prop.put("logger.comsasssn.level", "TRACE");
		    prop.put("logger.comsasssn.appenderRefs", "SAS_CONSOLE");
		    prop.put("logger.comsasssn.appenderRef.SAS_CONSOLE.ref", "STDOUT");		    
		    
		    // Set the migration logging
		    prop.put("logger.CMULOG.name", "CMULOG");
		    prop.put("logger.CMULOG.additivity", "false");
		    prop.put("logger.CMULOG.level", "DEBUG");
		    prop.put("logger.CMULOG.appenderRefs", "SAS_FILE");
		    prop.put("logger.CMULOG.appenderRef.SAS_FILE.ref", "File");  
		    
		  }
}
