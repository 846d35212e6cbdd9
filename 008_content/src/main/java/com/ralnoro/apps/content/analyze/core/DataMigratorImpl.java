/*
 * Runs analysis, export and import of content directories on top of an Ant Project and the content
 * migration adapter. anaylze inspects a source directory through Directory and reports its size
 * plus symlinked and unreadable entries. export and importData first call getEnvironment to create
 * the output or log directory and install a log4j configuration. They then turn the DataSource,
 * the target paths and values read from the Project into a Properties map, which
 * ContentMigrationAdapter.migrateContents runs in "export" or "import" mode. The Project given to
 * the constructor supplies every configuration value these methods read.
 */
package com.ralnoro.apps.content.analyze.core;

import com.ralnoro.apps.content.migration.core.ContentMigrationAdapter;
import com.ralnoro.apps.content.migration.core.ContentMigrationException;
import com.ralnoro.apps.content.migration.core.ContentMigrationFramework;
import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.export.common.DataMigratorHelper;
import com.ralnoro.apps.content.migration.export.common.Directory;
import com.ralnoro.apps.content.migration.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.AbstractConfiguration;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.composite.CompositeConfiguration;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationBuilder;
import org.apache.tools.ant.Project;

/**
 * @desc Implementation class for external content tools
 */

public class DataMigratorImpl implements DataMigratorInterface {

	/**
	 * Exit status passed to System.exit by getEnvironment when the output directory cannot be set
	 * up.
	 */
	private static final int ERROR = -1;

	/**
	 * The constructor replaces this initial Project, so every property lookup reads the caller's
	 * project.
	 */
	private Project project = new Project();

	/**
	 * @param proj
	 * @return an instance of {@link DataMigratorInterface}
	 */

	public static DataMigratorInterface getSMUDataMigrator(Project proj) {
		// Builds a new instance on each call; nothing is cached or shared between callers.
		return new DataMigratorImpl(proj);
	}

	public DataMigratorImpl(Project proj) {
		this.project = proj;
	}

	/**
	 * @param source
	 * @return an instance of {@link AnalysisResult}
	 */
	@Override
	public AnalysisResult anaylze(DataSource source) throws MigrationException {
		DataMigratorHelper cDataMigHelper = null;
		Directory dataDir = null;
		Map<ExcludeType, List<String>> result = new HashMap<>();
		final AnalysisResult analysisResult = new AnalysisResult();
		List<String> softLinkList = new ArrayList<>();
		List<String> unaccessableList = new ArrayList<>();
		cDataMigHelper = DataMigratorHelper.getInstance(0L);
		final String srcDirSet = source.getDirectory();
		dataDir = Directory.getDirectoryInstance(srcDirSet);
		// When the directory cannot be resolved, the size stays 0 and both lists stay empty, so
		// the result holds an empty map.
		if (dataDir != null) {
			analysisResult.setSize(dataDir.getRootOnlySize());
			softLinkList = dataDir.getSoftLinks();
			unaccessableList = dataDir.getUnaccessibleFileList();
		}
		// Empty lists are not stored, so a type with nothing found has no key at all.
		if (softLinkList != null && softLinkList.size() >= 1) {
			result.put(ExcludeType.SYMLINK, softLinkList);
		}
		if (unaccessableList != null && unaccessableList.size() >= 1) {
			result.put(ExcludeType.UNACCSIBLE, unaccessableList);
		}
		if (result != null) {
			analysisResult.setResult(result);
		}
		return analysisResult;
	}

	@Override
	public void export(DataSource dataSource, File target) throws MigrationException {
		ContentMigrationFramework framework = new ContentMigrationFramework();
		if (target != null) {
			// With a null target no logging setup runs, and the empty properties later make export
			// log an error without migrating.
			getEnvironment(framework, target);
		}
		Properties properties = new Properties();
		String userExclude = null;
		String userInclude = null;
		if (dataSource != null && target != null) {
			userExclude = dataSource.getExcludePattern();
			userInclude = dataSource.getIncludePattern();

			// The project must define config.lev.dir and SMU.SASROOT, because
			// Properties.setProperty throws NullPointerException on a null value.
			properties.setProperty("cmu.base.dir", project.getProperty("config.lev.dir"));
			properties.setProperty("cmu.source.dirs", dataSource.getDirectory());
			// Both flags are passed on as the strings "true" or "false".
			if (dataSource.migrationPermission()) {
				properties.setProperty("source.dir.permission.migration", "true");
			} else {
				properties.setProperty("source.dir.permission.migration", "false");
			}
			if (dataSource.migrateCatalog()) {
				properties.setProperty("source.dir.catalog.migration", "true");
			} else {
				properties.setProperty("source.dir.catalog.migration", "false");
			}
			try {
				// If the canonical path fails, the error is logged and cmu.package.dir stays
				// unset, yet the migration below still runs.
				properties.setProperty("cmu.package.dir", target.getCanonicalPath());
			} catch (IOException e) {
				AnalyzerHelper.log(e);
			}
			properties.setProperty("cmu.migration.mode", "export");
			properties.setProperty("cmu.sasroot", project.getProperty("SMU.SASROOT"));
			// Filter keys are set only for non-empty patterns; patterns added through the builder
			// arrive already joined, e.g. "*.tmp,*.bak".
			if (userExclude != null && !userExclude.equals("")) {
				AnalyzerHelper.log("User exclude pattern : " + userExclude, Project.MSG_INFO);
				properties.setProperty("cmu.exclude.filter", userExclude);
			}
			if (userInclude != null && !userInclude.equals("")) {
				AnalyzerHelper.log("User include pattern : " + userInclude, Project.MSG_INFO);
				properties.setProperty("cmu.include.filter", userInclude);
			}
		} else {
			Constants.logger.info("Required property missing");
		}
		// Properties are empty only when dataSource or target is null, and then nothing is
		// migrated. Migration errors are logged and thrown as MigrationException.
		if (properties != null && !properties.isEmpty()) {
			final ContentMigrationAdapter adapter = new ContentMigrationAdapter();
			try {
				adapter.migrateContents(properties);
			} catch (final ContentMigrationException e) {
				AnalyzerHelper.log(e);
				throw new MigrationException(e);
			}
		} else {
			Constants.logger.error("Required properties not provided so not able to create package");
		}
	}

	/**
	 * @throws MigrationException
	 */

	@Override
	public void importData(File packageDir, File destination) throws MigrationException {
		ContentMigrationFramework framework = new ContentMigrationFramework();
		// Logs go to a Logs folder under the destination, e.g. /data/out gives /data/out/Logs.
		// With a null destination, File treats the parent as absent and resolves Logs against the
		// working directory.
		final File logDest = new File(destination, "Logs");
		getEnvironment(framework, logDest);
		Properties properties = new Properties();
		if (destination != null && packageDir != null) {
			properties.setProperty("config.xml.dir.path", project.getProperty("cfgwizard.install.dir"));
			properties.setProperty("deploywizard.groovy.path", project.getProperty("default.groovy.path"));
			try {
				properties.setProperty("cmu.package.dir", packageDir.getCanonicalPath());
				properties.setProperty("cmu.target.dir", destination.getCanonicalPath());
			} catch (final IOException e) {
				AnalyzerHelper.log(e);
			}
			properties.setProperty("cmu.migration.mode", "import");
			// The structure option is forwarded only when the project sets it to a non-empty
			// value.
			if (!(project.getProperty("changeSourceDirectoryStructure") == null)
					&& !project.getProperty("changeSourceDirectoryStructure").equals("")) {
				properties.setProperty("changeSourceDirectoryStructure",
						project.getProperty("changeSourceDirectoryStructure"));
			}
		} else {
			Constants.logger.info("Required property missing");
		}
		if (properties != null && !properties.isEmpty()) {
			final ContentMigrationAdapter adapter = new ContentMigrationAdapter();
			try {
				adapter.migrateContents(properties);
			} catch (final ContentMigrationException e) {
				AnalyzerHelper.log(e);
				throw new MigrationException(e);
			}
		} else {
			Constants.logger.error("Required properties not provided so not able to import package");
		}
	}

	/**
	 * Prepares the output directory and sets up logging for the framework.
	 */

	@SuppressWarnings("serial")
	public void getEnvironment(ContentMigrationFramework framework, File destination) {
		File packageDir = null;
		Properties logProp;
		try {
			final String dirString = destination.getCanonicalPath();
			if (dirString == null) {
				Constants.logger.error("The migration package output directory is required.");
				System.exit(ERROR);
			}
			packageDir = new File(dirString);
			if (!packageDir.isAbsolute()) {
				Constants.logger.error("An absolute path for the package directory is required.");
				System.exit(ERROR);
			}
			// mkdirs also creates missing parent folders; if it fails, the process exits with
			// ERROR after logging.
			if (!packageDir.exists()) {
				if (!packageDir.mkdirs()) {
					Constants.logger
							.error("The metadata host provided, " + packageDir.getAbsolutePath() + " is not a known host name.  "
									+ "Please correct and re-run the utility.");
					System.exit(ERROR);
				}
			}
			// A null path makes configureLog4j hand the built-in defaults to the framework before
			// the framework builds its own log4j properties.
			configureLog4j(null, null, framework);
			framework.setOutputDirectory(packageDir);
			logProp = framework.makeLog4jProperties();
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			Configuration oldConfiguration =  ctx.getConfiguration();
			// combine the framework's log configuration with the current one unless a file appender exists
			if(oldConfiguration.getAppender("File") == null) {
				// Builds a second configuration from the framework's properties and binds it to
				// the same logger context as the active one.
				Configuration newConfiguration =  new PropertiesConfigurationBuilder().setRootProperties(logProp).setLoggerContext(ctx).build();
				// The new configuration and the active one are wrapped together so that the
				// appenders and loggers of both stay available.
				List<AbstractConfiguration> composites = new ArrayList<AbstractConfiguration>() {{
					add((AbstractConfiguration) newConfiguration);
					add((AbstractConfiguration) oldConfiguration);
				}};
				CompositeConfiguration composite = new CompositeConfiguration(composites);
				composite.reconfigure();
				// Reconfiguring and then starting the context with the composite makes the merged
				// setup replace the context's current configuration.
				ctx.start(composite);				
			}
			Constants.logger.info("Content Migration Utility version 9.3-1.0");
		} catch (IOException e) {
			// A failed canonical path is only logged, so the caller carries on with logging left
			// as it was.
			AnalyzerHelper.log(e);
		}

	}

	/**
	 * Loads log4j properties from the given file, or the defaults, into the framework.
	 */

	public void configureLog4j(String propPath, String outputPath, ContentMigrationFramework framework) {
		Properties results = new Properties();
		String migrateLog = null;

		// An existing file is loaded as it stands, without the defaults; a missing file or a null
		// path falls back to the defaults.
		if (propPath != null) {
			final File propFile = new File(propPath);
			if (propFile.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(propFile);
					// Read errors are ignored, which can leave the properties empty or partly
					// loaded.
					results.load(fis);
					fis.close();
				} catch (IOException e) {
					// no action required
				}

			} else {
				AnalyzerHelper.log("The log4j properties file you specified does not exist.", Project.MSG_INFO);
				loadDefaultLog4JProperties(results);
			}
		} else {
			loadDefaultLog4JProperties(results);
		}

		// add the appender/logger for the specified outputPath
		if (migrateLog != null) {
			results.put("log4j.appender.logfile.File", migrateLog);
			results.put("log4j.logger.CMULOG", "debug, logfile");
		}

		// With a null framework the properties are built and then dropped.
		if (framework != null) {
			framework.setLogProperties(results);
		}

	}

	/**
	 * Defaults in the log4j 2 properties format. The root logger sends only ERROR to the console,
	 * while CMU (DEBUG) and com.ralnoro.ssn (TRACE) also write to the console. SAS_FILE is of type
	 * Null, so CMULOG, with additivity off, writes nowhere by default.
	 */
	private void loadDefaultLog4JProperties(Properties prop) {
		// Console Appender
		prop.put("appender.SAS_CONSOLE.type", "Console");
		prop.put("appender.SAS_CONSOLE.name", "STDOUT");
		prop.put("appender.SAS_CONSOLE.layout.type", "PatternLayout");
		prop.put("appender.SAS_CONSOLE.layout.pattern", "%d{ABSOLUTE} [%-6.6p] %c  %m%n");

		// File Appender
		prop.put("appender.SAS_FILE.type", "Null");
		prop.put("appender.SAS_FILE.name", "File");

		// root Logger
		prop.put("rootLogger.level", "ERROR");
		prop.put("rootLogger.appenderRefs", "SAS_CONSOLE");
		// log4j 2 links references by appender name, so STDOUT here matches the name set for
		// SAS_CONSOLE, not its key.
		prop.put("rootLogger.appenderRef.console.ref", "STDOUT");

		// CMULoggers
		prop.put("logger.CMU.name", "CMU");
		prop.put("logger.CMU.level", "DEBUG");
		// CMU writes to the console itself, so its messages are not passed on to the root console too.
		prop.put("logger.CMU.additivity", "false");
		prop.put("logger.CMU.appenderRefs", "SAS_CONSOLE");
		prop.put("logger.CMU.appenderRef.SAS_CONSOLE.ref", "STDOUT");

		// SSNLoggers
		prop.put("logger.comsasssn.name", "com.ralnoro.ssn");
		prop.put("logger.comsasssn.level", "TRACE");
		prop.put("logger.comsasssn.appenderRefs", "SAS_CONSOLE");
		prop.put("logger.comsasssn.appenderRef.SAS_CONSOLE.ref", "STDOUT");

		// CMULoggers_file
		prop.put("logger.CMULOG.name", "CMULOG");
		prop.put("logger.CMULOG.additivity", "false");
		prop.put("logger.CMULOG.level", "DEBUG");
		prop.put("logger.CMULOG.appenderRefs", "SAS_FILE");
		// File is the name of the Null appender defined above, so CMULOG output is discarded
		// unless another configuration supplies an appender with that name.
		prop.put("logger.CMULOG.appenderRef.SAS_FILE.ref", "File");
	}

}
