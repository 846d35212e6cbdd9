/*
 * RMI remote interface through which a client works on one session's planning data: drilling into
 * grid cells, fetching grid buckets, form context and properties, reading and editing cell notes,
 * and saving, reverting, cancelling or removing the session. Every method declares
 * RemoteException, as RMI requires for calls that cross the network.
 * DistributorInterface.getRequestProcessor returns one of these for a session ID.
 */
package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.util.ServerLogInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RequestProcessorInterface extends Remote {
String doDrill(String key, long cellID, int row, int column) throws RemoteException;
List getDescendentNodeIDList(String dim, String nodeID) throws RemoteException;
GridBucket getGridBucket(String gridName, List qualifiers) throws RemoteException;
FormContextInterface getFormContext() throws RemoteException;
long[] getNoteCellIDs() throws RemoteException;
List getNote(long cellID) throws RemoteException;
List getFormNotes() throws RemoteException;
void updateNote(long cellID, String text) throws RemoteException;
void removeNote(long cellID) throws RemoteException;
/**
 * Takes a raw List, so the element type of the cell IDs is not fixed by this signature, unlike the
 * long taken by removeNote.
 */
void removeNotes(List cellIDList) throws RemoteException;
void cancel() throws RemoteException;
boolean isValidSession() throws RemoteException;
void removeSession() throws RemoteException;
void saveAndCleanup() throws RemoteException;
void revert() throws RemoteException;
void setUserPreference(String key, String value) throws RemoteException;
String getProperty(String key) throws RemoteException;
TFMContext getTFMContext() throws RemoteException;
String getFullName(String userid) throws RemoteException;
ServerLogInterface getServerLog() throws RemoteException;
void save() throws RemoteException;
}
