/*
 * RMI remote interface that returns a request processor for a given session ID.
 */
package com.ralnoro.apps.tfm.planning.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DistributorInterface extends Remote {
RequestProcessorInterface getRequestProcessor(String sessionID) throws RemoteException;
}
