package com.ralnoro.apps.citation.util.thread;

import com.ralnoro.apps.citation.util.Queue;
import com.ralnoro.apps.citation.util.QueueInterface;

/**
 * @label main reason this class exists is to make the methods in queue synchronized ie threadsafe
 */
public class SyncQueue implements QueueInterface {
	private boolean _shuttingDown;
	private Queue _q = new Queue();

	/**
	 * @label is the queue empty?
	 */
	public boolean isEmpty() {
		boolean isEmpty;
		synchronized (_q) {
			isEmpty = _q.isEmpty();
		}
		return isEmpty;
	}

	/**
	 * @label get number of elements in the queue
	 */
	public int size() {
		int size;
		synchronized (_q) {
			size = _q.size();
		}
		return size;
	}

	/**
	 * Place the given object at the end of the queue.
	 */
	public void enqueue(Object o) throws IllegalStateException {
		if (_shuttingDown) {
			throw new IllegalStateException("SyncQueue has been shutdown(), enqueue disallowed [" + o + "]");
		}
		synchronized (_q) {
			_q.enqueue(o);
			// Only one waiter is woken. A dequeue that leaves items behind passes the wakeup on,
			// which avoids waking every waiter for each item.
			_q.notify(); // avoid stampede on second and later enqueue ops
		}
	}

	/**
	 * Poll the queue for an object.  This call will block until an object is
	 * removed or the queue is shutdown.  Objects are returned in the order in which they were enqueued.
	 */
	public Object dequeue() {
		Object aDeq = null;

		synchronized (_q) {
			aDeq = _q.dequeue();
			try {
				// A null from _q.dequeue is treated as an empty queue. After shutdown, or on an
				// interrupt, this returns null.
				while ((aDeq == null) && (!_shuttingDown)) {
					_q.wait();
					aDeq = _q.dequeue();
				}
			} catch (InterruptedException ie) {
			}
			// pass the wakeup on to another waiter while items remain
			if ((aDeq != null) && (!_q.isEmpty())) {
				_q.notify();
			}
		}
		return aDeq;
	}

	/**
	 * true if the value was removed from the queue, false if it was not found
	 */
	public boolean removeFromMiddleOfQueue(Object e) {
		boolean removeFromMiddleOfQueue;
		synchronized (_q) {
			removeFromMiddleOfQueue = _q.removeFromMiddleOfQueue(e);
		}
		return removeFromMiddleOfQueue;
	}

	/**
	 * clear queue of all elements
	 */
	public void clear() {
		synchronized (_q) {
			_q.clear();
		}
	}

	/**
	 * Poll the queue for an object.  This is a non-blocking poll.
	 * Objects are returned in the order in which they were enqueued.
	 */
	public Object dequeueNoWait() {
		Object aDeq;
		synchronized (_q) {
			// Returns null when the queue is empty, and FairThreadQueue's drain loops stop on that
			// null.
			aDeq = _q.dequeue();
		}
		return aDeq;
	}

	/**
	 * Stop this Queue processing, drop its elements and release any waiting threads.
	 */
	public void shutdown() {
		synchronized (_q) {
			// The flag is set and the queue drained under the lock before notifyAll, so every
			// blocked dequeue returns null instead of waiting again.
			_shuttingDown = true;
			while (_q.dequeue() != null)
				; // drain the queue
			_q.notifyAll();
		}
	}
}
