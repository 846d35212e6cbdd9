package com.ralnoro.apps.citation.model.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The codes of a refused logon that CitationLogonManager gives before it asks the platform: no user
 * name, no or an encrypted password, and another logon while the session is logged on.
 */
class CitationLogonCodesTest {
    private SessionScopeManager _ssm;

    @BeforeEach
    void loggedOff() throws Exception {
        ToolsEnvironment.webRoot();
        _ssm = SessionScopeManager.getSessionScopeManager((HttpSession) null);
        if (_ssm.isLoggedOn()) {
            _ssm.logoff();
        }
    }

    @AfterEach
    void logOff() {
        if (_ssm.isLoggedOn()) {
            _ssm.logoff();
        }
    }

    @ParameterizedTest
    @CsvSource({
        "'', Demo123, DefaultAuth, 0",
        "wrsdemo, '', DefaultAuth, 1",
        "wrsdemo, {sas002}1D57933958C58006, DefaultAuth, 1"})
    void refusesAnIncompleteCredential(String name, String password, String domain, int code) {
        CitationLogonException e = assertThrows(CitationLogonException.class,
                () -> new CitationLogonManager((HttpSession) null).logonUser(
                        new CitationLogonCredential(name, password, domain)));

        assertEquals(code, e.getCode());
        assertFalse(_ssm.isLoggedOn());
    }

    @Test
    void aLoggedOnSessionTakesOnlyItsOwnCredentialAgain() throws Exception {
        CitationLogonManager manager = new CitationLogonManager((HttpSession) null);
        manager.logonUser(new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth"));

        manager.logonUser(new CitationLogonCredential("wrsdemo", "Demo123", "DefaultAuth"));
        CitationLogonException e = assertThrows(CitationLogonException.class,
                () -> manager.logonUser(new CitationLogonCredential("wrsdemo", "other", "DefaultAuth")));

        assertEquals(CitationLogonException.ALREADY_LOGGED_ON, e.getCode());
        assertTrue(_ssm.isLoggedOn());
        assertEquals("wrsdemo", _ssm.getLogonCredential().getName());
    }
}
