// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.FolderInterface: a metadata folder.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface FolderInterface extends MetadataInterface {
    /** The subfolders and the items. */
    List getChildren() throws ServiceException, RemoteException;

    List getSubfolders() throws ServiceException, RemoteException;

    /** The objects that are not folders. */
    List getItems() throws ServiceException, RemoteException;

    FolderInterface getSubfolder(String name) throws ServiceException, RemoteException;

    MetadataInterface getItem(String name) throws ServiceException, RemoteException;

    boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException;

    FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException;

    /** "<repository id>.<object id>" of this folder. */
    String getReposId() throws ServiceException, RemoteException;

    /** Adds a keyword to the folder (stored by update()). */
    void addKeyword(String keyword) throws ServiceException, RemoteException;

    /** Reads the folder again from the server. */
    void refresh() throws ServiceException, RemoteException;

    void setName(String name) throws ServiceException, RemoteException;

    void setFolderType(String type) throws ServiceException, RemoteException;

    /** The processor of the given interface name (e.g. the security processor) for this folder. */
    Object getProcessorInterface(String interfaceName) throws ServiceException, RemoteException;

    default void addItem(com.ralnoro.services.information.metadata.MetadataInterface a0) {
        throw new UnsupportedOperationException("FolderInterface.addItem: not available in this stand-in");
    }

    default String getDescription() {
        throw new UnsupportedOperationException("FolderInterface.getDescription: not available in this stand-in");
    }

    default String getEntityKey() {
        throw new UnsupportedOperationException("FolderInterface.getEntityKey: not available in this stand-in");
    }

    default Object getItemByType(String a0, String a1) {
        throw new UnsupportedOperationException("FolderInterface.getItemByType: not available in this stand-in");
    }

    default boolean isEmpty() {
        throw new UnsupportedOperationException("FolderInterface.isEmpty: not available in this stand-in");
    }

    default void removeItem(com.ralnoro.services.information.metadata.MetadataInterface a0) {
        throw new UnsupportedOperationException("FolderInterface.removeItem: not available in this stand-in");
    }
}
