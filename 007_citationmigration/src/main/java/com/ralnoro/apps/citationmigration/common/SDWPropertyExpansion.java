package com.ralnoro.apps.citationmigration.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class implements the logic to expand a string into a file path or a URL,
 * and records whether a property is virtual machine-wide.
 */
public class SDWPropertyExpansion {
	
	/** The Constant _UNIT_TEST_FOLDER_PROP_NAME. */
	private static final String _UNIT_TEST_FOLDER_PROP_NAME = "wrs.unittest.configFolder";

	/** The Constant _HOST. */
	private static final String _HOST = "";
	
	/** The Constant _FILE_URL. */
	private static final String _FILE_URL = "file";
	
	/** The Constant _NO_EXPANSION. */
	private static final int _NO_EXPANSION = 0;
	
	/** The Constant _FILE_EXPANSION. */
	static final int _FILE_EXPANSION = _NO_EXPANSION + 1;
	
	/** The Constant _URL_EXPANSION. */
	static final int _URL_EXPANSION = _FILE_EXPANSION + 1;

	/** The expansion type. */
	private int _expansion_type;

	/** The vm wide. */
	private boolean _vmWide;

	/**
	 * Constructor. Initialize the expansion type to NO_EXPANSION.
	 */
	SDWPropertyExpansion() {
		_expansion_type = _NO_EXPANSION;
		_vmWide = false;
	}

	/**
	 * Copy constructor. Initialize the expansion type to the same
	 * value as that of the original.
	 * 
	 * @param original
	 *            the expansion to copy; may be null
	 */
	SDWPropertyExpansion(final SDWPropertyExpansion original) {
		// A null original gives the same state as the no-argument constructor.
		_expansion_type = null == original ? _NO_EXPANSION
				: original._expansion_type;
		_vmWide = null != original && original._vmWide;
	}

	/**
	 * Set the expansion.
	 * 
	 * @param flag
	 *            the property used to set the flag
	 * @param value
	 *            string value from the properties file; the flag is only
	 *            applied if this value is true
	 * @return true if the flag was recognized and applied
	 */
	final boolean setExpansion(final String flag, final String value) {
		// if the value is TRUE
		boolean rval = false;
		// When isTrue rejects the value, the state is unchanged and false is returned, even for a
		// known flag. flag is read only when the value passes.
		if (SDWCommonUtils.isTrue(value)) {
			// Locale.US keeps matching independent of the default locale. Under a Turkish locale,
			// "VMWIDE" would otherwise lower-case to a dotless i and not match.
			String lFlag = flag.toLowerCase(Locale.US);
			if ("expand".equals(lFlag)) {

				// set the expansion to file
				setExpansion(_FILE_EXPANSION);

				// note the change
				rval = true;
			} else if ("expandasurl".equals(lFlag)) {

				// set the expansion to URL
				setExpansion(_URL_EXPANSION);

				// note the change
				rval = true;
			} else if ("vmwide".equals(lFlag)) {

				// note a VM-wide resource
				_vmWide = true;

				// note the change
				rval = true;
			}
		}
		return rval;
	}

	/**
	 * Raises the expansion to the specified type.
	 * 
	 * @param flag
	 *            The new expansion type
	 */
	final void setExpansion(final int flag) {

		// only process new flag if it represents a higher expansion type
		if (flag > _expansion_type) {
			// The expansion type only rises, in the order NO < FILE < URL. So "expand" after
			// "expandasurl" still yields URL expansion, and nothing lowers the type again.
			_expansion_type = flag;
		}
	}

	/**
	 * generate a expansion of the specified value based on the expansion type
	 * set earlier.
	 * 
	 * @param value
	 *            String to be expanded
	 * @return the value of the argument if the expansion type is NO_EXPANSION;
	 *         the absolute path of a file with a matching relative path if the
	 *         expansion type is FILE_EXPANSION; the matching file URL if the
	 *         expansion type is URL_EXPANSION.
	 */
	final String executeExpansion(final String value) {

		String rval = value;
		if (_FILE_EXPANSION == _expansion_type) {
			rval = executeFileExpansion(value);
		} else if (_URL_EXPANSION == _expansion_type) {
			rval = executeURLExpansion(value);
		}
		return rval;
	}

	/**
	 * Generate an expansion of the specified value into a URL.
	 * 
	 * @param value
	 *            String to be expanded
	 * @return null if no matching file is found; the value expanded into a URL.
	 */
	private static String executeURLExpansion(final String value) {
		// expand the specified string into a file path
		String rval = null;
		// A null file expansion propagates, so URL expansion never produces a URL for a file that
		// was not found.
		String fileExpansion = executeFileExpansion(value);
		if (fileExpansion == null) {
			rval = null;
		} else {
			try {
				// create a URL with a file protocol directed to the local host
				URL url = new URL(_FILE_URL, _HOST, fileExpansion);

				// convert the URL to a string
				rval = url.toExternalForm();
			} catch (MalformedURLException e) {
				SDWLogger.log(SDWLogger.WARN, "Cannot expand " + value
						+ " into a URL.", e);
				rval = null;
			}
		}
		return rval;
	}

	/**
	 * Generate an expansion of the specified value into a file path.
	 * 
	 * @param value
	 *            String to be expanded
	 * @return the absolute path of the first existing matching file; null if
	 *         no such file exists.
	 */
	private static String executeFileExpansion(final String value) {
		// the value of the result depends on if the file exists
		File trial = new File(value);
		String rval;
		// The value as given, whether absolute or relative to the working directory, wins before
		// any override folder is tried.
		if (trial.exists()) {
			rval = trial.getAbsolutePath();
		} else {

			// create list of folder names to check
			List<String> folders = createOverrideFolderList();
			// Folders are tried in list order, and the first existing match is returned. If
			// nothing matches, the result is null.
			for (String folder : folders) {

				// construct a File from the relative path
				trial = new File(new File(folder), value);

				// return the first existing file
				if (trial.exists()) {
					rval = trial.getAbsolutePath();
					return rval;
				}
			}
			rval = null;
		}
		return rval;
	}

	/**
	 * Create an list of folder names to be used in an override search based on
	 * relative path. There can be several possibilities: - customer folder; -
	 * unit-test folder - the installation root folder
	 * 
	 * @return List of folder names to search
	 */
	private static List<String> createOverrideFolderList() {

		// initialize list of folders
		List<String> folders = new ArrayList<String>();

		// get the customer folder (if any)
		String customerFolderName = SDWPropertyManager.getServletProperties()
				.get("wrs.customer.folder");
		// List order is the search precedence: customer folder, then unit-test folder, then the
		// installation root, which is always added last.
		if (customerFolderName != null) {
			folders.add(customerFolderName);
		}

		// get the unit test folder name if any.
		String unitTestFolderName = getServletOrSystemProperty(_UNIT_TEST_FOLDER_PROP_NAME);
		// An empty servlet value for the unit-test folder falls back to the system property; an
		// empty final result is skipped.
		if (unitTestFolderName != null && unitTestFolderName.length() != 0) {
			folders.add(unitTestFolderName);
		}

		// add the installation folder
		folders.add(SDWResourceManager.getRootForDisplay());

		return folders;
	}

	/**
	 * Returns the desired property from the servlet properties or the system properties.
	 * 
	 * @param propName -- property to query
	 * @return the desired property from the servlet properties or the system properties
	 */
	private static String getServletOrSystemProperty(final String propName) {

		// get value from properties in servlet
		String rval = SDWPropertyManager.getServletProperties().get(propName);

		// if rval is null or empty the property is retrieved from the system
		if (rval == null || rval.length() == 0) {

			// retrieve property from system
			rval = System.getProperty(propName);
		}
		return rval;
	}

	/**
	 * @return
	 * If TRUE, then  call to retrieve expandable configuration property should examine
	 * the virtual-machine properties in addition to the servlet properties. 
	 */
	final boolean vmWide() {
		return _vmWide;
	}
}
