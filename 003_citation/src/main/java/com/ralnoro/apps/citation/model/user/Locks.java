package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class centralizes lock abstractions within a single class, their
 * Objects, and manages them for instance super-scoped access.
 */
public class Locks
{
	/**
	 * Set on Construction
	 */
	private Object _logoffLock;
	/**
	 * Set on Construction
	 */
	private Object _reposLock;
	
	/**
	 * fine grain
	 */
	private Object _ssmFineGrainGetterLock;
	
	/**
	* For fine granularity in locking...
	*/
	private Object _ssmReclaimMemLock;
	
	/**
	 * Persistence locks keyed by name.
	 */
	private static Map _persistenceLocks = new ConcurrentHashMap();
	
	/**
	 * Lock tracking the threads rendering reports.
	 */
	private RenderLock _reportRenderingLock;
	
	/**
	 * Lock for cancelling IQ report operations.
	 */
	private Object _iqCancelLock;
	
	/**
	 * Lock for multi-request tracking.
	 */
	private Object _multiRequestTrackerLock;
	
	/**
	 * Each instance gets its own lock objects; only the persistence locks are static and shared by
	 * every instance.
	 */
	Locks()
	{
		_logoffLock = new LogoffLock();
		_reposLock = new ReposLock();
		_ssmFineGrainGetterLock = new Object();
		_ssmReclaimMemLock = new Object();
		_reportRenderingLock = new RenderLock();
		_iqCancelLock = new Object();
		_multiRequestTrackerLock = new Object();
	}
	
	
	public Object getLogoffLock() { return _logoffLock; }
	
	public Object getRepositoryLock() { return _reposLock; } 
	
	/**
	 * Returns the lock registered under the given name, registering the name
	 * itself as the lock if none exists yet.
	 * 
	 * @param name
	 * @return
	 */
	public static Object getPersistenceLock(String name)
	{
	    Object lock = _persistenceLocks.get(name);
	    if (lock == null)
	    {
	        // The name String itself becomes the lock, and later calls with an equal name get that
	        // same object back from the map.
	        Object existing = ((ConcurrentHashMap) _persistenceLocks).putIfAbsent(name, name);
	        lock = (existing != null) ? existing : name;
	    }
	    return lock;
	}
	
	
	public Object getIQCancelLock() { return _iqCancelLock; }
	
	
	/**
	 * Lock for SSM getters that only read the status of some
	 * query-execution-related resource, so they need not lock on the SSM
	 * itself.
	 * 
	 * @return
	 */
	public Object getSSMFineGrainGetterLock()
	{
		return _ssmFineGrainGetterLock;
	}
	
	Object getSSMReclaimMemLock() { return _ssmReclaimMemLock; }
	
	
	/**
	 * Retrieves a lock for rendering reports for the current application and
	 * registers the current thread with it.
	 * 
	 * The lock that is returned should be returned by invoking
	 * {@link #returnReportRenderingLock()}, which is expected to occur in a
	 * <i>finally</i> block.
	 */
	public synchronized ThreadRegisteringLock getReportRenderingLock()
	{
		// Every call registers the calling thread. Each call must be paired with
		// returnReportRenderingLock, normally in a finally block.
		_reportRenderingLock.register(Thread.currentThread());
		return _reportRenderingLock;
	}
	
	
	/**
	 * This method does not register the current thread with the current lock
	 * of this object.
	 * 
	 * @return
	 */
	public synchronized ThreadRegisteringLock getReportRenderingLock_WithoutRegistration()
	{
		return _reportRenderingLock;
	}
	
	
	/**
	 * This takes action if and only if indeed it had to. 
	 * If threads are still registered on the render lock, it is replaced by a
	 * fresh empty one. Calling entities should not refer to the object or its
	 * associated lock after calling, they should fetch those again.
	 */
	public synchronized void noteNoOpenReportsStatus()
	{
		int threadCount = _reportRenderingLock.getThreadCount();
		// The lock is replaced only while threads are still registered; with a count of zero the
		// current lock is kept.
		if (threadCount > 0) 
		{
			_reportRenderingLock = new RenderLock();
			
			// the old lock is abandoned; threads still registered on it keep running
			LogHelper.getLogWOSession(ThreadRegisteringLock.LOG_CONTEXT)
					.log(Log.INFO, "Closed report scenario while (", threadCount, ") threads may still be working.  CancellationEnforcer is *watching* them.");
		}
	}
	
	/**
	 * Deregisters the current thread from the render lock.
	 */
	public synchronized void returnReportRenderingLock()
	{
		// Deregisters from whichever lock is current now. If noteNoOpenReportsStatus replaced it
		// since registration, this is the new lock, not the one the thread registered on.
		_reportRenderingLock.deregister( Thread.currentThread() );
	}
	
	
	public Object getMultiRequestTrackerLock()
	{
		return _multiRequestTrackerLock;
	}

	
	/**
	 * Provides a lock used within a single session to restrict access to the
	 * ScheduleManager.
	 * 
	 * @param ss
	 * @return
	 */
	public Object getSchedulerLock(SessionScopeManager ss)
	{
		// The session's ScheduleManager object is itself the monitor, so this lock is per session.
		return ss.getScheduleManager();	
	}
	
	/**
	 * For Logoff locking
	 */
	private static class LogoffLock
	{
	}	
	/**
	 * For Repository
	 */
	private static class ReposLock
	{
	}
	
	/**
	 * Lock registering the threads that render reports.
	 */
	private static class RenderLock extends ThreadRegisteringLock
	{
	}
}
