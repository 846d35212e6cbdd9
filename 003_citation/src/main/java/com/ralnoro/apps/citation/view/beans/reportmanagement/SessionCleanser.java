/*
 * Removes each HttpSession attribute whose value is an HttpActionProvider and returns how many
 * were removed. Names are collected first and removed in a second loop, so the attribute
 * enumeration is not altered while it is being walked. Failures end the run and return the count
 * so far. An invalidated-session IllegalStateException is not logged; other runtime exceptions are
 * logged as warnings.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpSession;

public class SessionCleanser {

    private SessionScopeManager _sessionScopeManager;

    public SessionCleanser( SessionScopeManager sessionScopeManager ) {
        _sessionScopeManager = sessionScopeManager;
    }

    public int cleanseHttpActionProviders() {
        int removedCount = 0;
        try {
            List<String> attrsToRemove = new ArrayList(1);
            HttpSession hs = _sessionScopeManager.getHttpSession();
            if ( hs != null ) {
                Enumeration enumerator = hs.getAttributeNames();
                while ( enumerator.hasMoreElements() ) {
                    String attribute  = ( String )enumerator.nextElement();
                    Object value      = hs.getAttribute( attribute );
                    if ( value instanceof HttpActionProvider ) {
                        attrsToRemove.add( attribute );
                    }
                }

                // The level check avoids building the INFO log entry for the attribute list when
                // INFO is off.
                if ( getLog().willLog(Log.INFO) )
                    getLog().log( Log.INFO, "removing the following ActionProvider(s) from my session: ", attrsToRemove );

                for ( String attrToRemove : attrsToRemove ) {
                    hs.removeAttribute( attrToRemove );
                    removedCount++;
                }
            }
        } catch ( UnsupportedOperationException uoe ) {
            // ignored; the count removed so far is returned
        } catch ( IllegalStateException ise ) {
            // Only an exception whose text contains "Session already invalidated" goes unlogged;
            // any other IllegalStateException is logged as a warning.
            if ( ise.toString().lastIndexOf( "Session already invalidated" )==-1 )
                getLog().log( Log.WARN, ise );
        } catch ( RuntimeException re ) {
            getLog().log( Log.WARN, re );
        }
        return removedCount;
    }

    private Log getLog() {
        return _sessionScopeManager.getLog(this);
    }
}
