// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.impl.thread.ThreadPool:
// the query engine's shared worker pool; only the members the report application calls. The query
// stand-ins run their work on the caller's thread, so there are no pool threads to stop.
package com.ralnoro.iquery.metadata.business.impl.thread;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool instance() {
        return INSTANCE;
    }

    /** Stops the pool's threads; there are none here. */
    public void completeShutdown() {
    }
}
