/*
 * Uses SyncQueue from one thread to check ordering and removal, and from a second thread to show
 * that dequeue blocks on an empty queue until shutdown. After shutdown, the blocked dequeue
 * returns null and enqueue throws IllegalStateException.
 */
package com.ralnoro.apps.citation.util.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The work queue of the application's thread pool: first in, first out; removal of a queued item;
 * shutdown releases the waiting workers and refuses new work.
 */
class SyncQueueTest {

    @Test
    void dequeuesInOrderAndRemovesTheNewestMatchFromTheMiddle() {
        SyncQueue q = new SyncQueue();
        q.enqueue("a");
        q.enqueue("b");
        q.enqueue("c");
        q.enqueue("b");
        q.enqueue(null); // dropped

        // With a, b, c, b queued, removing b must take the later copy, since the dequeues below
        // still yield a, b, c. A value that was never queued gives false.
        assertTrue(q.removeFromMiddleOfQueue("b"));
        assertFalse(q.removeFromMiddleOfQueue("x"));
        // Three items remain because the null was never queued and one b was removed.
        assertEquals(3, q.size());
        assertEquals("a", q.dequeue());
        assertEquals("b", q.dequeue());
        // On an empty queue, dequeueNoWait returns null at once instead of blocking.
        assertEquals("c", q.dequeueNoWait());
        assertNull(q.dequeueNoWait());
    }

    @Test
    void shutdownReleasesAWaitingWorkerAndRefusesNewWork() throws Exception {
        SyncQueue q = new SyncQueue();
        AtomicReference<Object> got = new AtomicReference<Object>("unset");
        Thread worker = new Thread(() -> got.set(q.dequeue()));
        worker.start();
        // The sleep gives the worker time to reach its blocking dequeue. The check that follows
        // shows only that the worker is still alive.
        Thread.sleep(100);
        assertTrue(worker.isAlive(), "an empty queue blocks the worker");

        q.shutdown();
        // The join is bounded, so a worker that is never released fails the isAlive check instead
        // of hanging the test.
        worker.join(TimeUnit.SECONDS.toMillis(5));

        assertFalse(worker.isAlive());
        assertNull(got.get());
        assertThrows(IllegalStateException.class, () -> q.enqueue("late"));
    }
}
