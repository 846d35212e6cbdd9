package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.ProgressUpdateInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request scoped manager of (servlet) runtime facets.  We try to avoid reusing
 * the underlying objects (e.g. Session, current Log, HttpServletRequest etc.) 
 * as we do not know that they will always be the same thing.
 * 
 * Without a request (non web environments) a singleton is used, in which case
 * #getHttpServletRequest() returns null.
 * 
 */
public final
class RequestScopeManager extends ScopeManager {

	private static final String CLASS_DESCRIPTION = "RequestScopeManager";

	private static final String KEY_ME = "citation_RequestScopeManager";

	private static int _nextRequestNum = 1;

	private int		_requestNum;
	private long	_createTimeStamp;
	private SessionScopeManager 		_sessionMgr;
	private ProgressUpdateInterface		_progressUpdate;
	private String						_progressInquiryKey;
	private Boolean		  	_isLoggedOn;

	private static RequestScopeManager _singleton;


	private HttpServletRequest	_request;


	private
	RequestScopeManager(HttpServletRequest request) {
		_createTimeStamp = System.currentTimeMillis();
		_sessionMgr = null;
		_progressUpdate = null;
		_progressInquiryKey = null;
		_isLoggedOn = null;
		_request = null;


		_request = request;

		// Numbers are 1-based and taken in creation order across all instances, the singleton
		// included.
		synchronized (RequestScopeManager.class) {
			_requestNum = _nextRequestNum++;
		}
	}

	/**
	 * Obtain the RequestScopeManager stored on the request.  If none exists
	 * create a new one and store it on the request; if there is no request
	 * (e.g. main, or job processing) then obtain a (lazy) singleton.
	 * 
	 * Instance of '_this' may be checked using isSingleton().
	 * 
	 * @return The RequestScopeManager for the request
	 */
	static
	public
	RequestScopeManager getRequestScopeManager(
									HttpServletRequest request) {
		RequestScopeManager reqScopeMgr = null;
		if (request != null) {
			// Holds at most one manager per request. Later calls with the same request return the
			// instance stored under KEY_ME.
			reqScopeMgr = (RequestScopeManager)request.getAttribute(KEY_ME);
			if (reqScopeMgr == null) {
				reqScopeMgr = new RequestScopeManager(request);
				request.setAttribute(KEY_ME, reqScopeMgr);
			}
		} else {
			// With no request, every caller shares one lazily created instance until
			// removeRequestScopeManager(null) discards it.
			synchronized (RequestScopeManager.class) {
				if (_singleton == null) {
					_singleton = new RequestScopeManager(null);
				}
				reqScopeMgr = _singleton;
			}
		}
		return reqScopeMgr;
	}

	public
	HttpSession getSession() {
		return ScopeManager.toSession(_request);
	}

	public
	SessionScopeManager getSessionScopeManager() {
		// The session manager is looked up once per request and reused for the rest of it.
		if (_sessionMgr == null) {
			_sessionMgr = SessionScopeManager.getSessionScopeManager(getSession());
		}
		return _sessionMgr;
	}

	private
	boolean isLoggedOn() {
		// Login state is computed once and cached. A login or logout later in the same request is
		// not reflected.
		if (_isLoggedOn == null) {
			_isLoggedOn = SessionScopeManager.isLoggedOn(_request)
									? Boolean.TRUE
									: Boolean.FALSE;
		}
		return _isLoggedOn.booleanValue();
	}

	synchronized
	public void beginTransaction(String inquiryKey) {
		SessionScopeManager	sessionManager = getSessionScopeManager();
		Log log = sessionManager.getLog(this);

		// Only the first begin is tracked. A later begin is ignored until endTransaction clears
		// _progressUpdate, so begin and end must pair up.
		if (_progressUpdate == null) {
			_progressUpdate = sessionManager.getProgressUpdateInterface();
			_progressUpdate.beginTransaction(inquiryKey);
			_progressInquiryKey = inquiryKey;
		} else {
			log.log(Log.INFO, "IGNORING beginTransaction() request, " +
							"already tracking transaction (", _progressInquiryKey, ")");
		}
	}

	
	/**
	 * Get a Log based on whether 'this' manager has a valid session, if so
	 * delegate to its getLog(..), otherwise get a generic Log.
	 * 
	 * @return the appropriately scoped log
	 */
	private
	Log getLog() {
		Log log;
		// The session log is used only when logged on. Otherwise a log without a session is used.
		if (isLoggedOn()) {
			SessionScopeManager sessionManager = getSessionScopeManager();
			log = sessionManager.getLog(this);
		} else {
			log = SessionScopeManager.getLogWOSession(this);
		}
		return log;
	}
	
	synchronized
	public void endTransaction() {
		Log log = getLog();
		log.log(Log.DEBUG, "<---endTransaction(", _progressInquiryKey, ")");
		try {
			if (_progressUpdate != null) {
				_progressUpdate.endTransaction(_progressInquiryKey);
				_progressUpdate = null;
			} else {
				log.log(Log.INFO, "IGNORING endTransaction() request");
			}
		} catch (RuntimeException rte) {
			_progressUpdate = null;
			log.log(Log.INFO, "IGNORING exception @ endTransaction(): ", rte);
		}
	}


	static
	public
	void removeRequestScopeManager(HttpServletRequest request) {

		if (request == null) {
			// The next call with a null request creates a fresh singleton.
			_singleton = null;
		} else {
			request.removeAttribute(KEY_ME);
		}

	}


	@Override
	protected
	int numMyClassCreated() {
		return _nextRequestNum - 1;
	}

	@Override
	protected
	String myClassDescription() {
		return CLASS_DESCRIPTION;
	}

	@Override
	protected
	String myScopeDescription() {
		// The singleton has no request to describe.
		return isSingleton() ? "Singleton" : _request.toString();
	}

	@Override
	protected
	boolean isSingleton() {
		return _request == null;
	}

	String getServletPath() {
		return _request == null ? "null" : _request.getServletPath();
	}
	
	@Override
	public
	String toString() {

		// The elapsed time is measured from construction, e.g. a manager created 250 msec ago
		// shows "250 msec".
		return   myClassDescription() +
				"(# " + _requestNum + "), " +
				"path(" + this.getServletPath() + ") " +
				(System.currentTimeMillis() - _createTimeStamp) + " msec ";
	}

	public
	HttpServletRequest getHttpServletRequest() {
		return _request;
	}

}
