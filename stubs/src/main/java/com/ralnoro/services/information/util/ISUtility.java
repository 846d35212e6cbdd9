// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISUtility: the path
// of an object from its entity key. On the in-process platform (services.local) an object's entity
// key is its path url (LocalObject.getEntityKey).
package com.ralnoro.services.information.util;

import com.ralnoro.services.information.metadata.PathUrl;

public class ISUtility {
    public static PathUrl getPathFromEntityKey(Object userContext, String entityKey) {
        return entityKey == null || !entityKey.contains("://") ? null : new PathUrl(entityKey);
    }
}
