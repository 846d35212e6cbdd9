/*
 * Holds what the cache knows about one repository item: its url, name, parent folder name, entity
 * key, type, and the times of its last existence and broken-references checks. The identity fields
 * are final. The type and both timestamps can be set only until lock is called, after which each
 * setter throws IllegalStateException. To change a stored entry, copy it, set the new values and
 * store the copy. Equality ignores the timestamps, and hashing uses the url alone.
 */
package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.Serializable;

class SharedReposObjectInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    static public enum Type {
        report, 
        folder, 
        infoMap,
        cube,
        table,
        storedProcess,
        
        other,
        
        unknown,
    };
    
    /** determines when update is allowed.  It is pretty serious bug if 
     * an object is mutated after locking
     */
    private boolean _locked;
    
    private final String _url;
    private final String _name;
    private final String _folderName;
    private final String _entityKey;
    private Type _type;
   
    /** time that the item was marked as existing - millis*/
    private long _timeLastExistenceCheck;
    private long _timeLastBrokenReferencesCheck;
    
    /**
     * A new entry starts unlocked, with type unknown and both timestamps at 0.
     */
    SharedReposObjectInfo(String url, String name, String folderName, String entityKey) {
        super();
        
        _url = url;
        _name = name;
        _folderName = folderName;
        _entityKey = entityKey;
        
        _type = SharedReposObjectInfo.Type.unknown;
    }
    
    /** copy constructor */
    SharedReposObjectInfo(SharedReposObjectInfo source) {
        // Copies every field, including both timestamps and the type, but the copy is always
        // unlocked whatever the state of source.
        super();
    
        _url = source._url;
        _name = source._name;
        _folderName = source._folderName;
        _entityKey = source._entityKey;
        
        _timeLastExistenceCheck = source._timeLastExistenceCheck;
        _timeLastBrokenReferencesCheck = source._timeLastBrokenReferencesCheck;
        
        _type = source._type;
        
        _locked = false;
    }
    
    /**
     * There is no unlock; once locked, only a copy can be changed.
     */
    protected void lock() {
        _locked = true;
    }
    
    void setTimeLastExistenceCheck(long timeLastExistenceCheck) throws IllegalStateException {
        checkLock();
        
        _timeLastExistenceCheck = timeLastExistenceCheck;
    }
    
    void setTimeLastBrokenReferencesCheck(long timeLastBrokenReferenceCheck) throws IllegalStateException {
        checkLock();
        
        _timeLastBrokenReferencesCheck = timeLastBrokenReferenceCheck;
    }
    
    void setType(Type type) {
        checkLock();
        
        _type = type;
    }
   
    /**
     * Every setter calls this first, so a locked entry is rejected before any field changes.
     */
    protected void checkLock() throws IllegalStateException {
        if (_locked) {
            throw new IllegalStateException("CODE BUG: set of locked object.");
        }
    }
    
    public String getUrl() {
        return _url;
    }

    public String getName() {
        return _name;
    }

    public String getFolderName() {
        return _folderName;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public long getTimeLastExistenceCheck() {
        return _timeLastExistenceCheck;
    }

    public long getTimeLastBrokenReferencesCheck() {
        return _timeLastBrokenReferencesCheck;
    }
    
    public int hashCode() {
        // Only the url feeds the hash, which stays consistent with equals because equal entries
        // have equal urls; a null url hashes to a fixed 0x7F.
        return _url == null ? 0x7F : _url.hashCode();
    }
    
    public boolean equals(Object obj) {
        boolean rv = this == obj;
        
        // The exact-class check means an instance of a subclass is never equal to this one.
        if (rv == false && obj != null && getClass() == obj.getClass()) {
            rv = equalsIgnoreTimes((SharedReposObjectInfo) obj);
        }
        
        return rv;
    }

    public SharedReposObjectInfo.Type getType() {
        return _type;
    }
    
    public boolean equalsIgnoreTimes(SharedReposObjectInfo other) {
        boolean rv = this == other;
        
        // other must not be null, since getClass is called on it. The null-aware helper compares
        // url, name, folder name and entity key, then the type.
        if (rv == false && getClass() == other.getClass()) {
                rv = CommonUtils.equalsConsiderNull(_url, other._url) &&
                CommonUtils.equalsConsiderNull(_name, other._name) &&
                CommonUtils.equalsConsiderNull(_folderName, other._folderName) &&
                CommonUtils.equalsConsiderNull(_entityKey, other._entityKey) &&
                _type.equals(other._type);
        }
        
        return rv;
    }
    
    /**
     * Stricter than equals: both timestamps must also match exactly.
     */
    public boolean equalsConsiderTimes(SharedReposObjectInfo other) {
        return equalsIgnoreTimes(other) && 
                _timeLastExistenceCheck == other._timeLastExistenceCheck &&
                _timeLastBrokenReferencesCheck == other. _timeLastBrokenReferencesCheck;
    }
    

    /**
     * toString delegates here, so an entry prints as its url only.
     */
    public String tosString() {
        return getUrl();
    }

    public String toString() {
        return tosString();
    }
}
