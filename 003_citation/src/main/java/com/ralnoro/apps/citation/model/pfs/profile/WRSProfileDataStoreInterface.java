package com.ralnoro.apps.citation.model.pfs.profile;

/**
 * Implemented by BaseWRSProfileDataStore.
 */
public interface WRSProfileDataStoreInterface
{
}
