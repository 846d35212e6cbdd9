package com.ralnoro.apps.citation.model.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Watches the threads working under a {@link ThreadRegisteringLock} for the cancellation
 * enforcer: it takes snapshots of their stacks (initial and subsequent), and probes, in a thread
 * of its own, whether the lock's monitor can be entered, which means the work under it has ended.
 */
public class ThreadRegisteringLockProbe
{
	/** A thread and its stack at the time of a snapshot. */
	public static class ThreadStateInfo
	{
		private final Thread _thread;
		private final boolean _knownGuilty;
		private final StackTraceElement[] _stack;

		public ThreadStateInfo(Thread thread, boolean knownGuilty)
		{
			_thread = thread;
			_knownGuilty = knownGuilty;
			_stack = thread.getStackTrace();
		}

		public Thread getThread()
		{
			return _thread;
		}

		/** Whether the thread reported itself as guilty (hung). */
		public boolean isKnownGuilty()
		{
			return _knownGuilty;
		}

		public StackTraceElement[] getStack()
		{
			return _stack;
		}

		public String toString()
		{
			return _thread.getName() + (_knownGuilty ? " (guilty)" : "") + " " + Arrays.toString(_stack);
		}
	}

	private final ThreadRegisteringLock _lock;
	private List<ThreadStateInfo> _initial = new ArrayList<ThreadStateInfo>();
	private List<ThreadStateInfo> _subsequent = new ArrayList<ThreadStateInfo>();
	private volatile boolean _probeSuccess = false;

	public ThreadRegisteringLockProbe(ThreadRegisteringLock lock)
	{
		_lock = lock;
	}

	/** Takes the initial snapshot; false when no thread works under the lock. */
	public boolean captureInitialState()
	{
		_initial = snapshot();
		return !_initial.isEmpty();
	}

	public void captureSubsequentState()
	{
		_subsequent = snapshot();
	}

	public List<ThreadStateInfo> getCapturedInitialState()
	{
		return _initial;
	}

	public List<ThreadStateInfo> getCapturedSubsequentState()
	{
		return _subsequent;
	}

	/** The subsequent snapshot becomes the initial one of the next pass. */
	public void moveSubsequentToInitial()
	{
		_initial = _subsequent;
		_subsequent = new ArrayList<ThreadStateInfo>();
	}

	/**
	 * Starts a daemon thread that waits to enter the lock's monitor; once it does, the probe has
	 * succeeded.
	 */
	public void initiateProbeInSeparateThread(Runnable requester)
	{
		_probeSuccess = false;
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				synchronized (_lock)
				{
					_probeSuccess = true;
				}
			}
		}, "ThreadRegisteringLockProbe for " + requester);
		t.setDaemon(true);
		t.start();
	}

	public boolean getProbeSuccess()
	{
		return _probeSuccess;
	}

	private List<ThreadStateInfo> snapshot()
	{
		List<ThreadStateInfo> rval = new ArrayList<ThreadStateInfo>();
		List<Thread> guilty = _lock.getSelfReportedGuiltyThreads();
		for (Thread t : guilty)
		{
			rval.add(new ThreadStateInfo(t, true));
		}
		for (Thread t : _lock.getSuspectThreads())
		{
			if (!guilty.contains(t))
			{
				rval.add(new ThreadStateInfo(t, false));
			}
		}
		return rval;
	}
}
