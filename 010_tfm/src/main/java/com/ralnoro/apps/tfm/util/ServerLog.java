/*
 * An RMI remote object that lets remote callers write to a server-side log4j category named
 * "ClientServer". Each level has three forms: a plain message, a message tagged with a user, and a
 * message tagged with a user plus a Throwable. The user forms push the user name onto log4j's
 * per-thread NDC before logging and pop it afterwards, so the name appears only on that event. The
 * logging methods are synchronized, which makes calls on this instance run one at a time.
 */
package com.ralnoro.apps.tfm.util;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;

public class ServerLog
extends UnicastRemoteObject
implements ServerLogInterface {
	private static final String categoryName = "ClientServer";
	private static Category cat = Category.getInstance(categoryName);
	
	/**
	 * Exports the object on the given port; 0 lets RMI choose an anonymous port.
	 */
	public ServerLog(int port)
	throws RemoteException {
		super(port);
	}

	public synchronized void debug(Object o) {
		cat.debug(o);
	}

	public synchronized void debug(String user, Object o) {
		pushUser(user);
		cat.debug(o);
		popUser(user);
	}

	public synchronized void debug(String user, Object o, Throwable throwable) {
		pushUser(user);
		cat.debug(o, throwable);
		popUser(user);
	}

	public synchronized void error(Object o) {
		cat.error(o);
	}

	public synchronized void error(String user, Object o) {
		pushUser(user);
		cat.error(o);
		popUser(user);
	}

	public synchronized void error(String user, Object o, Throwable throwable) {
		pushUser(user);
		cat.error(o, throwable);
		popUser(user);
	}

	public synchronized void fatal(Object o) {
		cat.fatal(o);
	}

	public synchronized void fatal(String user, Object o) {
		pushUser(user);
		cat.fatal(o);
		popUser(user);
	}

	public synchronized void fatal(String user, Object o, Throwable throwable) {
		pushUser(user);
		cat.fatal(o, throwable);
		popUser(user);
	}

	public synchronized void info(Object o) {
		cat.info(o);
	}

	public synchronized void info(String user, Object o) {
		pushUser(user);
		cat.info(o);
		popUser(user);
	}

	public synchronized void info(String user, Object o, Throwable throwable) {
		pushUser(user);
		cat.info(o, throwable);
		popUser(user);
	}

	public boolean isDebugEnabled() {
		return cat.isDebugEnabled();
	}

	/**
	 * Priority.toPriority(String) falls back to DEBUG for a name it does not recognise, so an
	 * unknown name asks whether DEBUG is enabled.
	 */
	public synchronized boolean isEnabledFor(String priority) {
		Priority priorityValue = Priority.toPriority(priority);
		return cat.isEnabledFor(priorityValue);
	}

	public boolean isInfoEnabled() {
		return cat.isInfoEnabled();
	}

	/**
	 * Pops only when pushUser pushed, which is when the same user is non-null, so the thread's NDC
	 * stack stays balanced.
	 */
	void popUser(String user) {
		if (user != null) {
			NDC.pop();
		}
	}
	
	void pushUser(String user) {
		if (user != null) {
			NDC.push(user);
		}
	}
	
	public synchronized void warn(Object o) {
		cat.warn(o);
	}

	public synchronized void warn(String user, Object o) {
		pushUser(user);
		cat.warn(o);
		popUser(user);
	}

	public synchronized void warn(String user, Object o, Throwable throwable) {
		pushUser(user);
		cat.warn(o, throwable);
		popUser(user);
	}
}
