// Not a platform class: what a browse fetch of services.local answers for an object of the folder
// tree (its name, types, dates, description, keywords, and for a folder its members one level down).
package com.ralnoro.services.local;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBrowseMetadata implements BrowseMetadataInterface {
    private final LocalObject _object;
    private final boolean _withMembers;

    LocalBrowseMetadata(LocalObject object, boolean withMembers) {
        _object = object;
        _withMembers = withMembers;
    }

    public Object get(String a0) {
        return getRawData().get(a0);
    }
    public long getCreateDate() {
        return _object.getFile().lastModified();
    }
    public String getDescription() {
        return _object.getDescription();
    }
    public String getISEntityKey() {
        return _object.getEntityKey();
    }
    public List getKeywords() {
        return _object.getKeywords();
    }
    /** The folder's items and subfolders (fetched without their own members). */
    public List getMembers() {
        List members = new ArrayList();
        if (_withMembers && _object instanceof LocalFolder) {
            try {
                for (Object o : ((LocalFolder) _object).getChildren()) {
                    members.add(new LocalBrowseMetadata((LocalObject) o, false));
                }
            } catch (com.ralnoro.services.ServiceException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return members;
    }
    public long getModifyDate() {
        return _object.getFile().lastModified();
    }
    public String getName() {
        return _object.getName();
    }
    public String getNativeType() {
        return isAFolder() ? "Tree" : getSmartType();
    }
    public List<BrowseMetadataInterface> getParents() {
        List<BrowseMetadataInterface> parents = new ArrayList<>();
        for (Object p : _object.getParents()) {
            parents.add(new LocalBrowseMetadata((LocalObject) p, false));
        }
        return parents;
    }
    /** The object's attributes (its .metadata properties) with its name and type. */
    public Map getRawData() {
        Map<String, Object> data = new HashMap<>();
        try {
            for (String k : _object.getAttributes().stringPropertyNames()) {
                data.put(k, _object.getAttributes().getProperty(k));
            }
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        data.put("Name", getName());
        data.put("SmartType", getSmartType());
        return data;
    }
    public String getSmartType() {
        try {
            return _object.getType();
        } catch (com.ralnoro.services.ServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    public List getSubfolders() {
        List folders = new ArrayList();
        for (Object m : getMembers()) {
            if (((LocalBrowseMetadata) m).isAFolder()) {
                folders.add(m);
            }
        }
        return folders;
    }
    public boolean isAFolder() {
        return _object instanceof LocalFolder;
    }
}
