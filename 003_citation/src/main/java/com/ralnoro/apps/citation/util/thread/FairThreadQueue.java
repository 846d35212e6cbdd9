package com.ralnoro.apps.citation.util.thread;

/**
 * <body>
 * maintains a FIFO list of Holder objects.  These objects can be polled
 * with the intent being to hand off a given resource from a thread that might
 * be holding it to one or more threads that wish to have this resource.
 * In more detail, the wait/notify pattern seems to be something like this:
 * consumer threads wait until they are handed a resource they can
 * use.  A maximum time to wait before returning on a timeout can be given
 * when the queue is created.
 */
public final class FairThreadQueue {

	private SyncQueue _q = new SyncQueue();
	private volatile boolean _shuttingDown = false;
	private Object _waiterExistsLock = new Object();

	/**
	 * amount of time the thread is willing to wait for the resource.
	 * When time is up the thread will return.
	 */
	private long _maxTimeInQueueMsec;

	/**
	 * creates a queue whose waiting threads wait forever (-1).
	 */
	public FairThreadQueue() {
		this(-1);
	}

	/**
	 * @label maxWaitSec is the max number of seconds the client is willing to wait
	 * after calling a wait for resource.
	 * <p>
	 * NOTE!!!! 0 or less means wait without a time limit.
	 */
	public FairThreadQueue(int maxWaitSec) {
		// Converts seconds to msec; for example 30 gives 30000. Zero or negative gives a value of
		// 0 or below (never below -1), and waitForResource treats any value of 0 or below as no
		// time limit.
		_maxTimeInQueueMsec = Math.max(-1, 1000 * maxWaitSec);
	}

	/**
	 * @label size is the number of threads that are waiting
	 * giving a snapshot of the thread wait queue
	 */
	public int size() {
		return _q.size();
	}

	/**
	 * cause in turn the waiting threads to be released
	 */
	public void shutdown() {
		// The flag is set before draining so that new callers of waitForResource throw, and woken
		// waiters leave their wait loops.
		_shuttingDown = true;
		for (;;) {
			Object waiter = _q.dequeueNoWait();
			if (waiter == null) {
				break;
			}
			// notifyAll must be called while holding the waiter's monitor. That monitor is the one
			// the waiter sleeps on in waitNoLimit or waitLimitedTime.
			synchronized (waiter) {
				waiter.notifyAll();
			}
		}
		notifyWaiterExists();
		return;
	}

	/**
	 * this method causes the invoking thread to wait until it
	 * receives a call to supplyResourceToWaitingThread().
	 * <p>
	 * Waiting threads can wait until they are notified or until they
	 * are interrupted or until the max wait period has elapsed, or if the
	 * internal state of the FairThreadQueue is set to "shutdown".
	 * <p>
	 * Within any given instance, waiting threads are served
	 * first-come-first-serve
	 */
	public void waitForResource() {
		waitForResource(new Holder());
	}

	/**
	 * @param givenHolder is the holder object to be used to
	 * wait for the resource.  Normally, a new holder object is created by
	 * the waitForResource() no-parm method but a caller can pass its own
	 * holder, e.g. with _callerDetails set, if the no-parm version was
	 * not sufficient
	 */
	public void waitForResource(Holder givenHolder) throws IllegalStateException {
		if (_shuttingDown) {
			throw new IllegalStateException("FairThreadQueue is shutting down");
		}
		_q.enqueue(givenHolder);

		// This comes after the enqueue so that a producer woken in waitForConsumerThread sees
		// size() above zero.
		notifyWaiterExists();

		if (_maxTimeInQueueMsec <= 0) {
			waitNoLimit(givenHolder);
		} else {
			waitLimitedTime(givenHolder);
		}

		// A waiter woken by shutdown throws instead of returning as though it had been handed a
		// resource.
		if (_shuttingDown) {
			throw new IllegalStateException("FairThreadQueue is shutting down");
		}
	}

	private void waitNoLimit(Holder givenHolder) {
		synchronized (givenHolder) {
			try {
				// The loop guards against spurious wakeups. An interrupt ends the wait and returns
				// to the caller without a resource.
				while ((!givenHolder.isReleased()) && (!_shuttingDown)) {
					givenHolder.wait();
				}
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				_q.removeFromMiddleOfQueue(givenHolder);
				givenHolder.setReleased(true);
			}
		}
	}

	private void waitLimitedTime(Holder givenHolder) {
		boolean timeout = false;
		synchronized (givenHolder) {
			// The deadline is fixed once, so wakeups do not extend the total wait. With a 30000
			// msec limit and a wakeup after 12000 msec, the next wait is 18000.
			givenHolder._automaticReleaseTime = now() + _maxTimeInQueueMsec;

			try {
				while ((!givenHolder.isReleased()) && (!_shuttingDown)) {
					long now = now();
					long remainingMsec = givenHolder._automaticReleaseTime - now;
					if (remainingMsec <= 0) {
						timeout = true;
						break;
					}
					givenHolder.wait(remainingMsec);
				}
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				timeout = true;
			}
		}
		if (timeout) {
			// The holder is removed so a later supplyResourceToWaitingThread hands its resource to
			// a thread that is still waiting.
			_q.removeFromMiddleOfQueue(givenHolder);  // do NOT want the current client to have to deal with us any longer
			givenHolder.setReleased(true);
		}
	}

	/**
	 * this method supplies the given Object (often null) as a supply to be
	 * picked up by the thread at the head of the queue.  If the given thread is a
	 * producer, then passing in null is often appropriate.
	 * @return true if a waiting thread was handed the object
	 */
	public boolean supplyResourceToWaitingThread(Object freeResource) throws IllegalStateException {
		if (_shuttingDown) {
			throw new IllegalStateException("FairThreadQueue is shutting down");
		}

		boolean supplied = false;
		// This runs at most once because of the break below. It returns false when no thread is
		// queued.
		for (;;) {
			Holder holder = (Holder) _q.dequeueNoWait();
			if (holder == null) {
				break;
			}
			supplied = true;
			synchronized (holder) {
				// hand the resource to the head of the queue and wake it
				holder._results = freeResource;
				holder.setReleased(true);
				holder.notifyAll();
			}
			break;
		}

		return supplied;
	}

	/**
	 * this method is like supplyResourceToWaitingThread but it will not return until it actually handed the resource to a client
	 * thread.  If no client thread is present, this method will wait
	 */
	public void waitToSupplyResourceToConsumerThread(Object freeResource) throws IllegalStateException {
		boolean delivered = false;
		// This retries because the waiter seen by waitForConsumerThread can time out and remove
		// itself before the supply, which then returns false.
		while (!delivered) {
			waitForConsumerThread();
			delivered = supplyResourceToWaitingThread(freeResource);
		}
	}

	/**
	 * this method will not return until a consumer thread has become available. This can be used as decent type of traffic management
	 * so producer threads do not gobble up too many resources.
	 */
	public void waitForConsumerThread() throws IllegalStateException {
		synchronized (_waiterExistsLock) {
			try {
				// The loop rechecks the size after each wakeup. An interrupt ends the wait early,
				// even while the queue is still empty.
				while (size() == 0 && !_shuttingDown) {
					_waiterExistsLock.wait();
				}
			} catch (InterruptedException e) {
			}
		}
		if (_shuttingDown) {
			throw new IllegalStateException("FairThreadQueue is shutting down");
		}
	}

	private void notifyWaiterExists() {
		synchronized (_waiterExistsLock) {
			_waiterExistsLock.notifyAll();
		}
	}

	/**
	 * holds a waiting thread's details and the resource handed to it
	 */
	public static class Holder {
		public Object _results;
		public Object _callerDetails;
		/**
		 * This is read and written only through the synchronized methods, which use the same
		 * monitor the waiter sleeps on.
		 */
		private boolean _released = false;
		private long _automaticReleaseTime;

		synchronized private boolean isReleased() {
			return _released;
		}

		synchronized private void setReleased(boolean released) {
			_released = released;
		}
	}

	private static long now() {
		return System.currentTimeMillis();
	}
}
