// Not a platform class: what a browse fetch of the in-process server returns for an object of its
// folder tree (services.information.browse.BrowseMetadataInterface): its name, type, attributes and,
// read when asked, its subfolders and (unless the fetch asked for folders only) its members.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBrowseMetadata implements BrowseMetadataInterface {
    private final LocalObject _object;
    private final boolean _foldersOnly;
    /** False for the objects a browse of a folder lists: their contents are not read. */
    private final boolean _withContents;

    LocalBrowseMetadata(LocalObject object, boolean foldersOnly) {
        this(object, foldersOnly, true);
    }

    LocalBrowseMetadata(LocalObject object, boolean foldersOnly, boolean withContents) {
        _object = object;
        _foldersOnly = foldersOnly;
        _withContents = withContents;
    }

    /** An attribute of the object (its .metadata properties, Name and PublicType, its type). */
    public Object get(String name) {
        return getRawData().get(name);
    }

    public Map getRawData() {
        Map<String, Object> rval = new HashMap<String, Object>();
        try {
            for (String k : _object.getAttributes().stringPropertyNames()) {
                rval.put(k, _object.getAttributes().getProperty(k));
            }
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _object, e);
        }
        rval.put("Name", getName());
        rval.putIfAbsent("PublicType", getSmartType());
        rval.put("Properties", properties());
        return rval;
    }

    /** The object's properties: the names of the report caches it holds (LocalCacheSet), as ##CACHE_NAME_LIST##. */
    private List<BrowseMetadataInterface> properties() {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        StringBuilder names = new StringBuilder();
        java.io.File[] caches = LocalCacheSet.dirOf(_object.getFile()).listFiles(java.io.File::isDirectory);
        if (caches != null) {
            java.util.Arrays.sort(caches);
            for (java.io.File cache : caches) {
                java.io.File[] items = cache.listFiles(java.io.File::isFile);
                if (items != null && items.length > 0) {
                    names.append(names.length() == 0 ? "" : ",").append(cache.getName());
                }
            }
        }
        if (names.length() > 0) {
            rval.add(new Property("##CACHE_NAME_LIST##", names.toString()));
        }
        return rval;
    }

    /** A property of an object: its name and DefaultValue; it has no contents of its own. */
    private static final class Property implements BrowseMetadataInterface {
        private final String _name;
        private final String _value;

        Property(String name, String value) {
            _name = name;
            _value = value;
        }
        public Object get(String name) {
            return getRawData().get(name);
        }
        public Map getRawData() {
            Map<String, Object> rval = new HashMap<String, Object>();
            rval.put("Name", _name);
            rval.put("DefaultValue", _value);
            return rval;
        }
        public long getCreateDate() {
            return 0;
        }
        public long getModifyDate() {
            return 0;
        }
        public String getDescription() {
            return "";
        }
        public String getISEntityKey() {
            return _name;
        }
        public List getKeywords() {
            return new ArrayList();
        }
        public String getName() {
            return _name;
        }
        public String getNativeType() {
            return "Property";
        }
        public String getSmartType() {
            return "Property";
        }
        public boolean isAFolder() {
            return false;
        }
        public List getSubfolders() {
            return new ArrayList();
        }
        public List getMembers() {
            return new ArrayList();
        }
        public List<BrowseMetadataInterface> getParents() {
            return new ArrayList<BrowseMetadataInterface>();
        }
    }

    public long getCreateDate() {
        try {
            return java.nio.file.Files.readAttributes(_object.getFile().toPath(),
                java.nio.file.attribute.BasicFileAttributes.class).creationTime().toMillis();
        } catch (java.io.IOException e) {
            return _object.getFile().lastModified();
        }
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
        return getSmartType();
    }

    public String getSmartType() {
        try {
            return _object.getType();
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the type of " + _object, e);
        }
    }

    public boolean isAFolder() {
        return _object instanceof LocalFolder;
    }

    public List getSubfolders() {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        if (isAFolder() && _withContents) {
            for (Object f : ((LocalFolder) _object).getSubfolders()) {
                rval.add(new LocalBrowseMetadata((LocalObject) f, _foldersOnly));
            }
        }
        return rval;
    }

    public List getMembers() {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        if (isAFolder() && !_foldersOnly && _withContents) {
            for (Object o : ((LocalFolder) _object).getItems()) {
                rval.add(new LocalBrowseMetadata((LocalObject) o, false));
            }
        }
        return rval;
    }

    public List<BrowseMetadataInterface> getParents() {
        List<BrowseMetadataInterface> rval = new ArrayList<BrowseMetadataInterface>();
        for (Object f : _object.getParents()) {
            rval.add(new LocalBrowseMetadata((LocalObject) f, _foldersOnly));
        }
        return rval;
    }

    public String toString() {
        return getISEntityKey();
    }
}
