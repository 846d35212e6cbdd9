/*
 * Controls a worker thread: interrupt it, check whether it is active, and wait for its work in
 * milliseconds.
 */
package com.ralnoro.apps.citation.util.thread;

/**
 * Implemented by WorkerThread.
 */
public interface WorkerThreadInterface
{
	void interrupt();

	boolean isActive();

	void waitForWorkToComplete(long msec);
}
