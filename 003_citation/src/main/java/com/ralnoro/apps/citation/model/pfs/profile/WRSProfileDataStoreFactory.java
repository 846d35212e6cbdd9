/*
 * Chooses which profile data store implementation to build for a user context and logger, based on
 * one static flag. Each call to getWRSProfileDataStore creates a new store, and setPreferDummy
 * switches all later calls, from any caller, to the dummy store.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

public class WRSProfileDataStoreFactory 
{	
	/**
	 * Static, so one setting is shared by every caller; false selects the metadata store.
	 */
	private static boolean _preferDummy = false;
	
    private WRSProfileDataStoreFactory()
    {
    }
    
    
    public static WRSProfileDataStoreInterface getWRSProfileDataStore(
		UserContextInterface uci, LoggerInterface li)
    	throws WRSProfileException
    {
        WRSProfileDataStoreInterface profileStore = null;
        if (_preferDummy)
    		profileStore = getWRSProfileDummyDataStore(uci, li);
        else
        	profileStore = getWRSProfileMetadataDataStore(uci, li);

       return profileStore;
    }
    
    public static void setPreferDummy(boolean on)
    {
    	_preferDummy = on;
    }
    
    private static WRSProfileDataStoreInterface getWRSProfileMetadataDataStore(
    		UserContextInterface uci, LoggerInterface li) throws WRSProfileException
   {
       return new WRSProfileMetadataDataStore(uci, li);
   }
    
    /**
     * Unlike the metadata path, this path declares no WRSProfileException.
     */
    private static WRSProfileDataStoreInterface getWRSProfileDummyDataStore(
    		UserContextInterface uci, LoggerInterface li) 
    	{
   		
       return new WRSProfileDummyDataStore(uci, li);
    }
    
}
