package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * This class is used for any common utility or interface methods that the public
 * Facade API needs to access, but that can't be defined as a public method
 */
class Utils
{
    private Utils()
    {
    }

    // casts an opaque session object handed out by the facade back to its type
    static SessionScopeManager toSession(Object sa) throws ClassCastException
    {
        // Any other type throws ClassCastException. Null passes through as null.
        return (SessionScopeManager) sa;
    }
}
