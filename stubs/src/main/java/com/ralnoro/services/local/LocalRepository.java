// Not a platform class: a metadata repository of the in-process server. search() walks its folder
// tree (and, for the foundation, its persons and groups) and returns the objects the filter accepts.
package com.ralnoro.services.local;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.RepositoryInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRepository implements OMIRepositoryInterface {
    private final LocalPlatform _platform;
    private final RepositoryInfo _info;

    LocalRepository(LocalPlatform platform, RepositoryInfo info) {
        _platform = platform;
        _info = info;
    }

    public String getName() {
        return _info.getName();
    }

    public String getUniqueId() {
        return _info.getId();
    }

    public String getDefaultRepositoryId() {
        return _info.getId();
    }

    public String getDefaultRepositoryName() {
        return _info.getName();
    }

    /** The name the information service knows the repository by: its own. */
    public String getISName() {
        return _info.getName();
    }

    /** The top folders of the repository's folder tree. */
    public List getRootFolders() {
        return new LocalFolder(_platform, _platform.repositoryDir(_info)).getSubfolders();
    }

    public String getHost() {
        return _platform.getHost();
    }

    public String toString() {
        return "repository " + _info.getName();
    }

    /** The objects of the folder of an entity key, each without its own contents (the filter is left to the caller). */
    public List browseFolder(String entityKey, FilterInterface filter) throws ServiceException {
        List rval = new ArrayList();
        LocalObject o = objectOfKey(entityKey);
        if (o instanceof LocalFolder) {
            for (Object child : ((LocalFolder) o).getChildren()) {
                rval.add(new LocalBrowseMetadata((LocalObject) child, false, false));
            }
        }
        return rval;
    }

    public List search(FilterInterface filter) throws ServiceException {
        List rval = new ArrayList();
        if ("FOUNDATION".equalsIgnoreCase(_info.getType())) {
            for (String type : new String[] {"Person", "IdentityGroup"}) {
                for (LocalIdentity id : _platform.identities(type)) {
                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("Name", id.getName());
                    if (((Filter) filter).accept(type, attributes)) {
                        rval.add("Person".equals(type) ? id.asPerson() : id.asGroup());
                    }
                }
            }
        }
        collect(new LocalFolder(_platform, _platform.repositoryDir(_info)), filter, rval);
        return rval;
    }

    /** The object of an entity key (LocalObject.getEntityKey) as a browse fetch reads it; null when there is none. */
    public com.ralnoro.services.information.browse.BrowseMetadataInterface browseFetch(String entityKey, FilterInterface filter) throws ServiceException {
        LocalObject o = objectOfKey(entityKey);
        return o == null ? null : new LocalBrowseMetadata(o, filter instanceof Filter && ((Filter) filter).isFoldersOnly());
    }

    /** The channels of the repository: its items of Type Channel (LocalChannel), as a browse lists them. */
    public List browseSearch(com.ralnoro.services.information.metadata.ChannelFilter channelFilter) throws java.rmi.RemoteException {
        Filter channels = new Filter();
        channels.setType("Channel");
        List rval = new ArrayList();
        try {
            for (Object o : search(channels)) {
                rval.add(new LocalBrowseMetadata((LocalObject) o, false, false));
            }
        } catch (ServiceException e) {
            throw new java.rmi.RemoteException("Cannot list the channels of " + getName(), e);
        }
        return rval;
    }

    /** The object of an entity key, OMSOBJ:<Type>/<repository>/<path> (LocalObject.getEntityKey). */
    private LocalObject objectOfKey(String entityKey) throws ServiceException {
        String rest = entityKey.substring(entityKey.indexOf(':') + 1);
        return _platform.objectById(rest.substring(rest.indexOf('/') + 1));
    }

    private void collect(LocalFolder folder, FilterInterface filter, List rval) throws ServiceException {
        for (Object o : folder.getChildren()) {
            LocalObject child = (LocalObject) o;
            Map<String, String> attributes = new HashMap<String, String>();
            for (String k : child.getAttributes().stringPropertyNames()) {
                attributes.put(k, child.getAttributes().getProperty(k));
            }
            attributes.put("Name", child.getName());
            if (((Filter) filter).accept(child.getType(), attributes)) {
                rval.add(child);
            }
            if (child instanceof LocalFolder) {
                collect((LocalFolder) child, filter, rval);
            }
        }
    }
}
