// Stand-in for the maker's platform class com.ralnoro.metadata.logical.ServicesUtil: starts the
// platform services of a command-line program against a metadata server. Only this machine's
// in-process server (services.local.LocalPlatform) can be had.
package com.ralnoro.metadata.logical;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalPlatform;

public final class ServicesUtil {
    private ServicesUtil() {
    }

    public static void setLoginConfiguration(String host, String port) {
        LocalPlatform.setLoginConfiguration(host, port);
    }

    public static void startLocalServices() throws ServiceException {
        LocalPlatform.start();
    }

    /** Fails when the services are not started. */
    public static void validateServices() throws ServiceException {
        if (LocalPlatform.currentOrNull() == null) {
            throw new ServiceException("Platform services are not started");
        }
    }

    public static void terminateServices() throws ServiceException {
        LocalPlatform.stop();
    }
}
