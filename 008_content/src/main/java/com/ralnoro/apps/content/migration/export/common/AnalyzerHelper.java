package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.apps.content.migration.core.ContentExporter;
import com.ralnoro.apps.content.migration.utils.Constants;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Root;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Static helpers for the exporter. Logging goes to the Ant task set by initLogger, or to
 * Constants.logger while none is set.
 */
public class AnalyzerHelper {

	private static final String PARAM_CONFIG = "-config";
	/**
	 * Equals "-config".length().
	 */
	private static final int PARAM_CONFIG_LENGTH = 7;

	private static final String FILE_TYPE_CFG = ".cfg";
	private static final String FILE_TYPE_TXT = ".txt";
	private static final String FILE_TYPE_XML = ".xml";
	private static final String FILE_TYPE_BAT = ".bat";
	private static final String FILE_TYPE_SH = ".sh";
	private static final String FILE_TYPE_SAS = ".sas";

	public static final String SPACE = " ";
	public static final String PIPE = "|";

	/**
	 * make92Compatible compiles each entry as a regular expression, so the backslash entry is
	 * escaped twice and matches a single backslash there.
	 */
	private static final List _92InCompatibleChars = Arrays.asList(new String[] { 
			"/", "\\\\" });

	private static Task analyzer;

	/**
	 * The first match of commandPattern wins and has its quotes stripped. With no match, the whole
	 * input is returned only if it names an existing regular file. Null or empty input, or neither
	 * case holding, gives null.
	 */
	public static String parseConfigFile(String configCommand,
			String commandPattern) {
		String configFile = null;

		if (!isEmpty(configCommand)) {
			Pattern pattern = Pattern.compile(commandPattern);
			Matcher matcher = pattern.matcher(configCommand);
			// Try to find the configuration file
			if (matcher.find()) {
				configFile = matcher.group();
				configFile = trimQuotes(configFile);
			} else {
				// no configuration file found.
				// Check whether the input itself is a configuration file
				File configScript = new File(configCommand);

				if (configScript.exists() && configScript.isFile()) {
					configFile = configCommand;
				}
			}
		}

		return configFile;
	}

	/**
	 * method to trim the leading and trailing quotes.
	 * 
	 * @param quotedString
	 * @return
	 */
	public static String trimQuotes(String quotedString) {
		boolean isQuoted = false;

		// Check whether this is enclosed by the quotations?
		if (!isEmpty(quotedString)) {
			isQuoted = quotedString.length() > 1 && quotedString.startsWith("\"")
					&& quotedString.endsWith("\"");
		}
		// Return the trimmed quoted string...
		return isQuoted ? quotedString.substring(1, quotedString.length() - 1)
				: quotedString;
	}

	/**
	 * Null, a zero-length String, an empty Collection or Map, and a zero-length object array count
	 * as empty. Other objects are not treated as empty.
	 */
	public static boolean isEmpty(Object object) {
		boolean isEmpty = false;

		if (object == null) {
			isEmpty = true;
		} else if (object instanceof String && ((String) object).length() <= 0) {
			isEmpty = true;
		} else if (object instanceof Collection
				&& ((Collection) object).size() <= 0) {
			isEmpty = true;
		} else if (object instanceof Map && ((Map) object).size() <= 0) {
			isEmpty = true;
		} else if (object.getClass().isArray()
				&& ((Object[]) object).length <= 0) {
			isEmpty = true;
		}

		return isEmpty;
	}

	/**
	 * method to check whether the given context is present in the given context
	 * directory folder.
	 * 
	 * @param contextName
	 * @param contexts
	 * @return
	 */
	public static boolean isInContextDirectory(String contextName,
			List contexts) {
		boolean isPresent = false;

		if (!isEmpty(contexts) && !isEmpty(contextName)) {
			// Iterate the context list and find the context;
			for (int index = 0; index < contexts.size(); index++) {
				// Matches on the file name only, ignoring case. Elements of contexts must be File
				// instances.
				if (contextName
						.equalsIgnoreCase(((File) contexts.get(index))
								.getName())) {
					isPresent = true;
					break;
				}
			}
		}

		return isPresent;
	}

	/**
	 * method to check whether the given fileName is a directory
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isDirectory(String fileName) {
		boolean isDirectory = false;

		if (fileName != null) {
			File dir = new File(fileName);
			isDirectory = (dir.exists() && dir.isDirectory());
		}

		return isDirectory;
	}

	/**
	 * method to check whether the given server context contains a directory
	 * with the given server name.
	 * 
	 * @param serverContext
	 * @param serverName
	 * @return
	 */
	public static boolean isProductInstalled(File serverContext,
			String serverName) {
		boolean isInstalled = false;

		if (!(serverName == null || serverContext == null)) {
			File server = new File(serverContext, serverName);
			isInstalled = (server.exists() && server.isDirectory());
		}

		return isInstalled;
	}

	/**
	 * method to parse the configuration file name from the input
	 * 
	 * @param configItem
	 * @return
	 */
	public static String parseConfigItemName(String configItem) {
		String config = null;

		if (configItem != null) {
			File configFile = new File(configItem);
			config = (configFile.exists()) ? configFile.getName() : null;
		}

		return config;
	}

	/**
	 * method to check whether the given configItem file exists...
	 * 
	 * @param configItem
	 * @return
	 */
	public static boolean isConfigItemExists(String configItem) {
		File config = new File(configItem);
		return config.exists();
	}

	/**
	 * method to check whether the given configItem exists at the given parentPath. First
	 * check in the parentPath for the given configItem with the given file
	 * name.
	 * 
	 * @param parentPath
	 * @param configItem
	 * @return
	 */
	public static boolean isConfigItemExists(String parentPath, final String configItem) {
		getConfigItemAsFileName(parentPath, configItem);
		return new File(parentPath, configItem).exists();
	}

	/**
	 * method to check whether the given file item with the given name exists
	 * inside the parentPath. This is an option approach to check the existence
	 * of the file item. THis method
	 * internally loops through the list of files inside the parentPath., and
	 * checks whether the file name matches with one of them without
	 * case-sensitivity.
	 * 
	 * @param parentPath
	 * @param configItem
	 * @return
	 */
	public static String getConfigItemAsFileName(String parentPath,
			final String configItem) {
		File config = new File(parentPath);
		File[] configItems = new File[0];

		if (config.exists()) {
			configItems = config.listFiles(new FilenameFilter() {
				public boolean accept(File parent, String fileName) {
					// Equals ignore the case in the file name
					return (fileName.toLowerCase().equals(configItem
							.toLowerCase()));
				}
			});
		}

		// When several entries differ only in case, the one returned depends on listFiles order,
		// which is unspecified. The returned name keeps the case found on disk.
		return (configItems.length > 0) ? configItems[0].getName() : null;
	}

	/**
	 * method to build a message naming the exception class and the location
	 * where it was thrown.
	 * 
	 * @param exception
	 * @return
	 */
	public static String getExceptionMessage(Exception exception) {
		// With no stack trace this returns getMessage(), which may be null. Otherwise the original
		// message is replaced by the class name and the top frame.
		StackTraceElement[] stackTrace = exception.getStackTrace();
		String exceptionMessage = exception.getMessage();

		if (!isEmpty(stackTrace)) {
			exceptionMessage = "Exception occured : "
					+ exception.getClass().getName() + " at "
					+ stackTrace[0].toString();
		}

		return exceptionMessage;
	}

	/**
	 * Returns null rather than an empty list when nothing matches. Extensions are compared
	 * case-sensitively. listFiles passes component itself as the directory, so the name test holds
	 * for every entry. The list from Arrays.asList is fixed-size.
	 */
	public static List getComponentConfigFiles(final File component) {
		List configs = null;
		File[] configFiles = null;

		if (component != null && component.isDirectory()) {
			configFiles = component.listFiles(new FilenameFilter() {
				public boolean accept(File directory, String fileName) {
					return (directory.getName().equals(component.getName()) && (fileName
							.endsWith(FILE_TYPE_CFG)
							|| fileName.endsWith(FILE_TYPE_TXT)
							|| fileName.endsWith(FILE_TYPE_XML)
							|| fileName.endsWith(FILE_TYPE_BAT)
							|| fileName.endsWith(FILE_TYPE_SH) || fileName
							.endsWith(FILE_TYPE_SAS)));
				}
			});
		}

		if (!isEmpty(configFiles)) {
			configs = Arrays.asList(configFiles);
		}

		return configs;
	}

	/**
	 * method get the configuration file paths.
	 * 
	 * @param context
	 * @return
	 */
	public static List getComponentConfigFilePaths(File context) {
		// Null when there are no config files. Paths keep the order of getComponentConfigFiles.
		List configs = getComponentConfigFiles(context);
		List configPaths = null;

		if (configs != null) {
			configPaths = new ArrayList(configs.size());
			for (int index = 0; index < configs.size(); index++) {
				configPaths.add(((File) configs.get(index)).getPath());
			}
		}

		return configPaths;
	}

	/**
	 * Returns null, not an empty list, when no context contains serverName. Matching contexts keep
	 * their input order.
	 */
	public static List getProductInstalledContexts(List contextDirs, String serverName) {
		List productInsDirs = null;
		File contextDir = null;

		if (!isEmpty(contextDirs)) {
			
			for (int index =0; index < contextDirs.size(); index++) {
				contextDir = (File) contextDirs.get(index);
				
				if(isProductInstalled(contextDir, serverName)) {
					if(productInsDirs == null){
						productInsDirs = new ArrayList();
					}
					productInsDirs.add(contextDir);
				}
			}
		}

		return productInsDirs;
	}

	/**
	 * Method to find the property name from the map with the given property
	 * name. If no property is found in the map matching to the given pattern,
	 * empty("") will be returned.
	 * 
	 * @param properties
	 * @param property
	 * @return
	 */
	public static String getPropertyName(Map properties, String property) {
		// Matches keys that contain property as a case-sensitive substring. When several keys
		// match, the one returned depends on the map's iteration order.
		String propertyName = null;
		boolean isFound = false;

		if (properties != null && property != null) {
			Iterator keys = properties.keySet().iterator();

			while (keys.hasNext()) {
				propertyName = (String) keys.next();
				if (propertyName.indexOf(property) != -1) {
					isFound = true;
					break;
				}
			}
		}

		return (isFound) ? propertyName : "";
	}

	/**
	 * method to get the value of the property based on the given property name.
	 * This property name is the pattern to locate the property from the given properties
	 * Map.
	 * 
	 * @param properties
	 * @param property
	 * @return
	 */
	public static String getPropertyValue(Map properties, String property) {
		// When nothing matches, this looks up the key "".
		String propertyName = getPropertyName(properties, property);
		return (String) properties.get(propertyName);
	}

	/**
	 * The task is held statically, so every later log call from any caller goes to it. Passing
	 * null restores the Constants.logger fallback.
	 */
	public static void initLogger(Task task) {
		analyzer = task;
	}

	/**
	 * Method to log the message with the given message type
	 * 
	 * @param message
	 * @param messageType
	 */
	public static void log(String message, int messageType) {
		if (analyzer != null) {
			analyzer.log(message, messageType);
		} else {
			switch (messageType) {
			case Project.MSG_ERR:
				Constants.logger.error(message);
				break;
			case Project.MSG_WARN:
				Constants.logger.warn(message);
				break;
			case Project.MSG_INFO:
				Constants.logger.info(message);
				break;
			// Constants.logger has no verbose level, so verbose messages are logged as info.
			case Project.MSG_VERBOSE:
				Constants.logger.info(message);
				break;
			case Project.MSG_DEBUG:
				Constants.logger.debug(message);
				break;
			default:
				Constants.logger.info(message);
				break;
			}
		}
	}

	public static void log(Throwable exception) {
		if (analyzer != null) {
			analyzer.log(exception, Project.MSG_ERR);
		} else {
			Constants.logger.error("Exception :" + exception.getMessage(), exception);
		}
	}
	
	public static void log(String message, Throwable exception) {
		if (analyzer != null) {
			analyzer.log(message, exception, Project.MSG_ERR);
		} else {
			Constants.logger.error(message,  exception);
		}
	}
	
	/**
	 * method to extract the values from the map of lists.
	 * 
	 * @param multiMap
	 * @return
	 */
	public static List getMultiMapValues(Map multiMap) {
		// Only List values are flattened; other values are skipped. A null map gives null and an
		// empty map gives an empty list.
		List allValues = null;
		Object value = null;

		if (multiMap != null) {
			allValues = new ArrayList();
			Iterator values = multiMap.values().iterator();

			while (values.hasNext()) {
				value = values.next();

				if (value instanceof List) {
					allValues.addAll((Collection) value);
				}
			}
		}

		return allValues;
	}

	/**
	 * method to return the list of string tokens present in the input string
	 * separated by the give token.
	 * 
	 * @param stringWithTokens
	 * @param token
	 * @return
	 */
	public static List<String> getStringTokens(String stringWithTokens,
			String token) {
		// StringTokenizer treats each character of token as a separate delimiter and drops empty
		// tokens. For example, "a, b,,c" with "," gives [a, b, c]. Null or empty input gives null.
		List<String> stringTokens = null;

		if (!isEmpty(stringWithTokens)) {
			stringTokens = new ArrayList<String>();
			// If given string contains the specified tokens then process
			// otherwise, consider the given string without token
			if (stringWithTokens.indexOf(token) != -1) {
				StringTokenizer tokenizer = new StringTokenizer(
						stringWithTokens, token);

				while (tokenizer.hasMoreTokens()) {
					stringTokens.add(tokenizer.nextToken().trim());
				}
			} else {
				stringTokens.add(stringWithTokens.trim());
			}
		}

		return stringTokens;
	}

	/**
	 * method to make the 92 compatible name for the metadata entities
	 * 
	 * @param literal
	 * @param replace
	 * @return
	 */
	public static String make92Compatible(String literal, String replace) {
		// replace is used as a Matcher replacement string, so "$" and "\\" in it are special. For
		// example, "a/b\\c" with "_" gives "a_b_c".
		Pattern incompatible = null;
		Matcher match = null;
		String compatibleLiteral = literal;

		// Replace every incompatible character by the given replace string
		for (int index = 0; index < _92InCompatibleChars.size(); index++) {
			incompatible = Pattern.compile((String) _92InCompatibleChars
					.get(index));
			match = incompatible.matcher(compatibleLiteral);
			compatibleLiteral = match.replaceAll(replace);
		}

		return compatibleLiteral;
	}

	/**
	 * Returns null for an empty host or one that cannot be resolved; the second case is logged as
	 * a warning.
	 */
	public static InetAddress convertToInetAddress(String host) {
		InetAddress address = null;

		try {
			if (!isEmpty(host)) {
				address = InetAddress.getByName(host);
			}
		} catch (UnknownHostException unknownHost) {
			String exceptionMessage = Message.format(RB
					.getStringResource("servercommons.unknownhost.exception.msg.fmt"),
					host);
			log(exceptionMessage, Project.MSG_WARN);
		}

		return address;
	}

	/**
	 * method to check whether the given name is incompatible for the backward
	 * compatibility of the metadata server in case of name.
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isValid92Name(String name) {
		boolean isValid = true;

		// Only names of 1 to 59 characters are scanned. Null, empty and longer names return true.
		if (!isEmpty(name) && name.length() < 60) {
			// Check whether if the name is not containing the
			// compatibility names
			for (int index = 0; index < _92InCompatibleChars.size(); index++) {
				isValid = !Pattern.compile((String) _92InCompatibleChars.get(index))
						.matcher(name).find();

				if (!isValid) {
					break;
				}
			}
		}

		return isValid;
	}

	/**
	 * method to compare the host names. The host names can be either IP address
	 * or can be the names. This method covert all the host names to the
	 * InetAddresses and then compares the InetAddress values obtained. If both
	 * the host are same, then it will return true, otherwise returns false.
	 * 
	 * @param host1
	 * @param host2
	 * @return
	 */
	public static boolean isHostsEqual(String host1, String host2) {
		// Both names are resolved before comparing. If host1 cannot be resolved the result is
		// false, even when the two strings are identical.
		InetAddress hostAddress1 = convertToInetAddress(host1);
		InetAddress hostAddress2 = convertToInetAddress(host2);

		return (hostAddress1 != null && hostAddress1.equals(hostAddress2));
	}

	/**
	 * Compares the name of every ancestor to parent, ignoring case. For example, ("a/b/c.txt",
	 * "B") gives true. The first step uses fileName as given, so a bare "c.txt" has no parent and
	 * gives false.
	 */
	public static boolean isParent(String fileName, String parent) {
		boolean isParent = false;
		File file = new File(fileName);
		File parentFile = null;

		parentFile = file.getParentFile();
		if (parentFile != null) {
			if (parent.equalsIgnoreCase(parentFile.getName())) {
				isParent = true;
			} else {
				isParent = isParent(parentFile.getAbsolutePath(), parent);
			}
		}

		return isParent;
	}

	public static Root getMetadataObject(AssociationList list) {
		// The first element must be a Root, otherwise the cast fails.
		return (isEmpty(list)) ? null : (Root) list.get(0);
	}

	/**
	 * method to find whether the given userID is local to the host
	 * 
	 * @param userID
	 * @param localhost
	 * @return
	 */
	public static boolean isUserLocal(String userID, String localhost) {
		boolean isLocal = false;

		if (userID != null && localhost != null) {
			String domain = null;
			int index = userID.indexOf("@");

			if (index > 0) {
				domain = userID.substring(index + 1);
			} else {
				index = userID.indexOf("\\");

				if (index > 0) {
					domain = userID.substring(0, index);
				}
			}

			if (domain != null) {
				isLocal = isHostsEqual(domain, localhost);
			}
		}

		return isLocal;
	}

	/**
	 * method which dumps the given property into a property file and return the
	 * file.
	 * 
	 * @param properties
	 * @return
	 */
	public static File dumpProperties(Properties properties) {
		// Returns null for null properties. An IOException is swallowed, so the caller may get
		// null or an unwritten file. The file is deleted when the JVM exits, so callers must read
		// it before then.
		File propDump = null;

		if (properties != null) {
			try {
				// Create the temp prop file
				try {
					propDump = File.createTempFile(String.valueOf(Math
							.abs(properties.hashCode())), ".properties");
				} catch (Exception e) {
					// Fall back to a temp folder below the working directory
					File tempFolder = new File(".","Temp"+File.separator+"CMUTemp");
					tempFolder.mkdirs();
					propDump  = File.createTempFile(String.valueOf(Math
							.abs(properties.hashCode())), ".properties", tempFolder);
				}
				// Deletes the properties file on exit
				propDump.deleteOnExit();
				// Dump the properties into it
				try (FileOutputStream out = new FileOutputStream(propDump)) {
					properties.store(out, "");
				}
			} catch (IOException ioException) {
			}
		}

		return propDump;
	}

	/**
	 * method to convert a <code>List</code> of Strings into one string. If the
	 * List contains string values then return them as a string seperated by
	 * comma(<b>,</b>), if the List is Empty then returned string will be empty
	 * ie. means zero size, if the List contains only one string value it returns
	 * that String.
	 * 
	 * @param vals
	 * @return
	 */
	public static String listAsString(List vals) {
		// Elements must be Strings. For example, ["a", "b"] gives "a,b", and a null or empty list
		// gives "".
		StringBuffer bf = null;
		String val = null;

		if (!isEmpty(vals)) {
			bf = new StringBuffer();
			for (int index = 0; index < vals.size(); index++) {
				val = (String) vals.get(index);
				val = (index != 0) ? "," + val : val;
				bf.append(val);
			}
		}

		return (bf != null) ? bf.toString() : "";
	}

	/**
	 * method to convert a <code>List</code> of Strings into one string. If the
	 * List contains string values then return them as a string seperated by
	 * specified seperator, if the List is Empty then returned string will be
	 * empty ie. means zero size, if the List contains only one string value it
	 * returns that String.
	 * 
	 * @param vals
	 * @param separator
	 * 
	 * @return
	 */
	public static String listAsString(List vals, String separator) {
		StringBuffer bf = null;
		String val = null;

		if (!isEmpty(vals)) {
			bf = new StringBuffer();
			for (int index = 0; index < vals.size(); index++) {
				val = (String) vals.get(index);
				val = (index != 0) ? separator + val : val;
				bf.append(val);
			}
		}

		return (bf != null) ? bf.toString() : "";
	}

	/**
	 * method to get the context directory in which the file to be copied
	 * resides. The resident context directory will be returned. If no context
	 * directory found which residents the file, then null will be returned.
	 * 
	 * @param contextDirectories
	 * @param filePath
	 * @return
	 */
	public static String insideDirectory(List contextDirectories, String filePath) {
		// Returns the path of the first directory, in list order, for which
		// Directory.getRelativePath gives a non-empty result.
		String contextdir = null;

		if (!isEmpty(contextDirectories) && !isEmpty(filePath)) {
			for (int i = 0; i < contextDirectories.size(); i++) {
				File contextDir = (File) contextDirectories.get(i);
				if (!isEmpty(Directory.getRelativePath(contextDir.getPath(), filePath))) {
					contextdir = contextDir.getPath();
					break;
				}
			}
		}

		return contextdir;
	}

	public static String getProperty(String property) {
		// Works on a copy taken from ContentExporter.getProperties() at the time of the call, with
		// the same substring key match as getPropertyValue.
		Map properties = new HashMap(ContentExporter.getProperties());

		return AnalyzerHelper.getPropertyValue(properties, property);
	}

	/**
	 * method to get the properties whose names contain the given pattern.
	 * 
	 * @param pattern
	 * @return
	 */
	public static Map<String, String> getProperties(String pattern) {
		// Keys are matched by a case-sensitive substring test against a copy of the exporter
		// properties. Values must be Strings.
		Map properties = new HashMap(ContentExporter.getProperties());

		Set<String> propNames = properties.keySet();
		Map<String, String> props = new HashMap<String, String>();
		String value = null;

		for (String propName : propNames) {
			if (propName.contains(pattern)) {
				value = (String) properties.get(propName);
				props.put(propName, value);
			}
		}

		return props;
	}
}
