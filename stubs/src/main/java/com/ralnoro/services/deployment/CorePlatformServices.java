// Stand-in for the maker's platform class com.ralnoro.services.deployment.CorePlatformServices: the
// started platform services of this process (null while none are started). Here they are the
// in-process server's (services.local.LocalPlatform).
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;

public final class CorePlatformServices {
    private CorePlatformServices() {
    }

    public static UserServiceInterface getUserService() {
        LocalPlatform p = LocalPlatform.currentOrNull();
        return p == null ? null : p.getServices();
    }

    public static SessionServiceInterface getSessionService() {
        LocalPlatform p = LocalPlatform.currentOrNull();
        return p == null ? null : p.getServices();
    }

    public static InformationServiceInterface getInformationService() {
        LocalPlatform p = LocalPlatform.currentOrNull();
        return p == null ? null : p.getServices();
    }

    public static void terminateServices() throws ServiceException {
        LocalPlatform.stop();
    }

    /** Starts this process's platform services (the in-process server). */
    public static void startLocalServices() throws ServiceException {
        LocalPlatform.start();
    }
}
