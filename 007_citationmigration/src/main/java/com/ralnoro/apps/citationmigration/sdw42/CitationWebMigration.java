/*
 * Runs a one-time migration of citation web data from an exported migration folder, driven by
 * key/value command-line arguments. main locates a single configuration.xml and an optional single
 * stylesheets.xml, applies customer override properties and calls execute. execute connects to
 * platform services, and skips the data migration when a previous run already recorded completion.
 * Otherwise it migrates roles, then each instance, then stylesheets, and records completion.
 * Schedules are migrated on every run. All progress and failures go through SDWLogger, whose
 * recorded error and warning state decides the process exit code.
 */
package com.ralnoro.apps.citationmigration.sdw42;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWContentServerDownException;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWPropertyHelper;
import com.ralnoro.apps.citationmigration.common.sgml.ElementFactory;
import com.ralnoro.apps.citationmigration.common.sgml.ElementInterface;
import com.ralnoro.apps.citationmigration.common.sgml.SGMLException;
import com.ralnoro.apps.citationmigration.sdw42.command.MigrationCmdMgr;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.MigrationPFSHelper;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.SDWPlatformServicesData;
import com.ralnoro.apps.citationmigration.smu31.MigrationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CitationWebMigration {
	
	private static final String _WRSMIGRATION_OVERRIDE_PROPERTIES_FILENAME = "WRSMigrationOverride.properties";
	private static final String _STYLESHEET_LOCATION         = "location";
	private static final String _STYLESHEET_FILENAME         = "filename";
	private static final String _STYLESHEET_ELEMENT          = "stylesheet";
	private static final String _ABOUT_ELEMENT               = "about";
	private static final String _GLOBAL_ELEMENT               = "global";
	private static final String _INSTANCE_ELEMENT            = "instance";
	private static final String _WAR_FOLDER_ELEMENT          = "warFolder";
	private static final String _ABOUT_DATE_ATTR             = "date";
	private static final String _ABOUT_PRODUCT_ATTR          = "product";
	private static final String _ABOUT_VERSION_ATTR          = "version";
	private static final String _INSTANCE_LOCATION_ATTR      = "location";
	private static final String _CONFIGURATION_XML   = "configuration.xml";
	private static final String _STYLESHEETS_XML     = "stylesheets.xml";
	private static final String _LOCAL_PROPERTIES_XML = "LocalProperties.xml";
	private static final String _WEB_REPORT_STUDIO_PROPERTIES_XML = "WebReportStudioProperties.xml";
	
	private static final String _CLI_HOST             = "cli.host";
	private static final String _CLI_PORT             = "cli.port";
	private static final String _CLI_USERID           = "cli.userid";
	private static final String _CLI_PASSWD           = "cli.passwd";
	private static final String _CLI_MIGRATION_DIR    = "cli.migrationDir";
	private static final String _CLI_LOGLEVEL         = "cli.logLevel";
	private static final String _CLI_REPOSITORY		  = "cli.repository";
	private static final String _CLI_CUSTOMER_FOLDER  = "cli.customer.folder";
	private static final String _CLI_SCHEDULING_SERVER_NAME = "cli.scheduling.server.name";
	public  static final String SCHEDULE_SERVER_NAME_PROP   = "wrs.scheduleServerName";

	/**
	 * Root of the exported migration package; instance war folders are resolved as direct children
	 * of it, and its canonical path is recorded when the migration is marked complete.
	 */
	private File _migrationFolder;
	/**
	 * May be null when zero or several configuration.xml files were found, in which case execute
	 * does nothing.
	 */
	private File _configurationFile;
	/**
	 * Null when no single stylesheets.xml was found; stylesheet migration is then skipped.
	 */
	private File _stylesheetFile;
	/**
	 * Parsed command-line arguments, read again later for connection data, the repository and the
	 * three WRS.* product properties.
	 */
	private Map<String,String> _commandLineArguments;
	/**
	 * Folder named "stylesheets" under the migration directory; every stylesheet source file must
	 * lie inside it.
	 */
	private File _stylesheetFolder;

	CitationWebMigration(File migrationFolder, File configurationFile, File stylesheetFile,
			File stylesheetFolder, Map<String,String> arguments) {
		_migrationFolder     = migrationFolder;
		_configurationFile   = configurationFile;
		_stylesheetFile      = stylesheetFile;
		_stylesheetFolder    =  stylesheetFolder;
		_commandLineArguments = arguments;
		
		// Sets the WRS.* properties right away so they are present even before any instance's
		// servlet properties are loaded.
		setMinimalServletProperties();
	}

	public static void main(String[] args)  {
	    Map<String,String> arguments = new HashMap<String,String>();
		try {
		    // Each argument is split by SDWCommonUtils.cliSplit; only a split into exactly two
		    // parts is kept as key and value, and anything else is logged as an error but does not
		    // stop the run. A repeated key keeps its last value.
		    for (int i=0; i<args.length; ++i) {
		        String[] strs = SDWCommonUtils.cliSplit(args[i]);
		        if (strs.length == 2) {
		            arguments.put(strs[0], strs[1]);
		        } else {
	                String error = SDWL10N.processFormat("wrs.config.malformed.commandline.argument.fmt.txt", args[i]);
	                SDWLogger.log(SDWLogger.ERROR, error);
		        }
		    }
		    // Applied before the rest of the arguments are used, so every later message is
		    // filtered by the requested level; DEBUG is the value passed alongside cli.logLevel.
		    SDWLogger.setMinimumLogLevel(SDWCommonUtils.asInt(arguments.get(_CLI_LOGLEVEL), SDWLogger.DEBUG));
		    String migrationDirectory = arguments.get(_CLI_MIGRATION_DIR);
		    // Without cli.migrationDir nothing runs, but the logged error still makes the exit
		    // code 1.
		    if (null == migrationDirectory) {
		        String error = SDWL10N.processFormat("wrs.config.missing.migration.directory.fmt.txt", _CLI_MIGRATION_DIR);
                SDWLogger.log(SDWLogger.ERROR, error);
		    } else {
		        File migrationFolder = new File(migrationDirectory);
		        File[] configurationFiles = SDWCommonUtils.findFiles(migrationFolder, _CONFIGURATION_XML);
		        File configurationFile = null;
		        // Only exactly one configuration.xml is used; with zero or several,
		        // configurationFile stays null and the migration object is still built and
		        // executed, but execute returns at once.
		        switch (configurationFiles.length) {
		            case 0: {
                        String message = SDWL10N.getString("wrs.config.no.migration.txt");
                        SDWLogger.log(SDWLogger.ERROR, message);
		                break;
		            }
		            case 1: {
		                configurationFile = configurationFiles[0];
		                break;
		            }
		            default: {
                        String error = SDWL10N.processFormat("wrs.config.too.many.output.files.fmt.txt", Integer.valueOf(configurationFiles.length));
                        SDWLogger.log(SDWLogger.ERROR, error);
		            }
		        }
		        File[] stylesheetFiles = SDWCommonUtils.findFiles(migrationFolder, _STYLESHEETS_XML);
		        File stylesheetFile = null;
		        // A missing stylesheets.xml is normal and logged as INFO, while several matches
		        // are an error; either way stylesheetFile stays null.
		        switch (stylesheetFiles.length) {
                    case 0: {
                        String message = SDWL10N.getString("wrs.stylesheet.no.migration.txt");
                        SDWLogger.log(SDWLogger.INFO, message);
                        break;
                    }
                    case 1: {
                        stylesheetFile = stylesheetFiles[0];
                        break;
                    }
                    default: {
                        String error = SDWL10N.processFormat("wrs.stylesheet.too.many.stylesheet.files.fmt.txt", Integer.valueOf(stylesheetFiles.length));
                        SDWLogger.log(SDWLogger.ERROR, error);
                    }
		        }
		        
		        // The stylesheet folder is fixed as the "stylesheets" subfolder of the migration
		        // directory, regardless of where stylesheets.xml was found.
		        CitationWebMigration migration = new CitationWebMigration(migrationFolder, configurationFile,
		                stylesheetFile, new File(migrationDirectory, "stylesheets"), arguments);
		        // The scheduling server name is stored as an override before the customer folder
		        // is read, so an override file that sets the same key replaces it.
		        SDWPropertyHelper.setOverrideProperty(SCHEDULE_SERVER_NAME_PROP,
		                arguments.get(CitationWebMigration._CLI_SCHEDULING_SERVER_NAME));
		        
		        // process the Customer Folder and apply any overrides it finds
		        processCustomerFolder(arguments);
		        
		        migration.execute();
		    }
		} catch (SDWContentServerDownException e) {
			// A down content server is logged at ERROR only when webapp.auto_deploy reads as true;
			// otherwise at WARN. For example, with webapp.auto_deploy absent the message is a
			// warning and the process exits with 5 rather than 1.
			String msg         = processSASContentServerDown(e);
			int    logLevel    = SDWLogger.ERROR;
			String autoDeployValue = arguments.get("webapp.auto_deploy");
			boolean autoDeploy = SDWCommonUtils.asBool(autoDeployValue, false);
			if (!autoDeploy) {
				logLevel = SDWLogger.WARN;
			}
			SDWLogger.log(logLevel, msg);
		} catch (Throwable t) {
            // Any other failure, including runtime errors, is logged as an ERROR with its stack
            // trace, so the exit code becomes 1.
            String msg = SDWL10N.getString("wrs.migration.failed.txt");
            SDWLogger.log(SDWLogger.ERROR, msg, t);
		} finally {
            // Exit code is 1 if any error was logged during the run, else 5 if any warning was
            // logged, else 0; it is computed in finally so every path, including early returns,
            // ends in doSystemExit.
            int exitCode = 0;
		    if (SDWLogger.hasErrorBeenLogged()) {
		        exitCode = 1;
		    } else if (SDWLogger.hasWarningBeenLogged()) {
		        exitCode = 5;
		    }
		    SDWCommonUtils.doSystemExit(exitCode);
		}
	}

	/**
	 * This method allows the customer to override properties from 
	 * this migration if they so desire.<br>
	 * 
	 * Any file found in the customer folder named {@value #_WRSMIGRATION_OVERRIDE_PROPERTIES_FILENAME}
	 * will be processed as a properties file and any of the found properties will be used as
	 * overrides for properties in this migration.
	 * 
	 * @param arguments
	 */
	private static void processCustomerFolder(Map<String, String> arguments) {
	    // Every failure in here, including a missing cli.customer.folder argument (new File(null)
	    // throws NullPointerException), is caught below and logged as a warning, so the migration
	    // always continues.
	    try {
            File customerFolder = new File(arguments.get(_CLI_CUSTOMER_FOLDER));
            if (customerFolder.isDirectory()) {
                File overrides = new File(customerFolder,_WRSMIGRATION_OVERRIDE_PROPERTIES_FILENAME);
                if (overrides.exists()) {
                    SDWLogger.log(SDWLogger.DEBUG, "processing "+overrides.getAbsolutePath());
                    Properties props = new Properties();
                    // The stream is closed in finally, so a load failure does not leave the file
                    // open; that failure is then caught by the outer handler.
                    FileInputStream inStream = new FileInputStream(overrides);
                    try {
                        props.load(inStream);
                    } finally {
                        inStream.close();
                    }
                    int entryCount = 0;
                    // Each property is set as an override one by one, so a key already set as an
                    // override earlier, such as the scheduling server name, is replaced by the
                    // file's value.
                    for (Map.Entry<Object,Object> entry : props.entrySet()) {
                    	String key   = (String) entry.getKey();
                    	String value = (String) entry.getValue();
                    	// debug properties
                    	SDWLogger.log(SDWLogger.DEBUG,"Override property: "+key+"=\""+value+"\"");
                    	SDWPropertyHelper.setOverrideProperty(key,value);
                    	entryCount++;
                    }
                    // log the override
                    SDWLogger.log(SDWLogger.DEBUG,"Added "+entryCount+" override properties from "+overrides.getAbsolutePath());
                } else {
                    // no override file, this is normal so just report it as INFO
                    SDWLogger.log(SDWLogger.INFO,overrides.getAbsolutePath()+" does not exist (this is normal)");
                }
            } else {
                // customer folder directory does not exist, log it as WARNING
                SDWLogger.log(SDWLogger.WARN,"Customer folder "+customerFolder.getAbsolutePath()+" is not a directory or does not exist!");
            }
        } catch (Exception e) {
            // customer folder does not exist or something else failed, log 
            // the exceptions as WARNING and keep going 
            SDWLogger.log(SDWLogger.WARN,"Error processing customer folder\n",e);
        }
    }

	/**
	 * Builds the text logged when the content server is unreachable: the localized message framed
	 * by lines of asterisks, then the cause of the exception if there is one (otherwise the
	 * exception itself) and its stack trace. For example, a cause with two frames yields
	 * "**\n**\n** text\n**\n**\n" followed by the cause, two "\n\tat frame" lines and a closing
	 * "\n**\n**".
	 */
	public static String processSASContentServerDown(SDWContentServerDownException e) {
		String txt = SDWL10N.getString("wrs.migration.noContentServer.txt");
		StringBuilder builder = new StringBuilder();
		
		// the text to the user is surrounded by a border of asterisks
		builder.append("**\n**\n** ").append(txt).append("\n**\n**\n");
		// report the "cause" of the exception when there is one, otherwise
		// the exception itself
		Throwable t = e.getCause();
		StackTraceElement[] stackTrace;
		if (t != null) {
			builder.append(t);
			stackTrace = t.getStackTrace();
		} else {
			builder.append(e);
			stackTrace = e.getStackTrace();
		}
		for (int k = 0; k < stackTrace.length; k++) {
			builder.append("\n\tat ").append(stackTrace[k]);
		}
		// close out the asterisk border
		builder.append("\n**\n**");
		String msg = builder.toString();
		return msg;
	}

	/**
	 * Steps run in a fixed order: read configuration, log the about data, connect platform
	 * services, then either migrate everything and mark completion or skip as a repeat run.
	 * Schedule migration and disconnection follow in both cases. A content-server-down exception
	 * from raisePlatformServices leaves this method before any migration step and reaches main.
	 */
	private void execute() throws SDWContentServerDownException {
		if (null != _configurationFile) {
			ElementInterface topElement = readConfigFile(_configurationFile);
			// readConfigFile has already logged the parse error, so returning here just ends the
			// run with that error recorded.
			if (null == topElement) {
				return;
			}
			processAboutElement(topElement);
			raisePlatformServices();
			// The completion marker written by markMigrationCompleted makes a second run skip
			// roles, instances and stylesheets.
			if (! migrationPreviouslyCompleted()) {
				processRoles(topElement);
				List<ElementInterface> instanceElements = topElement.getChildElements(_INSTANCE_ELEMENT);
				String message = SDWL10N.processFormat("wrs.config.migrating.instances.fmt.txt", Integer.valueOf(instanceElements.size()));
				SDWLogger.log(SDWLogger.INFO, message);
				for (ElementInterface element : instanceElements) {
					processInstance(element);
			    }
				// Stylesheets are copied only after all instances are processed, and before
				// completion is marked.
				if (null != _stylesheetFile) {
					executeStylesheetMigration();
				}
				markMigrationCompleted();
			} else {
				String message = SDWL10N.getString("wrs.config.migrating.repeatInvocation.txt");
				SDWLogger.log(SDWLogger.INFO, message);
			}
			// Schedules are migrated on first and repeat runs alike; an SDWException here is only
			// a warning, so the run can still exit with 5 instead of 1.
			try {
				String purpose = SDWL10N.getString("schedule.migration.purpose.txt");
				dumpServletProperties(purpose);
				new MigrationCmdMgr().migrateSchedules();
			} catch (SDWException e) {
				// exception is a WARNING
				SDWLogger.log(SDWLogger.WARN,"unexpected exception migrating schedules:\n",e);
			}
			dropPlatformServices();
		}
	}

	/**
	 * Asks a fresh MigrationCmdMgr whether an earlier run recorded completion; it is checked after
	 * platform services are raised.
	 */
	private boolean migrationPreviouslyCompleted() {
		MigrationCmdMgr manager = new MigrationCmdMgr();
		boolean rval = manager.migrationPreviouslyCompleted();
		return rval;
	}

	/**
	 * Records completion with the canonical path of the migration folder; if that path cannot be
	 * resolved, a text of the form "unknown (<exception>)" is recorded instead and only an INFO
	 * message is logged.
	 */
	private void markMigrationCompleted() {
		MigrationCmdMgr manager = new MigrationCmdMgr();
		String path;
		try {
			path = _migrationFolder.getCanonicalPath();
		} catch (IOException e) {
			path = "unknown ("+e+")";
			SDWLogger.log(SDWLogger.INFO, "migration package path", e);
		}
		manager.markMigrationCompleted(path);
	}

	/**
	 * Reads stylesheets.xml with the same parser as configuration.xml and processes each
	 * stylesheet element in document order; a parse failure has already been logged as an error
	 * and stops only the stylesheet step.
	 */
	private void executeStylesheetMigration() {
		ElementInterface topElement = readConfigFile(_stylesheetFile);
		if (null == topElement) {
			return;
		}
		List<ElementInterface> stylesheetElements = topElement.getChildElements(_STYLESHEET_ELEMENT);
		String message = SDWL10N.processFormat("wrs.stylesheet.migrating.stylesheets.fmt.txt", Integer.valueOf(stylesheetElements.size()));
		SDWLogger.log(SDWLogger.INFO, message);
		for (ElementInterface element : stylesheetElements) {
			processStylesheet(element);
		}
	}
	
	/**
	 * Process a single stylesheet element from a stylesheets.xml file.
	 * 
	 * @param stylesheetElement
	 */
	private void processStylesheet(ElementInterface stylesheetElement) {
		// Both filename and location attributes are required; a missing or empty one is logged as
		// an error and the element is skipped.
		String filename = stylesheetElement.getAttribute(_STYLESHEET_FILENAME);
		if (SDWCommonUtils.isEmpty(filename)) {
			String errorMessage = SDWL10N.processFormat("wrs.element.missing.attribute.fmt.txt", _STYLESHEET_ELEMENT, _STYLESHEETS_XML, _STYLESHEET_FILENAME);
			SDWLogger.log(SDWLogger.ERROR, errorMessage);
			return;
		}
		String location = stylesheetElement.getAttribute(_STYLESHEET_LOCATION);
		if (SDWCommonUtils.isEmpty(location)) {
			String errorMessage = SDWL10N.processFormat("wrs.element.missing.attribute.fmt.txt", _STYLESHEET_ELEMENT, _STYLESHEETS_XML, _STYLESHEET_LOCATION);
			SDWLogger.log(SDWLogger.ERROR, errorMessage);
			return;
		}
		
		// The location is used as given, so a relative location resolves against the process's
		// working directory, while the source is always resolved under the stylesheet folder.
		File stylesheetDestination = new File(location);
		File styleSheetSource      = new File(_stylesheetFolder,filename);
		
		// Rejects a filename that resolves outside the stylesheet folder, for example one
		// containing "../", before anything is read or copied.
		if (! isInsideFolder(_stylesheetFolder, styleSheetSource)) {
			SDWLogger.log(SDWLogger.ERROR, "Stylesheet source " + styleSheetSource.getAbsolutePath() + " is not inside " + _stylesheetFolder.getAbsolutePath());
			return;
		}
		
		if (! styleSheetSource .exists()) {
			String errorMessage = SDWL10N.processFormat("wrs.stylesheet.missing.source.file.fmt.txt", styleSheetSource.getAbsolutePath(), location);
			SDWLogger.log(SDWLogger.ERROR, errorMessage);
			return;
		}
		
		// An existing destination is never overwritten; processCollision only reports whether it
		// matches the source.
		if (stylesheetDestination.exists()) {
			processCollision(location, stylesheetDestination, styleSheetSource);
			return;
		}
		
		File destinationFolder = stylesheetDestination.getParentFile();
		// Missing parent folders are created; if mkdirs fails, the stylesheet is skipped with an
		// error.
		if (! destinationFolder.exists()) {
			if (! destinationFolder.mkdirs()) {
				String errorMessage = SDWL10N.processFormat("wrs.stylesheet.error.creating.parent.folder.fmt.txt", location);
				SDWLogger.log(SDWLogger.ERROR, errorMessage);
				return;
			}
		}
		
		try {
			FileInputStream  input  = new FileInputStream(styleSheetSource);
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(stylesheetDestination);
				// Streams are closed again in finally whether or not the copy succeeded; an
				// IOException from the copy is reported below only as a warning, not an error.
				SDWCommonUtils.copyAndCloseOutput(input,output);
			} finally {
				if (null != output) try {output.close();} catch (IOException e) {}
				try {input.close();} catch (IOException e) {}
			}
			String message = SDWL10N.processFormat("wrs.stylesheet.copied.stylesheet.fmt.txt",styleSheetSource.getAbsolutePath(),location);
			SDWLogger.log(SDWLogger.INFO, message);
		} catch (IOException e) {
			String errorMessage = SDWL10N.processFormat("wrs.stylesheet.error.copying.files.fmt.txt", styleSheetSource.getAbsolutePath(), location, e);
			SDWLogger.log(SDWLogger.WARN, errorMessage, e);
		}
		
	}
	
	/**
	 * Determine whether the given file lies within the given folder.
	 * @param folder
	 * @param file
	 * @return
	 */
	private boolean isInsideFolder(File folder, File file) {
		// Canonical paths resolve "." and ".." segments and symbolic links before comparing, and
		// the base is given a trailing separator so that a sibling with a shared prefix does not
		// count. For example, with base "/m/stylesheets" the file "/m/stylesheets2/a.xsl" fails
		// because it does not start with "/m/stylesheets/".
		try {
			String base = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder, so the caller skips
			// that stylesheet.
			SDWLogger.log(SDWLogger.WARN, "Cannot resolve " + file.getAbsolutePath(), e);
			return false;
		}
	}
	
	/**
	 * Report a collision between a protected unit in the citation installation
	 * and a protected unit in the SDW installation.
	 * 
	 * <p>If the protected units are identical the collision is considered
	 * benign and only a (minor) INFO message is logged.  Otherwise a
	 * WARNING message is logged and the existing file is left in place.
	 * @param location
	 * @param stylesheetDestination
	 * @param styleSheetSource
	 */
	private void processCollision(String location, File stylesheetDestination, File styleSheetSource) {
		// Sizes are compared first, so files of different length are reported as a conflict
		// without reading either file.
		int byteCount = (int) stylesheetDestination.length();
		if (byteCount != (int) styleSheetSource.length()) {
			String errorMessage = SDWL10N.processFormat("wrs.stylesheet.cannot.overwrite.existing.file.fmt.txt",location,styleSheetSource.getAbsolutePath());
			SDWLogger.log(SDWLogger.WARN, errorMessage); 
			return;
		}
		FileInputStream destination = null;
		FileInputStream source      = null;
		try {
			destination = new FileInputStream(stylesheetDestination);
			source      = new FileInputStream(styleSheetSource);
			// Both files are read to the same byteCount, taken from the destination's size, then
			// compared byte by byte.
			byte[] dBytes = readFile(destination,byteCount);
			byte[] sBytes = readFile(source,byteCount);
			if (!Arrays.equals(dBytes, sBytes)) {
				// two different protected units perhaps named similarly
				String errorMessage = SDWL10N.processFormat("wrs.stylesheet.cannot.overwrite.existing.file.fmt.txt",location,styleSheetSource.getAbsolutePath());
				SDWLogger.log(SDWLogger.WARN, errorMessage); 
			} else {
				String message = SDWL10N.processFormat("wrs.stylesheet.unneccesary.migration.fmt.txt",location,styleSheetSource.getAbsolutePath());
				SDWLogger.log(SDWLogger.INFO,message); 
			}
		} catch (IOException e) {
			String errorMessage = SDWL10N.processFormat("wrs.stylesheet.error.comparing.files.fmt.txt", location, styleSheetSource.getAbsolutePath(), e);
	        SDWLogger.log(SDWLogger.WARN, errorMessage, e);
		} finally {
			if (null != destination) try {destination.close();} catch (IOException e) {}
			if (null != source)      try {source     .close();} catch (IOException e) {}
		}
	}
	
	/**
	 * Read the size number of bytes from the provided input stream and return
	 * the array of bytes.
	 * @param input
	 * @param byteCount
	 * @return
	 * @throws IOException
	 */
	private byte[] readFile(FileInputStream input, int byteCount)
			throws IOException {
		// Calls read repeatedly, since one read may return fewer bytes than requested, and stops
		// when byteCount bytes have arrived or the stream ends. If the stream ends early, the
		// remaining positions stay zero. With byteCount 0, the first read asks for zero bytes,
		// count equals byteCount and the loop ends with an empty array.
		byte[] bytes = new byte[byteCount];
		Arrays.fill(bytes,(byte) 0);
		int count = 0;
		for (;;) {
			int bytesRead = input.read(bytes,count ,byteCount - count);
			if (bytesRead < 0) {
				break; // end of read
			}
			count += bytesRead;
			if (count == byteCount) {
				break;  // all requested bytes read
			}
		}
		return bytes;
	}
	
	/**
	 * Roles come from a single "global" element holding exactly one WRS_Migration_Data_31 element.
	 * No global element is only a warning, since roles may not have been exported, while several
	 * global elements or the wrong number of role data elements is an error; in every such case no
	 * roles are migrated.
	 */
	private void processRoles(ElementInterface topElement) {
		List<ElementInterface> globalElements = topElement.getChildElements(_GLOBAL_ELEMENT);
		int globalElementCount = globalElements.size();
		if (globalElementCount != 1) {
			if (globalElementCount == 0) {
				// the configuration.xml may not contain a "global" element if
				// no roles data was exported
				String message = SDWL10N.getString("wrs.config.no.roles.data.txt");
				SDWLogger.log(SDWLogger.WARN, message);
			} else {
				String message = SDWL10N.processFormat("wrs.config.too.much.roles.fmt.txt", Integer.valueOf(globalElementCount));
				SDWLogger.log(SDWLogger.ERROR, message);
			}
			return;
		}
		ElementInterface globalInstance = globalElements.get(0);
		List<ElementInterface> roleMigrationElements = globalInstance.getChildElements("WRS_Migration_Data_31");
		int roleMigrationElementCount = roleMigrationElements.size();
		if (roleMigrationElementCount != 1) {
			String message = SDWL10N.processFormat("wrs.config.bad.number.of.roles.data.fmt.txt", Integer.valueOf(roleMigrationElementCount));
			SDWLogger.log(SDWLogger.ERROR, message);
			return;
		}

		// The target repository from cli.repository is set before MigrationData is built and
		// migrated.
		SDWPropertyHelper.setProperty("citation.default.repository", _commandLineArguments.get(_CLI_REPOSITORY));
		
		String purpose = SDWL10N.getString("role.migration.purpose.txt");
		dumpServletProperties(purpose);
		MigrationCmdMgr manager = new MigrationCmdMgr();
		ElementInterface roleMigrationElement = roleMigrationElements.get(0);
		MigrationData migrationData = MigrationData.createFromXml(roleMigrationElement);
		// A migration failure is logged as an error and does not stop the instances that follow.
		try {
			manager.migrate(migrationData);
		} catch (Exception e) {
			String message = SDWL10N.processFormat("wrs.config.error.migrating.data.fmt.txt", e.getMessage());
			SDWLogger.log(SDWLogger.ERROR, message, e);
		}
	}

	private void dropPlatformServices() {
		MigrationPFSHelper.reset();
	}

	/**
	 * Parses a file into its top element with the SAX element factory; on an SGMLException it logs
	 * an error naming the file and returns null, which every caller checks.
	 */
	private ElementInterface readConfigFile(File file) {
		ElementInterface topElement = null;
		try {
			topElement = ElementFactory.getSAXElementFactory().createTopElement(file);
		} catch (SGMLException e) {
			String message = SDWL10N.processFormat("wrs.config.cannot.read.migration.data.fmt.txt", file.getAbsolutePath(), e.getMessage());
			SDWLogger.log(SDWLogger.ERROR, message, e);
		}
		return topElement;
	}
	
	/**
	 * An instance needs exactly one warFolder element; otherwise it is skipped with an error. Its
	 * property files are loaded from the resolved war folder before its migration data is
	 * processed.
	 */
	private void processInstance(ElementInterface instance) {
		List<ElementInterface> warFolders = instance.getChildElements(_WAR_FOLDER_ELEMENT);
		if (warFolders.size() != 1) {
			String message = SDWL10N.processFormat("wrs.config.cannot.process.warFolder.element.fmt.txt",  instance.getAttribute(_INSTANCE_LOCATION_ATTR), Integer.valueOf(warFolders.size()));
			SDWLogger.log(SDWLogger.ERROR, message);
			return;
		}
		String location = instance.getAttribute(_INSTANCE_LOCATION_ATTR);
		SDWLogger.log(SDWLogger.INFO, SDWL10N.processFormat("wrs.config.processing.instance.at.fmt.txt", location));
		String folderName = warFolders.get(0).getValue();
		File warFolder = determineWarFolder(folderName);
		if (! warFolder.exists()) {
		    // a missing war folder is only reported as a warning; the
		    // migration data of the instance is still processed
			String msg = SDWL10N.processFormat("wrs.config.missing.folder.fmt.txt", warFolder);
			SDWLogger.log(SDWLogger.WARN,msg);
		}
		// WebReportStudioProperties.xml is always passed even if missing, while
		// LocalProperties.xml is passed only when it exists, as the customer properties.
		File properties = new File (warFolder,_WEB_REPORT_STUDIO_PROPERTIES_XML);
		File customerProperties = null;
		File localPropertiesFile = new File (warFolder,_LOCAL_PROPERTIES_XML);
		if (localPropertiesFile.exists()) {
			customerProperties = localPropertiesFile;
		}
		SDWPropertyHelper.setServletProperties(properties,customerProperties);
		// Re-applies the three WRS.* values from the command line after this instance's property
		// files are loaded.
		setMinimalServletProperties();
		String purpose = SDWL10N.processFormat("instance.migration.purpose.fmt.txt", location);
		dumpServletProperties(purpose);
		
		List<ElementInterface> migrationElements = instance.getChildElements("WRS_Migration_Data_31");
		// One manager handles all of this instance's migration data elements; a failed element is
		// logged as an error and the next is still tried. System folders are migrated only when
		// the instance has at least one such element.
		if (!migrationElements.isEmpty()) {
			MigrationCmdMgr manager = new MigrationCmdMgr();
			for (ElementInterface element : migrationElements) {
				MigrationData migrationData = MigrationData.createFromXml(element);
				try {
					manager.migrate(migrationData);
				} catch (Exception e) {
					String message = SDWL10N.processFormat("wrs.config.error.migrating.data.fmt.txt", e.getMessage());
					SDWLogger.log(SDWLogger.ERROR, message, e);
				}
			}
			try {
				manager.migrateWRSSystemFolders();
			} catch (SDWException e) {
				String message = SDWL10N.processFormat("wrs.config.error.migrating.system.folders.fmt.txt", e.getMessage());
				SDWLogger.log(SDWLogger.ERROR, message, e);
			}
		}
	}
	
	/**
	 * Find the war folder inside the migration package for the current
	 * instance.
	 * 
	 * <p>The path recorded in the package need not exist on this machine,
	 * so only its last leaf is used, resolved against the migration folder.
	 * 
	 * @param folderName
	 * @return
	 */
	private File determineWarFolder(String folderName) {
		// For example, a recorded path "/opt/old/wrs.war" gives the name "wrs.war", which resolves
		// to "wrs.war" inside the migration folder.
		File initialPath = new File(folderName);
		// get the last leaf of the path
		String name = initialPath.getName();
		File rval = new File(_migrationFolder,name);
		return rval;
	}

	/**
	 * Dump the servlet properties.  This method is useful during
	 * development.
	 * @param purpose
	 */
	private void dumpServletProperties(String purpose) {
		// Does nothing unless DEBUG messages would be logged; the properties are copied into a
		// TreeMap so they print sorted by key, and a dashed line closes the dump.
		if (SDWLogger.willLog(SDWLogger.DEBUG)) {
			SDWLogger.log(SDWLogger.DEBUG, purpose);
			Map<String, String> props = new TreeMap<String, String>(SDWPropertyHelper.getProperties());
			for (Map.Entry<String,String> entry : props.entrySet()) {
				SDWLogger.log(SDWLogger.DEBUG, "["+entry.getKey()+"]=["+entry.getValue()+"]");
			}
			SDWLogger.log(SDWLogger.DEBUG, "--------------------------------------------------");
		}
	}
	
	/**
	 * Copies WRS.component.name, WRS.productRelease and WRS.productLegalName from the command-line
	 * arguments into the property helper.
	 */
	private void setMinimalServletProperties() {
		SDWPropertyHelper.setProperty("WRS.component.name",_commandLineArguments.get("WRS.component.name"));
		SDWPropertyHelper.setProperty("WRS.productRelease",_commandLineArguments.get("WRS.productRelease"));
		SDWPropertyHelper.setProperty("WRS.productLegalName",_commandLineArguments.get("WRS.productLegalName"));
	}
		
	/**
	 * Passes the cli.host, cli.port, cli.userid and cli.passwd arguments as the connection data,
	 * validates it, then initializes the shared MigrationPFSHelper instance that
	 * dropPlatformServices later resets.
	 */
	private void raisePlatformServices() throws SDWContentServerDownException {
	    try {
			SDWPlatformServicesData pfsData = new SDWPlatformServicesData();
			
	        pfsData.set("omr_host",     _commandLineArguments.get(_CLI_HOST));
	        pfsData.set("omr_port",     _commandLineArguments.get(_CLI_PORT));
	        pfsData.set("omr_user",     _commandLineArguments.get(_CLI_USERID));
	        pfsData.set("omr_password", _commandLineArguments.get(_CLI_PASSWD));
	        
	        pfsData.validate();
	        MigrationPFSHelper.instance().initPFS(pfsData);
	    } catch (SDWContentServerDownException e) {
	        throw e;
		} catch (Exception e) {
	        String message = SDWL10N.processFormat("wrs.config.cannot.raise.platform.services.fmt.txt", e.getMessage()); 
			SDWLogger.log(SDWLogger.ERROR, message, e);
		}
	}
	
	/**
	 * Logs the product, version and date attributes of the single about element as INFO; a missing
	 * or repeated about element is only a warning and does not stop the migration.
	 */
	private void processAboutElement(ElementInterface topElement) {
		List<ElementInterface> aboutElements = topElement.getChildElements(_ABOUT_ELEMENT);
		if (aboutElements.size() != 1) {
			String message = SDWL10N.processFormat("wrs.config.cannot.process.about.element.fmt.txt", _configurationFile.getAbsolutePath(), Integer.valueOf(aboutElements.size()));
			// this is a simple warning.  nothing breaks the migration if we cannot find the version number of the citation
			// product that was originally migrated in
			SDWLogger.log(SDWLogger.WARN, message);
		} else {
			ElementInterface about = aboutElements.get(0);
			String message = SDWL10N.processFormat("wrs.config.about.fmt.txt", about.getAttribute(_ABOUT_PRODUCT_ATTR), about.getAttribute(_ABOUT_VERSION_ATTR), about.getAttribute(_ABOUT_DATE_ATTR));
			SDWLogger.log(SDWLogger.INFO, message);
		}
	}

}
