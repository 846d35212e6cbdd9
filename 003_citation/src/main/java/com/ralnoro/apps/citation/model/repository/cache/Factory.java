/*
 * Builds SharedReposObjectInfo entries for the repository cache from four kinds of input: a
 * citation url with browse metadata, a citation entry, raw strings, or a copy of another entry.
 * The metadata and entry builders set the type and stamp the existence check with the current
 * time. The raw-string and url-with-key builders leave the type unknown and both timestamps at
 * zero. keepLatestTimestamps merges a fresh entry over a cached one and must run while the fresh
 * entry is still unlocked.
 */
package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

class Factory {
    
    /** 
     * @param citationUrl  - must be a file or folder (and the metadata is expected to match)
     * @param bmi - associated metadata
     */
    public static SharedReposObjectInfo newReposInfo(CitationUrl citationUrl ,BrowseMetadataInterface bmi)  {
        // The url, name and folder name all come from the corrected url, not from the one passed
        // in.
        CitationUrl fixCU = fixUrlType(citationUrl, bmi);
        String url = fixCU.toUrlStr();
        
        // Any CitationRepositoryException raised while reading names, key or type is rethrown as
        // IllegalStateException, so callers handle no checked exception.
        try {
            String name = fixCU.getFileName();
            String folderName = fixCU.getParentName();
            String entityKey = bmi.getISEntityKey();
            
            SharedReposObjectInfo.Type type = toType(bmi);
            
            SharedReposObjectInfo rv = new SharedReposObjectInfo(url, name, folderName, entityKey);
            rv.setType(type);
            // Only the existence check is stamped with now; the broken-references time stays 0
            // until set.
            rv.setTimeLastExistenceCheck(System.currentTimeMillis());
            
            return rv;
        } catch (CitationRepositoryException cre) {
            throw new IllegalStateException("unexpected", cre);
        }
    }
    
    /** fills in the url's type from the metadata's smart type when the url has none */
    private static CitationUrl fixUrlType(CitationUrl citationUrl ,BrowseMetadataInterface bmi) {
        CitationUrl rv = citationUrl;
        
        try {
            PathUrl pathUrl = citationUrl.toPathUrl();
            // Only a url with an empty type is rewritten; a url that already has a type is
            // returned as given, even if it differs from the metadata.
            if (CommonUtils.isEmpty(pathUrl.getType())) {
                String smartType = bmi.getSmartType();
                // The type is set on a clone, which is wrapped in a new CitationUrl, so pathUrl
                // itself is left alone; if any step throws, the original citationUrl is returned.
                PathUrl clone = (PathUrl) pathUrl.clone();
                clone.setType(smartType);
                
                rv = new CitationUrl(clone);
            }
        } catch (Exception ex) {
            //okay - keep the original url
        }
        
        
        return rv;
    }
    
    
    /**
     * Same shape as the metadata builder, but it takes the url, key and directory flag from the
     * entry and does no type correction, so the type is only folder or report.
     */
    public static SharedReposObjectInfo newReposInfo(CitationEntryInterface cei) {
        try {
            CitationUrl citationUrl = cei.getCitationUrl();
            String url = citationUrl.toUrlStr();
            String name = citationUrl.getFileName();
            String folderName = citationUrl.getParentName();
            String entityKey = cei.getMetadataEntityKey();
            SharedReposObjectInfo.Type type = toType(cei);
            
            SharedReposObjectInfo rv = new SharedReposObjectInfo(url, name, folderName, entityKey);
            rv.setType(type);
            rv.setTimeLastExistenceCheck(System.currentTimeMillis());
            
            return rv;
        } catch (CitationRepositoryException cre) {
            throw new IllegalStateException("unexpected", cre);
        }
    }
    
    public static SharedReposObjectInfo newReposInfo(String url, String name, String folderName, String entityKey) {
        return new SharedReposObjectInfo(url, name, folderName, entityKey);
    }
    
    /**
     * The copy is unlocked, so it can be changed and stored again even when inputInfo is locked.
     */
    public static SharedReposObjectInfo newReposInfo(SharedReposObjectInfo inputInfo) {
        return new SharedReposObjectInfo(inputInfo);
    }
    
    
    private static SharedReposObjectInfo.Type toType(CitationEntryInterface cei) {
        SharedReposObjectInfo.Type rv;
        
        if (cei.isDirectory()) {
            rv = SharedReposObjectInfo.Type.folder;
        } else {
            rv = SharedReposObjectInfo.Type.report;
        }
        
        return rv;
    }
    
    /**
     * A folder wins over any smart type. Otherwise the smart type is matched exactly and
     * case-sensitively: "Cube" gives cube, while "cube", null or any unlisted value gives other.
     */
    private static SharedReposObjectInfo.Type toType(BrowseMetadataInterface bmi) {
        SharedReposObjectInfo.Type rv;
        
        if (bmi.isAFolder()) {
            rv = SharedReposObjectInfo.Type.folder;
        } else {
            String smartType = bmi.getSmartType();
            if ("Report".equals(smartType)) {
                rv = SharedReposObjectInfo.Type.report;
            } else if ("InformationMap".equals(smartType)) {
                rv = SharedReposObjectInfo.Type.infoMap;
            } else if ("Cube".equals(smartType)) {
                rv = SharedReposObjectInfo.Type.cube;
            } else if ("Table".equals(smartType)) {
                rv = SharedReposObjectInfo.Type.table;
            } else if ("StoredProcess".equals(smartType)) {
                rv = SharedReposObjectInfo.Type.storedProcess;
            } else {
                rv = SharedReposObjectInfo.Type.other;
            }
        }
        
        return rv;
    }
    
    /** sets the timestamps of newInfo to the later of its own and those of existingInfo */
    static void keepLatestTimestamps(SharedReposObjectInfo existingInfo, SharedReposObjectInfo newInfo) {
        // Worked example: a new existence time of 500 and an existing one of 800 give 800, while a
        // new broken-references time of 900 and an existing 0 keep 900. newInfo must not be locked
        // yet, or the setters throw IllegalStateException.
        newInfo.setTimeLastExistenceCheck(Math.max(newInfo.getTimeLastExistenceCheck(), existingInfo.getTimeLastExistenceCheck())); 
        newInfo.setTimeLastBrokenReferencesCheck(Math.max(newInfo.getTimeLastBrokenReferencesCheck(), existingInfo.getTimeLastBrokenReferencesCheck())); 
    }
    
    /** time stamps are not initialized (set to 0) */
    static SharedReposObjectInfo newReposInfo(CitationUrl citationUrl, String entityKey) throws CitationRepositoryException {
        // Unlike the other builders, this passes CitationRepositoryException to the caller instead
        // of wrapping it.
        String url = citationUrl.toUrlStr();
        String name = citationUrl.getFileName();
        String folderName = citationUrl.getParentName();
        
        return newReposInfo(url, name, folderName, entityKey);
    }

}
