/*
 * Logs users on through CitationLogonManager with a null HTTP session, then checks the session
 * scope manager that a null session yields. The @BeforeEach hook logs that manager off first, so a
 * logon left by an earlier test is not still in place. The tests cover logon and logoff, the
 * static lookups that take a null request, a second logon with an equal or a different credential,
 * and credentials refused with code 0 or 1.
 */
package com.ralnoro.apps.citation.model.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Log on and off through CitationLogonManager against the users of WEB-INF/platform. */
class CitationLogonManagerTest {
    /**
     * This is the manager for a null session. Every CitationLogonManager built here with a null
     * session changes the state the assertions read through it.
     */
    private SessionScopeManager _ssm;

    @BeforeEach
    void loggedOff() throws Exception {
        ToolsEnvironment.webRoot();
        _ssm = SessionScopeManager.getSessionScopeManager((HttpSession) null);
        if (_ssm.isLoggedOn()) {
            _ssm.logoff();
        }
    }

    @Test
    void logsOnAndOff() throws Exception {
        // The platform's users under WEB-INF/platform must know this name, password and domain for
        // the logon to succeed.
        new CitationLogonManager((HttpSession) null).logonUser(
                new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth"));

        assertTrue(_ssm.isLoggedOn());
        assertEquals("wrsdemo", _ssm.getLogonCredential().getName());
        // Both the credential and the user context carry the logged-on name.
        assertEquals("wrsdemo", _ssm.getUserContext().getName());

        _ssm.logoff();
        assertFalse(_ssm.isLoggedOn());
    }

    /** Without a request (no web request) the logon state and capabilities are the session's without one. */
    @Test
    void aNullRequestMeansTheSessionWithoutRequest() throws Exception {
        assertFalse(SessionScopeManager.isLoggedOn(null));
        new CitationLogonManager((HttpSession) null).logonUser(
                new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth"));

        assertTrue(SessionScopeManager.isLoggedOn(null));
        // assertSame shows that the static lookup with null returns the very same capabilities
        // object as the manager itself, not an equal copy.
        assertSame(_ssm.getCapabilities(), SessionScopeManager.getCapabilities(null));

        _ssm.logoff();
        assertFalse(SessionScopeManager.isLoggedOn(null));
    }

    @Test
    void aLoggedOnSessionTakesOnlyItsOwnCredentialAgain() throws Exception {
        CitationLogonCredential demo = new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth");
        new CitationLogonManager((HttpSession) null).logonUser(demo);

        // Logging on again with an equal credential is accepted. A different user then raises
        // ALREADY_LOGGED_ON, and the first logon stays in place.
        new CitationLogonManager((HttpSession) null).logonUser(
                new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth"));
        CitationLogonException e = assertThrows(CitationLogonException.class,
                () -> new CitationLogonManager((HttpSession) null).logonUser(
                        new CitationLogonCredential("wrstrust", "Trust123", "DefaultAuth")));

        assertEquals(CitationLogonException.ALREADY_LOGGED_ON, e.getCode());
        assertEquals("wrsdemo", _ssm.getLogonCredential().getName());
    }

    /** Refused before the platform is asked (no user name: 0; no or an encrypted password: 1), and by it (1). */
    @ParameterizedTest
    @CsvSource({"'', Demo123, DefaultAuth, 0", "wrsdemo, '', DefaultAuth, 1", "wrsdemo, {sas002}1D57933958C58006, DefaultAuth, 1",
        "wrsdemo, wrong, DefaultAuth, 1", "nobody, Demo123, DefaultAuth, 1", "wrsdemo, Demo123, Nowhere, 1"})
    void refusesABadCredential(String name, String password, String domain, int code) {
        // In CsvSource, '' is an empty string, not null, so these cases test an empty name and an
        // empty password rather than missing ones.
        CitationLogonException e = assertThrows(CitationLogonException.class,
                () -> new CitationLogonManager((HttpSession) null).logonUser(
                        new CitationLogonCredential(name, password, domain)));

        assertEquals(code, e.getCode());
        // A refused logon leaves the session neither logged on nor still in the middle of logging
        // on.
        assertFalse(_ssm.isLoggedOn());
        assertFalse(_ssm.isLoggingOn());
    }
}
