/*
 * Shares fixed names, message levels and exit codes; as an interface member, every field here is
 * implicitly public, static and final, including those written without modifiers.
 */
package com.ralnoro.apps.content.migration.utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface Constants {

	public static final String IMPORT_TASK_NAME = "IMPORT";
	public static final String EXPORT_TASK_NAME = "EXPORT";
	
	public static final String DEFAULT_LOGGER_NAME = "CMU";
	/**
	 * Created when Constants is first initialized; it is the CMULOG logger that the default Log4j
	 * settings route only to the Null File appender.
	 */
	public static final Logger logger = LogManager.getLogger("CMULOG");
	
	public static final String DEFAULT_PROPERTY_FILE_NAME = "cmu.properties";
	
	public static final String EMPTY_STRING = "";
	public static final String VALUE_TRUE = Boolean.TRUE.toString();
	public static final String VALUE_FALSE = Boolean.FALSE.toString();
	public static final String PIPE = "|";

	final static String CMU_DATA_FOLDER_NAME = "cmudata";
	final static String REPOS_PATH = "source.code.repository.path";
	final static String SAS_TARGET_DIR_PLACEHOLDER_TOKEN = "@SAS_CONFIG_DIR@";

	public static final int MSG_ERR=0, MSG_WARN=1, MSG_INFO=2,MSG_VERBOSE=3,MSG_DEBUG=4;
	
	public static final String COMMON_PROPERTIES_FILE = "cmu_common.properties";
	public static final String IMPORT_PROP_FILE = "cmuimport.properties";
	public static final String PROP_TEMP_DIR = "temp.dir";

	/**
	 * ContentMigrationTask exits with SUCCESS or ERROR; a nonzero value marks failure to the
	 * calling process.
	 */
	public static final int SUCCESS = 0;
	public static final int WARNING = 4;
	public static final int ERROR = 8;
	
}
