// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.lookup.LookupServiceInterface: records where moved
// objects went, so that old paths can still be found.
package com.ralnoro.services.information.metadata.lookup;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

public interface LookupServiceInterface {
    void startService(UserContextInterface user);

    void shutdownService();

    /** The records of the home folders moved out of a users folder. */
    MappingsInterface newUsersDelegate(PathUrl usersFolder);

    /** The records of other renamed or moved objects. */
    MappingsInterface getNamesDelegate();

    /** Where the object of the old path is now, or null when it was not recorded. */
    LookupResultsInterface lookup(String oldPath);
}
