package com.ralnoro.apps.citation.util.thread;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The throttle of the application's background tasks: at most maxActive run at once. */
class ThrottleTest {

    /** A wait queue that holds a thread on its way in until the test lets it go on. */
    static class GateQueue extends SyncQueue {
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);

        @Override
        public void enqueue(Object o) {
            arrived.countDown();
            try {
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            super.enqueue(o);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void aSlotFreedWhileAThreadIsOnItsWayIntoTheQueueGoesToThatThread() throws Exception {
        Throttle throttle = new Throttle(1, "test", 30);
        FairThreadQueue threadQueue = (FairThreadQueue) field(throttle, "_threadQueue");
        GateQueue queue = new GateQueue();
        Field q = FairThreadQueue.class.getDeclaredField("_q");
        q.setAccessible(true);
        q.set(threadQueue, queue);

        throttle.register();
        CountDownLatch registered = new CountDownLatch(1);
        Thread second = new Thread(() -> {
            throttle.register();
            registered.countDown();
        });
        second.setDaemon(true);
        second.start();
        assertTrue(queue.arrived.await(10, TimeUnit.SECONDS), "the second thread finds the throttle full");

        Thread done = new Thread(throttle::deregister);
        done.setDaemon(true);
        done.start();
        // let the second thread into the queue once the deregister has finished or waits for it
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (done.isAlive() && done.getState() != Thread.State.BLOCKED && System.nanoTime() < deadline) {
            Thread.onSpinWait();
        }
        queue.gate.countDown();

        assertTrue(registered.await(10, TimeUnit.SECONDS), "the freed slot goes to the waiting thread");
        done.join(TimeUnit.SECONDS.toMillis(10));
        throttle.deregister();
    }
}
