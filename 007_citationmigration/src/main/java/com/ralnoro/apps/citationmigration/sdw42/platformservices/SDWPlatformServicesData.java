/*
 * Holds platform connection settings in a Properties object keyed by the constants declared here.
 * Callers fill it with set or a defaults object, check it with validate and read values back with
 * get. makeupProperties_developmentServer builds a fixed set of values for a development server.
 * As a side effect, it publishes the repository name through SDWPropertyHelper and sets
 * UNITTEST_EXPECTED_FOUNDATION_NAME.
 */
package com.ralnoro.apps.citationmigration.sdw42.platformservices;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWPropertyHelper;

import java.util.Properties;


public class SDWPlatformServicesData {

	public static final String OMR_HOST = "omr_host";
	public static final String OMR_PORT = "omr_port";
	public static final String OMR_USER = "omr_user";
	public static final String OMR_PASSWORD = "omr_password";
	public static final String OMR_FOUNDATION_REPOSITORY = "omr_repository";
	/**
	 * Static and writable; set again each time a builder method runs.
	 */
	public static String UNITTEST_EXPECTED_FOUNDATION_NAME;
	
	// The following is a deployment group of name specified below in the above
	// foundation repository
	public static final String PFS_DEPLOYMENT_GROUP_1 = "deployment_group_1";


	/**
	 * Lists all five keys; validate checks the first four only, so the repository key may be
	 * absent.
	 */
	public static final String[] KEYS =	{ 
		OMR_HOST, OMR_PORT, OMR_USER, OMR_PASSWORD, OMR_FOUNDATION_REPOSITORY };
	
	private Properties _properties;

	public SDWPlatformServicesData() {
		_properties = new Properties();
	}

	public SDWPlatformServicesData( Properties defaults ) {
		// Lookups fall back to the given defaults for keys not set here, and validate sees those
		// fallback values too.
		_properties = new Properties( defaults );
	}


	public void validate() throws IllegalStateException {
		
		// SDWCommonUtils.isEmpty decides what counts as missing. Checking stops at the first
		// missing key, so one call reports only one key.
		if (SDWCommonUtils.isEmpty( _properties.getProperty(OMR_HOST)) ) {
			throw new IllegalStateException("Missing " + OMR_HOST);
		}
		if (SDWCommonUtils.isEmpty( _properties.getProperty(OMR_PORT)) ) {
			throw new IllegalStateException("Missing " + OMR_PORT);
		}
		if (SDWCommonUtils.isEmpty( _properties.getProperty(OMR_USER)) ) {
			throw new IllegalStateException("Missing " + OMR_USER);
		}
		if (SDWCommonUtils.isEmpty( _properties.getProperty(OMR_PASSWORD)) ) {
			throw new IllegalStateException("Missing " + OMR_PASSWORD);
		}
	}
	
	public Properties getProperties() {
		// The live object is returned, so changes made through it affect this instance.
		return _properties;
	}

	/**
	 * Removing a key also drops any value set here earlier; a value for that key in a defaults
	 * object still shows through get.
	 */
	public void set(String out, String string) {
		// A null value leaves the key unset, so validate() can name the missing key.
		if (string == null) {
			_properties.remove(out);
		} else {
			_properties.setProperty(out, string);
		}
	}

	public String get(String s) {
		return _properties.getProperty(s);
	}



	public static SDWPlatformServicesData makeupProperties_developmentServer() {
		
		boolean useBidDev11 = true;
		
		SDWPlatformServicesData rval;
		if (useBidDev11) {
			rval = makeupProperties_biddev11();
		} else {
			rval = makeupProperties_bicsrv04();
		}
		// Publishes the built repository name as the default repository property, so later lookups
		// of that property see it.
		SDWPropertyHelper.setProperty( "citation.default.repository", rval.get(OMR_FOUNDATION_REPOSITORY) );
		
		return rval;
	}

	private static SDWPlatformServicesData makeupProperties_biddev11() {
		SDWPlatformServicesData rval = new SDWPlatformServicesData();
		// The host can come from SDWPropertyHelper under the same key, falling back to localhost;
		// the other values are fixed.
		rval.set(SDWPlatformServicesData.OMR_HOST, SDWPropertyHelper.getProperty(OMR_HOST, "localhost"));
		rval.set(SDWPlatformServicesData.OMR_PORT, "8561");
		rval.set(SDWPlatformServicesData.OMR_USER, "ADMIN_USER_PLACEHOLDER");
		rval.set(SDWPlatformServicesData.OMR_PASSWORD, "PASSWORD_PLACEHOLDER");
		rval.set(SDWPlatformServicesData.OMR_FOUNDATION_REPOSITORY, "Foundation");
		// The expected name matches the repository value set just above.
		UNITTEST_EXPECTED_FOUNDATION_NAME = "Foundation";
		return rval;
	}

	private static SDWPlatformServicesData makeupProperties_bicsrv04() {
		SDWPlatformServicesData rval = new SDWPlatformServicesData();
		rval.set(SDWPlatformServicesData.OMR_HOST, SDWPropertyHelper.getProperty(OMR_HOST, "localhost"));
		rval.set(SDWPlatformServicesData.OMR_PORT, "8561");
		rval.set(SDWPlatformServicesData.OMR_USER, "ADMIN_USER_PLACEHOLDER");
		rval.set(SDWPlatformServicesData.OMR_PASSWORD, "PASSWORD_PLACEHOLDER");
		rval.set(SDWPlatformServicesData.OMR_FOUNDATION_REPOSITORY, "Foundation");
		UNITTEST_EXPECTED_FOUNDATION_NAME = "Foundation";
		return rval;
	}


}
