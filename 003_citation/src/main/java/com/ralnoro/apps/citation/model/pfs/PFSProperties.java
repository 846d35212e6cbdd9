package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.services.WRSServiceAccessError;
import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.services.configuration.SecureEnvironmentProperties;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Builds the Properties sets used to attach to the local or the remote Foundation Services layer
 * from the secure WIP environment properties.
 */
class PFSProperties
{
	static final String LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME =
		PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
			"wrs.pfs.local.foundationServicesComponentName",
			"SASWebReportStudio4.2 Local Services"
		);

	private static final String REMOTE_FOUNDATION_SERVICES_COMPONENT_NAME =
		PropertyHelper.getProperty("wrs.pfs.remote.foundationServicesComponentName", "Remote Services");

	private static final String[] LOCAL_DEPLOYMENT_GROUPS = 
		PropertyHelper.getCommaDelimitedProperty("wrs.pfs.local.foundationServicesDeploymentGroups", "");

	private static final String[] REMOTE_DEPLOYMENT_GROUPS = 
		PropertyHelper.getCommaDelimitedProperty("wrs.pfs.remote.foundationServicesDeploymentGroups", "Core");

	private static final String OMR_HOST = "omr_host";
	private static final String OMR_PORT = "omr_port";
	static final String OMR_USER = "omr_user";
	static final String OMR_PASSWORD = "omr_password";
	private static final String OMR_REPOSITORY = "omr_repository";
	private static final String SOFTWARE_COMPONENT = "software_component";

	/**
	 * These are the keys verify() checks. deployment_group_N keys are never checked, so a missing
	 * or empty group list does not fail verification.
	 */
	private static final String[] EXPECTED_PROPS = 
					{SOFTWARE_COMPONENT, OMR_HOST, OMR_PORT, OMR_USER, OMR_PASSWORD, OMR_REPOSITORY};
	
	/**
	 * Loads the necessary configuration info for attaching or logging on to
	 * this WRS services's local PFS Services layer directly. These properties are
	 * used when this service is running in 'local PFS mode'.
	 * 
	 * @return Properties hash of props necessary to attach to local PFS Services
	 */
	static Properties loadLocalPFSPropertiesFromWIP() throws WRSServiceAccessError
	{
		Properties pfsProps = loadSharedPFSPropertiesFromWIP();
		// SOFTWARE_COMPONENT is set here, not in the shared load. Dropping this put would make
		// verify() report it as missing.
		pfsProps.put(SOFTWARE_COMPONENT, LOCAL_FOUNDATION_SERVICES_COMPONENT_NAME);
		addCSVDeploymentGroups(pfsProps, LOCAL_DEPLOYMENT_GROUPS);
		verify(pfsProps, "Local");
		return pfsProps;
	}
	
	/**
	 * Loads the necessary configuration info for connecting to this WRS
	 * services's PFS Services layer using 'remote PFS mode'.
	 * 
	 * @return Properties hash of props necessary to attach to remote PFS Services
	 */
	static Properties loadRemotePFSPropertiesFromWIP() throws WRSServiceAccessError
	{
		Properties pfsProps = loadSharedPFSPropertiesFromWIP();
		pfsProps.put(SOFTWARE_COMPONENT, REMOTE_FOUNDATION_SERVICES_COMPONENT_NAME);
		addCSVDeploymentGroups(pfsProps, REMOTE_DEPLOYMENT_GROUPS);
		verify(pfsProps, "Remote");
		return pfsProps;
	}
	
	
	/**
	 * Collects every missing expected key into one message, in EXPECTED_PROPS order, and throws
	 * once. For example, missing omr_user and omr_password gives "(omr_user, omr_password)". Only
	 * null values count; an empty string passes.
	 */
	private static void verify(Properties pfsProps, String pfsType) throws WRSServiceAccessError{
		StringBuilder sb = null;
		for(int i = 0; i < EXPECTED_PROPS.length; i++)
		{
			String current = EXPECTED_PROPS[i];
			if(pfsProps.get(current) == null) 
			{
				// The first missing key opens the banner and later ones are comma-separated.
				if(sb == null)
				{
					sb = new StringBuilder(); 
					sb.append("**\n")
					  .append("** MAJOR CONFIGURATION ERROR: Attempting to load ")
					  .append(pfsType)
					  .append(" Platform Services.  The following property(ies) are missing from the secure properties stream\n")
					  .append("**   (");
							  
				}
				else
				{
					sb.append(", ");
				}
				sb.append(current);
			}
		}
		if(sb != null){
			sb.append(")\n")
			  .append("**\n");
			final WRSServiceAccessError err = new WRSServiceAccessError(sb.toString());
			err.printStackTrace();
			throw err;
		}
	}


	/**
	 * Helper method that adds the already-split list of
	 * Foundation Services deployment groups to the pfsProps properties hash,
	 * numbered from 1.
	 * 
	 * @param pfsProps HashTable for containing PFS props
	 * @param groups List of deployment groups
	 */
	private static void addCSVDeploymentGroups(Properties pfsProps, String[] groups)
	{
		// A failure while adding groups is only printed; verify() still runs afterwards.
		try {
			for (int i = 0; i < groups.length; i++) {
				String deploymentGroup = groups[i];
				// Numbering starts at 1: groups {"Core", "Extra"} become deployment_group_1=Core
				// and deployment_group_2=Extra.
				final String depGrpProp = "deployment_group_" + (i + 1);
				pfsProps.put(depGrpProp, deploymentGroup);
			}
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Formats the PFS (Foundation Services) connection properties for logging;
	 * values of properties whose names contain "pass" or "pw" are suppressed.
	 * When no properties are passed in, the shared WIP properties plus the
	 * secure self-connect properties are formatted.
	 * 
	 * @param pfsProps Properties hash containing one or more of the PFS 'sub-props'
	 * 
	 * @return Property set formatted for logging or display onscreen
	 */
	static String propertiesForLog(Properties pfsProps)
	{
		try {
			// A null argument means: format the shared WIP properties plus the self-connect secure
			// values.
			if(pfsProps == null) {
				// Attempting to get WIP self-connect properties and pfs props
				pfsProps = loadSharedPFSPropertiesFromWIP();
				String[] propsToAppend = {"secure.userid", "secure.password", "metadata.domain"};
				for (int i = 0; i < propsToAppend.length; i++) {
					String propName = propsToAppend[i];
					putSecureIfPresent(pfsProps, propName);
				}
			}
		} catch(RuntimeException e){
			e.printStackTrace();
			// Formatting for the log never throws RuntimeException; the error is returned as text
			// instead.
			return "UNEXPECTED EXCEPTION: " + e;
		}
		final StringBuilder sb = new StringBuilder(200);
		sb.append("Environment Properties:\n");
		// The keys are sorted in natural order. This requires mutually comparable keys, which
		// holds for the String keys put in this class.
		final TreeMap printableProps = new TreeMap(pfsProps);   // Sort props alphabetically for printing
		for(Iterator it = printableProps.entrySet().iterator(); it.hasNext();)
		{
			final Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
			final String key = entry.getKey().toLowerCase();
			sb.append("\t").append(entry.getKey()).append(" = ");
			// The match is on the lowercased key, so omr_password, secure.password and any key
			// containing "pw" are masked. Keys such as omr_user print their values as-is.
			if(key.indexOf("pass") >= 0 || key.indexOf("pw") >= 0){
				sb.append("-suppressed-");
			}
			else
			{
				sb.append(entry.getValue());
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Loads the Properties hashtable with the most basic PFS connection info 
	 * stored in the service's WIP.  This is the foundation upon which the other
	 * two 'load___PFSPropertiesFromWIP()' APIs are built.
	 * 
	 * @return Properties pre-populated with the shared PFS properties stored in WIP
	 */
	private static Properties loadSharedPFSPropertiesFromWIP()
	{
		final Properties pfsProps = new Properties();

		// When the bean is not initialized, a present devel.omr_password switches to unit-test
		// setup from devel.* properties. Otherwise only a console message is written and the
		// secure values are still read below.
		if(!EnvironmentPropertiesBean.isInitialized()){
			//
			// Check to see if we are in our unit testing devlopment environment mode
			//
			if(PropertyHelper.getProperty("devel.omr_password") != null){
				final Properties envProps = new Properties();
				envProps.put(OMR_HOST, PropertyHelper.getProperty("devel.omr_host"));
				envProps.put(OMR_PORT, PropertyHelper.getProperty("devel.omr_port"));
				envProps.put(OMR_REPOSITORY, PropertyHelper.getProperty("devel.omr_repository"));
				envProps.put(OMR_USER, PropertyHelper.getProperty("devel.omr_user"));
				envProps.put(OMR_PASSWORD, PropertyHelper.getProperty("devel.omr_password"));
				envProps.put("secure.userid", PropertyHelper.getProperty("devel.secure.userid"));
				envProps.put("secure.password", PropertyHelper.getProperty("devel.secure.password"));
				envProps.put("metadata.domain", PropertyHelper.getProperty("devel.metadata.domain"));
				EnvironmentPropertiesBean.unitTestSetup(envProps);
			}
			else
			{
				System.out.println("Failure Cause: WIP Config error - environment properties bean NOT initialized.");
			}
		}

		// These reads come after the optional unit-test setup, so devel.* values are visible to
		// them. A null value leaves the key absent, so verify() reports it as missing.
		putSecureIfPresent(pfsProps, OMR_PORT);
		putSecureIfPresent(pfsProps, OMR_HOST);
		putSecureIfPresent(pfsProps, OMR_USER);
		putSecureIfPresent(pfsProps, OMR_PASSWORD);
		putSecureIfPresent(pfsProps, OMR_REPOSITORY);
		return pfsProps;
	}

	private static void putSecureIfPresent(Properties pfsProps, String key)
	{
		final Object value = SecureEnvironmentProperties.getPropertyValue(key);
		if(value != null){
			pfsProps.put(key, value);
		}
	}
}
