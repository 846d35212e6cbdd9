// Stand-in for the maker's platform class com.ralnoro.svcs.authentication.client.SecurityContext:
// the security context of a platform session, known by the session's id.
package com.ralnoro.svcs.authentication.client;

public class SecurityContext {
    private String _sessionId;

    public SecurityContext(String sessionId) {
        _sessionId = sessionId;
    }

    public SecurityContext() {
    }

    /** The id of the platform session (null for a context of no session). */
    public String getSessionId() {
        return _sessionId;
    }
}
