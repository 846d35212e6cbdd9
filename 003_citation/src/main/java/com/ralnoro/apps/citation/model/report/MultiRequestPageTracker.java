package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.ThreadRegisteringLock;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks one session's page rendering operations across requests, keyed by adapter ID. The page is
 * completed when every registered operation is done, when the client finishes, on eject, or when
 * only abandoned operations remain after the quiet period.
 */
public class MultiRequestPageTracker {
    
    private static final int _INFO_LOG_LEVEL = PropertyManager.getPropertyAsInt("wrs.mrpt.warning.log.level", Log.INFO); 
    /**
     * Shared by all instances; -1 means not yet computed. The first constructed instance sets it
     * from its own session's timeout.
     */
    private static int _KEEPALIVE_SECONDS = -1; 

    private static final int _DEFAULT_KEEPALIVE_SECONDS = 600;
    
    // This is the max number of seconds we're willing to allow between
    // rendering operations after everything is presumed done (but
    // nobody has actually told us)
    private final static int ABANDONMENT_AGE_LIMIT_IN_SECONDS = PropertyManager
            .getPropertyAsInt("wrs.model.report.pageDrawingAbandonmentAgeLimitSeconds", 30);
    private final static long ABANDONMENT_AGE_LIMIT_IN_MS = 1000L * ABANDONMENT_AGE_LIMIT_IN_SECONDS;
    
    // If "verbose surprise registrations" is set, we'll emit messages every 
    //	time we detect a surprise registration.
    //	This is purely a verboseness/debugging entity.
    private static final boolean VERBOSE_SURPRISE_REGRISTRATIONS =
    	PropertyHelper.getPropertyAsBool("wrs.mrpt.verboseSurpriseRegistrations", false);
    
    // If this value is set to TRUE, any time we perform a setDone(), we'll clear the uncomplete op list
    // !!!!!!!!!!!!! ONLY TO BE USED AT DEBUG TIME !!!!!!!!!!!!!!!!!!!!!!!
    // Production code should NEVER want this thing to be TRUE.
    private static boolean DEBUG_ALWAYS_FORCE_DONE = 
    	PropertyHelper.getPropertyAsBool("wrs.mrpt.debugAlwaysForceDone", false);

    private static final CloserAssistant _closerAssistant = new CloserAssistant();
    
    /**
     * Same object the static lookup methods synchronize on, so instance calls and
     * findMultiRequestPageTracker, eject and closePageIfAbandoned exclude each other.
     */
    private final Object _lock;

    /** Uncompleted rendering operations, keyed by adapter ID string */
    private Map<String, ViewElementRequest> _uncompletedRenderingOperations;

    /** Completed rendering operations for logging */
    private List<ViewElementRequest> _completedRenderingOperations;

    /**
     * Rendering operations that were abandoned, incluing background operations
     * that were still running at the end.
     */
    private List<ViewElementRequest> _abandonedRenderingOperations;

    private SessionScopeManager _ssm;
    private PageRenderingOperationTracker _pageRenderingOperationTracker;
    private Log _log;
    private int _registrationMode = PRE_REGISTER_MODE;
    private LateRegistrationDeferredCloser _lateRegistrationDeferredCloser;

    /** The number of rendering operations that are running */
    private int _numRunning; // shares lock with _uncompletedRenderingOperations

    /**
     * This records the the time when all currently started renderer operations
     * were done
     */
    private long _quietTimeBegins;

    /**
     * Whether the parent query is running; together with the running child
     * queries it keeps the standard keep-alive interval in use.
     */
    private boolean _isParentQueryRunning;
    private AtomicInteger _childQueriesRunning;

    /**
     * Lookup and creation happen under the session lock, so concurrent requests in one session get
     * the same instance.
     */
    public static MultiRequestPageTracker findMultiRequestPageTracker(
            SessionScopeManager ssm) {
        MultiRequestPageTracker tracker;
        synchronized (getSSMLock(ssm)) {
            MultiRequestPageTracker existingTracker = getInstanceFromSession(ssm);
            if (null == existingTracker) {
                existingTracker = makeInstance(ssm);
                ssm.setMultiRequestPageTracker(existingTracker);
            }
            tracker = existingTracker;
        }
        return tracker;
    }

    private static MultiRequestPageTracker makeInstance(SessionScopeManager ssm) {
    	return new MultiRequestPageTracker(	ssm, QueryConnectorManager.findQueryConnectorClient(ssm) );
    }
    
    /**
     * Keep-alive is a third of the container session timeout, so three heartbeats fit in one
     * timeout; e.g. 1800 seconds gives 600. A zero or negative interval, or a runtime failure
     * reading it, leaves the 600-second default.
     */
    private void calculateTimeoutValue( final SessionScopeManager ssm ) {
        int keepAliveSeconds = _DEFAULT_KEEPALIVE_SECONDS;
        try {
            final int contSessionLengthSeconds =
                ssm.getHttpSession().getMaxInactiveInterval();
            if (contSessionLengthSeconds > 0) {
                final int heartbeatsPerTimeout = 3;
                keepAliveSeconds = contSessionLengthSeconds / heartbeatsPerTimeout;
            }
        } 
        catch( RuntimeException e ) {
            getLog().log(Log.WARN, e);
        }
        _KEEPALIVE_SECONDS = keepAliveSeconds;
        getLog().log(Log.INFO,
                "keep-alive interval is ", _KEEPALIVE_SECONDS, " seconds");
    }

    /**
     * Builds a tracker without storing it in the session, so findMultiRequestPageTracker will not
     * return it.
     */
    static MultiRequestPageTracker createTemporaryInstance(
    		SessionScopeManager ssm, QueryConnectorClientInterface qcci ) {
    	return new MultiRequestPageTracker(	ssm, qcci );
    }
    
    private MultiRequestPageTracker(SessionScopeManager ssm, QueryConnectorClientInterface qcci ) {
        _lock = getSSMLock(ssm);
        _isParentQueryRunning = false;
        _childQueriesRunning = new AtomicInteger(0);
        _uncompletedRenderingOperations = new HashMap<String, ViewElementRequest>();
        _completedRenderingOperations = new ArrayList<ViewElementRequest>();
        _abandonedRenderingOperations = null;
        _pageRenderingOperationTracker =
            new PageRenderingOperationTracker(ssm, qcci);
        _ssm = ssm;
        _log = null;
        // Only the first instance in the JVM computes the interval; later instances reuse it
        // whatever their session timeout.
        if ( -1 == _KEEPALIVE_SECONDS ) {
        	calculateTimeoutValue(ssm);
        }
    }

    /**
     * If the QueryConnectorClient is found lazily, this method is used to
     * later set the client instance for use in rendering operation
     * tracking.
     * 
     * @param qcci
     */
    void setQueryConnectorClient( QueryConnectorClientInterface qcci ) {
    	synchronized( _lock ) {
    		_pageRenderingOperationTracker.setQueryConnectorClient(qcci);
    	}
    }
    
    /**
     * Completes the session's page rendering if only abandoned rendering
     * operations remain.
     * 
     * @param ssm
     */
    public static void closePageIfAbandoned( SessionScopeManager ssm ) {
        synchronized (getSSMLock(ssm)) {
            MultiRequestPageTracker tracker = getInstanceFromSession(ssm);
            if (null != tracker) {
                tracker.closeIfAbandoned();
            }
        }
    }

    private static MultiRequestPageTracker getInstanceFromSession(
            SessionScopeManager ssm) {
        return (MultiRequestPageTracker) ssm.getMultiRequestPageTracker();
    }

    /**
     * Completes rendering, moving unfinished operations to the abandoned list, then detaches the
     * tracker so the next lookup creates a fresh one.
     */
    public static void eject(SessionScopeManager ssm) {
        synchronized (getSSMLock(ssm)) {
            MultiRequestPageTracker tracker = getInstanceFromSession(ssm);
            if (null != tracker) {
                tracker.getLog().log(Log.INFO, "eject()");
                tracker.pageRenderingComplete();
                ssm.setMultiRequestPageTracker(null);
            }
        }
    }

    private static Object getSSMLock(SessionScopeManager ssm) {
        return ssm.getLocks().getMultiRequestTrackerLock();
    }

	public String toString() {
		StringBuilder b = new StringBuilder(200);
		synchronized (_lock) {
			b.append(getClass().getName()).append(" ").append(
					_pageRenderingOperationTracker).append("\n");
			b.append("Uncompleted requests: ");
			if (isDone()) {
				b.append("none\n");
			} else {
				for (ViewElementRequest operation : getUncompletedOperations()) {
					b.append(operation);
				}
			}
			b.append("Completed requests: ");
			if (_completedRenderingOperations.isEmpty()) {
				b.append("none\n");
			} else {
				for (ViewElementRequest _completedRenderingOperation : _completedRenderingOperations) {
					b.append(_completedRenderingOperation);
				}
			}
			if (null != _abandonedRenderingOperations) {
				b.append("Abandoned requests: ");
				for (ViewElementRequest _abandonedRenderingOperation : _abandonedRenderingOperations) {
					b.append(_abandonedRenderingOperation);
				}
			}
		}
		return b.toString();
	}
    
	/**
	 * Registers an uncompleted rendering operation for the given adapter.
	 * 
	 * @param adapterID
	 */
	public void registerRenderableObject(final String adapterID, 
			final String viewElementID, final String type) {
		synchronized (_lock) {
			createRegisteredRenderingOperation(
					adapterID, viewElementID, type);
		}
	}

    /**
     * Mark the beginning of activity
     * 
     * @param adapterID
     *                the adapter ID
     */
    public void setRunning(final String adapterID) {
        synchronized (_lock) {
            // A new operation starting cancels any pending deferred close, since the closer checks
            // it is still current before closing.
            _lateRegistrationDeferredCloser = null;
            // set to null, since we know a new task has begun.
            getLog().log(Log.DEBUG, "--> setRunning(", adapterID, ")");
            // Only the first call in a rendering span notifies the query connector; later calls
            // return early in startRendering.
            noteRenderingHasBegun();
            ViewElementRequest request = 
                findOrCreateRegisteredRenderingOperation(adapterID);
            request.setRunning();
            _numRunning++;
        }
    }

    /**
     * Mark the completion of activity, and close the page if page drawing is
     * complete.
     * 
     * @param adapterID
     *                the adapter ID
     */
    public void setDone( final String adapterID ) {
    	// Lock order is the renderer lock first, then _lock; any other code that takes both must
    	// keep this order or the two can deadlock. deregisterIfYours runs in finally, so it
    	// happens even when marking the operation done throws.
    	Object rendererLockForSetDoneUse = getRendererLockForSetDoneUse();
    	try {
    		synchronized( rendererLockForSetDoneUse ) {
	    		synchronized (_lock) {
	                ViewElementRequest request = 
	                    findOrCreateRegisteredRenderingOperation(adapterID);
	                request.setDone();
	                --_numRunning;
	                _uncompletedRenderingOperations.remove(request.getKey());
	                _completedRenderingOperations.add(request);
	                getLog().log(Log.DEBUG, "<-- setDone(", adapterID, ")");
	                if (DEBUG_ALWAYS_FORCE_DONE) {
	                	debugForceDone();
	                }
	                if (isDone()) {
	                    getLog().log(Log.INFO, "[isDone()] setDone(", 
	                    		adapterID, ")");
	                    // In late register mode the close runs after PARTIAL_PAGE_CLOSE_DELAY_SEC.
	                    // A setRunning or any page completion before then clears or replaces this
	                    // field, and the scheduled closer then does nothing.
	                    if (_registrationMode == LATE_REGISTER_MODE) {
	                    	// Registrations may still come in after the page is
	                    	// drawn, so the close is deferred.
	                    	_lateRegistrationDeferredCloser = new LateRegistrationDeferredCloser();
	                    	_lateRegistrationDeferredCloser.start();
	                    } else {
	                    	pageRenderingComplete();
	                    }
	                } else if ( 0 >= _numRunning ) {
	                	_quietTimeBegins = now();
	                }
	            }
	    	}
        } finally {
        	ThreadRegisteringLock.deregisterIfYours( rendererLockForSetDoneUse );
        }
    }
    
    /**
     * Whether setDone() synchronizes on the report rendering lock (the
     * default) instead of this tracker's lock.
     */
    private final static boolean USE_RENDERER_LOCK_IN_SET_DONE =
    	PropertyHelper.getPropertyAsBool("wrs.mrpt.useRendererLockInSetDone",
    			true);
    
    /**
     * Get the appropriate lock based on the config check
     * @see MultiRequestPageTracker#USE_RENDERER_LOCK_IN_SET_DONE 
     * @return the proper lock Object to use.
     */
    private Object getRendererLockForSetDoneUse() {
    	// Default true: setDone serializes with report rendering as well as with this tracker.
    	if ( USE_RENDERER_LOCK_IN_SET_DONE ) {
    		return _ssm.getLocks().getReportRenderingLock(); 
    	} 
    	return _lock;
    }
    
    /** 
	 * A little method to make these long one-liners a little cleaner and shorter.
	 */
	private long now() { 
		return System.currentTimeMillis();
	}

	/**
     * Debug only: remove all registrations of uncompleted operations.
     */
    private void debugForceDone() {
		if (!_uncompletedRenderingOperations.isEmpty()) {
			getLog().log(Log.ERROR, "** DEBUG:\n"
					+ "**\tFORCING isEmpty by unregistering ("
					+ _uncompletedRenderingOperations.size()
					+ ") registrations.  They were\n" + "** [\n"
					+ _uncompletedRenderingOperations + "]" + "**\n");
			_uncompletedRenderingOperations.clear();
		}
	}

    /**
     * Is the page done drawing?
     * 
     * @return <code>true</code> if the page is done drawing
     */
    public boolean isDone() {
        synchronized (_lock) {
            return allOperationsComplete();
        }
    }

    /**
     * Are any of the registered rendering operations in a RUNNING status?
     * 
     */
    public boolean hasRunningRenderingOperations() {
    	boolean running = false;
    	synchronized(_lock) {
    		// Until rendering has started nothing counts as running, whatever the registered
    		// states.
    		if (! _pageRenderingOperationTracker.hasStartedRendering()) {
    			running = false;
    		} else {
    			running = false;
    			for (ViewElementRequest request : getUncompletedOperations()) {
    				if (request.isRunning() ) {
    					running = true;
    					break;
    				} 
    			}
    		}
    	}
    	return running;
    }
    
    /**
     * Set the state of the 'main query' status. 
     * @param isRunning
     */
    void setParentQueryStatus( boolean isRunning ) {
    	synchronized( _lock ) {
    		_isParentQueryRunning = isRunning;
    	}
    }

    /**
     * This method atomically increments the number of "additional"
     * queries that are running.
     */
    void incrementChildQueriesRunning() {
    	// Updated under _lock so the count reads consistently with _isParentQueryRunning and
    	// _numRunning in getKeepAliveTimeInSeconds.
    	synchronized( _lock ) {
    		_childQueriesRunning.getAndIncrement();
    	}
    }
    
    void decrementChildQueriesRunning() {
    	synchronized( _lock ) {
    		_childQueriesRunning.getAndDecrement();
    	}
    }
    
    /** 
     * @return number of seconds to keep a page alive or -1 if the page is ready to close
     */
    public int getKeepAliveTimeInSeconds() {
    	int secondsToKeepAlive;
    	synchronized( _lock ) {
    		boolean useStandardIntervalForKeepalive = 
	    				_isParentQueryRunning 
	    				|| (0 < _childQueriesRunning.get() )
	    				|| (0 < _numRunning)
	    				;
    		if ( useStandardIntervalForKeepalive ) {
    			secondsToKeepAlive = _KEEPALIVE_SECONDS;
    		} else {
    			long abandonmentTime = 
    				_quietTimeBegins + ABANDONMENT_AGE_LIMIT_IN_MS - now();
    	        if (abandonmentTime > 0) {
    	            secondsToKeepAlive = ABANDONMENT_AGE_LIMIT_IN_SECONDS;
    	        } else {
    	            secondsToKeepAlive = -1; // -1 means close immediately
    	        }
    		}
    	}
    	getLog().log(Log.INFO,
    				"keep alive time in seconds = ", secondsToKeepAlive);
        return secondsToKeepAlive;
    }

    /**
     * Have we abandoned this page? Return true if nothing is running, some
     * operations are still uncompleted, the quiet time has exceeded the
     * abandonment age limit, and every uncompleted operation is abandoned.
     * 
     * @return <code>true</code> if the page looks abandoned
     */
    public boolean hasOnlyAbandonedRenderingOperations() {
        synchronized (_lock) {
        	if ( 0 < _numRunning ) {
        		return false;
        	}
            boolean allDone = allOperationsComplete();
            if (allDone) {
                return false;
            }
            // Still within the abandonment limit since quiet time began: too early to treat the
            // page as abandoned.
            boolean timed = (_quietTimeBegins + ABANDONMENT_AGE_LIMIT_IN_MS) 
					> now();
            if (timed) {
                return false;
            }
            Collection<ViewElementRequest> uncompletedOperations = 
                getUncompletedOperations();
            for (ViewElementRequest uncompletedOperation : uncompletedOperations) {
                if (!uncompletedOperation.isAbandoned()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Runs under the session lock taken by closePageIfAbandoned, which is _lock; the nested
     * synchronized call re-enters it.
     */
    private void closeIfAbandoned() {
        if (hasOnlyAbandonedRenderingOperations()) {
            getLog().log(Log.INFO, "ASSUMING Abandoned");
            pageRenderingComplete();
        }
    }

    /**
     * Callers hold _lock. Clearing the deferred closer first makes any pending scheduled close a
     * no-op. Afterwards every still-uncompleted operation is in the abandoned list and isDone() is
     * true.
     */
    private void pageRenderingComplete() {
    	_lateRegistrationDeferredCloser = null;
        getLog().log(Log.INFO, "pageRenderingComplete()");
        _pageRenderingOperationTracker.endRendering();
        drainUncompletedRenderingOperations();
    }

    private void noteRenderingHasBegun() {
        _pageRenderingOperationTracker.startRendering();
    }

    /**
     * All uncompleted operations are considered abandoned. We can move them to
     * the abandoned list.
     */
    private void drainUncompletedRenderingOperations() {
        // Created lazily, so toString prints the abandoned section only once something was
        // abandoned.
        if (!_uncompletedRenderingOperations.isEmpty()) {
            if (null == _abandonedRenderingOperations) {
                _abandonedRenderingOperations = 
                    new ArrayList<ViewElementRequest>(
                            _uncompletedRenderingOperations.size());
            }
            _abandonedRenderingOperations
                    .addAll(getUncompletedOperations());
            _uncompletedRenderingOperations.clear();
        }
    }

    /**
     * Live view of the map; callers must hold _lock while iterating.
     */
    private Collection<ViewElementRequest> getUncompletedOperations() {
        return _uncompletedRenderingOperations.values();
    }

    private boolean allOperationsComplete() {
        return _uncompletedRenderingOperations.isEmpty();
    }

    /**
     * Registering a request whose key is already present replaces the earlier request, which is
     * logged at the configurable level and then no longer tracked.
     */
    private ViewElementRequest createRegisteredRenderingOperation(
            String adapterID, String viewElementID, String type) {
        ViewElementRequest request = 
        	new ViewElementRequest(adapterID,viewElementID,type);
        getLog().log(Log.INFO, "created request: ", request);
        ViewElementRequest oldRequest = 
            _uncompletedRenderingOperations.put(request.getKey(), request);
        if ( null != oldRequest ) {
        	getLog().log(_INFO_LOG_LEVEL, 
        		"duplicate element already registered:" , oldRequest);
        }
        return request;
    }
    
    /**
     * Operations that start or finish without prior registration are registered on the spot with
     * placeholder element ID and type, so they are still tracked.
     */
    private ViewElementRequest findOrCreateRegisteredRenderingOperation(
            String adapterID) {
        ViewElementRequest request = _uncompletedRenderingOperations
                .get(adapterID);
        if ( null == request ) { 
        	if ( VERBOSE_SURPRISE_REGRISTRATIONS ) {
        		getLog().log(Log.ERROR, "**\n**\n**\n"
        				+ "** WARNING **\n"
        				+ "**\n"
        				+ "** SURPRISE REGISTRATION HERE\n"
        				+ "**\n"
        				+ "**");
        	}
        	getLog().log(_INFO_LOG_LEVEL, "got request to set UNREGISTERED ViewElementRequest ", 
        			adapterID, " to running or done");
            request = createRegisteredRenderingOperation(adapterID, 
                    "unknown element id", "unknown type");
        }
        return request;
    }

    /**
     * Created on first use; the constructor leaves it null.
     */
    private Log getLog() {
        if (null == _log) {
            _log = LogHelper.getLogWOSession(this);
        }
        return _log;
    }
    
    private static class PageRenderingOperationTracker {

        private boolean _isRendering = false;
        private QueryConnectorClientInterface _queryConnectorClient;
        /**
         * Shared by all trackers; each rendering start gets a new "pageRenderingN" ID shown by
         * toString.
         */
        private static int _transactionIDCount = 0;
        private String _transactionID;
        private SessionScopeManager _sessionScopeManager;

        PageRenderingOperationTracker( 
    		SessionScopeManager sessionScopeManager,
    		QueryConnectorClientInterface queryConnectorClient ) 
    	{
        	_queryConnectorClient = queryConnectorClient;
        	_sessionScopeManager = sessionScopeManager;
        }
        
        void setQueryConnectorClient( QueryConnectorClientInterface qcci ) {
        	if ( null == _queryConnectorClient && null != qcci ) {
        		_queryConnectorClient = qcci;
        	}
        }
        
        boolean hasStartedRendering() {
        	return _isRendering;
        }
        
        /**
         * Returns false without notifying anything if rendering already started.
         */
        boolean startRendering() {
        	// get out if you've already told the qcc
            if (_isRendering) {
                return false;
            }
            _isRendering = true;
            if (null == _queryConnectorClient) {
                getLog().log(Log.WARN,"null QueryConnectorClient!");
            } else {
            	getQueryConnectorManager().renderBegins(_queryConnectorClient);
            }
        	dumpRom("startRendering");
            synchronized (PageRenderingOperationTracker.class) {
                _transactionID = "pageRendering" + (++_transactionIDCount);
            }
            return true;
        }

    	private void dumpRom(final String taskIdentifier) {
    		if ( null == _sessionScopeManager ) {
    			return;
    		}
    		OpenReportManager orm =
    			(OpenReportManager)_sessionScopeManager.getOpenReportManager();
    		if ( null == orm ) {
    			return;
    		}
    		OpenReport or = orm.getCurrentOpenReport();
    		if ( null == or ) {
    			return;
    		}
    		WebReportInterface wr = or.getWebReport();
    		if ( null == wr ) {
    			return;
    		}
    		wr.debugDumpROM(taskIdentifier);
    	}

        public String toString() {
            return  _transactionID;
        }

        /**
         * Notifies renderEnds only when rendering has started and not yet ended; every call
         * processes renderer problems.
         */
        void endRendering() {
            final boolean wasRendering = _isRendering;
            _isRendering = false;
            if (null == _queryConnectorClient) {
                getLog().log(Log.WARN, "null QueryConnectorClient!");
            } else if (wasRendering) {
            	getQueryConnectorManager().renderEnds(_queryConnectorClient);
            }
        	dumpRom("endRendering");
            RendererState renRomRef = (RendererState)_sessionScopeManager.getRendererStateForCleanup();
            if ( null != renRomRef ) {
            	renRomRef.processProblems();
            }
           
        }
        
        private QueryConnectorManager getQueryConnectorManager() {
        	return _sessionScopeManager.getQueryConnectorManager();
        }
        
        private Log getLog() {
        	return LogHelper.getLogWOSession(this);
        }
    }
    
    /**
     * Called when the client is finished with the page; ends page rendering
     * and moves any uncompleted operations to the abandoned list.
     */
	public void clientFinished() {
		synchronized (_lock) {
			getLog().log(Log.INFO, "clientFinished()");
			pageRenderingComplete();
		}
	}

	/**
	 * Sets how the tracker completes a page once all registered operations
	 * are done: immediately, or deferred in late register mode.
	 * 
	 * @param mode
	 */
	public void setRegistrationMode(final int mode) {
		// Only PRE_REGISTER_MODE (1) and LATE_REGISTER_MODE (2) are accepted, checked before
		// taking the lock.
		if (mode < PRE_REGISTER_MODE || mode > LATE_REGISTER_MODE) {
			throw new IllegalArgumentException("CODE BUG: Improper argument("
					+ mode + ")");
		}
		synchronized (_lock) {
		   _registrationMode = mode;
		   if ( mode == 2 ) {
			   getLog().log(Log.INFO, "Noting LATE register mode");
		   }
		}
	}
	
	/**
	 * Operations are registered before rendering; the page is completed as
	 * soon as all of them are done.
	 */
	public final static int PRE_REGISTER_MODE = 1;
	
	/**
	 * Registrations may arrive after the page is drawn; the page is completed
	 * after a delay unless new rendering begins.
	 */
	public final static int LATE_REGISTER_MODE = 2;
	
	/**
	 * Provides the services to perform a "delayed" close.
	 * <p>
	 * If a new rendering operation starts before the delay expires, the
	 * pending close does nothing.
	 */
	private static class CloserAssistant implements ThreadFactory{
		/**
		 * One executor shared by all trackers, created on the first deferred close.
		 */
		private final static int CLOSER_POOL_SIZE = 
			PropertyHelper.getPropertyAsInt("wrs.mrpt.poolSize", 2);
		private final static int PARTIAL_PAGE_CLOSE_DELAY_SEC = 
			PropertyHelper.getPropertyAsInt("wrs.mrpt.partialPageCloseDelaySec", 30);
		private static int _nextThreadNum = 0;
		private static ScheduledThreadPoolExecutor _scheduledExecutor;
		public synchronized Thread newThread(Runnable r) {
			final String tname = "mrpt closer #" + _nextThreadNum++;
			Thread t = new Thread( r, tname );
			// Daemon threads, so pending closes never hold up JVM shutdown.
			t.setDaemon(true);
			return t;
		}
		/**
		 * Synchronized lazy creation; _closerAssistant is the only instance, so only one executor
		 * is ever created.
		 */
		synchronized ScheduledThreadPoolExecutor getScheduledExecutor() {
			if ( null == _scheduledExecutor ) {
				_scheduledExecutor = new ScheduledThreadPoolExecutor(
						CLOSER_POOL_SIZE, this );
			}
			return _scheduledExecutor;
		}
	}
		
	/**
	 * Each scheduled closer acts only if it is still the tracker's current pending closer,
	 * compared by identity. A setRunning, a later setDone or any page completion in between
	 * replaces or clears it.
	 */
	private class LateRegistrationDeferredCloser implements Runnable {
		private void start() {
			getLog().log(Log.INFO, "Deferred close scheduled");
			ScheduledThreadPoolExecutor ste = _closerAssistant.getScheduledExecutor();
			ste.schedule(
					          this,CloserAssistant.PARTIAL_PAGE_CLOSE_DELAY_SEC, TimeUnit.SECONDS);
		}
		public void run() {
			ensurePageRenderingComplete();
		}
		private void ensurePageRenderingComplete() {
			synchronized( _lock ) {
				// Identity check under _lock, so stale closers from earlier setDone calls do
				// nothing.
				if ( this == _lateRegistrationDeferredCloser ) {
					getLog().log(Log.INFO, "Deferred PageRenderingComplete() in process.");
					pageRenderingComplete();
				} else {
					getLog().log(Log.DEBUG, "Deferred PageRenderingComplete() NOTHING TO DO.");
				}
			}
		}
	}
}
