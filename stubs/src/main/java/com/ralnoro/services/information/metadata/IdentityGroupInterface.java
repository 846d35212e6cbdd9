// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.IdentityGroupInterface: a group or role of identities.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface IdentityGroupInterface extends IdentityInterface {
    /** The direct members (IdentityInterface). */
    List getMembers() throws ServiceException, RemoteException;

    void addIdentity(IdentityInterface identity) throws ServiceException, RemoteException;
}
