/*
 * Holds version constants and checks whether a full version string starts with the supported full
 * version, 9.03.
 */
package com.ralnoro.apps.content.migration.core;

public class VersionProperties {
	public static final String CMU_MAJOR_VERSION="1";
	public static final String CMU_MINOR_VERSION="0";
	public static final String CMU_SAS_VERSION="9.3";
	public static final String CMU_SAS_FULL_VERSION="9.03";

	/**
	 * A plain prefix test: 9.03.01 passes, 9.3 fails, and a null argument throws
	 * NullPointerException.
	 */
	public static boolean isSupportedMajorRelease(String fullVersion){
		boolean valid = false;

		if(fullVersion.startsWith(VersionProperties.CMU_SAS_FULL_VERSION)){
			valid = true;
		}
		return valid;
	}
}
