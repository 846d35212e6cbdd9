/*
 * Hands out one Intelligent Query metadata service that all IQHelper instances share. The
 * constructor only checks the session and does not keep it. getNewIQService returns the shared
 * service and creates it on first use under the class lock. destroy clears the reference, so the
 * next call creates a fresh service.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;

/**
 * Hands out the Intelligent Query metadata service, which is created
 * only once and shared.
 */
public class IQHelper implements IQHelperInterface {
    private static IntelligentQueryMetadataServiceInterface _iqMetadataService;
    
    /**
     * Requires a logged-on session.
     * @throws IllegalStateException
     */
    IQHelper(SessionScopeManager session) {
        if (session == null) {
            throw new IllegalStateException(
                    "SessionScopeManger null in IQHelper()");
        }
        if (!session.isLoggedOn()) {
            throw new IllegalStateException(
                    "Session not logged on in IQHelper()");
        }
    }
    
    public IntelligentQueryMetadataServiceInterface getNewIQService()
    throws MetadataException, IllegalStateException {
        // Returns the same shared instance on every call until destroy runs.
        return getIQServiceStatically();
    }
    
    private static synchronized IntelligentQueryMetadataServiceInterface getIQServiceStatically()
    throws MetadataException, IllegalStateException {

        // Being synchronized means concurrent first calls still create only one service.
        if (_iqMetadataService == null) {
            _iqMetadataService = IntelligentQueryMetadataServiceFactory.newService();
        }
        return _iqMetadataService;
    }
    
    
    /**
     * Drops the shared service.
     */
    public static void destroy() {
        _iqMetadataService = null;
    }
    
}
