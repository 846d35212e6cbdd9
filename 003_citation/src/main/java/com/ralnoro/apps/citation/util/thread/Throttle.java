package com.ralnoro.apps.citation.util.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @label limits how many threads may be active at once.  A thread calls
 * register() before running its work and deregister() afterwards.  If maxActive
 * threads are already active, register() waits in a FairThreadQueue until
 * another thread deregisters (or the max wait time passes).
 */
public class Throttle {
	private int _maxActive;
	private String _description;
	private FairThreadQueue _threadQueue;
	private int __currentActive;
	private int _totalRegistered;
	private int _totalDeregistered;
	private int _totalHavingToWait;
	private int _maxWaitSec;
	private int _pendingReleased;
	/** holders of the threads that found the throttle full and have not yet got through register() */
	private List _joining = new ArrayList();

	/**
	 * create an instance of Throttle
	 */
	public Throttle(int maxActive, String description, int maxWaitSec) {
		// The value is at least 1, so a Throttle created with 0 or less still lets one thread run.
		_maxActive = Math.max(1,maxActive);
		_description = description;
		_maxWaitSec = maxWaitSec;
		_threadQueue = new FairThreadQueue(_maxWaitSec);
	}

	/**
	 *  to register with the Throttle means that you are ABOUT to run work.
	 * 
	 * note: every register call must be followed by a deregister call
	 * */
	public void register() {
		// A waiter that times out also continues and is counted as active, so the active count can
		// exceed _maxActive. A thread that has to wait keeps its holder locked from the check until
		// it waits in the queue (see awaitJoiningThreads).
		FairThreadQueue.Holder holder = new FairThreadQueue.Holder();
		boolean wait;
		synchronized (holder) {
			wait = needToWait(holder);
			if (wait) {
				_totalHavingToWait++;
				_threadQueue.waitForResource(holder);
			}
		}
		if (wait) {
			synchronized (this) {
				_joining.remove(holder);
				_pendingReleased = Math.max(0, _pendingReleased - 1);
				adjustActive(1);
			}
		} else {
			adjustActive(1);
		}
		_totalRegistered++;
	}

	/**
	 * this method relies on assumption that the client will not try to
	 * deregister without having registered
	 */
	public void deregister() {
		synchronized (this) {
			int current = adjustActive(-1);
			awaitJoiningThreads();
			int for_loop_max,i;
			// For example, with _maxActive 4 and current 3, one slot is free, and with 5 queued,
			// one waiter is released. A negative value skips the loop.
			for_loop_max = _maxActive - current - _pendingReleased; // zero if nothing to do
			for_loop_max = Math.min(for_loop_max,_threadQueue.size());
			for (i=0;i<for_loop_max;i++) {
				if (_threadQueue.supplyResourceToWaitingThread(null)) {
					_pendingReleased++;
				}
			}
		}
		_totalDeregistered++;
	}

	/**
	 * resets the active count and releases the waiting threads so no one
	 * will hang forever
	 */
	public void clear() {
		synchronized (this) {
			__currentActive = 0;
			awaitJoiningThreads();
			// Each released thread returns from waitForResource and then counts itself active in
			// register().
			while (_threadQueue.size() > 0) {
				if (_threadQueue.supplyResourceToWaitingThread(null)) {
					_pendingReleased++;
				}
			}
		}
	}

	/**
	 * @label allow clients to keep an eye on how many
	 * threads are waiting on this Throttle
	 */
	public int getNumPendingThreads() {
		return _threadQueue.size();
	}

	/**
	 * true if maxActive threads are already active; the holder then joins the threads on their way
	 * into the queue
	 */
	synchronized private boolean needToWait(FairThreadQueue.Holder holder) {
		boolean wait = __currentActive >= _maxActive;
		if (wait) {
			_joining.add(holder);
		}
		return wait;
	}

	/**
	 * Called with this Throttle locked. A joining thread holds its holder's lock until it waits in
	 * the queue, and it needs no lock on this Throttle meanwhile: once each joining holder could
	 * be locked, every thread that found the throttle full is counted in the queue's size.
	 */
	private void awaitJoiningThreads() {
		for (Iterator iter = _joining.iterator(); iter.hasNext();) {
			synchronized (iter.next()) {
			}
		}
	}

	/**
	 * adjusts the active count, never below zero
	 */
	synchronized private int adjustActive(int increase) {
		__currentActive += increase;
		if (__currentActive < 0) {
			__currentActive=0;
		}
		return __currentActive;
	}
}
