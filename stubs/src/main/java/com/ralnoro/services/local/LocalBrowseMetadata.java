// Not a platform class: the browse record (information.browse.BrowseMetadataInterface) of an object
// of services.local.LocalPlatform's folder tree, as browseFetch/browseFolder of LocalRepository hand
// it out: its name, type, dates, description and keywords, and (to the depth asked) its subfolders
// and members. Its entity key is the object's path URL (see LocalObject.getEntityKey).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBrowseMetadata implements BrowseMetadataInterface {
    private final LocalObject _object;
    private final int _depth;

    /** The record of the object; depth = how many levels of its folder contents it holds. */
    LocalBrowseMetadata(LocalObject object, int depth) {
        _object = object;
        _depth = depth;
    }

    /** An attribute of the object, or null. */
    public Object get(String name) {
        return getRawData().get(name);
    }

    public long getCreateDate() {
        return _object.getFile().lastModified();
    }

    public long getModifyDate() {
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

    public String getName() {
        return _object.getName();
    }

    public String getNativeType() {
        return isAFolder() ? "Tree" : "Transformation";
    }

    public String getSmartType() {
        try {
            return _object.getType();
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the type of " + _object.getFile(), e);
        }
    }

    public List<BrowseMetadataInterface> getParents() {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        rval.add(new LocalBrowseMetadata(new LocalFolder(_object._platform, _object.getFile().getParentFile()), 0));
        return rval;
    }

    public Map getRawData() {
        Map<String, Object> rval = new HashMap<String, Object>();
        try {
            for (String key : _object.getAttributes().stringPropertyNames()) {
                rval.put(key, _object.getAttributes().getProperty(key));
            }
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _object.getFile(), e);
        }
        rval.put("Name", getName());
        rval.put("PublicType", getSmartType());
        return rval;
    }

    public List getSubfolders() {
        return children(true);
    }

    /** The objects of the folder that are not folders. */
    public List getMembers() {
        return children(false);
    }

    public boolean isAFolder() {
        return _object.getFile().isDirectory();
    }

    private List<BrowseMetadataInterface> children(boolean folders) {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        File[] files = _depth > 0 && isAFolder() ? _object.getFile().listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.getName().startsWith(".") && f.isDirectory() == folders) {
                    rval.add(new LocalBrowseMetadata(folders ? new LocalFolder(_object._platform, f) : new LocalObject(_object._platform, f), _depth - 1));
                }
            }
        }
        return rval;
    }

    public String toString() {
        return getISEntityKey();
    }
}
