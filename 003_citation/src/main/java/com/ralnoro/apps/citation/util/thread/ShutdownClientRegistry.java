package com.ralnoro.apps.citation.util.thread;

import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @label provide a registry point for clients that need a clean shutdown when the
 * server shuts down.  Client can register when they start and deregister when they clean themselves up.
 */
public class ShutdownClientRegistry {
	private static final ShutdownClientRegistry _instance = new ShutdownClientRegistry();
	/**
	 * This is read once, when the class loads, and defaults to true.
	 */
	private static final boolean SHUTDOWN_IQ_THREAD_POOL = PropertyHelper.getPropertyAsBool("wrs.shutdownClientRegistry.shutdownIQThreadPool", true);

	/**
	 * The set is synchronized, so iterating it requires holding its lock. A client registered
	 * twice is kept once and called once per stage.
	 */
	private Set _shutdownClients = Collections.synchronizedSet(new HashSet());

	public static ShutdownClientRegistry instance() {
		return _instance;
	}

	private ShutdownClientRegistry() {
		return;
	}

	public void registerClient(ShutdownClientInterface sci) {
		_shutdownClients.add(sci);
		return;
	}

	public void deregisterClient(ShutdownClientInterface sci) {
		_shutdownClients.remove(sci);
		return;
	}

	/**
	 * @label instructs all registered clients to shut down.
	 * This is done in two stages: first all clients are told to initiate
	 * shutdown, then they are told to complete it, so no client completes its
	 * shutdown before all have had their chance to stop beginning new work.
	 * Exceptions thrown by a client are ignored.
	 */
	public void initiateApplicationShutdown() {
		// The set is copied so that clients can deregister during the calls without affecting this
		// iteration. ThreadPool.completeShutdown deregisters itself, for example.
		Iterator iterator = copyClients().iterator();

		while (iterator.hasNext()) {
			try {
				((ShutdownClientInterface) iterator.next()).initShutdown();
			} catch (RuntimeException rte) {
			}
		}

		// A fresh copy is taken so the second stage reflects registrations and deregistrations
		// made during the first.
		iterator = copyClients().iterator();

		while (iterator.hasNext()) {
			try {
				((ShutdownClientInterface) iterator.next()).completeShutdown();
			} catch (RuntimeException rte) {
			}
		}

		// This runs after every registered client, even if some of them threw.
		specialShutdownProxy();

		return;
	}

	/**
	 * also shuts down the IQ thread pool if wrs.shutdownClientRegistry.shutdownIQThreadPool is true (the default).
	 */
	private void specialShutdownProxy() {
		if (SHUTDOWN_IQ_THREAD_POOL) {
			try {
				com.ralnoro.iquery.metadata.business.impl.thread.ThreadPool.instance().completeShutdown();
			} catch (RuntimeException rte) {
			}
		}
		return;
	}

	/**
	 * copy the clients so they are called without holding the lock on the client set
	 */
	private List copyClients() {
		List copy;
		synchronized (_shutdownClients) {
			copy = new ArrayList(_shutdownClients);
		}

		return copy;
	}
}
