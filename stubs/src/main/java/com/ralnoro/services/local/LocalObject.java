// Not a platform class: a metadata object of services.local.LocalPlatform's folder tree (a file;
// LocalFolder is a directory). Its attributes are kept in .metadata/<name>.properties next to it.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Properties;

public class LocalObject implements MetadataInterface {
    protected final LocalPlatform _platform;
    protected File _file;
    private Properties _attributes;
    private RepositoryInterface _repository;
    /** The person whose session reached this object (null: unknown), whose permissions are asked. */
    String _person;

    LocalObject(LocalPlatform platform, File file) {
        _platform = platform;
        _file = file;
    }

    public File getFile() {
        return _file;
    }

    /** The file holding this object's attributes. */
    protected File attributeFile() {
        return new File(new File(_file.getParentFile(), ".metadata"), _file.getName() + ".properties");
    }

    public Properties getAttributes() throws ServiceException {
        if (_attributes == null) {
            _attributes = LocalPlatform.load(attributeFile());
        }
        return _attributes;
    }

    public String getName() {
        return _file.getName();
    }

    public String getIdentifier() throws ServiceException {
        String id = getAttributes().getProperty("Id");
        return id != null ? id : getPathUrl().getRepositoryName() + "/" + getPathUrl().getPath();
    }

    /** The attribute Type; without one, a file of the content server (a report or any other) is a Report. */
    public String getType() throws ServiceException {
        return getAttributes().getProperty("Type", "Report");
    }

    /** The key the information service knows the object by: OMSOBJ:<Type>/<repository>/<path> (see objectById). */
    public String getEntityKey() {
        try {
            PathUrl path = getPathUrl();
            return "OMSOBJ:" + getType() + "/" + path.getRepositoryName() + "/" + path.getPath();
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _file, e);
        }
    }

    public PathUrl getPathUrl() throws ServiceException {
        return _platform.pathOf(_file, getType());
    }

    public String getRepositoryName() throws ServiceException {
        return getPathUrl().getRepositoryName();
    }

    public void setRepository(RepositoryInterface repository) {
        _repository = repository;
    }

    public Object getRepositoryEntity() throws java.rmi.RemoteException {
        try {
            if (this instanceof LocalFolder) {
                return new com.ralnoro.metadata.remote.Tree(this);
            }
            return "Transformation".equals(getType()) ? new LocalTransformation(this) : new LocalEntity(this);
        } catch (ServiceException e) {
            throw new java.rmi.RemoteException("Cannot read " + _file, e);
        }
    }

    public void moveTo(FolderInterface folder) throws ServiceException {
        File dir = ((LocalObject) folder).getFile();
        File target = new File(dir, _file.getName());
        if (target.exists()) {
            throw new ServiceException("An object named " + _file.getName() + " already exists in " + folder);
        }
        File oldAttributes = attributeFile();
        rename(_file, target);
        _file = target;
        if (oldAttributes.isFile()) {
            attributeFile().getParentFile().mkdirs();
            rename(oldAttributes, attributeFile());
        }
    }

    /** Copies this object (a folder with its contents) into the folder; the copy has no Id. */
    public void copyTo(LocalObject folder) throws ServiceException {
        File target = new File(folder.getFile(), _file.getName());
        if (target.exists()) {
            throw new ServiceException("An object named " + _file.getName() + " already exists in " + folder);
        }
        copyTree(_file, target);
        Properties attributes = (Properties) getAttributes().clone();
        attributes.remove("Id");
        LocalObject copy = _platform.objectOf(target);
        copy.getAttributes().putAll(attributes);
        copy.update();
    }

    private static void copyTree(File from, File to) throws ServiceException {
        try {
            if (from.isDirectory()) {
                Files.createDirectory(to.toPath());
                File[] children = from.listFiles();
                for (File c : children) {
                    copyTree(c, new File(to, c.getName()));
                }
            } else {
                Files.copy(from.toPath(), to.toPath());
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot copy " + from + " to " + to, e);
        }
    }

    static void rename(File from, File to) throws ServiceException {
        try {
            Files.move(from.toPath(), to.toPath());
        } catch (IOException e) {
            throw new ServiceException("Cannot move " + from + " to " + to, e);
        }
    }

    public void delete() throws ServiceException {
        deleteTree(_file);
        attributeFile().delete();
    }

    static void deleteTree(File f) throws ServiceException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        if (f.exists() && !f.delete()) {
            throw new ServiceException("Cannot delete " + f);
        }
    }

    /** The keywords (attribute Keywords, comma separated). */
    public List getKeywords() {
        List<String> rval = new ArrayList<String>();
        try {
            String keywords = getAttributes().getProperty("Keywords");
            if (keywords != null) {
                for (String k : keywords.split(",")) {
                    if (k.trim().length() > 0) {
                        rval.add(k.trim());
                    }
                }
            }
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the keywords of " + _file, e);
        }
        return rval;
    }

    /** The object's globally unique id: its attribute Id (null when it has none; see objectById). */
    public String getGUID() {
        try {
            return getAttributes().getProperty("Id");
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _file, e);
        }
    }

    /** Set by the next update(). */
    public void setGUID(String guid) {
        try {
            getAttributes().setProperty("Id", guid);
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _file, e);
        }
    }

    /** Set by the next update(). */
    public void setKeywords(List keywords) {
        StringBuilder sb = new StringBuilder();
        for (Object k : keywords) {
            sb.append(sb.length() == 0 ? "" : ",").append(k);
        }
        try {
            getAttributes().setProperty("Keywords", sb.toString());
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + _file, e);
        }
    }

    /** The description (attribute description, as the content server's entries keep it). */
    public String getDescription() {
        try {
            return getAttributes().getProperty("description");
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the description of " + _file, e);
        }
    }

    /** The folder holding this object. */
    public List getParents() {
        List<FolderInterface> rval = new ArrayList<FolderInterface>();
        rval.add(new LocalFolder(_platform, _file.getParentFile()));
        return rval;
    }

    /**
     * Answers from the permissions recorded on this object or, when it has none, on the nearest
     * folder above that has some (attributes Permission.<Type>:<identity> = permission,...): there,
     * the person's session has a permission only when the person or one of its groups is given it.
     * Where nothing is recorded, or the person is not known, every permission is granted.
     */
    public boolean isAuthorized(String permission) throws ServiceException {
        if (_person == null) {
            return true;
        }
        Set<String> identities = new HashSet<String>();
        identities.add("Person:" + _person);
        for (String group : _platform.groupsOf("Person", _person)) {
            identities.add("IdentityGroup:" + group);
        }
        File top = _platform.getRoot();
        for (LocalObject o = this; o != null; ) {
            boolean recorded = false;
            for (String key : o.getAttributes().stringPropertyNames()) {
                if (key.startsWith("Permission.")) {
                    recorded = true;
                    if (identities.contains(key.substring("Permission.".length()))
                            && Arrays.asList(o.getAttributes().getProperty(key).split(",")).contains(permission)) {
                        return true;
                    }
                }
            }
            if (recorded) {
                return false;
            }
            File parent = o._file.getParentFile();
            o = parent == null || parent.equals(top) ? null : new LocalFolder(_platform, parent);
        }
        return true;
    }

    /** Reads the attributes anew. */
    public void refresh() {
        _attributes = null;
    }

    /** Stores the attributes changed on this object. */
    public void update() throws ServiceException {
        if (_attributes != null && !_attributes.isEmpty()) {
            LocalPlatform.store(_attributes, attributeFile());
        }
    }

    public String toString() {
        try {
            return getPathUrl().toString();
        } catch (ServiceException e) {
            return _file.toString();
        }
    }
}
