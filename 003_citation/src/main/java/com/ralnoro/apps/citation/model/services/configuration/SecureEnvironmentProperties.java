package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Properties;

public class SecureEnvironmentProperties {

    /**
     * The userid of a user that has a role that can start WRS
     * safely.
     */
    public static final String WRS_TRUSTED_USER = "secure.userid";
    /**
     * The password of the userid to authenticate with the SAS Metadata Server
     */
    public static final String WRS_TRUSTED_PW = "secure.password";
    /**
     * The name of the metadata domain
     */
    public static final String WRS_METADATA_DOMAIN = "metadata.domain";


	/**
	 * The Line separator for the current operating system.
	 */
	private static final String _LS = System.getProperty("line.separator");


	/**
	 * Static utility class.
	 */
	private SecureEnvironmentProperties() {}

	/**
	 * @return a report suitable for adding to log, or
	 * for including in an installer, report a set of key values
	 * for the Trusted WRS Userid, password, and Metadata Domain.
	 * The password should always be returned on a masked value.
	 */
	public static String getReport() {
		// A missing value prints as "null"; a present password is always masked with asterisks.
		StringBuilder buf = new StringBuilder();
		Properties props = getEnvironmentProperties();

		if (null == props) {
			buf.append(getL10n().getString("wrs.registered.service.environment.missing.data.txt"));
		}
		else {
			buf.append(WRS_TRUSTED_USER).append("=\"").append(props.get(WRS_TRUSTED_USER)).append("\"").append(_LS);
			Object pw = props.get(WRS_TRUSTED_PW);
			if (null == pw) {
				// Only a null password takes this branch, so the report never contains a real
				// password.
				buf.append(WRS_TRUSTED_PW).append("=\"").append(pw).append("\"").append(_LS);
			}
			else {
				buf.append(WRS_TRUSTED_PW).append("=\"********\"").append(_LS);
			}
			buf.append(WRS_METADATA_DOMAIN).append("=\"").append(props.get(WRS_METADATA_DOMAIN)).append("\"").append(_LS);

			System.out.println("\n**\n** Securred Properties [" + buf + "]\n**");
		}
		return buf.toString();
	}

	/**
	 * @param name the name of the desired property value
	 * @return the value of the requested property. If the environment
	 * properties do not define it, the value from PropertyHelper is returned;
	 * null if the environment properties are not set up.
	 */
	public static String getPropertyValue(String name) {
		String result = null;
		// When the environment properties are unset, the result is null and PropertyHelper is not
		// consulted.
		Properties props = getEnvironmentProperties();

		if (null == props) {
			logWarning(getL10n().getString("wrs.registered.service.environment.missing.data.txt"));
		}
		else {
			Object value = props.get(name);

			// An environment value wins and returns without a warning.
			if (null != value) {
				result = value.toString();
				return result;
			}

			logWarning(getL10n().processFormat("wrs.registered.service.environment.missing.property.fmt.txt", name));
			// A name missing from the environment logs a warning, then falls back to
			// PropertyHelper.
			result =PropertyHelper.getProperty(name);
		}
		return result;
	}

	/////
	////
	/// Private methods
	//

	private static Properties getEnvironmentProperties() {
		return EnvironmentPropertiesBean.getEnvironmentProperties();
	}

	private static L10N getL10n() {
		return L10N.getDefaultL10N();
	}

	/**
	 * Log as a warning, or print to standard output, the
	 * provided message.
	 * @param mesg the message to log
	 */
	private static void logWarning(String mesg) {
		// Uses the session-less log only once PFS is initialized; before that, it prints to
		// stdout.
		try {
			if (PFSFactory.isPfsInitialized()) {
				SessionScopeManager.getLogWOSession(SecureEnvironmentProperties.class).log(Log.WARN, mesg);
			}
			else {
				System.out.println("\nWARN: " + mesg);
			}
		}
		catch (Exception noLog) {
			// Any failure while logging falls back to a plain print, so a warning never
			// propagates.
			System.out.println(mesg);
		}
	}

}
