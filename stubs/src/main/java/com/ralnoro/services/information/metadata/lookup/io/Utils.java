// Stand-in for the maker's platform class com.ralnoro.services.information.metadata.lookup.io.Utils:
// debugging output of the lookup service.
package com.ralnoro.services.information.metadata.lookup.io;

import com.ralnoro.services.user.UserContextInterface;

public final class Utils {
    private Utils() {
    }

    /** Prints what the lookup service knows of the user. */
    public static void dump(UserContextInterface user) {
        System.out.println("lookup service user: " + user + ", session " + user.getSessionContext());
    }
}
