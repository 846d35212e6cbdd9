package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps track of threads working under this lock. Threads register as suspect
 * threads, as self-reported guilty threads, or as cancellation threads. Registrations
 * are counted per thread, so each register is expected to be matched by a deregister.
 */
public class ThreadRegisteringLock
{
	public static final Object LOG_CONTEXT = ThreadRegisteringLock.class;
	private static Log _log = LogHelper.getLogWOSession(LOG_CONTEXT);


	/**
	 * When false, registering a thread does nothing.
	 */
	private static final boolean ACTIVE = PropertyHelper.getPropertyAsBool("wrs.threadRegisteringLock.active", true);


	/**
	 * Setting this to true puts a short stack trace for each register and deregister
	 * in the log, which shows whether the lock is deregistered properly.
	 */
	private static final boolean LOCK_LEAK_DETECT = PropertyHelper.getPropertyAsBool("wrs.threadRegisteringLock.lockLeakDetect", false);


	/** internal */
	private static final AtomicInteger _nextId = new AtomicInteger(1);

	/** internal */
	private final int _myId;

	/** threads registered as working under this lock */
	private ThreadStore _suspectThreads;

	/** threads that reported themselves as guilty */
	private ThreadStore _selfReportedGuiltyThreads;

	/** threads that reported an active cancellation */
	private ThreadStore _selfReportedCancellationThreads;


	/** guards all thread stores of this instance */
	private Object _myInternalLock = new Object();


	/** flag passed to logIt for readability */
	private static final boolean REGISTER = true;


	public ThreadRegisteringLock()
	{
		// Ids come from one shared counter starting at 1, so each instance gets its own id to tell
		// it apart in log lines.
		_myId = _nextId.getAndIncrement();
		_suspectThreads = new ThreadStore();
		_selfReportedGuiltyThreads = new ThreadStore();
		_selfReportedCancellationThreads = new ThreadStore();
	}


	/** notes the given thread as working under this lock */
	public void register(Thread t)
	{
		synchronized (_myInternalLock)
		{
			// Each call adds one to this thread's count. Two registers therefore need two
			// deregisters before the thread leaves the list.
			_suspectThreads.register(t);
			logIt(t, REGISTER, null);
		}
	}


	/**
	 * Removes one registration of the given thread.
	 */
	public void deregister(Thread t)
	{
		synchronized (_myInternalLock)
		{
			_suspectThreads.deregister(t);
			logIt(t, !REGISTER, null);
		}
	}


	/**
	 * Deregisters the current thread.
	 */
	public void deregisterMe()
	{
		// Must run on the thread that registered; otherwise nothing matching is removed.
		deregister(Thread.currentThread());
	}


	public void clearThreads()
	{
		synchronized (_myInternalLock)
		{
			// Drops all counts, even outstanding ones. Later deregisters then find no entry and
			// only log.
			_suspectThreads.clearThreads();
			_selfReportedGuiltyThreads.clearThreads();
			_selfReportedCancellationThreads.clearThreads();
			_log.log(Log.DEBUG, "(", _myId, ") clearThreads()");
		}
	}


	/** returns a new list of the registered suspect threads */
	public List<Thread> getSuspectThreads()
	{
		synchronized (_myInternalLock)
		{
			return _suspectThreads.getThreads();
		}
	}


	public List<Thread> getSelfReportedGuiltyThreads()
	{
		synchronized (_myInternalLock)
		{
			return _selfReportedGuiltyThreads.getThreads();
		}
	}


	public void registerMeAsGuiltyThread()
	{
		synchronized (_myInternalLock)
		{
			Thread t = Thread.currentThread();
			_selfReportedGuiltyThreads.register(t);
			logIt(t, REGISTER, " (guilty list)");
		}
	}


	public void deregisterMeAsGuiltyThread()
	{
		synchronized (_myInternalLock)
		{
			Thread t = Thread.currentThread();
			_selfReportedGuiltyThreads.deregister(t);
			logIt(t, !REGISTER, " (guilty list)");
		}
	}


	public List<Thread> getSelfReportedCancellationThreads()
	{
		synchronized (_myInternalLock)
		{
			return _selfReportedCancellationThreads.getThreads();
		}
	}


	public void registerMeAsCancellationThread()
	{
		synchronized (_myInternalLock)
		{
			Thread t = Thread.currentThread();
			_selfReportedCancellationThreads.register(t);
			logIt(t, REGISTER, " (active cancellation list)");
		}
	}


	public void deregisterMeAsCancellationThread()
	{
		synchronized (_myInternalLock)
		{
			Thread t = Thread.currentThread();
			_selfReportedCancellationThreads.deregister(t);
			logIt(t, !REGISTER, " (active cancellation list)");
		}
	}


	public int getThreadCount()
	{
		synchronized (_myInternalLock)
		{
			// Counts registrations, not distinct threads. A thread registered twice, or present in
			// two lists, adds 2.
			int i = _suspectThreads.getThreadCount() + _selfReportedGuiltyThreads.getThreadCount() +
				_selfReportedCancellationThreads.getThreadCount();
			return i;
		}
	}


	public static void deregisterIfYours(Object candidate)
	{
		// A null or non-lock candidate is ignored, since instanceof is false for null.
		if (candidate instanceof ThreadRegisteringLock)
			((ThreadRegisteringLock)candidate).deregister(Thread.currentThread());
	}


	private void logIt(Thread t, boolean isRegister, String listInfo)
	{
		// The message is built only when level 10000 will be logged.
		if (_log.willLog(Log.DEBUG))
		{
			StringBuilder msg = new StringBuilder(150);
			msg.append("(").append(_myId);
			if (isRegister) msg.append(") --> register  ");
			else			msg.append(") <-- deregister");

			if (listInfo != null)
				msg.append(listInfo);
			// Only the suspect and guilty sizes are shown; the cancellation list is not included.
			msg.append(", sizes (").append(_suspectThreads.getThreadCount()).append('/').append(_selfReportedGuiltyThreads.getThreadCount()).append(") ");
			msg.append(t);
			_log.log(Log.DEBUG, msg);
		}
	}


	/**
	 * Counts registrations per thread. Not synchronized itself; the enclosing
	 * lock synchronizes access.
	 */
	private static class ThreadStore
	{
		/**
		 * Registration count per thread. A thread's entry is removed when its
		 * count drops to zero.
		 */
		private Map<Thread, Integer> _threads;


		public ThreadStore()
		{
			_threads = new HashMap<>();
		}


		public void register(Thread t)
		{
			// When inactive nothing is stored, so every later deregister finds no entry.
			if (ACTIVE)
			{
				// First registration stores 1; each later one adds 1. For example, register,
				// register, deregister leaves 1.
				Integer count = _threads.get(t);
				if (count == null)
					count = 1;
				else
					count = ++count;
				_threads.put(t, count);
				lockLeakAnalysis("register", count);
			}
		}


		public int getThreadCount()
		{
			int rval = 0;
			for (Integer integer : _threads.values())
			{
				int count = integer;
				rval += count;
			}
			return rval;
		}


		public void deregister(Thread t)
		{
			// Deregistering a thread that is not registered changes nothing, and count stays null,
			// so the trace shows level(null).
			Integer count = _threads.get(t);
			if (count != null)
			{
				count = --count;
				// The entry is removed at zero, so the map only ever holds counts of 1 or more.
				if (count > 0)
					_threads.put(t, count);
				else
					_threads.remove(t);
			}

			lockLeakAnalysis("deregister", count);
		}


		/** logs a short stack trace for each register and deregister when leak detection is on */
		private void lockLeakAnalysis(
			String action,
			Integer count)
		{
			if (LOCK_LEAK_DETECT)
				_log.logShortStackTrace(Log.WARN,
					"leakAnalysisTrace(" + action + ") level(" + count + ")", 9);
		}


		/** forgets all registrations */
		public void clearThreads()
		{
			_threads.clear();
		}


		/**
		 * Builds and returns a new list of all the threads in the registered map.
		 */
		public List<Thread> getThreads()
		{
			// Each thread appears once, whatever its count. The list is a copy, so callers can use
			// it after the lock is released.
			return new ArrayList<Thread>(_threads.keySet());
		}
	}
}
