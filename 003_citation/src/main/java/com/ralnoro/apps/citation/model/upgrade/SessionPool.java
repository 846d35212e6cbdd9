/*
 * Holds a fixed set of logged-on sessions for visitors to share. Idle sessions wait in a blocking
 * queue, and a separate list remembers every session ever added so that all of them can be logged
 * off at the end. Callers check out a session, use it and check it back in; forceLogoffs ends the
 * pool's use.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Maintain a collection of sessions which are to work in parallel.
 * 
 */
class SessionPool {
	private BlockingQueue<SessionScopeManager> _sessionQ;
	private List<SessionScopeManager> _allSessions = new ArrayList<SessionScopeManager>();
	
	SessionPool() {
		_sessionQ = new LinkedBlockingQueue<SessionScopeManager>();
	}
		
	synchronized void addSession(SessionScopeManager ssm) {
		_allSessions.add(ssm);
		// A new session starts idle and is available to the next checkout.
		checkinSession(ssm);
	}
	
	public void checkinSession(SessionScopeManager ssm) {
		try {
			_sessionQ.put(ssm);
		} catch (InterruptedException ie) {
			// If put is interrupted, the session is not queued and the interrupt flag is restored
			// for the caller.
			Thread.currentThread().interrupt(); // reset the interrupt status
		}
	}
	
	public SessionScopeManager checkoutSession() 
		throws InterruptedException {
		final long LONG_TIME = 300;//informal (5min!)
		// Waits up to 300 seconds; a timeout is reported as InterruptedException so callers handle
		// it like an interrupt.
		SessionScopeManager ssm = _sessionQ.poll(LONG_TIME, TimeUnit.SECONDS);
		if (ssm == null) {
			throw new InterruptedException("Timeout waiting for a session to work with");
		}
		return ssm;
	}

	synchronized void forceLogoffs() {
		_sessionQ.clear(); // no further checkouts!
		// Checked-out sessions are also in this list, so they are logged off here too.
		for (SessionScopeManager ssm : _allSessions) {
			ssm.logoff();
		}
		_allSessions.clear();
	}
}
