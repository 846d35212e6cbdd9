// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISUtility: the
// path of an entity key. The in-process server (services.local) keys an object by its path URL.
package com.ralnoro.services.information.util;

import com.ralnoro.services.information.metadata.PathUrl;

public class ISUtility {
    /** The path URL of the object of that key (the user context is not needed here). */
    public static PathUrl getPathFromEntityKey(Object userContext, String entityKey) {
        return new PathUrl(entityKey);
    }
}
