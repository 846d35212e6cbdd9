// Not a platform class: a folder of services.local.LocalPlatform's folder tree (a directory).
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFolder extends LocalObject implements FolderInterface {
    private String _newName;

    LocalFolder(LocalPlatform platform, File dir) {
        super(platform, dir);
    }

    protected File attributeFile() {
        return new File(new File(_file, ".metadata"), "folder.properties");
    }

    public String getType() throws ServiceException {
        return "Folder";
    }

    private File[] entries() {
        File[] files = _file.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        List<File> rval = new ArrayList<File>();
        for (File f : files) {
            if (!f.getName().startsWith(".")) {
                rval.add(f);
            }
        }
        return rval.toArray(new File[rval.size()]);
    }

    public List getChildren() throws ServiceException {
        List rval = new ArrayList(getSubfolders());
        rval.addAll(getItems());
        return rval;
    }

    public List getSubfolders() {
        List<FolderInterface> rval = new ArrayList<FolderInterface>();
        for (File f : entries()) {
            if (f.isDirectory()) {
                rval.add(new LocalFolder(_platform, f));
            }
        }
        return rval;
    }

    public List getItems() {
        List<MetadataInterface> rval = new ArrayList<MetadataInterface>();
        for (File f : entries()) {
            if (f.isFile()) {
                rval.add(item(f));
            }
        }
        return rval;
    }

    /** The metadata item of a file of this folder: a software component or a plain item. */
    private LocalObject item(File f) {
        LocalObject o = new LocalObject(_platform, f);
        try {
            if (LocalSoftwareComponent.TYPE.equals(o.getType())) {
                return new LocalSoftwareComponent(_platform, f);
            }
        } catch (ServiceException e) {
            throw new IllegalStateException("Cannot read the attributes of " + f, e);
        }
        return o;
    }

    public FolderInterface getSubfolder(String name) {
        File f = new File(_file, name);
        return f.isDirectory() ? new LocalFolder(_platform, f) : null;
    }

    public MetadataInterface getItem(String name) {
        File f = new File(_file, name);
        return f.isFile() ? item(f) : null;
    }

    /** Whether the folder holds no subfolder and no item. */
    public boolean isEmpty() {
        return entries().length == 0;
    }

    public boolean hasDuplicateSubfolder(String name) {
        return new File(_file, name).isDirectory();
    }

    public FolderInterface makeSubfolder(String name) throws ServiceException {
        File f = new File(_file, name);
        if (f.exists() || !f.mkdir()) {
            throw new ServiceException("Cannot make folder " + name + " in " + getPathUrl());
        }
        return new LocalFolder(_platform, f);
    }

    public String getReposId() throws ServiceException {
        String id = getAttributes().getProperty("Id");
        if (id == null) {
            id = String.format("%08X", getPathUrl().getPath().hashCode());
        }
        return _platform.repository(getRepositoryName()).getId() + "." + id;
    }

    public void addKeyword(String keyword) throws ServiceException {
        String keywords = getAttributes().getProperty("Keywords");
        getAttributes().setProperty("Keywords", keywords == null ? keyword : keywords + "," + keyword);
    }

    public void refresh() {
    }

    /** Renamed by the next update(). */
    public void setName(String name) {
        _newName = name;
    }

    public void setFolderType(String type) throws ServiceException {
        getAttributes().setProperty("FolderType", type);
    }

    public Object getProcessorInterface(String interfaceName) throws ServiceException {
        if (!"com.ralnoro.services.information.publicobject.SecurityProcessorInterface".equals(interfaceName)) {
            throw new ServiceException("No processor " + interfaceName);
        }
        return new LocalSecurityProcessor(this);
    }

    public void update() throws ServiceException {
        if (_newName != null && !_newName.equals(_file.getName())) {
            File target = new File(_file.getParentFile(), _newName);
            if (target.exists()) {
                throw new ServiceException("An object named " + _newName + " already exists");
            }
            rename(_file, target);
            _file = target;
        }
        _newName = null;
        super.update();
    }
}
