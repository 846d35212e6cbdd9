package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.util.ServerLogInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Operations on one processor obtained through RMI, so every argument and result must be
 * serializable or itself a remote object.
 */
public interface RequestProcessorInterface extends Remote {
String doDrill(String s, long l, int i, int i1) throws RemoteException;
/**
 * Lists cross the wire untyped, so callers cast the elements themselves.
 */
List getDescendentNodeIDList(String s, String s1) throws RemoteException;
GridBucket getGridBucket(String s, List list) throws RemoteException;
FormContextInterface getFormContext() throws RemoteException;
/**
 * Returns a primitive array; all other collections here come back as List.
 */
long[] getNoteCellIDs() throws RemoteException;
List getNote(long l) throws RemoteException;
List getFormNotes() throws RemoteException;
void updateNote(long l, String s) throws RemoteException;
void removeNote(long l) throws RemoteException;
void removeNotes(List list) throws RemoteException;
/**
 * Each call below is a separate network round trip and can fail with RemoteException independently
 * of the others.
 */
void cancel() throws RemoteException;
boolean isValidSession() throws RemoteException;
void removeSession() throws RemoteException;
void saveAndCleanup() throws RemoteException;
void revert() throws RemoteException;
void setUserPreference(String s, String s1) throws RemoteException;
String getProperty(String s) throws RemoteException;
TFMContext getTFMContext() throws RemoteException;
String getFullName(String s) throws RemoteException;
ServerLogInterface getServerLog() throws RemoteException;
void save() throws RemoteException;
}
