// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISUtility: the
// path of an entity key, OMSOBJ:<Type>/<repository>/<path> as services.local makes them.
package com.ralnoro.services.information.util;

import com.ralnoro.services.information.metadata.PathUrl;

public class ISUtility {
    /** The path URL of the object of that key (the user context is not needed here). */
    public static PathUrl getPathFromEntityKey(Object userContext, String entityKey) {
        ISEntityKey key = new ISEntityKey(entityKey);
        String rest = entityKey.substring(entityKey.indexOf(':') + 1);
        return new PathUrl("SBIP://" + rest.substring(rest.indexOf('/') + 1) + "(" + key.getSmartType() + ")");
    }
}
