// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISEntityKey: the
// entity key of an information-service object. The in-process server (services.local) keys an
// object by its path URL, SBIP://<repository>/<path>(<Type>): the repository and the type are read
// from it.
package com.ralnoro.services.information.util;

import com.ralnoro.services.information.metadata.PathUrl;

public class ISEntityKey {
    private final PathUrl _path;

    public ISEntityKey(String key) {
        _path = new PathUrl(key);
    }

    public String getRepository() {
        return _path.getRepositoryName();
    }

    public String getSmartType() {
        return _path.getType();
    }
}
