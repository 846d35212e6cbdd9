// Not a platform class: a file on the in-process content server.
package com.ralnoro.services.local;

import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalEntry implements EntryInterface {
    final LocalPlatform _platform;
    File _file;
    /** The person of the session that opened the content server (null: unknown). */
    final String _user;

    LocalEntry(LocalPlatform platform, File file) {
        this(platform, file, null);
    }

    LocalEntry(LocalPlatform platform, File file, String user) {
        _platform = platform;
        _file = file;
        _user = user;
    }

    public String getName() {
        return _file.getName();
    }

    public boolean isDirectory() {
        return _file.isDirectory();
    }

    public InputStream getInputStream() throws RepositoryIOException {
        try {
            return new FileInputStream(_file);
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot read " + _file.getName(), e);
        }
    }

    public OutputStream getOutputStream() throws RepositoryException {
        try {
            return new FileOutputStream(_file);
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot write " + _file.getName(), e);
        }
    }

    public void delete() throws RepositoryException {
        try {
            LocalObject.deleteTree(_file);
            new LocalObject(_platform, _file).attributeFile().delete();
            LocalObject.deleteTree(LocalCacheSet.dirOf(_file));
        } catch (ServiceException e) {
            throw new RepositoryException("Cannot delete " + _file.getName(), e);
        }
    }

    public void copyTo(EntryInterface to) throws RepositoryException {
        File target = ((LocalEntry) to)._file;
        try {
            if (to.isDirectory()) {
                if (new File(target, _file.getName()).exists()) {
                    throw new com.ralnoro.report.repository.RepositoryDuplicateNameException("Entry " + _file.getName() + " exists already in " + to);
                }
                java.nio.file.Files.copy(_file.toPath(), new File(target, _file.getName()).toPath());
                // the copy gets the attributes (but not the Id) of this entry
                java.util.Properties attributes = attributes();
                attributes.remove("Id");
                if (!attributes.isEmpty()) {
                    storeAttributes(attributes, new LocalObject(_platform, new File(target, _file.getName())).attributeFile());
                }
            } else {
                java.nio.file.Files.copy(_file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new RepositoryIOException("Cannot copy " + _file.getName() + " to " + to, e);
        }
    }

    /** Renames the entry; its attributes and caches go with it. */
    public void renameTo(String newName) throws RepositoryException {
        File target = new File(_file.getParentFile(), newName);
        File attributes = _file.isDirectory() ? null : metadataItem().attributeFile();
        if (target.exists() || !_file.renameTo(target)) {
            throw new RepositoryException("Cannot rename " + _file.getName() + " to " + newName);
        }
        moveCaches(_file, target);
        _file = target;
        if (attributes != null && attributes.isFile() && !attributes.renameTo(metadataItem().attributeFile())) {
            throw new RepositoryException("Cannot rename the attributes of " + newName);
        }
    }

    // ---- attributes: kept with those of the metadata item of the same file (.metadata)

    /** Attribute names of the entries' dates; unless set, the file's own times. */
    static final String CREATION_DATE = "Creation Date";
    static final String MODIFIED_DATE = "Modified Date";
    private static final String KEYWORDS = "Keywords";
    private static final String CURRENT_USER = "##CURRENT USER##";
    private static final String APPLICATION_DATA = "ApplicationData.";

    /** The metadata item (or folder) of this entry. */
    LocalObject metadataItem() {
        LocalObject item = _file.isDirectory() ? new LocalFolder(_platform, _file) : new LocalObject(_platform, _file);
        item._person = _user;
        return item;
    }

    private java.util.Properties attributes() throws RepositoryException {
        try {
            return LocalPlatform.load(metadataItem().attributeFile());
        } catch (ServiceException e) {
            throw new RepositoryIOException("Cannot read the attributes of " + _file.getName(), e);
        }
    }

    private void storeAttributes(java.util.Properties attributes) {
        storeAttributes(attributes, metadataItem().attributeFile());
    }

    private static void storeAttributes(java.util.Properties attributes, File file) {
        try {
            LocalPlatform.store(attributes, file);
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private java.util.Properties attributesOrFail() {
        try {
            return attributes();
        } catch (RepositoryException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The attribute name of an EntryAttributes code. */
    private static String attributeName(int code) {
        switch (code) {
            case com.ralnoro.report.repository.EntryAttributes.LAST_MODIFIED:
                return MODIFIED_DATE;
            case com.ralnoro.report.repository.EntryAttributes.DESCRIPTION:
                return "description";
            case com.ralnoro.report.repository.EntryAttributes.FILE_ROLE:
                return "FileRole";
            default:
                throw new IllegalArgumentException("No entry attribute " + code);
        }
    }

    public Object getAttribute(String name) throws RepositoryException {
        String value = attributes().getProperty(name);
        if (CREATION_DATE.equals(name) || MODIFIED_DATE.equals(name)) {
            if (value != null) {
                return new java.util.Date(Long.parseLong(value));
            }
            try {
                return new java.util.Date(CREATION_DATE.equals(name)
                        ? java.nio.file.Files.readAttributes(_file.toPath(), java.nio.file.attribute.BasicFileAttributes.class).creationTime().toMillis()
                        : _file.lastModified());
            } catch (IOException e) {
                throw new RepositoryIOException("Cannot read the times of " + _file.getName(), e);
            }
        }
        return value;
    }

    public Object getAttribute(int code) throws RepositoryException {
        return getAttribute(attributeName(code));
    }

    /**
     * A null value removes the attribute (a date then falls back to the file's). The keywords are a
     * list; the value ##CURRENT USER## stands for the person of the session.
     */
    public void setAttribute(String name, Object value) {
        java.util.Properties attributes = attributesOrFail();
        if (KEYWORDS.equalsIgnoreCase(name) && value instanceof java.util.Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object k : (java.util.Collection) value) {
                sb.append(sb.length() == 0 ? "" : ",").append(k);
            }
            name = KEYWORDS;
            value = sb.toString();
        } else if (CURRENT_USER.equals(value)) {
            if (_user == null) {
                throw new IllegalStateException("No user to set as " + name + " of " + _file.getName());
            }
            value = _user;
        }
        if (value == null) {
            attributes.remove(name);
        } else if (value instanceof java.util.Date) {
            attributes.setProperty(name, Long.toString(((java.util.Date) value).getTime()));
        } else {
            attributes.setProperty(name, value.toString());
        }
        storeAttributes(attributes);
    }

    public void setAttribute(int code, String value) {
        setAttribute(attributeName(code), value);
    }

    public void setAttribute(int code, java.util.Date value) {
        setAttribute(attributeName(code), value);
    }

    public void setAttributes(java.util.Map values) {
        for (Object o : values.entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            setAttribute(e.getKey().toString(), e.getValue());
        }
    }

    /** The keywords (attribute Keywords, comma separated, as the metadata folders keep them). */
    public java.util.Iterator getKeywords() {
        String keywords = attributesOrFail().getProperty(KEYWORDS);
        java.util.List<String> rval = new java.util.ArrayList<String>();
        if (keywords != null) {
            for (String k : keywords.split(",")) {
                if (k.trim().length() > 0) {
                    rval.add(k.trim());
                }
            }
        }
        return rval.iterator();
    }

    public String getApplicationData(String key) throws RepositoryException {
        return attributes().getProperty(APPLICATION_DATA + key);
    }

    /** A null value removes the data. */
    public void setApplicationData(String key, Object value) {
        setAttribute(APPLICATION_DATA + key, value);
    }

    /** Sets (or, with append, adds to) the data; transient data is kept like any other here. */
    public void setApplicationData(String key, String value, boolean isTransient, boolean append) throws RepositoryException {
        String old = append ? getApplicationData(key) : null;
        setAttribute(APPLICATION_DATA + key, old == null || value == null ? value : old + value);
    }

    /**
     * Whether the entry may be changed: its file is writable, the server has not made it read-only
     * (attribute ReadOnly=true), and one the application made read-only (wrs.security=readOnly) is
     * changed by its author (attribute Author) only.
     */
    public boolean canWrite() {
        try {
            java.util.Properties attributes = attributes();
            return _file.canWrite() && !"true".equalsIgnoreCase(attributes.getProperty("ReadOnly"))
                && (!"readOnly".equals(attributes.getProperty("wrs.security")) || _user == null || _user.equals(attributes.getProperty("Author")));
        } catch (RepositoryException e) {
            throw new SecurityException("Cannot read the attributes of " + _file.getName(), e);
        }
    }

    public long getSizeOfContent() {
        return _file.length();
    }

    public com.ralnoro.services.information.metadata.PathUrl getLocationUrl() throws RepositoryException {
        try {
            return _platform.pathOf(_file, metadataItem().getType());
        } catch (ServiceException e) {
            throw new RepositoryException("Cannot read the type of " + _file.getName(), e);
        }
    }

    public Object getMetadataObject() {
        return metadataItem();
    }

    /** A file holds no entries. */
    public EntryInterface getEntry(String name) throws RepositoryException {
        throw new com.ralnoro.report.repository.RepositoryNotFoundException(_file.getName() + " is not a directory (" + name + ")");
    }

    /** Moves the entry (with its attributes) into the directory. */
    public void moveTo(com.ralnoro.report.repository.DirectoryInterface directory) throws RepositoryException {
        if (directory.entryExists(_file.getName())) {
            throw new com.ralnoro.report.repository.RepositoryDuplicateNameException("Entry " + _file.getName() + " exists already in " + directory);
        }
        try {
            LocalObject item = metadataItem();
            item.moveTo((com.ralnoro.services.information.metadata.FolderInterface) directory.getMetadataObject());
            moveCaches(_file, item.getFile());
            _file = item.getFile();
        } catch (ServiceException e) {
            throw new RepositoryException("Cannot move " + _file.getName() + " to " + directory, e);
        }
    }

    /** The caches of an entry follow it when it is renamed or moved. */
    private static void moveCaches(File from, File to) throws RepositoryException {
        File caches = LocalCacheSet.dirOf(from);
        if (caches.isDirectory()) {
            LocalCacheSet.dirOf(to).getParentFile().mkdirs();
            if (!caches.renameTo(LocalCacheSet.dirOf(to))) {
                throw new RepositoryException("Cannot move the caches of " + from.getName());
            }
        }
    }

    /** The report caches of this entry (LocalCacheSet). */
    public com.ralnoro.report.repository.CacheSetInterface getCacheSetInterface() {
        return new LocalCacheSet(this);
    }

    public String toString() {
        return _file.toString();
    }
}
