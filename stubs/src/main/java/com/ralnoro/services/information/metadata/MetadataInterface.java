// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.MetadataInterface: a metadata object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;

/**
 * In this stub, implementations need only the abstract methods: name, identifier, type, path,
 * repository, move, delete and update. Every default method throws UnsupportedOperationException,
 * so calls such as getKeywords, getParents, getAccessControls or setGUID fail on an object that
 * does not override them. The subinterfaces change some of this: FolderInterface declares refresh,
 * setName and getReposId abstract again, while IdentityInterface and PersonInterface replace some
 * defaults with their own throwing ones.
 */
public interface MetadataInterface {
    String getName() throws ServiceException, RemoteException;

    String getIdentifier() throws ServiceException, RemoteException;

    String getType() throws ServiceException, RemoteException;

    PathUrl getPathUrl() throws ServiceException, RemoteException;

    String getRepositoryName() throws ServiceException, RemoteException;

    void setRepository(RepositoryInterface repository);

    /** The metadata server's own object behind this one. */
    Object getRepositoryEntity() throws RemoteException;

    void moveTo(FolderInterface folder) throws ServiceException, RemoteException;

    void delete() throws ServiceException, RemoteException;

    /** Stores the changes made to this object. */
    void update() throws ServiceException, RemoteException;

    default Object copyTo(com.ralnoro.services.information.metadata.FolderInterface a0, String a1) {
        throw new UnsupportedOperationException("MetadataInterface.copyTo: not available in this stand-in");
    }

    default Object getAccessControls() {
        throw new UnsupportedOperationException("MetadataInterface.getAccessControls: not available in this stand-in");
    }

    default Object getCreateDate() {
        throw new UnsupportedOperationException("MetadataInterface.getCreateDate: not available in this stand-in");
    }

    default String getDescription() {
        throw new UnsupportedOperationException("MetadataInterface.getDescription: not available in this stand-in");
    }

    default String getEntityKey() {
        throw new UnsupportedOperationException("MetadataInterface.getEntityKey: not available in this stand-in");
    }

    default String getGUID() {
        throw new UnsupportedOperationException("MetadataInterface.getGUID: not available in this stand-in");
    }

    default java.util.List getIdentities() {
        throw new UnsupportedOperationException("MetadataInterface.getIdentities: not available in this stand-in");
    }

    default java.util.List getKeywords() {
        throw new UnsupportedOperationException("MetadataInterface.getKeywords: not available in this stand-in");
    }

    default java.util.List getParents() {
        throw new UnsupportedOperationException("MetadataInterface.getParents: not available in this stand-in");
    }

    default String getReposId() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("MetadataInterface.getReposId: not available in this stand-in");
    }

    default com.ralnoro.services.information.OMIRepositoryInterface getRepository() {
        throw new UnsupportedOperationException("MetadataInterface.getRepository: not available in this stand-in");
    }

    default java.util.List getResponsibleParties() {
        throw new UnsupportedOperationException("MetadataInterface.getResponsibleParties: not available in this stand-in");
    }

    default boolean isAuthorized(String a0) throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("MetadataInterface.isAuthorized: not available in this stand-in");
    }

    default Object newServiceObject() {
        throw new UnsupportedOperationException("MetadataInterface.newServiceObject: not available in this stand-in");
    }

    default void refresh() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("MetadataInterface.refresh: not available in this stand-in");
    }

    default void setGUID(String a0) {
        throw new UnsupportedOperationException("MetadataInterface.setGUID: not available in this stand-in");
    }

    default void setKeywords(java.util.List a0) {
        throw new UnsupportedOperationException("MetadataInterface.setKeywords: not available in this stand-in");
    }

    default void setName(String a0) throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("MetadataInterface.setName: not available in this stand-in");
    }
}
