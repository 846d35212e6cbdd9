/*
 * Supplies helper objects: getIQHelper builds a new IQHelper for the session, and that constructor
 * rejects a null or logged-off session.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Factory for fetching helper interfaces.
 */
public class Factory {

    public static IQHelperInterface getIQHelper(SessionScopeManager sess) {
        return new IQHelper(sess);
    }

}
