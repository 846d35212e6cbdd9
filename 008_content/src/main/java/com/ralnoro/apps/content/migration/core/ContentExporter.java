package com.ralnoro.apps.content.migration.core;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.export.common.ConfigItems;
import com.ralnoro.apps.content.migration.export.common.DataMigrator;
import com.ralnoro.apps.content.migration.export.common.DataMigratorHelper;
import com.ralnoro.apps.content.migration.export.common.Directory;
import com.ralnoro.apps.content.migration.export.common.SASRunner;
import com.ralnoro.apps.content.migration.export.permissions.OSPermissionCollection;
import com.ralnoro.apps.content.migration.export.permissions.PermissionMigrator;
import com.ralnoro.apps.content.migration.utils.Constants;
import com.ralnoro.apps.content.migration.utils.Utils;
import com.ralnoro.text.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.Project;

/**
 * The class migrates the SAS User content and Config artifacts during SAS Content Migration.
 */
public class ContentExporter implements ContentMigratorInterface {

	/**
	 * The Properties object to hold the contents of Properties file
	 */
	private static Properties cProperties = null;

	public static Properties getProperties() {
		return cProperties;
	}

	public void setCProperties(Properties properties) {
		cProperties = properties;
	}

	/** Product name */
	private static final String productName = "cmuproduct";
	/** The OS Host name as specified by the OS. */
	private String hostname = null;
	/** The type of O/S running on the machine. Alphabetic Characters Only. UNIX, Windows */
	private String osfamily = null;
	/**
	 * The three digit identifier for the type of O/S running on the machine. HP-UX, LINUX, LU6,
	 * LXX, M8X, OSX, SOL, SOX, XPW
	 */
	private String os = null;
	/** The suffix for type of O/S running on the machine. UNIX, Windows, 64. */
	private String osmachine = null;
	/** The architecture type of O/S running on the machine. x86 x64 PA-RISC */
	private String osarch = null;

	/** List of source directories to be analyzed and migrated */
	private List<String> cSrcDirs = null;
	/** Map containing the names of the components */
	private Map<String, String> componentNames = null;

	/** Property holding the ZIP threshold. */
	private static final String ZIP_THRESHOLD_PROP = "data.split.threshold";
	private DataMigratorHelper cDataMigHelper = null;
	public static SASRunner cSasRunner = null;
	private Map excludeItems = new HashMap();
	private Map<String, List<String>> migratedItems;

	public ContentExporter() {
	}

	/**
	 * Mode of the migration: 'EXPORT' on source side and 'IMPORT' on destination side.
	 * 
	 * @return the migration mode.
	 */
	public String getMode() {
		// Fixed for this class. The destination side uses IMPORT.
		return "EXPORT";
	}

	@Override
	public void process(Properties props) throws ContentMigrationException {
		try {
			// Must come first: every other step, including the static getProperties, reads this
			// shared field. A later process call replaces it for all instances.
			cProperties = props;

			initialize();

			// Fills cSrcDirs. The component getters read it, and the executor receives this
			// instance.
			analyzeSrcDirectories();

			ContentExportScriptBuilder executor = ContentExportScriptBuilder
					.getContentExportExecutorInstance(this);
			executor.runExport();

			reportDataMigrationResult();

		} catch (Exception e) {
			// Any failure, including a runtime one, reaches the caller as a
			// ContentMigrationException.
			throw new ContentMigrationException(e);
		}
	}

	/**
	 * Analyzes list of source directories. The method checks if the directory is valid. The
	 * directory should a child directory of the configuration directory specified by the user.
	 * 
	 * @throws IOException
	 */
	private void analyzeSrcDirectories() throws IOException {
		String srcDirs = cProperties.getProperty("cmu.source.dirs");
		String userIncludePattern = cProperties.getProperty("cmu.include.filter");

		if (AnalyzerHelper.isEmpty(srcDirs)) {
			// cSrcDirs is only assigned below, so it stays null when no source directories are
			// given.
			return;
		}

		// Entries are separated by a double comma, so a single comma inside a path survives. For
		// example, "Lev1/a,,/cfg/b" gives the two entries "Lev1/a" and "/cfg/b".
		String srcDirPaths[] = srcDirs.split(",,");
		cSrcDirs = new ArrayList<String>(srcDirPaths.length);
		Set<String> sourceDirsSet = new HashSet<String>();
		String srcDirPath = null;
		String baseDir = cProperties.getProperty("cmu.base.dir");
		Constants.logger.debug("basedir: " + baseDir);
		File srcDir = null;
		for (int index = 0; index < srcDirPaths.length; index++) {
			srcDirPath = srcDirPaths[index];
			srcDir = new File(srcDirPath);
			// Relative entries are resolved against cmu.base.dir.
			if (!srcDir.isAbsolute()) {
				srcDir = new File(baseDir, srcDirPath);
			}

			if (!srcDir.exists()) {
				Constants.logger.warn(Message.format(
						RB.getStringResource("report.warning.srcdir.notfound.fmt"), srcDirPath));
				continue;
			}

			// Directories under the base dir are kept by canonical path, so "/cfg/x" and
			// "/cfg/./x" count once.
			if (Directory.isChild(baseDir, srcDir.getPath())) {
				boolean added = sourceDirsSet.add(srcDir.getCanonicalPath());
				if (!added)
					Constants.logger.warn(srcDir.getCanonicalPath() + " already included");
			} else {
				// The base dir itself is accepted only with a non-empty include filter. The match
				// is case-insensitive on the path as given, not the canonical path.
				if (baseDir.equalsIgnoreCase(srcDir.getPath())) {
					if (userIncludePattern == null || userIncludePattern.equals("")) {
						Constants.logger
								.warn("Required include filter to migrate base directory:"
										+ srcDir.getCanonicalPath());
					} else {
						boolean added = sourceDirsSet.add(srcDir.getCanonicalPath());
						if (!added)
							Constants.logger.warn(srcDir.getCanonicalPath() + " already included");
					}
				} else {

					// Paths outside the base dir are reported with the same not-found message as
					// missing ones, then skipped.
					Constants.logger.warn(Message.format(
							RB.getStringResource("report.warning.srcdir.notfound.fmt"), srcDirPath));
					continue;
				}
			}
		}

		// The set removes duplicates but keeps no order, so the cmudataN numbering follows hash
		// order, not the order the user gave.
		cSrcDirs.addAll(sourceDirsSet);

		int i = 1;
		for (String src : cSrcDirs) {
			Constants.logger.debug("Source Dir" + (i++) + ": " + src);
		}
	}

	/**
	 * Initializes source SAS runner and the data migration helper class.
	 * 
	 * @throws ContentMigrationException
	 */
	private void initialize() throws ContentMigrationException {
		// isValidProps throws instead of returning false, so this branch always runs when the call
		// returns.
		if (isValidProps()) {
			try {

				String sasRoot = cProperties.getProperty("cmu.sasroot");
				String osFamily = Utils.getOS_Family();
				cSasRunner = SASRunner.getSASRunner(sasRoot, osFamily);
				// A threshold of 0 is passed when the property is absent or not a number.
				cDataMigHelper = DataMigratorHelper.getInstance(getZIPThreshold());
				cDataMigHelper.setConfigDirectory(cProperties
						.getProperty("cmu.base.dir"));
			} catch (Exception e) {
				Constants.logger.error("Exporter initialization failed.");
				throw new ContentMigrationException("Exporter initialization failed.");
			}
		}
	}

	/**
	 * The method checks if the input properties are valid.
	 * 
	 * @return true if the properties are valid else false.
	 * @throws ContentMigrationException
	 */
	private boolean isValidProps() throws ContentMigrationException {
		boolean isValid = true;
		String missingProps = "";
		if (!cProperties.containsKey("cmu.source.dirs")
				|| !cProperties.containsKey("cmu.base.dir")
				|| !cProperties.containsKey("cmu.package.dir")
				|| !cProperties.containsKey("cmu.sasroot")) {
			isValid = false;
			if (!cProperties.containsKey("cmu.source.dirs"))
				missingProps = "cmu.source.dirs";
			if (!cProperties.containsKey("cmu.base.dir"))
				missingProps = missingProps.concat(" ").concat("cmu.base.dir");
			if (!cProperties.containsKey("cmu.package.dir"))
				missingProps = missingProps.concat(" ").concat("cmu.package.dir");
			if (!cProperties.containsKey("cmu.sasroot"))
				missingProps = missingProps.concat(" ").concat("cmu.sasroot");
		}

		if (!isValid) {
			Constants.logger.error("Required properties are not present: " + missingProps);
			throw new ContentMigrationException("Required properties are not present: "
					+ missingProps);
		}

		return isValid;
	}

	/**
	 * Method to return the Component names, one cmudata[N] entry per source directory.
	 * 
	 * @return Map containing component names and its value
	 */
	public Map<String, String> getComponentNames() {
		int index = 1;
		// Built once and cached, so directories added later are not reflected. It stays null while
		// there are no source directories. With two directories the keys are cmudata1 and
		// cmudata2, each mapped to itself.
		if (componentNames == null && !AnalyzerHelper.isEmpty(cSrcDirs)) {
			componentNames = new HashMap<String, String>();
			for (index = 1; index <= cSrcDirs.size(); index++) {
				componentNames.put("cmudata" + index, "cmudata" + index);
			}
		}
		return componentNames;
	}

	/**
	 * Method to return the cmudata[N] component properties.
	 * 
	 * @return Map containing component properties
	 */
	public Map<String, Map<String, String>> getComponentProperties() {
		Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
		String relPath = null;
		Map<String, String> userDirProps = null;

		String baseDir = cProperties.getProperty("cmu.base.dir");
		int index = 1;

		if (cSrcDirs == null) {
			return null;
		}
		for (String srcDir : cSrcDirs) {
			// The base dir is written as the @SAS_CONFIG_DIR@ token. A null relative path, as for
			// the base dir itself, yields the bare token.
			relPath = Directory.getChildPath(baseDir, srcDir);

			userDirProps = new HashMap<String, String>(1);
			if (relPath != null) {
				userDirProps.put("source.code.repository.path", "@SAS_CONFIG_DIR@"
						+ File.separator + relPath);
			} else {
				userDirProps.put("source.code.repository.path", "@SAS_CONFIG_DIR@");
			}
			properties.put("cmudata" + index++, userDirProps);
		}
		// Callers get null rather than an empty map.
		return AnalyzerHelper.isEmpty(properties) ? null : properties;
	}

	/**
	 * Method to return the Common component properties sent to destination Property Format:
	 * [property.name]=[property.value] Default set of properties provided : source.host.name
	 * source.os.host.type source.os.host.machine.type source.os.host.arch source.os.jvm.locale
	 * source.os.jvm.encoding source.installer.login.userid
	 * 
	 * @return a Map containing Common component properties
	 */
	public Map<String, String> getCommonProperties() {

		HashMap<String, String> propertyMap = new HashMap<String, String>();
		InetAddress addr = null;
		String localCanonicalName = null;
		try {
			addr = InetAddress.getLocalHost();
			localCanonicalName = addr.getCanonicalHostName();
		} catch (UnknownHostException ex) {
			Constants.logger.error(RB.getStringResource("Framework.lclhostunkn.ex.txt"));
		}

		// Stays null when the local host cannot be resolved. That failure is only logged.
		hostname = localCanonicalName;
		osfamily = Utils.getOS_Family();
		os = Utils.getOS_3byte();
		osmachine = Utils.getOS_Suffix();
		osarch = Utils.getArch();
		propertyMap.put("source.host.name", hostname);
		propertyMap.put("source.os.host.type", os);
		propertyMap.put("source.os.host.machine.type", osmachine);
		propertyMap.put("source.os.host.arch", osarch);
		propertyMap.put("source.os.jvm.locale", Utils.getLocale());
		propertyMap.put("source.os.jvm.encoding", Utils.getEncoding());

		// Retrieve and put source installer userid from the config directory permissions.
		if (!osfamily.equalsIgnoreCase("Windows")) {
			Directory configDirectory = Directory.getRootDiretctoryInstance(cProperties
					.getProperty("cmu.base.dir"));
			PermissionMigrator pMigrator = PermissionMigrator.getInstance(Utils.getOS_Family(),
					configDirectory);
			OSPermissionCollection permCollection = pMigrator.reterivePermission(false);

			if (!AnalyzerHelper.isEmpty(permCollection)) {
				Iterator collectionIterator = permCollection.iterator();
				String permissionLine = (String) collectionIterator.next();
				String permission = OSPermissionCollection.getPermissionsString(permissionLine);

				if (!AnalyzerHelper.isEmpty(permission)) {
					// split takes a regular expression, so the pipe is escaped. "a|sas|b" yields
					// owner "sas".
					String[] tokens = permission.split("\\|");
					// With fewer than two tokens the owner is empty and the userid property is
					// left out.
					String owner = (!AnalyzerHelper.isEmpty(tokens) && tokens.length > 1) ? tokens[1] : "";
					AnalyzerHelper.log("Source Installer: " + owner, Project.MSG_INFO);
					if (!AnalyzerHelper.isEmpty(owner))
						propertyMap.put("source.installer.login.userid", owner);
				}

			}
		}
		return propertyMap;
	}

	/**
	 * Returns ZIP Threshold
	 */
	private long getZIPThreshold() {
		String threshold = cProperties.getProperty(ZIP_THRESHOLD_PROP);
		// Stays 0 unless the property parses as a long.
		long thr = 0L;

		if (!AnalyzerHelper.isEmpty(threshold)) {
			try {
				thr = Long.parseLong(threshold);
			} catch (NumberFormatException exception) {
				Constants.logger
						.warn("Unable to Parse ZIP threshold Default thresold of 5 GB will be used instead");
			}
		}

		return thr;
	}

	/**
	 * Analyze all directories for extensions and files to be migrated.
	 * 
	 * @return the configuration items discovered through the process, wrapped in a ConfigItems
	 *         object.
	 */
	public ConfigItems getConfigItems() {
		ConfigItems configItems = new ConfigItems();
		String baseDir = cProperties.getProperty("cmu.base.dir");
		String userExcludePattern = cProperties.getProperty("cmu.exclude.filter");
		String userIncludePattern = cProperties.getProperty("cmu.include.filter");

		String migrationPermission = cProperties
				.getProperty("source.dir.permission.migration");
		String migrateCatalog = cProperties.getProperty("source.dir.catalog.migration");
		String runCPOReport = cProperties.getProperty("source.dir.run.cporeport");
		// The helper fills this same object during migrateUserDirectories below, so it must be set
		// first.
		cDataMigHelper.setConfigItems(configItems);

		if (migrationPermission != null) {
			cDataMigHelper.setMigrationPermission(Boolean.parseBoolean(migrationPermission));
		}

		if (migrateCatalog != null) {
			cDataMigHelper.setMigrationCatalog(Boolean.parseBoolean(migrateCatalog));
		}

		// The CPORT report runs by default when the property is absent. Permission and catalog
		// migration keep the helper's own setting instead. parseBoolean treats anything but
		// "true", in any case, as false.
		if (runCPOReport != null) {
			cDataMigHelper.setRunCPORepot(Boolean.parseBoolean(runCPOReport));
		} else {
			cDataMigHelper.setRunCPORepot(true);
		}

		if (!AnalyzerHelper.isEmpty(cDataMigHelper)) {
			cDataMigHelper.migrateUserDirectories(cSrcDirs, "cmudata", baseDir, userExcludePattern,
					userIncludePattern);
		}
		// Replaces any earlier exclusions, so the excluded-files log reflects only the last call.
		excludeItems = cDataMigHelper.getExcludedLogEntries();
		return configItems;
	}

	public String getProductName() {
		return ContentExporter.productName;
	}

	@SuppressWarnings("unchecked")
	private void reportDataMigrationResult(DataMigrator.DataResult result) {
		if (result.excludeItemPresent()) {
			List excludeItemTypes = result.getExcludeTypes();
			List items = null;
			String excludeType = null;
			String message = null;
			for (int index = 0; index < excludeItemTypes.size(); index++) {
				excludeType = (String) excludeItemTypes.get(index);
				items = result.getExcludeItem(excludeType);
				if (items != null) {
					// Lists for a known type are extended. A new type stores the result's own list
					// object.
					if (excludeItems.containsKey(excludeType)) {
						List excludeList = (List) excludeItems.get(excludeType);
						excludeList.addAll(items);
					} else {
						excludeItems.put(excludeType, items);
					}
				}
			}
		}
	}

	public String getOutputDirectory() {
		return (String) cProperties.get("cmu.package.dir");
	}

	/**
	 * Report if any excluded Items and if item store is present.
	 */
	private void reportDataMigrationResult() {
		// FileWriter without append, so an earlier log in the package dir is overwritten.
		String fileName = getOutputDirectory() + File.separator + "excludedfiles.log";
		// Writing details of all the excluded files in one log file.
		BufferedWriter writer = null;
		String exclude = null;
		if (!AnalyzerHelper.isEmpty(excludeItems)) {
			try {
				writer = new BufferedWriter(new FileWriter(fileName));
				Iterator excludeTypes = excludeItems.keySet().iterator();
				Set excludedFiles = null;
				String excludeString = null;
				while (excludeTypes.hasNext()) {
					excludeString = (String) excludeTypes.next();
					excludedFiles = (Set) excludeItems.get(excludeString);
					exclude = RB.getStringResource("report.warning.file." + excludeString + ".txt");
					// Layout per type: blank line, heading, blank line, then one path per line.
					writer.newLine();
					writer.write(exclude);
					writer.newLine();
					writer.newLine();
					if (!AnalyzerHelper.isEmpty(excludedFiles)) {
						Iterator excluded = excludedFiles.iterator();
						while (excluded.hasNext()) {
							writer.write((String) excluded.next());
							writer.newLine();
						}
					}
				}
			} catch (IOException e) {
				Constants.logger.error("Unable to write " + fileName + ": " + e.getMessage());
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e) {
					// Do nothing
				}
			}

			String message = Message.format(
					RB.getStringResource("report.warning.file.execuded.fmt"), fileName);
			if (cDataMigHelper.itemStorePresent()) {
				message = RB.getStringResource("report.info.itemstore.found.txt");
			}
			Constants.logger.warn(message);
		}
		// Runs whether or not anything was excluded.
		reportCPORTErrors();
	}

	/**
	 * Log the files/dirs which have been migrated successfully while running CPORT utility.
	 */
	private void reportMigratedItems() {
		if (!AnalyzerHelper.isEmpty(migratedItems)) {
			Iterator itr = migratedItems.keySet().iterator();
			String dir = null;
			List migratedFiles = null;
			while (itr.hasNext()) {
				dir = (String) itr.next();
				migratedFiles = (List) migratedItems.get(dir);
				AnalyzerHelper.log("List of migrated files for dir " + dir,
						Project.MSG_DEBUG);
				for (int j = 0; j < migratedFiles.size(); j++) {
					// Non-String entries are not logged.
					if (migratedFiles.get(j) instanceof String) {
						AnalyzerHelper.log((String) migratedFiles.get(j),
								Project.MSG_DEBUG);
					}
				}
			}
		}
	}

	/**
	 * Log dirs, if any, where errors occurred while running CPORT utility.
	 */
	private void reportCPORTErrors() {
		DataMigratorHelper.CPORTExecutionResult cportResults = cDataMigHelper
				.getCOPRTExecutionResult();
		String directory = null;
		String logFile = null;
		String logFilePath = null;
		String cportMessage = null;
		File errorLogFile = null;
		// Each failing directory's CPORT log is copied into the package dir's logs folder. A
		// failed copy is logged at level 0 and the loop moves on.
		if (cportResults.errorsOccured()) {
			List erroredDirs = cportResults.getErrorDirectories();
			for (int index = 0; index < erroredDirs.size(); index++) {
				directory = (String) erroredDirs.get(index);
				logFile = cportResults.getLogFilePath(directory);
				errorLogFile = new File(logFile);
				logFilePath = getOutputDirectory() + File.separator + "logs" + File.separator
						+ cportResults.getLogFileName(directory);
				try {
					FileUtils.copyFile(errorLogFile, new File(logFilePath));
				} catch (IOException exception) {
					AnalyzerHelper.log(exception.getMessage(), Project.MSG_ERR);
				}
				cportMessage = Message.format(
						RB.getStringResource("report.warning.cport.execute.errors.fmt"),
						new String[] { directory, logFilePath });
				Constants.logger.warn(cportMessage);
			}
		}
	}
}
