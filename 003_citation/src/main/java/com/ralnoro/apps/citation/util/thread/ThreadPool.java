package com.ralnoro.apps.citation.util.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * @label singleton pool of reusable worker threads.  Idle workers are kept
 * on a stack and handed new work; the idle list is periodically shrunk.
 */
public class ThreadPool implements ShutdownClientInterface {
	private static final String THREAD_NAME_BASE = "WRSThreadPool ";
	/**
	 * Each new worker takes the next number, giving names such as "WRSThreadPool 1" and
	 * "WRSThreadPool 2".
	 */
	private static int _nextThreadNumber = 1;

	/**
	 * @label minSizeToShrinkTo is a low water mark, the lowest we'll let the idle list size get
	 */
	private int _minSizeToShrinkTo = 30;

	/**
	 * If the property is unset or not a number, the default of 100 is used.
	 */
	private static final int MAX_IDLE = getSystemPropertyAsInt("wrs.threadPool.maxIdle", 100);

	/**
	 * @label max threads to release in a single shrink cycle
	 */
	private static final int MAX_SHRINK = 5;

	/**
	 * @label how often, in msec, to call the shrink method
	 */
	private static final long SHRINK_CHECK_INTERVAL_MSEC = 60 * 10 * 1000;// 10 minutes;

	private static final float PERCENTAGE_SHRINK_FROM_MAX_BUSY = 0.10f;
	private static final float MAX_BUSY_TO_MIN_SHRINK_PERCENTAGE = 0.75f;

	private static final ThreadPool _instance = new ThreadPool();

	private Stack _idle = new Stack();
	private int _numBusy;

	private long _nextShrinkCheckTime = now() + SHRINK_CHECK_INTERVAL_MSEC;
	private int _maxBusyThisPeriod;
	private boolean _okToRun = true;

	private static int getSystemPropertyAsInt(String propertyName, int defaultValueIfNotSet) {
		int value = defaultValueIfNotSet;
		try {
			value = asInt(System.getProperty(propertyName), defaultValueIfNotSet);
		} catch (RuntimeException rte) {
			rte.printStackTrace();
		}
		return value;
	}

	private static int asInt(String couldBeInt, int defaultValue) {
		int value = defaultValue;
		try {
			if (couldBeInt != null) {
				value = Integer.parseInt(couldBeInt);
			}
		} catch (RuntimeException rte) {
			// NumberFormatException is the likely one; keep the default
		}
		return value;
	}

	private ThreadPool() {
		ShutdownClientRegistry.instance().registerClient(this);
	}

	/**
	 * this pool is single-instance
	 */
	public static ThreadPool instance() {
		return _instance;
	}

	/**
	 * @param stuffToDo is the work that needs to be done.  It runs on an idle worker if one is available,
	 * otherwise on a newly created worker.
	 */
	public WorkerThreadInterface executeAsynchronously(Runnable stuffToDo) {
		WorkerThreadInterface wti = getWorker().executeAsynchronously(stuffToDo);
		maybeShrinkIdlePool();// shouldn't be too expensive since we are using system time.
		return wti;
	}

	private WorkerThread getWorker() {
		WorkerThread activeThread = null;
		synchronized (_idle) {
			// _numBusy is counted before a worker is obtained, so this period's peak includes the
			// current request.
			_numBusy++;
			_maxBusyThisPeriod = Math.max(_maxBusyThisPeriod, _numBusy);
			if (!_idle.empty()) {
				activeThread = (WorkerThread) _idle.pop();
			}
		}

		if (activeThread == null) {
			// The new worker starts itself in its constructor, and this happens outside the _idle
			// lock.
			activeThread = createNewWorker();
		}
		return activeThread;
	}

	public String toString() {
		StringBuffer desc = new StringBuffer(100);
		desc.append("ThreadPool: ").append(" num active workers (").append(_numBusy).append("), max active workers this period(")
				.append(_maxBusyThisPeriod).append("), num idle workers (").append(_idle.size()).append(")");
		return desc.toString();
	}

	void readyForNewAssignment(WorkerThread wt) {
		synchronized (_idle) {
			// The worker is not pooled when the idle stack is full, the pool is shutting down, or
			// the worker was interrupted. It is told to die instead, and _numBusy drops in every
			// case.
			if (_idle.size() < MAX_IDLE && _okToRun && !wt.isInterrupted()) {
				_idle.push(wt);
			} else {
				// the worker exits its wait loop once it notices its dying flag
				wt.terminateWhenCurrentWorkCompletes();
			}
			_numBusy--;
		}
		maybeShrinkIdlePool();
	}

	/**
	 * called by a worker that stopped without being told to die.
	 */
	void workerPhonesInSick(WorkerThread wt) {
		synchronized (_idle) {
			// _numBusy was already lowered when the worker was pooled, so it is not adjusted here.
			_idle.remove(wt);
		}
		return;
	}

	private WorkerThread createNewWorker() {
		int threadNumber;
		synchronized (ThreadPool.class) {
			threadNumber = _nextThreadNumber++;
		}
		return new WorkerThread(this, THREAD_NAME_BASE + threadNumber);
	}

	/**
	 * @return the current system time in msec
	 */
	private static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * once per check interval, releases up to MAX_SHRINK idle workers when the idle pool is larger than needed.
	 * This method should be very light weight when no check is due.
	 */
	private void maybeShrinkIdlePool() {
		try {
			// This check is made outside the lock, so calls between checks do not take the lock.
			if (now() > _nextShrinkCheckTime) {
				List stop = null;
				synchronized (_idle) {
					_nextShrinkCheckTime = now() + SHRINK_CHECK_INTERVAL_MSEC;
					int currentIdleSize = _idle.size();

					// _minSizeToShrinkTo never decreases. With a peak of 60 busy, 60 * 0.75 = 45
					// raises it from 30 to 45.
					_minSizeToShrinkTo = Math.max(_minSizeToShrinkTo, (int) (_maxBusyThisPeriod * MAX_BUSY_TO_MIN_SHRINK_PERCENTAGE));

					if (currentIdleSize > _minSizeToShrinkTo) {
						// Continuing that example with 70 idle: the target is max(45, 54) = 54,
						// and the count to stop is min(70 - 54, 5) = 5.
						int targetIdleSize = Math.max(_minSizeToShrinkTo, (int) (_maxBusyThisPeriod * (1.0f - PERCENTAGE_SHRINK_FROM_MAX_BUSY)));
						int numToGet = Math.min(currentIdleSize - targetIdleSize, MAX_SHRINK);

						while (numToGet > 0) {
							if (stop == null) {
								stop = new ArrayList();// lazy instantiate to avoid GC when no shrink needed
							}
							// Pops from the top of the stack, so the most recently returned
							// workers are the ones stopped.
							stop.add(_idle.pop());
							numToGet--;
						}
					}
					_maxBusyThisPeriod = _numBusy; // next period starts from the current busy count
				}
				// Workers are signalled after the _idle lock is released.
				if (stop != null) {
					Iterator iterator = stop.iterator();
					while (iterator.hasNext()) {
						WorkerThread current = (WorkerThread) iterator.next();
						current.terminateWhenCurrentWorkCompletes();
					}
				}
			}
		} catch (RuntimeException rte) {
		}

		return;
	}

	/**
	 * @see com.ralnoro.apps.citation.util.thread.ShutdownClientInterface
	 */
	public void initShutdown() {
		// The flag is cleared before draining, so busy workers that finish are not pushed back.
		// readyForNewAssignment stops them instead.
		_okToRun = false;
		stopAllIdleWorkers();
		return;
	}

	private void stopAllIdleWorkers() {
		synchronized (_idle) {
			while (!_idle.empty()) {
				WorkerThread wt = (WorkerThread) _idle.pop();
				wt.terminateWhenCurrentWorkCompletes();
			}
		}
		return;
	}

	public void completeShutdown() {
		_okToRun = false;
		stopAllIdleWorkers();
		// leave the busy workers to sort themselves out.
		ShutdownClientRegistry.instance().deregisterClient(this);
		return;
	}
}
