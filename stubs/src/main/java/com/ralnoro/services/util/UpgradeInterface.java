// Stand-in for the maker's platform interface com.ralnoro.services.util.UpgradeInterface: an object
// that can bring itself up from the previous release's form.
package com.ralnoro.services.util;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface UpgradeInterface {
    void upgradeFromPreviousVersion() throws ServiceException, RemoteException;
}
