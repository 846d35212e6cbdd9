/*
 * Declares a store of ProfileData keyed by strings. Adding or ensuring a profile gives its key,
 * and profiles can be read, listed, updated and removed one at a time or all at once. Every call
 * except debugCheckFromBootstrap may throw WRSProfileException.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

/**
 * Implemented by BaseWRSProfileDataStore.
 */
public interface WRSProfileDataStoreInterface
{
	String addWRSProfile(ProfileData profileData) throws WRSProfileException;

	void debugCheckFromBootstrap();

	String ensureProfileExists(ProfileData data) throws WRSProfileException;

	ProfileData[] getAllWRSProfiles() throws WRSProfileException;

	String[] getWRSKeys() throws WRSProfileException;

	ProfileData getWRSProfile(String key) throws WRSProfileException;

	boolean removeAllWRSProfiles() throws WRSProfileException;

	boolean removeWRSProfile(String key) throws WRSProfileException;

	void updateWRSProfile(ProfileData profileData) throws WRSProfileException;
}
