// Stand-in for the maker's platform interface
// com.ralnoro.services.information.publicobject.SecurityProcessorInterface: reads and changes the
// permissions on an object.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.IdentityInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface SecurityProcessorInterface {
    /** The identities that hold permissions on the object. */
    List getIdentities() throws ServiceException, RemoteException;

    List getPermissions(IdentityInterface identity) throws ServiceException, RemoteException;

    void removePermissions(List identities, List permissions) throws ServiceException, RemoteException;
}
