/*
 * Supplies the base profile store with a metadata accessor that keeps each key's profile string in
 * a per-instance HashMap, so values last only as long as this object and no profile service is
 * touched. The constructor builds the accessor once, and getMetadataAccess returns that same
 * instance on every call.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * This uses in-memory data structures, to mimic how we might use SAS profile
 * settings, but without the cost of doing that.
 */

class WRSProfileDummyDataStore extends BaseWRSProfileDataStore {
    
    private MetadataAccessDummy _metadataAccess;
    
    WRSProfileDummyDataStore(
        UserContextInterface userContext,
        LoggerInterface log)
    {
        super(userContext, log);
        _metadataAccess = new MetadataAccessDummy();
    }
    
    @Override
    protected MetadataAccess getMetadataAccess() { return _metadataAccess; }

    private class MetadataAccessDummy extends MetadataAccess {
        private Map<String, String> _metadataProfileStrs;
        
        private MetadataAccessDummy() {
            _metadataProfileStrs = new HashMap<String, String>();
        }
        
        @Override
        protected String getMetadataProperty(String key) {
            return _metadataProfileStrs.get(key);
        }
        
        @Override
        protected void putMetadataProperty(String key, String profileStr) {
            _metadataProfileStrs.put(key, profileStr);
        }
        
        @Override
        protected boolean removeMetadataProperty(String key) {
            // Returns true only when the key mapped to a non-null value, because HashMap.remove
            // returns null both for an absent key and for a key stored with a null value.
            return _metadataProfileStrs.remove(key) != null;
        }
        
    }
}
