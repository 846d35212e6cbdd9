// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.threadpool.ThreadPool:
// the thread pool of the in-process scheduling engine. The engine is not available here, so the
// pool never runs anything and its shutdown has nothing to stop.
package com.ralnoro.scheduler.api.servers.ip.engine.threadpool;

public class ThreadPool {
    private static final ThreadPool _instance = new ThreadPool();

    public static ThreadPool instance() {
        return _instance;
    }

    public void completeShutdown() {
    }
}
