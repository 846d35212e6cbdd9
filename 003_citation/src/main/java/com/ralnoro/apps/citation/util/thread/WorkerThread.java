package com.ralnoro.apps.citation.util.thread;

import java.util.concurrent.atomic.AtomicInteger;

final class WorkerThread extends Thread {
	private Object _lock = new Object();
	private Runnable _currentWork;
	private AtomicInteger _currentAssignmentNumber = new AtomicInteger();
	private boolean _dying;
	private ThreadPool _myPool;

	public WorkerThread(ThreadPool myPool, String name) {
		super(name);
		// As a daemon thread, an idle worker does not keep the JVM running.
		setDaemon(true);
		_myPool = myPool;
		start();
	}

	public WorkerThreadInterface executeAsynchronously(Runnable stuffToDo) {
		WorkerThreadInterface currentAssignmentRunner;
		synchronized (_lock) {
			_currentWork = stuffToDo;
			// The handle captures the current assignment number. That number is incremented when
			// this work finishes, so afterwards the handle's operations do nothing.
			currentAssignmentRunner = new WaitLikeOperations();
			_lock.notifyAll();
		}
		return currentAssignmentRunner;
	}

	/**
	 * @label WaitLikeOperations is an inner class so we have easy access to the
	 * number of the current assignment. Its operations only act while this
	 * object's number still matches the thread's current assignment number.
	 */
	private class WaitLikeOperations implements WorkerThreadInterface {
		private int _myAssignmentNumber;

		WaitLikeOperations() {
			_myAssignmentNumber = _currentAssignmentNumber.get();
		}

		public void interrupt() {
			// The check and the interrupt happen under _lock, and completion increments the number
			// under the same lock, so a later assignment is never interrupted.
			synchronized (_lock) {
				if (iMatchCurrent()) {
					interruptMe();
				}
			}
		}

		public void waitForWorkToComplete() {
			synchronized (_lock) {
				if (iMatchCurrent()) {
					WorkerThread.this.waitForWorkToComplete();
				}
			}
		}

		public void waitForWorkToComplete(long msec) {
			synchronized (_lock) {
				if (iMatchCurrent()) {
					WorkerThread.this.waitForWorkToComplete(msec);
				}
			}
		}

		private boolean iMatchCurrent() {
			return _myAssignmentNumber == _currentAssignmentNumber.get();
		}

		/**
		 * @label isActive() true means this assignment is still the
		 * worker's current one
		 */
		public boolean isActive() {
			return iMatchCurrent();
		}
	}

	private void waitForWorkToComplete(long msec) {
		try {
			synchronized (_lock) {
				long now = now();
				long endAt = now + msec;
				int assignmentNumberAtStart = _currentAssignmentNumber.get();

				while ((assignmentNumberAtStart == _currentAssignmentNumber.get()) && (now < endAt)) {
					// wait(0) waits without a limit, so at least 1 msec is passed. When msec is 0
					// or less, the loop is not entered.
					long waitingFor = Math.max(1, endAt - now);
					_lock.wait(waitingFor);
					now = now();
				}
			}
		} catch (InterruptedException ie) {
			// Restores the caller's interrupt status after ending the wait early.
			Thread.currentThread().interrupt();
		}
	}

	private void waitForWorkToComplete() {
		try {
			synchronized (_lock) {
				int assignmentNumberAtStart = _currentAssignmentNumber.get();
				while (assignmentNumberAtStart == _currentAssignmentNumber.get()) {
					_lock.wait();
				}
			}
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	private void interruptMe() {
		super.interrupt();
	}

	/**
	 * @return the current system time in msec
	 */
	private static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * will return when there is something to do or the thread is dying
	 */
	private void waitForNewWork() {
		try {
			synchronized (_lock) {
				// An interrupt returns with no work set, which makes run() exit.
				while (_currentWork == null && !_dying) {
					_lock.wait();
				}
			}
		} catch (InterruptedException ie) {
			;
		}
		return;
	}

	/**
	 * runs the current work, then marks the assignment done and returns the worker to the pool
	 */
	private void doCurrentWorkNow() {
		if (_currentWork != null) {
			try {
				_currentWork.run();
			} catch (Throwable ouch) {
				StringBuffer desc = new StringBuffer(200);
				desc.append(
						"**\n** client of THREAD POOL threw unexpected exception\n** (work item.toString()")
						.append(": ");
				try {
					desc.append(_currentWork.getClass()).append(" - ")
							.append(_currentWork).append(")");
				} catch (RuntimeException rte) {
					desc.append("--worker toString() threw exception too [")
							.append(rte).append("]");
				}
				System.err.println(desc);
				ouch.printStackTrace();
			} finally {
				synchronized (_lock) {
					// The work is cleared and the number bumped before readyForNewAssignment.
					// Otherwise, work assigned right after re-pooling could be wiped, and waiters
					// in waitForWorkToComplete would not wake.
					_currentWork = null;
					_currentAssignmentNumber.incrementAndGet();
					_lock.notifyAll();
				}
				_myPool.readyForNewAssignment(this);
			}
		}
		return;
	}

	public void run() {
		for (;;) {
			waitForNewWork();
			// Null here means the worker is dying or was interrupted with no work set.
			if (_currentWork == null) {
				break;
			}
			doCurrentWorkNow();
		}
		// A dying worker is already out of the idle stack. Any other exit is reported to the pool.
		if (!_dying) {
			_myPool.workerPhonesInSick(this);
		}
	}

	void terminateWhenCurrentWorkCompletes() {
		synchronized (_lock) {
			_dying = true;
			_lock.notifyAll();
		}
		return;
	}
}
