/*
 * Tracks when the metadata server was last known to be reachable for one session, and pings it
 * once that time is older than a configured window. Callers record successful contact with noteOk
 * and call maybePing before relying on the connection.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Pings the metadata server when the configured window since the last
 * successful contact has passed.
 * 
 */
public
class SessionReconnector {


	/**
	 * Minutes from configuration, default 15, bounded by the 1 and 180 arguments, converted to
	 * milliseconds; 15 gives 900000 ms.
	 */
	static final private long PING_WINDOW_MSEC = (1000L * 60L) *
		PropertyHelper.getPropertyAsInt("wrs.reconnectPingWindowMinutes", 15, 1, 180);

	private SessionScopeManager 	_ssm;
	private long					_lastPing;


	SessionReconnector(SessionScopeManager ssm) {
		_ssm = ssm;
	}

	public
	void noteOk() {
		_lastPing = now();
	}

	public
	void maybePing() throws CitationRepositoryException {
		// _lastPing stays 0 until noteOk is first called, so the first check pings. sendPing does
		// not update _lastPing, so only noteOk restarts the window.
		if (now() > _lastPing+PING_WINDOW_MSEC) {
			sendPing();
		}
	}

	public
	void sendPing() throws CitationRepositoryException {
		try {
			Server.getServer(_ssm).getPlatformServerInterface().getServerVersion();
		} catch (Exception e) {
			// Any failure of the version call becomes a NOT_LOGGED_ON exception, which is logged
			// and then rethrown.
			CitationRepositoryException ce = new CitationRepositoryException(CitationRepositoryException.NOT_LOGGED_ON, e, "FAILED communication to the metadata server!");
			_ssm.getLog(this).log(Log.ERROR, ce);
			throw ce;
		}
	}


	private
	long now() {
		return System.currentTimeMillis();
	}
}
