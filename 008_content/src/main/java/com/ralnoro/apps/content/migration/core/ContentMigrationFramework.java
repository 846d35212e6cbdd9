/*
 * Builds Log4j 2 properties-format settings that send logging from Ant's project, target and task
 * classes, and from the CMULOG logger, to a single rolling file named cmu.log. setOutputDirectory
 * and setLogProperties must both be called before makeLog4jProperties. A null output directory
 * raises IllegalStateException, and a null Properties object fails on the first put.
 */
package com.ralnoro.apps.content.migration.core;

import java.io.File;
import java.util.Properties;

public class ContentMigrationFramework {
	private File outputDir = null;
	private Properties logProperties = null;

	/**
	 * Fills the object passed to setLogProperties in place and returns that same object. For
	 * example, with output directory /out the log file is /out/cmu.log, and each rolled copy gets
	 * a date suffix in yyyy-MM-dd form.
	 */
	public Properties makeLog4jProperties() {
		if(outputDir == null)
		{
			throw new IllegalStateException(RB.getStringResource("Framework.nooutput.ex.txt"));
		}
		String migrateLog = outputDir.getAbsolutePath() + File.separator + "cmu.log";
		logProperties.put("appender.SAS_FILE.type","RollingFile");
		logProperties.put("appender.SAS_FILE.name", "File");
		logProperties.put("appender.SAS_FILE.fileName", migrateLog);
		logProperties.put("appender.SAS_FILE.filePattern", migrateLog + ".%d{yyyy-MM-dd}");
		logProperties.put("appender.SAS_FILE.append", "true");
		
		logProperties.put("appender.SAS_FILE.layout.type","PatternLayout");
		logProperties.put("appender.SAS_FILE.layout.pattern","%d{ISO8601} [%-6.6p] %m%n");
		logProperties.put("appender.SAS_FILE.policies.type", "Policies");
		// A size policy triggers the roll at 10MB; the date in filePattern only names each rolled
		// file.
		logProperties.put("appender.SAS_FILE.policies.size.type", "SizeBasedTriggeringPolicy");
		logProperties.put("appender.SAS_FILE.policies.size.size", "10MB");	
		
		logProperties.put("logger.orgapacheProject.name", "org.apache.tools.ant.Project");
		logProperties.put("logger.orgapacheProject.level", "INFO");
		logProperties.put("logger.orgapacheProject.appenderRefs", "SAS_FILE");
		logProperties.put("logger.orgapacheProject.appenderRef.SAS_FILE.ref","File");
		
		logProperties.put("logger.orgapacheTarget.name", "org.apache.tools.ant.Target");
		logProperties.put("logger.orgapacheTarget.level", "INFO");
		logProperties.put("logger.orgapacheTarget.appenderRef.SAS_FILE.ref","File");

		logProperties.put("logger.orgapachetaskdefs.name", "org.apache.tools.ant.taskdefs");
		logProperties.put("logger.orgapachetaskdefs.level", "INFO");
		logProperties.put("logger.orgapachetaskdefs.appenderRef.SAS_FILE.ref","File");

		logProperties.put("logger.orgapacheEcho.name", "org.apache.tools.ant.taskdefs.Echo");
		logProperties.put("logger.orgapacheEcho.level", "DEBUG");
		logProperties.put("logger.orgapacheEcho.appenderRef.SAS_FILE.ref","File");
		
		logProperties.put("logger.CMULOG.name", "CMULOG");
		// With additivity false, CMULOG messages are not also passed to the appenders of parent
		// loggers.
		logProperties.put("logger.CMULOG.additivity", "false");
		logProperties.put("logger.CMULOG.level", "DEBUG");
		logProperties.put("logger.CMULOG.appenderRef.SAS_FILE.ref","File");

		return logProperties;
	}

	public void setLogProperties(Properties log4jProperties) {
		logProperties = log4jProperties;
	}

	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

}
