// Not a platform class: the metadata server's own object (metadata.remote.Root) behind a
// services.local.LocalObject.
package com.ralnoro.services.local;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;

public class LocalEntity implements Root {
    final LocalObject _object;

    protected LocalEntity(LocalObject object) {
        _object = object;
    }

    public LocalObject getObject() {
        return _object;
    }

    public MdObjectStore getObjectStore() {
        return new MdObjectStore(_object._platform);
    }
}
