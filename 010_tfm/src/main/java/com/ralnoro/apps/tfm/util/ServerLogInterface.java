/*
 * The remote contract that ServerLog implements. Every method declares RemoteException, as RMI
 * requires, so a client has to handle transport failures on each logging call. In ServerLog a null
 * user logs the message without adding a user to the diagnostic context.
 */
package com.ralnoro.apps.tfm.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServerLogInterface extends Remote {

	public void debug(Object o)
	throws RemoteException;

	public void debug(String user, Object o)
	throws RemoteException;

	public void debug(String user, Object o, Throwable throwable)
	throws RemoteException;

	public void error(Object o)
	throws RemoteException;

	public void error(String user, Object o)
	throws RemoteException;

	public void error(String user, Object o, Throwable throwable)
	throws RemoteException;

	public void fatal(Object o)
	throws RemoteException;

	public void fatal(String user, Object o)
	throws RemoteException;

	public void fatal(String user, Object o, Throwable throwable)
	throws RemoteException;

	public void info(Object o)
	throws RemoteException;

	public void info(String user, Object o)
	throws RemoteException;

	public void info(String user, Object o, Throwable throwable)
	throws RemoteException;

	public boolean isDebugEnabled()
	throws RemoteException;

	/**
	 * The priority is given by level name, for example "WARN", and the server converts it to a
	 * log4j Priority.
	 */
	public boolean isEnabledFor(String priority)
	throws RemoteException;

	public boolean isInfoEnabled()
	throws RemoteException;

	public void warn(Object o)
	throws RemoteException;

	public void warn(String user, Object o)
	throws RemoteException;

	public void warn(String user, Object o, Throwable throwable)
	throws RemoteException;
}
