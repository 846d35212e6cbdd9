// Stand-in for the maker's platform class com.ralnoro.metadata.remote.MdObjectStore: a unit of work
// on the metadata server (JOMA); the objects changed through it are written by updatedMetadataAll.
// Here its server is the in-process one (services.local.LocalPlatform).
package com.ralnoro.metadata.remote;

import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class MdObjectStore {
    private final LocalPlatform _platform;
    private final Map<File, Properties> _changed = new LinkedHashMap<File, Properties>();

    public MdObjectStore(LocalPlatform platform) {
        _platform = platform;
    }

    public LocalPlatform getPlatform() {
        return _platform;
    }

    /** Records a changed object, written by the next updatedMetadataAll. */
    public void changed(File file, Properties attributes) {
        _changed.put(file, attributes);
    }

    public void updatedMetadataAll() throws MdException, RemoteException {
        try {
            for (Map.Entry<File, Properties> e : _changed.entrySet()) {
                LocalPlatform.store(e.getValue(), e.getKey());
            }
            _changed.clear();
        } catch (com.ralnoro.services.ServiceException e) {
            throw new MdException("Cannot write metadata", e);
        }
    }
}
